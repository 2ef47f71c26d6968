/*
 * Plays one video named by the intent extras. onCreate rejects a missing or empty address,
 * restores the last position from saved state, wires the controller and the prepared and error
 * listeners, then shows the spinner and hands the source to the VideoView. onPause records the
 * current position and pauses. onSaveInstanceState stores that position under "POSITION", so a
 * recreated player seeks back to it once the video is prepared.
 */
package com.PelbeRa.GTV.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.PelbeRa.GTV.R;
import com.PelbeRa.GTV.constants.AppConstant;
import com.PelbeRa.GTV.util.Utils;

import java.io.File;

/**
 * Full-screen player for both generations. It plays the extra VIDEO_URL: a web address (http://
 * added when it has no scheme), a content/file URI, or a local file path (a downloaded video). A spinner shows until the video
 * is prepared; a video that cannot be played shows a message and closes the player.
 */
public class VideoPlayerActivity extends BaseActivity {

    private VideoView mVideoView;
    private ProgressBar mProgressBar;
    /**
     * Playback position in milliseconds that onPrepared seeks to; 0 on a fresh start, and updated
     * in onPause.
     */
    private int mPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setActionBarTitle(getString(R.string.videooptions));
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        String videoUrl = getIntent().getExtras() != null ? getIntent().getExtras().getString(AppConstant.BUNDLE.VIDEO_URL) : null;
        if (TextUtils.isEmpty(videoUrl)) {
            showErrorMessageAndBack(R.string.msg_video_unavailable);
            return;
        }
        // Restored before the listeners are set, so the first onPrepared already resumes from the
        // saved spot.
        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt("POSITION");
        }

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mProgressBar.setVisibility(View.GONE);
                // Seeking before start resumes where the user left off; with mPosition 0 playback
                // starts at the beginning.
                mVideoView.seekTo(mPosition);
                mVideoView.start();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                mProgressBar.setVisibility(View.GONE);
                showErrorMessageAndBack(R.string.msg_video_unavailable);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                return true;
            }
        });

        mProgressBar.setVisibility(View.VISIBLE);
        // Only a path that exists on the device is played as a file; anything else is parsed as a
        // URI.
        if (new File(videoUrl).exists()) {
            mVideoView.setVideoPath(videoUrl);
        } else {
            mVideoView.setVideoURI(Uri.parse(Utils.getInstance().withScheme(videoUrl)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // Saved here because onSaveInstanceState writes mPosition, not a value read from the
            // view.
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("POSITION", mPosition);
    }
}
