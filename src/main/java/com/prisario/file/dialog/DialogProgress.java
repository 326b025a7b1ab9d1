package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.prisario.file.entity.OperationParam;

import filedialog.ProgressDialogProvider;

/**
 * The progress screen of a running file task (delete, move, hide...). A task opens a Session;
 * the screen shows the session's count and closes once the task is done, the user cancels it, or
 * hides the screen to let the task go on unseen. Its view comes from the provider set with
 * setProvider.
 */
public class DialogProgress extends Activity {
    private static ProgressDialogProvider provider;
    private static Session current;

    private Session session;

    public static void setProvider(ProgressDialogProvider progressProvider) {
        provider = progressProvider;
    }

    public static ProgressDialogProvider getProvider() {
        return provider;
    }

    /**
     * Starts the progress screen for a task; cancelAction stops the task.
     */
    public static Session open(Context context, OperationParam param, Runnable cancelAction) {
        Session session = new Session(param, cancelAction);
        synchronized (DialogProgress.class) {
            current = session;
        }
        if (provider == null) {
            return session;
        }
        Intent intent = new Intent(context, DialogProgress.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Runnable start = () -> {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(start);
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
        return session;
    }

    /**
     * The state of one task's progress, shared with its screen.
     */
    public static class Session {
        final OperationParam param;
        final Runnable cancelAction;
        int current;
        int total;
        boolean finished;
        DialogProgress screen;

        Session(OperationParam param, Runnable cancelAction) {
            this.param = param;
            this.cancelAction = cancelAction;
        }

        /**
         * current of total items are done; reaching the total shows the task complete and closes
         * the screen.
         */
        public void update(int current, int total) {
            DialogProgress target;
            synchronized (this) {
                this.current = current;
                this.total = total;
                if (total > 0 && current >= total) {
                    finished = true;
                }
                target = screen;
            }
            if (target != null) {
                target.runOnUiThread(target::showProgress);
            }
        }

        /**
         * The task ended (also when it was cancelled): the screen closes.
         */
        public void finish() {
            DialogProgress target;
            synchronized (this) {
                finished = true;
                target = screen;
            }
            if (target != null) {
                target.runOnUiThread(() -> {
                    if (provider != null) {
                        provider.updateProgress(target, -1, -1);
                    } else {
                        target.finish();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (DialogProgress.class) {
            session = current;
        }
        if (session == null || provider == null || session.finished) {
            finish();
            return;
        }
        provider.setupWindow(this, session.param);
        setContentView(provider.createView(this, session.param, () -> {
            if (session.cancelAction != null) {
                session.cancelAction.run();
            }
            finish();
        }, this::finish));
        provider.showInProgress();
        synchronized (session) {
            session.screen = this;
        }
        showProgress();
    }

    private void showProgress() {
        if (isFinishing() || provider == null) {
            return;
        }
        int done;
        int total;
        boolean finished;
        synchronized (session) {
            done = session.current;
            total = session.total;
            finished = session.finished;
        }
        if (finished) {
            provider.showCompleted();
        }
        provider.updateProgress(this, done, total);
    }

    @Override
    protected void onDestroy() {
        if (session != null) {
            synchronized (session) {
                if (session.screen == this) {
                    session.screen = null;
                }
            }
        }
        super.onDestroy();
    }
}
