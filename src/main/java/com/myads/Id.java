package com.myads;

/**
 * The ids this game is registered under with the purchase SDK.
 */
public class Id {
    public static final String gameId = "nuclearday";
    public static final String appKey = "nuclearday-pay";
}
