package operation;

import android.content.Context;

import source.FileSource;

/**
 * Renames a file or folder to its destination path.
 */
public class RenameItem extends OperationItem {

    public RenameItem(FileSource source) {
        super(source);
    }

    @Override
    public boolean execute(Context context, int operationType) {
        FileSource source = (FileSource) data;
        return FileOps.move(source.getPath(), source.getDestPath());
    }
}
