/*
 * Stand-in for the app's backend (ExternalUserApi), which can't be had here: a small HTTPS server for
 * POST /api/v1/external-users. It keeps each profile it is sent and answers it back as
 * {"http_code": 201, "data": profile}; a body that is not a JSON object with a name and a phone gets
 * {"http_code": 400}. Answers carry the code in the body, as ApiResponse reads it.
 *
 * The app names the backend's host, so it reaches this server through the JVM's proxy properties,
 * -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port>: the port answers CONNECT and tunnels to the
 * HTTPS server. Its certificate, for the backend's host, is made by the JDK's keytool at start in
 * getKeyStore(), which a client names as its trust store (password "changeit").
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ExternalUsersServer {

    private static final String HOST = "api.abgapp.example";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final ServerSocket tunnel;
    private final File keyStore;
    private final List<JsonObject> profiles = new ArrayList<>();
    private final Gson gson = new Gson();

    public ExternalUsersServer(int port) throws Exception {
        keyStore = new File(Files.createTempDirectory("backend").toFile(), "backend.p12");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=" + HOST,
                "-ext", "SAN=dns:" + HOST, "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", "changeit").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the certificate");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        tunnel = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static void main(String[] args) throws Exception {
        ExternalUsersServer server = new ExternalUsersServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        server.start();
        System.out.println("Backend stand-in listening on 127.0.0.1:" + server.getPort() + ", certificate in " + server.getKeyStore());
    }

    public void start() {
        server.start();
        Thread acceptor = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    new Thread(() -> connect(client)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        server.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * The port that answers CONNECT, for the https.proxyPort property.
     */
    public int getPort() {
        return tunnel.getLocalPort();
    }

    /**
     * The PKCS12 store with the server's certificate, for a client's javax.net.ssl.trustStore.
     */
    public File getKeyStore() {
        return keyStore;
    }

    /**
     * Answers a proxy's CONNECT request, then copies bytes both ways between the client and the
     * HTTPS server until either side closes.
     */
    private void connect(Socket client) {
        try (Socket backend = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            StringBuilder header = new StringBuilder();
            while (!header.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                header.append((char) c);
            }
            OutputStream out = client.getOutputStream();
            if (!header.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread up = new Thread(() -> copy(in, backend));
            up.start();
            copy(backend.getInputStream(), client);
            up.join();
        } catch (IOException | InterruptedException e) {
            // the client went away
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void copy(InputStream from, Socket to) {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = from.read(buffer)) >= 0; ) {
                to.getOutputStream().write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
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
