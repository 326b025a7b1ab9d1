package motionphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.gallery.MotionPhotoXmp;

import com.lb.library.AppHelper;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.LivePhotoPlayerView;

import executor.ThreadPool;

import gallery.adapter.PreviewAdapter;

import res.Ids;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Plays the moving part of a motion photo over its page in the viewer. The video appended to the
 * photo is first copied out to the cache (while that runs, isExtracting is true for the photo),
 * then played once, from the given position, in a player view laid over the photo.
 */
public class MotionPhotoPlayer {
    private static final Set<String> extracting = Collections.synchronizedSet(new HashSet<>());

    private final Activity activity;
    private ExoPlayer player;
    private LivePhotoPlayerView playerView;
    private ImageEntity playing;

    public MotionPhotoPlayer(Activity activity) {
        this.activity = activity;
    }

    public static boolean isExtracting(String path) {
        return extracting.contains(path);
    }

    /** Whether motion photos may be changed in place (turning one rewrites its file). */
    public static boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            return Environment.isExternalStorageManager();
        }
        Context context = AppHelper.getInstance().getContext();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isPlaying() {
        return playing != null;
    }

    public void play(ImageEntity entity, int positionMs) {
        stop();
        playing = entity;
        String path = entity.getPath();
        File video = videoFile(path);
        if (video.exists() && video.length() > 0) {
            start(entity, video, positionMs);
            return;
        }
        extracting.add(path);
        ThreadPool.get().execute(() -> {
            boolean ok = extract(path, video);
            extracting.remove(path);
            activity.runOnUiThread(() -> {
                if (ok && playing == entity && !activity.isFinishing()) {
                    start(entity, video, positionMs);
                } else if (playing == entity) {
                    playing = null;
                }
            });
        });
    }

    public void stop() {
        playing = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
            if (playerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            playerView = null;
        }
    }

    private File videoFile(String path) {
        File dir = new File(activity.getCacheDir(), "motion");
        dir.mkdirs();
        File photo = new File(path);
        return new File(dir, Integer.toHexString(path.hashCode()) + "_" + photo.lastModified() + ".mp4");
    }

    /** Copies the MP4 that follows the photo's JPEG data into dest. */
    private static boolean extract(String path, File dest) {
        long offset = MotionPhotoXmp.findMp4Offset(path);
        if (offset <= 0) {
            return false;
        }
        File partial = new File(dest.getPath() + "." + Thread.currentThread().getId() + ".part");
        try (RandomAccessFile in = new RandomAccessFile(path, "r");
             FileOutputStream out = new FileOutputStream(partial)) {
            in.seek(offset);
            byte[] buffer = new byte[64 * 1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            partial.delete();
            return false;
        }
        return partial.renameTo(dest);
    }

    /** The page of the viewer that shows entity now, or null. */
    private ViewGroup findContainer() {
        View pagerView = activity.findViewById(Ids.preview_pager);
        if (!(pagerView instanceof ViewPager2) || !(((ViewPager2) pagerView).getChildAt(0) instanceof RecyclerView)) {
            return null;
        }
        ViewPager2 pager = (ViewPager2) pagerView;
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pager.getCurrentItem());
        if (holder instanceof PreviewAdapter.PreviewHolder) {
            return ((PreviewAdapter.PreviewHolder) holder).liveContainer;
        }
        return null;
    }

    private void start(ImageEntity entity, File video, int positionMs) {
        ViewGroup container = findContainer();
        if (container == null) {
            playing = null;
            return;
        }
        player = new ExoPlayer.Builder(activity).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED && playing == entity) {
                    stop();
                }
            }
        });
        playerView = new LivePhotoPlayerView(activity, null);
        playerView.setPlayer(player);
        container.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(video)), Math.max(0, positionMs));
        player.prepare();
        player.play();
    }
}
