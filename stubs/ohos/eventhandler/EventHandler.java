/*
 * A stand-in for the HarmonyOS SDK, which is the device's OS and is not rebuilt here: only the
 * members that this library calls. It is compiled for the tests and the example, not packaged.
 */
package ohos.eventhandler;

/**
 * Posts tasks to the runner that it is bound to.
 */
public class EventHandler {
    private final EventRunner runner;

    public EventHandler(EventRunner runner) {
        this.runner = runner;
    }

    /**
     * Queues the task on the runner.
     */
    public void postTask(Runnable task) {
        postTask(task, 0);
    }

    /**
     * Queues the task on the runner, to run after delayTime milliseconds.
     */
    public void postTask(Runnable task, long delayTime) {
        runner.post(task, delayTime);
    }
}
