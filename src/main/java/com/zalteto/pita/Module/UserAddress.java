/*
 * A read-only address record filled from the API: an id, a name, a place description and its
 * coordinates.
 */
package com.zalteto.pita.Module;

/**
 * A saved delivery address of the user.
 */
public class UserAddress {
    private String id;
    private String name;
    private String google_description;
    /**
     * lat and lng are primitive doubles, so a missing value reads as 0.0, not null.
     */
    private double lat;
    private double lng;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGoogle_description() {
        return google_description;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
