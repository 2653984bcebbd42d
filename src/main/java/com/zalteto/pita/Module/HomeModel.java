package com.zalteto.pita.Module;

import java.util.List;

/**
 * What the home screen shows, with the categories and look-up data the other screens read from the
 * cache.
 */
public class HomeModel {
    private List<Slider> sliderList;
    private List<Category> categoryList;
    private List<SeenProducts> offerList;
    private List<ProductHome> productList;
    private LookUpData lookUpData;

    public List<Slider> getSliderList() {
        return sliderList;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    public List<SeenProducts> getOfferList() {
        return offerList;
    }

    public List<ProductHome> getProductList() {
        return productList;
    }

    public LookUpData getLookUpData() {
        return lookUpData;
    }
}
