package operation;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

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

    /**
     * Moves (move true) or copies the file to the target path, replacing a file already there.
     */
    protected boolean transferToTarget(boolean move) {
        if (getPath().equals(getTarget())) {
            return true;
        }
        File target = new File(getTarget());
        if (target.exists() && !target.delete()) {
            return false;
        }
        return move ? FileOps.move(getPath(), getTarget()) : FileOps.copy(getPath(), getTarget());
    }
}
