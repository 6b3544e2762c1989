/*
 * Filters deliveries from ActiveDataBus by version: the wrapper records the bus version when
 * created and forwards a value only once the bus version has moved past it.
 */
package poetry.haoyu;

import ohos.aafwk.abilityjet.activedata.DataObserver;

public class ActiveDataObserver<T> extends DataObserver<T> {
    /**
     * 观察者感知的版本号默认设置为总线版本本号
     */
    private int lastVersion;
    private final ActiveDataBus<T> mActiveDataBus;
    private final DataObserver<T> observer;
    private final boolean sticky;

    public ActiveDataObserver(ActiveDataBus<T> mActiveDataBus, boolean sticky, DataObserver<T> observer) {
        this.mActiveDataBus = mActiveDataBus;
        this.observer = observer;
        this.lastVersion = mActiveDataBus.mVersion;
        this.sticky = sticky;
    }

    @Override
    public void onChanged(T value) {
        //如果是订阅旧事件，则取最新缓存数据
        if (lastVersion >= mActiveDataBus.mVersion) {
            if (sticky && mActiveDataBus.value != null){
                observer.onChanged(mActiveDataBus.value);
                return;
            }
            return;
        }
        //事件更新版本
        lastVersion = mActiveDataBus.mVersion;
        observer.onChanged(value);
    }
}
