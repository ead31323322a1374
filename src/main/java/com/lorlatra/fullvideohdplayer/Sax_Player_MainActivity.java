/*
 * The main video library screen: a navigation drawer leads to the all-videos and folders screens,
 * and a RecyclerView lists the videos found in MediaStore. Once storage permission is available,
 * either at once or after the request result, LoadVideosTask queries MediaStore in the background.
 * It fills the static videos list, groups adjacent entries into the static folders list read by
 * FoldersFragmnet, and sorts the videos by name. Its onPostExecute then creates the
 * VideoListAdapter on the main thread. A progress HUD stays up for a fixed 3.5 seconds, whenever
 * loading actually ends.
 */
package com.lorlatra.fullvideohdplayer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lorlatra.fullvideohdplayer.Main_Activity.Driving_MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Sax_Player_MainActivity extends AppCompatActivity implements ActionMode.Callback, RecyclerView.OnItemTouchListener, NavigationView.OnNavigationItemSelectedListener {

    private boolean resumed = false;

    private Context context;
    private RecyclerView recyclerView;
    private VideoListAdapter adapter;
    /**
     * Static so other screens can read the last loaded results. LoadVideosTask replaces both
     * references, so lists obtained earlier keep their old contents.
     */
    public static List<FolderItem> folders = new ArrayList<>();
    public static List<VideoItem> videos = new ArrayList<>();

     /**
      * Does not call super, so back never simply finishes this screen. It opens
      * Driving_MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an
      * existing instance of it in the task.
      */
     public void onBackPressed() {
          Intent i = new Intent(getApplicationContext(), Driving_MainActivity.class);
          i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(i);
     }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        int itemId = item.getItemId();
        if (itemId == R.id.nav_gallery) {
            intent = new Intent(this, VideoFragment.class);
            intent.putExtra("key", "videos");
            startActivity(intent);
        } else if (itemId == R.id.nav_slideshow) {
            intent = new Intent(this, FoldersFragmnet.class);
            intent.putExtra("key", "folder");
            startActivity(intent);
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sax_activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        final KProgressHUD progress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Loading Videos...")
                .setMaxProgress(100)
                .show();

        // The HUD is dismissed after 3500 ms whether or not loading has finished.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progress.dismiss();
            }
        }, 3500);

        // Below API 23 permissions are granted at install, so loading starts at once; otherwise
        // request code 1 is handled in onRequestPermissionsResult.
        if ((Build.VERSION.SDK_INT < 23) || (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            // Starting before recyclerView is assigned below works because onPostExecute is posted
            // to the main thread and cannot run until onCreate has returned.
            loadVideos();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        context = this;
        // No adapter is set here; the list stays empty until LoadVideosTask finishes.
        recyclerView = findViewById(R.id.rv_videos);
        LinearLayoutManager gLayoutManager = new LinearLayoutManager(this);
        gLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(this);
        recyclerView.setNestedScrollingEnabled(true);
        resumed = true;

    }

     public boolean onCreateOptionsMenu(Menu menu) {
          return true;
     }

     @Override
     public void onDestroy() {
          super.onDestroy();
     }

     @Override
     public void onPause() {
          super.onPause();
          resumed = false;
     }

     @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array, as when the request is interrupted, is treated like
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadVideos();
                    return;
                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                return;
        }
    }

    private void loadVideos() {
        try {
            // Each call starts a new task instance.
            new LoadVideosTask().execute(true);
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {

    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {

    }



    final class LoadVideosTask extends AsyncTask<Boolean, Integer, Void> {
        private LoadVideosTask() {
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The new adapter wraps the static videos list, which doInBackground has replaced and
            // sorted by this point.
            adapter = new VideoListAdapter(Sax_Player_MainActivity.this, videos);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public Void doInBackground(Boolean... booleans) {
            VideoLoader loader = new VideoLoader(Sax_Player_MainActivity.this);
            try {
                // Newest first by date_added; this order drives the folder grouping below.
                Cursor query = loader.appContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, loader.projection, null, null, "date_added DESC");
                if (query != null) {
                    loader.videos = VideoLoader.parseCursor(query);
                    query.close();
                }
                // If the query throws, this line is skipped and videos keeps its previous list.
                videos = loader.videos;
            } catch (Exception e) {
            }
            // group consecutive videos that share a parent folder
            ArrayList<FolderItem> arrayList = new ArrayList<>();
            String currentFolderName = null;
            FolderItem currentFolder = null;
            int i = 0;
            // Each video yields a one-video FolderItem. It becomes a new entry when its folder
            // name differs from the previous entry's; otherwise its count and size are added to
            // the current entry. Only adjacent videos merge: for X/1, X/2, Y/3, X/4 in date order,
            // the result is X with 2 videos, Y with 1, then X again with 1.
            for (VideoItem videoItem : loader.videos) {
                File file = new File(videoItem.path);
                String parentPath = file.getParent();
                String folderName = new File(parentPath).getName();
                FolderItem newFolder = new FolderItem();
                newFolder.folderName = folderName;
                newFolder.folderPath = parentPath;
                newFolder.incrementVideoCount();
                newFolder.totalSize += videoItem.sizeBytes;
                // The first video always opens the first folder. The check below then takes its
                // else branch, where the i != 0 test skips the increment so that video is not
                // counted twice.
                if (i == 0) {
                    arrayList.add(newFolder);
                    currentFolderName = newFolder.folderName;
                    currentFolder = newFolder;

                }
                // Folders are compared by name only, so adjacent videos from different directories
                // with the same last path segment are merged under the first one's path.
                if (!(i == 0 || currentFolderName.equals(folderName))) {
                    arrayList.add(newFolder);
                    currentFolderName = newFolder.folderName;
                    currentFolder = newFolder;
                } else {
                    Log.d("working", "esle part");
                    if (i != 0) {
                        currentFolder.incrementVideoCount();
                        currentFolder.totalSize += videoItem.sizeBytes;
                    }
                }
                i++;
            }
            // folders is assigned before the name sort, so the grouping follows date order.
            folders = arrayList;
            try {
                // Sorts the same list in place by display name, ignoring case; a null name raises
                // a NullPointerException, which is caught.
                if (videos.size() > 1) {
                    Collections.sort(videos, new Comparator<VideoItem>() {
                        public int compare(VideoItem video, VideoItem video2) {
                            return video.displayName.compareToIgnoreCase(video2.displayName);
                        }
                    });
                }
            } catch (NullPointerException e2) {
            }
            return null;
        }
    }
}
