/*
 * Snapshots record values for an operation when its task starts, and writes them to the
 * operation's target in RecordStore only if the task succeeds. onStart must run before onFinish
 * because the values are kept in a field between the two calls. A failed task discards them.
 */
package app.task;

import android.content.ContentValues;
import android.content.Context;

import app.data.RecordStore;

import app.operation.Operation;

import app.work.Task;

/**
 * 任务开始时，记录数据
 * 任务成功完成时，用记录的数据更新
 */
public class ContentValuesRecorder implements TaskCallback {

    /**
     * Replaced on every onStart, so one instance follows one task at a time.
     */
    private ContentValues values;

    @Override
    public void onFinish(Context context, Task task, boolean success) {
        if (success) {
            Operation operation = (Operation) task.getData();
            RecordStore.shared().update(operation.getTarget(), values);
        }
    }

    @Override
    public void onStart(Context context, Task task) {
        Operation operation = (Operation) task.getData();
        values = new ContentValues();
        RecordStore.shared().fillValues(operation.getPath(), operation.getTarget(), values);
    }
}
