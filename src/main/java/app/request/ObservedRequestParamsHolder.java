/*
 * A request params holder that hands every value to the subclass's persist once it has been set
 * and posted, including values re-set through modify. The key-value store is opened by the name
 * passed at construction, and the prefix is fixed. applyDefaultTime moves a params' time to now,
 * following flags from the shared main config.
 */
package app.request;

import de.talnolor.app.MainConfig;

import kotlin.jvm.functions.Function1;
import app.journey2.DateTime;
import app.storage.KeyValueStorage;
import app.storage.StorageFactory;
import kotlin.jvm.internal.Intrinsics;

public abstract class ObservedRequestParamsHolder<T extends RequestParams> extends RequestParamsHolder<T> {
    public final KeyValueStorage storage;
    public final String prefix;

    @Override
    public final void onAfterSet(final T value) {
        Intrinsics.checkNotNullParameter(value, "value");
        persist(value);
    }

    public abstract void persist(final T p0);

    public final void applyDefaultTime(final T requestParams) {
        // Params already in now mode, with a null time, are left untouched.
        if (requestParams.requestTime == null) {
            return;
        }
        final DateTime now = new DateTime();
        // Passes null without forcing, so setTime keeps now mode, or uses the current time if the
        // base config turns now mode off.
        if (this.getConfig().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            requestParams.setTime(null, false);
            return;
        }
        // Otherwise the time becomes now only if SET_CURRENT_SEARCH_TIME is on, or if the IF_PAST
        // flag is on and the stored minutes are below the current minutes. For example, with
        // IF_PAST on, stored 10 against now 25 gives now, while stored 30 against now 25 keeps 30.
        if (!this.getConfig().getBoolean("REQUEST_ON_START_SET_CURRENT_SEARCH_TIME", false) && (!this.getConfig().getBoolean("REQUEST_ON_START_SET_CURRENT_SEARCHTIME_IF_PAST", false) || ((requestParams.requestTime != null) ? requestParams.requestTime.getMinutes() : 0) >= now.getMinutes())) {
            return;
        }
        requestParams.setTime(now, false);
    }

    public final MainConfig getConfig() {
        final MainConfig instance = MainConfig.instance;
        Intrinsics.checkNotNullExpressionValue(instance, "MainConfig.getInstance()");
        return instance;
    }

    public ObservedRequestParamsHolder(final T initialValue, final Function1<? super T, ? extends T> transform, final String storeName) {
        super(initialValue, transform);
        this.prefix = "rp";
        this.storage = StorageFactory.createStore(storeName);
    }
}
