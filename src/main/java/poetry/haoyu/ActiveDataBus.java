/*
 * Wraps the platform ActiveData so that each setData call bumps a version counter and caches the
 * value, which ActiveDataObserver compares against to skip or replay values. The four observe
 * variants differ only in the sticky and always flags they pass to addObserver, which wraps the
 * caller's observer before registering it.
 */
package poetry.haoyu;

import ohos.aafwk.ability.ILifecycle;
import ohos.aafwk.abilityjet.activedata.ActiveData;
import ohos.aafwk.abilityjet.activedata.DataObserver;

public class ActiveDataBus<T> extends ActiveData<T> {
    /**
     * Starts at 0 and rises by one per setData; a wrapper copies it when created, so it ignores
     * values set earlier unless sticky.
     */
    public int mVersion;
    public T value;
    private final String eventName;

    public ActiveDataBus(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public void setData(T value) {
        mVersion++;
        this.value = value;
        super.setData(value);
    }

    public void observe(ILifecycle lifecycle, DataObserver<T> observer){
        addObserver(lifecycle,observer,false,false);
    }

    public void observeAlways(ILifecycle lifecycle, DataObserver<T> observer){
        addObserver(lifecycle,observer,false,true);
    }


    public void observeSticky(ILifecycle lifecycle, DataObserver<T> observer) {
        addObserver(lifecycle, observer, true,false);
    }

    public void observeStickyAlways(ILifecycle lifecycle, DataObserver<T> observer){
        addObserver(lifecycle, observer, true,true);
    }

    public void addObserver(ILifecycle lifecycle, DataObserver<T> observer,boolean sticky,boolean always) {
        ActiveDataObserver<T> wrapper = new ActiveDataObserver<>(this, sticky, observer);
        wrapper.setLifecycle(lifecycle.getLifecycle());
        super.addObserver(wrapper,always);
    }
}
