package com.zalteto.pita.Module;

/**
 * A product rating. myRate is true for the signed-in user's own rating.
 */
public class Rating {
    private String rate;
    private String full_name;
    private String date;
    private String comment;
    private boolean myRate;

    public String getRate() {
        return rate;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getDate() {
        return date;
    }

    public String getComment() {
        return comment;
    }

    public boolean isMyRate() {
        return myRate;
    }
}
