package app.livemap2;

import kotlin.jvm.functions.Function1;
import app.function.MapFunction;

/**
 * Adapts a one-argument callback to MapFunction; apply returns whatever the callback returns.
 */
public final class FunctionMapper implements MapFunction {
    public final Function1 callback;

    public FunctionMapper(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object apply(Object obj) {
        return callback.invoke(obj);
    }
}
