// Stand-ins for the two outside servers the app talks to, which can't be had here: small working
// servers on this machine over small data files (hotspots.json, places.json beside this folder).
// The hotspot server (port 8085, /hotspots) answers the hotspots inside a box that were inserted or
// updated on or after a day, a page at a time, and adds hotspots and comments (act=create). The
// places service (port 8086, /places) answers place suggestions for an input (autocomplete) and a
// place's position (details). Constants in the app points at these ports.
package servers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubServers {
    public static final int HOTSPOT_PORT = 8085;
    public static final int PLACES_PORT = 8086;
    public static final int PAGE_SIZE = 3;

    private final List<HttpServer> servers = new ArrayList<>();
    private final JsonArray hotspots;
    private final JsonArray places;

    private StubServers(String folder) throws IOException {
        hotspots = read(folder + "/hotspots.json");
        places = read(folder + "/places.json");
    }

    /** Starts both servers on this machine with the data files of the folder. */
    public static StubServers start(String folder) throws IOException {
        final StubServers stubServers = new StubServers(folder);
        stubServers.serve(HOTSPOT_PORT, "/hotspots", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stubServers.hotspots(exchange);
            }
        });
        stubServers.serve(PLACES_PORT, "/places", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stubServers.places(exchange);
            }
        });
        return stubServers;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : "stubs/servers");
        System.out.println("hotspot server on " + HOTSPOT_PORT + ", places service on " + PLACES_PORT);
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private void serve(int port, String path, HttpHandler handler) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(path, handler);
        server.start();
        servers.add(server);
    }

    private static JsonArray read(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private synchronized void hotspots(HttpExchange exchange) throws IOException {
        final Map<String, String> query = query(exchange);
        if ("create".equals(query.get("act"))) {
            create(query);
            final JsonObject answer = new JsonObject();
            answer.addProperty("status", "success");
            respond(exchange, 200, answer);
            return;
        }
        final double lat1 = Double.parseDouble(query.get("lat1"));
        final double lng1 = Double.parseDouble(query.get("lng1"));
        final double lat2 = Double.parseDouble(query.get("lat2"));
        final double lng2 = Double.parseDouble(query.get("lng2"));
        final String since = query.get("inserted");
        final int page = Integer.parseInt(query.get("page"));
        final JsonArray found = new JsonArray();
        for (JsonElement element : hotspots) {
            final JsonObject hotspot = element.getAsJsonObject();
            final double lat = hotspot.get("lat").getAsDouble();
            final double lng = hotspot.get("lng").getAsDouble();
            if (lat >= lat1 && lat <= lat2 && lng >= lng1 && lng <= lng2
                    && (hotspot.get("inserted").getAsString().compareTo(since) >= 0
                    || hotspot.get("updated").getAsString().compareTo(since) >= 0)) {
                found.add(hotspot);
            }
        }
        final JsonArray answer = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            answer.add(found.get(i));
        }
        respond(exchange, 200, answer);
    }

    /** A comment to the hotspot with this title and position, else a new hotspot. */
    private void create(Map<String, String> query) {
        final String today = new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(new Date());
        final double lat = Double.parseDouble(query.get("lat"));
        final double lng = Double.parseDouble(query.get("lng"));
        final String comment = query.get("comment");
        for (JsonElement element : hotspots) {
            final JsonObject hotspot = element.getAsJsonObject();
            if (hotspot.get("title").getAsString().equals(query.get("title"))
                    && Math.abs(hotspot.get("lat").getAsDouble() - lat) < 1e-6
                    && Math.abs(hotspot.get("lng").getAsDouble() - lng) < 1e-6) {
                hotspot.getAsJsonArray("comment").add(comment);
                hotspot.addProperty("updated", today);
                return;
            }
        }
        final JsonObject hotspot = new JsonObject();
        hotspot.addProperty("id", String.valueOf(hotspots.size() + 1000));
        hotspot.addProperty("cluster", "0");
        hotspot.addProperty("st", "1");
        hotspot.addProperty("lat", query.get("lat"));
        hotspot.addProperty("lng", query.get("lng"));
        hotspot.addProperty("country", "");
        hotspot.addProperty("state", "");
        hotspot.addProperty("city", "");
        hotspot.addProperty("address", query.containsKey("address") ? query.get("address") : "");
        hotspot.addProperty("street", "");
        hotspot.addProperty("kind", "0");
        hotspot.addProperty("title", query.get("title"));
        final JsonArray comments = new JsonArray();
        if (comment != null && !comment.isEmpty()) {
            comments.add(comment);
        }
        hotspot.add("comment", comments);
        hotspot.addProperty("inserted", today);
        hotspot.addProperty("updated", today);
        hotspots.add(hotspot);
    }

    private void places(HttpExchange exchange) throws IOException {
        final Map<String, String> query = query(exchange);
        if (exchange.getRequestURI().getPath().endsWith("/autocomplete")) {
            final String input = query.containsKey("input") ? query.get("input").toLowerCase(Locale.ROOT) : "";
            final JsonArray found = new JsonArray();
            for (JsonElement element : places) {
                final JsonObject place = element.getAsJsonObject();
                if (place.get("description").getAsString().toLowerCase(Locale.ROOT).contains(input)) {
                    final JsonObject suggestion = new JsonObject();
                    suggestion.add("description", place.get("description"));
                    suggestion.add("reference", place.get("reference"));
                    found.add(suggestion);
                }
            }
            final JsonObject answer = new JsonObject();
            answer.add("places", found);
            respond(exchange, 200, answer);
            return;
        }
        for (JsonElement element : places) {
            final JsonObject place = element.getAsJsonObject();
            if (place.get("reference").getAsString().equals(query.get("reference"))) {
                final JsonObject answer = new JsonObject();
                answer.add("lat", place.get("lat"));
                answer.add("lng", place.get("lng"));
                respond(exchange, 200, answer);
                return;
            }
        }
        respond(exchange, 404, new JsonObject());
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        final Map<String, String> query = new HashMap<>();
        final String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                final int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void respond(HttpExchange exchange, int status, JsonElement body) throws IOException {
        final byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
