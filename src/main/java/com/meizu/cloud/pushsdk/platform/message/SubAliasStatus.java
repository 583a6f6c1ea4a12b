package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/**
 * Alias answer: the push id and the alias now set.
 */
public class SubAliasStatus extends BasicPushStatus {

    private String pushId;
    private String alias;

    public SubAliasStatus() {
    }

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        pushId = value.optString("pushId");
        alias = value.optString("alias");
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
