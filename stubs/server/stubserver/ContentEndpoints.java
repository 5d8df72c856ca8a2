package stubserver;

/**
 * Endpoints of the stub server for the background content sync: the channel-map feed
 * (www.channelmap.example) and a replacement for the YouTube Data API and Drive API that the
 * app calls on https://www.googleapis.com.
 */
final class ContentEndpoints {
    private ContentEndpoints() {
    }

    static void register(StubServer server) {
    }
}
