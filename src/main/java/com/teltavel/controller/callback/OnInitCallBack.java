package com.teltavel.controller.callback;

/**
 * Implemented by the game's scripts: the result of ModController.init, and the ads that
 * ModController.trigger asks them to show.
 */
public interface OnInitCallBack {
    void onInitSuccess();

    void onInitFailed(String msg);

    void onShowRewarded();

    void onShowFullScreen();

    void onOtherAdShow();
}
