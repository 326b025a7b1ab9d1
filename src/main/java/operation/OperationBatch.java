package operation;

import android.content.Context;

import java.util.List;

import app.task.TaskCallback;
import source.ProgressListener;

/**
 * A batch of copy or move operations: an OperationTask over FileOperations.
 */
public class OperationBatch extends OperationTask {

    /**
     * Told with the operations and how many succeeded when the batch is done.
     */
    public abstract static class CompleteListener extends OperationTask.FinishListener {
    }

    public OperationBatch(Context context, List operations) {
        super(context, operations);
    }

    public OperationBatch setProgressReporter(ProgressListener reporter) {
        setProgressListener(reporter);
        return this;
    }

    public void setCallback(TaskCallback callback) {
        setTaskCallback(callback);
    }

    public void setCompleteListener(CompleteListener listener) {
        setFinishListener(listener);
    }
}
