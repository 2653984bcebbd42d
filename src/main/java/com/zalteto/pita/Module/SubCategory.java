/*
 * A read-only sub-category entry (id, name, description and photo) filled by Gson. It is
 * Serializable so CategoryData, which nests a list of these, can be serialized whole.
 */
package com.zalteto.pita.Module;

import java.io.Serializable;

public class SubCategory implements Serializable {
    private String id;
    private String name;
    private String description;
    private String photo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoto() {
        return photo;
    }
}
