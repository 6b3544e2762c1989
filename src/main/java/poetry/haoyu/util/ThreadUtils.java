/*
 * Detects the main thread by comparing the current event runner with the main one.
 */
package poetry.haoyu.util;

import ohos.eventhandler.EventRunner;

public class ThreadUtils {
    /**
     * 是不是处于主线程当中
     */
    public static boolean isMainThread() {
        return EventRunner.current() == EventRunner.getMainEventRunner();
    }
}
