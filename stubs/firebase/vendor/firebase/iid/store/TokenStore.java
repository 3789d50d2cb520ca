// Stand-in for Google's Firebase service, which can't be reached here (README, "Stand-ins").
package vendor.firebase.iid.store;

/**
 * Stand-in for Firebase's instance-id token store (Google's service can't be reached here): keeps
 * the token issued on this device.
 */
public class TokenStore {

    public Token token;

    public static class Token {
        public final String token;

        public Token(String token) {
            this.token = token;
        }
    }
}
