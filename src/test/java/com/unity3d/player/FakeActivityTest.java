/*
 * Tests the app's launch as Android would run it, with Robolectric as the host. The tests check
 * that the launcher activity is resolved from the manifest, that the purchase SDK is set up on
 * launch, which purchase results persist the no-ads flag, and that the purchase notice shows only
 * once. launch() resolves the launch intent and drives the activity through setup, which creates,
 * starts and resumes it; each test begins from there.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.InitializationProvider;

import com.Priritor.Nuclearday.BuildConfig;
import com.android.boot.App;
import com.meta.purchase.OnPurchaseCallBack;
import com.meta.purchase.PicklePaySDK;
import com.meta.purchase.bean.OrderInfo;
import com.myads.Id;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FakeActivityTest {

    private FakeActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // Checking that the manifest's launcher entry is FakeActivity before building it makes a
        // manifest change fail here rather than somewhere later.
        assertEquals(FakeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FakeActivity.class, intent).setup().get();
    }

    @Test
    public void launchFromManifestInitsPurchaseSdk() {
        // Android starts the manifest's providers; Robolectric leaves that to the host.
        Robolectric.setupContentProvider(InitializationProvider.class);
        FakeActivity activity = launch();
        // RESUMED shows that the started provider brought up ProcessLifecycleOwner and that it saw
        // the activity resume.
        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // Both static fields refer to this very activity instance.
        assertSame(activity, FakeActivity.activity);
        assertSame(activity, UnityPlayer.currentActivity);
        PicklePaySDK sdk = PicklePaySDK.getInstance();
        assertEquals(Id.gameId, sdk.getGameId());
        assertEquals(Id.appKey, sdk.getAppKey());
        // The SDK's config list is filled by launch, with the expected product first.
        assertEquals("com.panacea", sdk.getConfigList().get(0).getProductId());
    }

    @Test
    public void onlyPaidRestoredNoAdsOrderTurnsAdsOff() {
        launch();
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("ads", Context.MODE_PRIVATE);
        // Only a test makes an order paid: it calls the callback that the app gave the SDK.
        OnPurchaseCallBack callBack = PicklePaySDK.getInstance().getCallBack();
        // These three calls must leave the flag unset: no_ads not paid, a paid order for another
        // product, and no_ads through onResult instead of the restore callback.
        callBack.onServerResult(false, new OrderInfo("1", "no_ads"));
        callBack.onServerResult(true, new OrderInfo("2", "com.panacea"));
        callBack.onResult(true, new OrderInfo("3", "no_ads"));
        // contains is used rather than getBoolean, so even a stored false would fail this check.
        assertFalse(preferences.contains("no_ads"));
        callBack.onServerResult(true, new OrderInfo("4", "no_ads"));
        assertTrue(preferences.getBoolean("no_ads", false));
    }

    @Test
    public void purchaseNoticeShowsOnce() {
        launch();
        // isFirst is static and outlives earlier calls, so the test sets it outright instead of
        // relying on what launch left there.
        FakeActivity.isFirst = false;
        FakeActivity.showPurchaseNotice();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        FakeActivity.showPurchaseNotice();
        // The same latest dialog and a shown count of one together prove that the second call
        // created no new dialog.
        assertSame(notice, ShadowDialog.getLatestDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
