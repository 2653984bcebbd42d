package com.zalteto.pita.Module;

/**
 * A store (vendor) as listed: id, name and photo.
 */
public class StoreItem {
    private String id;
    private String full_name;
    private String photo;

    public String getId() {
        return id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getPhoto() {
        return photo;
    }
}
