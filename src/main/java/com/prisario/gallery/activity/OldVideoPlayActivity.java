/*
 * Plays one video full screen from an ImageEntity passed as a parcelable intent extra, with back
 * and close buttons that finish. parseArguments reads the entity and an optional orientation, then
 * onInitView builds a VideoPlayerController on the entity's path that finishes the activity when
 * playback ends. The controller's listener calls show and hide to toggle the control bar, and
 * onPause and onResume forward to the controller.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.FileUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.MyController;
import com.prisario.gallery.module.video.VideoPlayerController;

import res.R;

public class OldVideoPlayActivity extends BaseActivity implements View.OnClickListener, MyController.ControllerListener {
    /**
     * Intent extra key under which callers put the ImageEntity to play.
     */
    public static String IMAGE_ENTITY_EXTRA = "imageEntity";
    private ImageEntity imageEntity;
    private VideoPlayerController videoController;
    private LinearLayout controlLayout;

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        View videoView = findViewById(R.id.idVideoView);
        ((TextView) findViewById(R.id.idFileName)).setText(FileUtils.getDisplayName(imageEntity.getPath()));
        findViewById(R.id.idBack).setOnClickListener(this);
        findViewById(R.id.idClose).setOnClickListener(this);
        // Uses imageEntity, which parseArguments sets from the intent; playback end finishes the
        // activity, and errors go to the base handler unchanged.
        videoController = new VideoPlayerController(videoView, this, Uri.parse(imageEntity.getPath())) {
            @Override
            public void onFinished() {
                OldVideoPlayActivity.this.finish();
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return super.onError(mp, what, extra);
            }
        };
        videoController.getController().setListener(this);
        controlLayout = (LinearLayout) findViewById(R.id.idControlLayout);
        // Controls start hidden until the controller calls show.
        controlLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_old_video_play;
    }

    @Override
    protected boolean parseArguments(Bundle args) {
        Intent intent = getIntent();
        // A missing intent or entity finishes the activity and returns true rather than the base
        // result.
        if (intent == null) {
            finish();
            return true;
        }
        imageEntity = (ImageEntity) intent.getParcelableExtra(IMAGE_ENTITY_EXTRA);
        if (imageEntity == null) {
            finish();
            return true;
        }
        // The orientation extra is applied only when it differs from the current request; -1 is
        // used only if the extra is not an int.
        if (intent.hasExtra("android.intent.extra.screenOrientation")) {
            int type = intent.getIntExtra("android.intent.extra.screenOrientation", -1);
            if (type != getRequestedOrientation()) {
                setRequestedOrientation(type);
            }
        }
        return super.parseArguments(args);
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    public void hide() {
        controlLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The back and close buttons finish the activity.
        if (v.getId() == R.id.idClose || v.getId() == R.id.idBack) {
            finish();
        }
    }

    @Override
    public void onPause() {
        // Playback pauses before the base onPause, and onResume resumes it before the base
        // onResume.
        videoController.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        videoController.resume();
        super.onResume();
    }

    @Override
    public void show() {
        controlLayout.setVisibility(View.VISIBLE);
    }
}
