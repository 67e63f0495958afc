/*
 * A source-factory function whose no-argument invoke always throws instead of returning anything.
 */
package app.core;

import kotlin.jvm.functions.Function0;

public final class SuspendingSourceFactory<Key, Value> implements Function0 {

    @Override
    public Object invoke() {
        throw null;
    }
}
