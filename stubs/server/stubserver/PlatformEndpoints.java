package stubserver;

import com.google.gson.JsonArray;

import stubserver.StubServer.Response;

/** Endpoints of the stub server for the PaaS runtime (platform.example). */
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
    }
}
