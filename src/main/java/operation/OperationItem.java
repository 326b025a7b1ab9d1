package operation;

import app.work.Task;

/**
 * One item of an OperationTask; getData gives the entry it was made for.
 */
public abstract class OperationItem extends Task {
    protected final Object data;

    protected OperationItem(Object data) {
        this.data = data;
    }

    @Override
    public Object getData() {
        return data;
    }
}
