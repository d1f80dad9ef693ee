/*
 * Constants: two base URL strings, and the integer codes that ModController.trigger compares with
 * an ad config entry's type (which callback fires) and tag (how often it fires).
 */
package com.teltavel.controller;

public class Constants {
    public static final String DOMAIN="https://mod-h5.example/admin/";
    public static final String DOMAIN_CDN="https://cdn.mod-h5.example/admin/";

    public static class ADType{
        public static final int TYPE_REWARDED=0;
        public static final int TYPE_FULLSCREEN=1;
        public static final int TYPE_OTHERS=2;
    }

    public static class ADTag{
        /**固定次数*/
        public static final int TAG_CLICK_TIMES=0;
        /**固定秒数*/
        public static final int TAG_CLICK_DELAY=1;
        public static final int TAG_OTHERS=2;
    }

}
