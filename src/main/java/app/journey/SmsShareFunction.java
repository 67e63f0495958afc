/*
 * Kotlin function reference that can be used as a three-argument function. It casts its arguments
 * to a context, a location and a time, then starts an SMS export through LocationParser. Callers
 * use the single INSTANCE.
 */
package app.journey;

import android.content.Context;

import app.journey2.DateTime;
import de.talnolor.data.Location;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;
import app.util2.LocationParser;
import app.util2.SmsExport;

public final class SmsShareFunction extends FunctionReferenceImpl implements Function3 {

  public static final SmsShareFunction INSTANCE = new SmsShareFunction();

  @Override public Object invoke(Object p1, Object p2, Object p3) {
    Context p1_ = (Context) p1;
    Location p2_ = (Location) p2;
    DateTime p3_ = (DateTime) p3;
    LocationParser.startExport(p1_, new SmsExport(p2_, p3_));
    return Unit.INSTANCE;
  }

  public SmsShareFunction() {
    // Records the reference's arity of 3 and its owner, name and signature for Kotlin's
    // reflection.
    super(3, LocationParser.class, "forSMS",
        "forSMS(Landroid/content/Context;Lde/talnolor/data/Location;Lde/talnolor/data/MyCalendar;)V",
        0);
  }
}
