/*
 * Function object with two arguments, a context and a connection. It null-checks both, wraps the
 * connection in an SmsExport, passes it to LocationParser.startExport and returns
 * kotlin.Unit.INSTANCE.
 */
package app.journey;

import android.content.Context;

import app.journey2.Connection;
import app.util2.LocationParser;
import app.util2.SmsExport;
import kotlin.jvm.internal.Intrinsics;

public final class SmsConnectionAction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function2 {
    public static final SmsConnectionAction INSTANCE = new SmsConnectionAction();

    public SmsConnectionAction() {
        super(2, LocationParser.class, "forSMS", "forSMS(Landroid/content/Context;Lde/talnolor/data/Connection;)V", 0);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Context context = (Context) obj;
        Connection connection = (Connection) obj2;
        Intrinsics.checkParameterIsNotNull(context, "p1");
        Intrinsics.checkParameterIsNotNull(connection, "p2");
        LocationParser.startExport(context, new SmsExport(connection));
        return kotlin.Unit.INSTANCE;
    }
}
