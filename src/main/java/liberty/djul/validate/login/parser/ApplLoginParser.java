/*
 * Turns a JSON login reply into a LoginAutoSummary holding an ErrorReport and a UserInfo profile.
 * procGetLoginResult sets defaults, parses the text, takes the object under the "liberty" key and
 * maps it with Gson onto the nested JsonLoginResult classes, whose field names match the reply's
 * keys. resultYN and resultData become the report's code and message, and only a "Y" result
 * replaces the profile defaults with the eight user_* metadata values. Both parts are attached to
 * the summary at the end on every path, so callers get a profile even after a failed login.
 */
package liberty.djul.validate.login.parser;

import app.error.model.ErrorReport;
import app.user.model.UserInfo;
import app.login.model.LoginAutoSummary;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import com.google.gson.Gson;

public class ApplLoginParser {
    public LoginAutoSummary procGetLoginResult(String in_jsonData) {
        String 	   l_jsonData;
        LoginAutoSummary   l_loginResult;
        ErrorReport l_resultResult;
        UserInfo    l_userResult;

        /* 0. 초기화 */
        l_loginResult       = new LoginAutoSummary();
        l_resultResult      = new ErrorReport();
        // Stays "ERR" unless the reply is parsed and its mode and resultYN are non-null, so an
        // empty or unreadable input reports "ERR".
        l_resultResult.code = "ERR";
        l_resultResult.message= "";

        l_userResult = new UserInfo();
        l_userResult.userId 	   = "";
        l_userResult.memberId      = "";
        // These defaults form a guest profile: webId is "GUEST" and every other field is empty
        // unless a "Y" reply overwrites them.
        l_userResult.webId         = "GUEST";
        l_userResult.name          = "";
        l_userResult.ulocName      = "";
        l_userResult.deptName      = "";
        l_userResult.posName  	   = "";
        l_userResult.pictureUri    = "";

        l_jsonData = in_jsonData;
        //15. parsing json result
        if (!"".equals(l_jsonData)) {
            JsonObject gsonnode;
            try {
                // Throws IllegalStateException when the root isn't an object, while a missing
                // "liberty" key returns null and skips the mapping.
                gsonnode = new JsonParser().parse(l_jsonData).getAsJsonObject().getAsJsonObject("liberty");
            } catch (JsonParseException | IllegalStateException e) {
                // Not a JSON object, such as an error page or an array.
                gsonnode = null;
            }

            if (gsonnode != null) {
                Gson gson   = new Gson();
                // Gson creates the object through its private no-arg constructor, so mode keeps
                // its "" default when "@mode" is absent from the reply.
                JsonLoginResult node = gson.fromJson(gsonnode, JsonLoginResult.class);
                String strMode = node.mode;
                String strResultYN   = node.result == null ? null : node.result.resultYN;
                if (strMode != null && strResultYN != null) {
                    l_resultResult.code   = strResultYN;
                    // A reply with resultYN "N" sets code "N" and the resultData text while
                    // leaving the guest profile untouched.
                    l_resultResult.message     = node.result.resultData;

                    if (strResultYN.equals("Y") ) {
                        // Each metadata key maps to one UserInfo field by name, such as
                        // user_web_id to webId; a key absent from the reply gives null here,
                        // replacing the default.
                        l_userResult.userId        = node.metadata.user_id;
                        l_userResult.memberId      = node.metadata.user_member_id;
                        l_userResult.webId         = node.metadata.user_web_id;
                        l_userResult.name          = node.metadata.user_name;
                        l_userResult.ulocName      = node.metadata.user_uloc_name;
                        l_userResult.deptName      = node.metadata.user_dept_name;
                        l_userResult.posName  	   = node.metadata.user_pos_name;
                        l_userResult.pictureUri    = node.metadata.user_picture_uri;
                    }
                }
            }
        }
        /* 20. set result */
        l_loginResult.loginResult   = l_resultResult;
        l_loginResult.userInfo      = l_userResult;

        return l_loginResult;
    }
    /****************************************************************************************
     *
     * Liberty Login Result Json
     *
     ***************************************************************************************/
    public static class JsonLoginResult {

        @SerializedName("@head")
        public Head head;

        public Result result;

        public Metadata metadata;

        @SerializedName("@mode")
        public String mode = "";

        private JsonLoginResult() {}

        public class Head {
            public String srchLOC;
            public String srchID;
        }

        public class Result {
            public String resultYN;
            public String resultMessage;
            public String resultData;

        }

        public class Metadata {
            public String user_id;
            public String user_member_id;
            public String user_web_id;
            public String user_name;
            public String user_uloc_name;
            public String user_dept_name;
            public String user_pos_name;
            public String user_picture_uri;

        }

    }
}
