package app.booking.tier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import app.binding.ToolbarDialogFragment;
import app.booking.coroutines.BookingNavigationViewModel;
import de.talnolor.app.MainConfig;
import de.talnolor.booking.service.BookingService;

/**
 * Base of the booking screens. It builds the content view through createView, hands out the
 * booking service and the activity-wide navigation view model that holds the current order, and
 * tells subclasses when the screen is shown or hidden.
 */
public abstract class BaseBookingFragment extends ToolbarDialogFragment {
    /**
     * Config key of the booking backend's base URL.
     */
    public static final String CONFIG_BOOKING_URL = "URL_XBOOK_SERVER";

    /**
     * Created on the first getBookingService() call and kept for the fragment's life.
     */
    public BookingService bookingService;

    /**
     * Inflates and binds the screen's content. Called from onCreateView.
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * The booking service on the configured backend URL. The fragment must be attached on the
     * first call.
     */
    public BookingService getBookingService() {
        if (bookingService == null) {
            String baseUrl = MainConfig.instance.settings.getString(CONFIG_BOOKING_URL, "");
            bookingService = new BookingService(requireContext().getApplicationContext(), baseUrl);
        }
        return bookingService;
    }

    /**
     * Activity-scoped, so every booking screen of the activity sees the same current order.
     */
    public BookingNavigationViewModel getNavigationViewModel() {
        return new ViewModelProvider(requireActivity()).get(BookingNavigationViewModel.class);
    }

    /**
     * Prefix of the keys under which booking view models are stored. It is the same for all
     * booking screens, so screens of the same booking share a model.
     */
    public String getKeyPrefix() {
        return BaseBookingFragment.class.getName() + ":";
    }

    /**
     * Store key of the current booking: the key prefix followed by the current order number.
     */
    public String getBookingKey() {
        return getKeyPrefix() + getNavigationViewModel().getCurrentOrderNumber();
    }

    /**
     * Name of the screen's provider, used in log tags and view model keys.
     */
    public String providerName() {
        return getClass().getSimpleName();
    }

    /**
     * Called each time the screen comes to the foreground. Does nothing by default.
     */
    public void onScreenShown() {
    }

    /**
     * Called each time the screen leaves the foreground. Does nothing by default.
     */
    public void onScreenHidden() {
    }

    /**
     * Called on resume, so screens that poll their booking start polling again. Does nothing by
     * default.
     */
    public void resumeUpdates() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onScreenShown();
        resumeUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        onScreenHidden();
    }
}
