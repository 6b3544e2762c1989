/*
 * A stand-in for the HarmonyOS SDK, which is the device's OS and is not rebuilt here: only the
 * members that this library calls. It is compiled for the tests and the example, not packaged.
 */
package ohos.eventhandler;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * An event loop on its own daemon thread: it runs posted tasks one at a time, in the order they
 * fall due, and in posting order among equal times.
 */
public class EventRunner {
    private static final EventRunner MAIN_RUNNER = new EventRunner("main");
    private static final ThreadLocal<EventRunner> CURRENT = new ThreadLocal<>();

    private final DelayQueue<Task> queue = new DelayQueue<>();
    private long posted;

    private EventRunner(String name) {
        Thread thread = new Thread(this::loop, name);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The one main runner.
     */
    public static EventRunner getMainEventRunner() {
        return MAIN_RUNNER;
    }

    /**
     * The runner of the calling thread, or null when the thread runs none.
     */
    public static EventRunner current() {
        return CURRENT.get();
    }

    synchronized void post(Runnable task, long delayTime) {
        queue.put(new Task(task, System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(delayTime), posted++));
    }

    private void loop() {
        CURRENT.set(this);
        while (true) {
            try {
                queue.take().task.run();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static final class Task implements Delayed {
        private final Runnable task;
        private final long due;
        private final long order;

        Task(Runnable task, long due, long order) {
            this.task = task;
            this.due = due;
            this.order = order;
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return unit.convert(due - System.nanoTime(), TimeUnit.NANOSECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            Task task = (Task) other;
            int byDue = Long.compare(due - task.due, 0);
            return byDue != 0 ? byDue : Long.compare(order, task.order);
        }
    }
}
