package stubserver;

/** Endpoints of the stub server for the PaaS runtime (platform.example). */
final class PlatformEndpoints {
    private PlatformEndpoints() {
    }

    static void register(StubServer server) {
    }
}
