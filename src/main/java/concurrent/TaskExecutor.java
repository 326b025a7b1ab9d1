package concurrent;

import java.util.ArrayDeque;
import java.util.Iterator;

import executor.ThreadPool;

/**
 * Runs its tasks one at a time, in order, off the main thread. A task replaces any task of the same
 * type that is still waiting, so only the latest request of each kind runs.
 */
public class TaskExecutor {
    private final ArrayDeque<Task> queue = new ArrayDeque<>();
    private boolean running;

    public void execute(Task task) {
        synchronized (queue) {
            Iterator<Task> it = queue.iterator();
            while (it.hasNext()) {
                if (it.next().type == task.type) {
                    it.remove();
                }
            }
            queue.add(task);
            if (running) {
                return;
            }
            running = true;
        }
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                drain();
            }
        });
    }

    private void drain() {
        while (true) {
            Task next;
            synchronized (queue) {
                next = queue.poll();
                if (next == null) {
                    running = false;
                    return;
                }
            }
            next.runnable.run();
        }
    }

    public static class Task {
        final int type;
        final Runnable runnable;

        public Task(int type, Runnable runnable) {
            this.type = type;
            this.runnable = runnable;
        }
    }
}
