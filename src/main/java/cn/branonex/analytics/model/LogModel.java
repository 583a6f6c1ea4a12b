package cn.branonex.analytics.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

/**
 * One row of the analytics log table as uploaded; pjson is the stored text that p holds parsed.
 */
public class LogModel {
    @Expose
    public long id;
    @Expose
    public long createTime;
    @Expose
    public String osVersion;
    @Expose
    public String appVersion;
    @Expose
    public String appChannel;
    @Expose
    public String netWork;
    @Expose
    public String guid;
    @Expose
    public long uid;
    @Expose
    public int uploadStatus;
    @Expose
    public int uploadCount;
    @Expose
    public int newInstall;
    @Expose
    public int newv;
    @Expose
    public int cold;
    @Expose
    public int login;
    @Expose
    public String sdkVersion;
    @Expose
    public String eventName;
    @Expose
    public String netd;
    public String pjson;
    @Expose
    public JsonElement p;
}
