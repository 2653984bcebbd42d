package com.zalteto.pita.Module;

/**
 * Envelope of every API reply: status tells the app-level outcome, msg is shown to the user and
 * data carries the payload.
 */
public class ResultAPIModel<T> {
    public boolean status;
    public String msg;
    public T data;
}
