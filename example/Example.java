/*
 * Drives one "news" channel through each way of observing and prints what each observer receives.
 * An owner whose lifecycle is already ON_ACTIVE is handed to observe and observeSticky, then
 * values are posted before registration, from a worker thread and with a delay. After the
 * lifecycle moves to ON_BACKGROUND, an observeAlways observer is added and one more value is
 * posted. waitForMainRunner keeps main alive until the main runner has reached a marker task,
 * because that runner's thread is a daemon and would end with the JVM.
 */
import java.util.concurrent.CountDownLatch;

import ohos.aafwk.ability.ILifecycle;
import ohos.aafwk.ability.Lifecycle;
import ohos.aafwk.abilityjet.activedata.DataObserver;
import ohos.eventhandler.EventHandler;
import ohos.eventhandler.EventRunner;

import poetry.haoyu.HaoYu;
import poetry.haoyu.Observable;

/**
 * The library's example. It plays the host's part through the HarmonyOS stand-in in stubs/: a
 * lifecycle that it moves, an ILifecycle that hands it out, and waiting for the main runner.
 */
public class Example {
    public static void main(String[] args) throws InterruptedException {
        Lifecycle lifecycle = new Lifecycle();
        lifecycle.dispatchLifecycle(Lifecycle.Event.ON_ACTIVE);
        ILifecycle owner = () -> lifecycle;

        Observable<String> news = HaoYu.get().with("news", String.class);
        news.post("posted before anyone observed");
        news.observe(owner, printer("observe"));
        news.observeSticky(owner, printer("observeSticky"));
        Thread worker = new Thread(() -> news.post("posted from a worker thread"));
        worker.start();
        // The join makes sure the worker's post has been made before postDelay is called.
        worker.join();
        news.postDelay(owner, "posted with a delay of 100 ms", 100);
        // Waiting 200 ms, longer than the 100 ms delay, lets the delayed post arrive while the
        // lifecycle is still active.
        waitForMainRunner(200);

        lifecycle.dispatchLifecycle(Lifecycle.Event.ON_BACKGROUND);
        news.observeAlways(owner, printer("observeAlways"));
        news.post("posted while the lifecycle is in the background");
        // A marker with zero delay is queued after the background post, so main returns only once
        // that post has run.
        waitForMainRunner(0);
    }

    private static DataObserver<String> printer(String name) {
        return new DataObserver<String>() {
            @Override
            public void onChanged(String value) {
                System.out.println(name + " received: " + value);
            }
        };
    }

    private static void waitForMainRunner(long delay) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The runner takes tasks in due order, so every task due before this marker runs first.
        new EventHandler(EventRunner.getMainEventRunner()).postTask(done::countDown, delay);
        done.await();
    }
}
