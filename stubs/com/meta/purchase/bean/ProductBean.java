package com.meta.purchase.bean;

/** Stand-in for the billing SDK's product entry: a product id and its price. */
public class ProductBean {
    private final String productId;
    private final String price;

    public ProductBean(String productId, String price) {
        this.productId = productId;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }
}
