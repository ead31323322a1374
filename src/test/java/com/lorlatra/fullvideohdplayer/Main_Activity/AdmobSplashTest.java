/*
 * Checks that a splash taken down its AdMob path by the served config still opens the start
 * screen.
 */
package com.lorlatra.fullvideohdplayer.Main_Activity;

import static com.lorlatra.fullvideohdplayer.Main_Activity.SplashTest.assertStartScreenOpens;
import static com.lorlatra.fullvideohdplayer.Main_Activity.SplashTest.openSplash;
import static org.junit.Assert.assertEquals;

import com.lorlatra.fullvideohdplayer.AppRun;
import com.lorlatra.fullvideohdplayer.ads.AdLoaderOne;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The splash's AdMob path, in a JVM of its own: the AdMob SDK answers once per process here.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobSplashTest extends AppRun {

    @Test
    public void admobInterstitialFailureOpensStartScreen() throws Exception {
        // Turns the served "off" values to "on" before the splash reads them.
        serveWith("\"off\"", "\"on\"");
        openSplash();
        // Both must hold, since the interstitial and the application's config load finish
        // separately.
        until(() -> AdLoaderOne.interstitialAd != null && !Driving_Main_Application.splashConfigs.isEmpty());
        assertEquals("ca-app-pub-3940256099942544/1033173712", AdLoaderOne.interstitialAd.getAdUnitId());
        // The start screen must open after the interstitial's load ends in failure, the case the
        // test name gives.
        assertStartScreenOpens();
    }
}
