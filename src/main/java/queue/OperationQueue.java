package queue;

import manager.TaskRunner;
import operation.OperationBatch;

/**
 * Queues copy and move batches behind the other file tasks.
 */
public class OperationQueue {
    private static final OperationQueue INSTANCE = new OperationQueue();

    public static OperationQueue getInstance() {
        return INSTANCE;
    }

    public void submit(OperationBatch batch) {
        TaskRunner.getInstance().submit(batch);
    }
}
