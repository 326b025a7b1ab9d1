package operation;

import android.content.Context;

import source.FileSource;

/**
 * Moves the entry's file to its destination path (set by the task callback when the item starts):
 * into the private space or the recycle bin, or back out of them.
 */
public class MediaItem extends OperationItem {

    public MediaItem(FileSource source) {
        super(source);
    }

    @Override
    public boolean execute(Context context, int operationType) {
        FileSource source = (FileSource) data;
        // A file already at its destination (a private item put in another private album) stays.
        return source.getPath().equals(source.getDestPath()) || FileOps.move(source.getPath(), source.getDestPath());
    }
}
