/*
 * Robolectric tests of the video player. One test is a full run from the library's row tap through
 * play, next, pause and exit, and another covers the controller icons, seek bar and swipes on a
 * live player. Two more test the gesture listener's thresholds on their own and the surface sizing
 * for portrait and landscape videos. openPlayer builds the state the live tests share: two video
 * files registered with ShadowMediaPlayer as 65 s long, the library activity, a click on its first
 * row, and a surface created by hand. Idling the main looper then runs the player's posted work,
 * such as control fades and seeks.
 */
package com.lorlatra.fullvideohdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppRun {

    /** Opens the player as the library's row tap does, with the device's media and surface. */
    private static Player_VideoPlayerActivity openPlayer() throws Exception {
        for (String name : new String[]{"Movies/first.mp4", "Movies/second.mp4"}) {
            File file = addVideo(name, 100);
            // Gives the shadow player a 65000 ms duration with no preparation delay for each
            // file's data source; the seek bar maximum checked later comes from it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(65000, 0));
        }
        // The library activity runs for real, so its own scan and adapter produce the rows tapped
        // below.
        Sax_Player_MainActivity library = Robolectric.buildActivity(Sax_Player_MainActivity.class).setup().get();
        RecyclerView list = library.findViewById(R.id.rv_videos);
        // The adapter only appears after the library has loaded, so the wait covers both it and
        // the two laid-out rows.
        until(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // Clicking the row's item layout starts the player for the first video, as a user's tap
        // would.
        list.getChildAt(0).findViewById(R.id.video_item_layout).performClick();
        Player_VideoPlayerActivity player = open(nextStarted());
        // Robolectric creates no real surface, so each callback registered on the fake holder is
        // told surfaceCreated by hand; the looper is then idled to run what the player posts in
        // response.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) player.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void playerPlaysStepsPausesAndExits() throws Exception {
        Player_VideoPlayerActivity player = openPlayer();
        assertTrue(player.mediaPlayer.isPlaying());
        // The hidden loading view shows preparation finished, and the title is the file name
        // without its extension.
        assertEquals(View.GONE, player.findViewById(R.id.loading).getVisibility());
        TextView title = player.findViewById(R.id.tv_video_title);
        assertEquals("first", title.getText().toString());

        // The controls show once laid out, fade out a few seconds later and come back on a touch.
        View controls = (View) title.getParent().getParent();
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Four seconds of looper time is enough to run the delayed hide the player posts for its
        // controls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, controls.getVisibility());
        // The touch goes to the surface view, whose listener brings the controls back.
        player.surfaceView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        assertEquals(View.VISIBLE, controls.getVisibility());

        player.findViewById(R.id.btn_next).performClick();
        assertEquals("second", title.getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());
        // A second next, on the last of the two videos, shows a toast instead of moving on.
        player.findViewById(R.id.btn_next).performClick();
        assertEquals("this is the last video", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.iv_play_pause).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.iv_play_pause).performClick();
        assertTrue(player.mediaPlayer.isPlaying());

        player.findViewById(R.id.iv_exit).performClick();
        assertTrue(player.isFinishing());
    }

    /**
     * Uses the shadow's record of the resource a drawable was created from, so icons are compared
     * by resource id.
     */
    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both now, with meta state 0; only action and position
        // differ between the events the tests build.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void controllerIconsSeekBarAndSwipes() throws Exception {
        Player_VideoPlayerActivity player = openPlayer();
        // Idles one second so the player's start-up work has run before icons are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.ic_media_pause, icon(player, R.id.iv_play_pause));
        assertEquals(R.drawable.ic_media_fullscreen_stretch, icon(player, R.id.iv_full_screen));
        player.findViewById(R.id.iv_play_pause).performClick();
        assertEquals(R.drawable.ic_media_play, icon(player, R.id.iv_play_pause));
        player.findViewById(R.id.iv_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(R.drawable.ic_media_fullscreen_shrink, icon(player, R.id.iv_full_screen));

        SeekBar seekBar = player.findViewById(R.id.sb_progress);
        assertEquals(65000, seekBar.getMax());
        // fromUser true marks the change as a user drag, the case in which the player seeks; 30000
        // ms is shown as 30s.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30s", ((TextView) player.findViewById(R.id.tv_current_time)).getText().toString());
        assertEquals(30000, player.getCurrentPosition());

        // A drag to the right across the surface seeks forward by one step.
        View surface = player.findViewById(R.id.videoSurfaceContainer);
        // A move from x 100 to x 200 is a 100 px horizontal drag, and the seek lands at 31000,
        // 1000 ms past the 30000 set above.
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31000, player.getCurrentPosition());

        // Half the screen's height upwards: the right edge raises the music volume, the left edge
        // the window's brightness.
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // A rise from y 400 to 165 is 235 px, half the 470 px screen, so the volume should go up
        // by round(max / 2); e.g. max 15 and volume 5 give 5 + 8 = 13.
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 400));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 165));
        // Guards the expectation: were the start volume plus half over the max, the clamped value
        // would not equal the sum.
        assertTrue(volume + Math.round(max / 2f) <= max);
        assertEquals(volume + Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The same rise at x 30, inside the left edge zone, changes the window's brightness
        // instead, bringing it to full.
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 30, 400));
        surface.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 165));
        assertEquals(1f, player.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    /** Records what the gesture listener reports. */
    private static final class Gestures implements GestureListener {
        /**
         * Each callback is kept as a string, so one list comparison checks both order and values.
         */
        final List<String> seen = new ArrayList<>();

        public void onHorizontalSwipe(boolean seekForward) { seen.add("seek " + seekForward); }
        public void onVerticalSwipe(float percent, int direction) { seen.add("vertical " + direction + " " + percent); }
        public void onSingleTap() { seen.add("tap"); }
    }

    @Test
    public void gestureThresholdsAndEdgeZones() {
        Gestures gestures = new Gestures();
        PlayerGestureListener listener = new PlayerGestureListener(app(), gestures);
        // The screen is 320 x 470 px: the edge zones are x < 64 and x > 256.
        listener.onScroll(touch(MotionEvent.ACTION_DOWN, 160, 200), touch(MotionEvent.ACTION_MOVE, 261, 210), 0, 0);
        listener.onScroll(touch(MotionEvent.ACTION_DOWN, 160, 200), touch(MotionEvent.ACTION_MOVE, 99, 210), 0, 0);
        listener.onScroll(touch(MotionEvent.ACTION_DOWN, 160, 200), touch(MotionEvent.ACTION_MOVE, 220, 200), 0, 0);
        // A 94 px rise at the left edge is 94 / 470 = 0.2 of the height, given as direction 1 with
        // a positive percent; the same fall at the right edge gives direction 2 and -0.2.
        listener.onScroll(touch(MotionEvent.ACTION_DOWN, 30, 300), touch(MotionEvent.ACTION_MOVE, 30, 206), 0, 0);
        listener.onScroll(touch(MotionEvent.ACTION_DOWN, 300, 200), touch(MotionEvent.ACTION_MOVE, 300, 294), 0, 0);
        // A long rise in the middle band and a 50 px rise at the left edge report nothing: the
        // first is outside both edge zones, the second below the vertical threshold.
        listener.onScroll(touch(MotionEvent.ACTION_DOWN, 160, 300), touch(MotionEvent.ACTION_MOVE, 160, 100), 0, 0);
        listener.onScroll(touch(MotionEvent.ACTION_DOWN, 30, 300), touch(MotionEvent.ACTION_MOVE, 30, 250), 0, 0);
        listener.onSingleTapUp(touch(MotionEvent.ACTION_UP, 160, 200));
        assertEquals(List.of("seek true", "seek false", "vertical 1 0.2", "vertical 2 -0.2", "tap"), gestures.seen);
    }

    @Test
    public void surfaceSizesForPortraitAndLandscapeVideos() {
        // A plain activity hosts the view so it has layout params; the 1 x 1 values are then
        // overwritten by setVideoSize.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResizeSurfaceView surface = new ResizeSurfaceView(activity);
        activity.setContentView(surface, new FrameLayout.LayoutParams(1, 1));
        // Portrait 320 x 470 with a 16:9 video fills the width: height = 320 * 720 / 1280 = 180.
        surface.setVideoSize(320, 470, 1280, 720);
        assertEquals(List.of(320, 180), size(surface));
        // A 9:16 video is bound by height: width = 470 * 720 / 1280 = 264.375, cut to 264.
        surface.setVideoSize(320, 470, 720, 1280);
        assertEquals(List.of(264, 470), size(surface));

        // Switches the configuration to landscape for the rest of the test, the case the next
        // three sizes cover.
        RuntimeEnvironment.setQualifiers("+land");
        // Landscape 470 x 320 with a 16:9 video fills the width: height = 470 * 720 / 1280 = 264.
        surface.setVideoSize(470, 320, 1280, 720);
        assertEquals(List.of(470, 264), size(surface));
        // A smaller 320 x 180 video of the same ratio is scaled up to the same 470 x 264 rather
        // than kept at its own size.
        surface.setVideoSize(470, 320, 320, 180);
        assertEquals(List.of(470, 264), size(surface));
        // A portrait video in landscape fills the height: width = 320 * 720 / 1280 = 180.
        surface.setVideoSize(470, 320, 720, 1280);
        assertEquals(List.of(180, 320), size(surface));
    }

    private static List<Integer> size(View view) {
        // Reads the sizes setVideoSize put into the layout params, with no layout pass needed.
        return List.of(view.getLayoutParams().width, view.getLayoutParams().height);
    }
}
