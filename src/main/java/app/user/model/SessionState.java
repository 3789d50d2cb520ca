/*
 * Plain holder pairing the login flag string with the loaded user details.
 */
package app.user.model;

public class SessionState {
    public String loginStatus;
    public UserInfo userInfo;
}
