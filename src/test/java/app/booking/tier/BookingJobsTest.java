package app.booking.tier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Properties;

import app.binding.ToolbarDialogFragment;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.TripRequest;
import app.journey2.DateTime;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ViewNavigator;
import de.talnolor.data.ContentType;
import de.talnolor.data.ExternalLink;
import de.talnolor.data.Location;
import de.talnolor.main.StartedHost;
import de.talnolor.main.TalnolorApp;
import de.talnolor.tariff.TariffLinks;

/**
 * Shared-mobility booking jobs (jobs.md H): a booking link of a connection's tariff (type
 * TARIFF_XBOOK, provider = the leg's line name) opened through TariffLinks as connection details
 * do. There is no booking backend here; URL_XBOOK_SERVER points at a closed local port.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

    private Properties settings;
    private Properties saved;
    private TalnolorApp app;

    @Before
    public void setUp() throws Exception {
        settings = MainConfig.instance.settings.properties;
        saved = (Properties) settings.clone();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        settings.setProperty("URL_XBOOK_SERVER", "http://localhost:" + closedPort);
        app = StartedHost.start();
    }

    @After
    public void tearDown() {
        settings.clear();
        settings.putAll(saved);
    }

    private ToolbarDialogFragment openBooking(String provider) {
        ExternalLink link = new ExternalLink("Book", null, ContentType.TARIFF_XBOOK, "offer-ctx-1").setProvider(provider);
        assertTrue(TariffLinks.openLink(app, link, app.screenNavigation, null));
        StartedHost.idle();
        return app.screenNavigation.findScreen(ViewNavigator.ViewMode.MAIN);
    }

    // H1: a bike link opens the bike booking; with the backend unreachable its error shows
    @Test
    public void bikeBookingShowsBackendError() throws Exception {
        ToolbarDialogFragment screen = openBooking("nextbike");
        assertTrue(String.valueOf(screen), screen instanceof NextbikeBookingFragment);

        View error = screen.getView().findViewById(de.talnolor.android.R.id.group_error);
        long end = System.currentTimeMillis() + 10000;
        while (error.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            StartedHost.idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, screen.getView().findViewById(de.talnolor.android.R.id.group_booking).getVisibility());
    }

    // H2: an e-car link opens the e-car booking
    @Test
    public void eCarLinkOpensEmobilBooking() {
        assertTrue(openBooking("stadtmobil_emobil") instanceof EmobilBookingFragment);
    }

    // H3: a taxi link opens the taxi booking for the trip last searched
    @Test
    public void taxiLinkOpensTaxiBooking() {
        ConnectionRequestStore.setRequest(new TripRequest(new Location("Central Station"), new Location("Airport"), new DateTime()));
        assertTrue(openBooking("taxi_deutschland") instanceof TaxiBookingFragment);
    }

    // H4: a scooter link opens the scooter booking
    @Test
    public void scooterLinkOpensTierBooking() {
        assertTrue(openBooking("tier") instanceof TierBookingFragment);
    }
}
