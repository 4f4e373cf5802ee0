/*
 * Checked exception that carries a message and, optionally, an integer code.
 */
package com.norlatro.layout.base;

/**
 * 请求或初始化失败时抛出的异常。
 */
public class ApiException extends Exception {
    /**
     * Stays 0 when the message-only constructor is used.
     */
    private int code;

    public ApiException(String msg) {
        super(msg);
    }

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
