/*
 * Finish listener for the move-out task in GalleryActions.moveToTrashOrDelete: one finished item
 * counts as success for the callback, the transfer toast and the refresh event.
 */
package app.gallery;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import app.events.IndexedImage;
import app.events.MainThreadBus;

import operation.OperationTask;

import res.ResourceIds;

import util.ToastUtils;

class OperationResultListener extends OperationTask.FinishListener {
    final GalleryActions.ResultCallback callback;
    final BaseActivity activity;

    OperationResultListener(GalleryActions.ResultCallback callback, BaseActivity activity) {
       this.callback = callback;
       this.activity = activity;
    }

    @Override
    public void onComplete(List successItems, int successCount) {
       if (this.callback != null) {
          // Null callbacks are allowed; the toast and event still follow from the count.
          this.callback.onResult(successCount > 0);
       }

       if (successCount > 0) {
          ToastUtils.showShort(this.activity, ResourceIds.transferSuccess);
          MainThreadBus.getInstance().post(IndexedImage.of(10));
       } else {
          ToastUtils.showShort(this.activity, ResourceIds.transferFailed);
       }

    }
 }
