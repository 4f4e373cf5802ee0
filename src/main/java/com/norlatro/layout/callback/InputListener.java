package com.norlatro.layout.callback;

/**
 * Receives the text sent from the float menu's input bar.
 */
public interface InputListener {
    /**
     * @param msg the trimmed, non-empty text the player typed
     */
    void send(String msg);
}
