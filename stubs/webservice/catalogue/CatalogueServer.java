/* Stand-in for the part of the app's web service (R.string.base_url) that serves the apps catalogue and takes the
   logging calls of the Communicator classes: phantom/get-apps answers the apps of apps.json in the service's form
   (a list of rows whose apps_json holds the apps as JSON text), files/NAME serves a file of this folder (the icons),
   and every phantom/log-* call is kept, path and query, for calls(). Loopback only; it stops after ten minutes. */
package webservice.catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class CatalogueServer {
    private final HttpServer server;
    private final File folder;
    private final List<String> calls = new ArrayList<>();

    private CatalogueServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Serves the catalogue and icons of folder (apps.json, files) on 127.0.0.1:port. */
    public static CatalogueServer start(int port, File folder) throws IOException {
        final CatalogueServer catalogue = new CatalogueServer(port, folder);
        catalogue.server.start();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                catalogue.stop();
            }
        }, 10 * 60 * 1000L);
        return catalogue;
    }

    public void stop() {
        server.stop(0);
    }

    /** The logging calls taken so far, each as its path and query. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        byte[] body = null;
        if (path.equals("/phantom/get-apps")) {
            String apps = new String(Files.readAllBytes(new File(folder, "apps.json").toPath()), StandardCharsets.UTF_8);
            String text = apps.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
            body = ("[{\"apps_json\": \"" + text + "\"}]").getBytes(StandardCharsets.UTF_8);
        } else if (path.matches("/files/[^/]+") && new File(folder, path.substring(7)).isFile()) {
            body = Files.readAllBytes(new File(folder, path.substring(7)).toPath());
        } else if (path.startsWith("/phantom/log-")) {
            synchronized (this) {
                calls.add(path + "?" + exchange.getRequestURI().getRawQuery());
            }
            body = "ok".getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
