/*
 * A plain record of one order's full detail as Gson fills it from viewOrderDetails. It holds the
 * summary fields as in Order, the money fields, the payment and vendor contact, and the ordered
 * items as Cart rows. No setters exist, so nothing changes after parsing. It is Serializable, as
 * is Cart, so the whole object, cartList included, can be serialized.
 */
package com.zalteto.pita.Module;

import java.io.Serializable;
import java.util.List;

/**
 * One order with its items, amounts, payment and vendor. Flags such as is_paid and is_rated are
 * "0" or "1".
 */
public class OrderDetails implements Serializable {
    private String order_num;
    private String status;
    private String statusName;
    private String date;
    private String final_total;
    /**
     * Amounts stay strings as they arrive; nothing here parses or sums them.
     */
    private String tax_value;
    private String discount;
    private String delivery;
    private String payment_type;
    private String is_paid;
    private String is_rated;
    private String vendor_id;
    private String vendorName;
    private String vendorPhoto;
    private String vendor_phone;
    /**
     * The order's items; null when the reply omits the list.
     */
    private List<Cart> cartList;

    /**
     * No-argument constructor; the fields are filled by Gson.
     */
    public OrderDetails() {
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getDate() {
        return date;
    }

    public String getFinal_total() {
        return final_total;
    }

    public String getTax_value() {
        return tax_value;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDelivery() {
        return delivery;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getIs_paid() {
        return is_paid;
    }

    public String getIs_rated() {
        return is_rated;
    }

    public String getVendor_id() {
        return vendor_id;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getVendorPhoto() {
        return vendorPhoto;
    }

    public String getVendor_phone() {
        return vendor_phone;
    }

    public List<Cart> getCartList() {
        return cartList;
    }
}
