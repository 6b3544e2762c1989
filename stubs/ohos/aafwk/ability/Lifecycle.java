/*
 * A stand-in for the HarmonyOS SDK, which is the device's OS and is not rebuilt here: only the
 * members that this library calls, and the one through which an owner moves its lifecycle. It is
 * compiled for the tests and the example, not packaged.
 */
package ohos.aafwk.ability;

/**
 * The state of an ability, moved by its owner.
 */
public class Lifecycle {
    public enum Event {
        UNDEFINED, ON_START, ON_INACTIVE, ON_ACTIVE, ON_BACKGROUND, ON_FOREGROUND, ON_STOP
    }

    private volatile Event state = Event.UNDEFINED;

    public Event getLifecycleState() {
        return state;
    }

    /**
     * Moves the lifecycle to the event's state; any thread may call it.
     */
    public void dispatchLifecycle(Event event) {
        state = event;
    }
}
