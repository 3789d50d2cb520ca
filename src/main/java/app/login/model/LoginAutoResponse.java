/*
 * Holds a parsed auto-login reply: the result report, the user record and a device identifier.
 */
package app.login.model;

import app.error.model.ErrorReport;
import app.user.model.LoginId;
import app.user.model.UserInfo;

public class LoginAutoResponse {
  public ErrorReport loginResult;
  public UserInfo userInfo;
  public LoginId deviceInfo;

  public LoginAutoResponse() {
  }
}
