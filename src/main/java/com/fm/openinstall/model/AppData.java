package com.fm.openinstall.model;

/**
 * The channel and data the attribution server holds for an install or a wake-up.
 */
public class AppData {
    private String channel;
    private String data;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
