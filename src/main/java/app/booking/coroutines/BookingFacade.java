/*
 * Holds one BookingService for callers to share. OrderPagerSupplier reads its service field to
 * build each paging source. The companion has no state or methods.
 */
package app.booking.coroutines;

import de.talnolor.booking.service.BookingService;

public final class BookingFacade {
    public static final BookingFacade.BookingFacadeCompanion Companion;
    public final BookingService service;

    public BookingFacade(BookingService service) {
        this.service = service;
    }

    static {
        Companion = new BookingFacade.BookingFacadeCompanion((kotlin.jvm.internal.DefaultConstructorMarker)null);
    }

    public static final class BookingFacadeCompanion {
        public BookingFacadeCompanion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }
}
