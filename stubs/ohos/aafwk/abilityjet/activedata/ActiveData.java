/*
 * A stand-in for the HarmonyOS SDK, which is the device's OS and is not rebuilt here: only the
 * members that this library calls. It is compiled for the tests and the example, not packaged.
 */
package ohos.aafwk.abilityjet.activedata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ohos.aafwk.ability.Lifecycle;

/**
 * Holds a value and hands each new one to its active observers. An observer is active when it
 * was added with alwaysNotify, or when its lifecycle is ON_START or ON_ACTIVE.
 */
public class ActiveData<T> {
    private final Map<DataObserver<T>, Boolean> observers = new LinkedHashMap<>();
    private T data;

    /**
     * Keeps the value and calls onChanged of every active observer.
     */
    public void setData(T data) {
        this.data = data;
        for (Map.Entry<DataObserver<T>, Boolean> entry : new ArrayList<>(observers.entrySet())) {
            if (isActive(entry.getKey(), entry.getValue())) {
                entry.getKey().onChanged(data);
            }
        }
    }

    /**
     * Adds the observer and, when it is active, calls its onChanged at once with the current value.
     */
    public void addObserver(DataObserver<T> observer, boolean alwaysNotify) {
        observers.put(observer, alwaysNotify);
        if (isActive(observer, alwaysNotify)) {
            observer.onChanged(data);
        }
    }

    private static boolean isActive(DataObserver<?> observer, boolean alwaysNotify) {
        Lifecycle lifecycle = observer.getLifecycle();
        return alwaysNotify || lifecycle != null
                && (lifecycle.getLifecycleState() == Lifecycle.Event.ON_START
                        || lifecycle.getLifecycleState() == Lifecycle.Event.ON_ACTIVE);
    }
}
