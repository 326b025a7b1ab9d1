package slideshow;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lb.library.AppHelper;
import com.prisario.gallery.module.story.entity.Story;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.security.StoryPrefs;
import music.MusicInfo;

/**
 * Picks the background track of a memory. A track the user chose is kept while it can still be
 * read (a content URI is first copied into the app's music folder, since the player needs a
 * path); otherwise one of the bundled tracks is used, a different one from the track used last.
 * The chosen path is written into the story.
 */
public final class MusicResolver {
    /** The tracks bundled in the app's assets. */
    private static final String[] BUNDLED = {"music/Acoustic_Summer.mp3", "music/Connect The Dots.mp3"};

    private static final MusicResolver INSTANCE = new MusicResolver();

    private MusicResolver() {
    }

    public static MusicResolver getInstance() {
        return INSTANCE;
    }

    /** Worker thread (it may copy a file). */
    public MusicInfo resolve(Story story) {
        String music = story.getMusicPath();
        String written = null;
        if (!TextUtils.isEmpty(music) && music.startsWith("content://")) {
            written = copyToMusicFolder(Uri.parse(music));
            music = written;
        }
        if (TextUtils.isEmpty(music) || !(isBundled(music) || new File(music).canRead())) {
            music = BUNDLED[0].equals(StoryPrefs.getInstance().getLastApplyMusic()) ? BUNDLED[1] : BUNDLED[0];
            written = null;
        }
        story.setMusicPath(music);
        return new MusicInfo(music, written);
    }

    private static boolean isBundled(String path) {
        for (String bundled : BUNDLED) {
            if (bundled.equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static String copyToMusicFolder(Uri uri) {
        Context context = AppHelper.getInstance().getApplication();
        if (context == null) {
            return null;
        }
        File folder = new File(context.getExternalFilesDir(null), "music");
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        String name = uri.getLastPathSegment();
        File target = new File(folder, TextUtils.isEmpty(name) ? "music_" + System.currentTimeMillis() : name.replace('/', '_'));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            target.delete();
            return null;
        }
    }
}
