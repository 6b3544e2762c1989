/*
 * Publishing and registration contract for one named event; the observe variants differ in whether
 * a new observer gets the latest value replayed and in the always flag passed to the platform.
 */
package poetry.haoyu;

import ohos.aafwk.ability.ILifecycle;
import ohos.aafwk.abilityjet.activedata.DataObserver;

/**
 * 注册监听者，对外提供观察者功能
 */
public interface Observable<T> {

    /**
     * 发送消息
     */
    void post(T value);

    /**
     * 消息延时发布
     */
    void postDelay(ILifecycle lifecycle, T value, long delay);

    /**
     * 注册消息
     */
    void observe(ILifecycle iLifecycle, DataObserver<T> observer);

    void observeAlways(ILifecycle iLifecycle, DataObserver<T> observer);

    void observeSticky(ILifecycle iLifecycle, DataObserver<T> observer);

    void observeStickyAlways(ILifecycle iLifecycle, DataObserver<T> observer);
}
