/*
 * Stand-in for the app's backend (ExternalUserApi), which can't be had here: a small HTTP server for
 * POST /api/v1/external-users. It keeps each profile it is sent and answers it back as
 * {"http_code": 201, "data": profile}; a body that is not a JSON object with a name and a phone gets
 * {"http_code": 400}. Answers carry the code in the body, as ApiResponse reads it.
 *
 * The app names the backend's host, so it reaches this server through the JVM's proxy properties:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ExternalUsersServer {

    private final HttpServer server;
    private final List<JsonObject> profiles = new ArrayList<>();
    private final Gson gson = new Gson();

    public ExternalUsersServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ExternalUsersServer server = new ExternalUsersServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        server.start();
        System.out.println("Backend stand-in listening on 127.0.0.1:" + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The profiles kept so far, oldest first.
     */
    public synchronized List<JsonObject> getProfiles() {
        return new ArrayList<>(profiles);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        if (!"POST".equals(exchange.getRequestMethod()) || !"/api/v1/external-users".equals(exchange.getRequestURI().getPath())) {
            answer.addProperty("http_code", 404);
        } else {
            JsonObject profile = read(exchange);
            if (profile == null) {
                answer.addProperty("http_code", 400);
            } else {
                synchronized (this) {
                    profiles.add(profile);
                }
                answer.addProperty("http_code", 201);
                answer.add("data", profile);
            }
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The body as a profile, or null when it is not a JSON object with a non-empty name and phone.
     */
    private JsonObject read(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            if (body.isJsonObject() && hasText(body.getAsJsonObject(), "name") && hasText(body.getAsJsonObject(), "phone")) {
                return body.getAsJsonObject();
            }
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
        return null;
    }

    private static boolean hasText(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty();
    }
}
