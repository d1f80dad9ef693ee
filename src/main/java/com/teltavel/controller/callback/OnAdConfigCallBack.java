/*
 * Receives the ad config answer; from AdConfigRequest, isSuccessful is false exactly when info is
 * null.
 */
package com.teltavel.controller.callback;

import com.teltavel.controller.AdConfig;

public interface OnAdConfigCallBack {
    void onResult(boolean isSuccessful, AdConfig info);
}
