package com.zalteto.pita.Module;

/**
 * Body of a non-2xx API reply.
 */
public class ErrorModel {
    public String message;
}
