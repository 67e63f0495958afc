package de.talnolor.ui.view;

import cg.p_2;

import app.binding.ToolbarDialogFragment;

import tf.s_2;

import vf.d_2;

import xf.e_2;
import xf.i_2;

@e_2(c = "de.talnolor.ui.view.TabbedViewPagerHelper$setup$3$1$1$createFragment$1$1", f = "TabbedViewPagerHelper.kt", l = {}, m = "invokeSuspend")
public final class TabFragmentInitializer extends i_2 implements p_2 {

    public final ToolbarDialogFragment fragment;
    public final TabPagerAdapter adapter;

    public TabFragmentInitializer(ToolbarDialogFragment fragment, d_2 continuation, TabPagerAdapter adapter) {
        super(2, continuation);
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final Object h(Object obj) {
        this.adapter.helper.onFragmentAttached(this.fragment);
        return s_2.a;
    }

    @Override
    public final Object l(Object obj, Object obj2) {
        return ((TabFragmentInitializer) e(obj, (d_2) obj2)).h(s_2.a);
    }

    @Override
    public final d_2<s_2> e(Object obj, d_2<?> continuation) {
        // Each run gets a fresh copy bound to the same fragment and adapter.
        return (d_2<s_2>) (d_2) new TabFragmentInitializer(this.fragment, continuation, this.adapter);
    }
}
