/*
 * Holds one product's id, name, photo, price and currency, plus a quantity that starts at 1.
 * Quantity is the only field that changes after construction. Being Serializable lets it travel
 * inside OrderDetails, whose cartList holds these rows.
 */
package com.zalteto.pita.Module;

import java.io.Serializable;

/**
 * One basket row, or one item of a placed order.
 */
public class Cart implements Serializable {
    private String product_id;
    private String name;
    private String photo;
    /**
     * price is kept as the string it arrives as, not as a number.
     */
    private String price;
    private String currency;
    /**
     * Set to 1 by the constructor; only setQuantity changes it, and no bound is checked.
     */
    private int quantity;

    public Cart(String product_id, String name, String photo, String price, String currency) {
        this.product_id = product_id;
        this.name = name;
        this.photo = photo;
        this.price = price;
        this.currency = currency;
        this.quantity = 1;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
