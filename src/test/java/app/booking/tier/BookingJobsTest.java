/*
 * Drives the app end to end under Robolectric against two local servers: BookingStubServer for
 * booking calls and HciStubServer for trip searches. setUp writes their URLs into the app's
 * settings, and tearDown restores those settings. Each test starts or opens the app and signs in
 * where needed. It then opens a provider's booking screen, either from a trip's details or
 * directly through a TARIFF_XBOOK link, and books. The helpers read the screen shown in MAIN view
 * mode and the visible texts under its view. Assertions poll through waitFor and pass seen() as
 * the message, so a failure reports the screen and what it showed.
 */
package app.booking.tier;

import static app.planner.JourneyPlanningJobsTest.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kotlin.Triple;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.paging.AsyncPagingDataDiffer;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ToolbarDialogFragment;
import app.booking.coroutines.BookingViewModelFactory;
import app.booking.coroutines.OrderHolder;
import app.booking.coroutines.UsagePrice;
import app.booking.coroutines.UsageState;
import app.connection.details.ConnectionFragment;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.journey2.DateTime;
import app.planner.JourneyPlanningJobsTest;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;
import de.talnolor.app.menu.navigationactions.OpenIdLogin;
import de.talnolor.booking.viewmodel.BookingListViewModel;
import de.talnolor.data.ContentType;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.Location;
import de.talnolor.main.StartedHost;
import de.talnolor.main.TalnolorApp;
import de.talnolor.tariff.TariffLinks;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionListScreen;
import de.talnolor.ui.view.ConnectionView;
import stubs.booking.BookingStubServer;
import stubs.hci.HciStubServer;

/**
 * Shared-mobility booking jobs against the booking stand-in (stubs.booking) and the hci
 * stand-in: the user signs in on the OpenID login screen, a booking link of a trip's tariff (type
 * TARIFF_XBOOK, provider = the sharing line's provider) opens the provider's booking screen, which
 * shows the stand-in's offer and books it.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    /**
     * The Properties object held by MainConfig itself, so setProperty calls here change
     * MainConfig's own settings.
     */
    private Properties settings;
    private Properties saved;
    private BookingStubServer booking;
    private HciStubServer hci;

    @Before
    public void setUp() throws Exception {
        settings = MainConfig.instance.settings.properties;
        // Shallow copy taken before any change; tearDown restores from it, so the server URLs set
        // here do not carry into later tests.
        saved = (Properties) settings.clone();
        booking = new BookingStubServer(Paths.get(BookingStubServer.DEFAULT_DATA));
        // No fixed port is passed; the URL on the next line uses getPort(), the port the server
        // reports once started.
        booking.start(0);
        settings.setProperty("URL_XBOOK_SERVER", "http://localhost:" + booking.getPort());
        hci = new HciStubServer(HciStubServer.readTimetable(Paths.get(HciStubServer.DEFAULT_DATA)));
        hci.start(0);
        settings.setProperty("URL_HCI_SERVER", "http://localhost:" + hci.getPort());
    }

    @After
    public void tearDown() {
        booking.stop();
        hci.stop();
        // Clearing first removes the keys the test added that the saved copy lacks; putAll then
        // brings back the original values.
        settings.clear();
        settings.putAll(saved);
    }

    /**
     * Every check reads the current screen through this; shows() and seen() guard against a null
     * result.
     */
    private static ToolbarDialogFragment shown(TalnolorApp app) {
        return app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
    }

    /** The user opens the OpenID login screen, which signs in. */
    private static void signIn(TalnolorApp app) {
        app.navigateTo(OpenIdLogin.INSTANCE);
        StartedHost.idle();
    }

    private static ToolbarDialogFragment openBooking(TalnolorApp app, String provider, String context) {
        // Builds the kind of link a tariff offers: TARIFF_XBOOK, the provider key, and a context
        // of comma-separated coordinates, or two such pairs joined by ';' for the taxi.
        ExternalLink link = new ExternalLink("Book", null, ContentType.TARIFF_XBOOK, context).setProvider(provider);
        // openLink must report that it handled the link; otherwise the test fails here rather than
        // on a missing screen later.
        assertTrue(TariffLinks.openLink(app, link, app.screenNavigation, null));
        StartedHost.idle();
        return shown(app);
    }

    /** The texts the user sees on a view: shown text views, not those inside hidden groups. */
    static List<String> texts(View view, List<String> into) {
        // A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with all its
        // children, so texts in hidden groups never count.
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        // Only non-empty text is collected, in depth-first child order. For example, a visible
        // layout holding "A", a GONE group with "B" and an empty TextView yields [A].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static boolean shows(TalnolorApp app, String text) {
        // Matches a substring of the list's toString. For example, texts [Total, €1.00] give
        // "[Total, €1.00]", which contains "€1.00". The screen and view are null-checked first, so
        // waitFor can poll before the screen exists.
        return shown(app) != null && shown(app).getView() != null && texts(shown(app).getView(), new ArrayList<>()).toString().contains(text);
    }

    private static void book(TalnolorApp app) {
        // Needs a shown screen with a view holding button_book; without one this throws a
        // NullPointerException.
        shown(app).getView().findViewById(de.talnolor.common.R.id.button_book).performClick();
    }

    private static String seen(TalnolorApp app) {
        // Used only as an assertion message: the screen's toString followed by its visible texts,
        // or by nothing when there is no screen or view.
        return shown(app) + " " + (shown(app) == null || shown(app).getView() == null ? "" : texts(shown(app).getView(), new ArrayList<>()));
    }

    // From the start: a trip to a bike-sharing stop gets a booking entry in its details; not yet
    // signed in, the bike booking offers the sign-in; back from it, it shows the stand-in's offer with
    // its price, books it and shows the lock code
    @Test
    public void tripSearchBooksSharedBike() {
        // Departure is tomorrow at 08:00, built from the next day's ISO date plus "T08:00", so the
        // search time is in the future whenever the test runs.
        ConnectionRequestStore.instance.set(new TripRequest(new Location("Zoo Gate"), new Location("Lakeside"),
                DateTime.parse(java.time.LocalDate.now().plusDays(1) + "T08:00"), true));
        TalnolorApp app = JourneyPlanningJobsTest.openStack("connection");
        app.navigateTo(ConnectionSearch.INSTANCE);
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment));
        ((ConnectionFragment) shown(app)).presenter.triggerRequest(true);
        // The list screen alone is not enough: its connectionList must be filled before the first
        // ConnectionView is clicked.
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionListScreen && ((ConnectionListScreen) shown(app)).connectionList != null));
        first(((ConnectionListScreen) shown(app)).connectionListView, ConnectionView.class).performClick();
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionDetailsScreen));
        // This entry view is kept and clicked again after sign-in, once the back press has
        // returned to the details screen.
        View entry = ((ConnectionDetailsScreen) shown(app)).quickactions.extContentTariffsButton;
        assertTrue(waitFor(() -> entry.getVisibility() == View.VISIBLE));
        // Exact list equality: the entry shows one visible text and nothing else.
        assertEquals("[Book Nextbike bike]", texts(entry, new ArrayList<>()).toString());

        entry.performClick();
        assertTrue(seen(app), waitFor(() -> shown(app) instanceof NextbikeBookingFragment
                && shows(app, app.getString(de.talnolor.common.R.string.haf_xbook_error_general))));
        // Not yet signed in, the error group offers a login button titled with the login
        // navigation title.
        View login = shown(app).getView().findViewById(de.talnolor.android.R.id.button_error_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(app.getString(de.talnolor.common.R.string.haf_nav_title_login), ((TextView) login).getText().toString());
        login.performClick();
        assertTrue(seen(app), waitFor(() -> shown(app) instanceof app.journey.OpenIdLoginFragment));
        // signed in, back to the trip's details, whose booking entry now shows the offer
        app.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(seen(app), waitFor(() -> shown(app) instanceof ConnectionDetailsScreen));
        entry.performClick();
        assertTrue(seen(app), waitFor(() -> shown(app) instanceof NextbikeBookingFragment && shows(app, "Unlock bike Bike 40711")));
        assertTrue(seen(app), shows(app, "€1.00"));
        book(app);
        assertTrue(seen(app), waitFor(() -> shown(app) instanceof NextbikeUnlockFragment));
        TextView code = shown(app).getView().findViewById(de.talnolor.common.R.id.text_lock_no);
        // String.matches needs the whole text to match, so the code must be exactly four digits:
        // "0427" passes, while "427" and "04271" fail.
        assertTrue(seen(app), waitFor(() -> code.getText().toString().matches("\\d{4}")));
    }

    static boolean waitFor(java.util.function.BooleanSupplier condition) {
        // Delegates polling to the planner test's waitFor and returns whether the condition became
        // true; callers assert the result.
        return JourneyPlanningJobsTest.waitFor(condition);
    }

    // a failed call (not signed in: the stand-in answers 401) shows the app's error instead of the offer
    @Test
    public void bookingWithoutSignInShowsError() {
        TalnolorApp app = StartedHost.start();
        ToolbarDialogFragment screen = openBooking(app, "nextbike", "50.95800,6.97400");
        // String.valueOf prints "null" instead of throwing when no screen is shown, so the failure
        // message still appears.
        assertTrue(String.valueOf(screen), screen instanceof NextbikeBookingFragment);
        View error = screen.getView().findViewById(de.talnolor.android.R.id.group_error);
        // The error group is polled because it shows only after the request fails; the booking
        // group must then be GONE, not merely INVISIBLE.
        assertTrue(waitFor(() -> error.getVisibility() == View.VISIBLE));
        assertTrue(seen(app), shows(app, app.getString(de.talnolor.common.R.string.haf_xbook_error_general)));
        assertEquals(View.GONE, screen.getView().findViewById(de.talnolor.android.R.id.group_booking).getVisibility());
    }

    // An e-car link shows the car the stand-in offers near the place; booking reserves it
    @Test
    public void eCarBookingReservesCar() {
        TalnolorApp app = StartedHost.start();
        signIn(app);
        assertTrue(openBooking(app, "stadtmobil_emobil", "50.94130,6.95820") instanceof EmobilBookingFragment);
        assertTrue(seen(app), waitFor(() -> shows(app, "Reserve Renault Zoe 4711")));
        book(app);
        assertTrue(seen(app), waitFor(() -> shown(app) instanceof EmobilReservationDetailsFragment && shows(app, "RESERVED")));
        assertTrue(seen(app), shows(app, "Key box 12"));
    }

    // A taxi link of the trip last searched orders a large taxi; the order shows it
    @Test
    public void taxiBookingOrdersLargeTaxi() {
        TalnolorApp app = StartedHost.start();
        signIn(app);
        // A trip request is stored before the taxi link opens, and the link's context holds two
        // coordinate pairs.
        ConnectionRequestStore.setRequest(new TripRequest(new Location("Central Station"), new Location("Airport"), new DateTime()));
        assertTrue(openBooking(app, "taxi_deutschland", "50.94130,6.95820;50.87900,7.12200") instanceof TaxiBookingFragment);
        ((android.widget.CompoundButton) shown(app).getView().findViewById(de.talnolor.android.R.id.radio_taxi_grossraum)).setChecked(true);
        book(app);
        assertTrue(seen(app), waitFor(() -> shown(app) instanceof TaxiBookingDetailsFragment && shows(app, "Booking number B-")));
        assertTrue(seen(app), waitFor(() -> shows(app, app.getString(de.talnolor.common.R.string.haf_xbook_taxi_grossraum))));
    }

    // A scooter link shows the scooter the stand-in offers with its tariff; booking starts the ride
    @Test
    public void scooterBookingStartsRide() {
        TalnolorApp app = StartedHost.start();
        signIn(app);
        assertTrue(openBooking(app, "tier", "50.92820,6.92900") instanceof TierBookingFragment);
        assertTrue(seen(app), waitFor(() -> shows(app, "Scooter Scooter 2210")));
        assertTrue(seen(app), shows(app, "€0.25"));
        book(app);
        assertTrue(seen(app), waitFor(() -> shown(app) instanceof TierBookingDetailsFragment && shows(app, "USAGE_STARTED")));
        assertTrue(seen(app), shows(app, "87%"));
    }

    // The booking list view model, made by the view model factory, reads the order and its
    // running usage (state, price) from the stand-in through BookingFacade
    @Test
    @SuppressWarnings("unchecked")
    public void bookingListShowsOrderWithUsage() {
        TalnolorApp app = StartedHost.start();
        signIn(app);
        // Kept as a BaseBookingFragment so that its booking service can later be handed to the
        // view model factory.
        BaseBookingFragment screen = (BaseBookingFragment) openBooking(app, "nextbike", "50.95800,6.97400");
        assertTrue(seen(app), waitFor(() -> shows(app, "Unlock bike Bike 40711")));
        book(app);
        assertTrue(seen(app), waitFor(() -> shown(app) instanceof NextbikeUnlockFragment));

        // Built through the factory with that screen's booking service, so it reads the order just
        // booked.
        BookingListViewModel lists = new BookingViewModelFactory(app.getApplication(), screen.getBookingService()).create(BookingListViewModel.class);
        AsyncPagingDataDiffer<Triple<OrderHolder, UsageState, UsagePrice>> rows = new AsyncPagingDataDiffer<>(
                new DiffUtil.ItemCallback<Triple<OrderHolder, UsageState, UsagePrice>>() {
                    @Override
                    public boolean areItemsTheSame(Triple<OrderHolder, UsageState, UsagePrice> a, Triple<OrderHolder, UsageState, UsagePrice> b) {
                        // Rows are the same item when their order numbers match; contents compare
                        // the whole Triple, so a changed usage state or price counts as a change.
                        return a.getFirst().orderNumber.equals(b.getFirst().orderNumber);
                    }

                    @Override
                    public boolean areContentsTheSame(Triple<OrderHolder, UsageState, UsagePrice> a, Triple<OrderHolder, UsageState, UsagePrice> b) {
                        return a.equals(b);
                    }
                }, new AdapterListUpdateCallback(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    // An adapter that holds nothing: AdapterListUpdateCallback needs one, but the
                    // rows are read from the differ's snapshot.
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return null;
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    }

                    @Override
                    public int getItemCount() {
                        return 0;
                    }
                }));
        // Each PagingData the flow emits reaches the observer while the app is at least STARTED
        // and is submitted on the app's lifecycle.
        FlowLiveDataConversions.asLiveData(lists.requestBookingList()).observe(app, data -> rows.submitData(app.getLifecycle(), data));
        assertTrue(waitFor(() -> rows.getItemCount() == 1));
        Triple<OrderHolder, UsageState, UsagePrice> row = rows.snapshot().getItems().get(0);
        assertTrue(row.getFirst().orderNumber, row.getFirst().orderNumber.startsWith("B-"));
        assertEquals("USAGE_STARTED", row.getSecond().code);
        assertEquals(Integer.valueOf(0), row.getThird().amount);
    }

    // A bike opened by the app: the lock opened, its ride shows the bike, start time and price
    // and the words of its buttons (open the lock again, end the ride), its map the bike's place
    @Test
    public void bikeRideShowsDetails() {
        TalnolorApp app = StartedHost.start();
        signIn(app);
        // Opened at latitude 50.95830; the last assertion expects the map center within 0.001 of
        // that value.
        openBooking(app, "nextbike", "50.95830,6.97450");
        assertTrue(seen(app), waitFor(() -> shows(app, "Unlock bike Bike 40712")));
        book(app);
        String open = app.getString(de.talnolor.common.R.string.haf_xbook_nextbike_open_lock);
        assertTrue(seen(app), waitFor(() -> shown(app) instanceof NextbikeUnlockFragment && shows(app, open)));
        assertTrue(seen(app), shows(app, app.getString(de.talnolor.common.R.string.haf_xbook_nextbike_borrowing_successful)));
        shown(app).getView().findViewById(de.talnolor.android.R.id.button_nextbike_unlock).performClick();
        assertTrue(seen(app), waitFor(() -> shown(app) instanceof NextbikeBookingDetailsFragment && shows(app, "€0.00")));
        assertTrue(seen(app), shows(app, "Bike 40712"));
        assertTrue(seen(app), shows(app, open));
        assertTrue(seen(app), shows(app, app.getString(de.talnolor.common.R.string.haf_xbook_emobil_end_ride_title)));
        TextView start = shown(app).getView().findViewById(de.talnolor.android.R.id.text_nextbike_start_time);
        // A height above zero means the start time view was laid out with space, not just given
        // text.
        assertTrue(seen(app), start.getText().length() > 0 && start.getHeight() > 0);
        // the map shows the bike where it was taken, zoomed in, with its marker
        de.talnolor.map.screen.MapScreen map = (de.talnolor.map.screen.MapScreen) shown(app).getChildFragmentManager().findFragmentById(de.talnolor.common.R.id.map_preview_container);
        // The zoom of at least 14 and exactly one added location are awaited in one condition
        // before the center is read.
        assertTrue(seen(app), waitFor(() -> map.mapComponent.getZoomLevel() >= 14 && map.mapComponent.getAddedLocations().size() == 1));
        // The latitude must lie between 50.9573 and 50.9593, that is 50.9583 ± 0.001.
        assertEquals(50.9583, map.mapComponent.getCenter().getLatitude(), 0.001);
    }
}
