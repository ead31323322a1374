package com.lorlatra.fullvideohdplayer.Main_Activity;

/**
 * Ad unit ids from the first entry of the apps load (AppsResponseHandler); ads show once enabled.
 */
public final class AdConfig {
    /**
     * Stays false until the apps load fills the ids; tests reset it before each run.
     */
    public static boolean enabled;
    /**
     * Nothing switches the AdMob banner off, so the AdMob branch runs whenever ads are enabled.
     */
    public static boolean adMobEnabled = true;
    public static String bannerId, interstitialId, nativeId, appId;
}
