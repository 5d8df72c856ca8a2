/*
 * Loads the datasets for a PaaS id the way the app does, then checks both the lists left on
 * CmorePAASApplication and the copies SerializableSaver kept under each key. load sets the static
 * paasId, launches the page and polls until the rule manager exists.
 */
package com.altatix.cmorepaas.contexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.altatix.cmorepaas.cmoredlf.DlfParam;
import com.altatix.cmorepaas.cmoreifttt.IftttParam;
import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.legacies.SimpleCalculatorParam;
import com.altatix.cmorepaas.legacies.cmoredll.DLLParam;
import com.altatix.cmorepaas.utils.SerializableSaver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Host;

/**
 * The PaaS page starts LoadingActivity, which downloads the datasets of CmorePAASApplication.paasId
 * (stubs/data/paas-*.json), keeps them with SerializableSaver and answers 111, on which the page
 * starts the runtime.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CmorePAASApplication.class)
public class LoadingActivityTest {

    @Test
    public void datasetsOfThePaasIdAreDownloadedAndKept() throws Exception {
        CmorePAASApplication app = load("1001");

        assertEquals(Arrays.asList("301", "302", "303"), ids(app.iftttParamList, IftttParam.ColumnName.ifId));
        IftttParam rule = app.iftttParamList.get(1);
        assertEquals("CmoreIO-01", rule.get(IftttParam.ColumnName.ifDeviceId));
        // pValueList holds the rule's compare values; index 1 of rule 302 is 30.
        assertEquals("30", rule.pValueList.get(1));
        assertEquals("a null column is empty", "", rule.get(IftttParam.ColumnName.ifX));
        assertEquals(Arrays.asList("CmoreIO-01", "Clock", "Web", "MQTT"), ids(app.ioParamList, IOParam.ColumnName.deviceID));
        // getColumnArrayValue(1, name) reads the name of the device's second value.
        assertEquals("溫度", app.ioParamList.get(0).getColumnArrayValue(1, IOParam.ArrayColumnName.name));
        assertEquals(Arrays.asList("1", "2"), ids(app.dllParamList, DLLParam.ColumnName.dllId));
        assertEquals("5", app.dllParamList.get(0).get(DLLParam.ColumnName.threadInterval));
        assertEquals(Arrays.asList("io_11_2*9/5+32", "(io_11_1+io_11_2)/2"),
                ids(app.simpleCalculatorParamList, SimpleCalculatorParam.ColumnName.calText));
        DlfParam dlf = app.dlfParamList.get(0);
        assertEquals("example.dlf.Counter", dlf.dlfClassName);
        assertEquals("1", dlf.parameters.get("step"));
        // outputArray.get(1) names the values of one output in order, count then status, matching
        // the two slots of the DLFOutput1_1 calls the page receives.
        assertEquals(Arrays.asList("count", "status"), Arrays.asList(dlf.outputArray.get(1)));
        assertEquals(2, dlf.linkOutIndex);
        assertEquals(2, app.dlfParamList.size());

        // Each list read back from SerializableSaver under its key equals the one in memory.
        assertEquals(app.iftttParamList, new SerializableSaver(app, "ifttt_list").get(IftttParam.class));
        assertEquals(app.ioParamList, new SerializableSaver(app, "io_list").get(IOParam.class));
        assertEquals(app.dllParamList, new SerializableSaver(app, "old_dll_list").get(DLLParam.class));
        assertEquals(app.simpleCalculatorParamList,
                new SerializableSaver(app, "simple_calc_list").get(SimpleCalculatorParam.class));
    }

    @Test
    public void anUnknownPaasIdYieldsEmptyListsThatReplaceTheKeptOnes() throws Exception {
        // Keeps a list holding one rule, if_id 9, before loading, so the check below shows that
        // the unknown id's empty list replaced it.
        new SerializableSaver(RuntimeEnvironment.getApplication(), "ifttt_list").put(new ArrayList<>(Collections.singletonList(
                new IftttParam(new JSONObject().put("if_id", "9")))));

        CmorePAASApplication app = load("unknown");

        for (List<?> list : Arrays.asList(app.iftttParamList, app.ioParamList, app.dllParamList,
                app.simpleCalculatorParamList, app.dlfParamList)) {
            assertEquals(Collections.emptyList(), list);
        }
        assertEquals(Collections.emptyList(), new SerializableSaver(app, "ifttt_list").get(IftttParam.class));
    }

    /** Opens the PaaS page for paasId as the app does and waits until LoadingActivity answered it. */
    private static CmorePAASApplication load(String paasId) throws Exception {
        Host host = Host.get();
        // Set before launch, since the page's loading step downloads the datasets of this id.
        CmorePAASApplication.paasId = paasId;
        host.launch("CmorePAASWebActivity", new HashMap<>());
        CmorePAASApplication app = CmorePAASApplication.getInstance();
        // Polls up to 15 s without failing; a timeout shows up in the assertions below instead.
        for (long end = System.currentTimeMillis() + 15000; app.iftttManager == null && System.currentTimeMillis() < end; ) {
            host.run(50);
        }
        // LoadingActivity has finished when the page is the current activity again.
        assertTrue("the loading screen closed", host.activity() instanceof CmorePAASWebActivity);
        assertNotNull("result 111: the page started the runtime", app.iftttManager);
        return app;
    }

    /**
     * Reads one enum-keyed column from each parameter map, in list order; a missing column adds
     * null.
     */
    private static <T extends Enum<T>> List<String> ids(List<? extends HashMap<T, String>> params, T column) {
        List<String> ids = new ArrayList<>();
        for (HashMap<T, String> p : params) ids.add(p.get(column));
        return ids;
    }
}
