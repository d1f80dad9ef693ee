package com.teltavel.controller.callback;

import com.teltavel.controller.bean.ModuleBean;

public interface OnModuleUploadCallBack {
    /** On success, the module as the server now lists it. */
    void onResult(boolean isSuccessful, ModuleBean moduleInfo);
}
