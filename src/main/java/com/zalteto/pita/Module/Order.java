/*
 * Carries one order's summary strings and makes them Parcelable. The Parcel constructor and
 * writeToParcel handle the six fields in the same order, and CREATOR is what Android uses to
 * rebuild an Order from a Parcel.
 */
package com.zalteto.pita.Module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order as listed in the order tabs. Status "0", "1" and "2" are current orders.
 */
public class Order implements Parcelable {
    private String order_num;
    private String status;
    private String statusName;
    private String date;
    /**
     * The total stays text, exactly as it arrives.
     */
    private String final_total;
    private String vendorName;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field in
     * one place without the other would shift every later value.
     */
    protected Order(Parcel in) {
        order_num = in.readString();
        status = in.readString();
        statusName = in.readString();
        date = in.readString();
        final_total = in.readString();
        vendorName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_num);
        dest.writeString(status);
        dest.writeString(statusName);
        dest.writeString(date);
        dest.writeString(final_total);
        dest.writeString(vendorName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this field by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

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

    public String getVendorName() {
        return vendorName;
    }
}
