/*
 * Function object with three arguments: context, location and DateTime. It wraps the location and
 * date in a MailExport, starts it through LocationParser.startExport and returns
 * kotlin.Unit.INSTANCE. The DateTime is not null-checked and may be null.
 */
package app.journey;

import android.content.Context;

import app.journey2.DateTime;
import app.util2.LocationParser;
import app.util2.MailExport;
import de.talnolor.data.Location;
import kotlin.jvm.internal.Intrinsics;

public final class MailLocationAction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function3 {
    public static final MailLocationAction INSTANCE = new MailLocationAction();

    public MailLocationAction() {
        super(3, LocationParser.class, "forMail",
                "forMail(Landroid/content/Context;Lde/talnolor/data/Location;Lde/talnolor/data/MyCalendar;)V", 0);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        Context context = (Context) obj;
        Location location = (Location) obj2;
        DateTime dateTime = (DateTime) obj3;
        Intrinsics.checkParameterIsNotNull(context, "p1");
        Intrinsics.checkParameterIsNotNull(location, "p2");
        LocationParser.startExport(context, new MailExport(location, dateTime));
        return kotlin.Unit.INSTANCE;
    }
}
