/*
 * Stand-in for the journey-planner backend (hci) that the app reaches at its config's URL_HCI_SERVER
 * + URL_HCI_DOCUMENT through hci.HciCommunicator. A plain HTTP server on this machine: it reads the
 * request frame (svcReqL), answers each service method from the small timetable in
 * stubs/data/hci-timetable.txt (see Timetable) and writes the result frame (svcResL, with the common
 * lists locL/prodL/polyL that the results point into). An unknown method or a bad request gets an
 * error frame. Not part of the app.
 * Paths under /tickets/ are the web ticket shop's pages (config TICKETING_WEB_*_URL): a plain page
 * that sells nothing (a billing stand-in: nothing is paid), so it hands the app no ticket.
 * /info, /faq and /whatsnew/<version> are the web pages of INFO_URL, URL_FAQ and WHATS_NEW_URL,
 * written from the timetable: the service status lists each line with its notices and the app's
 * subscribe and unsubscribe links (LineWebViewScreen), the FAQ each line's service hours.
 * /imprint (URL_INFO) names the app and the timetable's operators; /privacy.html
 * (haf_privacy_link_url) says what the app sends.
 *
 * Start: stubs/run [port [data file]], or java -cp <gson.jar>:<classes> stubs.hci.HciStubServer.
 * The port comes from the first argument, else the system property hci.stub.port, else 8080; the
 * data file from the second argument, else hci.stub.data, else stubs/data/hci-timetable.txt.
 */
package stubs.hci;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes each request by its path: network maps, ticket pages, the web pages and the height
 * profile are answered before the body is read, and anything else is taken as a request frame,
 * from the body or else from the part of the query or path that starts at '{'. Each service
 * request in svcReqL goes by its meth to one handler, and any exception becomes an error frame for
 * that entry alone. Location and journey handlers fill a fresh Common, so its indices only hold
 * within one answer. Trip ids ("J|…") and reconstruction contexts ("R|…") are handed out and read
 * back by trip() and fromCtx(). Push users, channels and subscriptions stay in memory across
 * requests, in synchronized methods that share one id counter.
 */
public final class HciStubServer extends StubHttpServer {

    public static final int DEFAULT_PORT = 8080;
    public static final String DEFAULT_DATA = "stubs/data/hci-timetable.txt";

    /** Error values of the error frame; the app reads them as HCIServiceError. */
    static final String ERR_INVALID = "REQUEST_INVALID";
    static final String ERR_UNSUPPORTED = "REQUEST_UNSUPPORTED";

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final Timetable timetable;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    // push subscriptions, kept while the server runs
    private final AtomicInteger counter = new AtomicInteger();
    private final Map<String, Map<String, JsonObject>> channels = new HashMap<>();
    private final Map<Integer, JsonObject> subscriptions = new HashMap<>();
    // when each subscription was made: the time its line notices count as sent
    private final Map<Integer, String> subscribed = new HashMap<>();

    public HciStubServer(Timetable timetable) {
        this.timetable = timetable;
    }

    public static Timetable readTimetable(Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return Timetable.read(in);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("hci.stub.port", DEFAULT_PORT);
        String data = args.length > 1 ? args[1] : System.getProperty("hci.stub.data", DEFAULT_DATA);
        HciStubServer stub = new HciStubServer(readTimetable(Paths.get(data)));
        stub.start(port);
        System.out.println("hci stand-in listening on http://localhost:" + stub.getPort() + "/ (data " + data + ")");
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith(NetworkMapList.PATH)) {
            networkMaps(exchange);
            return;
        }
        if (exchange.getRequestURI().getPath().startsWith("/tickets/")) {
            ticketPage(exchange);
            return;
        }
        if (exchange.getRequestURI().getPath().matches("/(info|faq|imprint|privacy\\.html|whatsnew/.*)")) {
            webPage(exchange);
            return;
        }
        if (exchange.getRequestURI().getPath().equals("/heightprofile")) {
            heightProfile(exchange);
            return;
        }
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (body.trim().isEmpty()) {
            // the communicator appends the request frame to the URL; take it from there if no body came
            String uri = exchange.getRequestURI().getRawQuery();
            int brace = uri == null ? -1 : uri.indexOf('{');
            if (brace < 0) {
                uri = exchange.getRequestURI().getRawPath();
                brace = uri.indexOf('{');
            }
            body = brace < 0 ? "" : URLDecoder.decode(uri.substring(brace), StandardCharsets.UTF_8);
        }
        byte[] answer = answer(body).getBytes(StandardCharsets.UTF_8);
        reply(exchange, 200, "application/json;charset=UTF-8", answer);
    }

    /** The network-map list (NETWORKMAP_SERVER_URL) and its maps' tiles, from stubs/data/networkmaps.txt. */
    private void networkMaps(HttpExchange exchange) throws IOException {
        NetworkMapList maps = new NetworkMapList(Paths.get(System.getProperty("networkmaps.stub.data", NetworkMapList.DEFAULT_DATA)));
        String path = exchange.getRequestURI().getPath();
        byte[] answer = path.equals(NetworkMapList.PATH)
                ? maps.list("http://" + exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8)
                : maps.tile(path);
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        reply(exchange, 200, path.equals(NetworkMapList.PATH) ? "application/json;charset=UTF-8" : "image/png", answer);
    }

    /** A web ticket shop page: its name from the path, and that nothing can be bought. */
    private static void ticketPage(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring("/tickets/".length()).replaceAll("[^A-Za-z0-9_-]", "");
        byte[] answer = ("<html><head><title>Tickets: " + page + "</title></head><body><h4>Tickets: " + page
                + "</h4><p>No tickets are sold here, and none were bought.</p></body></html>").getBytes(StandardCharsets.UTF_8);
        reply(exchange, 200, "text/html;charset=UTF-8", answer);
    }

    /** The service status, FAQ or what's-new page (see the class comment). */
    private void webPage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        StringBuilder page = new StringBuilder("<html><body>");
        if (path.equals("/info")) {
            page.append("<h4>Service status</h4>");
            for (Timetable.Line line : timetable.lines.values()) {
                page.append("<p><b>").append(line.name).append("</b>: ")
                        .append(String.join(" ", timetable.notices.getOrDefault(line.id, List.of("no disruptions"))))
                        // the app's own link scheme (haf_interapp_intent_filter_scheme)
                        .append(" <a href=\"talnolor://subscribe?id=").append(line.id).append("\">subscribe</a>")
                        .append(" <a href=\"talnolor://unsubscribe?id=").append(line.id).append("\">unsubscribe</a></p>");
            }
        } else if (path.equals("/faq")) {
            page.append("<h4>FAQ</h4>");
            for (Timetable.Route route : timetable.routes.values()) {
                if (route.starts.isEmpty()) {
                    continue;
                }
                page.append("<p><b>When does ").append(route.line.name).append(" run from ").append(route.stops.get(0).name)
                        .append("?</b> From ").append(clock(route.starts.get(0))).append(" to ")
                        .append(clock(route.starts.get(route.starts.size() - 1))).append(" every day.</p>");
            }
        } else if (path.equals("/imprint")) {
            page.append("<h4>Imprint</h4><p>Talnolor journey planner.</p><p>Timetables and trips of these operators:</p>");
            timetable.lines.values().stream().map(line -> line.operator).distinct()
                    .forEach(operator -> page.append("<p>").append(operator).append("</p>"));
        } else if (path.equals("/privacy.html")) {
            page.append("<h4>Privacy</h4><p>The app sends the stops, times and options of your searches to the timetable"
                    + " server to answer them, and your position only when you search from it. Alerts you subscribe to"
                    + " are kept at the server with this device's push token until you delete them. Crash reports and"
                    + " feedback are sent only when you agree, by a mail you write.</p>");
        } else {
            page.append("<h4>What's new in ").append(path.substring("/whatsnew/".length()).replaceAll("[^A-Za-z0-9._-]", ""))
                    .append("</h4><p>").append(timetable.lines.size()).append(" lines, ").append(timetable.stops.size()).append(" stops.</p>");
        }
        byte[] answer = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        reply(exchange, 200, "text/html;charset=UTF-8", answer);
    }

    /**
     * The height profile page of a path ridden by bike (BIKE_PROFILE_HEIGHT_URL, read by a web view):
     * query ctx is the section's route context "G|from|to|departure"; the page draws the heights of
     * the path from the timetable over its length and names the climb, descent, highest and lowest point.
     */
    private void heightProfile(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String ctx = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("ctx=")) {
                ctx = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
        }
        String[] p = ctx == null ? new String[0] : ctx.split("\\|");
        int[] heights = p.length == 4 ? timetable.bikePaths.get(p[1] + "|" + p[2]) : null;
        byte[] page;
        int status = 200;
        if (heights == null) {
            status = 404;
            page = "<html><body>no bike path for this section</body></html>".getBytes(StandardCharsets.UTF_8);
        } else {
            Timetable.Stop from = timetable.stops.get(p[1]);
            Timetable.Stop to = timetable.stops.get(p[2]);
            int length = Timetable.distance(from, to);
            int up = 0;
            int down = 0;
            int min = heights[0];
            int max = heights[0];
            StringBuilder points = new StringBuilder();
            for (int i = 0; i < heights.length; i++) {
                if (i > 0) {
                    up += Math.max(0, heights[i] - heights[i - 1]);
                    down += Math.max(0, heights[i - 1] - heights[i]);
                }
                min = Math.min(min, heights[i]);
                max = Math.max(max, heights[i]);
                points.append(i * 300 / (heights.length - 1)).append(',').append(120 - heights[i]).append(' ');
            }
            page = String.format(Locale.ROOT, "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                    + "<h3>%s - %s, %d m</h3>"
                    + "<svg width=\"300\" height=\"120\"><polyline fill=\"none\" stroke=\"black\" points=\"%s\"/></svg>"
                    + "<p>Up %d m, down %d m, highest point %d m, lowest point %d m</p></body></html>",
                    from.name, to.name, length, points.toString().trim(), up, down, max, min).getBytes(StandardCharsets.UTF_8);
        }
        reply(exchange, status, "text/html;charset=UTF-8", page);
    }

    /** The result frame for a request frame, both as JSON text. */
    public String answer(String requestJson) {
        JsonObject result = new JsonObject();
        JsonArray svcResL = new JsonArray();
        result.add("svcResL", svcResL);
        JsonObject request;
        try {
            request = JsonParser.parseString(requestJson).getAsJsonObject();
        } catch (RuntimeException e) {
            svcResL.add(errorFrame(null, null, ERR_INVALID, "request is no JSON object"));
            return gson.toJson(result);
        }
        if (request.has("id")) {
            result.add("id", request.get("id"));
        }
        if (request.has("ver")) {
            result.add("ver", request.get("ver"));
        }
        if (request.has("lang")) {
            result.add("lang", request.get("lang"));
        }
        JsonElement reqList = request.get("svcReqL");
        if (reqList == null || !reqList.isJsonArray() || reqList.getAsJsonArray().isEmpty()) {
            svcResL.add(errorFrame(null, null, ERR_INVALID, "no service request (svcReqL)"));
            return gson.toJson(result);
        }
        JsonObject client = obj(request, "client");
        for (JsonElement element : reqList.getAsJsonArray()) {
            svcResL.add(answerFrame(element, client));
        }
        JsonObject cInfo = new JsonObject();
        cInfo.addProperty("code", "OK");
        result.add("cInfo", cInfo);
        return gson.toJson(result);
    }

    private JsonObject answerFrame(JsonElement element, JsonObject client) {
        if (!element.isJsonObject()) {
            return errorFrame(null, null, ERR_INVALID, "service request is no object");
        }
        JsonObject frame = element.getAsJsonObject();
        String id = str(frame, "id");
        String meth = str(frame, "meth");
        JsonObject req = obj(frame, "req");
        if (meth == null) {
            return errorFrame(id, null, ERR_INVALID, "no method (meth)");
        }
        if (req == null) {
            req = new JsonObject();
        }
        JsonObject res;
        try {
            switch (meth) {
                case "LocMatch": res = locMatch(req, client); break;
                case "LocSearch": res = locSearch(req); break;
                case "LocGeoPos": res = locGeoPos(req); break;
                case "LocDetails": res = locDetails(req); break;
                case "LocGraph": res = locGraph(req); break;
                case "OneFieldSearch": res = oneFieldSearch(req); break;
                case "WellaLin": res = stationBoard(req); break;
                case "TripSearch":
                case "PartialSearch": res = tripSearch(req); break;
                case "SearchOnTrip": res = searchOnTrip(req); break;
                case "Reconstruction": res = reconstruction(req); break;
                case "JourneyDetails": res = journeyDetails(req); break;
                case "JourneyMatch": res = journeyMatch(req); break;
                case "JourneyGeoPos": res = journeyGeoPos(req); break;
                case "GeoFeatureGeoPos": res = geoFeatures(req); break;
                case "GisRoute": res = gisRoute(req); break;
                case "ServerInfo": res = serverInfo(req); break;
                case "EvvoBex": res = tariffSearch(req); break;
                case "ShareTrip": res = shareTrip(req); break;
                case "ShareLocation": res = shareLocation(req); break;
                case "SubscriptionUserCreate": res = userCreate(); break;
                case "SubscriptionUserUpdate": res = userUpdate(req); break;
                case "SubscriptionChannelCreate": res = channelCreate(req); break;
                case "SubscriptionChannelUpdate": res = channelUpdate(req); break;
                case "SubscriptionChannelDelete": res = channelDelete(req); break;
                case "SubscriptionCreate": res = subscrCreate(req); break;
                case "SubscriptionDelete": res = subscrDelete(req); break;
                case "SubscriptionUpdate": res = subscrUpdate(req); break;
                case "SubscriptionSearch": res = subscrSearch(req); break;
                case "SubscriptionDetails": res = subscrDetails(req); break;
                case "SubscriptionUserDelete": res = userDelete(req); break;
                default:
                    // the app could not read a result of a method it does not know, so leave it out
                    return errorFrame(id, null, ERR_UNSUPPORTED, "method " + meth + " is not offered");
            }
        } catch (BadRequest e) {
            return errorFrame(id, meth, ERR_INVALID, e.getMessage());
        } catch (RuntimeException e) {
            return errorFrame(id, meth, ERR_INVALID, "bad request: " + e);
        }
        JsonObject out = new JsonObject();
        if (id != null) {
            out.addProperty("id", id);
        }
        out.addProperty("meth", meth);
        out.addProperty("err", "OK");
        out.add("res", res);
        return out;
    }

    private static JsonObject errorFrame(String id, String meth, String err, String text) {
        JsonObject out = new JsonObject();
        if (id != null) {
            out.addProperty("id", id);
        }
        if (meth != null) {
            out.addProperty("meth", meth);
        }
        out.addProperty("err", err);
        out.addProperty("errTxt", text);
        return out;
    }

    static final class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    // ---------------------------------------------------------------------------------------
    // JSON and time helpers

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static Integer integer(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : null;
    }

    private static boolean bool(JsonObject o, String key, boolean def) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsBoolean() : def;
    }

    private static String date(String hciDate) {
        if (hciDate == null) {
            return LocalDate.now().format(DATE);
        }
        try {
            LocalDate.parse(hciDate, DATE);
        } catch (RuntimeException e) {
            throw new BadRequest("bad date " + hciDate);
        }
        return hciDate;
    }

    /** Minutes of the day from an hci time "HHMMSS" (with an optional day prefix), now for null. */
    private static int minutes(String hciTime) {
        if (hciTime == null) {
            LocalTime now = LocalTime.now();
            return now.getHour() * 60 + now.getMinute();
        }
        if (!hciTime.matches("\\d{6}(\\d{2})?")) {
            throw new BadRequest("bad time " + hciTime);
        }
        int days = hciTime.length() == 8 ? Integer.parseInt(hciTime.substring(0, 2)) : 0;
        String t = hciTime.substring(hciTime.length() - 6);
        return days * 1440 + Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(2, 4));
    }

    /** An hci time "HHMMSS" of a minute of the service day, with a day prefix past midnight. */
    static String hciTime(int minute) {
        String t = String.format(Locale.ROOT, "%02d%02d00", (minute % 1440) / 60, minute % 60);
        return minute >= 1440 ? String.format(Locale.ROOT, "%02d", minute / 1440) + t : t;
    }

    private static String duration(int minutes) {
        return String.format(Locale.ROOT, "%02d%02d00", minutes / 60, minutes % 60);
    }

    private static JsonObject coord(double lat, double lon) {
        JsonObject c = new JsonObject();
        c.addProperty("x", (int) Math.round(lon * 1e6));
        c.addProperty("y", (int) Math.round(lat * 1e6));
        return c;
    }

    private static double lat(JsonObject crd) {
        return integer(crd, "y") / 1e6;
    }

    private static double lon(JsonObject crd) {
        return integer(crd, "x") / 1e6;
    }

    // ---------------------------------------------------------------------------------------
    // the common lists that results point into

    private final class Common {
        final JsonObject json = new JsonObject();
        final JsonArray locL = new JsonArray();
        final JsonArray prodL = new JsonArray();
        final JsonArray opL = new JsonArray();
        final JsonArray polyL = new JsonArray();
        final JsonArray icoL = new JsonArray();
        final JsonArray lDrawStyleL = new JsonArray();
        final Map<String, Integer> locX = new HashMap<>();
        final Map<String, Integer> prodX = new HashMap<>();
        final Map<String, Integer> opX = new HashMap<>();
        final Map<String, Integer> styleX = new HashMap<>();

        Common() {
            json.add("locL", locL);
            json.add("prodL", prodL);
            json.add("opL", opL);
            json.add("polyL", polyL);
            json.add("icoL", icoL);
            json.add("lDrawStyleL", lDrawStyleL);
        }

        int loc(Timetable.Stop stop) {
            Integer x = locX.get(stop.id);
            if (x == null) {
                x = locL.size();
                locL.add(location(stop, this, null));
                locX.put(stop.id, x);
            }
            return x;
        }

        int prod(Timetable.Line line) {
            Integer x = prodX.get(line.id);
            if (x == null) {
                x = prodL.size();
                JsonObject p = new JsonObject();
                p.addProperty("pid", line.id);
                p.addProperty("name", line.name);
                p.addProperty("nameS", line.shortName);
                p.addProperty("number", line.shortName);
                p.addProperty("cls", line.cls);
                p.addProperty("oprX", op(line.operator));
                JsonObject ctx = new JsonObject();
                ctx.addProperty("catOut", line.category);
                ctx.addProperty("num", line.shortName);
                ctx.addProperty("line", line.shortName);
                ctx.addProperty("lineId", line.id);
                p.add("prodCtx", ctx);
                // the product's icon: its product key (res), in the line's colour
                JsonObject ico = line.color != null ? colored(line.color) : new JsonObject();
                ico.addProperty("res", productKey(line.cls));
                p.addProperty("icoX", icoL.size());
                icoL.add(ico);
                prodL.add(p);
                prodX.put(line.id, x);
            }
            return x;
        }

        /** The line style (its colour, its product's icon at the start) of the line's journeys. */
        int style(Timetable.Line line) {
            Integer x = styleX.get(line.id);
            if (x == null) {
                x = lDrawStyleL.size();
                JsonObject style = colored(line.color);
                style.add("sIcoX", prodL.get(prod(line)).getAsJsonObject().get("icoX"));
                lDrawStyleL.add(style);
                styleX.put(line.id, x);
            }
            return x;
        }

        int op(String name) {
            Integer x = opX.get(name);
            if (x == null) {
                x = opL.size();
                JsonObject o = new JsonObject();
                o.addProperty("name", name);
                opL.add(o);
                opX.put(name, x);
            }
            return x;
        }
    }

    /** The product keys of the product classes (bits 1, 2 and 4 are long-distance trains), as the app names its product icons. */
    private static final String[] PRODUCT_KEYS = {"prod_long", "prod_long", "prod_long", "prod_regional", "prod_sbahn", "prod_bus",
            "prod_ship", "prod_ubahn", "prod_tram", "prod_taxi"};

    /** The product key of a line's product class (its lowest bit), or the generic one. */
    static String productKey(int cls) {
        int bit = Integer.numberOfTrailingZeros(cls);
        return bit < PRODUCT_KEYS.length ? PRODUCT_KEYS[bit] : "prod_gen";
    }

    /** An icon or line style with the colour (RRGGBB) as its background. */
    private static JsonObject colored(String rgb) {
        int c = Integer.parseInt(rgb, 16);
        JsonObject bg = new JsonObject();
        bg.addProperty("r", c >> 16 & 0xFF);
        bg.addProperty("g", c >> 8 & 0xFF);
        bg.addProperty("b", c & 0xFF);
        JsonObject o = new JsonObject();
        o.add("bg", bg);
        return o;
    }

    static String lid(Timetable.Stop stop) {
        return "L=" + stop.id;
    }

    /** A location as the app reads it; with a common list the products it is served by are listed too. */
    private JsonObject location(Timetable.Stop stop, Common common, Integer dist) {
        JsonObject l = new JsonObject();
        l.addProperty("lid", lid(stop));
        l.addProperty("type", stop.poi ? "P" : "S");
        l.addProperty("name", stop.name);
        // a stop of the timetable is final: the app offers no refinement for it (state M or none)
        l.addProperty("state", "F");
        l.addProperty("extId", stop.id);
        l.add("crd", coord(stop.lat, stop.lon));
        if (!stop.poi) {
            l.addProperty("pCls", timetable.productClasses(stop));
        }
        if (dist != null) {
            l.addProperty("dist", dist);
        }
        return l;
    }

    private JsonObject locationWithProducts(Timetable.Stop stop, Common common, Integer dist) {
        JsonObject l = location(stop, common, dist);
        JsonArray pRefL = new JsonArray();
        for (Timetable.Line line : timetable.linesAt(stop)) {
            pRefL.add(common.prod(line));
        }
        l.add("pRefL", pRefL);
        return l;
    }

    /** The stop a request location names: by lid, station number, name, else nearest to its coordinate. */
    private Timetable.Stop resolve(JsonObject loc, String what) {
        if (loc == null) {
            throw new BadRequest("no " + what);
        }
        String lid = str(loc, "lid");
        if (lid != null) {
            Timetable.Stop s = timetable.stops.get(lid.startsWith("L=") ? lid.substring(2) : lid);
            if (s != null) {
                return s;
            }
        }
        String extId = str(loc, "extId");
        if (extId != null && timetable.stops.containsKey(extId)) {
            return timetable.stops.get(extId);
        }
        String name = str(loc, "name");
        if (name != null) {
            for (Timetable.Stop s : timetable.stops.values()) {
                if (s.name.equalsIgnoreCase(name.trim())) {
                    return s;
                }
            }
        }
        JsonObject crd = obj(loc, "crd");
        // the app sends 0,0 for a location without a coordinate
        if (crd != null && crd.has("x") && crd.has("y") && (integer(crd, "x") != 0 || integer(crd, "y") != 0)) {
            return timetable.nearestStop(lat(crd), lon(crd));
        }
        if (name != null) {
            List<Timetable.Stop> found = timetable.byNamePrefix(name, true, false);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        throw new BadRequest(what + " not found");
    }

    private static JsonObject result(Common common) {
        JsonObject res = new JsonObject();
        res.add("common", common.json);
        return res;
    }

    private static <T> List<T> limit(List<T> list, Integer max) {
        return max != null && max > 0 && list.size() > max ? list.subList(0, max) : list;
    }

    // ---------------------------------------------------------------------------------------
    // locations

    private JsonObject locMatch(JsonObject req, JsonObject client) {
        JsonObject input = obj(req, "input");
        JsonObject loc = obj(input, "loc");
        if (loc == null) {
            throw new BadRequest("no input location");
        }
        String name = str(loc, "name");
        JsonObject crd = obj(loc, "crd");
        List<Timetable.Stop> found;
        // a location id of the data (lid "L=<stop id>") matches that stop alone
        String lid = str(loc, "lid");
        Timetable.Stop byId = lid == null ? null : timetable.stops.get(lid.startsWith("L=") ? lid.substring(2) : lid);
        if (byId != null) {
            found = new ArrayList<>(List.of(byId));
        } else if (name != null && !name.replace("?", "").trim().isEmpty()) {
            found = timetable.byNamePrefix(name, true, true);
            // with the client's position, nearer matches come first
            JsonObject pos = obj(client, "pos");
            if (pos != null && pos.has("x") && pos.has("y")) {
                double la = lat(pos);
                double lo = lon(pos);
                found.sort((a, b) -> Integer.compare(Timetable.distance(la, lo, a.lat, a.lon), Timetable.distance(la, lo, b.lat, b.lon)));
            }
        } else if (crd != null && crd.has("x") && crd.has("y")) {
            found = timetable.near(lat(crd), lon(crd), 1000, true, true);
        } else {
            throw new BadRequest("no name or coordinate to match");
        }
        Integer max = integer(input, "maxLoc");
        Common common = new Common();
        JsonArray locL = new JsonArray();
        for (Timetable.Stop s : limit(found, max)) {
            locL.add(locationWithProducts(s, common, null));
        }
        JsonObject match = new JsonObject();
        match.add("locL", locL);
        JsonObject res = result(common);
        res.add("match", match);
        return res;
    }

    private JsonObject locSearch(JsonObject req) {
        String query = str(req, "query");
        boolean stops = bool(req, "getStops", true);
        boolean pois = bool(req, "getPOIs", query != null);
        List<Timetable.Stop> found = query != null ? timetable.byNamePrefix(query, stops, pois)
                : timetable.byNamePrefix("", stops, pois);
        Common common = new Common();
        JsonArray locL = new JsonArray();
        for (Timetable.Stop s : limit(found, integer(req, "maxLoc"))) {
            locL.add(locationWithProducts(s, common, null));
        }
        JsonObject res = result(common);
        res.add("locL", locL);
        return res;
    }

    private JsonObject locGeoPos(JsonObject req) {
        boolean stops = bool(req, "getStops", true);
        boolean pois = bool(req, "getPOIs", false);
        JsonObject ring = obj(req, "ring");
        JsonObject rect = obj(req, "rect");
        double cLat;
        double cLon;
        List<Timetable.Stop> found;
        if (ring != null && obj(ring, "cCrd") != null) {
            JsonObject c = obj(ring, "cCrd");
            cLat = lat(c);
            cLon = lon(c);
            // a negative or missing distance is no limit
            Integer maxDist = integer(ring, "maxDist");
            found = timetable.near(cLat, cLon, maxDist != null && maxDist >= 0 ? maxDist : Integer.MAX_VALUE, stops, pois);
        } else if (rect != null && obj(rect, "llCrd") != null && obj(rect, "urCrd") != null) {
            JsonObject ll = obj(rect, "llCrd");
            JsonObject ur = obj(rect, "urCrd");
            found = timetable.inside(lat(ll), lon(ll), lat(ur), lon(ur), stops, pois);
            cLat = (lat(ll) + lat(ur)) / 2;
            cLon = (lon(ll) + lon(ur)) / 2;
            double la = cLat;
            double lo = cLon;
            found.sort((a, b) -> Integer.compare(Timetable.distance(la, lo, a.lat, a.lon), Timetable.distance(la, lo, b.lat, b.lon)));
        } else {
            throw new BadRequest("no ring or rect");
        }
        Common common = new Common();
        JsonArray locL = new JsonArray();
        for (Timetable.Stop s : limit(found, integer(req, "maxLoc"))) {
            locL.add(locationWithProducts(s, common, Timetable.distance(cLat, cLon, s.lat, s.lon)));
        }
        JsonObject res = result(common);
        res.add("locL", locL);
        if (bool(req, "getEvents", false)) {
            res.add("evtLocL", events(req, found, common));
        }
        return res;
    }

    /** The events at the found locations from the date and time on, for the period (minutes, else the day). */
    private JsonArray events(JsonObject req, List<Timetable.Stop> found, Common common) {
        LocalDate day = LocalDate.parse(date(str(req, "date")), DATE);
        int from = minutes(str(req, "time"));
        Integer period = integer(req, "period");
        int until = from + (period != null && period > 0 ? period : 1440 - from);
        JsonArray evtL = new JsonArray();
        common.json.add("evtL", evtL);
        JsonArray evtLocL = new JsonArray();
        for (Timetable.Event e : timetable.events) {
            if (!found.contains(e.at)) {
                continue;
            }
            JsonObject event = new JsonObject();
            event.addProperty("name", e.name);
            event.addProperty("groupid", e.group);
            event.addProperty("webview", e.page);
            for (int d = 0; e.minute + d * 1440 < until; d++) {
                if (e.minute + d * 1440 >= from) {
                    if (!evtL.contains(event)) {
                        evtL.add(event);
                    }
                    JsonObject at = new JsonObject();
                    at.addProperty("eventX", evtL.size() - 1);
                    at.addProperty("locX", common.loc(e.at));
                    at.addProperty("date", day.plusDays(d).format(DATE));
                    at.addProperty("time", hciTime(e.minute));
                    evtLocL.add(at);
                }
            }
        }
        return evtLocL;
    }

    private JsonObject locDetails(JsonObject req) {
        JsonArray in = arr(req, "locL");
        if (in.isEmpty()) {
            throw new BadRequest("no locations given");
        }
        Common common = new Common();
        JsonArray locL = new JsonArray();
        for (JsonElement e : in) {
            JsonObject asked = e.getAsJsonObject();
            JsonObject l = locationWithProducts(resolve(asked, "location"), common, null);
            if (asked.has("eteId")) {
                l.add("eteId", asked.get("eteId"));
            }
            locL.add(l);
        }
        JsonObject res = result(common);
        res.add("locL", locL);
        return res;
    }

    /** The stops reached without a change from the given stops, with the given ones as start points. */
    private JsonObject locGraph(JsonObject req) {
        JsonArray in = arr(req, "locL");
        if (in.isEmpty()) {
            throw new BadRequest("no locations given");
        }
        Common common = new Common();
        JsonArray startRefs = new JsonArray();
        JsonArray stopRefs = new JsonArray();
        for (JsonElement e : in) {
            Timetable.Stop start = resolve(e.getAsJsonObject(), "location");
            startRefs.add(common.loc(start));
            for (Timetable.Route r : timetable.routes.values()) {
                if (r.stops.contains(start)) {
                    for (Timetable.Stop s : r.stops) {
                        int x = common.loc(s);
                        if (!stopRefs.contains(new com.google.gson.JsonPrimitive(x))) {
                            stopRefs.add(x);
                        }
                    }
                }
            }
        }
        JsonObject res = result(common);
        res.add("locStopRefL", stopRefs);
        res.add("locStartEndRefL", startRefs);
        return res;
    }

    /** Finds the stop names in a free text: two or more give a trip request, one a departure board. */
    private JsonObject oneFieldSearch(JsonObject req) {
        String input = str(req, "input");
        if (input == null) {
            throw new BadRequest("no input");
        }
        String text = input.toLowerCase(Locale.ROOT);
        List<Timetable.Stop> named = new ArrayList<>();
        List<Integer> at = new ArrayList<>();
        for (Timetable.Stop s : timetable.stops.values()) {
            int i = s.poi ? -1 : text.indexOf(s.name.toLowerCase(Locale.ROOT));
            if (i >= 0) {
                int k = 0;
                while (k < at.size() && at.get(k) < i) {
                    k++;
                }
                named.add(k, s);
                at.add(k, i);
            }
        }
        Common common = new Common();
        JsonArray reqL = new JsonArray();
        if (!named.isEmpty()) {
            JsonObject one = new JsonObject();
            JsonArray dep = new JsonArray();
            dep.add(common.loc(named.get(0)));
            one.add("depLocRefL", dep);
            if (named.size() > 1) {
                one.addProperty("type", "CON");
                JsonArray arrRefs = new JsonArray();
                arrRefs.add(common.loc(named.get(named.size() - 1)));
                one.add("arrLocRefL", arrRefs);
            } else {
                one.addProperty("type", "STB_DEP");
            }
            reqL.add(one);
        }
        JsonObject res = result(common);
        res.add("reqL", reqL);
        return res;
    }

    // ---------------------------------------------------------------------------------------
    // journeys

    static String jid(Timetable.Trip trip, String date) {
        return "J|" + trip.route.id + "|" + trip.start + "|" + date;
    }

    private Timetable.Trip trip(String jid) {
        String[] p = jid == null ? new String[0] : jid.split("\\|");
        Timetable.Trip trip = null;
        if (p.length == 4 && p[0].equals("J")) {
            try {
                trip = timetable.trip(p[1], Integer.parseInt(p[2]));
            } catch (NumberFormatException ignored) {
            }
        }
        if (trip == null) {
            throw new BadRequest("unknown journey " + jid);
        }
        return trip;
    }

    private static String jidDate(String jid) {
        return jid.substring(jid.lastIndexOf('|') + 1);
    }

    private JsonObject journeyStop(Timetable.Trip trip, int idx, Common common, boolean dep, boolean arr) {
        JsonObject s = new JsonObject();
        s.addProperty("locX", common.loc(trip.route.stops.get(idx)));
        s.addProperty("idx", idx);
        if (arr && idx > 0) {
            s.addProperty("aTimeS", hciTime(trip.time(idx)));
        }
        if (dep && idx < trip.route.stops.size() - 1) {
            s.addProperty("dTimeS", hciTime(trip.time(idx)));
        }
        return s;
    }

    /** A journey; with from &lt;= to its stop list runs over these stop indices. */
    private JsonObject journey(Timetable.Trip trip, String date, Common common, int from, int to) {
        JsonObject j = new JsonObject();
        j.addProperty("jid", jid(trip, date));
        j.addProperty("date", date);
        j.addProperty("prodX", common.prod(trip.route.line));
        if (trip.route.line.color != null) {
            int style = common.style(trip.route.line);
            j.addProperty("resLDrawStyleX", style);
            // the trip overview draws the journey in the same style
            j.addProperty("sumLDrawStyleX", style);
        }
        j.addProperty("dirTxt", trip.route.last().name);
        // every journey of the data can be subscribed
        j.addProperty("subscr", "F");
        if (from <= to) {
            JsonArray stopL = new JsonArray();
            for (int i = from; i <= to; i++) {
                stopL.add(journeyStop(trip, i, common, true, true));
            }
            j.add("stopL", stopL);
        }
        return j;
    }

    /** Service days of a trip of the data: every day of the period (the year of the date), as hex day bits. */
    private static JsonObject everyDay(String date) {
        int days = LocalDate.parse(date, DATE).lengthOfYear();
        StringBuilder bits = new StringBuilder();
        for (int d = 0; d < days; d += 4) {
            bits.append(Integer.toHexString(0xF0 >> Math.min(4, days - d) & 0xF));
        }
        JsonObject sDays = new JsonObject();
        sDays.addProperty("sDaysR", "daily");
        sDays.addProperty("sDaysB", bits.toString().toUpperCase(Locale.ROOT));
        return sDays;
    }

    private static void period(JsonObject res, String date) {
        // every trip of the data runs every day; the period given is the year of the date
        res.addProperty("fpB", date.substring(0, 4) + "0101");
        res.addProperty("fpE", date.substring(0, 4) + "1231");
    }

    private JsonObject stationBoard(JsonObject req) {
        Timetable.Stop stop = resolve(obj(req, "stbLoc"), "station");
        String type = str(req, "type");
        boolean departures = type == null || type.startsWith("DEP");
        String date = date(str(req, "date"));
        String time = str(req, "time");
        if (time == null) {
            time = departures ? str(req, "dTimeS") : str(req, "aTimeS");
        }
        int from = minutes(time);
        Integer dur = integer(req, "dur");
        Integer maxJny = integer(req, "maxJny");
        JsonObject dirLoc = obj(req, "dirLoc");
        Timetable.Stop direction = dirLoc == null ? null : resolve(dirLoc, "direction");
        // the calls of the day before (past midnight), of the day and of the next day, in time order
        List<Timetable.Call> calls = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        for (int day = -1; day <= 1; day++) {
            String on = LocalDate.parse(date, DATE).plusDays(day).format(DATE);
            for (Timetable.Call call : timetable.board(stop, departures, from - day * 1440, dur != null && dur > 0 ? dur : 24 * 60, direction)) {
                calls.add(call);
                dates.add(on);
            }
        }
        Common common = new Common();
        JsonArray jnyL = new JsonArray();
        List<Timetable.Call> shown = limit(calls, maxJny != null && maxJny > 0 ? maxJny : (dur != null && dur > 0 ? null : 20));
        for (int i = 0; i < shown.size(); i++) {
            Timetable.Call call = shown.get(i);
            JsonObject j = journey(call.trip, dates.get(i), common, 0, -1);
            if (!departures) {
                // on an arrival board the direction text names where the journey comes from
                j.addProperty("dirTxt", call.trip.route.stops.get(0).name);
            }
            j.add("stbStop", journeyStop(call.trip, call.idx, common, departures, !departures));
            jnyL.add(j);
        }
        JsonObject res = result(common);
        res.addProperty("type", type == null ? "DEP" : type);
        res.add("jnyL", jnyL);
        return res;
    }

    private JsonObject journeyDetails(JsonObject req) {
        String jid = str(req, "jid");
        Timetable.Trip trip = trip(jid);
        String date = str(req, "date") != null ? date(str(req, "date")) : jidDate(jid);
        Common common = new Common();
        JsonObject res = result(common);
        res.add("journey", journey(trip, date, common, 0, trip.route.stops.size() - 1));
        period(res, date);
        return res;
    }

    /** Journeys of the lines whose name or number is the input, from the time on. */
    private JsonObject journeyMatch(JsonObject req) {
        String input = str(req, "input");
        if (input == null || input.trim().isEmpty()) {
            throw new BadRequest("no input");
        }
        String q = input.trim();
        String date = date(str(req, "date"));
        int from = minutes(str(req, "time"));
        List<Timetable.Trip> trips = new ArrayList<>();
        for (Timetable.Route r : timetable.routes.values()) {
            Timetable.Line line = r.line;
            if (!(line.shortName.equalsIgnoreCase(q) || line.name.equalsIgnoreCase(q) || line.id.equalsIgnoreCase(q))) {
                continue;
            }
            for (int start : r.starts) {
                Timetable.Trip t = new Timetable.Trip(r, start);
                if (t.time(r.stops.size() - 1) >= from) {
                    trips.add(t);
                }
            }
        }
        trips.sort((a, b) -> Integer.compare(a.start, b.start));
        Common common = new Common();
        JsonArray jnyL = new JsonArray();
        for (Timetable.Trip t : limit(trips, 10)) {
            jnyL.add(journey(t, date, common, 0, t.route.stops.size() - 1));
        }
        JsonObject res = result(common);
        res.add("jnyL", jnyL);
        period(res, date);
        return res;
    }

    private JsonObject journeyGeoPos(JsonObject req) {
        String date = date(str(req, "date"));
        int minute = minutes(str(req, "time"));
        JsonObject rect = obj(req, "rect");
        JsonObject ring = obj(req, "ring");
        List<Timetable.Trip> trips = new ArrayList<>();
        List<double[]> positions = timetable.positions(minute, trips);
        Common common = new Common();
        JsonArray jnyL = new JsonArray();
        Integer maxJny = integer(req, "maxJny");
        for (int i = 0; i < positions.size(); i++) {
            double[] p = positions.get(i);
            if (rect != null && obj(rect, "llCrd") != null && obj(rect, "urCrd") != null) {
                JsonObject ll = obj(rect, "llCrd");
                JsonObject ur = obj(rect, "urCrd");
                if (p[0] < lat(ll) || p[0] > lat(ur) || p[1] < lon(ll) || p[1] > lon(ur)) {
                    continue;
                }
            } else if (ring != null && obj(ring, "cCrd") != null) {
                Integer maxDist = integer(ring, "maxDist");
                if (Timetable.distance(lat(obj(ring, "cCrd")), lon(obj(ring, "cCrd")), p[0], p[1]) > (maxDist != null ? maxDist : 1000)) {
                    continue;
                }
            }
            if (maxJny != null && maxJny > 0 && jnyL.size() >= maxJny) {
                break;
            }
            Timetable.Trip t = trips.get(i);
            JsonObject j = journey(t, date, common, 0, t.route.stops.size() - 1);
            j.add("pos", coord(p[0], p[1]));
            // the heading on the stretch ridden now, in 32 steps counterclockwise from east
            Timetable.Stop from = t.route.stops.get((int) p[2]);
            Timetable.Stop to = t.route.stops.get((int) p[2] + 1);
            double angle = Math.toDegrees(Math.atan2(to.lat - from.lat, (to.lon - from.lon) * Math.cos(Math.toRadians(from.lat))));
            j.addProperty("dirGeo", (int) Math.round((angle + 360) / 11.25) % 32);
            jnyL.add(j);
        }
        JsonObject res = result(common);
        res.add("jnyL", jnyL);
        period(res, date);
        return res;
    }

    // ---------------------------------------------------------------------------------------
    // connections

    /**
     * The reconstruction context of a connection: "R|date|" and its sections, a ride as
     * "J:route:start:from index:to index", a walk as "W:from stop:to stop:departure minute".
     */
    static String reconCtx(Timetable.Connection c, String date) {
        StringBuilder b = new StringBuilder("R|").append(date).append('|');
        for (int i = 0; i < c.legs.size(); i++) {
            Timetable.Leg leg = c.legs.get(i);
            if (i > 0) {
                b.append(';');
            }
            if (leg.isWalk()) {
                b.append("W:").append(leg.from.id).append(':').append(leg.to.id).append(':').append(leg.dep);
            } else {
                b.append("J:").append(leg.trip.route.id).append(':').append(leg.trip.start).append(':')
                        .append(leg.fromIdx).append(':').append(leg.toIdx);
            }
        }
        return b.toString();
    }

    private Timetable.Connection fromCtx(String ctx) {
        String[] p = ctx == null ? new String[0] : ctx.split("\\|");
        if (p.length != 3 || !p[0].equals("R")) {
            throw new BadRequest("bad reconstruction context");
        }
        List<Timetable.Leg> legs = new ArrayList<>();
        try {
            for (String part : p[2].split(";")) {
                String[] f = part.split(":");
                if (f[0].equals("W")) {
                    Timetable.Stop a = timetable.stops.get(f[1]);
                    Timetable.Stop b = timetable.stops.get(f[2]);
                    Timetable.Connection walk = a == null || b == null ? null : timetable.walk(a, b, Integer.parseInt(f[3]));
                    if (walk == null) {
                        throw new BadRequest("bad reconstruction context");
                    }
                    legs.addAll(walk.legs);
                } else {
                    Timetable.Trip t = timetable.trip(f[1], Integer.parseInt(f[2]));
                    int from = Integer.parseInt(f[3]);
                    int to = Integer.parseInt(f[4]);
                    if (t == null || from < 0 || to <= from || to >= t.route.stops.size()) {
                        throw new BadRequest("bad reconstruction context");
                    }
                    legs.add(new Timetable.Leg(t, from, to));
                }
            }
        } catch (RuntimeException e) {
            throw e instanceof BadRequest ? e : new BadRequest("bad reconstruction context");
        }
        return new Timetable.Connection(legs);
    }

    private JsonObject connection(Timetable.Connection c, String date, Common common, int index, boolean passlist, boolean tariff, boolean polyline) {
        JsonObject con = new JsonObject();
        String ctx = reconCtx(c, date);
        con.addProperty("cid", "C-" + index);
        con.addProperty("date", date);
        con.addProperty("dur", duration(c.arr() - c.dep()));
        con.addProperty("chg", c.changes());
        con.add("sDays", everyDay(date));
        int dist = 0;
        JsonArray secL = new JsonArray();
        for (Timetable.Leg leg : c.legs) {
            dist += Timetable.distance(leg.from, leg.to);
            JsonObject sec = new JsonObject();
            if (leg.isWalk()) {
                sec.addProperty("type", timetable.bikePaths.containsKey(leg.from.id + "|" + leg.to.id) ? "BIKE" : "WALK");
                JsonObject dep = new JsonObject();
                dep.addProperty("locX", common.loc(leg.from));
                dep.addProperty("dTimeS", hciTime(leg.dep));
                JsonObject arr = new JsonObject();
                arr.addProperty("locX", common.loc(leg.to));
                arr.addProperty("aTimeS", hciTime(leg.arr));
                sec.add("dep", dep);
                sec.add("arr", arr);
                JsonObject gis = new JsonObject();
                gis.addProperty("ctx", "G|" + leg.from.id + "|" + leg.to.id + "|" + leg.dep);
                gis.addProperty("dist", Timetable.distance(leg.from, leg.to));
                gis.addProperty("durS", duration(leg.arr - leg.dep));
                if (polyline) {
                    gis.add("polyG", walkLine(common, leg.from, leg.to));
                }
                sec.add("gis", gis);
            } else {
                sec.addProperty("type", "JNY");
                sec.add("dep", journeyStop(leg.trip, leg.fromIdx, common, true, false));
                sec.add("arr", journeyStop(leg.trip, leg.toIdx, common, false, true));
                sec.add("jny", journey(leg.trip, date, common, passlist ? leg.fromIdx : 0, passlist ? leg.toIdx : -1));
                sec.getAsJsonObject("jny").addProperty("durS", duration(leg.arr - leg.dep));
            }
            secL.add(sec);
        }
        con.addProperty("dist", dist);
        con.add("secL", secL);
        JsonObject recon = new JsonObject();
        recon.addProperty("ctx", ctx);
        recon.addProperty("date", date);
        con.add("recon", recon);
        con.addProperty("cksum", Integer.toHexString(ctx.hashCode()));
        if (tariff) {
            JsonObject trf = tariff(c.from(), c.to());
            JsonObject booking = bookingLink(c, date);
            if (booking != null) {
                trf = trf == null ? new JsonObject() : trf;
                trf.add("extContActionBar", booking);
            }
            if (trf != null) {
                con.add("trfRes", trf);
                // the overview refers to the connection's fare set: its fares apply to this trip
                JsonObject ref = new JsonObject();
                ref.addProperty("type", "FS");
                ref.addProperty("fareSetX", 0);
                JsonArray refs = new JsonArray();
                refs.add(ref);
                con.add("ovwTrfRefL", refs);
            }
        }
        return con;
    }

    /**
     * The booking link of the first sharing leg (XBOOK line) of a connection, or null: content type
     * XBOOK_CTX with the booking context "lat,lon;lat,lon;yyyy-MM-ddTHH:mm" (where the vehicle is
     * taken, where it goes, when), Base64 as the app decodes it; the provider is the backend's key.
     */
    private JsonObject bookingLink(Timetable.Connection c, String date) {
        for (Timetable.Leg leg : c.legs) {
            String provider = leg.isWalk() ? null : timetable.bookings.get(leg.trip.route.line.id);
            if (provider != null) {
                String ctx = String.format(Locale.ROOT, "%.5f,%.5f;%.5f,%.5f;%sT%s", leg.from.lat, leg.from.lon,
                        leg.to.lat, leg.to.lon, LocalDate.parse(date, DATE), clock(leg.dep));
                JsonObject content = new JsonObject();
                content.addProperty("type", "XBOOK_CTX");
                content.addProperty("content", java.util.Base64.getEncoder().encodeToString(ctx.getBytes(StandardCharsets.UTF_8)));
                JsonObject ext = new JsonObject();
                ext.add("content", content);
                ext.addProperty("provider", provider);
                ext.addProperty("providerName", leg.trip.route.line.operator);
                ext.addProperty("text", "Book " + leg.trip.route.line.name);
                ext.addProperty("textS", leg.trip.route.line.category);
                return ext;
            }
        }
        return null;
    }

    private JsonObject tripSearch(JsonObject req) {
        JsonArray depL = arr(req, "depLocL");
        JsonArray arrL = arr(req, "arrLocL");
        if (depL.isEmpty() || arrL.isEmpty()) {
            throw new BadRequest("no origin or destination");
        }
        Timetable.Stop from = resolve(depL.get(0).getAsJsonObject(), "origin");
        Timetable.Stop to = resolve(arrL.get(0).getAsJsonObject(), "destination");
        return searchConnections(req, from, to, date(str(req, "outDate")), minutes(str(req, "outTime")));
    }

    private JsonObject searchConnections(JsonObject req, Timetable.Stop from, Timetable.Stop to, String date, int time) {
        if (from == to) {
            throw new BadRequest("origin and destination are the same");
        }
        boolean forward = bool(req, "outFrwd", true);
        Integer numF = integer(req, "numF");
        Integer numB = integer(req, "numB");
        int count = forward ? (numF != null && numF > 0 ? numF : 4) : (numB != null && numB > 0 ? numB : (numF != null && numF > 0 ? numF : 4));
        String scroll = str(req, "ctxScr");
        boolean earlier = false;
        if (scroll != null) {
            String[] p = scroll.split("\\|");
            if (p.length != 3 || !(p[0].equals("F") || p[0].equals("B"))) {
                throw new BadRequest("bad scroll context");
            }
            date = date(p[1]);
            time = Integer.parseInt(p[2]);
            forward = true;
            earlier = p[0].equals("B");
        }
        // connections with the service day (-1, 0, +1 from the date) they run on: past midnight a
        // search goes on with the next day (back with the day before), as the server does
        List<Timetable.Connection> chosen = new ArrayList<>();
        List<Integer> days = new ArrayList<>();
        if (forward && !earlier) {
            for (int day = -1; day <= 1 && chosen.size() < count; day++) {
                int at = time - day * 1440;
                for (Timetable.Connection c : timetable.connections(from, to, at - 6 * 60, at + 24 * 60)) {
                    if (c.dep() >= at && chosen.size() < count && passes(req, c)) {
                        chosen.add(c);
                        days.add(day);
                    }
                }
            }
            Timetable.Connection walk = timetable.walk(from, to, time);
            if (walk != null && scroll == null && passes(req, walk)) {
                chosen.add(0, walk);
                days.add(0, 0);
            }
        } else {
            for (int day = 0; day >= -1 && chosen.size() < count; day--) {
                int at = time - day * 1440;
                List<Timetable.Connection> before = new ArrayList<>();
                for (Timetable.Connection c : timetable.connections(from, to, Math.min(at, 1440) - 6 * 60, at + 6 * 60)) {
                    if ((earlier ? c.dep() <= at : c.arr() <= at) && passes(req, c)) {
                        before.add(c);
                    }
                }
                before = before.subList(Math.max(0, before.size() - (count - chosen.size())), before.size());
                chosen.addAll(0, before);
                days.addAll(0, Collections.nCopies(before.size(), day));
            }
        }
        Common common = new Common();
        JsonArray outConL = new JsonArray();
        boolean passlist = bool(req, "getPasslist", false);
        boolean tariff = bool(req, "getTariff", false);
        boolean polyline = bool(req, "getPolyline", false);
        String scrF = "F|" + date + "|" + (time + 1);
        String scrB = "B|" + date + "|" + (time - 1);
        for (int i = 0; i < chosen.size(); i++) {
            Timetable.Connection c = chosen.get(i);
            String on = LocalDate.parse(date, DATE).plusDays(days.get(i)).format(DATE);
            outConL.add(connection(c, on, common, i, passlist, tariff, polyline));
            if (i == 0) {
                scrB = "B|" + on + "|" + (c.dep() - 1);
            }
            scrF = "F|" + on + "|" + (c.dep() + 1);
        }
        JsonObject res = result(common);
        res.add("outConL", outConL);
        res.addProperty("outCtxScrF", scrF);
        res.addProperty("outCtxScrB", scrB);
        period(res, date);
        return res;
    }

    /**
     * Whether a connection goes through every via of the request (viaLocL: a stop it rides through,
     * changes or walks at) and keeps to its line filters (jnyFltrL of type LINE, lines by id, short
     * name or name separated by commas: INC rides only these lines, EXC none of them).
     */
    private boolean passes(JsonObject req, Timetable.Connection c) {
        for (JsonElement via : arr(req, "viaLocL")) {
            Timetable.Stop stop = resolve(obj(via.getAsJsonObject(), "loc"), "via");
            boolean through = false;
            for (Timetable.Leg leg : c.legs) {
                through |= leg.from == stop || leg.to == stop
                        || (!leg.isWalk() && leg.trip.route.stops.subList(leg.fromIdx, leg.toIdx + 1).contains(stop));
            }
            if (!through) {
                return false;
            }
        }
        for (JsonElement e : arr(req, "jnyFltrL")) {
            JsonObject filter = e.getAsJsonObject();
            if (!"LINE".equals(str(filter, "type")) || str(filter, "value") == null) {
                continue;
            }
            for (Timetable.Leg leg : c.legs) {
                boolean listed = false;
                for (String line : str(filter, "value").split(",")) {
                    Timetable.Line l = leg.isWalk() ? null : leg.trip.route.line;
                    listed |= l != null && (line.trim().equalsIgnoreCase(l.id) || line.trim().equalsIgnoreCase(l.shortName) || line.trim().equalsIgnoreCase(l.name));
                }
                if (!leg.isWalk() && listed == "EXC".equals(str(filter, "mode"))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** From the next stop of a journey (or the given origin on it) on to the destination. */
    private JsonObject searchOnTrip(JsonObject req) {
        Timetable.Trip trip = trip(str(req, "jid"));
        JsonArray arrL = arr(req, "arrLocL");
        if (arrL.isEmpty()) {
            throw new BadRequest("no destination");
        }
        Timetable.Stop to = resolve(arrL.get(0).getAsJsonObject(), "destination");
        JsonArray depL = arr(req, "depLocL");
        int idx;
        if (!depL.isEmpty()) {
            idx = trip.route.indexOf(resolve(depL.get(0).getAsJsonObject(), "origin"));
            if (idx < 0) {
                throw new BadRequest("origin is not on the journey");
            }
        } else {
            // now, in minutes of the journey's service day
            int now = minutes(null) + 1440 * (int) (LocalDate.now().toEpochDay() - LocalDate.parse(jidDate(str(req, "jid")), DATE).toEpochDay());
            idx = 0;
            while (idx < trip.route.stops.size() - 1 && trip.time(idx) < now) {
                idx++;
            }
        }
        return searchConnections(req, trip.route.stops.get(idx), to, jidDate(str(req, "jid")), trip.time(idx));
    }

    private JsonObject reconstruction(JsonObject req) {
        JsonArray recons = arr(req, "outReconL");
        if (recons.isEmpty()) {
            throw new BadRequest("no reconstruction given");
        }
        Common common = new Common();
        JsonArray outConL = new JsonArray();
        boolean passlist = bool(req, "getPasslist", false);
        boolean tariff = bool(req, "getTariff", false);
        boolean polyline = bool(req, "getPolyline", false);
        String date = null;
        for (JsonElement e : recons) {
            String ctx = str(e.getAsJsonObject(), "ctx");
            Timetable.Connection c = fromCtx(ctx);
            date = ctx.split("\\|")[1];
            outConL.add(connection(c, date, common, outConL.size(), passlist, tariff, polyline));
        }
        JsonObject res = result(common);
        res.add("outConL", outConL);
        period(res, date);
        return res;
    }

    // ---------------------------------------------------------------------------------------
    // maps

    /** The footpaths of the data inside the rectangle, as lines. */
    private JsonObject geoFeatures(JsonObject req) {
        JsonObject rect = obj(obj(req, "geoSelect"), "rect");
        Integer max = integer(req, "maxResults");
        Common common = new Common();
        JsonArray features = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (Map.Entry<Timetable.Stop, Map<Timetable.Stop, Integer>> e : timetable.walks.entrySet()) {
            for (Timetable.Stop b : e.getValue().keySet()) {
                Timetable.Stop a = e.getKey();
                String key = a.id.compareTo(b.id) < 0 ? a.id + b.id : b.id + a.id;
                if (seen.contains(key) || (rect != null && !inRect(rect, a) && !inRect(rect, b))) {
                    continue;
                }
                seen.add(key);
                if (max != null && max > 0 && features.size() >= max) {
                    continue;
                }
                JsonObject f = new JsonObject();
                f.addProperty("title", a.name + " - " + b.name);
                JsonArray points = new JsonArray();
                points.add(coord(a.lat, a.lon));
                points.add(coord(b.lat, b.lon));
                f.add("points", points);
                features.add(f);
            }
        }
        JsonObject res = result(common);
        res.add("geoFeatures", features);
        return res;
    }

    private static boolean inRect(JsonObject rect, Timetable.Stop s) {
        JsonObject ll = obj(rect, "llCrd");
        JsonObject ur = obj(rect, "urCrd");
        return ll == null || ur == null || (s.lat >= lat(ll) && s.lat <= lat(ur) && s.lon >= lon(ll) && s.lon <= lon(ur));
    }

    /** The line of a walk section (context "G|from|to|departure"), encoded as polyline. */
    private JsonObject gisRoute(JsonObject req) {
        String[] p = String.valueOf(str(req, "gisCtx")).split("\\|");
        Timetable.Stop a = p.length == 4 ? timetable.stops.get(p[1]) : null;
        Timetable.Stop b = p.length == 4 ? timetable.stops.get(p[2]) : null;
        if (a == null || b == null) {
            throw new BadRequest("bad route context");
        }
        Common common = new Common();
        common.loc(a);
        common.loc(b);
        // the route as the one section of a connection, as trip search gives it
        JsonObject sec = new JsonObject();
        sec.addProperty("type", timetable.bikePaths.containsKey(a.id + "|" + b.id) ? "BIKE" : "WALK");
        JsonObject dep = new JsonObject();
        dep.addProperty("locX", common.loc(a));
        JsonObject arr = new JsonObject();
        arr.addProperty("locX", common.loc(b));
        sec.add("dep", dep);
        sec.add("arr", arr);
        JsonObject gis = new JsonObject();
        gis.addProperty("ctx", str(req, "gisCtx"));
        gis.addProperty("dist", Timetable.distance(a, b));
        gis.add("polyG", walkLine(common, a, b));
        sec.add("gis", gis);
        JsonObject con = new JsonObject();
        con.add("secL", new JsonArray());
        con.getAsJsonArray("secL").add(sec);
        JsonObject res = result(common);
        res.add("conL", new JsonArray());
        res.getAsJsonArray("conL").add(con);
        return res;
    }

    /** The line of a walk from a to b as a polyline of the common list, and the polyline group that points at it. */
    private static JsonObject walkLine(Common common, Timetable.Stop a, Timetable.Stop b) {
        JsonObject poly = new JsonObject();
        poly.addProperty("crdEncYX", encodePolyline(new double[][]{{a.lat, a.lon}, {b.lat, b.lon}}));
        // drawn in the grey of a walk: a footpath has no line of its own to take a colour from
        poly.addProperty("lDrawStyleX", common.lDrawStyleL.size());
        common.lDrawStyleL.add(colored("757575"));
        JsonObject polyG = new JsonObject();
        polyG.add("polyXL", new JsonArray());
        polyG.getAsJsonArray("polyXL").add(common.polyL.size());
        common.polyL.add(poly);
        return polyG;
    }

    /** The usual encoded polyline algorithm: latitude before longitude, five decimals. */
    static String encodePolyline(double[][] points) {
        StringBuilder b = new StringBuilder();
        long lastLat = 0;
        long lastLon = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lon = Math.round(p[1] * 1e5);
            encodeValue(b, lat - lastLat);
            encodeValue(b, lon - lastLon);
            lastLat = lat;
            lastLon = lon;
        }
        return b.toString();
    }

    private static void encodeValue(StringBuilder b, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            b.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        b.append((char) (v + 63));
    }

    // ---------------------------------------------------------------------------------------
    // server info, tariffs, sharing

    private JsonObject serverInfo(JsonObject req) {
        Common common = new Common();
        JsonObject res = result(common);
        JsonArray propL = new JsonArray();
        for (JsonElement key : arr(req, "getProperties")) {
            String value = timetable.properties.get(key.getAsString());
            if (value != null) {
                JsonObject pair = new JsonObject();
                pair.addProperty("k", key.getAsString());
                pair.addProperty("v", value);
                propL.add(pair);
            }
        }
        res.add("propL", propL);
        if (bool(req, "getRegions", false)) {
            JsonArray regL = new JsonArray();
            for (Map.Entry<String, Integer> r : timetable.regions.entrySet()) {
                JsonObject reg = new JsonObject();
                reg.addProperty("name", r.getKey());
                reg.addProperty("extId", r.getValue());
                regL.add(reg);
            }
            res.add("regL", regL);
        }
        if (bool(req, "getEventGroups", false)) {
            // the groups of the timetable's events, each once, named as the timetable names them
            JsonArray eventGroupL = new JsonArray();
            for (Timetable.Event e : timetable.events) {
                JsonObject group = new JsonObject();
                group.addProperty("id", e.group);
                group.addProperty("name", e.group);
                if (!eventGroupL.contains(group)) {
                    eventGroupL.add(group);
                }
            }
            res.add("eventGroupL", eventGroupL);
        }
        return res;
    }

    private static JsonObject price(int cents, String currency) {
        JsonObject p = new JsonObject();
        p.addProperty("amount", cents);
        p.addProperty("currency", currency);
        return p;
    }

    /** Single tickets (adult and child) between two stops, priced by their straight-line distance. */
    private JsonObject tariff(Timetable.Stop from, Timetable.Stop to) {
        Timetable.Fare fare = timetable.fare(from, to);
        if (fare == null) {
            return null;
        }
        JsonArray fareL = new JsonArray();
        JsonObject adult = new JsonObject();
        adult.addProperty("name", "Adult");
        adult.add("price", price(fare.adult, fare.currency));
        fareL.add(adult);
        JsonObject child = new JsonObject();
        child.addProperty("name", "Child");
        child.add("price", price(fare.child, fare.currency));
        fareL.add(child);
        JsonObject set = new JsonObject();
        set.addProperty("name", "Single ticket");
        set.addProperty("desc", "up to " + (int) fare.maxKm + " km");
        set.add("fareL", fareL);
        JsonArray fareSetL = new JsonArray();
        fareSetL.add(set);
        JsonObject trf = new JsonObject();
        trf.add("fareSetL", fareSetL);
        return trf;
    }

    private JsonObject tariffSearch(JsonObject req) {
        Timetable.Stop from = resolve(obj(req, "dep"), "origin");
        Timetable.Stop to = resolve(obj(req, "arr"), "destination");
        JsonObject trf = tariff(from, to);
        if (trf == null) {
            throw new BadRequest("no fare for this distance");
        }
        JsonObject res = new JsonObject();
        res.add("trfRes", trf);
        return res;
    }

    private JsonObject shareTrip(JsonObject req) {
        String ctx = str(req, "ctxRecon");
        Timetable.Connection c = fromCtx(ctx);
        String date = ctx.split("\\|")[1];
        StringBuilder text = new StringBuilder();
        text.append(LocalDate.parse(date, DATE)).append('\n');
        for (Timetable.Leg leg : c.legs) {
            text.append(clock(leg.dep)).append(' ').append(leg.from.name).append(" - ")
                    .append(leg.isWalk() ? "walk" : leg.trip.route.line.name + " to " + leg.trip.route.last().name)
                    .append(" - ").append(clock(leg.arr)).append(' ').append(leg.to.name).append('\n');
        }
        JsonObject res = new JsonObject();
        res.addProperty("subject", "Trip from " + c.from().name + " to " + c.to().name);
        res.addProperty("text", text.toString().trim());
        return res;
    }

    static String clock(int minute) {
        return String.format(Locale.ROOT, "%02d:%02d", (minute % 1440) / 60, minute % 60);
    }

    private JsonObject shareLocation(JsonObject req) {
        Timetable.Stop stop = resolve(obj(req, "loc"), "location");
        JsonObject res = new JsonObject();
        res.addProperty("subject", stop.name);
        res.addProperty("text", stop.name + "\n" + String.format(Locale.ROOT, "%.5f, %.5f", stop.lat, stop.lon));
        return res;
    }

    // ---------------------------------------------------------------------------------------
    // push subscriptions

    private static JsonObject ok() {
        JsonObject status = new JsonObject();
        status.addProperty("resultCode", "OK");
        return status;
    }

    private synchronized Map<String, JsonObject> user(JsonObject req) {
        String userId = str(req, "userId");
        Map<String, JsonObject> user = userId == null ? null : channels.get(userId);
        if (user == null) {
            throw new BadRequest("unknown user " + userId);
        }
        return user;
    }

    private synchronized JsonObject userCreate() {
        String userId = "user-" + counter.incrementAndGet();
        channels.put(userId, new LinkedHashMap<>());
        JsonObject res = new JsonObject();
        res.add("result", ok());
        res.addProperty("userId", userId);
        return res;
    }

    private synchronized JsonObject userUpdate(JsonObject req) {
        user(req);
        JsonObject res = new JsonObject();
        res.add("result", ok());
        res.addProperty("userId", str(req, "userId"));
        return res;
    }

    private synchronized JsonObject channelCreate(JsonObject req) {
        Map<String, JsonObject> user = user(req);
        JsonObject channel = new JsonObject();
        channel.addProperty("channelId", "channel-" + counter.incrementAndGet());
        // the server names every channel it creates; the app keeps the name (not null in its store)
        channel.addProperty("name", str(channel, "channelId"));
        for (String key : new String[]{"type", "address", "language", "options", "subscrTypes"}) {
            if (req.has(key)) {
                channel.add(key, req.get(key));
            }
        }
        channel.addProperty("active", true);
        user.put(str(channel, "channelId"), channel);
        JsonObject res = new JsonObject();
        res.add("result", ok());
        res.add("channel", channel);
        return res;
    }

    private synchronized JsonObject channelUpdate(JsonObject req) {
        Map<String, JsonObject> user = user(req);
        JsonObject given = obj(req, "channel");
        String channelId = str(given, "channelId");
        JsonObject channel = channelId == null ? null : user.get(channelId);
        if (channel == null) {
            throw new BadRequest("unknown channel " + channelId);
        }
        for (Map.Entry<String, JsonElement> e : given.entrySet()) {
            channel.add(e.getKey(), e.getValue());
        }
        JsonObject res = new JsonObject();
        res.add("result", ok());
        res.add("channel", channel);
        return res;
    }

    private synchronized JsonObject channelDelete(JsonObject req) {
        Map<String, JsonObject> user = user(req);
        String channelId = str(req, "channelId");
        if (channelId == null || user.remove(channelId) == null) {
            throw new BadRequest("unknown channel " + channelId);
        }
        JsonObject res = new JsonObject();
        res.add("result", ok());
        return res;
    }

    private synchronized JsonObject subscrCreate(JsonObject req) {
        user(req);
        int id = counter.incrementAndGet();
        subscriptions.put(id, req);
        subscribed.put(id, java.time.LocalDateTime.now().withNano(0).toString());
        JsonObject res = new JsonObject();
        res.add("result", ok());
        res.addProperty("subscrId", id);
        return res;
    }

    private synchronized JsonObject subscrDelete(JsonObject req) {
        subscription(req);
        Integer id = integer(req, "subscrId");
        subscriptions.remove(id);
        JsonObject res = new JsonObject();
        res.addProperty("subscrId", id);
        return res;
    }

    /** The bodies a subscription carries; each subscription has one of them. */
    private static final String[] BODIES = {"intvlSubscr", "conSubscr", "jnySubscr", "statSubscr", "rssSubscr"};

    private synchronized JsonObject subscription(JsonObject req) {
        Integer id = integer(req, "subscrId");
        JsonObject subscription = id == null ? null : subscriptions.get(id);
        if (subscription == null || !String.valueOf(str(subscription, "userId")).equals(str(req, "userId"))) {
            throw new BadRequest("unknown subscription " + id);
        }
        return subscription;
    }

    private synchronized JsonObject userDelete(JsonObject req) {
        user(req);
        String userId = str(req, "userId");
        channels.remove(userId);
        subscriptions.values().removeIf(subscription -> userId.equals(str(subscription, "userId")));
        JsonObject res = new JsonObject();
        res.add("result", ok());
        res.addProperty("userId", userId);
        return res;
    }

    /**
     * Replaces the stored subscription with the given one. An update that carries only pauseEnd
     * sets the pause end of the named subscription, or of all subscriptions of the user when it
     * names none; an empty pauseEnd ends the pause.
     */
    private synchronized JsonObject subscrUpdate(JsonObject req) {
        user(req);
        Integer id = integer(req, "subscrId");
        String pauseEnd = str(req, "pauseEnd");
        if (pauseEnd != null) {
            List<JsonObject> paused = new ArrayList<>();
            if (id != null) {
                paused.add(subscription(req));
            } else {
                for (JsonObject subscription : subscriptions.values()) {
                    if (String.valueOf(str(subscription, "userId")).equals(str(req, "userId"))) {
                        paused.add(subscription);
                    }
                }
            }
            for (JsonObject subscription : paused) {
                JsonObject days = serviceDays(subscription);
                if (pauseEnd.isEmpty()) {
                    days.remove("pauseEnd");
                } else {
                    days.addProperty("pauseEnd", pauseEnd);
                }
            }
        } else {
            subscription(req);
            subscriptions.put(id, req);
        }
        JsonObject res = new JsonObject();
        res.add("result", ok());
        if (id != null) {
            res.addProperty("subscrId", id);
        }
        return res;
    }

    /** The service days of the subscription's body, made when it has none. */
    private static JsonObject serviceDays(JsonObject subscription) {
        for (String key : BODIES) {
            JsonObject body = obj(subscription, key);
            if (body != null) {
                JsonObject days = obj(body, "serviceDays");
                if (days == null) {
                    days = new JsonObject();
                    body.add("serviceDays", days);
                }
                return days;
            }
        }
        throw new BadRequest("subscription without body");
    }

    /** The ids of the user's subscriptions by kind, and the user's channels. */
    private synchronized JsonObject subscrSearch(JsonObject req) {
        Map<String, JsonObject> user = user(req);
        JsonObject res = new JsonObject();
        for (String key : BODIES) {
            res.add(key + "L", new JsonArray());
        }
        for (Map.Entry<Integer, JsonObject> e : subscriptions.entrySet()) {
            JsonObject subscription = e.getValue();
            if (!String.valueOf(str(subscription, "userId")).equals(str(req, "userId"))) {
                continue;
            }
            for (String key : BODIES) {
                if (subscription.has(key)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("subscrId", e.getKey());
                    res.getAsJsonArray(key + "L").add(entry);
                    break;
                }
            }
        }
        JsonArray channelList = new JsonArray();
        for (JsonObject channel : user.values()) {
            channelList.add(channel);
        }
        res.add("channels", channelList);
        return res;
    }

    /**
     * The stored subscription with its status: EXPIRED once its last service day is past, else
     * ACTIVE. Its event history holds the notices (NOTICE in the data) on the lines that a
     * subscribed connection rides, sent when the subscription was made.
     */
    private synchronized JsonObject subscrDetails(JsonObject req) {
        JsonObject subscription = subscription(req);
        JsonObject details = new JsonObject();
        details.addProperty("subscrId", integer(req, "subscrId"));
        String status = "ACTIVE";
        for (String key : BODIES) {
            JsonObject body = obj(subscription, key);
            if (body != null) {
                details.add(key, body);
                JsonObject days = obj(body, "serviceDays");
                String endDate = days == null ? null : str(days, "endDate");
                if (endDate != null && LocalDate.parse(endDate, DATE).isBefore(LocalDate.now())) {
                    status = "EXPIRED";
                }
            }
        }
        details.addProperty("status", status);
        for (String key : new String[]{"hysteresis", "channelIds"}) {
            if (subscription.has(key)) {
                details.add(key, subscription.get(key));
            }
        }
        JsonObject eventHistory = new JsonObject();
        JsonArray rtEvents = new JsonArray();
        JsonObject con = obj(subscription, "conSubscr");
        String ctx = con == null ? null : str(con, "ctxRecon");
        for (Timetable.Leg leg : ctx == null ? Collections.<Timetable.Leg>emptyList() : fromCtx(ctx).legs) {
            for (String notice : leg.isWalk() ? Collections.<String>emptyList() : timetable.notices.getOrDefault(leg.trip.route.line.id, Collections.emptyList())) {
                JsonObject event = new JsonObject();
                event.addProperty("msg", notice);
                event.addProperty("received", subscribed.get(integer(req, "subscrId")));
                rtEvents.add(event);
            }
        }
        eventHistory.add("rtEvents", rtEvents);
        details.add("eventHistory", eventHistory);
        JsonObject res = new JsonObject();
        res.add("details", details);
        return res;
    }
}
