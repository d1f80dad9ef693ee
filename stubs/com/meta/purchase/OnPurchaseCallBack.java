package com.meta.purchase;

import com.meta.purchase.bean.OrderInfo;

/** Stand-in for the billing SDK's callback: a new payment's result and a restored order's. */
public interface OnPurchaseCallBack {
    void onResult(boolean isPaySuccess, OrderInfo orderInfo);

    void onServerResult(boolean isPaySuccess, OrderInfo orderInfo);
}
