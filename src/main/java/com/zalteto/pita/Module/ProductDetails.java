/*
 * Extends SeenProducts, so it inherits the card fields and getSellingPrice. It adds the
 * description, the vendor id, images, ratings and a list of other products.
 */
package com.zalteto.pita.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * One product with its description, images, ratings and the vendor's other products.
 */
public class ProductDetails extends SeenProducts {
    private String description;
    private String vendor_id;
    private ArrayList<ImageList> imageList;
    private List<Rating> ratingList;
    /**
     * These items are plain SeenProducts cards, the same base type as this class.
     */
    private List<SeenProducts> productList;

    public String getDescription() {
        return description;
    }

    public String getVendor_id() {
        return vendor_id;
    }

    public ArrayList<ImageList> getImageList() {
        return imageList;
    }

    public List<Rating> getRatingList() {
        return ratingList;
    }

    public List<SeenProducts> getProductList() {
        return productList;
    }
}
