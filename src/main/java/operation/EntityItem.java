/*
 * Deletes one entry's file as an item of an operation task.
 */
package operation;

import android.content.Context;

import source.FileSource;

/**
 * Deletes the entry's file for good.
 */
public class EntityItem extends OperationItem {

    public EntityItem(FileSource source) {
        super(source);
    }

    @Override
    public boolean execute(Context context, int operationType) {
        // False on a null path, a missing file or a failed delete.
        return FileOps.delete(((FileSource) data).getPath());
    }
}
