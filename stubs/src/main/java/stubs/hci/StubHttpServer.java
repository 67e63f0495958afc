/*
 * The plain HTTP server part that the stand-ins in this package share: listens on localhost and hands
 * every request to the stand-in's handler. Not part of the app.
 */
package stubs.hci;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public abstract class StubHttpServer {

    private HttpServer server;

    /** Starts listening on localhost; port 0 picks a free port (see {@link #getPort()}). */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Stops listening. The server is stopped outside this object's lock: a request still being
     * answered may need the lock (a synchronized answer) and the stop waits for it.
     */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    protected abstract void handle(HttpExchange exchange) throws IOException;

    /** Answers the request with the given status, content type and body. */
    protected static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
