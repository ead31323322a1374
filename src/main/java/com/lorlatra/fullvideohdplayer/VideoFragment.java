/*
 * Activity that lists videos in a vertical RecyclerView and, depending on remote ad settings,
 * shows a banner ad. onCreate reads the launching intent: key "folder" loads the videos directly
 * inside folder_path from MediaStore through getFromDeviceByFolder, while any other key reuses the
 * shared list from Sax_Player_MainActivity. It then sets up either an AdMob banner or a native
 * banner ad, builds a VideoListAdapter over the chosen list and attaches it to the RecyclerView.
 * The resumed flag is set at the end of onCreate and cleared in onPause, and onDestroy releases
 * the native banner ad.
 */
package com.lorlatra.fullvideohdplayer;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends AppCompatActivity implements ActionMode.Callback, RecyclerView.OnItemTouchListener {
    /**
     * Starts empty and is replaced in onCreate before the adapter is built, so the adapter sees
     * either the folder result or the shared list.
     */
    public List<VideoItem> videos = new ArrayList<>();
    private VideoListAdapter adapter;
    private VideoLoader loader;
    /**
     * Holds the native banner being loaded; onAdLoaded compares incoming ads against it to ignore
     * any other ad object.
     */
    NativeBannerAd bannerAd;
    NativeAdLayout adContainer;
    LinearLayout adView;
    private RecyclerView recyclerView;

    private Context context;
    /**
     * True from the end of onCreate until onPause.
     */
    private boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_fragment);

        // Created before the folder query because getFromDeviceByFolder uses its appContext and
        // projection.
        loader = new VideoLoader(this);
        Bundle b = getIntent().getExtras();
        // The intent must carry extras with a "key" string; if the extras or the key are missing,
        // a NullPointerException is thrown here.
        String key = b.getString("key");

        if (key.equals("folder")) {

            String path = b.getString("folder_path");
            String folder_name = b.getString("folder_name");
            setTitle(folder_name);
            videos = getFromDeviceByFolder(path);
            Log.d("foldersv", "size " + videos.size());


        } else {

            // Assigns the same list object, not a copy, so the adapter and Sax_Player_MainActivity
            // share it.
            videos = Sax_Player_MainActivity.videos;
            setTitle("All Videos");


        }


        // Ads are set up only when the config list has at least one entry and AdConfig.enabled is
        // true. Only the first entry's checkAd picks the network, and any value other than "admob"
        // or "fb" shows no ad.
        if (Driving_Main_Application.splashConfigs != null && Driving_Main_Application.splashConfigs.size() > 0) {
            if (AdConfig.enabled) {
                if (Driving_Main_Application.splashConfigs.get(0).checkAd.equals("admob")) {
                    // Any exception during AdMob setup is caught and ignored, so the list still
                    // loads without a banner.
                    try {
                        if (AdConfig.adMobEnabled) {
                            AdView mAdView = new AdView(getApplicationContext());
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mAdView.setAdUnitId(AdConfig.bannerId);
                            mAdView.setAdSize(AdSize.BANNER);
                            mAdView.loadAd(adRequest);
                            LinearLayout adContainer = findViewById(R.id.l_adview);
                            adContainer.addView(mAdView);
                        }
                    } catch (Exception e) {
                    }
                } else if (Driving_Main_Application.splashConfigs.get(0).checkAd.equals("fb")) {
                    // The placement id comes from the first config entry's nativeBanner2 field.
                    bannerAd = new NativeBannerAd(this, Driving_Main_Application.splashConfigs.get(0).nativeBanner2);
                    NativeAdListener nativeAdListener = new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Native banner ad failed to load
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Native banner ad is loaded and ready to be displayed
                            if (bannerAd == null || bannerAd != ad) {
                                // Drops a callback for any ad object other than the current
                                // bannerAd.
                                return;
                            }
                            // Inflate Native Banner Ad into Container
                            bannerAd.unregisterView();

                            // The unregisterView call above detaches earlier registrations before
                            // this fresh layout is inflated into native_banner_ad_container and
                            // registered again.
                            adContainer = findViewById(R.id.native_banner_ad_container);
                            LayoutInflater inflater = LayoutInflater.from(VideoFragment.this);
                            adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, adContainer, false);
                            adContainer.addView(adView);

                            // Add the AdChoices icon
                            RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                            // The AdChoices view is built for this ad and placed first in its
                            // container after any old children are removed.
                            AdOptionsView adOptionsView = new AdOptionsView(VideoFragment.this, bannerAd, adContainer);
                            adChoicesContainer.removeAllViews();
                            adChoicesContainer.addView(adOptionsView, 0);

                            // Create native UI using the ad metadata.
                            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                            AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
                            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                            // Set the Text.
                            nativeAdCallToAction.setText(bannerAd.getAdCallToAction());
                            // INVISIBLE rather than GONE keeps the button's space in the layout
                            // when the ad has no call to action.
                            nativeAdCallToAction.setVisibility(bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                            nativeAdTitle.setText(bannerAd.getAdvertiserName());
                            nativeAdSocialContext.setText(bannerAd.getAdSocialContext());
                            sponsoredLabel.setText(bannerAd.getSponsoredTranslation());

                            // Register the Title and CTA button to listen for clicks.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdTitle);
                            clickableViews.add(nativeAdCallToAction);
                            // Only the title and the call-to-action button are passed as clickable
                            // views; the icon view is registered as the ad's icon.
                            bannerAd.registerViewForInteraction(
                                adView,
                                nativeAdIconView,
                                clickableViews);
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Native banner ad clicked
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Native banner ad impression
                        }
                    };
                    // The listener is set before loadAd so that no load callback is missed.
                    bannerAd.setAdListener(nativeAdListener);

                    // Initiate a request to load an ad.
                    bannerAd.loadAd();
                }
            }
        }

        context = this;

        adapter = new VideoListAdapter(this, videos);
        recyclerView = findViewById(R.id.rv_videos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not change its own size, letting it skip full
        // relayouts.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);

        // Registers this activity as an item touch listener; its handlers pass every event through
        // untouched.
        recyclerView.addOnItemTouchListener(this);


        resumed = true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {

    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Returning false from onCreateActionMode cancels any action mode started with this
        // callback, so no contextual menu appears.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Never intercepts, so touches reach the rows and scrolling works as normal.
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {

    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the native banner ad's resources; bannerAd is null when the AdMob path was
        // taken or no ad was set up.
        if (bannerAd != null) bannerAd.destroy();
    }

    private List<VideoItem> getFromDeviceByFolder(String folderPath) {
        ArrayList<VideoItem> arrayList = new ArrayList<>();
        // The LIKE pattern folderPath + "%" matches every file whose path starts with folderPath.
        // Subfolders and sibling folders, such as "/Movies2" for "/Movies", come back too. Results
        // are newest first by date_added.
        Cursor query = loader.appContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, loader.projection, "_data Like ?", new String[]{folderPath + "%"}, "date_added DESC");
        // When VideoLoader.assertionsDisabled is true the null check is skipped; otherwise a null
        // cursor leads to the AssertionError below.
        if (VideoLoader.assertionsDisabled || query != null) {
            while (query.moveToNext()) {
                // Keeps only files whose parent directory equals folderPath, ignoring case:
                // "/Movies/a.mp4" passes for "/Movies", but "/Movies/Trips/b.mp4" does not.
                if (new File(query.getString(query.getColumnIndexOrThrow("_data"))).getParent().equalsIgnoreCase(folderPath)) {
                    VideoItem videoItem = new VideoItem();
                    videoItem.id = Long.parseLong(query.getString(query.getColumnIndexOrThrow("_id")));
                    videoItem.displayName = query.getString(query.getColumnIndexOrThrow("_display_name"));
                    videoItem.title = query.getString(query.getColumnIndexOrThrow("title"));
                    // date_added is in seconds, so it is scaled by 1000 to the milliseconds that
                    // formatDate expects.
                    videoItem.dateText = FormatUtils.formatDate(Long.parseLong(query.getString(query.getColumnIndexOrThrow("date_added"))) * 1000);
                    videoItem.durationText = FormatUtils.formatDuration(query.getString(query.getColumnIndexOrThrow("duration")));
                    videoItem.resolution = query.getString(query.getColumnIndexOrThrow("resolution"));
                    // Both the raw byte count and its formatted text come from the same _size
                    // column.
                    videoItem.sizeBytes = Long.parseLong(query.getString(query.getColumnIndexOrThrow("_size")));
                    videoItem.sizeText = FormatUtils.formatFileSize(Long.parseLong(query.getString(query.getColumnIndexOrThrow("_size"))));
                    videoItem.path = query.getString(query.getColumnIndexOrThrow("_data"));
                    videoItem.mimeType = query.getString(query.getColumnIndexOrThrow("mime_type"));
                    arrayList.add(videoItem);
                }
            }
            // The cursor is closed only after the loop finishes; the items keep MediaStore's
            // newest-first order.
            query.close();
            return arrayList;
        }
        throw new AssertionError();
    }


}
