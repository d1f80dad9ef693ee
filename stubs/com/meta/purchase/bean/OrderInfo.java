package com.meta.purchase.bean;

/** Stand-in for the billing SDK's order. */
public class OrderInfo {
    private final String orderId;
    private final String productId;

    public OrderInfo(String orderId, String productId) {
        this.orderId = orderId;
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }
}
