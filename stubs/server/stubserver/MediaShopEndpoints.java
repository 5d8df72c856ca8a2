package stubserver;

/** Endpoints of the stub server for the VOD/DJ, shop, media-library and YouTube loaders (vod.example, shop.example, box.example). */
final class MediaShopEndpoints {
    private MediaShopEndpoints() {
    }

    static void register(StubServer server) {
    }
}
