package operation;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Copies the file to the target path, replacing a file already there.
 */
public class CopyOperation extends FileOperation {

    public CopyOperation(ImageEntity entity) {
        super(entity);
    }

    @Override
    public boolean execute(Context context, int operationType) {
        return transferToTarget(false);
    }
}
