package com.norlatro.layout.bean;

/**
 * One row of a PullBoxLayout drop-down: its text and whether it is the chosen row.
 */
public class PullBoxInfo {
    private final String message;
    private boolean select;

    public PullBoxInfo(String message, boolean select) {
        this.message = message;
        this.select = select;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
