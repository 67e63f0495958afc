package tasks;

import kotlin.jvm.functions.Function0;

/**
 * Runs a Kotlin function where a {@link Runnable} is expected, e.g. for Handler.postDelayed.
 */
public final class FunctionRunnable implements Runnable {

    public final Function0<?> function;
    public final int kind;

    public FunctionRunnable(Function0<?> function, int kind) {
        this.function = function;
        this.kind = kind;
    }

    @Override
    public void run() {
        function.invoke();
    }
}
