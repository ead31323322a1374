/*
 * Lays playback controls over the surface container and routes taps, seek-bar drags and surface
 * gestures to a ControllerListener. show() makes the controls opaque and visible, refreshes times
 * and icons once a second through the updater, and schedules the hider. hide() cancels both and
 * fades the view, setting it GONE only if no show() came in meanwhile. Each touch on the container
 * goes to a GestureDetector built on PlayerGestureListener, which calls back into the swipe
 * methods here. Every ACTION_DOWN first records brightness and volume, so a vertical swipe sets an
 * absolute level measured from where the drag began.
 */
package com.lorlatra.fullvideohdplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The player's controls over the video surface: exit and title on top; play/pause, previous,
 * next, times, seek bar and full screen below. They drive the ControllerListener, follow the
 * surface's gestures and fade out a few seconds after they show.
 */
public final class VideoController implements GestureListener {

    /**
     * Everything the controller reads or drives; positions and durations are in milliseconds, as
     * the seek bar uses them directly as progress and max and FormatUtils turns them into time
     * text.
     */
    public interface ControllerListener {
        int getCurrentPosition();

        void seekTo(int pos);

        int getDuration();

        boolean isPlaying();

        boolean isCompleted();

        void pause();

        void previous();

        void next();

        void start();

        boolean isFullScreen();

        void toggleFullScreen();

        void close();
    }

    /**
     * The constructor reads these fields as they stand, so surfaceContainer must be set before
     * building: the controls are inflated into it and its touch listener is replaced. The icon
     * fields are drawable resource ids.
     */
    public static final class ControllerBuilder {
        final Activity context;
        final ControllerListener listener;
        String title;
        SurfaceView surfaceView;
        FrameLayout surfaceContainer;
        boolean showTitle, showExitButton, showFullScreenButton;
        int exitIcon, pauseIcon, playIcon, shrinkIcon, stretchIcon;

        public ControllerBuilder(Activity context, ControllerListener listener) {
            this.context = context;
            this.listener = listener;
        }
    }

    /**
     * Milliseconds the controls stay up after the last show() before the hider runs.
     */
    static final int HIDE_DELAY = 3000;
    /**
     * Milliseconds moved by one horizontal swipe.
     */
    static final int SEEK_STEP = 1000;

    private final ControllerBuilder builder;
    private final ControllerListener listener;
    private final View controls;
    private final ViewAnimationHelper fader;
    private final TextView titleView, currentTime, endTime;
    private final ImageButton playPause, fullScreen;
    private final SeekBar seekBar;
    /**
     * Bound to the main looper, so the updater and hider touch the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showing;
    /**
     * Values captured at ACTION_DOWN; onVerticalSwipe adds the swipe's offset to these rather than
     * to the current level, so repeated move events do not compound.
     */
    private float swipeStartBrightness;
    private int swipeStartVolume;

    /**
     * Refreshes the progress right away, then reposts itself every second until hide() clears
     * showing or removes it.
     */
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (showing) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public VideoController(ControllerBuilder builder) {
        this.builder = builder;
        this.listener = builder.listener;
        // Inflated without attaching so the layout params come from the container, then added by
        // hand.
        controls = LayoutInflater.from(builder.context).inflate(R.layout.video_controller, builder.surfaceContainer, false);
        builder.surfaceContainer.addView(controls);
        titleView = controls.findViewById(R.id.tv_video_title);
        currentTime = controls.findViewById(R.id.tv_current_time);
        endTime = controls.findViewById(R.id.tv_end_time);
        playPause = controls.findViewById(R.id.iv_play_pause);
        fullScreen = controls.findViewById(R.id.iv_full_screen);
        seekBar = controls.findViewById(R.id.sb_progress);
        ImageButton exit = controls.findViewById(R.id.iv_exit);

        setmVideoTitle(builder.title);
        titleView.setVisibility(builder.showTitle ? View.VISIBLE : View.GONE);
        exit.setVisibility(builder.showExitButton ? View.VISIBLE : View.GONE);
        fullScreen.setVisibility(builder.showFullScreenButton ? View.VISIBLE : View.GONE);
        exit.setImageResource(builder.exitIcon);
        // Sets the play/pause and full-screen icons from the listener's state before the first
        // refresh.
        updateIcons();

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.close();
            }
        });
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener.isPlaying()) {
                    listener.pause();
                } else {
                    listener.start();
                }
                // show() both restarts the hide timer and, through the updater, swaps the
                // play/pause icon to match the new state.
                show();
            }
        });
        controls.findViewById(R.id.btn_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.previous();
                show();
            }
        });
        controls.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.next();
                show();
            }
        });
        fullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toggleFullScreen();
                show();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user seek; the updater's own setProgress calls also land here
                // and must not seek.
                if (fromUser) {
                    listener.seekTo(progress);
                    currentTime.setText(FormatUtils.formatDuration(String.valueOf(progress)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Keeps the controls up for the whole drag; onStopTrackingTouch restarts the timer
                // through show().
                handler.removeCallbacks(hider);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                show();
            }
        });

        final GestureDetector detector = new GestureDetector(builder.context, new PlayerGestureListener(builder.context, this));
        builder.surfaceContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new gesture starts with ACTION_DOWN, so that is the moment to record the
                // levels the swipe will be measured from.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    swipeStartBrightness = brightness();
                    swipeStartVolume = audio().getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                detector.onTouchEvent(event);
                // Consuming every event is what makes the container receive the move and up events
                // that the detector needs to recognise swipes.
                return true;
            }
        });

        // The controls show themselves once laid out, and fade out a few seconds later.
        fader = ViewAnimationHelper.of(controls);
        controls.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(fader, new ViewAnimationHelper.Callbacks.PreDrawCallback() {
            @Override
            public void onReady(ViewAnimationHelper helper) {
                show();
            }
        }));
    }

    public void setmVideoTitle(String title) {
        titleView.setText(title);
    }

    public void toggleControls() {
        if (showing) {
            hide();
        } else {
            show();
        }
    }

    void show() {
        showing = true;
        // Stops any fade that hide() started, so it cannot finish over the re-shown controls.
        controls.animate().cancel();
        fader.setAlpha(1f);
        controls.setVisibility(View.VISIBLE);
        // Removing first keeps a single chain of updates, since run() reposts itself while
        // showing.
        handler.removeCallbacks(updater);
        updater.run();
        // Each show() pushes the fade back a full HIDE_DELAY from now.
        handler.removeCallbacks(hider);
        handler.postDelayed(hider, HIDE_DELAY);
    }

    void hide() {
        showing = false;
        handler.removeCallbacks(hider);
        handler.removeCallbacks(updater);
        ViewAnimationHelper.ViewAnimBuilder fade = fader.animate().withDefaultDuration().setInitialAlpha(1f);
        fade.endAction = new ViewAnimationHelper.Callbacks.EndCallback() {
            @Override
            public void onEnd() {
                // A show() during the fade sets showing back to true, and then the view stays
                // visible.
                if (!showing) {
                    controls.setVisibility(View.GONE);
                }
            }
        };
    }

    void updateProgress() {
        int position = listener.getCurrentPosition();
        int duration = listener.getDuration();
        // The seek bar works in milliseconds: for a 65000 ms video at 30000 ms, max is 65000 and
        // progress is 30000, and the times read as formatted by FormatUtils (65000 becomes
        // "01:05").
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        currentTime.setText(FormatUtils.formatDuration(String.valueOf(position)));
        endTime.setText(FormatUtils.formatDuration(String.valueOf(duration)));
        updateIcons();
    }

    void updateIcons() {
        // The pause icon shows only while playing and not completed; in any other state the play
        // icon shows.
        playPause.setImageResource(listener.isPlaying() && !listener.isCompleted() ? builder.pauseIcon : builder.playIcon);
        fullScreen.setImageResource(listener.isFullScreen() ? builder.shrinkIcon : builder.stretchIcon);
    }

    @Override
    public void onHorizontalSwipe(boolean seekForward) {
        // The target is clamped to the video: at 500 ms a backward swipe gives -500, seeking to 0;
        // at 64500 ms of 65000 a forward swipe gives 65500, seeking to 65000.
        int target = listener.getCurrentPosition() + (seekForward ? SEEK_STEP : -SEEK_STEP);
        listener.seekTo(Math.max(0, Math.min(target, listener.getDuration())));
        show();
    }

    @Override
    public void onVerticalSwipe(float percent, int direction) {
        // Direction 1 is the left edge (brightness), direction 2 the right edge (volume); any
        // other value does nothing.
        if (direction == 1) {
            WindowManager.LayoutParams attributes = builder.context.getWindow().getAttributes();
            // Brightness is the start level plus the drag fraction, clamped to 0.01..1: starting
            // at 0.5, dragging up 0.3 of the screen gives 0.8.
            attributes.screenBrightness = Math.max(0.01f, Math.min(1f, swipeStartBrightness + percent));
            builder.context.getWindow().setAttributes(attributes);
        } else if (direction == 2) {
            int max = audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The drag fraction is scaled by the stream's maximum: with max 15, start 7 and a 0.2
            // drag, round(3.0) adds 3 for volume 10, clamped to 0..max. Flags 0 asks for no volume
            // UI.
            int volume = Math.max(0, Math.min(max, swipeStartVolume + Math.round(percent * max)));
            audio().setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    /**
     * The player already toggles the controls when the surface is touched.
     */
    @Override
    public void onSingleTap() {
    }

    private float brightness() {
        float brightness = builder.context.getWindow().getAttributes().screenBrightness;
        // A negative screenBrightness means the window follows the system setting, whose level is
        // not read here, so swipes start from the middle, 0.5.
        return brightness < 0 ? 0.5f : brightness;
    }

    private AudioManager audio() {
        // Fetched on every call from the activity that the builder holds.
        return (AudioManager) builder.context.getSystemService(Context.AUDIO_SERVICE);
    }
}
