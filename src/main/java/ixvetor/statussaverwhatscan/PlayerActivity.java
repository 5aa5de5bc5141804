/*
 * Builds a bare video screen: onCreate wires playback controls to the VideoView, then hands it the
 * path from the launching intent and starts playback at once, without waiting for user input.
 */
package ixvetor.statussaverwhatscan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video file whose path comes in the "vurl" extra.
 */
public class PlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        VideoView videoView = findViewById(R.id.video);
        MediaController mediaController = new MediaController(this);
        // The anchor tells the controller which view to position its controls over.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra("vurl"));
        videoView.start();
    }
}
