/*
 * Holds one int rid, fixed at construction and exposed through getRid.
 */
package com.draberen.reader.models.events;

/**
 * RId holder
 */
public class RidHolder {
    private int rid;

    public RidHolder(int rid) {
        this.rid = rid;
    }

    public int getRid() {
        return rid;
    }
}
