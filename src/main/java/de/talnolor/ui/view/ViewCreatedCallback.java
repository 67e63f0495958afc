package de.talnolor.ui.view;

import android.view.View;

import cg.p_2;

import tf.s_2;

import vf.d_2;

import xf.e_2;
import xf.i_2;

@e_2(c = "de.talnolor.ui.view.TabbedViewPagerHelper$setup$1$1", f = "TabbedViewPagerHelper.kt", l = {}, m = "invokeSuspend")
public final class ViewCreatedCallback extends i_2 implements p_2 {

    public final TabbedViewPagerHelper helper;


    public ViewCreatedCallback(d_2 continuation, TabbedViewPagerHelper helper) {
        super(2, continuation);
        this.helper = helper;
    }

    @Override
    public final Object h(Object obj) {
        View requireView = this.helper.owner.requireView();
        this.helper.onViewReady(requireView);
        return s_2.a;
    }

    @Override
    public final Object l(Object obj, Object obj2) {
        return ((ViewCreatedCallback) e(obj, (d_2) obj2)).h(s_2.a);
    }

    @Override
    public final d_2<s_2> e(Object obj, d_2<?> continuation) {
        return (d_2<s_2>) (d_2) new ViewCreatedCallback(continuation,this.helper);
    }
}
