package licence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the licence (ticket) server of the redeem code dialog, which is not reachable
 * here: an HTTP server on this machine that answers every ticket with "refused", marked not to be
 * stored (so no request cache keeps the ticket's address). Point the redeem request at it with
 * the system property dailywally.ticket.server (see pointAtIt).
 */
public final class RefusingTicketServer implements AutoCloseable {
    public final HttpServer server;
    /** The tickets asked for, path and query, in order. */
    public final java.util.List<String> tickets = new java.util.concurrent.CopyOnWriteArrayList<>();

    public RefusingTicketServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            tickets.add(exchange.getRequestURI().toString());
            byte[] body = "refused".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String address() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Sends the redeem requests of this process here. */
    public RefusingTicketServer pointAtIt() {
        System.setProperty("dailywally.ticket.server", address());
        return this;
    }

    @Override
    public void close() {
        System.clearProperty("dailywally.ticket.server");
        server.stop(0);
    }
}
