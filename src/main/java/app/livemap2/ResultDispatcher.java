package app.livemap2;

import collections.CollectionUtil;

import functions.Callback1;

import java.util.Map;

/**
 * Delivers the values of two maps to their two callbacks, in that order.
 */
public final class ResultDispatcher implements Runnable {
    public final AbstractLiveMapLoader owner;
    public final Callback1 onFirstChanged;
    public final Map firstItems;
    public final Callback1 onSecondChanged;
    public final Map secondItems;

    @Override
    public final void run() {
        // Results that arrive after stop() cleared isActive are dropped, so neither callback is
        // invoked.
        if (owner.isActive) {
            onFirstChanged.invoke(CollectionUtil.toList(firstItems.values()));
            onSecondChanged.invoke(CollectionUtil.toList(secondItems.values()));
        }
    }

    public ResultDispatcher(AbstractLiveMapLoader abstractLiveMapLoader, Callback1 callback1, Map map, Callback1 callback12, Map map2) {
        this.owner = abstractLiveMapLoader;
        this.onFirstChanged = callback1;
        this.firstItems = map;
        this.onSecondChanged = callback12;
        this.secondItems = map2;
    }
}
