/*
 * Stand-in for the map tile server that the app's own map engine asks (config MAP_SERVER_OSM, URL form
 * http://host:port/{z}/{x}/{y}.png, built by app.maps.tiles.OsmTileSource). A plain HTTP server on this
 * machine: each tile z/x/y inside the world square (0 <= x, y < 2^z) is a 256 x 256 PNG drawn here, in
 * a solid ground colour with a grid every 64 pixels and a darker edge, so that panning shows; a tile
 * outside the square or a path of another form gets 404. Not part of the app.
 *
 * Start: java -cp <classes> stubs.hci.MapTileServer [port]   (default port 8082).
 */
package stubs.hci;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class MapTileServer extends StubHttpServer {

    public static final int DEFAULT_PORT = 8082;
    public static final int TILE_SIZE = 256;

    /** Ground, grid and edge colours (RGB). */
    static final int GROUND = 0xEEEADF;
    static final int GRID = 0xD6D1C2;
    static final int EDGE = 0x9E9787;

    private static final Pattern TILE = Pattern.compile(".*/(\\d+)/(\\d+)/(\\d+)(?:\\.png)?");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        MapTileServer stub = new MapTileServer();
        stub.start(port);
        System.out.println("map tile stand-in listening on http://localhost:" + stub.getPort() + "/{z}/{x}/{y}.png");
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        Matcher m = TILE.matcher(exchange.getRequestURI().getPath());
        byte[] answer = null;
        if (m.matches() && m.group(1).length() < 3) {
            int z = Integer.parseInt(m.group(1));
            long x = Long.parseLong(m.group(2));
            long y = Long.parseLong(m.group(3));
            if (z <= 22 && x < (1L << z) && y < (1L << z)) {
                answer = tile(GROUND, GRID, EDGE);
            }
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        reply(exchange, 200, "image/png", answer);
    }

    /** A tile as PNG: ground colour, a grid line every 64 pixels and a one-pixel edge. */
    public static byte[] tile(int ground, int grid, int edge) {
        int[] pixels = new int[TILE_SIZE * TILE_SIZE];
        for (int y = 0; y < TILE_SIZE; y++) {
            for (int x = 0; x < TILE_SIZE; x++) {
                int colour = ground;
                if (x == 0 || y == 0 || x == TILE_SIZE - 1 || y == TILE_SIZE - 1) {
                    colour = edge;
                } else if (x % 64 == 0 || y % 64 == 0) {
                    colour = grid;
                }
                pixels[y * TILE_SIZE + x] = colour;
            }
        }
        return png(TILE_SIZE, TILE_SIZE, pixels);
    }

    /** Encodes RGB pixels (0xRRGGBB, row by row) as a PNG: 8 bit truecolour, no filter. */
    public static byte[] png(int width, int height, int[] pixels) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int p = pixels[y * width + x];
                        row[1 + x * 3] = (byte) (p >> 16);
                        row[2 + x * 3] = (byte) (p >> 8);
                        row[3 + x * 3] = (byte) p;
                    }
                    deflate.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] {8, 2, 0, 0, 0});
            chunk(data, "IHDR", header.toByteArray());
            chunk(data, "IDAT", raw.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt((int) crc.getValue());
    }
}
