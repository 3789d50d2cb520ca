/*
 * Plain holder for a single login id string.
 */
package app.user.model;

public class LoginId {
    public String loginId;

    public LoginId(){
    }
}
