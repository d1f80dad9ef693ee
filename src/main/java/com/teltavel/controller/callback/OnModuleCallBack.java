/*
 * Receives the module list; from ModuleRequest, isSuccessful is false exactly when modules is
 * null.
 */
package com.teltavel.controller.callback;

import com.teltavel.controller.bean.ModuleBean;

import java.util.List;

public interface OnModuleCallBack {
    void onResult(boolean isSuccessful, List<ModuleBean> modules);
}
