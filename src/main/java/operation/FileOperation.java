package operation;

import com.prisario.gallery.entity.ImageEntity;

import app.operation.Operation;
import app.work.Task;

/**
 * Copies or moves an entry's file to its target path.
 */
public abstract class FileOperation extends Task implements Operation {
    protected final ImageEntity entity;

    protected FileOperation(ImageEntity entity) {
        this.entity = entity;
    }

    @Override
    public Object getData() {
        return entity;
    }

    @Override
    public String getPath() {
        return entity.getPath();
    }

    @Override
    public String getTarget() {
        return entity.getTargetPath();
    }
}
