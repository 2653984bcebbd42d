package com.zalteto.pita.Module;

import java.util.List;

/**
 * A vendor's profile: its store entry and its products.
 */
public class Vendor {
    private List<StoreItem> storeItemList;
    private List<VendorProducts> vendorProductList;

    public List<StoreItem> getStoreItemList() {
        return storeItemList;
    }

    public List<VendorProducts> getVendorProductList() {
        return vendorProductList;
    }
}
