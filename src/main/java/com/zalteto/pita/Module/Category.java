/*
 * Wraps one CategoryData under mainCategory, which is the shape category lists arrive in.
 */
package com.zalteto.pita.Module;

import java.io.Serializable;

public class Category implements Serializable {
    private CategoryData mainCategory;

    public CategoryData getMainCategory() {
        return mainCategory;
    }
}
