package app.work;

import android.content.Context;

/**
 * One unit of a file task: a file to delete, move, copy or rename. The task runner calls execute
 * on its worker thread and reports the outcome to the task's callback.
 */
public abstract class Task {
    private boolean success;

    /**
     * What the work is about (the media entry or file source it was made for).
     */
    public abstract Object getData();

    /**
     * Does the work; true when it succeeded.
     */
    public abstract boolean execute(Context context, int operationType);

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
