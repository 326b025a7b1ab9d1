package task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tasks that must wait until their screen is in front again (e.g. a dialog after a result
 * arrives in onActivityResult). The owner calls setResumed on resume/pause.
 */
public class TaskQueue {
    private final List<Task> pending = new ArrayList<>();
    private boolean resumed;

    /**
     * Runs the task now when the owner is resumed, else keeps it until setResumed(true). With
     * unique, a waiting task of the same name is replaced.
     */
    public void post(Task task, boolean unique) {
        if (resumed) {
            task.run();
            return;
        }
        if (unique) {
            Iterator<Task> iterator = pending.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getName().equals(task.getName())) {
                    iterator.remove();
                }
            }
        }
        pending.add(task);
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
        if (resumed) {
            while (!pending.isEmpty()) {
                pending.remove(0).run();
            }
        }
    }

    public void clear() {
        pending.clear();
    }

    public abstract static class Task implements Runnable {
        private final String name;

        public Task(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
