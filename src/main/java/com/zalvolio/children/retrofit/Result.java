package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every server answer: result 1 is success, any other value a FailCodeEnum code, msg
 * its text, response the payload (null when there is none).
 */
public class Result<T> {

    @SerializedName("result")
    private Integer result;

    @SerializedName("msg")
    private String msg;

    @SerializedName("response")
    private T response;

    public Integer getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public T getResponse() {
        return response;
    }
}
