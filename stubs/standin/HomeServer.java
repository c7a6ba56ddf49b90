package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's two outside servers, run on this machine (loopback, a free port):
 * the briefing server that answers the hello (POST /api/v2/baseradio/hello) and the clutter
 * database's report service (POST /api/v1/clutterdb/ping and /report). The operator's side is
 * the public fields: the latest release, an optional notice, and whether reports are taken.
 * Point the app at it with the system properties sdm.hello.url and sdm.clutterdb.url
 * (helloUrl() and clutterDbUrl()).
 */
public final class HomeServer {
    public int latestCode;
    public String latestName;
    public String latestLocation;
    public String contingencyMessage;
    public String contingencyUrl;
    public String serverMessage;
    public boolean reportsOpen = true;
    public final List<JSONObject> hellos = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();
    private final HttpServer server;

    public HomeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("/api/v2/baseradio/hello", this::hello);
        route("/api/v1/clutterdb/ping", request -> new JSONObject().put("response", reportsOpen ? "available" : "unavailable"));
        route("/api/v1/clutterdb/report", this::report);
        server.start();
    }

    private interface Endpoint {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    private void route(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            try {
                answer(exchange, endpoint.answer(read(exchange)));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
    }

    public String helloUrl() {
        return base() + "/api/v2/baseradio/hello";
    }

    public String clutterDbUrl() {
        return base() + "/api/v1/clutterdb";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private synchronized JSONObject hello(JSONObject briefing) throws JSONException {
        hellos.add(briefing);
        boolean update = briefing.optInt("sdmCode") < latestCode;
        JSONObject answer = new JSONObject().put("updateAvailable", update);
        if (update) {
            answer.put("latestVersion", latestName).put("updateLocation", latestLocation);
        }
        if (contingencyMessage != null) {
            answer.put("contingencyMessage", contingencyMessage).put("contingencyURL", contingencyUrl);
        }
        return answer.put("serverMessage", serverMessage);
    }

    private synchronized JSONObject report(JSONObject report) throws JSONException {
        boolean valid = reportsOpen && report.has("uuid") && report.has("clutterPath");
        if (valid) {
            reports.add(report);
        }
        return new JSONObject().put("response", valid ? "success" : "error");
    }

    private static JSONObject read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return body.isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void answer(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
