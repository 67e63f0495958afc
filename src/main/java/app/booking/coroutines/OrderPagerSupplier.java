/*
 * Supplies a new BookingListPagingSource on every call. Each one is built from the facade's
 * booking service, with 10 as its second argument.
 */
package app.booking.coroutines;

public final class OrderPagerSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final BookingFacade owner;

    @Override
    public Object invoke() {
        return new BookingListPagingSource(this.owner.service, 10);
    }

    public OrderPagerSupplier(BookingFacade owner) {
        super(0);
        this.owner = owner;
    }
}
