package stubs.hci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationInput;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_JourneyDetails;
import de.talnolor.hci.model.HCIServiceRequest_LocMatch;
import de.talnolor.hci.model.HCIServiceRequest_TripSearch;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;
import de.talnolor.hci.model.HCIServiceResult_LocMatch;
import de.talnolor.hci.model.HCIServiceResult_TripSearch;
import de.talnolor.hci.model.HCIServiceRequest_SubscrCreate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrDelete;
import de.talnolor.hci.model.HCIServiceRequest_SubscrDetails;
import de.talnolor.hci.model.HCIServiceRequest_SubscrSearch;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUpdate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserCreate;
import de.talnolor.hci.model.HCIServiceResult_SubscrCreate;
import de.talnolor.hci.model.HCIServiceResult_SubscrDetails;
import de.talnolor.hci.model.HCIServiceResult_SubscrSearch;
import de.talnolor.hci.model.HCIServiceResult_SubscrUserCreate;
import de.talnolor.hci.model.HCISubscrDays;
import de.talnolor.hci.model.HCISubscrDetails;
import de.talnolor.hci.model.HCISubscrResultCode;
import de.talnolor.hci.model.HCISubscrStatistics;
import de.talnolor.hci.model.HCIVersion;

import hci.ServiceResultFrameDeserializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the hci stand-in in-process, sends request frames made of the app's hci model and reads
 * the answers back through the app's own result-frame deserializer.
 */
public class HciStubServerTest {

    private static HciStubServer server;
    private static final Gson APP_GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(HCIServiceResultFrame.class, new ServiceResultFrameDeserializer())
            .create();

    @BeforeClass
    public static void start() throws Exception {
        server = new HciStubServer(HciStubServer.readTimetable(Paths.get(System.getProperty("hci.stub.data", HciStubServer.DEFAULT_DATA))));
        server.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static HCIResult post(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + server.getPort() + "/gate").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return APP_GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), HCIResult.class);
        }
    }

    private static HCIServiceRequestFrame frame(HCIServiceMethod meth, HCIServiceRequest req) {
        HCIServiceRequestFrame frame = new HCIServiceRequestFrame();
        frame.setMeth(meth);
        frame.setReq(req);
        return frame;
    }

    private static HCIResult send(HCIServiceRequestFrame... frames) throws Exception {
        HCIRequest request = new HCIRequest();
        request.setVer(HCIVersion.V_1_39);
        request.setLang("en");
        request.setSvcReqL(List.of(frames));
        return post(new Gson().toJson(request));
    }

    private static HCILocation location(String name) {
        HCILocation loc = new HCILocation();
        loc.setName(name);
        return loc;
    }

    @Test
    public void findsStopsTripAndJourneyFromTheData() throws Exception {
        HCIServiceRequest_LocMatch match = new HCIServiceRequest_LocMatch();
        HCILocationInput input = new HCILocationInput();
        input.setLoc(location("zoo?"));
        input.setMaxLoc(5);
        match.setInput(input);

        HCIServiceRequest_TripSearch trip = new HCIServiceRequest_TripSearch();
        trip.setDepLocL(Collections.singletonList(location("Riverside")));
        trip.setArrLocL(Collections.singletonList(location("Zoo Gate")));
        trip.setOutDate("20261216");
        trip.setOutTime("080000");
        trip.setNumF(2);

        HCIResult result = send(frame(HCIServiceMethod.LOC_MATCH, match), frame(HCIServiceMethod.TRIP_SEARCH, trip));

        HCIServiceResult_LocMatch locs = (HCIServiceResult_LocMatch) result.getSvcResL().get(0).getRes();
        assertEquals(1, locs.getMatch().getLocL().size());
        assertEquals("Zoo Gate", locs.getMatch().getLocL().get(0).getName());

        HCIServiceResultFrame tripFrame = result.getSvcResL().get(1);
        assertEquals(HCIServiceError.OK, tripFrame.getErr());
        HCIServiceResult_TripSearch trips = (HCIServiceResult_TripSearch) tripFrame.getRes();
        assertEquals(2, trips.getOutConL().size());
        // tram 3 at 08:04 to University, change, bus 2 at 08:30 to Zoo Gate at 08:50
        HCIConnection first = trips.getOutConL().get(0);
        assertEquals(Integer.valueOf(1), first.getChg());
        List<HCIConSection> secs = first.getSecL();
        assertEquals("080400", secs.get(0).getDep().getDTimeS());
        assertEquals("University", trips.getCommon().getLocL().get(secs.get(0).getArr().getLocX()).getName());
        assertEquals("083000", secs.get(1).getDep().getDTimeS());
        assertEquals("085000", secs.get(1).getArr().getATimeS());
        assertEquals("Zoo Gate", trips.getCommon().getLocL().get(secs.get(1).getArr().getLocX()).getName());

        HCIServiceRequest_JourneyDetails details = new HCIServiceRequest_JourneyDetails();
        details.setJid(secs.get(1).getJny().getJid());
        HCIResult detailResult = send(frame(HCIServiceMethod.JOURNEY_DETAILS, details));
        HCIServiceResult_JourneyDetails jd = (HCIServiceResult_JourneyDetails) detailResult.getSvcResL().get(0).getRes();
        HCIJourney journey = jd.getJourney();
        assertEquals(4, journey.getStopL().size());
        assertEquals("083000", journey.getStopL().get(0).getDTimeS());
        assertEquals("Zoo Gate", jd.getCommon().getLocL().get(journey.getStopL().get(3).getLocX()).getName());
    }

    @Test
    public void answersBadRequestsAndUnknownMethodsWithTheErrorFrame() throws Exception {
        HCIResult broken = post("{\"svcReqL\": 3");
        assertEquals(HCIServiceError.REQUEST_INVALID, broken.getSvcResL().get(0).getErr());

        HCIResult unknown = post("{\"svcReqL\":[{\"meth\":\"NoSuchMethod\",\"req\":{}}]}");
        HCIServiceResultFrame frame = unknown.getSvcResL().get(0);
        assertEquals(HCIServiceError.REQUEST_UNSUPPORTED, frame.getErr());
        assertNull(frame.getRes());
        assertFalse(frame.getErrTxt().isEmpty());

        HCIServiceRequest_JourneyDetails details = new HCIServiceRequest_JourneyDetails();
        details.setJid("no journey");
        HCIServiceResultFrame bad = send(frame(HCIServiceMethod.JOURNEY_DETAILS, details)).getSvcResL().get(0);
        assertEquals(HCIServiceMethod.JOURNEY_DETAILS, bad.getMeth());
        assertEquals(HCIServiceError.REQUEST_INVALID, bad.getErr());
        assertTrue(bad.getErrTxt().contains("no journey"));
    }

    @Test
    public void keepsPushSubscriptionsOfAUser() throws Exception {
        HCIServiceResult_SubscrUserCreate user = (HCIServiceResult_SubscrUserCreate) send(
                frame(HCIServiceMethod.SUBSCR_USER_CREATE, new HCIServiceRequest_SubscrUserCreate())).getSvcResL().get(0).getRes();
        String userId = user.getUserId();

        HCIServiceRequest_SubscrCreate create = new HCIServiceRequest_SubscrCreate();
        create.setUserId(userId);
        HCISubscrStatistics line = new HCISubscrStatistics();
        line.setLineName("Tram 3");
        line.setBeginTime("070000");
        line.setEndTime("090000");
        HCISubscrDays days = new HCISubscrDays();
        days.setBeginDate("20261216");
        days.setSelectedWeekdays("1111100");
        line.setServiceDays(days);
        create.setStatSubscr(line);
        HCIServiceResult_SubscrCreate created = (HCIServiceResult_SubscrCreate) send(
                frame(HCIServiceMethod.SUBSCR_CREATE, create)).getSvcResL().get(0).getRes();
        assertEquals(HCISubscrResultCode.OK, created.getResult().getResultCode());
        Integer subscrId = created.getSubscrId();

        HCIServiceRequest_SubscrUpdate pause = new HCIServiceRequest_SubscrUpdate();
        pause.setUserId(userId);
        pause.setPauseEnd("20261216");
        send(frame(HCIServiceMethod.SUBSCR_UPDATE, pause));

        HCIServiceRequest_SubscrSearch search = new HCIServiceRequest_SubscrSearch();
        search.setUserId(userId);
        HCIServiceRequest_SubscrDetails details = new HCIServiceRequest_SubscrDetails();
        details.setUserId(userId);
        details.setSubscrId(subscrId);
        HCIResult result = send(frame(HCIServiceMethod.SUBSCR_SEARCH, search), frame(HCIServiceMethod.SUBSCR_DETAILS, details));
        HCIServiceResult_SubscrSearch found = (HCIServiceResult_SubscrSearch) result.getSvcResL().get(0).getRes();
        assertEquals(1, found.getStatSubscrL().size());
        assertEquals(subscrId, found.getStatSubscrL().get(0).getSubscrId());
        assertTrue(found.getIntvlSubscrL().isEmpty());
        HCISubscrDetails detail = ((HCIServiceResult_SubscrDetails) result.getSvcResL().get(1).getRes()).getDetails();
        assertEquals("ACTIVE", detail.getStatus());
        assertEquals("Tram 3", detail.getStatSubscr().getLineName());
        assertEquals("1111100", detail.getStatSubscr().getServiceDays().getSelectedWeekdays());
        assertEquals("20261216", detail.getStatSubscr().getServiceDays().getPauseEnd());

        HCIServiceRequest_SubscrDelete delete = new HCIServiceRequest_SubscrDelete();
        delete.setUserId(userId);
        delete.setSubscrId(subscrId);
        send(frame(HCIServiceMethod.SUBSCR_DELETE, delete));
        HCIServiceResult_SubscrSearch empty = (HCIServiceResult_SubscrSearch) send(
                frame(HCIServiceMethod.SUBSCR_SEARCH, search)).getSvcResL().get(0).getRes();
        assertTrue(empty.getStatSubscrL().isEmpty());
    }
}
