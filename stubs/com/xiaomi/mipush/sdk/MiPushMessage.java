// Stand-in for the MiPush SDK's message (vendor SDK, no public registry).
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {

    private final String content;
    private final Map<String, String> extra = new HashMap<>();

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
