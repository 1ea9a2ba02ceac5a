/*
 * An immutable pair of an int status code and an enabled flag. The constructor always replaces the
 * defaults 0 and false.
 */
package com.draberen.reader.models.events;

/**
 * 状态标志类,状态标志code+boolean标志符
 */
public class StatusFlag {

    private int status = 0;
    private boolean enabled = false;

    public StatusFlag(int rCode, boolean enabled) {
        this.status = rCode;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getStatus() {
        return status;
    }
}
