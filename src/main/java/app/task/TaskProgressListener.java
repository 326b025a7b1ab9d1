/*
 * Callback that receives the Task whose progress changed, rather than a progress value.
 */
package app.task;

import app.work.Task;

/**
 * 进度回调
 */
public interface TaskProgressListener {

    void onTaskUpdate(Task task);
}
