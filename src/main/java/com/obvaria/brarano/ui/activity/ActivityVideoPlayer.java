/*
 * Plays one video full-screen with looping and on-screen controls, taking its source from the
 * "url" extra. A value starting with "http" is played directly if it passes the video-file check.
 * Any other value is handed to GuideLoader, whose onWarning callback delivers the address to play.
 * The network check, the loader callbacks and the player's state listener toggle the loading and
 * error views, and onDestroy releases the player.
 */
package com.obvaria.brarano.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import action.WarningCallback;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.negahetazheco.brarano.R;

import guide.GuideLoader;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import app.util2.DebugLog;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.ValidationUtils;

public class ActivityVideoPlayer extends Activity {

    private PlayerView playerView;
    private ExoPlayer player;
    private LinearLayout closeButton;
    private ProgressBar progressBar;
    private LinearLayout loadingView;

    private TextView errorText;
    private SpinKitView loadingSpinner;

    /**
     * Starts empty and is filled from the intent in onCreate. For non-http values,
     * resolveUrlAndPlay replaces it with the address GuideLoader returns.
     */
    private String url = "";

    /**
     * When offline, shows the connection error and hides the spinner. Returns whether loading may
     * go on.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isConnected(this)) {
            errorText.setVisibility(View.VISIBLE);
            loadingSpinner.setVisibility(View.GONE);
            errorText.setText(getString(R.string.err_connect_to_network));
            return false;
        }
        return true;
    }

    /**
     * Turns a non-http key into a playable address. The loader reports a result through onWarning,
     * and onError shows its message as given.
     */
    private void resolveUrlAndPlay() {
        if (!checkNetwork()) return;

        loadingView.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.VISIBLE);

        WarningCallback callback = new WarningCallback() {
            @Override
            public void onError(String message) {
                errorText.setVisibility(View.VISIBLE);
                loadingSpinner.setVisibility(View.GONE);
                errorText.setText(message);
            }

            @Override
            public void onWarning(String message) {
                // An empty result shows the guide-not-found error.
                if (StringUtils.isEmptyOrNull(message)) {
                    errorText.setVisibility(View.VISIBLE);
                    loadingSpinner.setVisibility(View.GONE);
                    errorText.setText(getString(R.string.err_guide_notfound));
                    return;
                }

                // Only an address that passes the video-file check reaches the player; anything
                // else shows the generic data error.
                if (!ValidationUtils.isVideoFile(message)) {
                    errorText.setVisibility(View.VISIBLE);
                    loadingSpinner.setVisibility(View.GONE);
                    errorText.setText(getString(R.string.err_geting_data));
                } else {
                    // Replaces the key with the resolved address before it is parsed into a media
                    // item.
                    url = message;
                    MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));
                    player.setMediaItem(mediaItem);
                    player.prepare();
                    player.play();
                }
            }
        };

        GuideLoader loader = new GuideLoader(this);
        loader.loadGuide(callback, url);
    }

    private void onCloseClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake and hides the status bar for the whole playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        Bundle data = getIntent().getExtras();
        if (data != null) {
            if (data.containsKey("url"))
                url = data.getString("url");
        }

        // Closes at once when no source was given, before any view lookup or player creation.
        if (StringUtils.isEmptyOrNull(url)) {
            finish();
            return;
        }

        playerView = (PlayerView) findViewById(R.id.video_player_view);
        closeButton = (LinearLayout) findViewById(R.id.btn_close);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        loadingView = (LinearLayout) findViewById(R.id.loading);
        errorText = findViewById(R.id.tvError);
        loadingSpinner = findViewById(R.id.skvLoading);


        closeButton.setOnClickListener(v -> onCloseClick(v));
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);

        // Built after the views are found. onDestroy releases it and sets it back to null.
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        playerView.setUseController(true);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                DebugLog.print("playbackState " + playbackState);
                // 3: ready, 2: buffering
                if (playbackState == 3) {
                    // Ready hides both the initial loading overlay and the buffering bar.
                    // Buffering shows only the bar.
                    loadingView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                } else if (playbackState == 2) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // repeat the current item
        player.setRepeatMode(1);
        // A value starting with "http" is treated as a direct address; any other value is treated
        // as a key to resolve through the network.
        if (url.startsWith("http")) {
            if (!ValidationUtils.isVideoFile(url)) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.err_geting_data));
            } else {
                MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));
                player.setMediaItem(mediaItem);
                player.prepare();
                player.play();
            }
        } else {
            resolveUrlAndPlay();
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers the early finish in onCreate, where the player is never built.
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
