/*
 * Turns the server's JSON reply into an ErrorReport whose code and message CardMainActivity reads.
 * The report starts as code "ERR" with an empty message. It stays that way when the body does not
 * parse to an object, has no "liberty" member, or lacks result or resultYN. Otherwise Gson maps
 * the "liberty" member onto JsonResultCode. The code becomes resultYN and the message resultData,
 * except a refused mirQRCode reply, which carries resultMessage.
 */
package liberty.djul.module.card.parser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import app.error.model.ErrorReport;

public class CardCodeParser {
    public CardCodeParser() {
    }

    public ErrorReport procGetResultCode(String jsonData) {
        ErrorReport qrResult = new ErrorReport();

        // These defaults are what the caller sees for every reply that cannot be read.
        qrResult.code = "ERR";
        qrResult.message = "";

        JsonObject jsonObject;
        try {
            jsonObject = new JsonParser().parse(jsonData).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            // An empty body (no answer from the server) or one that is not a JSON object, such as
            // an error page or an array.
            return qrResult;
        }
        JsonElement jsonElement = jsonObject.get("liberty");

        if (jsonElement != null) {
            // Gson fills only the fields present in the JSON; @mode and @head are matched through
            // their SerializedName keys.
            JsonResultCode jsonResultCode = new Gson().fromJson(jsonElement, JsonResultCode.class);
            String mode = jsonResultCode.mode;

            // A reply without "@mode" keeps the "" default and passes this check. It then matches
            // neither mode branch and keeps resultYN and resultData.
            if (mode != null && jsonResultCode.result != null && jsonResultCode.result.resultYN != null) {
                JsonResultCode.Result result = jsonResultCode.result;
                String resultYN = result.resultYN;
                String resultData = result.resultData;
                String resultMessage = result.resultMessage;

                // Every reply with a mode and resultYN copies resultYN and resultData. A refused QR
                // code reports the server's resultMessage instead.
                qrResult.code = resultYN;
                qrResult.message = resultData;
                if (mode.equals("mobile-liberty-mirQRCode")) {
                    if (resultYN.equals("Y")) {
                        qrResult.message = resultData;
                    } else {
                        qrResult.message = resultMessage;
                    }
                } else if (mode.equals("mobile-liberty-mirBARCode")) {
                    qrResult.message = resultData;
                }
            }
        }

        return qrResult;
    }

    /**
     * The private no-argument constructor lets Gson create instances while keeping the "" default
     * for mode.
     */
    public static class JsonResultCode {
        @SerializedName("@mode")
        public String mode = "";
        public Result result;
        @SerializedName("@head")
        public Head head;

        private JsonResultCode() {
        }

        public class Result {
            public String resultYN;
            public String resultData;
            public String resultMessage;
        }

        public class Head {
            public String srchLOC;
        }
    }
}
