/*
 * A stand-in for the HarmonyOS SDK, which is the device's OS and is not rebuilt here: only the
 * members that this library calls. It is compiled for the tests and the example, not packaged.
 */
package ohos.aafwk.abilityjet.activedata;

import ohos.aafwk.ability.Lifecycle;

/**
 * Receives the values of an ActiveData while its lifecycle lets it.
 */
public abstract class DataObserver<T> {
    private Lifecycle lifecycle;

    public abstract void onChanged(T value);

    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    Lifecycle getLifecycle() {
        return lifecycle;
    }
}
