/*
 * Holds the status part of a server reply, decoded by JSON key: code, ret, sub, msg and a map of
 * error texts.
 */
package com.draberen.reader.models.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class SimpleResponse {
    /**
     * Both codes default to -1, so a missing key never counts as success.
     */
    @JsonProperty("code") private int code = -1;
    @JsonProperty("ret") private int ret = -1;
    @JsonProperty("sub") private int sub;
    @JsonProperty("msg") private String msg;
    @JsonProperty("errInfo") private Map<String, String> errInfo;

    /**
     * For example, code -1 with ret 0 still succeeds, because either value being 0 is enough.
     */
    public boolean isSuccess() {
        return getCode() == 0 || getRet() == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getSub() {
        return sub;
    }

    public void setSub(int sub) {
        this.sub = sub;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, String> getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(Map<String, String> errInfo) {
        this.errInfo = errInfo;
    }

    public String getErrMessage() {
        // Returns the first value from the map's iterator, so with several entries the choice
        // depends on the Map implementation. A null or empty map gives an empty string.
        if (errInfo != null && errInfo.values().size() > 0) {
            return errInfo.values().iterator().next();
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        return "SimpleResponse{" +
                "code=" + code +
                ", errInfo=" + errInfo + '}';
    }
}
