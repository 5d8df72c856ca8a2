package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stub server: stands in for every server the app calls, which can't be reached from here.
 * It listens on a free port of 127.0.0.1 as an HTTP proxy; start() points the JVM's proxy
 * settings at it, so the app's own URLs stay as written. http:// requests come as proxy
 * requests, https:// ones by CONNECT, answered with TLS from stubs/stub.p12, whose certificate
 * names the https hosts the app calls (the runner and tests trust stubs/trust.p12).
 * Requests are dispatched on host and path to the endpoints that {@link Endpoints} registers;
 * they answer from the data files under stubs/data through {@link Store}. Anything else is
 * served from stubs/data/files/host/path when that file exists, else answered 404.
 */
public final class StubServer {

    /** One endpoint: does what its caller implies and answers it. */
    public interface Endpoint {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public String method, host, path, query = "";
        public final Map<String, String> headers = new HashMap<>();
        /** Query and form parameters together (form values win). */
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public static final class Response {
        public final int status;
        public final String type;
        public final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8",
                    String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response status(int status) {
            return new Response(status, "text/plain", ("" + status).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static StubServer instance;

    public final File root;
    public final Store store;
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final SSLContext tls;
    private ServerSocket serverSocket;
    private volatile boolean running;

    private StubServer(File root) throws Exception {
        this.root = root;
        this.store = new Store(new File(root, "data"));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(root, "stub.p12"))) {
            keyStore.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "stubpass".toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        Endpoints.register(this);
    }

    /** Starts the server once per JVM (later calls return it) and points the proxy settings at it. */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            File root = new File(System.getProperty("stubs.dir", "stubs")).getAbsoluteFile();
            instance = new StubServer(root);
            instance.listen();
        }
        instance.useProxy();
        return instance;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Points the JVM's proxy settings at this server (http and https). */
    public void useProxy() {
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "localhost");
    }

    /** Takes the proxy settings away again: the app then reaches no server. */
    public static void unsetProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
    }

    /**
     * Registers an endpoint for host + path (path without query, e.g. "/civiliot.php"); host + "/*"
     * answers the host's other paths.
     */
    public void route(String hostAndPath, Endpoint endpoint) {
        routes.put(hostAndPath, endpoint);
    }

    private void listen() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        running = true;
        Thread accept = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread worker = new Thread(() -> serve(socket), "stub-server-conn");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    if (running) e.printStackTrace();
                }
            }
        }, "stub-server");
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            if (requestLine.startsWith("CONNECT ")) {
                String target = requestLine.split(" ")[1];
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) { /* proxy headers */ }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                // Unlike a real CONNECT proxy, nothing is forwarded to the target host. TLS ends
                // here with the stub certificate, the host part of the CONNECT target names the
                // requested host, and one request is answered before the tunnel is closed.
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, target.split(":")[0], s.getPort(), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                InputStream sin = new BufferedInputStream(ssl.getInputStream());
                String inner = readLine(sin);
                if (inner != null && !inner.isEmpty()) {
                    handle(inner, sin, ssl.getOutputStream(), "https", target.split(":")[0]);
                }
                ssl.close();
            } else {
                handle(requestLine, in, out, "http", null);
            }
        } catch (Exception e) {
            if (running) System.err.println("stub server: " + e);
        }
    }

    private void handle(String requestLine, InputStream in, OutputStream out, String scheme, String tunnelHost)
            throws IOException {
        Request request = new Request();
        String[] parts = requestLine.split(" ");
        request.method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        URI uri = URI.create(target.replace(" ", "%20").replace("|", "%7C").replace("\"", "%22"));
        String host = uri.getHost() != null ? uri.getHost() : tunnelHost;
        if (host == null) host = request.headers.getOrDefault("host", "").split(":")[0];
        request.host = host.toLowerCase(Locale.ROOT);
        request.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            request.query = uri.getRawQuery();
            parseParams(request.query, request.params);
        }
        request.body = readBody(in, request.headers);
        String contentType = request.headers.getOrDefault("content-type", "");
        if (request.body.length > 0 && (contentType.isEmpty() || contentType.contains("form-urlencoded"))) {
            parseParams(request.bodyText(), request.params);
        }

        Response response;
        try {
            response = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        log(scheme + "://" + request.host + request.path + (request.query.isEmpty() ? "" : "?" + request.query)
                + " " + request.method + " " + request.params + " -> " + response.status);
        // Unlike a standard HTTP server, every status other than 200 gets the reason phrase
        // "Status". Connection: close means no keep-alive, so each connection carries one request.
        String head = "HTTP/1.1 " + response.status + " " + (response.status == 200 ? "OK" : "Status") + "\r\n"
                + "Content-Type: " + response.type + "\r\n"
                + "Content-Length: " + response.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (!"HEAD".equals(request.method)) out.write(response.body);
        out.flush();
    }

    private Response dispatch(Request request) throws Exception {
        Endpoint endpoint = routes.get(request.host + request.path);
        if (endpoint == null) endpoint = routes.get(request.host + "/*");
        if (endpoint != null) return endpoint.handle(request);
        // The path is URL-decoded before the file lookup. The canonical-path check on the next
        // line keeps a decoded "../" from reaching files outside data/files.
        File file = new File(root, "data/files/" + request.host + URLDecoder.decode(request.path, "UTF-8"));
        if (file.isFile() && file.getCanonicalPath().startsWith(new File(root, "data/files").getCanonicalPath())) {
            return new Response(200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        }
        return Response.status(404);
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        // .php: pages the app loads by a URL that does not say HTML (the settings' privacy notice)
        if (name.endsWith(".html") || name.endsWith(".php")) return "text/html; charset=utf-8";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void parseParams(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(key, value);
            } catch (IllegalArgumentException | IOException e) {
                into.put(pair, "");
            }
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                    size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) { /* trailers */ }
        } else if (headers.containsKey("content-length")) {
            body.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        if (c == -1 && line.size() == 0) return null;
        return line.toString(StandardCharsets.UTF_8);
    }

    private static void log(String line) {
        if (Boolean.getBoolean("stubs.log")) System.out.println("[stub] " + line);
    }
}
