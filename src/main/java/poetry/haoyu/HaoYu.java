/*
 * Process-wide registry mapping event names to LiveData channels; the holder class creates the
 * single instance lazily.
 */
package poetry.haoyu;

import java.util.concurrent.ConcurrentHashMap;

public class HaoYu {
    private final ConcurrentHashMap<String, Observable<Object>> eventMap = new ConcurrentHashMap<>();

    private static final class HaoYuHolder{
        private static final HaoYu mInstance = new HaoYu();
    }

    public static HaoYu get() {
        return HaoYuHolder.mInstance;
    }

    public <T> Observable<T> with(String eventName){
       return (Observable<T>) with(eventName,Object.class);
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> with(String eventName, Class<T> clazz){
        // computeIfAbsent lets concurrent lookups of one name share a channel; clazz only fixes
        // the generic type.
        return (Observable<T>) eventMap.computeIfAbsent(eventName,LiveData::new);
    }

}
