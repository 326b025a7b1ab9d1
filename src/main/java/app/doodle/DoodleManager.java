package app.doodle;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * The strokes of the doodle canvas being edited, with undo and redo. The listener hears the
 * undo and redo counts after every change (on the thread that made it).
 */
public final class DoodleManager {
    private static final DoodleManager INSTANCE = new DoodleManager();
    private final List<Step> steps = new ArrayList<>();
    private final List<Step> undone = new ArrayList<>();
    private DoodleListener listener;

    private DoodleManager() {
    }

    public static DoodleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(DoodleListener listener) {
        this.listener = listener;
    }

    /**
     * A new stroke; the strokes undone before it can no longer be redone.
     */
    public void addStep(Step step) {
        synchronized (this) {
            steps.add(step);
            undone.clear();
        }
        notifyCounts();
    }

    /**
     * Takes back the last stroke and returns it; null when there is none.
     */
    public Step undo() {
        Step step = null;
        synchronized (this) {
            if (!steps.isEmpty()) {
                step = steps.remove(steps.size() - 1);
                undone.add(step);
            }
        }
        notifyCounts();
        return step;
    }

    /**
     * Puts back the last stroke taken back and returns it; null when there is none.
     */
    public Step redo() {
        Step step = null;
        synchronized (this) {
            if (!undone.isEmpty()) {
                step = undone.remove(undone.size() - 1);
                steps.add(step);
            }
        }
        notifyCounts();
        return step;
    }

    /**
     * The strokes in force, oldest first.
     */
    public synchronized List<Step> getSteps() {
        return new ArrayList<>(steps);
    }

    /**
     * Forgets every stroke and the listener, when the canvas closes.
     */
    public synchronized void release() {
        steps.clear();
        undone.clear();
        listener = null;
    }

    private void notifyCounts() {
        DoodleListener current;
        int undoCount;
        int redoCount;
        synchronized (this) {
            current = listener;
            undoCount = steps.size();
            redoCount = undone.size();
        }
        if (current != null) {
            current.updateUndoRedo(undoCount, redoCount);
        }
    }

    /**
     * One stroke: its path in picture coordinates and the paint it was drawn with.
     */
    public static class Step {
        private final Path path;
        private final Paint paint;

        public Step(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }

        public Path getPath() {
            return path;
        }

        public Paint getPaint() {
            return paint;
        }
    }

    public interface DoodleListener {
        void updateUndoRedo(int undoCount, int redoCount);
    }
}
