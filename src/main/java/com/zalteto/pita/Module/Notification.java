package com.zalteto.pita.Module;

/**
 * A notification about an order; its id is the order number.
 */
public class Notification {
    private String id;
    private String title;
    private String text;
    private String date;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }
}
