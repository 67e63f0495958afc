package de.talnolor.android.generated.callback;

import android.view.View;

/**
 * Click listener of the bindings: it passes each click, with the source id given when it was
 * created, to the binding that owns it.
 */
public final class ClickCallbackListener implements View.OnClickListener {

    final ClickCallback mListener;
    final int mSourceId;

    public ClickCallbackListener(ClickCallback listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface ClickCallback {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
