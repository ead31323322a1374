/*
 * Plays one video from a list passed in the launching intent and lets VideoController step through
 * that list. onCreate reads the serialized list and start index, creates the MediaPlayer and the
 * controller, and sets the first data source. Playback starts only after the surface exists:
 * surfaceCreated binds the display and calls prepareAsync, and onPrepared hides the loading view
 * and starts the video. Size callbacks store the video dimensions and pass them to
 * ResizeSurfaceView. The controller drives playback through the ControllerListener methods; the
 * queries and commands such as pause, seekTo and start check for a null player, because
 * surfaceDestroyed and close release it and set the field to null.
 */
package com.lorlatra.fullvideohdplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Player_VideoPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener,
MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
 SurfaceHolder.Callback,VideoController.ControllerListener{

    /**
     * Created once in onCreate and set to null by releasePlayer; after that the null-checked
     * listener methods return 0 or false or do nothing.
     */
    MediaPlayer mediaPlayer;
    ResizeSurfaceView surfaceView;
    VideoController controller;
    private View container;
    private View loadingView;
    /**
     * Both stay 0 until the player reports a size, and both must be positive before any resize is
     * attempted.
     */
    private int videoWidth, videoHeight;
    private List<VideoItem> videoList = new ArrayList<VideoItem>();
    private int currentIndex;
    private VideoItem currentVideo;
    /**
     * completed is set by onCompletion and cleared whenever playback starts; the controller reads
     * it through isCompleted.
     */
    private boolean completed, hasStarted = false;

    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Skips resizing until the video size is known. Here the full display size serves as the
        // container, while onVideoSizeChanged uses the container view's current size.
        if (videoWidth > 0 && videoHeight > 0) {
            WindowManager windowManager=(WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics=new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            surfaceView.setVideoSize(displayMetrics.widthPixels, displayMetrics.heightPixels, videoWidth, videoHeight);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.e("Sax_Player_MainActivity","onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        // keep the screen on while the video plays
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        surfaceView = findViewById(R.id.videoSurface);
        container = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
        // The activity receives the surface lifecycle callbacks; the player cannot be given a
        // display before surfaceCreated.
        surfaceView.getHolder().addCallback(this);

        Bundle extras = getIntent().getExtras();
        // Expects the extras to hold a serialized List<VideoItem> under "list" and a valid
        // position under "index"; currentVideo is taken from that position.
        videoList = (List<VideoItem>) extras.getSerializable("list");
        currentIndex = extras.getInt("index");
        currentVideo = videoList.get(currentIndex);
        Log.d("videssize","size is "+videoList.size());
        Log.d("videspath","path is "+Uri.fromFile(new File(currentVideo.path)));
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch on the surface shows or hides the controls; returning false leaves
                // the event unconsumed by this listener.
                controller.toggleControls();
                return false;
            }
        });
        mediaPlayer = new MediaPlayer();
        // Registered before preparing, so the size reported during preparation reaches
        // onVideoSizeChanged.
        mediaPlayer.setOnVideoSizeChangedListener(this);

        // The activity is passed twice; it implements VideoController.ControllerListener, whose
        // methods below carry out the controller's commands.
        VideoController.ControllerBuilder controllerBuilder = new VideoController.ControllerBuilder(this, this);
        controllerBuilder.title = currentVideo.title;
        controllerBuilder.surfaceView = surfaceView;
        controllerBuilder.showTitle = true;
        controllerBuilder.showExitButton = true;
        controllerBuilder.showFullScreenButton = true;
        controllerBuilder.exitIcon = R.drawable.video_top_back;
        controllerBuilder.pauseIcon = R.drawable.ic_media_pause;
        controllerBuilder.playIcon = R.drawable.ic_media_play;
        controllerBuilder.shrinkIcon = R.drawable.ic_media_fullscreen_shrink;
        controllerBuilder.stretchIcon = R.drawable.ic_media_fullscreen_stretch;
        controllerBuilder.surfaceContainer = findViewById(R.id.videoSurfaceContainer);
        controller = new VideoController(controllerBuilder);

        try {
            // Only the source and listeners are set here; preparing waits for surfaceCreated. If
            // setDataSource throws, the exception is printed and the player stays idle, so
            // prepareAsync fails there and the activity shows a toast and finishes.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setDataSource(this, Uri.fromFile(new File(currentVideo.path)));
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

     public void onPause() {
          super.onPause();
          // Leaving the foreground always finishes the activity, so playback does not resume when
          // the user returns.
          finish();
     }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Swaps the loading indicator for the surface before starting, and resets completed so a
        // replay is not reported as finished.
        loadingView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        mediaPlayer.start();
        completed = false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Reads the dimensions from the player rather than from the callback arguments and stores
        // them for onConfigurationChanged; the surface is then fitted to the container view's
        // current size.
        videoHeight = mediaPlayer.getVideoHeight();
        videoWidth = mediaPlayer.getVideoWidth();
        if (videoHeight > 0 && videoWidth > 0) {
            surfaceView.setVideoSize(container.getWidth(), container.getHeight(), this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // The display must be bound before preparing. prepareAsync returns at once and
            // onPrepared starts playback when the player is ready. Any exception here, such as one
            // from a player left idle by a bad source, ends the activity with a toast.
            this.mediaPlayer.setDisplay(surfaceHolder);
            this.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Toast.makeText(this, "this video can't be played", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the player when the surface goes away; the field becomes null, so later
        // controller calls are ignored.
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // reset returns the player to idle before release; nulling the field makes a second
            // call, such as close after surfaceDestroyed, do nothing.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null)
            return mediaPlayer.getCurrentPosition();
        return 0;
    }

    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(pos);
    }
    @Override
    public int getDuration() {
        if (mediaPlayer != null)
            return mediaPlayer.getDuration();
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null)
            return mediaPlayer.isPlaying();
        return false;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }


    @Override
    public void pause() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }
    @Override
    public void previous() {
        // Moves back only when an earlier item exists; at index 0 it shows a toast and leaves
        // playback as it is.
        if (currentIndex - 1 >= 0) {
            currentIndex--;
            // currentVideo is updated before the player is reset, so the new path and title are
            // used below.
            loadCurrentVideo();
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(Player_VideoPlayerActivity.this, Uri.fromFile(new File(currentVideo.path)));
                controller.setmVideoTitle(currentVideo.title);
                // Unlike the first video, which uses prepareAsync, switching prepares
                // synchronously on this thread and starts right after. An IOException is only
                // printed, leaving the player without a started source.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "this is the first video", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void next() {
        // Example: with 3 videos and currentIndex 2, the test 3 < 3 fails, so the toast is shown
        // instead of advancing.
        if (currentIndex + 1 < videoList.size()) {
            currentIndex++;
            loadCurrentVideo();
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(Player_VideoPlayerActivity.this, Uri.fromFile(new File(currentVideo.path)));
                controller.setmVideoTitle(currentVideo.title);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "this is the last video", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadCurrentVideo() {
        currentVideo = videoList.get(currentIndex);
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            completed = false;
        }
    }

    @Override
    public boolean isFullScreen() {
        // Full screen means the requested orientation is landscape; this reflects what the
        // activity asked for, not the device's actual rotation.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public void toggleFullScreen() {
        // Each call flips the requested orientation between portrait and landscape.
        setRequestedOrientation(isFullScreen() ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void close() {
        // Releases the player before finishing, so the later surfaceDestroyed finds the field
        // already null.
        releasePlayer();
        finish();
    }


}
