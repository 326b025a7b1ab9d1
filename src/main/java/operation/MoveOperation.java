package operation;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Moves the file to the target path, replacing a file already there.
 */
public class MoveOperation extends FileOperation {

    public MoveOperation(ImageEntity entity) {
        super(entity);
    }

    @Override
    public boolean execute(Context context, int operationType) {
        if (getPath().equals(getTarget())) {
            return true;
        }
        File target = new File(getTarget());
        if (target.exists() && !target.delete()) {
            return false;
        }
        return FileOps.move(getPath(), getTarget());
    }
}
