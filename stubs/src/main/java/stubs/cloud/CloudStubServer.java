/*
 * Stand-in for the cloud service that the app's app.cloud.CloudSession posts to (config URL_CLOUD_SERVER):
 * login, logout and the data-safe reads and writes (the profile sync's "hfsMobilityProfiles" document).
 * A plain HTTP server on this machine. The request is the JSON body the app's de.talnolor.cloud.model
 * classes give ({"loginReq":{...}}, {"logoutReq":...}, {"dataSafeLookUpReq":...}, {"dataSafeStoreReq":...});
 * the answer is the CloudResult form the app reads. The users, and documents they start with, come from
 * a small data file (stubs/data/cloud-users.txt); a login hands out a fresh user token, a logout ends it,
 * and documents written are kept per user while the stand-in runs. Wrong credentials are refused
 * (validType FALSE, no token); a data-safe request with an unknown token or a wrong auth key gets a
 * non-zero status. Not part of the app.
 *
 * Start: java -cp <gson.jar>:<classes> stubs.cloud.CloudStubServer [port [data file]]
 * (default port 8085, data stubs/data/cloud-users.txt).
 */
package stubs.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.hci.StubHttpServer;

public final class CloudStubServer extends StubHttpServer {

    public static final int DEFAULT_PORT = 8085;
    public static final String DEFAULT_DATA = "stubs/data/cloud-users.txt";

    /** Data-safe status codes: 0 done, 1 token unknown (not logged in), 2 auth key wrong, 3 request not understood. */
    static final int OK = 0, NOT_LOGGED_IN = 1, BAD_AUTH_KEY = 2, BAD_REQUEST = 3;

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Long> ids = new ConcurrentHashMap<>();
    /** Documents by user, then data-safe key. */
    private final Map<String, Map<String, String>> documents = new ConcurrentHashMap<>();
    /** Users by the tokens handed out at login. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    /**
     * Reads the data file: "user NAME PASSWORD" lines (the id is the user's line number among them) and
     * "doc NAME KEY VALUE" lines, fields separated by tabs; '#' starts a comment line.
     */
    public CloudStubServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t", 4);
            if (line.startsWith("#") || f.length < 3) continue;
            if (f[0].equals("user")) {
                passwords.put(f[1], f[2]);
                ids.put(f[1], (long) ids.size() + 1);
            } else if (f[0].equals("doc") && f.length == 4) {
                documents.computeIfAbsent(f[1], u -> new ConcurrentHashMap<>()).put(f[2], f[3]);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String data = args.length > 1 ? args[1] : DEFAULT_DATA;
        CloudStubServer stub = new CloudStubServer(Paths.get(data));
        stub.start(port);
        System.out.println("cloud stand-in listening on http://localhost:" + stub.getPort() + "/ (data " + data + ")");
    }

    /** The stored document of a user, or null. */
    public String document(String user, String key) {
        Map<String, String> docs = documents.get(user);
        return docs == null ? null : docs.get(key);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // the address the app calls, as it puts it into the data-safe auth key
        String baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            if (request.has("loginReq")) {
                answer.add("loginResp", login(request.getAsJsonObject("loginReq")));
            } else if (request.has("logoutReq")) {
                sessions.remove(string(request.getAsJsonObject("logoutReq"), "userToken"));
            } else if (request.has("dataSafeLookUpReq")) {
                answer.add("dataSafeLookUpResp", dataSafe(request.getAsJsonObject("dataSafeLookUpReq"), baseUrl, false));
            } else if (request.has("dataSafeStoreReq")) {
                answer.add("dataSafeStoreResp", dataSafe(request.getAsJsonObject("dataSafeStoreReq"), baseUrl, true));
            } else {
                answer.addProperty("status", BAD_REQUEST);
            }
        } catch (RuntimeException e) {
            answer.addProperty("status", BAD_REQUEST);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        reply(exchange, 200, "application/json; charset=utf-8", bytes);
    }

    private JsonObject login(JsonObject req) {
        String user = string(req, "user");
        JsonObject dto = new JsonObject();
        if (user != null && passwords.containsKey(user) && passwords.get(user).equals(string(req, "passwd"))) {
            String token = UUID.randomUUID().toString();
            sessions.put(token, user);
            dto.addProperty("id", ids.get(user));
            dto.addProperty("userToken", token);
            dto.addProperty("validType", "TRUE");
        } else {
            dto.addProperty("id", -1);
            dto.addProperty("validType", "FALSE");
        }
        JsonObject resp = new JsonObject();
        resp.add("userDto", dto);
        return resp;
    }

    private JsonObject dataSafe(JsonObject req, String baseUrl, boolean store) {
        JsonObject resp = new JsonObject();
        String token = string(req, "userToken");
        String key = string(req, "dataSafeKey");
        String user = token == null ? null : sessions.get(token);
        if (user == null) {
            resp.addProperty("status", NOT_LOGGED_IN);
        } else if (key == null) {
            resp.addProperty("status", BAD_REQUEST);
        } else if (!md5(baseUrl + "#" + token + "#" + key).equals(string(req, "authKey"))) {
            resp.addProperty("status", BAD_AUTH_KEY);
        } else {
            Map<String, String> docs = documents.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
            if (store) {
                String value = string(req, "dataSafeValue");
                if (value == null) docs.remove(key); else docs.put(key, value);
            } else if (docs.containsKey(key)) {
                resp.addProperty("dataSafeValue", docs.get(key));
            }
            resp.addProperty("status", OK);
        }
        return resp;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
