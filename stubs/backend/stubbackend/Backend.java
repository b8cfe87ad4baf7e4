/*
 * The stand-in backend: a small HTTP server (the JDK's com.sun.net.httpserver) on 127.0.0.1 that
 * answers the app's /ws/mobile/v5/... calls and the Remote Config stand-in, with its state kept in
 * memory and seeded from stubs/backend-data.json. Tests and the start runner call start(), which
 * also sets the system property "peltelio.server" that AppConfig reads; reset() reloads the seed.
 */
package stubbackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    /** One call the app made: the path and its query and form parameters. */
    public record Call(String path, Map<String, String> params) {
    }

    /** A text the backend would send by SMS, and the code (OTP, OTC or password) it carries. */
    public record Sms(String mobile, String text, String code) {
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static HttpServer server;
    private static String origin;
    private static final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    /** All mutable state; every request and admin call locks on it. */
    static final State state = new State();

    /** Starts the server once per JVM and returns its origin, e.g. "http://127.0.0.1:40123". */
    public static synchronized String start() {
        if (server == null) {
            reset();
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                s.createContext("/", Backend::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-backend");
                    t.setDaemon(true);
                    return t;
                }));
                // The dispatcher thread takes its daemon flag from the thread that starts it.
                Thread starter = new Thread(s::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
                origin = "http://127.0.0.1:" + s.getAddress().getPort();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("stand-in backend did not start", e);
            }
        }
        System.setProperty("peltelio.server", origin);
        return origin;
    }

    /** Reloads all in-memory state from the data file and forgets the recorded calls. */
    public static synchronized void reset() {
        String file = System.getProperty("user.dir") + "/stubs/backend-data.json";
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            synchronized (state) {
                state.load(seed);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        calls.clear();
    }

    /** Sets a user's main wallet balance, e.g. setBalance("9876543210", "20.00"). */
    public static void setBalance(String userId, String amount) {
        synchronized (state) {
            state.user(userId).addProperty("balance", State.money(new java.math.BigDecimal(amount)));
        }
    }

    /** A user's main wallet balance as the server holds it. */
    public static String balance(String userId) {
        synchronized (state) {
            return state.user(userId).get("balance").getAsString();
        }
    }

    /** A user's DMR wallet balance as the server holds it. */
    public static String dmrBalance(String userId) {
        synchronized (state) {
            return state.user(userId).get("dmrbalance").getAsString();
        }
    }

    /** Every SMS the backend would have sent since start or the last reset, oldest first. */
    public static List<Sms> sms() {
        synchronized (state) {
            return new ArrayList<>(state.sms);
        }
    }

    /** The newest call whose path ends with that text, or null when there was none. */
    public static Call lastCall(String path) {
        Call found = null;
        for (Call c : requests()) {
            if (c.path().endsWith(path)) found = c;
        }
        return found;
    }

    /** Every call received since start or the last reset, in order. */
    public static List<Call> requests() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            calls.add(new Call(path, Collections.unmodifiableMap(params)));
            if (path.endsWith(".png")) {
                String color;
                synchronized (state) {
                    color = state.imageColor(path);
                }
                send(ex, 200, "image/png", Png.solid(color));
                return;
            }
            Object reply;
            synchronized (state) {
                reply = Endpoints.answer(state, path, params);
                if (reply == null) {
                    reply = AccountEndpoints.answer(state, path, params);
                }
                if (reply == null) {
                    reply = SettlementEndpoints.answer(state, path, params);
                }
                if (reply == null) {
                    reply = RechargeEndpoints.answer(state, path, params);
                }
                if (reply == null) {
                    reply = BillEndpoints.answer(state, path, params);
                }
                if (reply == null) {
                    reply = ReportEndpoints.answer(state, path, params);
                }
                if (reply == null) {
                    reply = MoneyEndpoints.answer(state, path, params);
                }
                if (reply == null) {
                    reply = RblEndpoints.answer(state, path, params);
                }
                if (reply == null) {
                    reply = SpEndpoints.answer(state, path, params);
                }
                if (reply == null) {
                    reply = ClareEndpoints.answer(state, path, params);
                }
                if (reply == null) {
                    reply = EkoEndpoints.answer(state, path, params);
                }
                if (reply == null) {
                    reply = IpayEndpoints.answer(state, path, params);
                }
            }
            if (reply == null) {
                System.err.println("stand-in backend: no endpoint for " + path);
                send(ex, 404, "application/json; charset=utf-8",
                        "{\"statuscode\":\"FAILED\",\"status\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = reply instanceof String ? (String) reply : GSON.toJson((JsonElement) reply);
            // A page (e.g. /about-us) is HTML; every other reply is JSON.
            send(ex, 200, body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                    body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
