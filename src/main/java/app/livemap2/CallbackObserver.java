/*
 * Adapts a Kotlin one-argument function into a LiveData Observer. Each changed value is passed to
 * the function, and a null result from it throws.
 */
package app.livemap2;

import androidx.lifecycle.Observer;

public final class CallbackObserver implements Observer {
    public final kotlin.jvm.functions.Function1 callback;

    @Override
    public final void onChanged(Object obj) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(this.callback.invoke(obj), "invoke(...)");
    }

    public CallbackObserver(kotlin.jvm.functions.Function1 callback) {
        this.callback = callback;
    }
}
