package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import stubserver.StubServer.Response;

/** Endpoints of the stub server for the PaaS runtime (platform.example) and its pages (paas.example). */
final class PlatformEndpoints {
    private PlatformEndpoints() {
    }

    static void register(StubServer server) {
        Store store = server.store;

        // The PaaS datasets (cmorepaas/PAASDataSetsReceiveTask), each a form POST of maid: the list
        // data/paas-<set>.json holds for that PaaS id ({"<maid>": [...]}), [] for an unknown id.
        String[][] datasets = {
                {"connect_ifttt_all.php", "paas-ifttt"},             // IFTTT rules
                {"connect_cmoreio_all_20140929.php", "paas-cmoreio"}, // IO devices
                {"connect_cmoredll.php", "paas-cmoredll"},           // legacy DLLs
                {"connect_calcfun.php", "paas-calcfun"},             // formulas
                {"cmoredll_new.php", "paas-dlf"},                    // DLF plug-ins
        };
        for (String[] dataset : datasets) {
            server.route("platform.example/" + dataset[0],
                    request -> Response.json(LegacyEndpoints.byMaid(store, dataset[1], request.param("maid"), new JsonArray())));
        }

        // The push-message action (cmoreifttt/IftttExecuteTask): a form POST of maid and pid (the
        // push to send). Kept in the order they came under "paas-pushes"; the reply is the count.
        server.route("platform.example/push_send_ifttt.php", request -> {
            synchronized (store) {
                JsonElement kept = store.get("paas-pushes");
                JsonArray pushes = kept == null ? new JsonArray() : kept.getAsJsonArray();
                JsonObject push = new JsonObject();
                push.addProperty("maid", request.param("maid"));
                push.addProperty("pid", request.param("pid"));
                pushes.add(push);
                store.put("paas-pushes", pushes);
                return Response.text(String.valueOf(pushes.size()));
            }
        });

        // The pages of a PaaS id that has datasets, https://paas.example/<maid>/<page>, made from
        // its datasets; 404 for an unknown id or page.
        server.route("paas.example/*", request -> {
            String[] parts = request.path.split("/");
            if (parts.length != 3) return Response.status(404);
            String maid = parts[1];
            JsonArray rules = LegacyEndpoints.byMaid(store, "paas-ifttt", maid, new JsonArray()).getAsJsonArray();
            JsonArray devices = LegacyEndpoints.byMaid(store, "paas-cmoreio", maid, new JsonArray()).getAsJsonArray();
            JsonArray dlfs = LegacyEndpoints.byMaid(store, "paas-dlf", maid, new JsonArray()).getAsJsonArray();
            if (rules.size() + devices.size() + dlfs.size() == 0) return Response.status(404);
            switch (parts[2]) {
                case "index.html": return html("PaaS " + maid, index(rules, devices, dlfs));
                case "about.html": return html("關於", "<p>PaaS " + maid + ": " + rules.size() + " 條規則, "
                        + devices.size() + " 個裝置, " + dlfs.size() + " 個 DLF</p>\n<a href=\"index.html\">首頁</a>\n");
                case "offline.html": return html("離線", offline(rules));
                case "user_script_std.html": return html("user script", USER_SCRIPT);
                default: return Response.status(404);
            }
        });
    }

    /**
     * The script engine's page (cmoreifttt/javascript/CmoreIOJavascriptInterface): keeps and
     * shows the last values of each IO device and the last web event.
     */
    private static final String USER_SCRIPT = "<script>\n"
            + "var ioValues = {};\n"
            + "function onReadIOValues(id, values) {\n"
            + "  ioValues[id] = values;\n"
            + "  document.getElementById('io').textContent = JSON.stringify(ioValues);\n"
            + "}\n"
            + "window.onWebEventString = function(event) { document.getElementById('event').textContent = event; };\n"
            + "</script>\n<pre id=\"io\"></pre>\n<pre id=\"event\"></pre>\n";

    /**
     * The PaaS page (contexts/CmorePAASWebActivity): a button per rule (paas.ifttt_android), a
     * link per IO device (the page then listens to it if it is a Bluetooth board) with the OutputN
     * functions for its values, a button per DLF (paas.cmoredllrun) with the DLFOutputN_M functions
     * for its outputs, and the app functions (paas.app_fun) and sharing (paas.paas_share).
     */
    private static String index(JsonArray rules, JsonArray devices, JsonArray dlfs) {
        StringBuilder script = new StringBuilder("function show(id, v) { document.getElementById(id).textContent = v; }\n");
        StringBuilder body = new StringBuilder("<h2>規則</h2>\n");
        for (JsonElement rule : rules) {
            body.append(button("paas.ifttt_android('" + Endpoints.text(rule, "if_id") + "')", Endpoints.text(rule, "title_name")));
        }
        body.append("<h2>裝置</h2>\n");
        int columns = 1;
        for (JsonElement device : devices) {
            String id = Endpoints.text(device, "plant_id");
            body.append("<a href=\"index.html?device=").append(escape(id)).append("&amp;wirelesstype=")
                    .append(escape(Endpoints.text(device, "sel_device"))).append("\">").append(escape(id)).append("</a>\n");
            for (int n = 1; device.getAsJsonObject().has("column_array" + n); n++) columns = Math.max(columns, n);
        }
        for (int n = 1; n <= columns; n++) {
            script.append("function Output").append(n).append("(v) { show('output").append(n).append("', v); }\n");
            body.append("<p>Output").append(n).append(": <span id=\"output").append(n).append("\"></span></p>\n");
        }
        body.append("<h2>DLF</h2>\n");
        for (JsonElement dlf : dlfs) {
            String index = Endpoints.text(dlf, "dlf_index");
            body.append(button("paas.cmoredllrun(JSON.stringify([{java: " + index + ", command: 'run', para: 'page'}]))",
                    Endpoints.text(dlf, "dlf_classname")));
            JsonElement outputs = dlf.getAsJsonObject().get("outputs");
            for (JsonElement output : outputs == null ? new JsonArray() : outputs.getAsJsonArray()) {
                String name = index + "_" + Endpoints.text(output, "index");
                script.append("function DLFOutput").append(name).append("(v) { for (var i = 0; i < v.length; i++)"
                        + " if (v[i] != null) show('dlf").append(name).append("_' + i, v[i]); }\n");
                JsonArray fields = output.getAsJsonObject().getAsJsonArray("fields");
                for (int i = 0; i < fields.size(); i++) {
                    body.append("<p>").append(escape(fields.get(i).getAsString())).append(": <span id=\"dlf")
                            .append(name).append("_").append(i).append("\"></span></p>\n");
                }
            }
        }
        body.append("<h2>功能</h2>\n").append(button("paas.app_fun('1')", "返回")).append(button("paas.app_fun('2')", "前進"))
                .append(button("paas.app_fun('3')", "首頁")).append(button("paas.app_fun('6')", "關於"))
                .append(button("paas.paas_share(JSON.stringify({title: document.title, url: location.href}))", "分享"));
        return "<script>\n" + script + "</script>\n" + body;
    }

    /** The offline page (legacies/book): the rules, as text. */
    private static String offline(JsonArray rules) {
        StringBuilder body = new StringBuilder("<ul>\n");
        for (JsonElement rule : rules) body.append("<li>").append(escape(Endpoints.text(rule, "title_name"))).append("</li>\n");
        return body.append("</ul>\n").toString();
    }

    private static String button(String onclick, String label) {
        return "<button onclick=\"" + escape(onclick) + "\">" + escape(label) + "</button>\n";
    }

    private static Response html(String title, String body) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>\n<body>\n<h1>"
                + escape(title) + "</h1>\n" + body + "</body></html>\n";
        return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
