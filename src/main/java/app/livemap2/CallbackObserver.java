package app.livemap2;

import androidx.lifecycle.Observer;

/**
 * Adapts a one-argument callback to a LiveData Observer and passes each value straight through.
 */
public final class CallbackObserver implements Observer {
    public final cg.l_2 callback;

    @Override
    public final void onChanged(Object obj) {
        t7.b_2.f(this.callback.o(obj), "invoke(...)");
    }

    public CallbackObserver(cg.l_2 callback) {
        this.callback = callback;
    }
}
