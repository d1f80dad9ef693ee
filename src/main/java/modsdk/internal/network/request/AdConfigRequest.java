/*
 * Fetches the ad config for an app key with a GET on a worker thread, and reports success when an
 * answer could be read.
 */
package modsdk.internal.network.request;

import com.teltavel.controller.AdConfig;
import com.teltavel.controller.callback.OnAdConfigCallBack;

public class AdConfigRequest extends BaseRequest {
    public void request(String appKey, OnAdConfigCallBack callBack) {
        this.<AdConfig>send("GET", "adConfig?appKey=" + encode(appKey), null, AdConfig.class,
                info -> callBack.onResult(info != null, info));
    }
}
