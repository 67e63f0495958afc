package de.talnolor.map.screen;

import cg.l_2;

import de.talnolor.utils.AppUtils;

import dg.k_2;

import tf.s_2;

public final class OfflineMessageToggle extends k_2 implements l_2 {

    public final MapScreenRef owner;

    @Override
    public Object o(Object value){

        boolean offline;
        // A null or non-Boolean value throws here when unboxed.
        offline = (Boolean) value;
        // The view update is handed to the UI thread.
        AppUtils.runOnUiThread(new OfflineMessageUpdater(this, offline));
        return s_2.a;
    }

    public OfflineMessageToggle(MapScreenRef owner)
    {
        super(1);
        this.owner = owner;
    }
}
