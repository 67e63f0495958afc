/*
 * Builds two independent paged streams from one BookingService: bookings, delivered as triples of
 * order, usage state and usage price, and payment overview items. Each request method creates a
 * fresh Pager around a paging-source factory that wraps the matching repository. It then caches
 * the resulting flow in the view model scope, so collectors share the loaded pages and the cache
 * ends when the view model is cleared.
 */
package de.talnolor.booking.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.CachedPagingDataKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;

import app.booking.coroutines.BookingFacade;
import app.booking.coroutines.OrderPagerSupplier;
import app.booking.coroutines.OrderHolder;
import booking.PaymentListRepository;
import booking.PaymentOverviewItem;
import booking.PaymentPagingSourceFactory;
import app.booking.coroutines.UsagePrice;
import app.booking.coroutines.UsageState;

import de.talnolor.booking.service.BookingService;

import kotlin.Triple;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.Flow;

import java.util.Objects;

/**
 * View model that provides the paged booking list and the paged payment overview list.
 */
public final class BookingListViewModel extends ViewModel {
    private final BookingFacade bookingListRepository;
    private final PaymentListRepository paymentListRepository;

    /**
     * Both repositories wrap the same service instance, and the view model keeps no other state.
     */
    public BookingListViewModel(BookingService service) {
        Intrinsics.checkNotNullParameter(service, "service");
        this.bookingListRepository = new BookingFacade(service);
        this.paymentListRepository = new PaymentListRepository(service);
    }

    /**
     * Returns the paged booking list (10 items per page, no placeholders), cached in the scope
     * of this view model.
     */
    public final Flow<PagingData<Triple<OrderHolder, UsageState, UsagePrice>>> requestBookingList() {
        BookingFacade bookingListRepository = this.bookingListRepository;
        Objects.requireNonNull(bookingListRepository);
        // The prefetch distance equals the page size of 10, so the next page loads once the
        // visible position is within ten items of the loaded end. Each call builds a new Pager
        // with its own cache, so a caller should keep and collect one returned flow rather than
        // call again.
        return CachedPagingDataKt.cachedIn(
            new Pager<>(
                new PagingConfig(10, 10, false),
                null,
                new OrderPagerSupplier(bookingListRepository)
            ).getFlow(),
            ViewModelKt.getViewModelScope(this)
        );
    }

    public final Flow<PagingData<PaymentOverviewItem>> requestPaymentOverviewList() {
        PaymentListRepository paymentListRepository = this.paymentListRepository;
        Objects.requireNonNull(paymentListRepository);
        // Five items per page, a prefetch distance of five and no placeholders, which gives
        // smaller pages than the booking list.
        PagingConfig config = new PagingConfig(5, 5, false);

        PaymentPagingSourceFactory factory = new PaymentPagingSourceFactory(paymentListRepository);

        Pager pager = new Pager(config, null, factory);
        Flow<PagingData<PaymentOverviewItem>> flow = pager.getFlow();
        return CachedPagingDataKt.cachedIn(flow, ViewModelKt.getViewModelScope(this));

    }
}
