/*
 * Parses the app-list reply that Driving_Main_Application asks for at start-up. Each entry of the
 * "data" array becomes an AppInfo added to the static apps list, and the first entry's AdMob ids
 * are copied into AdConfig. The outcome goes to the application's listener field, which is checked
 * for null before every call. onLoadSucceeded follows a full parse with success equal to 1.
 * onLoadFailed follows either failure callback, each retry, or a JSON error. Any other success
 * value only stores the code and calls neither method.
 */
package com.lorlatra.fullvideohdplayer.Main_Activity;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AppsResponseHandler extends JsonHttpResponseHandler {
    /**
     * The shared application whose listener and successCode this handler reads and writes; the
     * handler keeps no other state.
     */
    final Driving_Main_Application application;

    AppsResponseHandler(Driving_Main_Application application) {
        this.application = application;
    }


    @Override
    public final void onFailure(int statusCode, Header[] headers, String res,
                                Throwable t) {
        Log.e("Response : ", res);
        if (application.listener != null)
            application.listener.onLoadFailed();
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable t,
                                JSONObject obj) {
        super.onFailure(statusCode, headers, t, obj);
        if (application.listener != null)
            application.listener.onLoadFailed();
    }

    @Override
    public final void onRetry(int retryNo) {
        super.onRetry(retryNo);
        // Each retry attempt is reported as a failure, so one request can produce onLoadFailed
        // several times before it finally ends.
        if (application.listener != null)
            application.listener.onLoadFailed();
    }


    @Override
    public final void onSuccess(int statusCode, Header[] headers,
                                JSONObject response) {
        Log.e("Response : ", response.toString());
        try {
            // Stored before the array is read, so successCode holds the server's value even when a
            // later field is missing and the catch runs.
            application.successCode = response.getInt("success");

            if (application.successCode == 1) {
                JSONArray jArray = response.getJSONArray("data");

                // A missing key in any entry stops the loop; entries already added stay in apps,
                // and the listener then hears onLoadFailed.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject appResponse = jArray.getJSONObject(i);

                    // Not taken from the reply: nextDouble gives a value in [0,1), so the rating
                    // lies in [4,5); for example 0.25 gives 4.25.
                    double rating=4 + new Random().nextDouble() * (5 - 4);
                    // getString throws JSONException on a missing key, including the admob keys
                    // that are only used for entry 0.
                    String appName  = appResponse.getString("app_name");
                    String packageName = appResponse.getString("package_name");
                    String appIcon = appResponse.getString("app_icon");
                    String privacyPolicy= appResponse.getString("privacypolicy");
                    String moreApps= appResponse.getString("moreapps");
                    String admobInterAdUnit=appResponse.getString("admob_inter");
                    String admobBannerAdUnit=appResponse.getString("admob_banner");
                    String admobNativeAdUnit=appResponse.getString("admob_native");
                    String admobAppID=appResponse.getString("admob_appid");

                    Driving_Main_Application.AppInfo info = new Driving_Main_Application.AppInfo();
                    info.appName=appName;
                    info.packageName=packageName;
                    info.appIcon=appIcon;
                    info.privacyPolicy=privacyPolicy;
                    info.moreApps=moreApps;
                    info.rating=(float)rating;


                    // Only entry 0 supplies the ad ids, and AdConfig.enabled is set only once all
                    // of that entry's keys have been read.
                    if(i==0){
                        AdConfig.interstitialId=admobInterAdUnit;
                        AdConfig.bannerId=admobBannerAdUnit;
                        AdConfig.nativeId=admobNativeAdUnit;
                        AdConfig.appId=admobAppID;
                        AdConfig.enabled=true;
                    }

                    // Nothing in this handler clears apps, so a second successful reply appends to
                    // the entries already held.
                    Driving_Main_Application.apps.add(info);
                }

                if (application.listener!= null)
                    application.listener.onLoadSucceeded();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (application.listener != null)
                application.listener.onLoadFailed();
        }
    }
}
