package com.zalteto.pita.Module;

/**
 * One image of a product.
 */
public class ImageList {
    private String photo;

    public String getPhoto() {
        return photo;
    }
}
