package com.zalteto.pita.Module;

/**
 * A home slide: its photo and the product it opens.
 */
public class Slider {
    private String photo;
    private String product_id;

    public String getPhoto() {
        return photo;
    }

    public String getProduct_id() {
        return product_id;
    }
}
