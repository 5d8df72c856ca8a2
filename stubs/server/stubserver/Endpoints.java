package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Response;

/** The endpoints of the stub server, one group per part of the app. */
final class Endpoints {
    private Endpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;
        AppEndpoints.register(server);
        MediaShopEndpoints.register(server);
        PlatformEndpoints.register(server);
        ContentEndpoints.register(server);
        LegacyEndpoints.register(server);

        // APK self-update (helper/UpdateApkHelper, CmoreTV/download/UpdateAPKProcess): the version
        // record of the type asked for; data/update-version.json holds one per type. The APK itself
        // is served from data/files/update.example/apk/.
        StubServer.Endpoint version = request -> {
            JsonElement versions = store.get("update-version");
            JsonElement record = versions == null ? null : versions.getAsJsonObject().get(request.param("type"));
            return record == null ? Response.status(404) : Response.json(record);
        };
        server.route("updates.example/tv/update/client/version.php", version);
        server.route("www.vendor.example/tv/update/client/version.php", version);
        server.route("updates.tvapp.example/update/version.php", version);

        // Connectivity check (helper/CheckNetworkStateHelper): 204 with no body means online.
        server.route("clients3.google.com/generate_204", request -> new Response(204, "text/plain", new byte[0]));

        // Civil-IoT alarm (civiliot/AlarmService): the current alarm state, as
        // [{"result":"0","alert":"on"|"off"}]; data/civiliot.json holds {"alert": "on"|"off"}.
        server.route("www.alert-map.example/civiliot.php", request -> {
            JsonArray reply = new JsonArray();
            JsonElement state = store.get("civiliot");
            if (state != null && "1".equals(request.param("show"))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("result", "0");
                entry.addProperty("alert", state.getAsJsonObject().get("alert").getAsString());
                reply.add(entry);
            }
            return Response.json(reply);
        });
    }

    /** A one-element array, the shape most of the app's endpoints answer in. */
    static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    /** The string at key, "" when the object, the key or its value is missing or null. */
    static String text(JsonElement object, String key) {
        JsonElement value = object == null ? null : object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
