package app.journey;

import android.content.Context;

import app.journey2.Connection;
import app.util2.CalendarExport;
import app.util2.LocationParser;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function object bound to LocationParser.forCalendar. It takes a context and a connection,
 * exports the connection as a calendar entry and returns kotlin.Unit.INSTANCE.
 */
public final class CalendarConnectionAction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function2 {
    public static final CalendarConnectionAction INSTANCE = new CalendarConnectionAction();

    public CalendarConnectionAction() {
        super(2, LocationParser.class, "forCalendar", "forCalendar(Landroid/content/Context;Lde/talnolor/data/Connection;)V", 0);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Context context = (Context) obj;
        Connection connection = (Connection) obj2;
        Intrinsics.checkParameterIsNotNull(context, "p1");
        Intrinsics.checkParameterIsNotNull(connection, "p2");
        LocationParser.startExport(context, new CalendarExport(connection));
        return kotlin.Unit.INSTANCE;
    }
}
