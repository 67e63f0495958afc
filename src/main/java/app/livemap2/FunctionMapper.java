package app.livemap2;

import app.callback.Callback1;
import app.function.MapFunction;

/**
 * Adapts a one-argument callback to MapFunction; apply returns whatever the callback returns.
 */
public final class FunctionMapper implements MapFunction {
    public final Callback1 callback;

    public FunctionMapper(Callback1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object apply(Object obj) {
        return callback.invoke(obj);
    }
}
