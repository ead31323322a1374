/*
 * Creates an interstitial ad on construction, sets the first splash config's ad unit id and loads
 * it through loadAdRequest, which callers can invoke again to reload the shared static ad.
 */
package com.lorlatra.fullvideohdplayer.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lorlatra.fullvideohdplayer.Main_Activity.Driving_Main_Application;

public final class AdLoaderThree {
    public static InterstitialAd interstitialAd;
    public Context context;

    public AdLoaderThree(Context mContext) {
        context = mContext;

        // Initialize interstitial ad
        interstitialAd = new InterstitialAd(this.context);
        interstitialAd.setAdUnitId(Driving_Main_Application.splashConfigs.get(0).admobInterId);
        loadAdRequest();
    }

    /**
     * Needs an instance built first so that the static ad is set.
     */
    public static void loadAdRequest(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }
}
