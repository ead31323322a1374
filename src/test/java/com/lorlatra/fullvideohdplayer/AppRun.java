package com.lorlatra.fullvideohdplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import adconfig.AdConfigServer;

import com.lorlatra.fullvideohdplayer.Main_Activity.AdConfig;
import com.lorlatra.fullvideohdplayer.Main_Activity.Driving_Main_Application;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What a run gets from outside the app: the ad-config stand-in on 127.0.0.1 (set before the
 * application starts its load) and the device's media store, a provider for authority "media".
 */
public abstract class AppRun {
    public static HttpServer server;
    public static final List<Object[]> mediaRows = new ArrayList<>();
    public static File root;

    @BeforeClass
    public static void startAdService() throws Exception {
        server = serve(AdConfigServer.DATA);
    }

    @AfterClass
    public static void stopAdService() {
        server.stop(0);
    }

    /** The next test's application loads from the class's stand-in again. */
    @After
    public void pointAtAdService() {
        pointAt(server);
    }

    /** Starts a stand-in serving the data file and points the app at it. */
    public static HttpServer serve(String dataFile) throws Exception {
        return pointAt(AdConfigServer.start(0, dataFile));
    }

    private static HttpServer pointAt(HttpServer standIn) {
        // The application's load reads this property, so it must be set before the application is
        // created.
        System.setProperty("adservice.url", "http://127.0.0.1:" + standIn.getAddress().getPort() + "/");
        return standIn;
    }

    /** Serves the stand-in's data with one value changed, e.g. "\"off\"" to "\"on\"". */
    public static void serveWith(String... replacements) throws Exception {
        String data = new String(Files.readAllBytes(new File(AdConfigServer.DATA).toPath()));
        // Arguments come in old, new pairs; an odd count throws on the last, and every occurrence
        // is replaced.
        for (int i = 0; i < replacements.length; i += 2) data = data.replace(replacements[i], replacements[i + 1]);
        File file = File.createTempFile("ad-config", ".json");
        Files.write(file.toPath(), data.getBytes());
        serve(file.getPath());
    }

    @Before
    public void setUpDevice() throws Exception {
        // These are static and live on across tests in the same JVM, so each test starts them
        // empty.
        Driving_Main_Application.splashConfigs.clear();
        Driving_Main_Application.apps.clear();
        AdConfig.enabled = false;
        Sax_Player_MainActivity.videos = new ArrayList<>();
        Sax_Player_MainActivity.folders = new ArrayList<>();
        mediaRows.clear();
        root = Files.createTempDirectory("sdcard").toFile();
        // Registered again each test, so every test's application queries rows from mediaRows.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Adds a real file as a media store row; rows are listed newest first, in the order added. */
    public static File addVideo(String path, long dateAdded) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        // 2048 bytes matches the _size column, so a folder's total is 2048 times its videos.
        Files.write(file.toPath(), new byte[2048]);
        String name = file.getName();
        // Values follow COLUMNS order: ids count from 1 in the order added, and a duration of
        // 65000 ms shows as 01:05.
        mediaRows.add(new Object[]{mediaRows.size() + 1L, name, name.replace(".mp4", ""), dateAdded, 65000L, "1280x720", 2048L, file.getPath(), "video/mp4"});
        return file;
    }

    public static void addSampleVideos() throws Exception {
        // Dates fall in the order added, 300, 200, 100.
        addVideo("Movies/city.mp4", 300);
        addVideo("Movies/beach.mp4", 200);
        addVideo("Camera/dog.mp4", 100);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, its clock and background work on, until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 200 ms looper time plus 20 ms real sleep, which lets background
        // threads finish before the next check.
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Runs the main looper until an activity is started, and returns its intent. */
    public static Intent awaitStarted() throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept here rather than
        // asked for twice.
        until(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Opens the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The device's media store: the rows added, filtered by a "_data Like ?" prefix. */
    public static final class MediaStore extends ContentProvider {
        static final String[] COLUMNS = {"_id", "_display_name", "title", "date_added", "duration", "resolution", "_size", "_data", "mime_type"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            // Only args[0] and the selection's prefix count; "%" is stripped and case ignored, and
            // null args match every row.
            String prefix = args == null ? "" : args[0].replace("%", "").toLowerCase();
            for (Object[] row : mediaRows) {
                if (((String) row[7]).toLowerCase().startsWith(prefix)) cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
