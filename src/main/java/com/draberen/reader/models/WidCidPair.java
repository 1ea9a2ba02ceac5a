/*
 * Holds a wid string and a cid string as a mutable pair. The constructor sets both together, and
 * each can be read or replaced on its own.
 */
package com.draberen.reader.models;

/**
 * 简单的表明<wid,cid>组合信息的类
 */
public class WidCidPair {

    public String wid;

    public String cid;

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public WidCidPair(String wid, String cid) {
        this.wid = wid;
        this.cid = cid;
    }
}
