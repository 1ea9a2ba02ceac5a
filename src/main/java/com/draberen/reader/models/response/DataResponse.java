/*
 * Generic wrapper with a code and a data payload, kept apart from the SimpleResponse hierarchy;
 * success means the code equals 0.
 */
package com.draberen.reader.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(value = { "errInfo" })
public class DataResponse<T> {
    // Starts at -1, so a reply without a code counts as failure in isSuccess.
    private int code = -1;
    @JsonProperty("data") private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
