package com.lorlatra.fullvideohdplayer.Main_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatra.fullvideohdplayer.R;
import com.lorlatra.fullvideohdplayer.Sax_Player_MainActivity;

/**
 * Start screen that the splash opens; its button opens the video library. Below it, it lists the
 * apps that the application loads, as the application's LoadCallback.
 */
public class Driving_MainActivity extends AppCompatActivity implements Driving_Main_Application.LoadCallback {
    /**
     * Filled before the activity registers as listener, because both callbacks use it.
     */
    LinearLayout appsList;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.driving_activity_main);
        findViewById(R.id.btn_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Driving_MainActivity.this, Sax_Player_MainActivity.class));
            }
        });
        // Must be found before showApps runs below, or before a load callback arrives.
        appsList = findViewById(R.id.ll_apps);
        ((Driving_Main_Application) getApplication()).listener = this;
        // The load usually ends before the splash does, so the apps are shown as they stand.
        showApps();
    }

    /** One row for each loaded app: its name and its rating. */
    private void showApps() {
        // Clearing first lets onLoadSucceeded run after onCreate without listing every app twice.
        appsList.removeAllViews();
        for (Driving_Main_Application.AppInfo app : Driving_Main_Application.apps) {
            TextView row = new TextView(this);
            row.setText(getString(R.string.app_row, app.appName, app.rating));
            appsList.addView(row);
        }
    }

    @Override
    public void onLoadSucceeded() {
        showApps();
    }

    @Override
    public void onLoadFailed() {
        // Rows already shown stay; only the failure note is made visible.
        findViewById(R.id.tv_apps_failed).setVisibility(View.VISIBLE);
    }
}
