package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Response;

/**
 * Endpoints of the stub server for the legacy PaaS code (com.altatix.cmorepaas.legacies) and the
 * IoT-gateway weather sensor. The legacy rule sync reads the same PaaS datasets as the current
 * runtime (data/paas-*.json); the rest is in data/legacy-*.json, keyed by PaaS id (maid). What
 * the app uploads is kept in the store under "legacy-uploads" ({"<endpoint>": [form, ...]}).
 */
final class LegacyEndpoints {
    private LegacyEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // PaasThread: one form POST of maid per dataset; the list held for that PaaS id, [] for an
        // unknown one.
        String[][] datasets = {
                {"connect_ifttt_all.php", "paas-ifttt"},
                {"connect_smartroom.php", "legacy-smartroom"},
                {"connect_smartroomgroup.php", "legacy-smartroomgroup"},
                {"connect_cmoreio_all_20140929.php", "paas-cmoreio"},
                {"connect_cmoredll.php", "paas-cmoredll"},
                {"connect_calcfun.php", "paas-calcfun"},
        };
        for (String[] dataset : datasets) {
            server.route("paas.example/" + dataset[0], r -> Response.json(byMaid(store, dataset[1], r.param("maid"), new JsonArray())));
        }

        // WebViewThread: the size of the PaaS's own picture, [{"w","h"}].
        server.route("paas.vendor.example/self_pic_wh.php", r -> Response.json(byMaid(store, "legacy-selfpic", r.param("maid"), new JsonArray())));

        // FarIoShow: the latest readings of a device, [{"d1".."d10"}].
        server.route("api.example/sensor_json.php", r -> {
            JsonElement devices = byMaid(store, "legacy-sensors", r.param("maid"), new JsonObject());
            JsonElement readings = devices.getAsJsonObject().get(r.param("deviceid"));
            return Response.json(readings == null ? new JsonArray() : readings);
        });

        // Uploads: AllThread's phone readings (maid, num), cmoreioWifiCommon's Wi-Fi CmoreIO
        // readings (maid, cid, json). Kept in the order they came; the reply is the count kept.
        for (String upload : new String[] {"service.example/connect_save_phone2.php", "paas-server.example/connect_save_json2.php"}) {
            server.route(upload, r -> {
                JsonObject form = new JsonObject();
                r.params.forEach(form::addProperty);
                return Response.text(String.valueOf(keep(store, upload, form)));
            });
        }

        // Yahoo weather (YahooWeatherService): the YQL query names the place as text="<place>";
        // data/iotgw-weather.json holds a channel per place. count 0 for an unknown place.
        Pattern place = Pattern.compile("text=\"([^\"]*)\"");
        server.route("query.yahooapis.com/v1/public/yql", r -> {
            Matcher m = place.matcher(r.param("q"));
            JsonElement channel = m.find() ? store.get("iotgw-weather").getAsJsonObject().get(m.group(1)) : null;
            JsonObject query = new JsonObject();
            query.addProperty("count", channel == null ? 0 : 1);
            if (channel != null) {
                JsonObject results = new JsonObject();
                results.add("channel", channel);
                query.add("results", results);
            }
            JsonObject reply = new JsonObject();
            reply.add("query", query);
            return Response.json(reply);
        });
    }

    /** The data held for PaaS id maid in data/name.json, or otherwise. */
    static JsonElement byMaid(Store store, String name, String maid, JsonElement otherwise) throws Exception {
        JsonElement all = store.get(name);
        JsonElement held = all == null ? null : all.getAsJsonObject().get(maid);
        return held == null ? otherwise : held;
    }

    /** Adds form to what endpoint got so far; returns how many it holds now. */
    private static int keep(Store store, String endpoint, JsonObject form) throws Exception {
        synchronized (store) {
            JsonElement kept = store.get("legacy-uploads");
            JsonObject uploads = kept == null ? new JsonObject() : kept.getAsJsonObject();
            if (!uploads.has(endpoint)) uploads.add(endpoint, new JsonArray());
            uploads.getAsJsonArray(endpoint).add(form);
            store.put("legacy-uploads", uploads);
            return uploads.getAsJsonArray(endpoint).size();
        }
    }
}
