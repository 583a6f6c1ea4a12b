// Stand-in for HMS Core's com.huawei.hms.push.RemoteMessage (vendor SDK, no public registry).
package com.huawei.hms.push;

public class RemoteMessage {

    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
