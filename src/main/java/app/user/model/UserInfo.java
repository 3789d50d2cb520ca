/*
 * Holds one member's profile as plain public strings with no logic, and any field that is never
 * assigned stays null.
 */
package app.user.model;

/**
 * The member's profile as the login reply gives it and SessionLoader reads it back from prefs.
 */
public class UserInfo {
    public String userId;
    public String memberId;
    public String webId;
    public String name;
    public String ulocName;
    public String deptName;
    public String posName;
    public String barcode;
    public String pictureUri;
}
