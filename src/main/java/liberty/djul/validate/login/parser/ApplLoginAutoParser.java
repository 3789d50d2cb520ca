/*
 * Turns a JSON login reply into a LoginAutoResponse holding an ErrorReport, a LoginId and a
 * UserInfo. procGetLoginAutoResult first fills each part with defaults, then parses the text,
 * takes the object under the "liberty" key and maps it onto the nested JsonLoginAutoResult classes
 * with Gson. The reply's resultYN and resultData become the report's code and message, and only a
 * "Y" result copies the auto user and device ids; in every other case the ids stay empty strings.
 * The three parts are attached to the response at the end whatever path was taken.
 */
package liberty.djul.validate.login.parser;

import app.error.model.ErrorReport;
import app.user.model.LoginId;
import app.user.model.UserInfo;
import app.login.model.LoginAutoResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import com.google.gson.Gson;

public class ApplLoginAutoParser {
    public LoginAutoResponse procGetLoginAutoResult(String in_jsonData) {
        String 	   l_jsonData;
        LoginAutoResponse   l_loginResult;
        ErrorReport l_resultResult;
        LoginId  l_deviceResult;
        UserInfo    l_userResult;

        /* 0. 초기화 */
        l_loginResult       = new LoginAutoResponse();
        l_resultResult      = new ErrorReport();
        // Stays "ERR" unless the reply is parsed and its mode and resultYN are non-null, so an
        // empty or unreadable input reports "ERR".
        l_resultResult.code = "ERR";
        l_resultResult.message= "";

        l_deviceResult = new LoginId();
        l_deviceResult.loginId   = "";

        l_userResult = new UserInfo();
        l_userResult.userId = "";


        l_jsonData = in_jsonData;
        //15. parsing json result
        if (!"".equals(l_jsonData)) {
            JsonObject gsonnode;
            try {
                // getAsJsonObject on the root throws IllegalStateException when the root isn't an
                // object, while a missing "liberty" key yields null instead, which the check below
                // handles.
                gsonnode = new JsonParser().parse(l_jsonData).getAsJsonObject().getAsJsonObject("liberty");
            } catch (JsonParseException | IllegalStateException e) {
                // Not a JSON object, such as an error page or an array.
                gsonnode = null;
            }

            if (gsonnode != null) {
                Gson gson   = new Gson();
                // Gson builds the object through its private no-arg constructor, so a reply
                // without "@mode" leaves mode as "" rather than null and still passes the check
                // below.
                JsonLoginAutoResult node = gson.fromJson(gsonnode, JsonLoginAutoResult.class);
                String strMode = node.mode;
                String strResultYN   = node.result == null ? null : node.result.resultYN;
                if (strMode != null && strResultYN != null) {
                    // Any resultYN value, for example "N", is copied as the code as it stands, and
                    // the message comes from resultData, not resultMessage.
                    l_resultResult.code   = strResultYN;
                    l_resultResult.message     = node.result.resultData;

                    if (strResultYN.equals("Y") ) {
                        l_userResult.userId	   = node.metadata.auto_user_id;
                        l_deviceResult.loginId  = node.metadata.auto_device_id;
                    }
                }
            }
        }
        /* 20. set result */
        l_loginResult.loginResult   = l_resultResult;
        l_loginResult.deviceInfo    = l_deviceResult;
        l_loginResult.userInfo      = l_userResult;

        return l_loginResult;
    }
    /****************************************************************************************
     *
     * Liberty Login Result Json
     *
     ***************************************************************************************/
    public static class JsonLoginAutoResult {

        @SerializedName("@head")
        public Head head;

        public Result result;

        public Metadata metadata;

        @SerializedName("@mode")
        public String mode = "";

        private JsonLoginAutoResult() {}

        public class Head {
            public String srchLOC;
        }

        public class Result {
            public String resultYN;
            public String resultMessage;
            public String resultData;

        }

        public class Metadata {
            public String auto_user_id;
            public String auto_device_id;
        }

    }

}
