/*
 * Stand-in for the network-map server (config NETWORKMAP_SERVER_URL), answered by the backend stand-in
 * HciStubServer under /networkmaps. The list is the JSON that app.livemap2.NetworkMapManager parses:
 * "plans" (id, group, name by language, creator, validFrom, tags and the "uri" of the map's plan) and
 * "groups", both from stubs/data/networkmaps.txt. A plan has no tile archive, so the app's viewer
 * (app.map4.NetworkMapFragment with app.maps.tiles.HaitiUrlTileSource) asks the plan's tiles below its
 * uri: /networkmaps/<id>/<z+3>/<x + 4*2^z>/<y + 3*2^z>.png for viewer zoom z; each is a plain PNG made
 * here (white ground, the map's colour as grid and edge); a tile outside the plan or an unknown map
 * gets 404. Not part of the app.
 */
package stubs.hci;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NetworkMapList {

    public static final String DEFAULT_DATA = "stubs/data/networkmaps.txt";
    public static final String PATH = "/networkmaps";

    private static final Pattern TILE = Pattern.compile(PATH + "/([^/]+)/(\\d{1,2})/(\\d+)/(\\d+)\\.png");

    /** The maps by id, each as its data line's fields. */
    private final Map<String, String[]> maps = new LinkedHashMap<>();

    public NetworkMapList(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] f = line.split("\\|");
                maps.put(f[0], f);
            }
        }
    }

    /** The list, with each plan's uri on the server the app asked (base, e.g. http://localhost:8080). */
    public String list(String base) {
        JsonArray plans = new JsonArray();
        Set<String> groups = new LinkedHashSet<>();
        for (String[] f : maps.values()) {
            JsonObject plan = new JsonObject();
            plan.addProperty("id", f[0]);
            plan.addProperty("group", f[1]);
            JsonObject name = new JsonObject();
            name.addProperty("en", f[2]);
            plan.add("name", name);
            plan.addProperty("creator", f[3]);
            plan.addProperty("validFrom", f[4]);
            JsonArray tags = new JsonArray();
            tags.add(f[0]);
            plan.add("tags", tags);
            plan.addProperty("uri", base + PATH + "/" + f[0]);
            plans.add(plan);
            groups.add(f[1]);
        }
        JsonArray groupList = new JsonArray();
        for (String group : groups) {
            JsonObject g = new JsonObject();
            g.addProperty("name", group);
            groupList.add(g);
        }
        JsonObject answer = new JsonObject();
        answer.add("plans", plans);
        answer.add("groups", groupList);
        return answer.toString();
    }

    /** The PNG tile of a map's plan for the viewer's tile path, or null when there is none. */
    public byte[] tile(String path) {
        Matcher m = TILE.matcher(path);
        if (!m.matches() || !maps.containsKey(m.group(1))) {
            return null;
        }
        int z = Integer.parseInt(m.group(2)) - 3;
        if (z < 0 || z > 20) {
            return null;
        }
        long x = Long.parseLong(m.group(3)) - 4L * (1L << z);
        long y = Long.parseLong(m.group(4)) - 3L * (1L << z);
        if (x < 0 || y < 0 || x >= (1L << z) || y >= (1L << z)) {
            return null;
        }
        int colour = Integer.parseInt(maps.get(m.group(1))[5], 16);
        return MapTileServer.tile(0xFFFFFF, colour, colour);
    }
}
