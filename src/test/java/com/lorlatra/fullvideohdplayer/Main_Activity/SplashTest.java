/*
 * Robolectric tests of the splash flow. They cover the application's config load and the routes by
 * which the splash reaches the start screen: config off, ad error, unreachable server, empty
 * config, back press and an old API level. They also cover the permission denial, the start
 * screen's apps list and the rules of AppsResponseHandler. Most tests open the splash with
 * openSplash, then wait through helpers inherited from AppRun for the next started activity and
 * check that it is the start screen. Two tests sleep on the real clock to prove a timer was
 * stopped, and several change the served config before the splash is opened.
 */
package com.lorlatra.fullvideohdplayer.Main_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import adconfig.AdConfigServer;

import com.lorlatra.fullvideohdplayer.AppRun;
import com.lorlatra.fullvideohdplayer.R;

import java.time.Duration;
import java.time.Instant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppRun {

    /**
     * setup() drives the activity through create, start, resume and visible, so whatever the
     * splash begins on creation is already under way when this returns.
     */
    static Driving_Splash_Screen openSplash() {
        return Robolectric.buildActivity(Driving_Splash_Screen.class).setup().get();
    }

    static void assertStartScreenOpens() throws Exception {
        // Compares class names of the intent that awaitStarted returns, so it passes only when the
        // start screen, not some other activity, is launched next.
        assertEquals(Driving_MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    /** Sleeps until 7.5 s of the real clock, which the timer runs on, have passed since it was set. */
    static void sleepPastTimer(Instant timerSet) throws InterruptedException {
        // Math.max keeps the sleep at zero when the caller is already late; e.g. 2000 ms after
        // timerSet it sleeps 5500 ms, and 8000 ms after it sleeps 0.
        Thread.sleep(Math.max(0, 7500 - Duration.between(timerSet, Instant.now()).toMillis()));
    }

    @Test
    public void applicationLoadFillsAdConfigAndApps() throws Exception {
        // Waits for the application's load to fill the apps list before checking the fields that
        // load sets from the served data.
        until(() -> !Driving_Main_Application.apps.isEmpty());
        assertTrue(AdConfig.enabled);
        assertEquals("ca-app-pub-3940256099942544/6300978111", AdConfig.bannerId);
        assertEquals("Full Video HD Player", Driving_Main_Application.apps.get(0).appName);
    }

    @Test
    public void splashOffOpensStartScreen() throws Exception {
        openSplash();
        assertStartScreenOpens();
        // With the served data unchanged, the start screen opens without a forced config; the last
        // check pins the checkAd value the first splash config read from that data.
        assertEquals("admob", Driving_Main_Application.splashConfigs.get(0).checkAd);
    }

    @Test
    public void fbInterstitialErrorOpensStartScreen() throws Exception {
        // The text pairs turn the served splash setting on and its ad check from admob to fb, so
        // the splash takes the fb interstitial path, whose error must still lead on.
        serveWith("\"off\"", "\"on\"", "\"admob\"", "\"fb\"");
        Driving_Splash_Screen splash = openSplash();
        // Waiting for the ad object to exist shows the fb path was taken before the start screen
        // is checked.
        until(() -> splash.interstitialAd != null);
        assertStartScreenOpens();
        // The splash must also finish itself, so it is not left behind the start screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreachableConfigServerOpensStartScreenAndStopsTheTimer() throws Exception {
        // Starts the server on the data file and stops it at once with no delay, so the splash's
        // config request cannot connect.
        serve(AdConfigServer.DATA).stop(0);
        Driving_Splash_Screen splash = openSplash();
        // Taken right after opening, so sleepPastTimer measures the 7.5 s from about when the
        // splash set its timer.
        Instant timerSet = Instant.now();
        assertStartScreenOpens();
        sleepPastTimer(timerSet);
        // The timer, had it fired, would have set timeUp and, with no config, opened the start
        // screen a second time.
        assertFalse(splash.timeUp);
    }

    @Test
    public void configWithoutEntriesOpensStartScreenWhenTimeIsUp() throws Exception {
        // The pair closes the data array at once and reopens the original entries under an unused
        // key, so the config carries an empty data list.
        serveWith("\"data\": [", "\"data\": [], \"unused\": [");
        Driving_Splash_Screen splash = openSplash();
        assertStartScreenOpens();
        // With no entries the start screen comes only once the timer has run out, which the set
        // timeUp flag shows.
        assertTrue(splash.timeUp);
    }

    @Test
    public void backStopsTheTimer() throws Exception {
        serveWith("\"success\": 1", "\"success\": 0");
        ActivityController<Driving_Splash_Screen> splash = Robolectric.buildActivity(Driving_Splash_Screen.class).setup();
        Instant timerSet = Instant.now();
        // The back press, not the config reply or the timer, is what must open the start screen
        // here.
        splash.get().onBackPressed();
        assertStartScreenOpens();
        // Takes the splash through its teardown callbacks before sleeping, so the check covers a
        // timer outliving both the back press and the activity's destruction.
        splash.pause().stop().destroy();
        sleepPastTimer(timerSet);
        assertFalse(splash.get().timeUp);
    }

    @Test
    public void atApiLevel21TheConfigLoadsWithoutAPermissionCheck() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // ReflectionHelpers overwrites the final static SDK_INT so the splash sees API 21, below
        // the runtime permission level of 23; the finally restores it so later tests in the same
        // JVM see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            openSplash();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertStartScreenOpens();
    }

    @Test
    public void startScreenListsTheLoadedApps() throws Exception {
        openSplash();
        // Opens the activity the splash started, so the start screen's own load of the apps list
        // runs.
        Driving_MainActivity start = open(awaitStarted());
        LinearLayout apps = start.findViewById(R.id.ll_apps);
        until(() -> apps.getChildCount() == 1);
        // Only the prefix is fixed: the rating after the star is matched by its leading 4. so its
        // decimals are not pinned.
        assertTrue(((TextView) apps.getChildAt(0)).getText().toString().startsWith("Full Video HD Player ★ 4."));
    }

    @Test
    public void failedAppsLoadIsSaidAndTheListStays() throws Exception {
        Driving_MainActivity start = Robolectric.buildActivity(Driving_MainActivity.class).setup().get();
        LinearLayout apps = start.findViewById(R.id.ll_apps);
        until(() -> apps.getChildCount() == 1);
        // Calls the failure callback directly with a null response once the list has its one row,
        // to show that a failure reveals the failure text and keeps the existing rows.
        new AppsResponseHandler((Driving_Main_Application) app()).onFailure(0, null, new Exception("down"), (JSONObject) null);
        assertEquals(View.VISIBLE, start.findViewById(R.id.tv_apps_failed).getVisibility());
        assertEquals(1, apps.getChildCount());
    }

    @Test
    public void backOpensStartScreen() throws Exception {
        openSplash().onBackPressed();
        assertStartScreenOpens();
    }

    @Test
    public void deniedPermissionFinishesSplash() {
        // With both storage permissions denied, the splash has to ask for them when it is created,
        // which the next assertion checks.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Driving_Splash_Screen splash = openSplash();
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        // Feeds a denial back through the result callback with request code 1 and the very
        // permissions that were asked for, one PERMISSION_DENIED each.
        splash.onRequestPermissionsResult(1, shadowOf(splash).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
    }

    /** Counts the application's load callbacks. */
    private static final class Callbacks implements Driving_Main_Application.LoadCallback {
        int succeeded, failed;

        public void onLoadSucceeded() {
            succeeded++;
        }

        public void onLoadFailed() {
            failed++;
        }
    }

    /**
     * Builds one entry with the nine keys used here; the id suffix lets assertions tell which
     * entry set a value, e.g. entry("0") gives banner0 and inter0.
     */
    private static JSONObject entry(String id) throws Exception {
        return new JSONObject().put("app_name", "App " + id).put("package_name", "p" + id).put("app_icon", "i")
                .put("privacypolicy", "pp").put("moreapps", "m").put("admob_inter", "inter" + id)
                .put("admob_banner", "banner" + id).put("admob_native", "native" + id).put("admob_appid", "app" + id);
    }

    private static JSONObject response(int success, JSONObject... entries) throws Exception {
        JSONObject response = new JSONObject().put("success", success);
        // JSONObject.append creates the data array on the first entry and adds to it after that;
        // with no entries the response has no data key at all.
        for (JSONObject entry : entries) response.append("data", entry);
        return response;
    }

    @Test
    public void appsResponseRules() throws Exception {
        Driving_Main_Application application = (Driving_Main_Application) app();
        Callbacks callbacks = new Callbacks();
        // The handler reports through application.listener, so the counting callbacks go there
        // before any response is handled.
        application.listener = callbacks;
        AppsResponseHandler handler = new AppsResponseHandler(application);

        // Only entry 0 sets AdConfig; every entry joins the apps.
        handler.onSuccess(200, null, response(1, entry("0"), entry("1")));
        assertEquals("banner0", AdConfig.bannerId);
        assertEquals("inter0", AdConfig.interstitialId);
        assertEquals(2, Driving_Main_Application.apps.size());
        assertEquals(1, callbacks.succeeded);

        // A missing key stops the loop; the entries before it stay.
        JSONObject broken = entry("3");
        broken.remove("moreapps");
        // Entry 2 is added, broken throws on its missing key and entry 4 is never reached: the 2
        // earlier apps plus 1 make 3, with one failure callback.
        handler.onSuccess(200, null, response(1, entry("2"), broken, entry("4")));
        assertEquals(3, Driving_Main_Application.apps.size());
        assertEquals("App 2", Driving_Main_Application.apps.get(2).appName);
        assertEquals(1, callbacks.failed);

        // success other than 1 gives no callback.
        handler.onSuccess(200, null, response(0, entry("5")));
        // The list also keeps its 3 apps, so such a response changes nothing.
        assertEquals(3, Driving_Main_Application.apps.size());
        assertEquals(1, callbacks.succeeded);
        assertEquals(1, callbacks.failed);
    }
}
