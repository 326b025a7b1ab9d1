/*
 * Gives feedback for a captured video frame: it saves the frame as a PNG in the background and
 * plays an animation of the frame shrinking, fading and dropping toward the bottom of the screen.
 * showScreenshot is the entry point: it attaches the overlay, keeps the bitmap for the animation,
 * starts the save and starts the animation. When the animation ends, the copy view is removed and
 * the overlay is hidden one second later, which also drops the bitmap reference.
 */
package overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import util.DensityUtils;
import util.ScreenUtil;
import util.FileUtils;
import util.IoUtils;
import util.ToastUtils;
import util.DateUtils;
import util.AppLog;

import com.prisario.gallery.activity.VideoPlayActivity;

import java.io.File;
import java.io.FileOutputStream;

import player.OverlayModeNames;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import executor.BackgroundExecutor;
import task.MainHandler;

public class ScreenshotOverlay extends ViewOverlay {
    /**
     * Held only from showScreenshot until hide(), for the animated copy.
     */
    private Bitmap bitmap;
    private FrameLayout container;

    public ScreenshotOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Hides the overlay one second after being called, posted on the main handler.
     */
    private void hideLater() {
        MainHandler.postDelayed("detachFromWindow", new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 1000);
    }

    /**
     * File work runs on the background executor; the toast prefix is read before that, on the
     * calling thread.
     */
    private void saveScreenshot(final Bitmap bitmap) {
        final String toastPrefix = activity.getString(ResourceIds2.screenshotSavedTo);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    // The name is the current time to the second plus ".png", so two captures in
                    // the same second map to the same file.
                    String name = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss") + ".png";
                    final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots/" + name;
                    // The path toast is posted to the main thread 300 ms out, before the write
                    // starts.
                    MainHandler.postDelayed("toast", new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showText(activity, toastPrefix + path);
                        }
                    }, 300);

                    FileUtils.createFile(path, true);
                    fos = new FileOutputStream(path);
                    // PNG is lossless; the quality argument of 100 has no effect on it.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // Media-scanner broadcast with the file URI, so the new image gets indexed
                    // like other media.
                    Intent i = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    Uri uri = Uri.fromFile(new File(path));
                    i.setData(uri);
                    activity.sendBroadcast(i);
                } catch (Exception exception) {
                    AppLog.logException("CaptureOverlay", exception);
                    ToastUtils.showMessage(activity, ResourceIds2.screenshotFailed);
                } finally {
                    IoUtils.closeQuietly(fos);
                }
            }
        });
    }

    /**
     * The copy moves down by half the screen height minus 120 dp. For example, on a 2000 px screen
     * at 3 px per dp, the offset is 1000 − 360 = 640 px, while it shrinks to nothing and fades out
     * over 700 ms.
     */
    private void animateCapture() {
        final ImageView capture = new ImageView(activity);
        float[] size = OverlayModeNames.getDisplaySize(activity, activity.getPlayingVideo());
        // The copy takes the video's displayed size and is centered, so it starts over the visible
        // frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) size[0], (int) size[1]);
        params.gravity = Gravity.CENTER;
        capture.setLayoutParams(params);
        capture.setScaleType(ImageView.ScaleType.FIT_XY);
        capture.setImageBitmap(bitmap);

        container.addView(capture);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(capture, "alpha", 1, 0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(capture, "scaleX", 1, 0);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(capture, "scaleY", 1, 0);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(capture, "translationY", 0, ScreenUtil.getScreenHeight(activity) / 2 - DensityUtils.dpToPx(activity, 120));
        set.setDuration(700);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(alpha, scaleX, scaleY, translationY);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the copy at the end keeps repeated captures from piling views into the
                // container.
                container.removeView(capture);
                hideLater();
                super.onAnimationEnd(animation);
            }
        });
        set.start();
    }

    public void showScreenshot(Bitmap bitmap) {
        // With no bitmap, only a toast is shown and the overlay is never attached.
        if (bitmap == null) {
            ToastUtils.showMessage(activity, ResourceIds2.screenshotUnavailable);
            return;
        }
        // show() must come before animateCapture, because it creates the container the copy is
        // added to.
        show();
        this.bitmap = bitmap;
        saveScreenshot(bitmap);
        animateCapture();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(ResourceIdBlockG.captureOverlay, null);
        container = view.findViewById(ResourceIds.captureContainer);
        return view;
    }

    @Override
    public void hide() {
        super.hide();
        // Drops the bitmap only after the view is detached.
        bitmap = null;
    }

    @Override
    protected Drawable createBackground() {
        // The base class still sets a background, so this leaves the overlay without one.
        return null;
    }

    @Override
    protected boolean consumesTouch() {
        return super.consumesTouch();
    }
}
