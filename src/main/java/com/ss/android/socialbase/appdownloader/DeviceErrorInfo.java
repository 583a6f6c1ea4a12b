/*
 * Holds a device error report as five fields. parse reads them from a JSON string, and fillJson
 * and toJson write them back under the same keys. error_code travels as a string in JSON but is an
 * int in memory, with -1 meaning absent.
 */
package com.ss.android.socialbase.appdownloader;

import android.text.TextUtils;

import org.json.JSONObject;

public class DeviceErrorInfo {
    public int errorCode = -1;
    public String errorMsg;
    public String ahPlanType;
    public String realDevicePlan;
    public String devicePlans;

    public static DeviceErrorInfo parse(String str) {
        // Null or empty input gives null. Malformed JSON still gives an object with default
        // fields, because the exception is only printed.
        if (TextUtils.isEmpty(str))
            return null;
        DeviceErrorInfo info = new DeviceErrorInfo();
        try {
            JSONObject jsonObject = new JSONObject(str);
            // The null fallback keeps absent keys as null rather than empty strings.
            info.devicePlans = jsonObject.optString("device_plans", null);
            info.realDevicePlan = jsonObject.optString("real_device_plan", null);
            info.errorMsg = jsonObject.optString("error_msg", null);
            info.ahPlanType = jsonObject.optString("ah_plan_type", null);
            // Read without a fallback, so a missing key gives an empty string and maps to -1. A
            // value such as "abc" makes parseInt throw; the exception is caught below, errorCode
            // stays at its initial -1, and the string fields already read stay set.
            String errorCodeStr = jsonObject.optString("error_code");
            if (TextUtils.isEmpty(errorCodeStr)) {
                info.errorCode = -1;
            } else {
                info.errorCode = Integer.parseInt(errorCodeStr);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return info;
    }

    public String toJsonString() {
        JSONObject object = toJson();
        return object.toString();
    }

    public void fillJson(JSONObject object) {
        if (object == null)
            return;
        try {
            // In org.json, putting a null value removes the key, so unset string fields are left
            // out of the output.
            object.put("ah_plan_type", this.ahPlanType);
            // Written as a string, so -1 becomes "-1", and parse reads it back to the same int.
            object.put("error_code", String.valueOf(this.errorCode));
            object.put("error_msg", this.errorMsg);
            object.put("real_device_plan", this.realDevicePlan);
            object.put("device_plans", this.devicePlans);
        } catch (Throwable ignored) {
            ;
        }

    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        fillJson(object);
        return object;
    }

}
