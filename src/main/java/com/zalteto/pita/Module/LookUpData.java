package com.zalteto.pita.Module;

import java.util.List;

/**
 * Look-up data: the currency and the order statuses in their tracking order.
 */
public class LookUpData {
    private Currency currency;
    private List<OrderStatusList> orderStatusList;

    public Currency getCurrency() {
        return currency;
    }

    public List<OrderStatusList> getOrderStatusList() {
        return orderStatusList;
    }

    public static class Currency {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
