/*
 * Wraps a Kotlin supplier in a Runnable that invokes it and checks that the result is not null,
 * then discards the result. Both branches of the switch do the same thing, so the id field value
 * does not change what run does.
 */
package app.navigation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ScreenInvoker implements Runnable {
    public final int $r8$classId;
    public final Function0 supplier;

    public /* synthetic */ ScreenInvoker(Function0 function0, int i) {
        this.$r8$classId = i;
        this.supplier = function0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$r8$classId) {
            case 0:
                Function0 supplier = this.supplier;
                Intrinsics.checkNotNullExpressionValue(supplier.invoke(), "invoke(...)");
                return;
            default:
                Intrinsics.checkNotNullExpressionValue(this.supplier.invoke(), "invoke(...)");
                return;
        }
    }
}
