package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the maker's resource server (the editor's frames, templates, fonts and their
 * previews): a small HTTP server on this machine that serves the files of one folder by their
 * paths. start returns the address to put in the "resource.server" setting.
 */
public final class ResourceServer {
    private static HttpServer server;

    private ResourceServer() {
    }

    /** Serves folder on a free port of this machine (again on the last one after a stop). */
    public static synchronized String start(File folder) throws IOException {
        int port = server == null ? 0 : server.getAddress().getPort();
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(folder.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The server stops answering; its port stays known for the next start. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
