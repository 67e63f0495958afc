/*
 * A one-argument function that ignores its argument and returns Unit; the shared instance serves
 * as a do-nothing result callback.
 */
package app.format;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class NoOpCallback extends Lambda implements Function1 {
    public static final NoOpCallback instance = new NoOpCallback();

    @NotNull
    @Override
    public final Object invoke(Object value) {
        return Unit.INSTANCE;
    }

    public NoOpCallback() {
        super(1);
    }
}
