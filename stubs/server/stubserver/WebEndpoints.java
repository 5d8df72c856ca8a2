package stubserver;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer.Response;

/**
 * Endpoints of the stub server for the web screens (CmoreTV/CmoreWeb): pages they load by a fixed
 * URL whose name does not tell that it is HTML, answered as HTML from data/files/host/path.
 */
final class WebEndpoints {
    private WebEndpoints() {
    }

    static void register(StubServer server) {
        // Settings opens the privacy notice in CmoreWebView
        page(server, "www.tvapp.example/privacy/CopyrightNprivacy.php");
    }

    private static void page(StubServer server, String hostAndPath) {
        File file = new File(server.root, "data/files/" + hostAndPath);
        server.route(hostAndPath, request -> new Response(200, "text/html; charset=utf-8", Files.readAllBytes(file.toPath())));
    }
}
