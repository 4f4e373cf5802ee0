package com.dranolix.gamesdk.model.bean;

/**
 * Envelope of a server reply of the aggregation layer: state "0" is success; error_code, when
 * present, marks an error; data is the payload.
 */
public class ResultWrapper<T> {
    private String state;
    private String error_code;
    private String errcMsg;
    private T data;

    public ResultWrapper() {
    }

    public String getState() {
        return state;
    }

    public String getError_code() {
        return error_code;
    }

    public String getErrcMsg() {
        return errcMsg;
    }

    public T getData() {
        return data;
    }
}
