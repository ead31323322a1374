package com.lorlatra.fullvideohdplayer.Main_Activity;

/**
 * One entry of the splash config response, filled by Driving_Splash_Screen.
 */
public final class SplashConfig {
    /**
     * Only this flag is a boolean; the others are kept as strings.
     */
    public boolean checkLocalAd;
    public String checkAd, admobInterId, admobAppId, enableSplash;
    public String fbInter1, fbInter2, fbInter3, fbInter4;
    public String nativeBanner1, nativeBanner2, nativeBanner3, nativeBanner4, nativeBanner5;
    public String fbNative1, fbNative2, fbNative3;
}
