package com.norlatro.layout.bean.response;

/**
 * Envelope of every server reply: state "0" is success; error_code, when present, marks an error.
 */
public class ResultWrapper<T> {
    private String state;
    private String error_code;
    private String errcMsg;
    private T data;
    private String inLimit;
    private String account;
    private String accessToken;
    // The URL that produced this reply; set by the client, not sent by the server.
    private transient String localHostURL;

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

    public String getInLimit() {
        return inLimit;
    }

    public String getAccount() {
        return account;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getLocalHostURL() {
        return localHostURL;
    }

    public void setLocalHostURL(String localHostURL) {
        this.localHostURL = localHostURL;
    }
}
