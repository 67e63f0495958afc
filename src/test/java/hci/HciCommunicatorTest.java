package hci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config2.ConfigRepository;
import app.serverinfo.ServerInfoQuery;
import app.util2.LocationParser;
import de.talnolor.hci.model.HCIServiceResult_Reconstruction;
import app.config3.ContextRequestBuilder;
import app.format.Result;
import app.location.request.HciLocationRepository;
import app.location.request.LocationQuery;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import app.config3.JourneyRequestBuilder;
import app.config3.TripSearchRequestBuilder;
import app.connection.request.TripRequest;
import app.dataloader.HttpConnection;
import app.journey2.DateTime;
import app.journey3.HciUtils;
import app.journey3.StringJourneyHandle;
import app.journey3.TripSearchResult;
import app.journey3.WellaLinResult;
import app.maps.bridge.HciResultMapper;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.request.RequestError;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoRing;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationField;
import de.talnolor.hci.model.HCILocationInput;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_LocMatch;
import de.talnolor.hci.model.HCIServiceRequest_WellaLin;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;
import de.talnolor.hci.model.HCIServiceResult_LocMatch;
import de.talnolor.hci.model.HCIServiceResult_TripSearch;
import de.talnolor.hci.model.HCIServiceResult_WellaLin;
import de.talnolor.hci.model.HCIWellaLinType;
import de.talnolor.utils.AppUtils;

import stubs.hci.HciStubServer;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The app's own request builders (app.config3) and communicator (hci.HciCommunicator) against the
 * backend stand-in stubs.hci.HciStubServer, run in-process on a free port. The app's config
 * (URL_HCI_SERVER of the settings the application read at its start) is pointed at the stand-in;
 * the answers are read back through the communicator's parser (hci.ServiceResultFrameDeserializer)
 * and checked against the stand-in's timetable (stubs/data/hci-timetable.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class HciCommunicatorTest {

    private HciStubServer server;
    private Context context;
    /**
     * The URL_HCI_SERVER value from before the override, kept so stopStandIn can restore it for
     * later tests that share MainConfig.
     */
    private String configuredServer;

    @Before
    public void startStandIn() throws Exception {
        server = new HciStubServer(HciStubServer.readTimetable(Paths.get(System.getProperty("hci.stub.data", HciStubServer.DEFAULT_DATA))));
        // Port 0 lets the server take any free port; getPort then reports the one it took, which
        // goes into the URL below.
        server.start(0);
        context = RuntimeEnvironment.getApplication();
        // Read with a null default, so a key that was never set reads back as null.
        configuredServer = MainConfig.instance.settings.getString("URL_HCI_SERVER", null);
        MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", "http://localhost:" + server.getPort());
    }

    @After
    public void stopStandIn() {
        server.stop();
        MainConfig.instance.settings.properties.setProperty("URL_HCI_SERVER", configuredServer);
    }

    /**
     * Builds a fresh communicator and HttpConnection for each request and returns the parsed
     * HCIResult, from which tests read both error codes and payloads.
     */
    private HCIResult send(HCIRequest request) {
        return new HciCommunicator(context).executeRequest(new HttpConnection(context), request);
    }

    /**
     * Answers name stops by an index into the common location list; this turns that index into the
     * stop's name, so a locX of 0 gives the name of getLocL().get(0).
     */
    private static String nameOf(HCICommon common, Integer locX) {
        return common.getLocL().get(locX).getName();
    }

    /**
     * Asserts a non-null result with exactly one service frame and that this frame answers meth;
     * the frame's error is left for each caller to assert.
     */
    private static HCIServiceResultFrame onlyFrame(HCIResult result, HCIServiceMethod meth) {
        assertNotNull(result);
        assertEquals(1, result.getSvcResL().size());
        HCIServiceResultFrame frame = result.getSvcResL().get(0);
        assertEquals(meth, frame.getMeth());
        return frame;
    }

    /**
     * Fails the test unless the built request's first service request is a trip search and the
     * single answer frame is OK; the whole result is returned so callers can also hand it to
     * TripSearchResult.
     */
    private HCIResult sendTripSearch(TripRequest trip) {
        // as the connection search builds it (HciRequests.createCommunicator, buildTripSearch)
        TripSearchRequestBuilder builder = HciRequests.createCommunicator(context);
        HCIRequest request = builder.buildTripSearch(trip, null);
        assertEquals(HCIServiceMethod.TRIP_SEARCH, request.getSvcReqL().get(0).getMeth());
        HCIResult result = send(request);
        assertEquals(HCIServiceError.OK, onlyFrame(result, HCIServiceMethod.TRIP_SEARCH).getErr());
        return result;
    }

    private HCIServiceResult_TripSearch tripSearch(String from, String to, String time) {
        TripRequest trip = new TripRequest(new Location(from), new Location(to), DateTime.parse(time), true);
        return (HCIServiceResult_TripSearch) sendTripSearch(trip).getSvcResL().get(0).getRes();
    }

    @Test
    public void tripSearch() {
        TripRequest trip = new TripRequest(new Location("Riverside"), new Location("Zoo Gate"), DateTime.parse("2026-12-16T08:00"), true);
        HCIResult result = sendTripSearch(trip);
        HCIServiceResult_TripSearch res = (HCIServiceResult_TripSearch) result.getSvcResL().get(0).getRes();

        // tram 3 at 08:04 to University, change, bus 2 at 08:30 to Zoo Gate at 08:50
        HCIConnection first = res.getOutConL().get(0);
        // The traced trip is two rides with one change between them, so getChg must be 1.
        assertEquals(Integer.valueOf(1), first.getChg());
        List<HCIConSection> secs = first.getSecL();
        // Times come back as HHmmss strings, so the 08:04 departure reads 080400.
        assertEquals("080400", secs.get(0).getDep().getDTimeS());
        assertEquals("Riverside", nameOf(res.getCommon(), secs.get(0).getDep().getLocX()));
        assertEquals("University", nameOf(res.getCommon(), secs.get(0).getArr().getLocX()));
        // The last section is taken by index size-1 rather than 1, so the check still holds if
        // more sections lie between the two rides.
        HCIConSection last = secs.get(secs.size() - 1);
        assertEquals("083000", last.getDep().getDTimeS());
        assertEquals("085000", last.getArr().getATimeS());
        assertEquals("Zoo Gate", nameOf(res.getCommon(), last.getArr().getLocX()));

        // read into the app's connection list as app.connection.request.HciConnectionRequestService does
        TripSearchResult connections = new TripSearchResult(trip, result);
        // The app's reading must keep every connection of the raw answer, so both lists have the
        // same size.
        assertEquals(HCIServiceError.OK, connections.error);
        assertEquals(res.getOutConL().size(), connections.connections.size());
    }

    @Test
    public void locationMatch() {
        // as app.location.request.HciLocationRepository builds a search by name
        ContextRequestBuilder builder = HciRequests.createLocationCommunicator(context);
        // A match request on field S for the typed name, capped at 5 results, then wrapped into a
        // full HCIRequest under LOC_MATCH.
        HCIServiceRequest_LocMatch match = new HCIServiceRequest_LocMatch();
        HCILocationInput input = new HCILocationInput();
        input.setField(HCILocationField.S);
        input.setLoc(HciUtils.toHciLocation(new Location("Park")));
        input.setMaxLoc(5);
        match.setInput(input);
        HCIRequest request = builder.wrapInRequest(match, HCIServiceMethod.LOC_MATCH);

        HCIResult result = send(request);

        HCIServiceResultFrame frame = onlyFrame(result, HCIServiceMethod.LOC_MATCH);
        assertEquals(HCIServiceError.OK, frame.getErr());
        List<HCILocation> locs = ((HCIServiceResult_LocMatch) frame.getRes()).getMatch().getLocL();
        // The timetable gives exactly one stop for Park, Park Lane, and the mapped list below must
        // hold the same single stop.
        assertEquals(1, locs.size());
        assertEquals("Park Lane", locs.get(0).getName());
        // read into the app's locations as the repository does
        List<Location> locations = builder.locationMapper.parseLocations(result, false);
        assertEquals(1, locations.size());
        assertEquals("Park Lane", locations.get(0).getName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void locationSearchThroughTheRepository() throws Exception {
        // the whole job: the repository builds the match, sends it with HciCommunicator.request and
        // reads the locations
        HciLocationRepository repository = new HciLocationRepository(context);
        LocationQuery query = new LocationQuery();
        query.location = new Location("Zoo");
        query.maxResults = 5;
        // searchSuspend is a Kotlin suspend function; runBlocking on the empty context runs it to
        // the end on this thread and returns its value as Object, hence the unchecked cast.
        Result<List<Location>> result = (Result<List<Location>>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.searchSuspend(new LocationQuery[]{query}, continuation));

        // The result goes into the message, so a failed search shows its error instead of just
        // failing the check.
        assertTrue(String.valueOf(result), result instanceof Result.Success);
        List<Location> locations = ((Result.Success<List<Location>>) result).data;
        assertEquals(1, locations.size());
        assertEquals("Zoo Gate", locations.get(0).getName());
    }

    @Test
    public void nearbyStops() {
        // as app.location.request.HciLocationRepository builds a search around a point (type 2: stops)
        ContextRequestBuilder builder = HciRequests.createLocationCommunicator(context);
        LocationQuery query = new LocationQuery();
        query.type = 2;
        HCIGeoRing ring = new HCIGeoRing();
        HCICoord centre = new HCICoord();
        // Central Station
        centre.setX(6958200);
        centre.setY(50941300);
        ring.setCCrd(centre);
        ring.setMaxDist(600);
        // The geo-position frame built from the ring and query becomes the request's only service
        // frame, copied into a LinkedList rather than kept as the fixed singleton list.
        HCIRequest request = builder.createBaseRequest();
        request.setSvcReqL(new LinkedList<>(Collections.singletonList(builder.createGeoPosFrame(ring, null, query))));
        HCIResult result = send(request);

        // A search around a point is answered under LOC_GEO_POS, not LOC_MATCH.
        HCIServiceResultFrame frame = onlyFrame(result, HCIServiceMethod.LOC_GEO_POS);
        assertEquals(HCIServiceError.OK, frame.getErr());
        List<Location> locations = builder.locationMapper.parseLocations(result, true);
        // Two stops lie within the ring, and their order is checked too: Central Station first,
        // then Market Square.
        assertEquals(2, locations.size());
        assertEquals("Central Station", locations.get(0).getName());
        assertEquals("Market Square", locations.get(1).getName());
    }

    @Test
    public void stationBoard() {
        // as app.search.WellaLinTask builds it
        JourneyRequestBuilder builder = new JourneyRequestBuilder(AppUtils.getHciVersion(), context.getResources().getString(R.string.haf_config_language_key3),
                HciRequests.createAuthConfig(), HciRequests.createServiceConfig(), HciRequests.createClientInfo(context), 6);
        DateTime time = DateTime.parse("2026-12-16T08:00");
        HCIServiceRequest_WellaLin board = new HCIServiceRequest_WellaLin();
        // Date and time come from one DateTime through the HCI formatters, so both fields name the
        // same 08:00 start.
        board.setDate(HciUtils.getHciDateFormat(time));
        board.setTime(HciUtils.formatTimeDefault(time));
        board.setType(HCIWellaLinType.DEP);
        // The cap of 3 is the count that the size checks below expect.
        board.setMaxJny(3);
        board.setStbLoc(HciUtils.toHciLocation(new Location("Central Station")));
        HCIRequest request = builder.wrapInRequest(board, HCIServiceMethod.STATION_BOARD);

        HCIResult result = send(request);

        HCIServiceResultFrame frame = onlyFrame(result, HCIServiceMethod.STATION_BOARD);

        assertEquals(HCIServiceError.OK, frame.getErr());
        HCIServiceResult_WellaLin res = (HCIServiceResult_WellaLin) frame.getRes();
        List<HCIJourney> journeys = res.getJnyL();
        assertEquals(3, journeys.size());
        // tram 3 inbound starts at Central Station at 08:15, subway U1 inbound passes at 08:16 and
        // outbound at 08:18
        assertEquals("081500", journeys.get(0).getStbStop().getDTimeS());
        assertEquals("081600", journeys.get(1).getStbStop().getDTimeS());
        assertEquals("081800", journeys.get(2).getStbStop().getDTimeS());
        // Every journey on the board must be shown at the board's own station.
        for (HCIJourney journey : journeys) {
            assertEquals("Central Station", nameOf(res.getCommon(), journey.getStbStop().getLocX()));
        }
        // read into the app's board as app.search.WellaLinTask hands it on
        assertEquals(3, new WellaLinResult(null, result).size());
    }

    @Test
    public void journeyDetails() {
        // the bus of the trip Riverside - Zoo Gate: bus 2 from University at 08:30
        HCIServiceResult_TripSearch trips = tripSearch("Riverside", "Zoo Gate", "2026-12-16T08:00");
        List<HCIConSection> secs = trips.getOutConL().get(0).getSecL();
        // The last section's journey is the bus, and its id is what the details request is built
        // from.
        String jid = secs.get(secs.size() - 1).getJny().getJid();

        // as hci.JourneyDetailsLoader builds it
        JourneyRequestBuilder builder = HciRequests.createJourneyRequestBuilder(context);
        HCIRequest request = builder.buildJourneyDetails(new StringJourneyHandle(jid));
        HCIResult result = send(request);

        HCIServiceResultFrame frame = onlyFrame(result, HCIServiceMethod.JOURNEY_DETAILS);
        assertEquals(HCIServiceError.OK, frame.getErr());
        // For a valid answer the app's mapper must return details; the unknown-journey test covers
        // the null case.
        assertNotNull(((HciResultMapper) builder.resultMapper).getJourneyDetails(result));
        HCIServiceResult_JourneyDetails res = (HCIServiceResult_JourneyDetails) frame.getRes();
        HCIJourney journey = res.getJourney();
        assertEquals(jid, journey.getJid());
        // Four stops from University to Zoo Gate, leaving at 083000 and arriving at 085000, the
        // same times as the bus section of the trip search.
        assertEquals(4, journey.getStopL().size());
        assertEquals("University", nameOf(res.getCommon(), journey.getStopL().get(0).getLocX()));
        assertEquals("083000", journey.getStopL().get(0).getDTimeS());
        assertEquals("Zoo Gate", nameOf(res.getCommon(), journey.getStopL().get(3).getLocX()));
        assertEquals("085000", journey.getStopL().get(3).getATimeS());
    }

    @Test
    public void reconstruction() {
        HCIServiceResult_TripSearch trips = tripSearch("Riverside", "Zoo Gate", "2026-12-16T08:00");
        HCIConnection found = trips.getOutConL().get(0);

        // as app.dataloader.JourneyRequests rebuilds a stored connection from its key
        JourneyRequestBuilder builder = new JourneyRequestBuilder(AppUtils.getHciVersion(),
                context.getResources().getString(R.string.haf_config_language_key3), HciRequests.createAuthConfig(),
                HciRequests.createServiceConfig(), HciRequests.createClientInfo(context), null, 4);
        TripRequest trip = new TripRequest(new Location("Riverside"), new Location("Zoo Gate"), DateTime.parse("2026-12-16T08:00"), true);
        // The found connection's reconstruction context becomes the request's key, so the rebuilt
        // request asks for that same connection.
        trip.reconstructionKey = found.getRecon().getCtx();
        HCIResult result = send(builder.buildReconstruction(trip, true));

        HCIServiceResultFrame frame = onlyFrame(result, HCIServiceMethod.RECONSTRUCTION);
        assertEquals(HCIServiceError.OK, frame.getErr());
        HCIServiceResult_Reconstruction res = (HCIServiceResult_Reconstruction) frame.getRes();
        HCIConnection again = res.getOutConL().get(0);
        // The rebuilt connection must match the found one in changes, first departure and last
        // arrival.
        assertEquals(found.getChg(), again.getChg());
        List<HCIConSection> secs = again.getSecL();
        assertEquals("080400", secs.get(0).getDep().getDTimeS());
        assertEquals("Riverside", nameOf(res.getCommon(), secs.get(0).getDep().getLocX()));
        assertEquals("085000", secs.get(secs.size() - 1).getArr().getATimeS());
        assertEquals("Zoo Gate", nameOf(res.getCommon(), secs.get(secs.size() - 1).getArr().getLocX()));
        // The app's own parser must also read the reconstruction answer into a non-null result.
        assertNotNull(((LocationParser) builder.resultMapper).parseReconstruction(result));
    }

    @Test
    public void serverInfo() throws Exception {
        // as app.dataloader.RequestSubmitter asks for server settings
        JourneyRequestBuilder builder = new JourneyRequestBuilder(AppUtils.getHciVersion(),
                context.getResources().getString(R.string.haf_config_language_key3), HciRequests.createAuthConfig(),
                HciRequests.createServiceConfig(), HciRequests.createClientInfo(context), 5);
        ServerInfoQuery query = new ServerInfoQuery();
        query.serverInfoKeys.add("STUB_DATA");
        HCIResult result = send(builder.buildServerInfo(query));

        assertEquals(HCIServiceError.OK, onlyFrame(result, HCIServiceMethod.SERVER_INFO).getErr());
        ((HciResultMapper) builder.resultMapper).processServerInfo(result, context);
        // the data file's PROP line
        assertEquals("hci-timetable.txt", ConfigRepository.getInstance().stringSettings.get("STUB_DATA"));
    }

    @Test
    public void unknownJourneyComesBackAsRequestError() {
        JourneyRequestBuilder builder = HciRequests.createJourneyRequestBuilder(context);
        // A journey id that the timetable does not hold.
        HCIRequest request = builder.buildJourneyDetails(new StringJourneyHandle("no such journey"));
        HCIResult result = send(request);

        // what hci.JourneyDetailsLoader does with it: no details, so the frame's error is reported
        HCIServiceResultFrame frame = onlyFrame(result, HCIServiceMethod.JOURNEY_DETAILS);
        // The frame still answers JOURNEY_DETAILS, but it carries no details, so the mapper
        // returns null.
        assertNull(((HciResultMapper) builder.resultMapper).getJourneyDetails(result));
        // toRequestError turns the frame's error into the app's RequestError: REQUEST_INVALID,
        // with a message that contains the requested id.
        RequestError error = HciUtils.toRequestError(result, frame.getErr());
        assertNotNull(error);
        assertEquals(RequestError.ErrorCode.REQUEST_INVALID, error.code);
        assertTrue(error.message.toString().contains("no such journey"));
    }
}
