/*
 * Holds the outcome of one HTTP call: a status, an integer code, a message, and optional body and
 * config strings taken from a JSON reply. parse maps the reply's "code" field to SUCCESS or ERROR,
 * while HttpPoster sets FAIL for transport and HTTP failures.
 */
package app.sdk.http;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseResult {
    private ResultStatus status;
    private int code;
    private String message;
    private String body;
    private String config;

    public ResponseResult() {
    }

    public ResponseResult(ResultStatus status, int code) {
        this.status = status;
        this.code = code;
    }

    public static ResponseResult parse(String json) throws JSONException {
        ResponseResult responseResult = new ResponseResult();

        StringBuilder message = new StringBuilder();

        JSONObject data = new JSONObject(json);
        // config is copied whether or not the reply reports success.
        if (data.has("config") && !data.isNull("config")) {
            String config = data.optString("config");
            responseResult.setConfig(config);
        }
        // A missing or non-numeric code defaults to -2 and is treated as an error.
        int status = data.optInt("code", -2);
        if (status == 0) {
            responseResult.setStatus(ResultStatus.SUCCESS);
            responseResult.setCode(0);
            if (data.has("body") && !data.isNull("body")) {
                String body = data.optString("body");
                responseResult.setBody(body);
            }
            // The message stays null when msg is absent or JSON null.
            if (data.has("msg") && !data.isNull("msg")) {
                String msg = data.optString("msg");
                message.append(msg);
                responseResult.setMessage(message.toString());
            }
        } else {
            // Any non-zero code becomes ERROR with code -2, and the message keeps the server's
            // value: {"code":5,"msg":"bad"} gives "5 : bad", and a missing msg gives "5 : ".
            responseResult.setStatus(ResultStatus.ERROR);
            responseResult.setCode(-2);
            message.append(status);
            String msg = data.optString("msg");
            message.append(" : ").append(msg);
            responseResult.setMessage(message.toString());
        }
        return responseResult;
    }

    public String getBody() {
        return body;
    }

    public ResultStatus getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getConfig() {
        return config;
    }

    public enum ResultStatus {
        SUCCESS,
        FAIL,
        ERROR,
    }
}
