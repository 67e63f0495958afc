package ui.trainsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import app.planner.JourneyPlanningJobsTest;
import app.journey.MyTrainEmptyScreen;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.navigationactions.MyTrain;
import de.talnolor.common.R;
import de.talnolor.main.TalnolorApp;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.hci.HciStubServer;

/** Train search from the host's trainsearch tag against the hci stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrainSearchJobsTest {

    private HciStubServer server;
    private String configuredServer;

    @Before
    public void startStandIn() throws Exception {
        server = new HciStubServer(HciStubServer.readTimetable(Paths.get(System.getProperty("hci.stub.data", HciStubServer.DEFAULT_DATA))));
        server.start(0);
        configuredServer = MainConfig.instance.settings.getString("URL_HCI_SERVER", null);
        MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
    }

    @After
    public void stopStandIn() {
        server.stop();
        MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", configuredServer);
    }

    /** The train search as a user runs it: my-train screen, its train-search button, a name, search. */
    public static TrainSearchOverviewFragment searchTrain(String name) {
        NavigationActionProvider.INSTANCE.addAvailableAction(MyTrain.INSTANCE);
        TalnolorApp app = JourneyPlanningJobsTest.openStack("my_train");
        assertTrue(JourneyPlanningJobsTest.waitFor(() -> JourneyPlanningJobsTest.shown(app) instanceof MyTrainEmptyScreen));
        JourneyPlanningJobsTest.shown(app).getView().findViewById(R.id.mytrain_call_trainsearch).performClick();
        assertTrue(String.valueOf(JourneyPlanningJobsTest.shown(app)),
                JourneyPlanningJobsTest.waitFor(() -> JourneyPlanningJobsTest.shown(app) instanceof TrainSearchRequestFragment));
        TrainSearchRequestFragment request = (TrainSearchRequestFragment) JourneyPlanningJobsTest.shown(app);
        TextView input = (TextView) JourneyPlanningJobsTest.shownAs(request.getView(), request.getString(R.string.haf_trainsearch_hint_name));
        input.setText(name);
        assertEquals(name, request.searchRequest.getProductName());
        request.searchButton.searchButton.performClick();
        assertTrue(String.valueOf(JourneyPlanningJobsTest.shown(app)),
                JourneyPlanningJobsTest.waitFor(() -> JourneyPlanningJobsTest.shown(app) instanceof TrainSearchOverviewFragment));
        TrainSearchOverviewFragment overview = (TrainSearchOverviewFragment) JourneyPlanningJobsTest.shown(app);
        assertTrue(JourneyPlanningJobsTest.waitFor(() -> overview.journeys != null && !overview.journeys.isEmpty()));
        return overview;
    }

    // A train name typed on the request screen lists the matching journeys
    @Test
    public void trainNameListsMatchingJourneys() {
        TrainSearchOverviewFragment overview = searchTrain("U1");
        assertTrue(overview.resultAdapter.getCount() > 0);
        assertTrue(JourneyPlanningJobsTest.hasText(overview.getView(), "U1"));
    }

    // The train search's rule: without a train name no search starts and the input is reported incomplete
    @Test
    public void emptyTrainNameStartsNoSearch() {
        NavigationActionProvider.INSTANCE.addAvailableAction(MyTrain.INSTANCE);
        TalnolorApp app = JourneyPlanningJobsTest.openStack("my_train");
        assertTrue(JourneyPlanningJobsTest.waitFor(() -> JourneyPlanningJobsTest.shown(app) instanceof MyTrainEmptyScreen));
        JourneyPlanningJobsTest.shown(app).getView().findViewById(R.id.mytrain_call_trainsearch).performClick();
        assertTrue(JourneyPlanningJobsTest.waitFor(() -> JourneyPlanningJobsTest.shown(app) instanceof TrainSearchRequestFragment));
        TrainSearchRequestFragment request = (TrainSearchRequestFragment) JourneyPlanningJobsTest.shown(app);
        request.searchButton.searchButton.performClick();
        JourneyPlanningJobsTest.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.haf_incomplete_input), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(JourneyPlanningJobsTest.shown(app) instanceof TrainSearchRequestFragment);
    }
}
