/*
 * Drives the video library through Robolectric against the media store rows and served ad data
 * that AppRun provides. Activities are built on the main thread, and until() runs the looper and
 * background work until the video list has loaded. The tests cover listing, folder grouping, the
 * drawer, the banner path that the served data selects, and the delete and details entries of a
 * row's popup menu.
 */
package com.lorlatra.fullvideohdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.lorlatra.fullvideohdplayer.Main_Activity.AdConfig;
import com.lorlatra.fullvideohdplayer.Main_Activity.Driving_MainActivity;
import com.lorlatra.fullvideohdplayer.Main_Activity.Driving_Splash_Screen;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppRun {

    /**
     * Waits for the loaded list to hold exactly the given number of videos, since the list loads
     * in the background after setup.
     */
    private static Sax_Player_MainActivity openLibrary(int videos) throws Exception {
        Sax_Player_MainActivity library = Robolectric.buildActivity(Sax_Player_MainActivity.class).setup().get();
        RecyclerView list = library.findViewById(R.id.rv_videos);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == videos);
        return library;
    }

    /**
     * Reads only the rows that are attached to the RecyclerView, which is every row for the few
     * videos used here.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /** Runs the splash and the application's load, which fill the ad configs. */
    private static void loadAdConfigs() throws Exception {
        Robolectric.buildActivity(Driving_Splash_Screen.class).setup();
        // The splash starting its next screen marks its end; the ad configs come from the
        // application's load, which may finish later.
        awaitStarted();
        until(() -> AdConfig.enabled);
    }

    /** Long-presses a row and picks an item of its popup menu. */
    private static void popup(RecyclerView list, int row, int item) {
        // The long press opens a popup menu in a window of its own, so the newest window view is
        // searched for the menu's ListView; item 1 is the delete entry and item 2 the details
        // entry, as the tests below use them.
        list.getChildAt(row).findViewById(R.id.video_item_layout).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView menu = findList(windows.get(windows.size() - 1));
        menu.performItemClick(menu.getChildAt(item), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void libraryListsVideosAndDrawerOpensScreens() throws Exception {
        addSampleVideos();
        Sax_Player_MainActivity library = Robolectric.buildActivity(Sax_Player_MainActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = library.findViewById(R.id.rv_videos);
        until(() -> list.getAdapter() != null && list.getChildCount() == 3);
        // The store returns city, beach, dog; the library shows the titles as beach, city, dog.
        assertEquals(List.of("beach", "city", "dog"), texts(list, R.id.tv_title));
        assertEquals(List.of("01:05", "01:05", "01:05"), texts(list, R.id.tv_duration));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        NavigationView drawer = library.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        Intent videos = nextStarted();
        assertEquals(VideoFragment.class.getName(), videos.getComponent().getClassName());
        assertEquals("videos", videos.getStringExtra("key"));
        drawer.getMenu().performIdentifierAction(R.id.nav_slideshow, 0);
        assertEquals(FoldersFragmnet.class.getName(), nextStarted().getComponent().getClassName());

        // Back from the library starts the start screen rather than just finishing.
        library.onBackPressed();
        assertEquals(Driving_MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionShowsToast() {
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Sax_Player_MainActivity library = Robolectric.buildActivity(Sax_Player_MainActivity.class).setup().get();
        String[] asked = shadowOf(library).getLastRequestedPermission().requestedPermissions;
        // Request code 1 with a denied result is the branch that shows the toast.
        library.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consecutiveVideosOfAFolderMakeOneFolder() throws Exception {
        addVideo("Movies/a.mp4", 300);
        addVideo("Camera/b.mp4", 200);
        addVideo("Movies/c.mp4", 100);
        addVideo("Movies/d.mp4", 50);
        openLibrary(4);
        List<String> folders = new ArrayList<>();
        for (FolderItem folder : Sax_Player_MainActivity.folders) folders.add(folder.folderName + " " + folder.videoCount + " " + folder.totalSize);
        // Only neighbouring rows of the same folder merge: Camera/b.mp4 splits Movies, so a.mp4
        // forms one Movies entry and c.mp4 plus d.mp4 a second, 2 × 2048 = 4096 bytes.
        assertEquals(List.of("Movies 1 2048", "Camera 1 2048", "Movies 2 4096"), folders);
    }

    @Test
    public void foldersOpenAFoldersDirectVideos() throws Exception {
        addSampleVideos();
        addVideo("Movies/sub/deep.mp4", 50);
        addVideo("Movies2/other.mp4", 40);
        // With the served "admob" value changed to "fb", the folders screen takes its native
        // banner path and adds no AdMob banner to l_adview.
        serveWith("\"admob\"", "\"fb\"");
        loadAdConfigs();
        openLibrary(5);

        FoldersFragmnet folders = Robolectric.buildActivity(FoldersFragmnet.class).setup().get();
        assertNotNull(folders.nativeBannerAd);
        assertEquals(0, ((LinearLayout) folders.findViewById(R.id.l_adview)).getChildCount());
        RecyclerView rows = folders.findViewById(R.id.rv_folders);
        // A subfolder is listed by its own last name, and Movies2 stays apart from Movies despite
        // the shared prefix.
        assertEquals(List.of("Movies", "Camera", "sub", "Movies2"), texts(rows, R.id.tv_folder_name));
        assertEquals("Total videos: 2", texts(rows, R.id.tv_total_videos).get(0));

        rows.getChildAt(0).performClick();
        Intent intent = nextStarted();
        assertEquals("folder", intent.getStringExtra("key"));
        VideoFragment folder = open(intent);
        assertEquals("Movies", folder.getTitle().toString());
        // Only the two videos directly in Movies appear, in the store's order, not sub/deep.mp4 or
        // Movies2/other.mp4.
        assertEquals(List.of("city", "beach"), texts(folder.findViewById(R.id.rv_videos), R.id.tv_title));
    }

    @Test
    public void allVideosWithBannerAndRowTapOpensPlayer() throws Exception {
        addSampleVideos();
        loadAdConfigs();
        openLibrary(3);
        // With the served data left as it is, the screen adds an AdMob banner carrying the
        // configured banner id.
        VideoFragment all = open(new Intent(app(), VideoFragment.class).putExtra("key", "videos"));
        assertEquals("All Videos", all.getTitle().toString());
        LinearLayout banner = all.findViewById(R.id.l_adview);
        assertEquals(AdConfig.bannerId, ((AdView) banner.getChildAt(0)).getAdUnitId());

        RecyclerView list = all.findViewById(R.id.rv_videos);
        assertEquals(List.of("beach", "city", "dog"), texts(list, R.id.tv_title));
        list.getChildAt(1).findViewById(R.id.video_item_layout).performClick();
        Intent player = nextStarted();
        assertEquals(Player_VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the tapped row's index together with the whole list of three.
        assertEquals(1, player.getIntExtra("index", -1));
        assertEquals(3, ((List<?>) player.getSerializableExtra("list")).size());
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() throws Exception {
        addSampleVideos();
        File beach = new File(root, "Movies/beach.mp4");
        Sax_Player_MainActivity library = openLibrary(3);
        RecyclerView list = library.findViewById(R.id.rv_videos);
        popup(list, 0, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to delete beach", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(beach.exists());
        // After the file is removed, a media scanner broadcast for its path lets the store drop
        // the row.
        Intent scan = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(beach.getPath(), scan.getData().getPath());
        assertEquals(List.of("city", "dog"), texts(list, R.id.tv_title));
    }

    @Test
    public void aFileThatCannotBeDeletedKeepsItsRow() throws Exception {
        addSampleVideos();
        File beach = new File(root, "Movies/beach.mp4");
        beach.delete();
        new File(beach, "part").mkdirs(); // a folder that holds a file: File.delete() refuses it
        // The popup and confirm dialog run as usual; the failure comes only from File.delete().
        RecyclerView list = openLibrary(3).findViewById(R.id.rv_videos);
        popup(list, 0, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(beach.exists());
        assertEquals("Could not delete beach", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("beach", "city", "dog"), texts(list, R.id.tv_title));
    }

    @Test
    public void detailsShowTheVideosFacts() throws Exception {
        addSampleVideos();
        RecyclerView list = openLibrary(3).findViewById(R.id.rv_videos);
        popup(list, 2, 2);
        String details = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Only the fixed start is compared, since the date added text depends on how FormatUtils
        // formats that time.
        assertTrue(details, details.startsWith("Name :  dog\n\nLength : 01:05\nResolution : 1280x720\nDate Added : "));
    }
}
