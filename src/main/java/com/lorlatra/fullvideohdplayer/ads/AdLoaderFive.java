/*
 * Creates an interstitial ad on construction, gives it the ad unit id of the first splash config
 * entry and starts its load, keeping it in a static field that callers read directly.
 */
package com.lorlatra.fullvideohdplayer.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorlatra.fullvideohdplayer.Main_Activity.Driving_Main_Application;

public final class AdLoaderFive {
    /**
     * Each new instance replaces the ad held here.
     */
    public static InterstitialAd interstitialAd;
    public Context context;

    public AdLoaderFive(Context mContext) {
        context = mContext;

        // Initialize interstitial ad
        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(Driving_Main_Application.splashConfigs.get(0).admobInterId);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }


}
