/*
 * Receives the module a mod request answers; from ModuleRequest, success means it is non-null.
 */
package com.teltavel.controller.callback;

import com.teltavel.controller.bean.ModuleBean;

public interface OnModCallBack {
    void onResult(boolean isSuccessful, ModuleBean moduleInfo);
}
