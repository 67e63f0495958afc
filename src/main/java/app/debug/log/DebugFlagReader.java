/*
 * Reports, on each call, whether the debug flag stored under prefKey is set. The value is read
 * fresh from the debug preferences every time and is returned boxed as a Boolean.
 */
package app.debug.log;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DebugFlagReader extends Lambda implements Function0 {

    public final String prefKey;

    @Override
    public Object invoke() {
        return Boolean.valueOf(DebugPrefsKt.isDebugFlagSet(this.prefKey));
    }

    public DebugFlagReader(String prefKey) {
        super(0);
        this.prefKey = prefKey;
    }
}
