/*
 * A stand-in for the HarmonyOS SDK, which is the device's OS and is not rebuilt here: only the
 * members that this library calls. It is compiled for the tests and the example, not packaged.
 */
package ohos.aafwk.ability;

/**
 * Something that owns a lifecycle.
 */
public interface ILifecycle {
    Lifecycle getLifecycle();
}
