package operation;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

/**
 * Copies the file to the target path, replacing a file already there.
 */
public class CopyOperation extends FileOperation {

    public CopyOperation(ImageEntity entity) {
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
        return FileOps.copy(getPath(), getTarget());
    }
}
