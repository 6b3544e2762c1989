/*
 * Null guard that throws NullPointerException with the given message, otherwise returns the
 * argument unchanged.
 */
package poetry.haoyu.util;

public class Utils {
    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        } else {
            return reference;
        }
    }
}
