/*
 * Coroutine body that TabPagerAdapter launches in a page fragment's lifecycle scope, so the
 * helper's onFragmentAttached hook runs once that fragment reaches the CREATED state. create makes
 * a fresh copy with the same fragment and adapter, and invoke runs that copy at once; the body
 * never suspends and finishes with Unit.
 */
package de.talnolor.ui.view;

import kotlin.jvm.functions.Function2;

import app.binding.ToolbarDialogFragment;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "de.talnolor.ui.view.TabbedViewPagerHelper$setup$3$1$1$createFragment$1$1", f = "TabbedViewPagerHelper.kt", l = {}, m = "invokeSuspend")
public final class TabFragmentInitializer extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ToolbarDialogFragment fragment;
    public final TabPagerAdapter adapter;

    public TabFragmentInitializer(ToolbarDialogFragment fragment, Continuation continuation, TabPagerAdapter adapter) {
        super(2, continuation);
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The hook is reached through the adapter's helper, so a helper subclass that overrides
        // onFragmentAttached gets per-page setup.
        this.adapter.helper.onFragmentAttached(this.fragment);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TabFragmentInitializer) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new TabFragmentInitializer(this.fragment, continuation, this.adapter);
    }
}
