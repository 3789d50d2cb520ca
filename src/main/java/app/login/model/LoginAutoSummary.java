/*
 * Carries an auto-login result report and user record, without device data.
 */
package app.login.model;

import app.error.model.ErrorReport;
import app.user.model.UserInfo;

public class LoginAutoSummary {
  public ErrorReport loginResult;
  public UserInfo userInfo;

  public LoginAutoSummary() {
  }
}
