package app.booking.coroutines;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import util.StringBuilders;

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

    /**
     * Returns null when no order number has been stored yet.
     */
    public final String getCurrentOrderNumber() {
        SavedStateHandle savedState = this.savedState;
        return (String)savedState.a.get("BookingNavigationViewModel.currentOrderNumber");
    }

    /**
     * The argument is ignored; the cached order is always dropped.
     */
    public final void clearOrder(OrderHolder order) {
        this.order = null;
    }

    public final void setCurrentOrderNumber(String orderNumber) {
        SavedStateHandle savedState = this.savedState;
        Objects.requireNonNull(savedState);
        // Only value types that the saved state can hold are accepted
        if (orderNumber != null) {
            Class[] acceptableClasses = SavedStateHandle.d;
            int length = acceptableClasses.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    // Reached only after every accepted class has been tried, so a value of an
                    // unsupported type is rejected here before anything is stored.
                    throw new IllegalArgumentException(StringBuilders.create("Can't put value with type ").append(orderNumber.getClass())
                            .append(" into saved state").toString());
                }
                if (acceptableClasses[index].isInstance(orderNumber)) {
                    break;
                }
                index++;
            }
        }
        // When a live value already exists for the key, it is updated so its observers are told;
        // otherwise the raw map entry is written.
        androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MutableLiveData) savedState.b.get("BookingNavigationViewModel.currentOrderNumber");
        if (liveData != null) {
            liveData.setValue(orderNumber);
        } else {
            savedState.a.put("BookingNavigationViewModel.currentOrderNumber", orderNumber);
        }
        OrderHolder order = this.order;
        // The cached order is kept only if it belongs to the new number. A null cache against a
        // null number also keeps it.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(order != null ? order.orderNumber : null, orderNumber)) {
            this.clearOrder((OrderHolder)null);
        }
    }
}
