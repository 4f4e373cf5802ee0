package com.dranolix.gamesdk.api;

/**
 * Thrown by a request callback's doInBackground when the server call fails; the request tasks
 * turn it into their failure result.
 */
public class OUniException extends Exception {
    private int code;

    public OUniException(String msg) {
        super(msg);
    }

    public OUniException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
