/*
 * Stand-in for the journey-planner backend (hci): the timetable of the stand-in server
 * stubs.hci.HciStubServer, read from its data file (stubs/data/hci-timetable.txt), and the searches
 * on it (locations by name and position, departures, trips with at most one change, vehicle
 * positions, fares). Not part of the app.
 */
package stubs.hci;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Timetable {

    /** Minutes the change between two trips at the same stop takes at least. */
    public static final int MIN_CHANGE = 2;

    public static final class Stop {
        public final String id;
        public final String name;
        public final double lat;
        public final double lon;
        public final boolean poi;

        Stop(String id, String name, double lat, double lon, boolean poi) {
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.poi = poi;
        }

        public int latE6() {
            return (int) Math.round(lat * 1e6);
        }

        public int lonE6() {
            return (int) Math.round(lon * 1e6);
        }
    }

    public static final class Line {
        public final String id;
        public final String name;
        public final String shortName;
        public final int cls;
        public final String category;
        public final String operator;
        /** The line's colour as RRGGBB, or null. */
        public final String color;

        Line(String id, String name, String shortName, int cls, String category, String operator, String color) {
            this.id = id;
            this.name = name;
            this.shortName = shortName;
            this.cls = cls;
            this.category = category;
            this.operator = operator;
            this.color = color;
        }
    }

    public static final class Route {
        public final String id;
        public final Line line;
        public final List<Stop> stops = new ArrayList<>();
        public final List<Integer> offsets = new ArrayList<>();
        public final List<Integer> starts = new ArrayList<>();

        Route(String id, Line line) {
            this.id = id;
            this.line = line;
        }

        public int indexOf(Stop stop) {
            return stops.indexOf(stop);
        }

        public Stop last() {
            return stops.get(stops.size() - 1);
        }
    }

    /** One run of a route, starting at the given minute of the service day. */
    public static final class Trip {
        public final Route route;
        public final int start;

        Trip(Route route, int start) {
            this.route = route;
            this.start = start;
        }

        public int time(int idx) {
            return start + route.offsets.get(idx);
        }
    }

    /** A section of a connection: a ride on a trip from one stop index to a later one, or a walk. */
    public static final class Leg {
        public final Trip trip;
        public final int fromIdx;
        public final int toIdx;
        public final Stop from;
        public final Stop to;
        public final int dep;
        public final int arr;

        Leg(Trip trip, int fromIdx, int toIdx) {
            this.trip = trip;
            this.fromIdx = fromIdx;
            this.toIdx = toIdx;
            this.from = trip.route.stops.get(fromIdx);
            this.to = trip.route.stops.get(toIdx);
            this.dep = trip.time(fromIdx);
            this.arr = trip.time(toIdx);
        }

        Leg(Stop from, Stop to, int dep, int minutes) {
            this.trip = null;
            this.fromIdx = -1;
            this.toIdx = -1;
            this.from = from;
            this.to = to;
            this.dep = dep;
            this.arr = dep + minutes;
        }

        public boolean isWalk() {
            return trip == null;
        }
    }

    public static final class Connection {
        public final List<Leg> legs;

        Connection(List<Leg> legs) {
            this.legs = legs;
        }

        public int dep() {
            return legs.get(0).dep;
        }

        public int arr() {
            return legs.get(legs.size() - 1).arr;
        }

        public int changes() {
            int rides = 0;
            for (Leg leg : legs) {
                if (!leg.isWalk()) {
                    rides++;
                }
            }
            return Math.max(0, rides - 1);
        }

        public Stop from() {
            return legs.get(0).from;
        }

        public Stop to() {
            return legs.get(legs.size() - 1).to;
        }

        boolean dominates(Connection o) {
            return dep() >= o.dep() && arr() <= o.arr() && changes() <= o.changes()
                    && (dep() != o.dep() || arr() != o.arr() || changes() != o.changes());
        }
    }

    public static final class Fare {
        public final double maxKm;
        public final int adult;
        public final int child;
        public final String currency;

        Fare(double maxKm, int adult, int child, String currency) {
            this.maxKm = maxKm;
            this.adult = adult;
            this.child = child;
            this.currency = currency;
        }
    }

    /** An event at a location, every day at the given minute. */
    public static final class Event {
        public final Stop at;
        public final int minute;
        public final String name;
        public final String group;
        public final String page;

        Event(Stop at, int minute, String name, String group, String page) {
            this.at = at;
            this.minute = minute;
            this.name = name;
            this.group = group;
            this.page = page;
        }
    }

    public final Map<String, Stop> stops = new LinkedHashMap<>();
    public final Map<String, Line> lines = new LinkedHashMap<>();
    public final Map<String, Route> routes = new LinkedHashMap<>();
    public final Map<Stop, Map<Stop, Integer>> walks = new HashMap<>();
    /** Footpaths ridden by bike: the heights in metres along the path, evenly spaced, by "from|to" ids. */
    public final Map<String, int[]> bikePaths = new HashMap<>();
    public final List<Fare> fares = new ArrayList<>();
    public final Map<String, String> properties = new LinkedHashMap<>();
    public final Map<String, Integer> regions = new LinkedHashMap<>();
    /** Sharing lines (line id) whose legs are booked with a provider of the booking backend (provider key). */
    public final Map<String, String> bookings = new LinkedHashMap<>();
    public final List<Event> events = new ArrayList<>();
    /** Notices on lines (line id to its texts), told to the subscriptions whose trips ride the line. */
    public final Map<String, List<String>> notices = new LinkedHashMap<>();

    public static Timetable read(Reader in) throws IOException {
        Timetable t = new Timetable();
        BufferedReader reader = new BufferedReader(in);
        String raw;
        int lineNo = 0;
        while ((raw = reader.readLine()) != null) {
            lineNo++;
            String row = raw.trim();
            if (row.isEmpty() || row.startsWith("#")) {
                continue;
            }
            int space = row.indexOf(' ');
            if (space < 0) {
                throw new IOException("line " + lineNo + ": no fields");
            }
            String kind = row.substring(0, space);
            String[] f = row.substring(space + 1).split("\\|");
            try {
                switch (kind) {
                    case "STOP":
                    case "POI":
                        t.stops.put(f[0], new Stop(f[0], f[1], Double.parseDouble(f[2]), Double.parseDouble(f[3]), kind.equals("POI")));
                        break;
                    case "LINE":
                        t.lines.put(f[0], new Line(f[0], f[1], f[2], Integer.parseInt(f[3]), f[4], f[5], f.length > 6 ? f[6] : null));
                        break;
                    case "ROUTE": {
                        Route route = new Route(f[0], require(t.lines, f[1]));
                        for (String part : f[2].split(",")) {
                            String[] p = part.trim().split("\\+");
                            route.stops.add(require(t.stops, p[0]));
                            route.offsets.add(Integer.parseInt(p[1]));
                        }
                        t.routes.put(route.id, route);
                        break;
                    }
                    case "TIMES": {
                        Route route = require(t.routes, f[0]);
                        int every = Integer.parseInt(f[3]);
                        for (int m = parseHhMm(f[1]); m <= parseHhMm(f[2]); m += every) {
                            route.starts.add(m);
                        }
                        break;
                    }
                    case "WALK": {
                        Stop a = require(t.stops, f[0]);
                        Stop b = require(t.stops, f[1]);
                        int minutes = Integer.parseInt(f[2]);
                        t.walks.computeIfAbsent(a, k -> new LinkedHashMap<>()).put(b, minutes);
                        t.walks.computeIfAbsent(b, k -> new LinkedHashMap<>()).put(a, minutes);
                        if (f.length > 4 && f[3].equals("BIKE")) {
                            String[] h = f[4].split(",");
                            int[] up = new int[h.length];
                            int[] down = new int[h.length];
                            for (int i = 0; i < h.length; i++) {
                                up[i] = Integer.parseInt(h[i].trim());
                                down[h.length - 1 - i] = up[i];
                            }
                            t.bikePaths.put(a.id + "|" + b.id, up);
                            t.bikePaths.put(b.id + "|" + a.id, down);
                        }
                        break;
                    }
                    case "FARE":
                        t.fares.add(new Fare(Double.parseDouble(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3]));
                        break;
                    case "EVENT":
                        t.events.add(new Event(require(t.stops, f[0]), parseHhMm(f[1]), f[2], f[3], f[4]));
                        break;
                    case "REGION":
                        t.regions.put(f[0], Integer.parseInt(f[1]));
                        break;
                    case "NOTICE":
                        t.notices.computeIfAbsent(require(t.lines, f[0]).id, k -> new ArrayList<>()).add(f[1]);
                        break;
                    case "PROP":
                        t.properties.put(f[0], f[1]);
                        break;
                    case "XBOOK":
                        t.bookings.put(require(t.lines, f[0]).id, f[1]);
                        break;
                    default:
                        throw new IOException("line " + lineNo + ": unknown kind " + kind);
                }
            } catch (RuntimeException e) {
                throw new IOException("line " + lineNo + ": " + e.getMessage(), e);
            }
        }
        return t;
    }

    private static <T> T require(Map<String, T> map, String key) {
        T value = map.get(key);
        if (value == null) {
            throw new IllegalArgumentException("unknown id " + key);
        }
        return value;
    }

    static int parseHhMm(String s) {
        String[] p = s.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    // ---------------------------------------------------------------------------------------
    // locations

    /** Distance in metres between two points given in degrees. */
    public static int distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(2 * r * Math.asin(Math.sqrt(a)));
    }

    public static int distance(Stop a, Stop b) {
        return distance(a.lat, a.lon, b.lat, b.lon);
    }

    /** Stops and POIs whose name, or a word of it, starts with the text (case and a trailing "?" ignored). */
    public List<Stop> byNamePrefix(String text, boolean withStops, boolean withPois) {
        String q = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        while (q.endsWith("?")) {
            q = q.substring(0, q.length() - 1).trim();
        }
        List<Stop> whole = new ArrayList<>();
        List<Stop> word = new ArrayList<>();
        for (Stop s : stops.values()) {
            if (s.poi ? !withPois : !withStops) {
                continue;
            }
            String name = s.name.toLowerCase(Locale.ROOT);
            if (name.startsWith(q)) {
                whole.add(s);
            } else if (name.contains(" " + q) || name.contains("-" + q)) {
                word.add(s);
            }
        }
        whole.addAll(word);
        return whole;
    }

    /** Stops and POIs within maxDist metres of the point, nearest first. */
    public List<Stop> near(double lat, double lon, int maxDist, boolean withStops, boolean withPois) {
        List<Stop> result = new ArrayList<>();
        for (Stop s : stops.values()) {
            if ((s.poi ? withPois : withStops) && distance(lat, lon, s.lat, s.lon) <= maxDist) {
                result.add(s);
            }
        }
        result.sort(Comparator.comparingInt(s -> distance(lat, lon, s.lat, s.lon)));
        return result;
    }

    /** The stops and POIs inside a rectangle, given in degrees. */
    public List<Stop> inside(double south, double west, double north, double east, boolean withStops, boolean withPois) {
        List<Stop> result = new ArrayList<>();
        for (Stop s : stops.values()) {
            if ((s.poi ? withPois : withStops) && s.lat >= south && s.lat <= north && s.lon >= west && s.lon <= east) {
                result.add(s);
            }
        }
        return result;
    }

    /** The nearest stop (not POI) to a point. */
    public Stop nearestStop(double lat, double lon) {
        Stop best = null;
        for (Stop s : stops.values()) {
            if (!s.poi && (best == null || distance(lat, lon, s.lat, s.lon) < distance(lat, lon, best.lat, best.lon))) {
                best = s;
            }
        }
        return best;
    }

    /** The lines that call at a stop, in data order. */
    public List<Line> linesAt(Stop stop) {
        List<Line> result = new ArrayList<>();
        for (Route r : routes.values()) {
            if (r.stops.contains(stop) && !result.contains(r.line)) {
                result.add(r.line);
            }
        }
        return result;
    }

    /** The product classes of the lines calling at a stop, or-ed together. */
    public int productClasses(Stop stop) {
        int cls = 0;
        for (Line line : linesAt(stop)) {
            cls |= line.cls;
        }
        return cls;
    }

    // ---------------------------------------------------------------------------------------
    // trips

    public Trip trip(String routeId, int start) {
        Route route = routes.get(routeId);
        if (route == null || !route.starts.contains(start)) {
            return null;
        }
        return new Trip(route, start);
    }

    /** One call of a trip at a stop: the trip and the stop index. */
    public static final class Call {
        public final Trip trip;
        public final int idx;

        Call(Trip trip, int idx) {
            this.trip = trip;
            this.idx = idx;
        }

        public int time() {
            return trip.time(idx);
        }
    }

    /**
     * Departures (or arrivals) at a stop from the minute on, for at most the duration, in time
     * order; a departure board leaves out the last stop of a trip and an arrival board the first.
     * With a direction stop only trips that call there later (departures) or earlier (arrivals) count.
     */
    public List<Call> board(Stop stop, boolean departures, int from, int duration, Stop direction) {
        List<Call> result = new ArrayList<>();
        for (Route r : routes.values()) {
            int idx = r.indexOf(stop);
            if (idx < 0 || (departures ? idx == r.stops.size() - 1 : idx == 0)) {
                continue;
            }
            if (direction != null) {
                int d = r.indexOf(direction);
                if (d < 0 || (departures ? d <= idx : d >= idx)) {
                    continue;
                }
            }
            for (int start : r.starts) {
                Trip trip = new Trip(r, start);
                int time = trip.time(idx);
                if (time >= from && time <= from + duration) {
                    result.add(new Call(trip, idx));
                }
            }
        }
        result.sort(Comparator.comparingInt(Call::time));
        return result;
    }

    /** The trips running at the given minute, with their position interpolated between two calls. */
    public List<double[]> positions(int minute, List<Trip> outTrips) {
        List<double[]> result = new ArrayList<>();
        for (Route r : routes.values()) {
            for (int start : r.starts) {
                Trip trip = new Trip(r, start);
                int last = r.stops.size() - 1;
                if (minute < trip.time(0) || minute > trip.time(last)) {
                    continue;
                }
                for (int i = 0; i < last; i++) {
                    int a = trip.time(i);
                    int b = trip.time(i + 1);
                    if (minute >= a && minute <= b) {
                        double f = b == a ? 0 : (minute - a) / (double) (b - a);
                        Stop s1 = r.stops.get(i);
                        Stop s2 = r.stops.get(i + 1);
                        result.add(new double[]{s1.lat + (s2.lat - s1.lat) * f, s1.lon + (s2.lon - s1.lon) * f, i});
                        outTrips.add(trip);
                        break;
                    }
                }
            }
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------
    // connections

    /**
     * All connections from one stop to another that leave within the window: direct trips and trips
     * with one change at a stop (or over a footpath
     * between two stops). Connections that another one beats (leaves later or at the same time,
     * arrives earlier or at the same time, with no more changes) are left out. Sorted by departure.
     * A POI is left and reached on foot from the stop nearest to it.
     */
    public List<Connection> connections(Stop from, Stop to, int windowStart, int windowEnd) {
        List<Connection> all = new ArrayList<>();
        if (from == to) {
            return all;
        }
        if (from.poi || to.poi) {
            Stop start = from.poi ? nearestStop(from.lat, from.lon) : from;
            Stop end = to.poi ? nearestStop(to.lat, to.lon) : to;
            int before = from.poi ? walk(from, start, 0).arr() : 0;
            for (Connection c : connections(start, end, windowStart + before, windowEnd + before)) {
                List<Leg> legs = new ArrayList<>(c.legs);
                if (from.poi) {
                    legs.addAll(0, walk(from, start, c.dep() - before).legs);
                }
                if (to.poi) {
                    legs.addAll(walk(end, to, c.arr()).legs);
                }
                all.add(new Connection(legs));
            }
            return all;
        }
        for (Route r1 : routes.values()) {
            int i = r1.indexOf(from);
            if (i < 0) {
                continue;
            }
            for (int start : r1.starts) {
                Trip t1 = new Trip(r1, start);
                int dep = t1.time(i);
                if (dep < windowStart || dep > windowEnd) {
                    continue;
                }
                for (int j = i + 1; j < r1.stops.size(); j++) {
                    Leg first = new Leg(t1, i, j);
                    if (first.to == to) {
                        all.add(new Connection(List.of(first)));
                        break;
                    }
                    // change at the same stop or after a footpath
                    Map<Stop, Integer> changes = new LinkedHashMap<>();
                    changes.put(first.to, 0);
                    changes.putAll(walks.getOrDefault(first.to, Collections.emptyMap()));
                    for (Map.Entry<Stop, Integer> change : changes.entrySet()) {
                        Stop at = change.getKey();
                        if (at == to) {
                            all.add(new Connection(List.of(first, new Leg(first.to, to, first.arr, change.getValue()))));
                            continue;
                        }
                        int ready = first.arr + (change.getValue() == 0 ? MIN_CHANGE : change.getValue());
                        for (Route r2 : routes.values()) {
                            if (r2 == r1) {
                                continue;
                            }
                            int k = r2.indexOf(at);
                            int l = r2.indexOf(to);
                            if (k < 0 || l <= k) {
                                continue;
                            }
                            for (int start2 : r2.starts) {
                                Trip t2 = new Trip(r2, start2);
                                if (t2.time(k) >= ready) {
                                    List<Leg> legs = new ArrayList<>();
                                    legs.add(first);
                                    if (change.getValue() != 0) {
                                        legs.add(new Leg(first.to, at, first.arr, change.getValue()));
                                    }
                                    legs.add(new Leg(t2, k, l));
                                    all.add(new Connection(legs));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        List<Connection> kept = new ArrayList<>();
        for (Connection c : all) {
            boolean beaten = false;
            for (Connection o : all) {
                if (o != c && o.dominates(c)) {
                    beaten = true;
                    break;
                }
            }
            boolean same = false;
            for (Connection k : kept) {
                if (k.dep() == c.dep() && k.arr() == c.arr() && k.changes() == c.changes()) {
                    same = true;
                    break;
                }
            }
            if (!beaten && !same) {
                kept.add(c);
            }
        }
        kept.sort(Comparator.comparingInt(Connection::dep).thenComparingInt(Connection::arr));
        return kept;
    }

    /** The walk from one stop to another leaving at the minute, or null without a footpath between them. */
    public Connection walk(Stop from, Stop to, int dep) {
        Integer minutes = walks.getOrDefault(from, Collections.emptyMap()).get(to);
        // a POI and the stop nearest to it are a footpath apart, walked at 80 m a minute
        if (minutes == null && (from.poi && to == nearestStop(from.lat, from.lon) || to.poi && from == nearestStop(to.lat, to.lon))) {
            minutes = (distance(from, to) + 79) / 80;
        }
        return minutes == null ? null : new Connection(List.of(new Leg(from, to, dep, minutes)));
    }

    /** The fare between two stops by their straight-line distance, or null beyond the last fare. */
    public Fare fare(Stop from, Stop to) {
        double km = distance(from, to) / 1000.0;
        for (Fare f : fares) {
            if (km <= f.maxKm) {
                return f;
            }
        }
        return null;
    }
}
