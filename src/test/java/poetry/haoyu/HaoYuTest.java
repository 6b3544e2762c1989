/*
 * Tests the channels given by HaoYu.get().with: that each name maps to one shared channel, even
 * when threads ask at once, and how each observe variant delivers. Blocks are run on the main
 * runner through onMain, which also serves as a barrier: an empty block queued after earlier posts
 * returns only once those posts have run. Observers record into got, so each test ends by
 * comparing the values against the expected order.
 */
package poetry.haoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import ohos.aafwk.ability.ILifecycle;
import ohos.aafwk.ability.Lifecycle;
import ohos.aafwk.abilityjet.activedata.DataObserver;
import ohos.eventhandler.EventHandler;
import ohos.eventhandler.EventRunner;

import org.junit.Test;

import poetry.haoyu.util.ThreadUtils;

public class HaoYuTest {
    /**
     * onMain uses this to queue test blocks on the main runner.
     */
    private static final EventHandler MAIN = new EventHandler(EventRunner.getMainEventRunner());

    /**
     * Observers append from the main runner thread while the test thread reads the list at the
     * end. JUnit builds a fresh instance for each test, so every test starts with an empty list.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>();

    @Test
    public void withGivesOneChannelPerName() {
        Observable<Object> channel = HaoYu.get().with("with");
        // The type argument does not make a separate channel: the same name gives the same object.
        assertSame(channel, HaoYu.get().with("with", String.class));
        assertNotSame(channel, HaoYu.get().with("with-other"));
    }

    @Test
    public void withGivesOneChannelToThreadsAskingAtOnce() throws Exception {
        // Each round uses a fresh name, so both threads race on the first creation of that
        // channel.
        for (int i = 0; i < 2000; i++) {
            String name = "with-at-once-" + i;
            // The barrier with two parties releases both threads together, so both call with at
            // nearly the same instant.
            CyclicBarrier start = new CyclicBarrier(2);
            FutureTask<Observable<Object>> other = new FutureTask<>(() -> {
                start.await();
                return HaoYu.get().with(name);
            });
            new Thread(other).start();
            start.await();
            assertSame(HaoYu.get().with(name), other.get());
        }
    }

    @Test
    public void postReachesActiveObserverOnMainRunner() throws InterruptedException {
        Observable<String> bus = HaoYu.get().with("post", String.class);
        // Everything in this block runs inside one task on the main runner.
        onMain(0, () -> {
            bus.observe(owner(Lifecycle.Event.ON_ACTIVE), recorder());
            // A post made on the main runner is expected to be delivered at once, before post
            // returns, which places "on main" ahead of "post returned".
            bus.post("on main");
            got.add("post returned");
        });
        // From the test thread the post is expected to be queued. The empty block at the next line
        // is queued after it, so it has been delivered by the time onMain returns.
        bus.post("from another thread");
        onMain(0, () -> { });
        assertEquals(Arrays.asList("on main", "post returned", "from another thread"), got);
    }

    @Test
    public void postDelayDeliversAfterDelayOnlyWhileLifecycleIsActive() throws InterruptedException {
        Observable<String> bus = HaoYu.get().with("postDelay", String.class);
        long start = System.nanoTime();
        onMain(0, () -> bus.observeAlways(owner(Lifecycle.Event.ON_ACTIVE), new DataObserver<String>() {
            @Override
            public void onChanged(String value) {
                // Any value that arrives less than 100 ms after start would be recorded with an
                // "early:" prefix.
                got.add(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(100) ? value : "early: " + value);
            }
        }));
        // This owner is active when its value is posted but moves to the background before the
        // delay ends. The expectation that "dropped" never arrives shows the lifecycle is checked
        // when the value is delivered.
        ILifecycle leaving = owner(Lifecycle.Event.ON_ACTIVE);
        // ON_START counts as active, as it does in ActiveData.
        bus.postDelay(owner(Lifecycle.Event.ON_START), "started", 100);
        bus.postDelay(owner(Lifecycle.Event.ON_ACTIVE), "active", 100);
        bus.postDelay(leaving, "dropped", 100);
        leaving.getLifecycle().dispatchLifecycle(Lifecycle.Event.ON_BACKGROUND);
        // Queued after the three delayed posts with an equal or later due time, so it runs after
        // them.
        onMain(100, () -> { });
        assertEquals(Arrays.asList("started", "active"), got);
        try {
            // A null lifecycle is expected to fail at the call with this exact message.
            bus.postDelay(null, "value", 0);
            fail();
        } catch (NullPointerException e) {
            assertEquals("lifecycle must not be null", e.getMessage());
        }
    }

    @Test
    public void observeGetsOnlyNewPostsWhileActive() throws InterruptedException {
        Observable<String> bus = HaoYu.get().with("observe", String.class);
        ILifecycle owner = owner(Lifecycle.Event.ON_ACTIVE);
        onMain(0, () -> {
            // "old" comes before observe and is not replayed, unlike with observeSticky.
            bus.post("old");
            bus.observe(owner, recorder());
            bus.post("new");
            owner.getLifecycle().dispatchLifecycle(Lifecycle.Event.ON_BACKGROUND);
            bus.post("in background");
        });
        assertEquals(Collections.singletonList("new"), got);
    }

    @Test
    public void observeFromAnotherThreadCountsQueuedPostAsOld() throws InterruptedException {
        Observable<String> bus = HaoYu.get().with("observe-queued", String.class);
        // Both posts and observe are made off the main runner, so both deliveries run later on it.
        // Only "queued after" is expected, so a post queued before observe counts as old.
        bus.post("queued before");
        bus.observe(owner(Lifecycle.Event.ON_ACTIVE), recorder());
        bus.post("queued after");
        onMain(0, () -> { });
        assertEquals(Collections.singletonList("queued after"), got);
    }

    @Test
    public void observeAlwaysGetsPostsWhileInactive() throws InterruptedException {
        Observable<String> bus = HaoYu.get().with("observeAlways", String.class);
        onMain(0, () -> {
            // The owner is never active, yet observeAlways still receives the post.
            bus.observeAlways(owner(Lifecycle.Event.ON_BACKGROUND), recorder());
            bus.post("in background");
        });
        assertEquals(Collections.singletonList("in background"), got);
    }

    @Test
    public void observeStickyReplaysLastValueButNotNull() throws InterruptedException {
        Observable<String> bus = HaoYu.get().with("observeSticky", String.class);
        Observable<String> empty = HaoYu.get().with("observeSticky-null", String.class);
        onMain(0, () -> {
            bus.post("earlier");
            bus.post("last");
            // The replay of "last" happens inside observeSticky, before "registered" is added.
            // "earlier" is not replayed.
            bus.observeSticky(owner(Lifecycle.Event.ON_ACTIVE), recorder());
            got.add("registered");
            bus.post("new");
            // After a null post, observeSticky is expected to replay nothing.
            empty.post(null);
            empty.observeSticky(owner(Lifecycle.Event.ON_ACTIVE), recorder());
        });
        assertEquals(Arrays.asList("last", "registered", "new"), got);
    }

    @Test
    public void observeStickyAlwaysGetsLastValueAndPostsWhileInactive() throws InterruptedException {
        Observable<String> bus = HaoYu.get().with("observeStickyAlways", String.class);
        onMain(0, () -> {
            bus.post("last");
            // The last value is replayed even though the owner is in the background.
            bus.observeStickyAlways(owner(Lifecycle.Event.ON_BACKGROUND), recorder());
            bus.post("in background");
        });
        assertEquals(Arrays.asList("last", "in background"), got);
    }

    /**
     * Each call builds its own Lifecycle. The returned owner always hands back that same object,
     * so a later dispatchLifecycle on it changes the state the channel sees.
     */
    private static ILifecycle owner(Lifecycle.Event state) {
        Lifecycle lifecycle = new Lifecycle();
        lifecycle.dispatchLifecycle(state);
        return () -> lifecycle;
    }

    /**
     * Records each value, marked when it arrives off the main runner.
     */
    private DataObserver<String> recorder() {
        return new DataObserver<String>() {
            @Override
            public void onChanged(String value) {
                got.add(ThreadUtils.isMainThread() ? value : "off the main runner: " + value);
            }
        };
    }

    /**
     * Runs the block on the main runner after the delay and waits for it.
     */
    private static void onMain(long delay, Runnable block) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch counts down only after the block has run. If the block throws, the latch is
        // never counted down and the await fails after ten seconds.
        MAIN.postTask(() -> {
            block.run();
            done.countDown();
        }, delay);
        // The ten-second bound turns a stuck runner into a test failure instead of a hang.
        assertTrue("main runner timed out", done.await(10, TimeUnit.SECONDS));
    }
}
