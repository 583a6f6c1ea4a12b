// Stand-in for the MiPush SDK's command result (vendor SDK, no public registry).
package com.xiaomi.mipush.sdk;

import java.util.Collections;
import java.util.List;

public class MiPushCommandMessage {

    private final String command;
    private final String argument;

    public MiPushCommandMessage(String command, String argument) {
        this.command = command;
        this.argument = argument;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return 0;
    }

    public List<String> getCommandArguments() {
        return Collections.singletonList(argument);
    }
}
