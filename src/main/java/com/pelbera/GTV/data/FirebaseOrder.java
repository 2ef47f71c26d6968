/*
 * Wraps a single order id string, which Gson writes under the key OrderId.
 */
package com.PelbeRa.GTV.data;

public class FirebaseOrder extends Base {
    private String OrderId;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
}
