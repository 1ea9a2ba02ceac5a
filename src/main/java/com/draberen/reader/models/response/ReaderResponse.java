/*
 * Adds a typed data payload to the status fields of SimpleResponse; subclasses fix T.
 */
package com.draberen.reader.models.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReaderResponse<T> extends SimpleResponse {
    @JsonProperty("data") private T data;

    /**
     * Copies only code and errInfo from the other response, leaving ret, sub and msg as they were.
     * A null argument changes nothing.
     */
    public void setSimpleResponse(SimpleResponse simpleResponse) {
        if (simpleResponse != null) {
            setCode(simpleResponse.getCode());
            setErrInfo(simpleResponse.getErrInfo());
        }
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return super.toString() + "ReaderResponse{" +
                "data=" + data +
                '}';
    }
}
