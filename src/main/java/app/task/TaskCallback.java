package app.task;

import android.content.Context;

import app.work.Task;

/**
 * 任务状态变更的报告
 */
public interface TaskCallback<T extends Task> {

    /**
     * 开始任务
     *
     * @param context 上下文
     * @param task    任务
     */
    void onStart(Context context, T task);

    /**
     * 完成任务
     *
     * @param context 上下文
     * @param task    任务
     * @param success 是否成功
     */
    void onFinish(Context context, T task, boolean success);
}
