/*
 * Function that Info.InfoStack enqueues. When invoked, it puts an info provider in the main slot
 * and the empty provider in the details slot; the info provider receives this object and through
 * it the captured activity. Events makes the reverse choice and keeps the default provider in the
 * main slot.
 */
package de.talnolor.app.menu.navigationactions;

import app.navigation.ContainerSelection;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import androidx.fragment.app.FragmentActivity;

public final class InfoStackNavigationConfig extends Lambda implements Function1 {
    public final FragmentActivity activity;

    @Override
    public Object invoke(Object obj) {
        ContainerSelection $receiver = (ContainerSelection) obj;
        Intrinsics.checkNotNullParameter($receiver, "$receiver");
        $receiver.selectMain(new InfoStackNavigationProvider(this));
        $receiver.selectDetails(EmptyNavigationProvider.INSTANCE);
        return Unit.INSTANCE;
    }

    public InfoStackNavigationConfig(FragmentActivity baseActivity) {
        super(1);
        this.activity = baseActivity;
    }
}
