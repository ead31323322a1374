/*
 * Shows VideoItem rows in a RecyclerView and opens Player_VideoPlayerActivity with the whole list
 * and the chosen index. Each bind sets the row text, loads the thumbnail with Glide, and wires a
 * click plus a long-press menu to play, delete or show details. When
 * Driving_Main_Application.splashConfigs is non-empty, creating a holder also builds and loads an
 * interstitial ad into the shared interstitialAd field. A click shows that ad when it is loaded,
 * and the player then starts from the ad's dismiss callback using the saved position field.
 * Otherwise the click starts the player at once.
 */
package com.lorlatra.fullvideohdplayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lorlatra.fullvideohdplayer.Main_Activity.Driving_Main_Application;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public final class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    private SparseBooleanArray             selectedPositions;
    public  Context                        context;
    public  VideoLoader                    loader;
    public  List<VideoItem> videos;
    /**
     * Shared by all rows and replaced each time createHolder runs, so clicks show the most
     * recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Index of the last clicked row, read by onInterstitialDismissed to open the same video after
     * the ad closes.
     */
    int position=0;
	public VideoListAdapter(Context c, List<VideoItem> videos) {
		super();
		selectedPositions = new SparseBooleanArray();
        this.context = c;
        this.videos = videos;
        this.loader = new VideoLoader(context);
    }

    @Override
    public final int getItemCount() {
        return videos.size();
    }

    @Override
    public final VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @Override
    public final void onViewRecycled(VideoListAdapter.VideoViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public final void onBindViewHolder(VideoViewHolder holder, final int position) {
        final VideoItem       item  = videos.get(position);
        // Bind all the data
        holder.titleView.setText(item.title);
        holder.durationView.setText(item.durationText);
        holder.resolutionView.setText(item.resolution);
        // Groups the file path, its file Uri and the target ImageView; the delete dialog later
        // reads the uri to find the file.
        ThumbnailRequest thumbItem   = new ThumbnailRequest();
        thumbItem.uri = Uri.fromFile(new File(item.path));
        thumbItem.thumb = holder.thumbView;
        thumbItem.path = item.path;
        Glide.with(context).load(thumbItem.path).into(thumbItem.thumb);
         holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
            	

                // Open video player on click
            	VideoListAdapter.this.position=position;
             // With ad config present, a loaded ad is shown and the player starts on dismissal; an
             // absent or unloaded ad falls through to starting the player at once.
             if(Driving_Main_Application.splashConfigs!=null && Driving_Main_Application.splashConfigs.size()>0){
          	   

      	  if(interstitialAd!=null&& interstitialAd.isAdLoaded()){
      		  
      		  interstitialAd.show();
      	  }
      	  else{
      		  
      		
            	  // "index" is the row and "list" is the whole list cast to Serializable;
            	  // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
            	  Intent i = new Intent(context, Player_VideoPlayerActivity.class);
      	    	  i.putExtra("index", position);
      	    	  i.putExtra("list", (Serializable) videos);
      	    	  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      	  
      	    	  context.startActivity(i);
      	    	  }
            	}
            	  
         else{
        	 
        	  Intent i = new Intent(context, Player_VideoPlayerActivity.class);
     	    	  i.putExtra("index", position);
     	    	  i.putExtra("list", (Serializable) videos);
     	    	  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     	  
     	    	  context.startActivity(i);   
            	 
         }
            	 
            	

            }
        });
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(final View view) {

                // A long press opens a popup inflated from R.menu.popup, centred horizontally on
                // the row.
                PopupMenu popup = new PopupMenu(context,view);

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup, popup.getMenu());
                popup.setGravity(Gravity.CENTER_HORIZONTAL);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @SuppressLint("ResourceType")
					@Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Item two deletes, one plays and three shows details; each branch is
                        // checked independently.
                        if(menuItem.getItemId()==R.id.two) {

                            new AlertDialog.Builder(context)
                                    .setTitle("Delete Video?")
                                    .setMessage("Do you really want to delete " + item.title)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Deletes the file at the row's path, then asks the
                                            // media scanner to rescan that path so the store drops
                                            // the entry; a file that stays keeps its row.
                                            File file = new File(thumbItem.uri.getPath());
                                            if (!file.delete()) {
                                                Toast.makeText(context, "Could not delete " + item.title, Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            loader.appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                            // position is the index captured at bind time, so
                                            // notifyDataSetChanged rebinds every row to refresh
                                            // the indices that the later rows' listeners hold.
                                            videos.remove(position);
                                            notifyDataSetChanged();
                                        }})
                                    .setNegativeButton(android.R.string.no, null).show();
                        }
                        if(menuItem.getItemId()==R.id.one){

                            Intent i = new Intent(context, Player_VideoPlayerActivity.class);
                            i.putExtra("index", position);
                            i.putExtra("list", (Serializable) videos);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Open videos player
                            context.startActivity(i);


                        }

                        if(menuItem.getItemId()==R.id.three){
                            // Shows the title, duration text, resolution and date text that
                            // VideoLoader filled in.
                            new AlertDialog.Builder(context)
                                    .setTitle("Details")
                                    .setMessage("Name :  " + item.title + "\n\nLength : " + item.durationText + "\n"+"Resolution : "+item.resolution+"\n"+"Date Added : "+item.dateText)
                                    .show();
                        }

                        // false is returned whichever item was chosen.
                        return false;
                    }
                });
                popup.show();
                return true;
            }
        });
        // A holder starts at most one ThumbnailTask, on its first bind; recycled holders keep
        // theirs, and the visible thumbnail comes from Glide above.
        if (holder.thumbTask == null) {
            holder.thumbTask = new VideoListAdapter.ThumbnailTask();
            holder.thumbTask.execute(thumbItem);
        }
    }

    /**
     * Inflates video_item without attaching it, leaving RecyclerView to add the view itself.
     */
    private VideoListAdapter.VideoViewHolder createHolder(ViewGroup parent) {
        View
                view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);

        VideoListAdapter.VideoViewHolder holder = new VideoListAdapter.VideoViewHolder(view);
        if(Driving_Main_Application.splashConfigs!=null&& Driving_Main_Application.splashConfigs
				  .size()>0){
		// Uses the fbInter2 placement id from the first splash config.
		interstitialAd = new InterstitialAd(context,
				Driving_Main_Application.splashConfigs.get(0).fbInter2);
        // If setting the listener or loading throws, the exception is dropped and the holder is
        // still returned, so clicks take the direct player path.
        try {
			interstitialAd.setAdListener(new InterstitialAdListener() {

				@Override
				public void onInterstitialDisplayed(Ad ad) {

				}

				@Override
				public void onInterstitialDismissed(Ad ad) {

	                // Starts the player for the row saved in position, then reloads the ad so the
	                // next click can show it.
	                Intent i = new Intent(context, Player_VideoPlayerActivity.class);
	                i.putExtra("index", position);
	                i.putExtra("list", (Serializable) videos);
	                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                // Open videos player
	                context.startActivity(i);

					interstitialAd.loadAd();
				}

				@Override
				public void onError(Ad ad, AdError adError) {

				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {

				}

			});

			interstitialAd.loadAd();
		}catch (Exception e) {
			
		}
		
        }
        
        return holder;
    }

    /**
     * Caches the row's views so binding avoids repeated findViewById lookups.
     */
    static final class VideoViewHolder extends RecyclerView.ViewHolder {
        CardView                card;
        RelativeLayout                itemLayout;
        TextView                 titleView;
        TextView                 durationView;
        TextView                   resolutionView;
        ImageView                 thumbView;
        VideoListAdapter.ThumbnailTask thumbTask;

        VideoViewHolder(View view) {
            super(view);

            card = view.findViewById(R.id.video_item);
            itemLayout = view.findViewById(R.id.video_item_layout);
            titleView = view.findViewById(R.id.tv_title);
            durationView = view.findViewById(R.id.tv_duration);
            resolutionView = view.findViewById(R.id.tv_resolution);
            thumbView = view.findViewById(R.id.iv_video_thumb);
        }
    }

    final class ThumbnailTask extends AsyncTask<ThumbnailRequest, Void, ThumbnailRequest> {

        @Override
        public final void onPreExecute() {

        }

        @Override
        public final ThumbnailRequest doInBackground(ThumbnailRequest... requests) {
            // Hands the request back unchanged, so onPostExecute on the main thread receives the
            // same object.
            return requests[0];
        }

        @Override
        public final void onPostExecute(ThumbnailRequest v) {

            // Does nothing once the task is cancelled.
            if (!isCancelled()) {

                try {

                    Uri.fromFile(new File(v.path));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    final class ThumbnailRequest {
        ImageView thumb;
        String path;
        Uri       uri;
    }
}
