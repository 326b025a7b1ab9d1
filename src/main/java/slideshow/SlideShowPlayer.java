package slideshow;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;

import app.gallery.AppPreferences;
import app.gallery.Defaults;
import app.gallery.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the viewer's items one after another, full screen on the slideshow stage: each shows for
 * the slideshow time and gives way to the next with a fade (or, with another animation type, a
 * slide). Videos show their first frame; items the slideshow settings exclude are skipped. Slide
 * mode 3 plays backwards. At the end it starts over when looping, otherwise it stops. Stopping
 * reports the item it stopped on.
 */
public class SlideShowPlayer {
    private final Activity activity;
    private final SlideTouchLayout stage;
    private final OnStopListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageEntity> items = new ArrayList<>();
    private ImageView front;
    private ImageView back;
    private int index;
    private boolean playing;
    private final Runnable advance = this::showNext;

    public interface OnStopListener {
        void onStopped(ImageEntity entity);
    }

    public SlideShowPlayer(Activity activity, SlideTouchLayout stage, OnStopListener listener) {
        this.activity = activity;
        this.stage = stage;
        this.listener = listener;
    }

    /** The items to play, starting at current. */
    public void setData(List<ImageEntity> entities, ImageEntity current) {
        items.clear();
        boolean noVideo = AppPreferences.getInstance().isSlideExcludeVideo();
        boolean noGif = AppPreferences.getInstance().isSlideExcludeGif();
        for (ImageEntity entity : entities) {
            if (noVideo && !entity.isImage() || noGif && StorageUtils.isGifEntity(entity)) {
                continue;
            }
            items.add(entity);
        }
        index = Math.max(0, items.indexOf(current));
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The item on screen now (or last shown), or null before any data. */
    public ImageEntity getCurrentEntity() {
        return index < items.size() ? items.get(index) : null;
    }

    public void start() {
        if (items.isEmpty()) {
            return;
        }
        if (front == null) {
            front = newImageView();
            back = newImageView();
            stage.addView(back);
            stage.addView(front);
        }
        stage.setBackgroundColor(Color.BLACK);
        stage.setVisibility(View.VISIBLE);
        playing = true;
        load(front, items.get(index));
        front.setAlpha(1f);
        front.setTranslationX(0);
        back.setAlpha(0f);
        handler.postDelayed(advance, delay());
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(advance);
        stage.setVisibility(View.GONE);
        if (front != null) {
            Glide.with(activity).clear(front);
            Glide.with(activity).clear(back);
        }
        if (listener != null && index < items.size()) {
            listener.onStopped(items.get(index));
        }
    }

    /** Fits the shown image to the stage again, e.g. after the screen turned. */
    public void relayout() {
        if (front != null) {
            front.requestLayout();
            back.requestLayout();
        }
    }

    private long delay() {
        return Math.max(1, AppPreferences.getInstance().getSlideTime()) * 1000L;
    }

    private ImageView newImageView() {
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private void load(ImageView view, ImageEntity entity) {
        if (activity.isFinishing()) {
            return;
        }
        Glide.with(activity).load(new File(entity.getPath())).into(view);
    }

    private void showNext() {
        if (!playing) {
            return;
        }
        boolean backwards = AppPreferences.getInstance().getSlideMode() == 3;
        int next = index + (backwards ? -1 : 1);
        if (next < 0 || next >= items.size()) {
            if (!Defaults.loopSlideshow || items.size() < 2) {
                stop();
                return;
            }
            next = backwards ? items.size() - 1 : 0;
        }
        index = next;
        ImageView incoming = back;
        ImageView outgoing = front;
        back = outgoing;
        front = incoming;
        load(incoming, items.get(index));
        incoming.bringToFront();
        if (AppPreferences.getInstance().getSlideAnimType() == 0) {
            incoming.setTranslationX(0);
            incoming.setAlpha(0f);
            incoming.animate().alpha(1f).setDuration(500).start();
        } else {
            incoming.setAlpha(1f);
            incoming.setTranslationX(stage.getWidth());
            incoming.animate().translationX(0).setDuration(500).start();
        }
        outgoing.animate().alpha(0f).setDuration(500).start();
        handler.postDelayed(advance, delay());
    }
}
