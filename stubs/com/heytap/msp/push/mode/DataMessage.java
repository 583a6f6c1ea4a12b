// Stand-in for the HeyTap push SDK's data message, type 4103 (vendor SDK, no public registry).
package com.heytap.msp.push.mode;

public class DataMessage extends BaseMode {

    private final String content;

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getType() {
        return 4103;
    }
}
