package com.meta.purchase;

import android.app.Activity;

import com.meta.purchase.bean.ProductBean;

import java.util.List;

/**
 * Stand-in for the billing SDK (a payment service that can't be had here). It keeps what the app
 * gives it and takes no payment: it never reports a paid order, so nothing the app sells is unlocked.
 */
public class PicklePaySDK {
    private static final PicklePaySDK instance = new PicklePaySDK();
    private List<ProductBean> configList;
    private String gameId;
    private String appKey;
    private OnPurchaseCallBack callBack;

    public static PicklePaySDK getInstance() {
        return instance;
    }

    public void setConfigList(List<ProductBean> configList) {
        this.configList = configList;
    }

    public void init(Activity activity, String gameId, String appKey, OnPurchaseCallBack callBack) {
        this.gameId = gameId;
        this.appKey = appKey;
        this.callBack = callBack;
    }

    public List<ProductBean> getConfigList() {
        return configList;
    }

    public String getGameId() {
        return gameId;
    }

    public String getAppKey() {
        return appKey;
    }

    public OnPurchaseCallBack getCallBack() {
        return callBack;
    }
}
