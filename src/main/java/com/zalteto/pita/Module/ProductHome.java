package com.zalteto.pita.Module;

/**
 * A product of the home screen: the same product as SeenProducts. The home grid shows one price,
 * so getPrice gives the price the product sells for: the offer price for an offer.
 */
public class ProductHome extends SeenProducts {
    @Override
    public String getPrice() {
        return getSellingPrice();
    }
}
