package stubserver;

/** Endpoints of the stub server for the launcher, live TV, member/start, KTV, game, IoT and layout loaders (www.channelmap.example, ktv.example, api.ottservice.example, paas.example). */
final class AppEndpoints {
    private AppEndpoints() {
    }

    static void register(StubServer server) {
    }
}
