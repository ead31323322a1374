/*
 * Shows the list of video folders in a vertical RecyclerView, with room for one banner ad above
 * it. onCreate first checks the global ad switches and the first splash config. An "admob" entry
 * adds an AdMob banner to l_adview, while an "fb" entry loads a native banner ad whose listener
 * fills and attaches its layout once loading succeeds. It then binds a FolderAdapter to the folder
 * list held in Sax_Player_MainActivity.folders, which that activity's background task fills.
 * onDestroy releases the native banner ad if one was created.
 */
package com.lorlatra.fullvideohdplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lorlatra.fullvideohdplayer.Main_Activity.AdConfig;
import com.lorlatra.fullvideohdplayer.Main_Activity.Driving_Main_Application;

import java.util.ArrayList;
import java.util.List;

/**
 * An Activity rather than a Fragment; it registers itself as the item touch listener of its own
 * list.
 */
public class FoldersFragmnet extends AppCompatActivity  implements RecyclerView.OnItemTouchListener   {

      private RecyclerView recyclerView;
      private Context context;
      private FolderAdapter adapter;
      /**
       * Starts as an empty list and is replaced in onCreate by the shared static list, so it
       * refers to the same list object that Sax_Player_MainActivity.folders held at that moment.
       */
      private List<FolderItem> folders = new ArrayList<FolderItem>();
      private boolean active = false;
      /**
       * These three are fields because the load listener runs after onCreate has returned and must
       * still reach the ad and its views; onDestroy also needs nativeBannerAd.
       */
      NativeBannerAd nativeBannerAd;
      NativeAdLayout adContainer;
      LinearLayout adView;

     public void onCreate(Bundle bundle) {
          super.onCreate(bundle);
          setContentView(R.layout.fragment_folders);
          // The ad block runs only when ads are enabled and at least one splash config exists.
          // Only the first config chooses the network, and any checkAd value other than "admob" or
          // "fb" shows no ad.
          if (AdConfig.enabled) {
               if (Driving_Main_Application.splashConfigs != null) {
                    if (Driving_Main_Application.splashConfigs.size() > 0) {
                         if (Driving_Main_Application.splashConfigs.get(0).checkAd.equals("admob")) {
                              if (AdConfig.adMobEnabled) {
                                   // Any exception while building or attaching the AdMob banner is
                                   // caught and ignored, so the folder list below is still set up.
                                   try {
                                        AdView adView = new AdView(getApplicationContext());
                                        AdRequest adRequest = new AdRequest.Builder().build();
                                        adView.setAdUnitId(AdConfig.bannerId);
                                        adView.setAdSize(AdSize.BANNER);
                                        adView.loadAd(adRequest);
                                        LinearLayout linearLayout = findViewById(R.id.l_adview);
                                        linearLayout.addView(adView);
                                   } catch (Exception e) {
                                   }
                              }

                         } else if (Driving_Main_Application.splashConfigs.get(0).checkAd.equals("fb")) {
                              // The placement id comes from the first splash config; loadAd is
                              // called only after the listener is attached, so onAdLoaded can
                              // render the result.
                              nativeBannerAd = new NativeBannerAd(this, Driving_Main_Application.splashConfigs.get(0).nativeBanner1);
                              nativeBannerAd.setAdListener(new NativeAdListener() {
                                   public void onAdLoaded(Ad ad) {
                                        // Ignores the callback if the field was cleared or now
                                        // holds a different ad, so only the ad this listener was
                                        // made for is rendered.
                                        if (nativeBannerAd == null || nativeBannerAd != ad) {
                                             return;
                                        }
                                        // Drops any earlier view registration before the new
                                        // layout is registered at the end of this method.
                                        nativeBannerAd.unregisterView();
                                        adContainer = findViewById(R.id.native_banner_ad_container);

                                        // Inflated with attachToRoot false so the returned view is
                                        // the layout's own root LinearLayout, which is then added
                                        // to the container explicitly.
                                        adView = (LinearLayout) LayoutInflater.from(FoldersFragmnet.this).inflate(R.layout.native_banner_ad_layout, adContainer, false);
                                        adContainer.addView(adView);

                                        RelativeLayout choiceContainer = adView.findViewById(R.id.ad_choices_container);
                                        AdOptionsView adOptionsView = new AdOptionsView(FoldersFragmnet.this, nativeBannerAd, adContainer);
                                        // Clearing the slot first keeps a single AdOptionsView in
                                        // it even if this callback runs more than once.
                                        choiceContainer.removeAllViews();
                                        choiceContainer.addView(adOptionsView, 0);

                                        TextView adTitle = adView.findViewById(R.id.native_ad_title);
                                        TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
                                        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                                        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
                                        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                                        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
                                        // INVISIBLE rather than GONE keeps the button's space in
                                        // the layout when the ad has no call to action.
                                        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                                        adTitle.setText(nativeBannerAd.getAdvertiserName());
                                        adSocialContext.setText(nativeBannerAd.getAdSocialContext());
                                        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                                        List<View> clickableViews = new ArrayList<>();
                                        clickableViews.add(adTitle);
                                        clickableViews.add(nativeAdCallToAction);
                                        // Only the title and the call-to-action button are
                                        // registered as clickable; the icon view is passed
                                        // separately as the ad's icon.
                                        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
                                   }

                                   public void onError(Ad ad, AdError adError) {
                                   }

                                   public void onAdClicked(Ad ad) {
                                   }

                                   public void onLoggingImpression(Ad ad) {
                                   }

                                   public void onMediaDownloaded(Ad ad) {
                                   }
                              });
                              nativeBannerAd.loadAd();
                         }
                    }
               }
          }

          active = true;
          recyclerView = findViewById(R.id.rv_folders);
          context = this;
          // Reads the shared static list as it stands now; if the loading task later assigns a new
          // list to that field, this adapter keeps the old one.
          folders = Sax_Player_MainActivity.folders;
          adapter = new FolderAdapter(context, folders);
          LinearLayoutManager gLayoutManager = new LinearLayoutManager(this);
          gLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
          recyclerView.setLayoutManager(gLayoutManager);
          // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
          // relaying out the list container on updates.
          recyclerView.setHasFixedSize(true);
          recyclerView.setAdapter(adapter);
          recyclerView.setNestedScrollingEnabled(true);
          // Registers this activity as an item touch listener; because onInterceptTouchEvent
          // returns false, touches still reach the item views.
          recyclerView.addOnItemTouchListener(this);
     }

     @Override
     public void onDestroy() {
          super.onDestroy();
          // The null check covers the AdMob path and the no-ad path, where nativeBannerAd is never
          // created.
          if (nativeBannerAd != null) nativeBannerAd.destroy();
     }

     public void onPause() {
          super.onPause();
          active = false;
     }

     @Override
     public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
          // Returning false never claims the gesture, so onTouchEvent below is not invoked and
          // events go on to the child views.
          return false;
     }

     @Override
     public void onTouchEvent(RecyclerView rv, MotionEvent e) {

     }

     @Override
     public void onRequestDisallowInterceptTouchEvent(boolean disallow) {

     }
}
