/*
 * Splash activity that fetches per-package ad settings from get_config.php, may show one AdMob or
 * Facebook interstitial, and then opens Driving_MainActivity. Above API 21 it needs both storage
 * permissions first; once they are held, loadConfig and startTimer run together, so a 7-second
 * timer races the network reply. The reply fills the static splashConfigs list, and entry 0 picks
 * the path: splash off opens the main screen at once, while splash on cancels the timer and waits
 * for the chosen network's ad. A failed request also opens the main screen. If the timer fires
 * first it sets timeUp and leaves, unless a stored config has the splash off.
 */
package com.lorlatra.fullvideohdplayer.Main_Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lorlatra.fullvideohdplayer.R;
import com.lorlatra.fullvideohdplayer.ads.AdLoaderOne;
import com.lorlatra.fullvideohdplayer.ads.AdLoaderTwo;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Driving_Splash_Screen extends AppCompatActivity {
    AsyncHttpClient client = new AsyncHttpClient();
    /**
     * The server's success field from the last reply; only the value 1 leads to parsing and
     * navigation.
     */
    int success = 0;
    /**
     * timeUp is set by the timer task and cleared in onResume; while it is true, a reply that
     * selects an ad network attaches no ad listener.
     */
    boolean checkLocalAd,timeUp;
    String checkAd;
    private Timer timer;
    /**
     * Shown while a loaded interstitial waits out its delay, and hidden just before the ad is
     * shown.
     */
    LinearLayout adContainer;

    /**
     * Created only on the "fb" path, from the fb_inter1 id of entry 0.
     */
    InterstitialAd interstitialAd;

    private Context context;
    /**
     * Both helpers are built anew on every successful reply; the admob path sets its listener on
     * the interstitialAd that interstitialHelper exposes.
     */
    AdLoaderOne interstitialHelper;
    private AdLoaderTwo secondInterstitialHelper;

    @Override
    public void onBackPressed() {
        // Both branches open the main activity without animation and finish the splash; the first
        // also hides the container when it was showing.
        if(adContainer.getVisibility()==View.VISIBLE)
        {
            adContainer.setVisibility(View.GONE);
            Intent i = new Intent(Driving_Splash_Screen.this, Driving_MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            finish();
        }
        else
        {
            Intent i=new Intent(Driving_Splash_Screen.this,Driving_MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            finish();
        }

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to come before setContentView, as Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);

        // Must be assigned before any reply arrives, since the ad callbacks and onBackPressed use
        // it.
        adContainer=findViewById(R.id.showingAd);

        context = this;
        timeUp=false;

        try {
            // Above API 21 the storage permissions are checked first; at 21 and below the config
            // load and the timer start at once.
            if (Build.VERSION.SDK_INT > 21) {
                boolean isPermissionAllowed = false;
                int WriteStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int ReadStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

                // Both permissions must be granted to skip the request; if either is missing,
                // neither the config load nor the timer starts until onRequestPermissionsResult
                // answers.
                if (WriteStoragePermission == PackageManager.PERMISSION_GRANTED && ReadStoragePermission == PackageManager.PERMISSION_GRANTED)
                    isPermissionAllowed = true;
                if (isPermissionAllowed) {
                    loadConfig();
                    startTimer();

                } else {
                    // Request code 1 is the one onRequestPermissionsResult switches on; the write
                    // permission is asked first and the read permission second, matching the
                    // indexes checked there.
                    ActivityCompat.requestPermissions(Driving_Splash_Screen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
            } else {
                loadConfig();
                startTimer();
            }
        } catch (Exception e) {
        }
    }

    private void loadConfig() {
        // Each launch starts from an empty list, so entry 0 is this launch's config.
        Driving_Main_Application.splashConfigs.clear();
        RequestParams paramsRequest = new RequestParams();
        paramsRequest.put("packagename", context.getPackageName());
        // The package name is the only parameter, so the server selects the config for this app
        // build.
        client.post(Driving_Main_Application.adService() + "get_config.php", paramsRequest, new JsonHttpResponseHandler() {
            @Override
            public final void onFailure(int statusCode, Header[] headers, String res,
                                        Throwable t) {
                // On network failure the ad is skipped and the main activity is opened directly;
                // the timer is cancelled, as no config came for it to read.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                Intent i=new Intent(Driving_Splash_Screen.this,Driving_MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                finish();
                Log.e("Response : ", res);
            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, Throwable t,
                                        JSONObject res) {
                // Routes the JSON-body failure into the string variant, so both failure kinds
                // cancel the timer and navigate the same way; String.valueOf turns a null body
                // into "null" for the log.
                onFailure(statusCode, headers, String.valueOf(res), t);
            }

            @Override
            public final void onFinish() {
                super.onFinish();

            }

            @Override
            public final void onSuccess(int statusCode, Header[] headers,
                                        JSONObject response) {
                Log.e("Response : ", response.toString());
                try {
                    // getInt throws on a missing "success" key; the catch then only logs, and the
                    // timer decides what happens next.
                    success = response.getInt("success");

                    // Any other value leaves the splash on screen until the timer fires and, with
                    // splashConfigs still empty, opens the main activity.
                    if (success == 1) {
                        JSONArray jArray = response.getJSONArray("data");

                        // Each entry is appended to the shared static list, emptied when the load
                        // began, but only index 0 is used below.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject appResponse = jArray.getJSONObject(i);
                            Log.i("ARRAY : ", String.valueOf(appResponse));

                            // getBoolean and getString throw JSONException on a missing key; the
                            // catch below only logs it, and the timer moves on in that case.
                            checkLocalAd = appResponse.getBoolean("check_localad");
                            checkAd = appResponse.getString("check_ad");
                            String admobInterId = appResponse.getString("admob_interid");
                            String admobAppId = appResponse.getString("admob_appid");
                            String enableSplash=appResponse.getString("enable_splash");

                            String fbInter1=appResponse.getString("fb_inter1");
                            String fbInter2=appResponse.getString("fb_inter2");
                            String fbInter3=appResponse.getString("fb_inter3");
                            String fbInter4=appResponse.getString("fb_inter4");

                            String nativeBanner1=appResponse.getString("native_banner1");
                            String nativeBanner2=appResponse.getString("native_banner2");
                            String nativeBanner3=appResponse.getString("native_banner3");
                            String nativeBanner4=appResponse.getString("native_banner4");
                            String nativeBanner5=appResponse.getString("native_banner5");

                            String fbNative1=appResponse.getString("fb_native1");
                            String fbNative2=appResponse.getString("fb_native2");
                            String fbNative3=appResponse.getString("fb_native3");

                            SplashConfig splashConfig = new SplashConfig();
                            splashConfig.checkLocalAd=checkLocalAd;
                            splashConfig.checkAd=checkAd;
                            splashConfig.admobInterId = admobInterId;
                            splashConfig.admobAppId = admobAppId;
                            splashConfig.enableSplash=enableSplash;

                            splashConfig.fbInter1=fbInter1;
                            splashConfig.fbInter2=fbInter2;
                            splashConfig.fbInter3=fbInter3;
                            splashConfig.fbInter4=fbInter4;

                            splashConfig.nativeBanner1=nativeBanner1;
                            splashConfig.nativeBanner2=nativeBanner2;
                            splashConfig.nativeBanner3=nativeBanner3;
                            splashConfig.nativeBanner4=nativeBanner4;
                            splashConfig.nativeBanner5=nativeBanner5;

                            splashConfig.fbNative1=fbNative1;
                            splashConfig.fbNative2=fbNative2;
                            splashConfig.fbNative3=fbNative3;

                            Driving_Main_Application.splashConfigs.add(splashConfig);

                        }
                        // Requires at least one entry in the data array; an empty array makes
                        // get(0) throw IndexOutOfBoundsException, which the catch below takes
                        // like a malformed config.
                        MobileAds.initialize(Driving_Splash_Screen.this, Driving_Main_Application.splashConfigs.get(0).admobAppId);


                        // Both helpers are created before enableSplash is checked, so they exist
                        // even when the splash is off.
                        interstitialHelper = new AdLoaderOne(Driving_Splash_Screen.this);
                        secondInterstitialHelper = new AdLoaderTwo(Driving_Splash_Screen.this);

                        // equalsIgnoreCase lets "ON" or "On" count. A value that is neither on nor
                        // off starts no ad, and the timer then does nothing, because entry 0
                        // exists and is not "on".
                        if(Driving_Main_Application.splashConfigs.get(0).enableSplash.equalsIgnoreCase("on")) {
                            // checkAd is compared case-sensitively, so only the exact strings
                            // "admob" and "fb" choose a network; any other value starts no ad and
                            // leaves the timer running.
                            if (Driving_Main_Application.splashConfigs.get(0).checkAd.equals("admob")) {
                                // Cancelling the timer means only the ad callbacks can leave the
                                // activity from here; without it, the timer would open the main
                                // screen after 7 seconds while the ad was still loading or
                                // showing.
                                if (timer != null) {
                                    timer.cancel();
                                    timer.purge();
                                }
                                // If the timer has already fired, it has opened the main activity
                                // with the splash on, so no listener is attached to an activity
                                // that is finishing.
                                if (!timeUp) {

                                    // A loaded ad is announced by showing adContainer and is shown
                                    // 5 seconds later. A failed load or closing the ad opens the
                                    // main activity with CLEAR_TOP, where the other paths use
                                    // NO_ANIMATION.
                                    interstitialHelper.interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdLoaded() {
                                            adContainer.setVisibility(View.VISIBLE);
                                            Handler h=new Handler();
                                            h.postDelayed(new Runnable() {
                                                @Override
                                                     public void run() {
                                                    // Checked because the user may press back during the
                                                    // 5-second wait; that finishes the activity, and the
                                                    // ad is then not shown.
                                                    if (isFinishing()) return;
                                                    adContainer.setVisibility(View.GONE);
                                                    interstitialHelper.interstitialAd.show();
                                                }
                                            },5*1000);



                                        }

                                        @Override
                                        public void onAdFailedToLoad(int errorCode) {
                                            super.onAdFailedToLoad(errorCode);
                                            // With the timer already cancelled, this is the only
                                            // exit when the AdMob ad fails to load.
                                            Intent i=new Intent(Driving_Splash_Screen.this,Driving_MainActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                            finish();

                                        }

                                        @Override
                                        public void onAdClosed() {
                                            //go to Main Screen
                                            Intent intent = new Intent(Driving_Splash_Screen.this, Driving_MainActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();

                                        }

                                    });
                                }

                            } else if (Driving_Main_Application.splashConfigs.get(0).checkAd.equals("fb")) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer.purge();
                                }
                                if (!timeUp) {
                                    // Only the first Facebook interstitial id from entry 0 is
                                    // passed here.
                                    interstitialAd = new InterstitialAd(Driving_Splash_Screen.this, Driving_Main_Application.splashConfigs.get(0).fbInter1);
                                    try {
                                        interstitialAd.setAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {

                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                // Dismissing the ad and a load error both lead to
                                                // the main activity the same way.
                                                Intent i=new Intent(Driving_Splash_Screen.this,Driving_MainActivity.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                startActivity(i);
                                                finish();

                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                Intent i=new Intent(Driving_Splash_Screen.this,Driving_MainActivity.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                startActivity(i);
                                                finish();
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                adContainer.setVisibility(View.VISIBLE);
                                                Handler h=new Handler();
                                                // The Facebook ad waits 2 seconds after loading
                                                // before it is shown, where the AdMob path waits 5.
                                                h.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Same guard as on the AdMob path: a back press
                                                        // during the wait finishes the activity, and the ad
                                                        // is then skipped.
                                                        if (isFinishing()) return;
                                                        adContainer.setVisibility(View.GONE);
                                                        interstitialAd.show();
                                                     }
                                                },2*1000);

                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {

                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {

                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                    // The listener is attached first, so a load that fails at
                                    // once still reaches onError.
                                    interstitialAd.loadAd();
                                }
                            }

                        }
                        else if(Driving_Main_Application.splashConfigs.get(0).enableSplash.equalsIgnoreCase("off"))
                            //go to Main Screen
                        {
                            Intent i=new Intent(Driving_Splash_Screen.this,Driving_MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(i);
                            finish();
                        }
                    }
                } catch (JSONException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Schedules a one-shot task 7000 ms out that marks the time as up and, when the splash is on or
     * no config has come, opens the main activity.
     */
    private void startTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Set before the check, so a reply that arrives afterwards sees it and attaches no
                // ad listener.
                timeUp=true;
                // With no config stored within the 7 seconds, it moves on as when the splash is on.
                if(Driving_Main_Application.splashConfigs.isEmpty() || Driving_Main_Application.splashConfigs.get(0).enableSplash.equalsIgnoreCase("on")) {
                    //go to Main Screen
                    Intent intent = new Intent(Driving_Splash_Screen.this, Driving_MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            }
        };
        timer = new Timer();
        // One-shot: schedule with a delay and no period runs the task once; each call makes a new
        // Timer and overwrites the field.
        timer.schedule(timerTask, 7000);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Both permissions must be granted. Index 1 is the read permission requested after
                // write, so a refusal of either one finishes the splash without opening the main
                // activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    loadConfig();
                    startTimer();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Neither the timer nor a late config response opens the main activity after this.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        // Passing true allows running requests to be interrupted, so no config callback runs
        // against this destroyed activity.
        client.cancelAllRequests(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on each resume, the first one after onCreate included, so a reply arriving after
        // the user comes back still sets up its ad listener even if the timer had fired.
        timeUp=false;
    }

}
