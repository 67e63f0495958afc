package app.booking.coroutines;

/**
 * Supplies booking list paging sources backed by the owner's service.
 */
public final class OrderPagerSupplier extends dg.k_2 implements cg.a_2 {
    public final BookingFacade owner;

    @Override
    public Object b() {
        // Each call builds a new source, and 10 is passed with the service.
        return new BookingListPagingSource(this.owner.service, 10);
    }

    public OrderPagerSupplier(BookingFacade owner) {
        super(0);
        this.owner = owner;
    }
}
