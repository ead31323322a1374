/*
 * Sets up the process: it installs MultiDex, starts OneSignal notifications, then posts the
 * package name to get_apps.php and hands the reply to AppsResponseHandler. It owns the static apps
 * and splashConfigs lists, which that handler and the splash screen fill. It also holds the
 * listener and successCode that the handler reads and sets. adService gives the base address for
 * this request and for the splash screen's get_config.php request.
 */
package com.lorlatra.fullvideohdplayer.Main_Activity;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.onesignal.OneSignal;

import java.util.ArrayList;

public class Driving_Main_Application extends Application {

    public static ArrayList<AppInfo> apps = new ArrayList<>();
    public static ArrayList<SplashConfig> splashConfigs = new ArrayList<>();
    AsyncHttpClient client = new AsyncHttpClient();

     /**
      * Left null unless set by other code; the handler checks it before each call, so with no
      * listener the results are only stored.
      */
     LoadCallback listener;
    int successCode;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(Driving_Main_Application.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // Any exception from the notification setup is swallowed, so the app-list request
            // below is still sent.
            OneSignal.startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .unsubscribeWhenNotificationsAreDisabled(true)
                    .init();
        } catch (Exception e) { }

        RequestParams params = new RequestParams();
        params.put("packagename", getPackageName());
        // The request is asynchronous; onCreate returns before the reply fills apps.
        client.post(adService() + "get_apps.php", params, new AppsResponseHandler(this));


    }


    /**
     * The ad-config server's address; the system property "adservice.url" points runs elsewhere.
     */
    static String adService() {
        return System.getProperty("adservice.url", "https://config.example/adservice/");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    public static final class AppInfo
    {
        float rating;
        String appName="", packageName="", appIcon="",privacyPolicy,moreApps;

    }

    public interface LoadCallback
    {
         void onLoadSucceeded();
        void onLoadFailed();
    }

}
