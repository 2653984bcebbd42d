/*
 * A read-only category record filled from the API: id, name and photo, plus the sub-categories
 * nested under it. It is Serializable, like the Category that wraps it.
 */
package com.zalteto.pita.Module;

import java.io.Serializable;
import java.util.List;

/**
 * A main category with its sub-categories.
 */
public class CategoryData implements Serializable {
    private String category_id;
    private String category_name;
    private String photo;
    /**
     * Null when the reply has no such field, because nothing sets a default.
     */
    private List<SubCategory> subCategoryList;

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getPhoto() {
        return photo;
    }

    public List<SubCategory> getSubCategoryList() {
        return subCategoryList;
    }
}
