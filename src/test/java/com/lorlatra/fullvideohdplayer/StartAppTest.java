/*
 * One end-to-end run that follows each screen's own intents: the package manager's launch intent,
 * the intent the splash starts, then the one the start screen's videos button starts. Each step
 * waits for that screen's asynchronous content before printing it, and the library is finally
 * drawn with native graphics into a bitmap.
 */
package com.lorlatra.fullvideohdplayer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatra.fullvideohdplayer.Main_Activity.Driving_MainActivity;
import com.lorlatra.fullvideohdplayer.Main_Activity.Driving_Splash_Screen;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: from the manifest's launcher through the splash and the start screen to the
 * video library. It prints what each screen shows and writes target/library.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppRun {

    @Test
    public void launcherReachesTheVideoLibrary() throws Exception {
        // The sample videos are added first, so the library's scan finds the three rows checked
        // below, the first titled beach.
        addSampleVideos();
        // Uses the manifest's launcher entry, so the test fails if the launcher activity is not
        // the splash.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = open(launch);
        assertEquals(Driving_Splash_Screen.class, splash.getClass());
        print("Splash", splash);

        Activity start = open(awaitStarted());
        assertEquals(Driving_MainActivity.class, start.getClass());
        ViewGroup apps = start.findViewById(R.id.ll_apps);
        until(() -> apps.getChildCount() > 0);
        print("Start screen", start);

        start.findViewById(R.id.btn_videos).performClick();
        Activity library = open(nextStarted());
        RecyclerView list = library.findViewById(R.id.rv_videos);
        until(() -> list.getAdapter() != null && list.getChildCount() == 3);
        print("Video library", library);
        assertEquals("beach", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        View screen = library.getWindow().getDecorView();
        // Draws the decor view at its laid-out size; the NATIVE graphics mode is what makes the
        // bitmap hold real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there or
        // the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/library.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/library.png");
    }

    private static void print(String screen, Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("== " + screen + " (" + activity.getClass().getSimpleName() + "):" + text);
    }

    private static void collect(View view, StringBuilder text) {
        // A view that is not visible is skipped with all its children; only non-empty TextView
        // text is recorded, depth first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
