/*
 * Rebuilds the saved login session from preferences. It reads a login flag from DEFAULT_GROUP and,
 * only when that flag is "Y", reads the user's profile strings from DEFAULT_USER_GROUP. The
 * returned state always carries a UserInfo object, filled or left unfilled.
 */
package app.session;

import android.content.Context;

import app.user.model.SessionState;
import app.user.model.UserInfo;
import app.net.store.PrefsWriter;

public class SessionLoader {

    public PrefsWriter writer;

    public SessionLoader(){
        writer = new PrefsWriter();
    }

    /**
     * A missing key reads as an empty string, so a fresh install yields loginStatus "" and an
     * unfilled UserInfo.
     */
    public SessionState loadSession(Context context){
        SessionState sessionState = new SessionState();
        UserInfo userInfo = new UserInfo();

        sessionState.loginStatus = context.getSharedPreferences("DEFAULT_GROUP", Context.MODE_PRIVATE)
                .getString("DEFAULT_LOGIN_STATUS_YN", "");

        // Any value other than exactly "Y" skips the profile read. For example, "" from a missing
        // key, or "y", counts as logged out.
        if(sessionState.loginStatus.equals("Y")){
            // Each field reopens DEFAULT_USER_GROUP, and an absent key gives "" rather than null,
            // so every field read here is a non-null string.
            userInfo.userId = context.getSharedPreferences("DEFAULT_USER_GROUP", Context.MODE_PRIVATE)
                    .getString("DEFAULT_USER_ID", "");
            userInfo.memberId = context.getSharedPreferences("DEFAULT_USER_GROUP", Context.MODE_PRIVATE)
                    .getString("DEFAULT_USER_MEMBER_ID", "");
            userInfo.webId = context.getSharedPreferences("DEFAULT_USER_GROUP", Context.MODE_PRIVATE)
                    .getString("DEFAULT_USER_WEB_ID", "");
            userInfo.name = context.getSharedPreferences("DEFAULT_USER_GROUP", Context.MODE_PRIVATE)
                    .getString("DEFAULT_USER_NAME", "");
            userInfo.ulocName = context.getSharedPreferences("DEFAULT_USER_GROUP", Context.MODE_PRIVATE)
                    .getString("DEFAULT_USER_ULOC_NAME", "");
            userInfo.deptName = context.getSharedPreferences("DEFAULT_USER_GROUP", Context.MODE_PRIVATE)
                    .getString("DEFAULT_USER_DEPT_NAME", "");
            userInfo.posName = context.getSharedPreferences("DEFAULT_USER_GROUP", Context.MODE_PRIVATE)
                    .getString("DEFAULT_USER_POS_NAME", "");
            userInfo.barcode = context.getSharedPreferences("DEFAULT_USER_GROUP", Context.MODE_PRIVATE)
                    .getString("DEFAULT_USER_BARCODE", "");
            userInfo.pictureUri = context.getSharedPreferences("DEFAULT_USER_GROUP", Context.MODE_PRIVATE)
                    .getString("DEFAULT_USER_PICTURE_URI", "");
        }
        // UserInfo is attached even when logged out, so callers get a non-null userInfo and can
        // tell the login state only from loginStatus.
        sessionState.userInfo = userInfo;

        return sessionState;
    }
}
