package com.zalteto.pita.Module;

/**
 * A product card as the API sends it. typeProduct is "Offer" for a discounted product, and
 * isFavorite is 1 for a favourite of the signed-in user.
 */
public class SeenProducts {
    private String id;
    private String name;
    private String vendorName;
    private String photo;
    private String typeProduct;
    private String price;
    private String priceOffer;
    private String currency;
    private String avg;
    private int isFavorite;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTypeProduct() {
        return typeProduct;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceOffer() {
        return priceOffer;
    }

    /**
     * The price the product sells at: the offer price for an offer, else the regular price.
     */
    public String getSellingPrice() {
        return "Offer".equals(typeProduct) ? priceOffer : price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAvg() {
        return avg;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }
}
