/*
 * Delivers one computed batch. run passes the values of firstItems to onFirstChanged and then
 * those of secondItems to onSecondChanged, each as a set. Nothing is delivered once the owning
 * loader is inactive, so a batch that finishes after stop never reaches the callbacks.
 */
package app.livemap2;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import java.util.Map;

public final class ResultDispatcher implements Runnable {
    public final AbstractLiveMapLoader owner;
    public final Function1 onFirstChanged;
    public final Map firstItems;
    public final Function1 onSecondChanged;
    public final Map secondItems;

    @Override
    public final void run() {
        if (owner.isActive) {
            onFirstChanged.invoke(CollectionsKt.toSet(firstItems.values()));
            onSecondChanged.invoke(CollectionsKt.toSet(secondItems.values()));
        }
    }

    public ResultDispatcher(AbstractLiveMapLoader abstractLiveMapLoader, Function1 callback1, Map map, Function1 callback12, Map map2) {
        this.owner = abstractLiveMapLoader;
        this.onFirstChanged = callback1;
        this.firstItems = map;
        this.onSecondChanged = callback12;
        this.secondItems = map2;
    }
}
