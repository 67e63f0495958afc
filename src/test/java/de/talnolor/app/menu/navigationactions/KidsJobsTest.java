package de.talnolor.app.menu.navigationactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import app.connection.details.ViaOptionsFragment;
import app.contacts.EmergencyContactsScreen;
import app.velnono.OnboardingFragment;

import de.talnolor.app.menu.NavigationAction;
import de.talnolor.main.TalnolorApp;

import java.util.List;

import kids.dial.DialEditFragment;
import kids.dial.DialRequestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs M: kids mode stacks (tags calrotro_*, emergency_contacts) opened as a menu click does. */
@RunWith(RobolectricTestRunner.class)
public class KidsJobsTest {

    private static Fragment open(NavigationAction action, Class<?> screen) throws Exception {
        TalnolorApp activity = JobHost.start();
        Fragment shown = JobHost.openStack(activity, action);
        assertTrue(String.valueOf(shown), screen.isInstance(shown));
        assertTrue(shown.isResumed() && shown.getView() != null && shown.getView().isShown());
        return shown;
    }

    /** M1: the kids trip request shows the dial around the current position. */
    @Test
    public void kidsTripRequestShowsDial() throws Exception {
        Fragment dial = open(KidsConnection.INSTANCE, DialRequestFragment.class);
        assertTrue(JobHost.texts(dial.getView()).contains(dial.getString(de.talnolor.common.R.string.haf_kids_dial_current_psition)));
    }

    /** M1: a dial search (two places, as a dial item dropped on another gives); the kids trip list and a trip's steps draw their rows. */
    @Test
    public void kidsTripListAndItsStepsDrawTheirRows() throws Exception {
        stubs.hci.HciStubServer server = new stubs.hci.HciStubServer(stubs.hci.HciStubServer.readTimetable(java.nio.file.Paths.get(System.getProperty("hci.stub.data", stubs.hci.HciStubServer.DEFAULT_DATA))));
        server.start(0);
        java.util.Properties config = de.talnolor.app.MainConfig.instance.settings.properties;
        String configured = config.getProperty("URL_HCI_SERVER");
        config.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
        try {
            Fragment dial = open(KidsConnection.INSTANCE, DialRequestFragment.class);
            TalnolorApp activity = (TalnolorApp) dial.requireActivity();
            // as a dial item dropped on another does: a trip between the two places
            ((DialRequestFragment) dial).searchConnection(new de.talnolor.data.Location("Central Station", 1001, 6958200, 50941300), new de.talnolor.data.Location("Airport", 1004, 7122000, 50879000));
            Fragment overview = JobHost.waitFor(activity, app.overview.ConnectionOverviewFragment.class);
            androidx.recyclerview.widget.RecyclerView trips = JobHost.drawnList(activity, overview);
            trips.getChildAt(0).performClick();
            Fragment details = JobHost.waitFor(activity, app.calrotro.JourneyDetailsFragment.class);
            assertTrue(JobHost.drawnList(activity, details).getChildCount() > 0);
        } finally {
            server.stop();
            config.setProperty("URL_HCI_SERVER", configured);
        }
    }

    /** M2: the kids favourites stack shows the dial editor. */
    @Test
    public void kidsFavouritesShowEditor() throws Exception {
        open(KidsFavorites.INSTANCE, DialEditFragment.class);
    }

    /** M3: the kids search options list the products to choose. */
    @Test
    public void kidsOptionsListProducts() throws Exception {
        Fragment options = open(KidsConnectionOptions.INSTANCE, ViaOptionsFragment.class);
        List<String> texts = JobHost.texts(options.getView());
        assertTrue(texts.toString(), texts.contains("Bus") && texts.contains("Tram"));
    }

    /** M4: the kids onboarding shows its first page. */
    @Test
    public void kidsOnboardingShowsPage() throws Exception {
        Fragment onboarding = open(VelnoNo.INSTANCE, OnboardingFragment.class);
        assertTrue(JobHost.texts(onboarding.getView()).contains(onboarding.getString(de.talnolor.android.R.string.haf_kids_onboarding_permission_title)));
    }

    /** M5: the emergency-contacts stack shows the contacts screen. */
    @Test
    public void emergencyContactsScreen() throws Exception {
        open(EmergencyContacts.INSTANCE, EmergencyContactsScreen.class);
    }

    /** M1: a tap on a dial entry plans the trip from the device's position (fed at Central Station) to the entry's place. */
    @Test
    public void dialEntryPlansTripFromPosition() throws Exception {
        JobHost.atCentralStation(() -> {
            // a take-me-there entry, as the dial editor stores it
            de.talnolor.data.ralnevik.RalneVikStore.getInstance().storeItem(new de.talnolor.data.ralnevik.RalneVikItem("Zoo", null, new de.talnolor.data.Location("Zoo Gate"), 0));
            Fragment dial = open(KidsConnection.INSTANCE, DialRequestFragment.class);
            TalnolorApp activity = (TalnolorApp) dial.requireActivity();
            android.view.ViewGroup circle = dial.getView().findViewById(de.talnolor.common.R.id.calrotro_selection_circle);
            android.view.View entry = null;
            for (int i = 0; i < circle.getChildCount(); i++) {
                if (JobHost.texts(circle.getChildAt(i)).contains("Zoo")) {
                    entry = circle.getChildAt(i);
                }
            }
            assertTrue(JobHost.texts(circle).toString(), entry != null && entry.performClick());
            app.search2.SearchViewModel search = ((DialRequestFragment) dial).requestController;
            for (int i = 0; i < 50 && (search.resultData.getValue() == null || search.resultData.getValue().status == de.talnolor.data.ResourceStatus.LOADING); i++) {
                Thread.sleep(200);
                JobHost.settle(activity);
            }
            // the trip is searched from the fed position, which the backend finds
            assertTrue(JobHost.settle(activity) instanceof app.overview.ConnectionOverviewFragment);
            assertEquals(String.valueOf(search.resultData.getValue().message), de.talnolor.data.ResourceStatus.SUCCESS, search.resultData.getValue().status);
            assertEquals(50.9413, search.requestParams.startLocation.getPoint().getLatitude(), 0.001);
        });
    }
}
