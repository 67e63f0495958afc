/*
 * Coroutine body that setup launches on the owner's view lifecycle, so the helper's onViewReady
 * hook gets the owner's view once that lifecycle reaches CREATED. create copies it with the same
 * helper and invoke runs the copy at once; the body never suspends.
 */
package de.talnolor.ui.view;

import android.view.View;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "de.talnolor.ui.view.TabbedViewPagerHelper$setup$1$1", f = "TabbedViewPagerHelper.kt", l = {}, m = "invokeSuspend")
public final class ViewCreatedCallback extends SuspendLambda implements Function2<Object, Object, Object> {

    public final TabbedViewPagerHelper helper;


    public ViewCreatedCallback(Continuation continuation, TabbedViewPagerHelper helper) {
        super(2, continuation);
        this.helper = helper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // requireView throws if the owner has no view at this point, so the hook never receives
        // null.
        View requireView = this.helper.owner.requireView();
        this.helper.onViewReady(requireView);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ViewCreatedCallback) (Object) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ViewCreatedCallback(continuation,this.helper);
    }
}
