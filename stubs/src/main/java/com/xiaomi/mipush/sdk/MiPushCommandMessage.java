// Stand-in for MiPush's command result (e.g. "register").
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {
    private final String command;

    public MiPushCommandMessage(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
