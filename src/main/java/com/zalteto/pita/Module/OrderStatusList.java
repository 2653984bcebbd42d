/*
 * One order status from the look-up data: the id that TrackOrderFragment matches against an
 * order's status, plus its name_ar label.
 */
package com.zalteto.pita.Module;

public class OrderStatusList {
    private String id;
    private String name_ar;

    public String getId() {
        return id;
    }

    public String getName_ar() {
        return name_ar;
    }
}
