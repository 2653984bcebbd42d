package com.zalteto.pita.Module;

/**
 * One chat message. mine is true for a message the user sent, false for the vendor's.
 */
public class Chat {
    private String msg;
    private String date;
    private boolean mine;

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }

    public boolean isMine() {
        return mine;
    }
}
