/*
 * Implements Observable on one ActiveDataBus per event name, funnelling every publish and
 * registration onto the main event runner. Calls made on the main thread act at once; calls from
 * other threads are queued to the main handler as tasks, so they take effect later and in queue
 * order. Delayed posts carry the caller's lifecycle and are dropped if it is not started or active
 * when the delay ends.
 */
package poetry.haoyu;

import ohos.aafwk.ability.ILifecycle;
import ohos.aafwk.ability.Lifecycle;
import ohos.aafwk.abilityjet.activedata.DataObserver;
import ohos.eventhandler.EventHandler;
import ohos.eventhandler.EventRunner;

import poetry.haoyu.util.ThreadUtils;
import poetry.haoyu.util.Utils;

public class LiveData<T> implements Observable<T> {
    /**
     * 用于在主线程当中发送消息
     */
    private final EventHandler mMainHandler = new EventHandler(EventRunner.getMainEventRunner());
    /**
     * 事件名称
     */
    private String eventName;
    /**
     * 事件总线，控制消息发布事宜
     */
    private final ActiveDataBus<T> mActiveDataBus;

    public LiveData(String eventName) {
        this.eventName = eventName;
        mActiveDataBus = new ActiveDataBus<>(eventName);
    }

    @Override
    public void post(T value) {
        // Keeps every setData call, and so every version bump, on the main runner; a worker's
        // value is captured by the queued task.
        if (ThreadUtils.isMainThread()) {
            mActiveDataBus.setData(value);
        } else {
            mMainHandler.postTask(new Runnable() {
                @Override
                public void run() {
                    mActiveDataBus.setData(value);
                }
            });
        }
    }

    @Override
    public void postDelay(ILifecycle lifecycle, T value, long delay) {
        Utils.checkNotNull(lifecycle, "lifecycle must not be null");
        // Always queued, even from the main thread; the lifecycle is resolved now, but its state
        // is checked only when the task runs after delay milliseconds.
        mMainHandler.postTask(new PostLifecycleValue(value, lifecycle), delay);
    }

    @Override
    public void observe(ILifecycle iLifecycle, DataObserver<T> observer) {
        // Registration from a worker is deferred, so a value posted before the task runs advances
        // the bus version first and a non-sticky observer then skips it.
        if (ThreadUtils.isMainThread()) {
            mActiveDataBus.observe(iLifecycle, observer);
        } else {
            mMainHandler.postTask(new Runnable() {
                @Override
                public void run() {
                    mActiveDataBus.observe(iLifecycle, observer);
                }
            });
        }
    }

    @Override
    public void observeAlways(ILifecycle iLifecycle, DataObserver<T> observer) {
        if (ThreadUtils.isMainThread()) {
            mActiveDataBus.observeAlways(iLifecycle, observer);
        } else {
            mMainHandler.postTask(new Runnable() {
                @Override
                public void run() {
                    mActiveDataBus.observeAlways(iLifecycle, observer);
                }
            });
        }
    }

    @Override
    public void observeSticky(ILifecycle iLifecycle, DataObserver<T> observer) {
        if (ThreadUtils.isMainThread()) {
            mActiveDataBus.observeSticky(iLifecycle, observer);
        } else {
            mMainHandler.postTask(new Runnable() {
                @Override
                public void run() {
                    mActiveDataBus.observeSticky(iLifecycle, observer);
                }
            });
        }
    }

    @Override
    public void observeStickyAlways(ILifecycle iLifecycle, DataObserver<T> observer) {
        if (ThreadUtils.isMainThread()) {
            mActiveDataBus.observeStickyAlways(iLifecycle, observer);
        } else {
            mMainHandler.postTask(new Runnable() {
                @Override
                public void run() {
                    mActiveDataBus.observeStickyAlways(iLifecycle, observer);
                }
            });
        }
    }

    /**
     * Deferred publish that goes through only while the captured lifecycle is started or active.
     */
    private class PostLifecycleValue implements Runnable {
        private final T value;
        private final Lifecycle mLifecycle;

        public PostLifecycleValue(T value, ILifecycle lifecycle) {
            this.value = value;
            Utils.checkNotNull(lifecycle, "lifecycle must not be mull");
            this.mLifecycle = lifecycle.getLifecycle();
        }

        @Override
        public void run() {
            // Any other state, or a null lifecycle, drops the value with no retry; post runs on
            // the main runner here, so it calls setData directly.
            if (mLifecycle != null &&
                    (mLifecycle.getLifecycleState() == Lifecycle.Event.ON_START
                            || mLifecycle.getLifecycleState() == Lifecycle.Event.ON_ACTIVE)) {
                post(value);
            }
        }
    }


}
