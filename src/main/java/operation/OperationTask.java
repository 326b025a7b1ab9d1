package operation;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

import java.util.ArrayList;
import java.util.List;

import app.task.TaskCallback;
import app.work.Task;
import source.ProgressListener;

/**
 * A file task: its items are worked through one by one on the task runner's thread. For each item
 * the callback hears onStart before and onFinish after the work; a failed item also goes to the
 * failure listener. The finish listener gets the data of the items that succeeded, on the main
 * thread.
 */
public class OperationTask {

    /**
     * Told when the whole task is done.
     */
    public abstract static class FinishListener {
        public abstract void onComplete(List successItems, int successCount);
    }

    public interface FailureListener {
        void onFailure(OperationItem item);
    }

    public interface CancelListener {
        void onCancel();
    }

    private final Context context;
    private final List items;
    private final OperationParam param = new OperationParam();
    private TaskCallback callback;
    private FinishListener finishListener;
    private FailureListener failureListener;
    private CancelListener cancelListener;
    private ProgressListener progressListener = new ProgressListener();
    private boolean requestAccess;
    private volatile boolean cancelled;

    public OperationTask(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    public List getItems() {
        return items;
    }

    /**
     * A task started from a secure (hidden) screen keeps its progress screen in immersive mode.
     */
    public void setSecure(boolean secure) {
        param.setSelected(secure);
    }

    /**
     * OperationParam.TYPE_*: what the task does, for the progress screen's title.
     */
    public void setOperationType(int type) {
        param.setMode(type);
    }

    public int getOperationType() {
        return param.getMode();
    }

    /**
     * When an item fails for lack of file access, the user is asked to grant it.
     */
    public void setRequestAccess(boolean requestAccess) {
        this.requestAccess = requestAccess;
    }

    public void setTaskCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setFailureListener(FailureListener failureListener) {
        this.failureListener = failureListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * null runs the task without a progress screen.
     */
    public OperationTask setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Works through the items; called on the task runner's thread.
     */
    @SuppressWarnings("unchecked")
    public void run() {
        int total = items.size();
        int successCount = 0;
        int failCount = 0;
        boolean accessAsked = false;
        List successItems = new ArrayList();
        if (progressListener != null) {
            progressListener.setCancelAction(this::cancel);
            if (total > 0) {
                progressListener.onProgress(context, total, 0, 0, param);
            }
        }
        for (Object object : items) {
            if (cancelled) {
                break;
            }
            Task item = (Task) object;
            boolean success;
            try {
                if (callback != null) {
                    callback.onStart(context, item);
                }
                success = item.execute(context, param.getMode());
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            item.setSuccess(success);
            try {
                if (callback != null) {
                    callback.onFinish(context, item, success);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (success) {
                successCount++;
                successItems.add(item.getData());
            } else {
                failCount++;
                if (failureListener != null && item instanceof OperationItem) {
                    failureListener.onFailure((OperationItem) item);
                }
                if (requestAccess && !accessAsked && needsAllFilesAccess()) {
                    accessAsked = true;
                    ActivityAccredit.start(context);
                }
            }
            if (progressListener != null) {
                progressListener.onProgress(context, total, successCount, failCount, param);
            }
        }
        if (progressListener != null) {
            progressListener.onEnd();
        }
        final int finalCount = successCount;
        if (finishListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> finishListener.onComplete(successItems, finalCount));
        }
    }

    private static boolean needsAllFilesAccess() {
        return Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager();
    }
}
