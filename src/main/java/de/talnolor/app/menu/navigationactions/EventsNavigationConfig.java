/*
 * Function passed to enqueueOperation by Events. When invoked with a ContainerSelection, it puts
 * the default provider in the main slot and an events provider in the details slot. The events
 * provider receives this object, which gives it the activity captured at construction.
 */
package de.talnolor.app.menu.navigationactions;

import app.navigation.ContainerSelection;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import androidx.fragment.app.FragmentActivity;

public final class EventsNavigationConfig extends Lambda implements Function1 {
    public final FragmentActivity activity;

    @Override
    public Object invoke(Object obj) {
        ContainerSelection $receiver = (ContainerSelection) obj;
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        $receiver.selectMain(DefaultNavigationProvider.INSTANCE);
        $receiver.selectDetails(new EventsNavigationProvider(this));
        return Unit.INSTANCE;
    }

    public EventsNavigationConfig(FragmentActivity baseActivity) {
        super(1);
        this.activity = baseActivity;
    }
}
