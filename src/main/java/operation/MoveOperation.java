package operation;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Moves the file to the target path, replacing a file already there.
 */
public class MoveOperation extends FileOperation {

    public MoveOperation(ImageEntity entity) {
        super(entity);
    }

    @Override
    public boolean execute(Context context, int operationType) {
        return transferToTarget(true);
    }
}
