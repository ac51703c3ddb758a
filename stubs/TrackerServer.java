// A plain stand-in for the tracker server, which is the maker's and can't be had here.
// Start it with `java stubs/TrackerServer.java PORT`; it listens on localhost, prints each body
// it is sent on a line of its own and answers 200.

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class TrackerServer {
    public static void main(final String[] args) throws IOException {
        final int port = Integer.parseInt(args[0]);
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                final String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                System.out.println(body);
            }
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Tracker server listening on " + server.getAddress().getPort());
    }
}
