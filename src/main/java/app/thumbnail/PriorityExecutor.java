/*
 * Runs tasks one at a time on a single worker thread in submission order, and wraps plain
 * Runnables as priority-1 tasks. Each submission whose priority is not -1 first drains the queue
 * and cancels the queued tasks whose priority number is at or below its own, except -1. It then
 * re-queues the survivors in their old order and cancels the running task by the same rule.
 * Cancelling only sets a flag: a queued task skips its body, while a running task stops only if
 * its code checks isCancelled.
 */
package app.thumbnail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 单线程执行器，支持协作式取消：
 * - 任务按入队顺序执行（FIFO）；
 * - 新任务入队时（优先级不为 -1），取消优先级数值 ≤ 新任务的排队任务与正在执行的任务；优先级为 -1 的任务不会被取消；
 * - 协作式取消：任务内部应检查 isCancelled() 并及时退出。
 */
public class PriorityExecutor implements Executor {

    private final ThreadPoolExecutor pool;

    public PriorityExecutor() {
        int procCount = 1;
        // One core thread, one maximum thread and an unbounded queue, so tasks never run
        // concurrently and a submission is never turned away for lack of capacity.
        pool = new ThreadPoolExecutor(procCount, procCount, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * 取消仍在排队、优先级数值不大于新任务且不为 -1 的任务。
     */
    private void cancelQueuedLowerPriority(PriorityTask newTask) {
        List<Runnable> removedList = new ArrayList<>();
        // Draining empties the queue so it can be filtered. Every element is a PriorityTask
        // because execute wraps anything else before queuing it, and the cast below relies on
        // that.
        pool.getQueue().drainTo(removedList);
        if (removedList.isEmpty()) {
            return;
        }
        Iterator<Runnable> iterator = removedList.iterator();
        while (iterator.hasNext()) {
            PriorityTask priorityTask = (PriorityTask) iterator.next();
            // Example: with queued priorities 1, 9 and -1, a new priority-9 task cancels the 1 and
            // the 9, while a new priority-1 task cancels only the 1; the -1 task survives both.
            if (priorityTask.priority != PriorityTask.PRIORITY_MAX
                    && priorityTask.priority <= newTask.priority) {
                priorityTask.cancel();
                iterator.remove();
            }
        }
        // 去除已取消的，其它重新入队
        for (Runnable r : removedList) {
            // Survivors go straight to the pool rather than through execute, so re-queuing them
            // does not start another round of cancellation.
            pool.execute(r);
        }
    }

    private void cancelCurrentIfLower(PriorityTask newTask) {
        // Reads a static reference, so it returns whatever PriorityTask is running, not only one
        // started by this executor.
        PriorityTask currentTask = PriorityTask.currentTask();
        if (currentTask != null) {
            if (currentTask.priority != PriorityTask.PRIORITY_MAX
                    && currentTask.priority <= newTask.priority) {
                currentTask.cancel();
            }
        }
    }

    @Override
    public void execute(Runnable command) {
        PriorityTask priorityTask;
        if (command instanceof PriorityTask) {
            priorityTask = (PriorityTask) command;
        } else {
            priorityTask = new PriorityTask(PriorityTask.PRIORITY_CURRENT, command);
        }
        // The new task is queued only after cancellation has run, so it is never among the tasks
        // it cancels.
        if (priorityTask.priority != PriorityTask.PRIORITY_MAX) {
            cancelQueuedLowerPriority(priorityTask);
            cancelCurrentIfLower(priorityTask);
        }
        pool.execute(priorityTask);
    }

    /**
     * 可取消的任务，带有优先级数值；-1 表示不会被取消，也不会取消其它任务。
     */
    public static class PriorityTask implements Runnable {

        /**
         * -1 is exempt from cancellation. A larger number cancels more: a priority-9 task cancels
         * every cancellable task numbered up to 9.
         */
        public static final int PRIORITY_MAX = -1;
        public static final int PRIORITY_CURRENT = 1;
        public static final int PRIORITY_BOTTOM = 9;

        /**
         * 正在执行的任务
         */
        private static final AtomicReference current = new AtomicReference();

        static PriorityTask currentTask() {
            return (PriorityTask) current.get();
        }

        final int priority;
        /**
         * Set from any thread through cancel(), and read at the start of run() and by task code
         * that polls isCancelled().
         */
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        /**
         * Optional wrapped body. Subclasses built with the one-argument constructor leave it null
         * and put their work in onRun instead.
         */
        private Runnable task;

        public PriorityTask(int priority) {
            this.priority = priority;
        }

        public PriorityTask(int priority, Runnable task) {
            this.priority = priority;
            this.task = task;
        }

        /**
         * Only flags the task; it neither interrupts the worker thread nor removes the task from
         * the queue.
         */
        public void cancel() {
            cancelled.set(true);

        }

        public int getPriority() {
            return priority;
        }

        public boolean isCancelled() {
            return cancelled.get();
        }

        /**
         * Subclass hook, run on the worker thread after the wrapped task while this task is
         * registered as current.
         */
        protected void onRun() {
        }

        @Override
        public final void run() {
            // A task cancelled while it was still queued returns here without becoming current or
            // running any code.
            if (isCancelled()) return;
            current.set(this);
            try {
                if (task != null) task.run();
                onRun();
            } catch (Exception e) {
                e.printStackTrace();
                current.set(null);
            } finally {
                current.set(null);
            }
        }
    }
}
