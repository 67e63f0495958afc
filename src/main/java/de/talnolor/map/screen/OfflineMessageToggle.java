/*
 * Receives an offline flag as a one-argument function and posts an OfflineMessageUpdater for it to
 * the UI thread, which updates the owner MapScreen's notification area.
 */
package de.talnolor.map.screen;

import kotlin.jvm.functions.Function1;

import de.talnolor.utils.AppUtils;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class OfflineMessageToggle extends Lambda implements Function1 {

    public final MapScreen owner;

    @Override
    public Object invoke(Object value){

        boolean offline;
        // Unboxing throws for a null value, and the cast throws for a non-Boolean.
        offline = (Boolean) value;
        AppUtils.runOnUiThread(new OfflineMessageUpdater(this, offline));
        return Unit.INSTANCE;
    }

    public OfflineMessageToggle(MapScreen owner)
    {
        super(1);
        this.owner = owner;
    }
}
