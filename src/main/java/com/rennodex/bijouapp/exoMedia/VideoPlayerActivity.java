package com.rennodex.bijouapp.exoMedia;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rennodex.bijouapp.R;
import com.rennodex.bijouapp.config.ServerOperations;

/**
 * Plays the video given by the "uri" extra full screen, with the platform's media controls. The address takes the
 * server setting, as ServerOperations' calls do.
 */
public class VideoPlayerActivity extends Activity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_player);

        videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(ServerOperations.url(getIntent().getStringExtra("uri"))));
        videoView.start();
    }
}
