/*
 * Gives a test its own HTTP server on localhost at StubServers.HOTSPOT_PORT, with the test's
 * handler on /hotspots. A handler can call await to hold its reply on the server thread until the
 * test counts the latch down, which lets the test control timing. It then sends the reply with
 * answer.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/** A hotspot server of a test's own, on the hotspot port: the test's handler answers each request. */
public final class TestServer {
    private TestServer() {
    }

    public static HttpServer start(HttpHandler handler) throws IOException {
        // A backlog of 0 leaves the queue length to the system default.
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", StubServers.HOTSPOT_PORT), 0);
        server.createContext("/hotspots", handler);
        server.start();
        return server;
    }

    /** Holds the answer, on the server's thread, until the test lets it go. */
    public static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked because await declares no checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    public static void answer(HttpExchange exchange, int status, String body) throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length sent is the UTF-8 byte count, not the character count; "é" counts as 2.
        // Closing the body stream in the try completes the exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
