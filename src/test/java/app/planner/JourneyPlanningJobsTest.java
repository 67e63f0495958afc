package app.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.binding.ToolbarDialogFragment;
import app.connection.details.CombinedConnectionDepartureScreen;
import app.connection.details.ConnectionFragment;
import app.connection.details.ViaOptionsFragment;
import app.connection.request.ConnectionRequestStore;
import app.connection.request.RequestController;
import app.connection.request.RequestControllerFactory;
import app.connection.request.TripRequest;
import app.journey.MyTrainEmptyScreen;
import app.journey2.ConnectionList;
import app.journey2.DateTime;
import app.datetime.DateTimeController;
import app.journey.LocationSearchFragment;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture;
import de.talnolor.app.menu.navigationactions.MyTrain;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.view.ConnectionView;
import org.robolectric.shadows.ShadowDialog;
import de.talnolor.data.Location;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.planner.screen.ConnectionListScreen;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.hci.HciStubServer;

/**
 * Journey-planning jobs driven from the host activity TalnolorApp: a navigation tag
 * is opened with the ACTION_SHOW_STACK intent the menu sends (MainNavigationHandler), searches go
 * to the hci stand-in stubs.hci.HciStubServer that URL_HCI_SERVER points at.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyPlanningJobsTest {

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

    /** Idles the main looper until the condition holds (background work gets real time), at most 30 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** Starts the host, waits for its startup, then opens the stack of the tag as a menu click does. */
    public static TalnolorApp openStack(String tag) {
        // a bound service answers with the binder of its onBind, as the platform hands it over
        de.talnolor.main.StartedHost.bindNavigationService();
        ActivityController<TalnolorApp> controller = host = Robolectric.buildActivity(TalnolorApp.class).setup();
        TalnolorApp app = controller.get();
        // a first start asks its questions (opt-in, crash reports) in dialogs: a user answers them
        boolean started = waitFor(() -> {
            answerDialog();
            answerPermissions(app);
            return app.initialized.get();
        });
        if (!started) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                String trace = java.util.Arrays.toString(e.getValue());
                if (trace.contains("startup") || trace.contains("talnolor")) {
                    System.out.println("STARTUP-WAIT " + e.getKey() + " " + trace);
                }
            }
        }
        assertTrue("startup did not finish, last dialog " + ShadowDialog.getLatestDialog(), started);
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), TalnolorApp.class)
                .setAction("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", tag));
        ShadowLooper.idleMainLooper();
        return app;
    }

    /** The host started by openStack; later intents reach it as the system hands them over. */
    static ActivityController<TalnolorApp> host;

    /** A first start asks for permissions: the user grants them. */
    static void answerPermissions(TalnolorApp app) {
        org.robolectric.shadows.ShadowActivity activity = org.robolectric.Shadows.shadowOf(app);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = activity.getNextStartedActivityForResult();
        if (asked != null && "androidx.activity.result.contract.action.REQUEST_PERMISSIONS".equals(asked.intent.getAction())) {
            String[] permissions = asked.intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            activity.receiveResult(asked.intent, android.app.Activity.RESULT_OK, new Intent()
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions)
                    .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[permissions.length]));
        }
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        if (request != null && request != lastAnswered) {
            lastAnswered = request;
            app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        }
    }

    private static Object lastAnswered;

    static void answerDialog() {
        de.talnolor.main.StartedHost.readTutorial();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    public static ToolbarDialogFragment shown(TalnolorApp app) {
        return app.screenNavigation.getView(false);
    }

    private static TripRequest riversideToZooGate() {
        return riversideToZooGateAt("2026-12-16T08:00");
    }

    public static TripRequest riversideToZooGateAt(String time) {
        return new TripRequest(new Location("Riverside"), new Location("Zoo Gate"), DateTime.parse(time), true);
    }

    // The planner tag shows the request screen with the request of the shared store
    @Test
    public void connectionTagShowsRequestScreenWithStoredRequest() {
        ConnectionRequestStore.instance.set(riversideToZooGate());
        TalnolorApp app = openStack("connection");
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment));
        ConnectionFragment screen = (ConnectionFragment) shown(app);
        View root = screen.getView();
        assertNotNull(root);
        assertTrue(hasText(root, "Riverside"));
        assertTrue(hasText(root, "Zoo Gate"));
    }

    // The combined tag shows the connection/departure tab screen
    @Test
    public void combinedTagShowsCombinedScreen() {
        NavigationActionProvider.INSTANCE.addAvailableAction(CombinedConnectionDeparture.INSTANCE);
        TalnolorApp app = openStack("combined_conn_dep");
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof CombinedConnectionDepartureScreen));
        assertNotNull(shown(app).getView());
    }

    // The planner's options button opens the via/options screen
    @Test
    public void plannerOptionsOpenViaOptions() {
        TalnolorApp app = openStack("connection");
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment));
        ((ConnectionFragment) shown(app)).presenter.openOptions();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof ViaOptionsFragment));
        assertNotNull(shown(app).getView());
    }

    // On the options (CONN_OPTIONS_PROFILES on) the user taps "Save as profile", names the
    // profile and creates it, which leads back to the planner; its options again show the profile
    // in the profile row, whose list lists it
    @Test
    public void optionsSaveNamedRequestProfile() {
        java.util.Properties settings = MainConfig.instance.settings.properties;
        settings.setProperty("CONN_OPTIONS_PROFILES", "1");
        try {
            TalnolorApp host = plannerOptions(riversideToZooGate());
            touch(shownAs(shown(host).getView(), host.getString(de.talnolor.common.R.string.haf_option_profile_save)));
            assertTrue(String.valueOf(shown(host)), waitFor(() -> shown(host) instanceof app.journey.NewProfileFragment));
            ((TextView) shownAs(shown(host).getView(), host.getString(de.talnolor.common.R.string.haf_profiles_new_name_hint))).setText("Commute");
            touch(shownAs(shown(host).getView(), host.getString(de.talnolor.common.R.string.haf_profiles_create)));
            assertTrue(String.valueOf(shown(host)), waitFor(() -> shown(host) instanceof ConnectionFragment));
            org.robolectric.Shadows.shadowOf(host).clickMenuItem(((ConnectionFragment) shown(host)).optionsAction.getItemId());
            assertTrue(String.valueOf(shown(host)), waitFor(() -> shown(host) instanceof ViaOptionsFragment));
            View row = shownAs(shown(host).getView(), "Commute");
            assertTrue("profile row shows Commute", row != null && row.getHeight() > 0);
            touch(row);
            assertTrue(String.valueOf(shown(host)), waitFor(() -> shown(host) instanceof app.journey.ProfileListFragment
                    && hasShownText(shown(host).getView(), "Commute")));
        } finally {
            settings.remove("CONN_OPTIONS_PROFILES");
        }
    }

    // The planner's visible search button shows the result list with the stand-in's connections
    @Test
    public void searchFromPlannerShowsConnections() {
        ConnectionListScreen list = searchWithButton();
        assertTrue(hasText(list.getView(), "08:04"));
    }


    // The planner's date/time button opens the date-time picker
    @Test
    public void plannerTimeButtonOpensPicker() {
        TalnolorApp app = openStack("connection");
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment));
        DateTimeController time = (DateTimeController) ((ConnectionFragment) shown(app)).presenter.locationRequester;
        assertNotNull(time.button);
        time.button.performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    }

    // A connection of the result list opens its details, with each ride's duration (T3
    // Riverside to University, 11 min) and the fare
    @Test
    public void resultConnectionOpensDetails() {
        View details = detailsOfFirstTrip(riversideToZooGate()).getView();
        assertTrue(waitFor(() -> hasText(details, "Zoo Gate")));
        assertTrue(hasText(details, "11 min"));
        assertTrue("no fare", waitFor(() -> hasText(details, "€2.90")));
    }

    // A trip's details show each stop's time and name, and each ride's line, beside the line graphic
    @Test
    public void detailsShowStopsAndRidesBesideTheLine() {
        View details = detailsOfFirstTrip(riversideToZooGate()).getView();
        assertTrue(waitFor(() -> hasText(details, "Zoo Gate")));
        android.view.ViewGroup list = details.findViewById(de.talnolor.common.R.id.list_connection);
        java.util.List<String> shown = new java.util.ArrayList<>();
        java.util.List<Integer> colors = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof de.talnolor.ui.view.StopLineView) {
                de.talnolor.ui.view.StopLineView stop = (de.talnolor.ui.view.StopLineView) list.getChildAt(i);
                TextView time = stop.arrivalTimeView.isShown() ? stop.arrivalTimeView : stop.departureTimeView;
                besideLine(stop.perlView, time);
                besideLine(stop.perlView, stop.stopNameView);
                shown.add(time.getText() + " " + ((TextView) first(stop.stopNameView, TextView.class)).getText());
                colors.add(stop.perlView.markerColor);
            }
            de.talnolor.ui.view.ProductLineView ride = (de.talnolor.ui.view.ProductLineView) first(list.getChildAt(i), de.talnolor.ui.view.ProductLineView.class);
            if (ride != null) {
                besideLine(ride.perlView, ride.productText);
                shown.add(ride.productText.getText().toString().replace('\u00A0', ' '));
                colors.add(ride.perlView.markerColor);
            }
        }
        assertEquals(java.util.Arrays.asList("08:04 Riverside", "3 to Central Station", "08:15 University",
                "08:30 University", "2 to Zoo Gate", "08:50 Zoo Gate"), shown);
        // each stop's line graphic shows in its ride's colour
        int tram = colors.get(1), bus = colors.get(4);
        assertTrue(colors.toString(), android.graphics.Color.alpha(tram) > 0 && android.graphics.Color.alpha(bus) > 0);
        assertEquals(java.util.Arrays.asList(tram, tram, tram, bus, bus, bus), colors);
    }

    /** The text shows beside the line graphic, within the graphic's height, neither under nor over it. */
    private static void besideLine(View perl, View text) {
        int[] line = new int[2];
        int[] at = new int[2];
        perl.getLocationInWindow(line);
        text.getLocationInWindow(at);
        assertTrue(text + " at " + at[0] + "," + at[1] + " " + text.getWidth() + "x" + text.getHeight() + ", line at " + line[0] + "," + line[1] + " " + perl.getWidth() + "x" + perl.getHeight(),
                text.isShown() && text.getWidth() > 0 && text.getHeight() > 0 && perl.isShown() && perl.getWidth() > 0
                        && (at[0] + text.getWidth() <= line[0] || at[0] >= line[0] + perl.getWidth())
                        && line[1] <= at[1] && at[1] + text.getHeight() <= line[1] + perl.getHeight());
    }

    // Back from a trip's details shows the list with its trips again
    @Test
    public void backFromDetailsShowsTripsAgain() {
        TalnolorApp app = (TalnolorApp) detailsOfFirstTrip(riversideToZooGate()).requireActivity();
        app.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof ConnectionListScreen));
        assertTrue("no trips shown", waitFor(() -> {
            View row = first(shown(app).getView(), ConnectionView.class);
            return row != null && row.isShown() && hasText(row, "08:04");
        }));
    }

    // A search that finds no trip (Riverside to Lakeside needs two changes) says so on the list screen
    @Test
    public void searchWithoutTripsSaysNoConnection() {
        ConnectionRequestStore.instance.set(new TripRequest(new Location("Riverside"), new Location("Lakeside"), DateTime.parse("2026-12-16T08:00"), true));
        TalnolorApp app = openStack("connection");
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment));
        ((android.view.ViewGroup) shown(app).getView().findViewById(de.talnolor.common.R.id.button_search)).getChildAt(0).performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof ConnectionListScreen));
        String none = app.getString(de.talnolor.common.R.string.haf_no_connection);
        assertTrue("no message", waitFor(() -> hasShownText(shown(app).getView(), none)));
    }

    // Sharing a connection of the details by mail hands the hci stand-in's share text to a send intent
    @Test
    public void detailsShareConnectionByMail() {
        ConnectionDetailsScreen details = detailsOfFirstTrip(riversideToZooGate());
        TalnolorApp host = (TalnolorApp) details.requireActivity();
        details.getView().findViewById(de.talnolor.common.R.id.button_export).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog != null && dialog.isShowing());
        TextView mail = dialog.findViewById(de.talnolor.common.R.id.button_email);
        assertEquals(host.getString(de.talnolor.common.R.string.haf_share_email), mail.getText().toString());
        mail.performClick();
        org.robolectric.shadows.ShadowActivity activity = org.robolectric.Shadows.shadowOf(host);
        Intent[] sent = new Intent[1];
        assertTrue(waitFor(() -> (sent[0] = activity.getNextStartedActivity()) != null && Intent.ACTION_SEND.equals(sent[0].getAction())));
        assertEquals("Trip from Riverside to Zoo Gate", sent[0].getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent[0].getStringExtra(Intent.EXTRA_TEXT), sent[0].getStringExtra(Intent.EXTRA_TEXT).contains("Zoo Gate"));
    }

    // A train of the train-search results opens its journey details with the stops
    @Test
    public void trainSearchResultOpensJourneyDetails() {
        ui.trainsearch.TrainSearchOverviewFragment overview = ui.trainsearch.TrainSearchJobsTest.searchTrain("U1");
        TalnolorApp app = (TalnolorApp) overview.requireActivity();
        android.widget.ListView results = overview.getView().findViewById(de.talnolor.common.R.id.list_train_search_result);
        results.performItemClick(null, 0, 0);
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof app.journey.JourneyDetailsScreen));
        app.journey.JourneyDetailsScreen details = (app.journey.JourneyDetailsScreen) shown(app);
        assertTrue(waitFor(() -> details.listFragment != null && details.listFragment.hasStops() && details.listFragment.adapter.getItemCount() > 0));
    }

    // The take-me-there bar is part of the request screen
    @Test
    public void requestScreenShowsTakeMeThereBar() {
        TalnolorApp app = openStack("connection");
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment));
        ConnectionFragment screen = (ConnectionFragment) shown(app);
        assertTrue(waitFor(() -> screen.ralneVikView != null && screen.ralneVikView.isShown() && child(screen.ralneVikView, "Home") != null));
    }

    // On the station board: an empty take-me-there entry opens its editor, where the address is
    // set; the set entry then plans the trip to that address from the start the user picks
    @Test
    public void takeMeThereEntrySetInItsEditorPlansTheTrip() {
        TalnolorApp app = openStack("departure");
        assertTrue(waitFor(() -> shown(app) instanceof app.wellalin.WellaLinFragment));
        ToolbarDialogFragment board = shown(app);
        android.view.ViewGroup bar = board.getView().findViewById(de.talnolor.common.R.id.list_take_me_there);
        assertTrue(waitFor(() -> bar.isShown() && child(bar, "Home") != null));
        child(bar, "Home").performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof app.ralnevik.ItemEditScreen));
        app.ralnevik.ItemEditScreen editor = (app.ralnevik.ItemEditScreen) shown(app);
        editor.locationButton.performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof LocationSearchFragment));
        android.widget.EditText input = app.findViewById(de.talnolor.android.R.id.toolbar).findViewById(de.talnolor.common.R.id.input_location_name);
        input.setText("Zoo");
        android.view.ViewGroup list = shown(app).getView().findViewById(de.talnolor.common.R.id.list_location_results);
        assertTrue(waitFor(() -> child(list, "Zoo Gate") != null));
        child(list, "Zoo Gate").performClick();
        assertTrue(shown(app) + " " + editor.locationButton.getText(), waitFor(() -> shown(app) == editor && editor.locationButton.getText().toString().contains("Zoo Gate")));
        String ok = app.getString(de.talnolor.common.R.string.haf_ok);
        child((android.view.ViewGroup) child((android.view.ViewGroup) editor.getView(), ok), ok).performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) == board && child(bar, "Zoo Gate") != null));

        // without a location permission the planner asks for the start in its location search
        child(bar, "Zoo Gate").performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof LocationSearchFragment));
        android.widget.EditText start = app.findViewById(de.talnolor.android.R.id.toolbar).findViewById(de.talnolor.common.R.id.input_location_name);
        start.setText("River");
        android.view.ViewGroup starts = shown(app).getView().findViewById(de.talnolor.common.R.id.list_location_results);
        assertTrue(waitFor(() -> child(starts, "Riverside") != null));
        child(starts, "Riverside").performClick();
        ConnectionListScreen trips = listedTrips(app);
        assertTrue(hasText(trips.getView(), "Zoo Gate"));
        assertEquals("Riverside", ConnectionRequestStore.getRequest().startLocation.getName());
        assertEquals("Zoo Gate", ConnectionRequestStore.getRequest().targetLocation.getName());
    }

    // The my-train tag shows the empty my-train screen
    @Test
    public void myTrainTagShowsEmptyScreen() {
        NavigationActionProvider.INSTANCE.addAvailableAction(MyTrain.INSTANCE);
        TalnolorApp app = openStack("my_train");
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof MyTrainEmptyScreen));
        assertNotNull(shown(app).getView());
    }

    // The service layer runs a trip search against the backend and hands the list to its listeners
    @Test
    public void requestControllerRunsTripSearch() {
        TalnolorApp app = openStack("connection");
        RequestController controller = RequestControllerFactory.create(app, riversideToZooGate());
        controller.onStart();
        assertTrue(waitFor(() -> controller.options != null));
        ConnectionList list = controller.options;
        assertTrue(list.getSize() > 0);
        assertEquals("Riverside", list.getConnectionAt(0).getDepartureStop().getLocation().getName());
    }

    // Error path of the trip search: when the backend cannot be reached the listeners get an error and no list is kept
    @Test
    public void unreachableBackendReportsErrorToListeners() throws Exception {
        TalnolorApp app = openStack("connection");
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:" + closedPort);
        RequestController controller = RequestControllerFactory.create(app, riversideToZooGate());
        java.util.concurrent.atomic.AtomicReference<de.talnolor.data.request.RequestError> error = new java.util.concurrent.atomic.AtomicReference<>();
        controller.addListener(new app.connection.request.EmptyRequestListener() {
            @Override
            public void onResult(de.talnolor.data.request.RequestError result) {
                error.set(result);
            }
        });
        controller.onStart();
        assertTrue("options " + controller.options, waitFor(() -> error.get() != null || controller.options != null));
        assertNotNull(error.get());
        assertTrue(error.get().isError());
        assertEquals(null, controller.options);
    }

    // Cancelling the requests of a grouped search ends the search task each request runs
    @Test
    public void groupRequestsCancelAllEndsRunningSearches() {
        TalnolorApp app = openStack("connection");
        de.talnolor.data.request.connection.groups.RequestConfiguration all = new de.talnolor.data.request.connection.groups.RequestConfiguration();
        all.setId("all");
        de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations groups = new de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations();
        groups.setRequests(java.util.Collections.singletonList(all));
        app.connections.ConnectionGroupRequests requests = new app.connections.ConnectionGroupRequests(app, riversideToZooGate(), groups, null);
        RequestController search = requests.requestServices.get("all").service;
        search.onStart();
        requests.cancelAll();
        assertEquals(null, ((app.request.TaskRunner) search.getCache()).mTask);
    }

    // A journey from the kernel whose name ("Night 3") no line has is matched again by its number,
    // the 3 ending its name: of tram 3 only the trip starting 23:45 still runs at 23:53
    @Test
    public void journeyMatchRetriesByNumber() {
        TalnolorApp app = openStack("connection");
        de.talnolor.data.Journey journey = new app.data.StubJourney() {
            @Override
            public String getName() {
                return "Night 3";
            }

            @Override
            public de.talnolor.data.JourneyHandle getHandle() {
                return new de.talnolor.data.JourneyHandle() {
                    @Override
                    public String getData() {
                        return "night-3";
                    }

                    @Override
                    public SourceType getSource() {
                        return SourceType.KERNEL;
                    }

                    @Override
                    public DateTime getReferenceDate() {
                        return DateTime.parse("2026-12-16T00:00");
                    }

                    @Override
                    public de.talnolor.data.Stop getReferenceStop() {
                        return new app.data.EmptyStop() {
                            @Override
                            public int getDepartureTime() {
                                return 2353;
                            }
                        };
                    }
                };
            }
        };
        java.util.concurrent.atomic.AtomicReference<app.journey2.Resource<de.talnolor.data.Journey>> matched = new java.util.concurrent.atomic.AtomicReference<>();
        new app.jalvitor.JourneyMatchResolver(app, journey, false).resolve(false, matched::set);
        assertTrue(waitFor(() -> matched.get() != null));
        assertNotNull(String.valueOf(matched.get().message), matched.get().data);
        assertEquals("Tram 3", matched.get().data.getName());
    }

    // A trip's frequency (every 5 to 10 min) reads back the same from its stored form
    @Test
    public void storedFrequencyKeepsItsWaitTimes() {
        com.google.gson.Gson gson = app.journey4.JourneySerializer.getGson();
        app.journey2.JourneyList stored = gson.fromJson(gson.toJsonTree(new app.model.JourneyGroup(5, 10, null), app.journey2.JourneyList.class), app.journey2.JourneyList.class);
        assertEquals(5, stored.getTotal());
        assertEquals(10, stored.getOffset());
    }

    // Typed stop names in the planner's start and target fields (input in the top bar) list the
    // stand-in's matches; the picked stop fills the field
    @Test
    public void plannerFieldsTakeTypedStops() {
        // a request without stops, as a new user meets it: both fields show their hints
        ConnectionRequestStore.instance.set(new TripRequest(null, null, new DateTime(), true));
        TalnolorApp app = openStack("connection");
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment));
        pickStop(app, de.talnolor.common.R.string.haf_hint_start, "Central", "Central Station");
        pickStop(app, de.talnolor.common.R.string.haf_hint_target, "Zoo", "Zoo Gate");
    }

    // A stop name typed, cleared and typed again in the top bar's input lists the matches again
    @Test
    public void retypedStopNameListsItsMatchesAgain() {
        ConnectionRequestStore.instance.set(new TripRequest(null, null, new DateTime(), true));
        TalnolorApp app = openStack("connection");
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment));
        tap(shownAs(shown(app).getView(), app.getString(de.talnolor.common.R.string.haf_hint_target)));
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof LocationSearchFragment));
        android.widget.EditText input = app.findViewById(de.talnolor.android.R.id.toolbar).findViewById(de.talnolor.common.R.id.input_location_name);
        android.view.ViewGroup list = shown(app).getView().findViewById(de.talnolor.common.R.id.list_location_results);
        input.setText("Zoo");
        assertTrue(waitFor(() -> child(list, "Zoo Gate") != null));
        input.setText("");
        assertTrue(waitFor(() -> child(list, "Zoo Gate") == null));
        input.setText("Zoo");
        assertTrue("matches after retyping", waitFor(() -> child(list, "Zoo Gate") != null));
    }

    // After the user has once refused contacts, the location search explains again why it asks
    // for them (the contacts rationale), even while location is not in question
    @Test
    public void locationSearchExplainsContactsAgainAfterRefusal() {
        ConnectionRequestStore.instance.set(new TripRequest(null, null, new DateTime(), true));
        TalnolorApp app = openStack("connection");
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment));
        String title = app.getString(de.talnolor.common.R.string.haf_permission_contacts_rationale_title);
        java.util.function.Supplier<Boolean> explained = () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title);
        // the first visit explains it once (unless an earlier start already did)
        tap(shownAs(shown(app).getView(), app.getString(de.talnolor.common.R.string.haf_hint_start)));
        assertTrue(waitFor(() -> shown(app) instanceof LocationSearchFragment));
        answerDialog();
        app.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment && !explained.get()));
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.READ_CONTACTS, true);
        tap(shownAs(shown(app).getView(), app.getString(de.talnolor.common.R.string.haf_hint_start)));
        assertTrue(waitFor(() -> shown(app) instanceof LocationSearchFragment && explained.get()));
    }

    /** The user taps the field that shows the hint, types in the top bar's input and picks the stop. */
    private static void pickStop(TalnolorApp app, int hint, String typed, String stop) {
        View field = shownAs(shown(app).getView(), app.getString(hint));
        assertNotNull("no field shows " + app.getString(hint), field);
        tap(field);
        choose(app, typed, stop);
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment
                && ((TextView) shown(app).getView().findViewById(field.getId())).getText().toString().contains(stop)));
    }

    /** In the location search shown: types the text into its input and taps the stop among the matches. */
    private static void choose(TalnolorApp app, String typed, String stop) {
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof LocationSearchFragment));
        android.widget.EditText input = app.findViewById(de.talnolor.android.R.id.toolbar).findViewById(de.talnolor.common.R.id.input_location_name);
        assertTrue("input in the top bar", input != null && input.isShown());
        input.setText(typed);
        android.view.ViewGroup list = shown(app).getView().findViewById(de.talnolor.common.R.id.list_location_results);
        View[] row = new View[1];
        assertTrue(waitFor(() -> (row[0] = child(list, stop)) != null));
        row[0].performClick();
    }

    private static TripRequest centralStationToUniversity() {
        return new TripRequest(new Location("Central Station"), new Location("University"), DateTime.parse("2026-12-16T08:00"), true);
    }

    /** The planner with the request, its options opened by the menu's options entry. */
    private static TalnolorApp plannerOptions(TripRequest request) {
        ConnectionRequestStore.instance.set(request);
        TalnolorApp app = openStack("connection");
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment));
        org.robolectric.Shadows.shadowOf(app).clickMenuItem(((ConnectionFragment) shown(app)).optionsAction.getItemId());
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof ViaOptionsFragment));
        return app;
    }

    /** Back from the options to the planner, whose search button lists the trips. */
    private static ConnectionList searchAfterOptions(TalnolorApp app) {
        app.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof ConnectionFragment));
        ((android.view.ViewGroup) shown(app).getView().findViewById(de.talnolor.common.R.id.button_search)).getChildAt(0).performClick();
        ConnectionListScreen list = listedTrips(app);
        assertTrue(waitFor(() -> list.connectionList != null && list.connectionList.getSize() > 0));
        return list.connectionList;
    }

    // On the shipped options: a via picked on the options screen; Central Station to University
    // via Market Square gives only trips through Market Square (none by Tram 3 straight there)
    @Test
    public void optionsViaGivesTripsThroughIt() {
        TalnolorApp app = plannerOptions(centralStationToUniversity());
        de.talnolor.ui.view.ViaListView vias = shown(app).getView().findViewById(de.talnolor.common.R.id.via_list);
        assertTrue("via rows shown", vias != null && vias.isShown());
        ((de.talnolor.ui.view.ViaInputView) vias.getChildAt(0)).inputView.performClick();
        choose(app, "Market", "Market Square");
        assertTrue(waitFor(() -> shown(app) instanceof ViaOptionsFragment && hasText(shown(app).getView(), "Market Square")));
        ConnectionList trips = searchAfterOptions(app);
        for (int i = 0; i < trips.getSize(); i++) {
            app.journey2.Connection trip = trips.getConnectionAt(i);
            boolean through = false;
            for (int j = 0; j < trip.getSectionCount(); j++) {
                through |= "Market Square".equals(trip.getSection(j).getArrivalStop().getLocation().getName());
            }
            assertTrue("trip " + i + " through Market Square", through);
        }
    }

    // On the shipped options: the line filter (all lines but 3) leaves out the trips by Tram 3
    @Test
    public void optionsLineFilterLeavesOutTheLine() {
        TalnolorApp app = plannerOptions(centralStationToUniversity());
        View[] filter = new View[1];
        assertTrue("line filter shown", waitFor(() -> (filter[0] = child((android.view.ViewGroup) shown(app).getView().findViewById(de.talnolor.common.R.id.layout_options_container),
                app.getString(de.talnolor.common.R.string.haf_option_line_filter))) != null));
        filter[0].performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof app.journey.LineFilterScreen));
        app.journey.LineFilterScreen lines = (app.journey.LineFilterScreen) shown(app);
        lines.getView().findViewById(de.talnolor.common.R.id.line_filter_exclude).performClick();
        lines.inputField.setText("3");
        app.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(waitFor(() -> shown(app) instanceof ViaOptionsFragment));
        ConnectionList trips = searchAfterOptions(app);
        for (int i = 0; i < trips.getSize(); i++) {
            for (int j = 0; j < trips.getConnectionAt(i).getSectionCount(); j++) {
                assertTrue(!String.valueOf(trips.getConnectionAt(i).getSection(j).getName()).contains("3"));
            }
        }
    }

    private static View child(android.view.ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Searches Riverside to Zoo Gate with the planner's search button; the list of trips shown. */
    public static ConnectionListScreen searchWithButton() {
        return searchWithButton(riversideToZooGate());
    }

    public static ConnectionListScreen searchWithButton(TripRequest request) {
        ConnectionRequestStore.instance.set(request);
        TalnolorApp app = openStack("connection");
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment));
        android.view.ViewGroup search = shown(app).getView().findViewById(de.talnolor.common.R.id.button_search);
        search.getChildAt(0).performClick();
        return listedTrips(app);
    }

    private static ConnectionListScreen listedTrips(TalnolorApp app) {
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof ConnectionListScreen));
        assertTrue("no trips listed", waitFor(() -> first(shown(app).getView(), ConnectionView.class) != null));
        return (ConnectionListScreen) shown(app);
    }

    // The result list's Later button, found by its word, adds the later trips to the list
    @Test
    public void laterButtonListsLaterTrips() {
        ConnectionListScreen list = searchWithButton();
        int before = count(list.getView(), ConnectionView.class);
        tap(shownAs(list.getView(), list.getString(de.talnolor.common.R.string.haf_button_later)));
        assertTrue("trips listed: " + before, waitFor(() -> count(list.getView(), ConnectionView.class) > before));
    }

    private static int count(View view, Class<?> type) {
        int found = type.isInstance(view) ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found += count(((android.view.ViewGroup) view).getChildAt(i), type);
            }
        }
        return found;
    }

    // A query link with start=1 lists the trips of its request
    @Test
    public void queryLinkWithStartListsTrips() {
        TalnolorApp app = openStack("connection");
        host.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("talnolor://query?S=Riverside&Z=Zoo%20Gate&start=1")));
        listedTrips(app);
    }

    // A trip shortcut's intent with the search extra lists the trips of its request
    @Test
    public void searchExtraIntentListsTrips() {
        TalnolorApp app = openStack("connection");
        app.shortcuts.ShortcutIntentBuilder shortcut = new app.shortcuts.ShortcutIntentBuilder(riversideToZooGate());
        shortcut.includeSearch = true;
        host.newIntent(shortcut.createIntent(app));
        listedTrips(app);
    }

    /** The details of the first listed trip of the request, opened by a tap on its row. */
    public static ConnectionDetailsScreen detailsOfFirstTrip(TripRequest request) {
        ConnectionListScreen list = searchWithButton(request);
        TalnolorApp app = (TalnolorApp) list.requireActivity();
        first(list.getView(), ConnectionView.class).performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof ConnectionDetailsScreen));
        return (ConnectionDetailsScreen) shown(app);
    }

    // The connection list's download button orders the relation timetable from the document
    // server (URL_P2W_SERVER, stand-in stubs.hci.TimetableDocumentServer), the next press fetches it
    @Test
    public void connectionListDownloadsRelationTimetable() throws Exception {
        withTimetableDocuments(() -> {
            ConnectionListScreen list = searchWithButton();
            String done = list.getString(de.talnolor.common.R.string.haf_p2w_connections_downloaded, "Riverside", "Zoo Gate");
            View download = list.getView().findViewById(de.talnolor.common.R.id.button_download_p2w);
            download.performClick();
            assertTrue(waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null));
            download.performClick();
            assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()),
                    waitFor(() -> done.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        });
    }

    // The downloaded relation timetable holds no trips: searched offline it lists none, and asking
    // it for earlier trips still ends that action
    @Test
    public void downloadedTimetableWithoutTripsEndsEarlierSearch() throws Exception {
        withTimetableDocuments(() -> {
            ConnectionListScreen list = searchWithButton();
            View download = list.getView().findViewById(de.talnolor.common.R.id.button_download_p2w);
            download.performClick();
            assertTrue(waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null));
            download.performClick();
            TripRequest request = riversideToZooGate();
            assertTrue(waitFor(() -> history3.HistoryRegistry.findTrip(request) != null && history3.HistoryRegistry.findTrip(request).getRelation() != null));
            app.connection.request.OnlineConnectionService offline = new app.connection.request.OnlineConnectionService(list.requireContext(), request);
            java.util.List<app.connection.request.RequestListener.RequestAction> done = new java.util.concurrent.CopyOnWriteArrayList<>();
            offline.addListener(new app.connection.request.EmptyRequestListener() {
                @Override
                public void onActionCompleted(RequestAction action) {
                    done.add(action);
                }
            });
            offline.runAction();
            assertTrue(waitFor(() -> offline.options != null));
            assertEquals(0, offline.options.getSize());
            offline.onSearchFinished();
            assertTrue(String.valueOf(done), waitFor(() -> done.contains(app.connection.request.RequestListener.RequestAction.SCROLL_UP)));
        });
    }

    /** Runs the steps with URL_P2W_SERVER pointing at a timetable document server of the stand-in's data. */
    private static void withTimetableDocuments(Runnable steps) throws Exception {
        stubs.hci.TimetableDocumentServer documents = new stubs.hci.TimetableDocumentServer(
                HciStubServer.readTimetable(Paths.get(System.getProperty("hci.stub.data", HciStubServer.DEFAULT_DATA))));
        documents.start(0);
        String configured = MainConfig.instance.settings.getString("URL_P2W_SERVER", null);
        MainConfig.instance.settings.properties.setProperty("URL_P2W_SERVER", "http://localhost:" + documents.getPort());
        try {
            steps.run();
        } finally {
            documents.stop();
            MainConfig.instance.settings.properties.setProperty("URL_P2W_SERVER", configured);
        }
    }

    public static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean hasShownText(View view, String text) {
        return view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)
                || view instanceof android.view.ViewGroup && java.util.stream.IntStream.range(0, ((android.view.ViewGroup) view).getChildCount())
                        .anyMatch(i -> hasShownText(((android.view.ViewGroup) view).getChildAt(i), text));
    }

    /**
     * The view a user finds by what it shows: a view showing the text, an empty input showing it as
     * its hint (also a text field's floating hint); null when none is shown.
     */
    public static View shownAs(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof com.google.android.material.textfield.TextInputLayout
                && text.contentEquals(((com.google.android.material.textfield.TextInputLayout) view).getHint())) {
            return ((com.google.android.material.textfield.TextInputLayout) view).getEditText();
        }
        if (view instanceof TextView) {
            TextView shown = (TextView) view;
            if (text.contentEquals(shown.getText())
                    || shown.getText().length() == 0 && shown.getHint() != null && text.contentEquals(shown.getHint())) {
                return view;
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownAs(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the view: the first clickable view from it up takes it, as a touch goes. */
    public static void tap(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        assertTrue("nothing takes a tap on " + view, target.performClick());
        ShadowLooper.idleMainLooper();
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    // As a user's fingers go: on the options screen Via 1 is touched and Market Square picked, the
    // line filter touched and set to leave out Bus 2. Central Station to University through Market
    // Square rides Bus 2 (U1, then Bus 2), and without Bus 2 it goes by Tram 3 straight there: with
    // both options the search finds no trip
    @Test
    public void optionsViaAndLineFilterByTouch() {
        TalnolorApp app = plannerOptions(centralStationToUniversity());
        touch(shownAs(shown(app).getView(), app.getString(de.talnolor.common.R.string.haf_hint_via_input)));
        choose(app, "Market", "Market Square");
        assertTrue(waitFor(() -> shown(app) instanceof ViaOptionsFragment && hasText(shown(app).getView(), "Market Square")));
        touch(shownAs(shown(app).getView(), app.getString(de.talnolor.common.R.string.haf_option_line_filter)));
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof app.journey.LineFilterScreen));
        android.widget.RadioButton without = shown(app).getView().findViewById(de.talnolor.common.R.id.line_filter_exclude);
        touch(without);
        assertTrue(without.isChecked());
        ((app.journey.LineFilterScreen) shown(app)).inputField.setText("2");
        app.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(waitFor(() -> shown(app) instanceof ViaOptionsFragment));
        app.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof ConnectionFragment));
        ((android.view.ViewGroup) shown(app).getView().findViewById(de.talnolor.common.R.id.button_search)).getChildAt(0).performClick();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof ConnectionListScreen));
        String none = app.getString(de.talnolor.common.R.string.haf_no_connection);
        assertTrue("no message", waitFor(() -> hasShownText(shown(app).getView(), none)));
    }

    /** A finger's touch in the middle of the view, scrolled into sight: the window hands it to whatever lies on top there. */
    private static void touch(View view) {
        assertNotNull("not shown", view);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    // On a phone with voice input: the empty location search offers Speak, and typing swaps it
    // for Clear
    @Test
    public void typingInLocationSearchSwapsSpeakForClear() {
        android.content.pm.ResolveInfo recognizer = new android.content.pm.ResolveInfo();
        recognizer.activityInfo = new android.content.pm.ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "Recognizer";
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        ConnectionRequestStore.instance.set(new TripRequest(null, null, new DateTime(), true));
        TalnolorApp app = openStack("connection");
        assertTrue(waitFor(() -> shown(app) instanceof ConnectionFragment));
        tap(shownAs(shown(app).getView(), app.getString(de.talnolor.common.R.string.haf_hint_start)));
        assertTrue(waitFor(() -> shown(app) instanceof LocationSearchFragment));
        View bar = app.findViewById(de.talnolor.android.R.id.toolbar);
        String speak = app.getString(de.talnolor.common.R.string.haf_location_search_voice);
        String clear = app.getString(de.talnolor.common.R.string.haf_action_clear_input);
        assertTrue(waitFor(() -> shownAs(bar, speak) != null && shownAs(bar, clear) == null));
        ((android.widget.EditText) bar.findViewById(de.talnolor.common.R.id.input_location_name)).setText("Market");
        assertTrue(waitFor(() -> shownAs(bar, speak) == null && shownAs(bar, clear) != null));
    }

    // A trip to a point by Zoo Gate (not a stop's name, so the row names the trip's ends) names
    // Zoo Gate, its last ride's stop, as its end, not University where it changes
    @Test
    public void tripRowNamesItsLastStopAsEnd() {
        Location point = new Location("By the zoo", 6974000, 50958000);
        ConnectionListScreen list = searchWithButton(new TripRequest(new Location("Riverside"), point, DateTime.parse("2026-12-16T08:00"), true));
        View row = first(list.getView(), ConnectionView.class);
        assertTrue(hasShownText(row, "Riverside") && hasShownText(row, "Zoo Gate"));
        assertTrue(!hasShownText(row, "University"));
    }

    // Central Station to Market Square has a trip that only walks (its walk carries a route
    // context); its row shows its overview bar, and the rows of the other trips follow it
    @Test
    public void walkOnlyTripShowsItsBarAndTheTripsBelow() {
        ConnectionListScreen list = searchWithButton(new TripRequest(new Location("Central Station"), new Location("Market Square"), DateTime.parse("2026-12-16T08:00"), true));
        assertTrue(waitFor(() -> count(list.getView(), ConnectionView.class) > 1));
        View walk = first(list.getView(), ConnectionView.class);
        assertEquals(1, ((ConnectionView) walk).connection.getSectionCount());
        de.talnolor.ui.view.BarGraphProductsView bar = (de.talnolor.ui.view.BarGraphProductsView) first(walk, de.talnolor.ui.view.BarGraphProductsView.class);
        assertTrue(bar.isShown() && bar.getWidth() > 0 && bar.getHeight() > 0 && bar.bars.getCount() == 1);
    }

    // Airport to Harbour at 22:00 rides U1 to Old Town, then walks 6 minutes to Harbour; the walk's
    // row, expanded by its button, shows a preview map with the walk's line on it, zoomed onto the walk
    // (both its ends in the preview) and free of the map's current position button, on a phone's screen
    // with real text sizes
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void walkPreviewMapShowsItsWalk() {
        de.talnolor.ui.view.ProductLineView walk = expandedWalk();
        assertTrue("the preview map shows no map data of the walk", waitFor(() -> walk.mapViewModelRef != null && walk.mapViewModelRef.mapData != null
                && ((de.talnolor.haconmap.component.HaconMapComponent) walk.mapScreen.getMapComponent()).hasMapData(walk.mapViewModelRef.mapData)
                && walk.mapScreen.getMapComponent().getZoomLevel() > 8));
        de.talnolor.haconmap.component.HaconMapComponent map = (de.talnolor.haconmap.component.HaconMapComponent) walk.mapScreen.getMapComponent();
        java.util.List<de.talnolor.data.GeoPoint> ends = java.util.Arrays.asList(walk.journeyItem.getDepartureStop().getLocation().getPoint(),
                walk.journeyItem.getArrivalStop().getLocation().getPoint());
        assertTrue("no line of the walk", walk.mapViewModelRef.mapData.getMapShapes().stream().anyMatch(shape -> shape instanceof de.talnolor.maps.MapLine
                && ((de.talnolor.maps.MapLine) shape).getLineAsList().equals(ends) && android.graphics.Color.alpha(((de.talnolor.maps.MapLine) shape).getColorFg()) > 0));
        for (de.talnolor.data.GeoPoint end : ends) {
            android.graphics.Point at = map.toPixels(end, null);
            assertTrue(end + " at " + at + " outside the preview at zoom " + map.getZoomLevel(), at.x >= 0 && at.y >= 0
                    && at.x <= map.mapView.getWidth() && at.y <= map.mapView.getHeight() && map.mapView.isShown());
        }
        assertTrue(!((de.talnolor.maps.view.DefaultMapContent) walk.mapScreen.getMapContent()).currentPositionButton.isShown());
    }

    /** The walk's row in the details of Airport to Harbour at 22:00 (U1 to Old Town, then a 6-minute walk), expanded by its button. */
    private static de.talnolor.ui.view.ProductLineView expandedWalk() {
        View details = detailsOfFirstTrip(new TripRequest(new Location("Airport"), new Location("Harbour"), DateTime.parse("2026-12-16T22:00"), true)).getView();
        assertTrue(waitFor(() -> hasText(details, "Harbour")));
        android.view.ViewGroup list = details.findViewById(de.talnolor.common.R.id.list_connection);
        de.talnolor.ui.view.ProductLineView walk = java.util.stream.IntStream.range(0, list.getChildCount())
                .mapToObj(i -> (de.talnolor.ui.view.ProductLineView) first(list.getChildAt(i), de.talnolor.ui.view.ProductLineView.class))
                .filter(row -> row != null && row.journeyItem instanceof app.journey2.GisSection).findFirst().get();
        tap(walk.rightCommandButton);
        return walk;
    }

    // A trip search makes a launcher shortcut named by its target; started as the launcher
    // starts it, it lists the trips from the current position (resolved first) to that target
    @Test
    public void tripSearchBecomesLauncherShortcut() {
        TalnolorApp searched = (TalnolorApp) searchWithButton().requireActivity();
        android.content.pm.ShortcutManager shortcuts = searched.getSystemService(android.content.pm.ShortcutManager.class);
        java.util.function.Supplier<android.content.pm.ShortcutInfo> made = () -> shortcuts.getDynamicShortcuts().stream()
                .filter(s -> "Zoo Gate".equals(String.valueOf(s.getShortLabel()))).findFirst().orElse(null);
        assertTrue("shortcuts: " + shortcuts.getDynamicShortcuts(), waitFor(() -> made.get() != null));
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(50.9413);
        here.setLongitude(6.9582);
        here.setTime(System.currentTimeMillis());
        android.location.LocationManager locations = searched.getSystemService(android.location.LocationManager.class);
        org.robolectric.Shadows.shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        org.robolectric.Shadows.shadowOf(locations).simulateLocation(here);
        org.robolectric.Shadows.shadowOf(searched.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        TalnolorApp started = app.wellalin.StationBoardJobsTest.host(made.get().getIntent());
        assertTrue(String.valueOf(shown(started)), waitFor(() -> shown(started) instanceof ConnectionListScreen));
        assertEquals("Zoo Gate", ((ConnectionListScreen) shown(started)).request.targetLocation.getName());
        assertTrue(waitFor(() -> first(shown(started).getView(), ConnectionView.class) != null));
    }

    // In a trip's details (Airport to Harbour at 22:00), a tap on the preview map of the walk to
    // Harbour, its row expanded, opens the map of that walk; Back shows the details again
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void walkPreviewMapTapOpensTheWalksMap() {
        de.talnolor.ui.view.ProductLineView walk = expandedWalk();
        TalnolorApp app = (TalnolorApp) walk.getAppCompatActivity();
        ToolbarDialogFragment details = shown(app);
        assertTrue("no preview map", waitFor(() -> walk.mapScreen.isAdded() && first(walk.mapScreen.getView(), de.talnolor.haconmap.view.MapView.class) != null));
        touch(first(walk.mapScreen.getView(), de.talnolor.haconmap.view.MapView.class));
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) instanceof de.talnolor.map.screen.MapScreen));
        // it shows the walk, from Old Town (50.9342, 6.9620) to Harbour (50.9320, 6.9660), and is no preview
        de.talnolor.map.screen.MapScreen full = (de.talnolor.map.screen.MapScreen) shown(app);
        assertTrue(waitFor(() -> full.getMapComponent().getCenter() != null && full.getMapComponent().getCenter().getLatitude() > 50.932
                && full.getMapComponent().getCenter().getLatitude() < 50.9342 && full.getMapComponent().getCenter().getLongitude() > 6.962
                && full.getMapComponent().getCenter().getLongitude() < 6.966));
        assertTrue(full.getView().isShown() && full.getViewModel().getPreviewMapContentDescription().getValue() == null);
        app.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(String.valueOf(shown(app)), waitFor(() -> shown(app) == details));
    }
}
