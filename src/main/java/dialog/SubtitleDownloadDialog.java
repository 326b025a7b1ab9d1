/*
 * Shows a progress view while subtitles are searched for or downloaded, and acts on the results
 * through SubtitleCallback. With no SubtitleInfo it serves the search step: matching results open
 * the list dialog, while no results show a toast and may resume playback. With a SubtitleInfo it
 * serves the download step, where a finished file is registered with the media store, stored on
 * the entity, saved off the main thread and announced on the UI thread. Each callback ignores
 * requests that are not equal to this dialog's own.
 */
package dialog;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import base.BaseDialog;

import cache.AlbumCache;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.library.CollectionUtils;

import executor.ThreadPool;

import gallery.db.MediaDatabase;

import download.SubtitleCallback;

import app.events.IndexedImage;
import app.events.MainThreadBus;

import java.util.ArrayList;

import player.PlayerManager;

import progress.ProgressHelper;

import resources.Layouts;
import resources.Strings;

import subtitle.SubtitleLoadedEvent;

import util.NetworkUtils;
import util.ObjectUtils;
import util.ToastUtils;

public class SubtitleDownloadDialog extends BaseDialog implements SubtitleCallback {
    private final SubtitleRequest request;
    private final SubtitleInfo info;
    /**
     * Also decides whether the dialog can be cancelled: only the download step closes with back or
     * an outside tap, and the search step does not.
     */
    private final boolean hasSubtitleInfo;

    protected SubtitleDownloadDialog(Context context, SubtitleRequest subtitleRequest, SubtitleInfo subtitleInfo) {
        super(context);
        this.request = subtitleRequest;
        this.info = subtitleInfo;
        hasSubtitleInfo = subtitleInfo != null;
    }

    public void releaseResources() {
        // Hides the shared progress indicator; each result path calls it right after dismiss.
        ProgressHelper.hide();
    }

    @Override
    public void onSearchFinished(SubtitleRequest subtitleRequest, ArrayList arrayList) {
        // Only the search step reacts, and only to its own request.
        if (info != null || !ObjectUtils.isEqual(this.request, subtitleRequest)) {
            return;
        }
        dismiss();
        releaseResources();
        if (CollectionUtils.size(arrayList) > 0) {
            // Passes this dialog as the callback for the next step.
            DialogUtils.showSubtitleDownloadDialog(this.context, subtitleRequest, arrayList, this);
            return;
        }
        // With no results, the toast separates a lost connection from an empty search.
        if (NetworkUtils.isConnected(context)) {
            ToastUtils.show(context, Strings.subtitleNotFound);
        } else {
            ToastUtils.show(context, Strings.subtitleNetworkError);
        }
        Context context = this.context;
        // Resumes the player only when the host is a VideoPlayActivity that asks for it.
        if (!(context instanceof VideoPlayActivity) || !((VideoPlayActivity) context).shouldResumePlay()) {
            return;
        }
        PlayerManager.getInstance().resume();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected boolean isBackCancelable() {
        return hasSubtitleInfo;
    }

    @Override
    protected boolean isOutsideCancelable() {
        return hasSubtitleInfo;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this.context).inflate(Layouts.dialogSubtitleProgress, null);
    }

    @Override
    public void onDownloadFinished(SubtitleRequest subtitleRequest, SubtitleInfo subtitleInfo, String str) {
        Uri insert;
        // Unlike onSearchFinished, this runs for either step as long as the request matches.
        if (ObjectUtils.isEqual(request, subtitleRequest)) {
            dismiss();
            releaseResources();
            // A null path means the download failed, and the entity is left untouched.
            if (str == null) {
                ToastUtils.showText(context, context.getString(Strings.subtitleDownloadFailed, subtitleInfo.getTitle()));
                return;
            }
            // Register the downloaded subtitle file with the media store
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", subtitleInfo.getTitle());
            // date_added is in seconds, so the millisecond clock is divided by 1000.
            contentValues.put("date_added", Long.valueOf(System.currentTimeMillis() / 1000));
            contentValues.put("media_type", 0);
            contentValues.put("_data", str);
            try {
                insert = context.getContentResolver().insert(MediaStore.Files.getContentUri("external"),
                        contentValues);
            } catch (Exception e) {
                insert = null;
            }
            // This broadcast is sent even when the insert failed and insert is null.
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", insert));
            ImageEntity imageEntity = subtitleRequest.getEntity();
            imageEntity.setSubtitlePath(str);
            // A new subtitle file starts with zero delay and track 0.
            imageEntity.setSubtitleDelay(0);
            imageEntity.setSubtitleTrack(0);
            // Saving runs on the pool thread, with cached entities going to AlbumCache and others
            // to the media database. The player update, the two events and the success toast then
            // run on the UI thread, which requires the context to be a BaseActivity for the cast.
            ThreadPool.getExecutor().execute(() -> {
                if (imageEntity.isCacheEntity()) {
                    AlbumCache.getInstance().updateImage(imageEntity);
                } else {
                    MediaDatabase.getInstance().updateImage(imageEntity);
                }
                ((BaseActivity) context).runOnUiThread(() -> {
                    PlayerManager.getInstance().update(imageEntity);
                    MainThreadBus.getInstance().post(new SubtitleLoadedEvent(subtitleRequest, subtitleInfo,
                            str));
                    MainThreadBus.getInstance().post(IndexedImage.of(0));
                    ToastUtils.showText(context,
                            context.getString(Strings.subtitleDownloadSuccess, subtitleInfo.getTitle()));
                });
            });
        }
    }
}
