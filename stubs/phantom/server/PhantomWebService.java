/* Replacement for the app's web service (R.string.base_url), the product's own server, on this machine. For the courier
   it keeps the registered users (phantom name, XMPP account, public key) in memory, creates their accounts on the XMPP
   server by in-band registration, answers the lookups of a recipient and tells the senders who waited for a name, once
   it registers, with a "user:NAME" chat message from the new account. phantom/get-apps answers the apps of apps.json
   in the service's form (a list of rows whose apps_json holds the apps as JSON text), files/NAME serves a file of this
   folder (the icons), and every phantom/log-* call is kept, path and query, for calls(). Plain Java over loopback; it
   stops after IDLE_MINUTES without a request. On its own: java stubs/phantom/server/PhantomWebService.java [port] */
package phantom.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class PhantomWebService implements HttpHandler {
    private static final int IDLE_MINUTES = 10;
    /** The catalogue (apps.json) and the files it names, beside this source, from the project's folder. */
    private static final File FOLDER = new File("stubs/phantom/server");

    private final HttpServer server;
    private final Timer timer = new Timer(true);
    private final String xmppHost;
    private final int xmppPort;
    private final String xmppDomain;
    /** phantom name -> {username, password, public key} */
    private final Map<String, String[]> users = new HashMap<>();
    /** phantom name not registered yet -> XMPP usernames of the senders waiting for it */
    private final Map<String, Set<String>> waiting = new HashMap<>();
    private final List<String> calls = new ArrayList<>();
    private volatile long lastRequest = System.currentTimeMillis();

    private PhantomWebService(int port, String xmppHost, int xmppPort, String xmppDomain) throws IOException {
        this.xmppHost = xmppHost;
        this.xmppPort = xmppPort;
        this.xmppDomain = xmppDomain;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    /** Starts the service on 127.0.0.1:port, for the XMPP server at xmppHost:xmppPort serving xmppDomain. */
    public static PhantomWebService start(int port, String xmppHost, int xmppPort, String xmppDomain) throws IOException {
        final PhantomWebService service = new PhantomWebService(port, xmppHost, xmppPort, xmppDomain);
        service.server.start();
        service.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - service.lastRequest > IDLE_MINUTES * 60000L) {
                    service.stop();
                }
            }
        }, 10000, 10000);
        return service;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, "127.0.0.1", 5222, "localhost");
    }

    public void stop() {
        timer.cancel();
        server.stop(0);
    }

    /** The logging calls taken so far, each as its path and query. */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        lastRequest = System.currentTimeMillis();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        int status = 200;
        String path = exchange.getRequestURI().getPath();
        String body;
        byte[] bytes = null;
        try {
            switch (path) {
                case "/phantom/set-user":
                    body = setUser(query.get("pn"), query.get("pk"));
                    break;
                case "/phantom/get-user":
                    body = getUser(query.get("pn"), query.get("from"));
                    break;
                case "/phantom/get-apps":
                    String apps = new String(Files.readAllBytes(new File(FOLDER, "apps.json").toPath()), StandardCharsets.UTF_8);
                    body = "[{\"apps_json\": " + quote(apps) + "}]";
                    break;
                default:
                    body = "{}";
                    if (path.startsWith("/phantom/log-")) {
                        synchronized (this) {
                            calls.add(path + "?" + exchange.getRequestURI().getRawQuery());
                        }
                        body = "ok";
                    } else if (path.matches("/files/[^/]+") && new File(FOLDER, path.substring(7)).isFile()) {
                        bytes = Files.readAllBytes(new File(FOLDER, path.substring(7)).toPath());
                    } else {
                        status = 404;
                    }
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"error\":" + quote(String.valueOf(e.getMessage())) + "}";
        }
        if (bytes == null) {
            bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Registers a phantom name with its public key; a name registered again keeps its account and takes the new key. */
    private synchronized String setUser(String phantomName, String publicKey) throws IOException {
        if (phantomName == null || phantomName.isEmpty() || publicKey == null) {
            throw new IOException("pn and pk are required");
        }
        String[] user = users.get(phantomName);
        if (user == null) {
            String username = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            user = new String[]{username, UUID.randomUUID().toString(), publicKey};
            try (Xmpp xmpp = new Xmpp()) {
                xmpp.register(user[0], user[1]);
            }
            users.put(phantomName, user);
        }
        user[2] = publicKey;
        List<String> waitingNames = new ArrayList<>();
        Set<String> senders = waiting.remove(phantomName);
        if (senders != null) {
            try (Xmpp xmpp = new Xmpp()) {
                xmpp.login(user[0], user[1]);
                for (String sender : senders) {
                    xmpp.chat(sender, "user:" + phantomName);
                    for (Map.Entry<String, String[]> other : users.entrySet()) {
                        if (other.getValue()[0].equals(sender)) {
                            waitingNames.add(quote(other.getKey()));
                        }
                    }
                }
            }
        }
        return "{\"username\":" + quote(user[0]) + ",\"password\":" + quote(user[1])
                + ",\"waiting_users\":[" + String.join(",", waitingNames) + "]}";
    }

    /** The XMPP account and public key of a registered name; for another name, the sender is kept waiting for it. */
    private synchronized String getUser(String phantomName, String senderUsername) {
        String[] user = users.get(phantomName);
        if (user == null) {
            if (senderUsername != null) {
                waiting.computeIfAbsent(phantomName, k -> new LinkedHashSet<>()).add(senderUsername);
            }
            return "{}";
        }
        return "{\"username\":" + quote(user[0]) + ",\"public_key\":" + quote(user[2]) + "}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
    }

    /** One client stream to the XMPP server: in-band registration, or a login and chat messages. */
    private final class Xmpp implements AutoCloseable {
        private final Socket socket;
        private final Writer out;
        private final Reader in;

        Xmpp() throws IOException {
            socket = new Socket(xmppHost, xmppPort);
            socket.setSoTimeout(10000);
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            openStream();
        }

        private void openStream() throws IOException {
            send("<?xml version='1.0'?><stream:stream to='" + xmppDomain + "' xmlns='jabber:client'"
                    + " xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
            readUntil("</stream:features>");
        }

        private void send(String xml) throws IOException {
            out.write(xml);
            out.flush();
        }

        /** Reads the stream until one of the marks; returns what was read. */
        private String readUntil(String... marks) throws IOException {
            StringBuilder read = new StringBuilder();
            while (true) {
                int c = in.read();
                if (c < 0) {
                    throw new IOException("XMPP stream closed: " + read);
                }
                read.append((char) c);
                for (String mark : marks) {
                    if (read.indexOf(mark) >= 0) {
                        return read.toString();
                    }
                }
            }
        }

        void register(String username, String password) throws IOException {
            send("<iq type='set' id='reg'><query xmlns='jabber:iq:register'><username>" + username
                    + "</username><password>" + password + "</password></query></iq>");
            String answer = readUntil("type='result'", "type=\"result\"", "</iq>");
            if (answer.contains("</iq>")) {
                throw new IOException("XMPP registration refused: " + answer);
            }
        }

        void login(String username, String password) throws IOException {
            String plain = Base64.getEncoder().encodeToString(("\0" + username + "\0" + password).getBytes(StandardCharsets.UTF_8));
            send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + plain + "</auth>");
            if (!readUntil("<success", "<failure").contains("<success")) {
                throw new IOException("XMPP login refused for " + username);
            }
            openStream();
            send("<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></iq>");
            readUntil("</iq>");
        }

        void chat(String username, String body) throws IOException {
            send("<message to='" + username + "@" + xmppDomain + "' type='chat'><body>"
                    + body.replace("&", "&amp;").replace("<", "&lt;") + "</body></message>");
        }

        @Override
        public void close() throws IOException {
            try {
                send("</stream:stream>");
                readUntil("</stream:stream>");
            } finally {
                socket.close();
            }
        }
    }
}
