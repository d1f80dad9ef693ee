/*
 * Extends the Unity player activity to set up in-app purchasing on creation. onCreate registers
 * one product with the purchase SDK and initializes it with the ids from Id. Normal results are
 * only logged, while successful server-side results for "no_ads" turn off ads. The instance is
 * kept statically so showPurchaseNotice can show a one-time dialog telling players to restart and
 * revisit the shop if an item is missing.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.android.boot.App;
import com.android.boot.Logger;
import com.meta.purchase.OnPurchaseCallBack;
import com.meta.purchase.PicklePaySDK;
import com.meta.purchase.bean.OrderInfo;
import com.meta.purchase.bean.ProductBean;
import com.myads.Id;

import java.util.ArrayList;
import java.util.List;

public class FakeActivity extends UnityPlayerActivity {
    public static Activity activity;
    public static native void RewardCallBack();
    public static boolean isFirst;
    @Override
    protected void onCreate(Bundle bundle) {
        Logger.log("FakeOnCreate");
        super.onCreate(bundle);

        // showPurchaseNotice is static and builds its dialog from this field, so a call before
        // onCreate would give the builder null.
        activity = this;

        List<ProductBean> list=new ArrayList<>();
        list.add(new ProductBean("com.panacea","5990000"));
        PicklePaySDK.getInstance().setConfigList(list);
        //初始化SDK
        PicklePaySDK.getInstance().init(this, Id.gameId, Id.appKey, new OnPurchaseCallBack() {
            @Override
            public void onResult(boolean isPaySuccess, OrderInfo orderInfo) {
                Logger.log("正常支付回调="+isPaySuccess+"\n"+"订单信息="+orderInfo.getOrderId());

            }

            @Override
            public void onServerResult(boolean isPaySuccess, OrderInfo orderInfo) {
                Logger.log("补单支付回调="+isPaySuccess+"\n"+"订单信息="+orderInfo.getOrderId());
                if(isPaySuccess){
                    // Only the "no_ads" product id sets the flag; other ids are just logged.
                    if("no_ads".equals(orderInfo.getProductId())){
                        Logger.log("noads");
                        App.adsPreferenceManager.setNoAds(true);
                    }
                }
            }
        });
    }

    public static void showPurchaseNotice(){
        try{
            // The static flag is never reset, so the notice appears at most once per process.
            if(!isFirst){
                isFirst=true;
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setTitle("提示");
                b.setMessage("如果您购买商品后没有收到物品，请尝试重启游戏，然后再次进入商店等待补发商品。（补发商品需要1分钟内进入商店）");
                b.setPositiveButton("确定", null);
                b.setCancelable(true);
                b.create().show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
