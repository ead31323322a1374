package com.lorlatra.fullvideohdplayer.Main_Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatra.fullvideohdplayer.R;
import com.lorlatra.fullvideohdplayer.Sax_Player_MainActivity;

/**
 * Start screen that the splash opens; its button opens the video library.
 */
public class Driving_MainActivity extends AppCompatActivity {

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
    }
}
