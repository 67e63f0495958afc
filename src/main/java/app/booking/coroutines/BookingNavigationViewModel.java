/*
 * Keeps the current order number in the saved state so that it survives process recreation. It
 * also caches an OrderHolder in memory, which is dropped whenever the stored number no longer
 * matches it.
 */
package app.booking.coroutines;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.Objects;

/**
 * Manages booking/order navigation
 */
public final class BookingNavigationViewModel extends ViewModel {
    public final SavedStateHandle savedState;
    public OrderHolder order;

    public BookingNavigationViewModel(SavedStateHandle savedStateHandle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        savedState = savedStateHandle;
    }

    public final String getCurrentOrderNumber() {
        SavedStateHandle savedState = this.savedState;
        return (String)savedState.get("BookingNavigationViewModel.currentOrderNumber");
    }

    /**
     * Ignores its argument: the cached order is always cleared.
     */
    public final void clearOrder(OrderHolder order) {
        this.order = null;
    }

    public final void setCurrentOrderNumber(String orderNumber) {
        SavedStateHandle savedState = this.savedState;
        Objects.requireNonNull(savedState);
        // Only value types that the saved state can hold are accepted; a live value for the key is updated too.
        savedState.set("BookingNavigationViewModel.currentOrderNumber", orderNumber);
        OrderHolder order = this.order;
        // Example: with cached order "A1", setting "B2" clears the cache, while setting "A1" again
        // keeps it. A null number clears any cached order.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(order != null ? order.orderNumber : null, orderNumber)) {
            this.clearOrder((OrderHolder)null);
        }
    }
}
