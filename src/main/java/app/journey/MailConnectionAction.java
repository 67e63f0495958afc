/*
 * Function object with two arguments, a context and a connection. It null-checks both, wraps the
 * connection in a MailExport, passes it to LocationParser.startExport and returns
 * kotlin.Unit.INSTANCE.
 */
package app.journey;

import android.content.Context;

import app.journey2.Connection;
import app.util2.LocationParser;
import app.util2.MailExport;
import kotlin.jvm.internal.Intrinsics;

public final class MailConnectionAction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function2 {
    public static final MailConnectionAction INSTANCE = new MailConnectionAction();

    public MailConnectionAction() {
        super(2, LocationParser.class, "forMail", "forMail(Landroid/content/Context;Lde/talnolor/data/Connection;)V", 0);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Context context = (Context) obj;
        Connection connection = (Connection) obj2;
        Intrinsics.checkParameterIsNotNull(context, "p1");
        Intrinsics.checkParameterIsNotNull(connection, "p2");
        LocationParser.startExport(context, new MailExport(connection));
        return kotlin.Unit.INSTANCE;
    }
}
