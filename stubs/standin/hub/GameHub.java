// Stand-in for the trivia game's SignalR hub (a game server, not rebuilt): speaks SignalR's JSON hub protocol over long polling on 127.0.0.1, acknowledges the client's calls, relays show chat and plays a show's events from a data file.
package standin.hub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The show file (the input of a run) is a JSON array of events, each
 * {"after": MILLISECONDS_AFTER_LOGIN, "target": "ReceiveQuestion", "arguments": [...]}; a player's
 * events start when its PlayerLogin arrives. Calls: PlayerLogin, Answer (answered with
 * AnswerAcknowledge true), life (LifeReceived true), PlayerChat (Chat with the sender's login, to
 * every player). Every call gets its completion. A poll that waits 15 s answers a ping.
 * Usage: {@code GameHub.start(port, showFile)} ... {@code close()}; {@code received()} lists the calls.
 */
public class GameHub implements AutoCloseable {

    private static final char RS = 0x1e;

    private final HttpServer server;
    private final JsonArray show;
    private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2);
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private final List<String> received = new ArrayList<>();

    private static class Connection {
        final LinkedBlockingQueue<String> outbox = new LinkedBlockingQueue<>();
        volatile boolean closed;
        JsonElement login;
    }

    private GameHub(int port, File showFile) throws IOException {
        show = JsonParser.parseString(new String(Files.readAllBytes(showFile.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static GameHub start(int port, File showFile) throws IOException {
        return new GameHub(port, showFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The hub methods the clients called, in order, as "Target [arguments]". */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void close() {
        for (Connection c : connections.values()) c.closed = true;
        timer.shutdownNow();
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String id = query == null ? null : query.replaceAll(".*(?:^|&)id=([^&]*).*", "$1");
        String method = exchange.getRequestMethod();
        try {
            if (path.endsWith("/negotiate") && method.equals("POST")) {
                String token = UUID.randomUUID().toString();
                connections.put(token, new Connection());
                // connectionId and connectionToken are the same UUID in this stub, whereas an
                // ASP.NET Core SignalR server using negotiateVersion 1 issues two different
                // values; the client sends the token back as the id query parameter, which is the
                // key into connections.
                respond(exchange, 200, "{\"connectionId\":\"" + token + "\",\"connectionToken\":\"" + token
                        + "\",\"negotiateVersion\":1,\"availableTransports\":[{\"transport\":\"LongPolling\","
                        + "\"transferFormats\":[\"Text\",\"Binary\"]}]}");
                return;
            }
            Connection connection = id == null ? null : connections.get(id);
            if (connection == null) {
                respond(exchange, 404, "");
                return;
            }
            switch (method) {
                case "GET":
                    poll(exchange, connection);
                    break;
                case "POST":
                    for (String record : read(exchange.getRequestBody()).split(String.valueOf(RS))) {
                        if (!record.trim().isEmpty()) onRecord(connection, JsonParser.parseString(record).getAsJsonObject());
                    }
                    respond(exchange, 200, "");
                    break;
                case "DELETE":
                    connection.closed = true;
                    connections.remove(id);
                    respond(exchange, 202, "");
                    break;
                default:
                    respond(exchange, 405, "");
            }
        } catch (Exception e) {
            respond(exchange, 500, String.valueOf(e));
        }
    }

    private void poll(HttpExchange exchange, Connection connection) throws IOException, InterruptedException {
        if (connection.closed) {
            respond(exchange, 204, "");
            return;
        }
        String first = connection.outbox.poll(15, TimeUnit.SECONDS);
        StringBuilder body = new StringBuilder(first == null ? record("{\"type\":6}") : first);
        for (String next; (next = connection.outbox.poll()) != null; ) body.append(next);
        respond(exchange, connection.closed ? 204 : 200, connection.closed ? "" : body.toString());
    }

    private static String record(String json) {
        return json + RS;
    }

    private void onRecord(Connection connection, JsonObject message) {
        // Any handshake record gets an empty success record, whatever protocol and version it
        // names; an ASP.NET Core SignalR server checks them and answers an unsupported protocol
        // with an error, which this stub never does.
        if (message.has("protocol")) {
            connection.outbox.add(record("{}"));
            return;
        }
        int type = message.has("type") ? message.get("type").getAsInt() : 0;
        if (type == 7) {
            connection.closed = true;
            return;
        }
        if (type != 1) return;
        String target = message.get("target").getAsString();
        JsonArray arguments = message.has("arguments") ? message.getAsJsonArray("arguments") : new JsonArray();
        synchronized (this) {
            received.add(target + " " + arguments);
        }
        switch (target) {
            case "PlayerLogin":
                connection.login = arguments.size() > 0 ? arguments.get(0) : new JsonObject();
                playShow(connection);
                break;
            case "Answer":
                connection.outbox.add(invocation("AnswerAcknowledge", "[true,\"" + (arguments.size() > 0 ? arguments.get(0) : "") + "\"]"));
                break;
            case "life":
                connection.outbox.add(invocation("LifeReceived", "[true]"));
                break;
            case "PlayerChat":
                String chat = invocation("Chat", "[" + (arguments.size() > 0 ? arguments.get(0) : "\"\"") + ","
                        + (connection.login == null ? "{}" : connection.login) + "]");
                for (Connection c : connections.values()) c.outbox.add(chat);
                break;
            default:
                break;
        }
        if (message.has("invocationId")) {
            // Every invocation that carries an id gets a completion without an error, including
            // targets that fall to the default branch; an ASP.NET Core SignalR server answers a
            // call to a hub method it does not have with a completion that carries an error.
            connection.outbox.add(record("{\"type\":3,\"invocationId\":" + message.get("invocationId") + "}"));
        }
    }

    private static String invocation(String target, String arguments) {
        return record("{\"type\":1,\"target\":\"" + target + "\",\"arguments\":" + arguments + "}");
    }

    private void playShow(Connection connection) {
        for (JsonElement element : show) {
            JsonObject event = element.getAsJsonObject();
            String message = invocation(event.get("target").getAsString(), event.get("arguments").toString());
            timer.schedule(() -> {
                if (!connection.closed) connection.outbox.add(message);
            }, event.has("after") ? event.get("after").getAsLong() : 0, TimeUnit.MILLISECONDS);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, status == 204 || bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0 && status != 204) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
