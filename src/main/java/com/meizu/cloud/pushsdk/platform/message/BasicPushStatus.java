package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/**
 * A push server answer: {"code":"200","message":"...","value":{...}}; subclasses read "value".
 */
public abstract class BasicPushStatus {

    private String code;
    private String message;

    public BasicPushStatus() {
    }

    public BasicPushStatus(String json) {
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString("code");
            message = object.optString("message");
            JSONObject value = object.optJSONObject("value");
            if (value != null) {
                parseValue(value);
            }
        } catch (Exception e) {
            code = "20002";
            message = "parse error " + e.getMessage();
        }
    }

    protected abstract void parseValue(JSONObject value);

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code='" + code + "', message='" + message + "'}";
    }
}
