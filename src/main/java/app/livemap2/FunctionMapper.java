package app.livemap2;

import kotlin.jvm.functions.Function1;
import androidx.arch.core.util.Function;

/**
 * Adapts a one-argument callback to Function; apply returns whatever the callback returns.
 */
public final class FunctionMapper implements Function {
    public final Function1 callback;

    public FunctionMapper(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final Object apply(Object obj) {
        return callback.invoke(obj);
    }
}
