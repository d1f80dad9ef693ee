package com.teltavel.controller;

import java.util.List;

/**
 * The ad config that the server answers for an app key, read by Gson.
 */
public class AdConfig {
    private List<AdConfigListDTO> ad_config_list;

    public List<AdConfigListDTO> getAd_config_list() {
        return ad_config_list;
    }

    public static class AdConfigListDTO {
        /** the key that trigger() is called with */
        private String ad_config_name;
        /** one of Constants.ADTag */
        private int ad_config_tag;
        /** calls or seconds, by the tag */
        private int ad_config_value;
        /** one of Constants.ADType */
        private int ad_config_type;

        public String getAd_config_name() {
            return ad_config_name;
        }

        public int getAd_config_tag() {
            return ad_config_tag;
        }

        public int getAd_config_value() {
            return ad_config_value;
        }

        public int getAd_config_type() {
            return ad_config_type;
        }
    }
}
