/* Stand-in for DuckDuckGo's suggestion service (ac.duckduckgo.com), which can't be reached from here: a small HTTP
   server on loopback (127.0.0.1) that answers GET /ac/?callback=NAME&q=TEXT as the service does, with
   NAME([{"phrase":...},...]); listing the phrases it was started with that begin with the typed text (case ignored),
   at most ten. It stops by itself when its lifetime is over. The app asks it when the system property
   DuckDuckGoWebSearch.SUGGESTION_URL_PROPERTY holds its urlFormat(). */
package com.duckduckgo.ac;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SuggestionServer {

    private static final int MAX_SUGGESTIONS = 10;

    private final HttpServer server;
    private final List<String> phrases;

    public SuggestionServer(List<String> phrases, final long lifetimeMillis) throws IOException {
        this.phrases = phrases;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ac/", this::answer);
        server.start();
        Thread stopper = new Thread(() -> {
            try {
                Thread.sleep(lifetimeMillis);
            } catch (InterruptedException ignored) {
            }
            stop();
        });
        stopper.setDaemon(true);
        stopper.start();
    }

    /** The suggestion URL format that points at this server, with %s for the typed text. */
    public String urlFormat() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ac/?callback=autocompleteCallback&q=%s";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String typed = query.containsKey("q") ? query.get("q").toLowerCase(Locale.ROOT) : "";
        List<Map<String, String>> items = new ArrayList<>();
        for (String phrase : phrases) {
            if (items.size() < MAX_SUGGESTIONS && phrase.toLowerCase(Locale.ROOT).startsWith(typed)) {
                items.add(Collections.singletonMap("phrase", phrase));
            }
        }
        String json = new Gson().toJson(items);
        String callback = query.get("callback");
        byte[] body = (callback == null ? json : callback + "(" + json + ");").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/javascript; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
