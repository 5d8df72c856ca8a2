/*
 * Drives CmorePAASWebActivity under Robolectric through the Host harness: each test either opens
 * the page for a stored PaaS id with open, which waits until the runtime's rule manager and the
 * script engine WebView exist, or builds one gateway sensor directly from gatewayParam. Assertions
 * read what the app loaded into a WebView from the HostWebView shadow's list, device values from
 * the IO manager's registered devices, and side effects from Robolectric shadows of the vibrator,
 * Bluetooth sockets and speech engine. Time moves only through host.run or await, which keeps
 * running the host until a condition holds or 15 s pass.
 */
package com.altatix.cmorepaas.contexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;

import com.altatix.cmorepaas.cmoreio.CmoreIODevice;
import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.BleIGSensor;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.TTSIGSensor;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.UsbIGSensor;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.XMLParserIGSensor;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import host.Host;
import host.HostBroker;
import host.HostWebView;
import stubserver.StubServer;

/**
 * The PaaS page as the app starts it, for the member's stored PaaS id (stubs/data/paas-*.json,
 * 1001): its rules, IO devices, gateway sensors (the MQTT one on the host's broker), DLF
 * plug-ins (the stand-ins example.dlf.Counter and Logger) and its script engine. The host's
 * WebView runs no page script: what the page gets is what the app loads into it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CmorePAASWebActivityTest {
    private Host host;
    private CmorePAASApplication app;
    private CmorePAASWebActivity page;

    @Before
    public void setUp() throws Exception {
        // Started before every test, so the MQTT gateway sensor of PaaS 1001 has its broker as
        // soon as the page opens.
        HostBroker.start();
    }

    @Test
    public void thePageOfTheStoredPaasIdShowsItsDatasets() throws Exception {
        open("1001");

        String index = "https://paas.example/1001/index.html";
        // Entry 0 of the load list is the first thing the app loaded into the page.
        assertEquals(index, loaded(page.webView).get(0));
        assertEquals(3, app.iftttParamList.size());
        String served = fetch(index);
        // The index served by the stub must carry the calls the page makes into the app and the
        // Output functions the app calls back.
        for (String call : new String[] {"paas.ifttt_android('301')", "paas.cmoredllrun(", "function Output1(", "function DLFOutput1_1("}) {
            assertTrue(call, served.contains(call));
        }
        // Calls the paas bridge's app_fun with "6" as the page script would; the activity answers
        // by loading about.html.
        host.js("paas", "app_fun", "6");
        host.run(100);   // the bridge call loads the page on the main thread
        assertEquals("https://paas.example/1001/about.html", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void anUnknownPaasIdGetsEmptyDatasetsAndNoPage() throws Exception {
        open("9999");

        assertEquals(Collections.emptyList(), app.iftttParamList);
        assertEquals(Collections.emptyList(), app.ioManager.registeredDevices);
        assertEquals("https://paas.example/9999/index.html", loaded(page.webView).get(0));
        // The page still loads the unknown id's index URL, but the stub answers it with 404.
        assertEquals(404, ((HttpURLConnection) new URL(loaded(page.webView).get(0)).openConnection()).getResponseCode());
    }

    @Test
    public void aRuleRunsItsActionFromItsButtonAndFromTheSensor() throws Exception {
        open("1001");
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

        // rule 301 vibrates for 300 ms
        host.js("paas", "ifttt_android", "301");
        // await pumps the host until the vibrator shadow records 300 ms, the duration rule 301
        // asks for.
        await("the rule's vibration", () -> vibrator.getMilliseconds() == 300);
        // Clears the recorded duration, so the dim reading below must leave it at 0.
        ShadowVibrator.reset();

        // brighter than 800 lux
        host.sensor(Sensor.TYPE_LIGHT, 500);
        // 500 lux is under rule 301's 800 lux level, so half a second passes with no vibration.
        host.run(500);
        assertEquals("not bright enough", 0, vibrator.getMilliseconds());
        host.sensor(Sensor.TYPE_LIGHT, 900);
        await("the rule's vibration", () -> vibrator.getMilliseconds() == 300);
    }

    @Test
    public void anAccelerationRuleWithoutItsAmountNeverRuns() throws Exception {
        // rule 301's vibration, on the device's acceleration, with no amount given
        StubServer server = StubServer.start();
        // The stub's rule dataset is edited in place; rule 301 is deep-copied so that changing
        // if_type and if_id leaves the original rule untouched.
        JsonObject rules = server.store.get("paas-ifttt").getAsJsonObject();
        JsonObject rule = rules.getAsJsonArray("1001").get(0).getAsJsonObject().deepCopy();
        rule.addProperty("if_type", "4");
        rule.addProperty("if_id", "302");
        rules.getAsJsonArray("1001").add(rule);
        server.store.put("paas-ifttt", rules);
        try {
            open("1001");
            // A linear acceleration reading on three axes; the copied rule names no amount, so no
            // reading should match it.
            host.sensor(Sensor.TYPE_LINEAR_ACCELERATION, 0.1f, 0.2f, 9.8f);
            host.run(1000);
            assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        } finally {
            // Restores the stub's stock datasets even when an assertion fails, so later tests see
            // the usual rules.
            server.store.reset();
        }
    }

    @Test
    public void aLinkToAnotherSiteOpensOutsideThePage() throws Exception {
        open("1001");
        String link = "http://news.example/today.html";
        // true means the page does not load the link itself; the activity hands it to another app,
        // seen in host.external() once the host has run.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(page.webView, link));
        host.run(100);
        assertTrue(host.external().stream().anyMatch(intent -> link.equals(intent.getDataString())));
    }

    @Test
    public void gatewaySensorsRunAndFeedTheScriptEngineNotThePage() throws Exception {
        open("1001");
        // the Web sensor's work begins when it is connected; the clock's values reach the engine
        assertEquals("https://www.gamer.com.tw/index2.php?ad=N", new JSONObject(device("Web").getValues()[0]).getString("URL"));
        // Matches the start of onReadIOValues("Clock", ...) calls loaded into the script engine,
        // with the value JSON escaped inside a JavaScript string.
        await("the clock's values", () -> outputs(scriptEngine(), "javascript:onReadIOValues(\"Clock\",[\"{\\\"value\\\":"));

        // the page listens only to a Bluetooth board that its link names, not to the clock
        String link = "https://paas.example/1001/index.html?device=Clock&wirelesstype=4";
        // A link on the PaaS's own host is not overridden, and the shadow WebView follows nothing
        // by itself, so the test loads it to apply its device and wirelesstype query.
        assertFalse(page.webViewClient.shouldOverrideUrlLoading(page.webView, link));
        page.webView.loadUrl(link);
        host.run(1500);
        // After 1.5 s no Output1 call has reached the page, although the clock keeps sending
        // values to the engine.
        assertFalse(outputs(page.webView, "javascript:try{Output1("));
    }

    @Test
    public void aDlfCommandFromThePageReachesTheCounterAndItsLinkedLogger() throws Exception {
        open("1001");
        File log = new File(app.getFilesDir(), "count.log");

        StringBuilder eleven = new StringBuilder("[");
        // Builds a JSON array of eleven identical run commands, with commas only between items:
        // [{...},{...},…].
        for (int i = 0; i < 11; i++) eleven.append(i == 0 ? "" : ",").append("{\"java\":1,\"command\":\"run\",\"para\":\"page\"}");
        host.js("paas", "cmoredllrun", eleven + "]");

        // With the counter's step of 1, eleven runs from zero give the count 11 on output 1.
        await("the count on the page", () -> outputs(page.webView, "javascript:try{DLFOutput1_1([\"11\"]);}"));
        // The status output reaches the page too, with the count slot null and the status run.
        assertTrue(outputs(page.webView, "javascript:try{DLFOutput1_1([null, \"run\"]);}"));
        // the logger's rule (303) runs once the count passes 10
        await("the logger's lines", () -> log.exists() && read(log).contains("count>10\n"));
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals("{\"count\":1}", lines.get(0));
        assertTrue(lines.contains("{\"count\":11}"));
    }

    @Test
    public void theMqttSensorGetsWhatIsPublishedToItsTopic() throws Exception {
        open("1001");
        CmoreIODevice mqtt = device("MQTT");
        await("the broker connected", () -> mqtt.getValues()[0].contains("Connection established"));

        // any message written to the sensor subscribes it to its topic
        host.js(scriptEngine(), "javaScriptInterface", "writeIoMessage", "MQTT", "Subscribe");
        host.run(500);
        // A separate Paho client on the same broker publishes one QoS 1, non-retained reading to
        // the sensor's topic, then disconnects.
        MqttClient thermometer = new MqttClient("tcp://broker.example:1883", MqttClient.generateClientId(), null);
        thermometer.connect();
        thermometer.publish("home/livingroom/temperature", "26.5".getBytes(StandardCharsets.UTF_8), 1, false);
        thermometer.disconnect();
        // The sensor reports the payload as the value field of a JSON object.
        await("the published value", () -> mqtt.getValues()[0].equals("{\"value\":\"26.5\"}"));
    }

    @Test
    public void theMqttSensorConnectsAgainWhenTheBrokerDropsItsConnection() throws Exception {
        open("1001");
        CmoreIODevice mqtt = device("MQTT");
        await("the broker connected", () -> mqtt.getValues()[0].contains("Connection established"));
        host.js(scriptEngine(), "javaScriptInterface", "writeIoMessage", "MQTT", "Subscribe");
        host.run(500);
        List<String> shown = new CopyOnWriteArrayList<>();
        // Records the first entry of every value set the device shows from here on; a
        // copy-on-write list lets await read it while the watcher appends.
        mqtt.currentValues.registerWatcher((watchable, values) -> shown.add(values[0]));

        // the broker drops the sensor's connection when a client logs in with the same client id
        String clientId = ((MqttAndroidClient) ReflectionHelpers.getField(mqtt, "client")).getClientId();
        MqttClient same = new MqttClient("tcp://broker.example:1883", clientId, null);
        same.connect();
        same.disconnect();
        // Waits for both the lost status and a later established status as the newest value, so
        // the test goes on only after the sensor has connected again.
        await("the connection back", () -> shown.contains("{\"value\":\"Connection lost...\"}")
                && shown.get(shown.size() - 1).contains("Connection established"));
        MqttClient thermometer = new MqttClient("tcp://broker.example:1883", MqttClient.generateClientId(), null);
        thermometer.connect();
        thermometer.publish("home/livingroom/temperature", "24.0".getBytes(StandardCharsets.UTF_8), 1, false);
        thermometer.disconnect();
        await("the published value", () -> mqtt.getValues()[0].equals("{\"value\":\"24.0\"}"));
    }

    @Test
    public void anXmlSensorWhoseDocumentIsMissingLeavesItsValueAsItWas() throws Exception {
        host = Host.get();
        JSONObject settings = new JSONObject().put("name", "XML解析").put("URL", "https://paas.example/1001/missing.xml").put("nodeName", "//item");
        XMLParserIGSensor xml = new XMLParserIGSensor(gatewayParam("XMLParserIGSensor", settings), null, host.app);
        // Starts from an empty object, so any change made after the failed fetch would show.
        xml.setValue(new JSONObject());
        // The fetch of missing.xml fails with a log under the Error tag; the extra 300 ms lets any
        // late update land before the check.
        await("the failed fetch", () -> !ShadowLog.getLogsForTag("Error").isEmpty());
        host.run(300);
        assertEquals("{}", xml.getValue().toString());
    }

    @Test
    public void theScriptEngineGetsIoValuesAndRunsItsCalls() throws Exception {
        open("1001");
        WebView engine = scriptEngine();
        assertEquals("https://paas.example/1001/user_script_std.html", loaded(engine).get(0));
        // getIOParams returns the Clock device's parameters as a JSON string naming its gateway
        // type.
        assertTrue(((String) host.js(engine, "javaScriptInterface", "getIOParams", "Clock")).contains("\"iotGatewayType\":\"ClockIGSensor\""));
        // runDLFCommand with code 1 runs the counter once, and the result shows on the page as
        // count 1.
        host.js(engine, "javaScriptInterface", "runDLFCommand", "1", "run", "script");
        await("the count on the page", () -> outputs(page.webView, "javascript:try{DLFOutput1_1([\"1\"]);}"));
        host.js(engine, "javaScriptInterface", "viewUrl", "https://paas.example/1001/offline.html");
        // viewUrl hands the address to another app through an ACTION_VIEW intent instead of
        // loading it.
        await("the page handed to the browser", () -> host.external().stream().anyMatch(intent ->
                Intent.ACTION_VIEW.equals(intent.getAction()) && "https://paas.example/1001/offline.html".equals(intent.getDataString())));
    }

    @Test
    public void theScriptEngineAnswersEmptyForADlfCodeThatIsNoNumber() throws Exception {
        open("1001");
        WebView engine = scriptEngine();
        // A DLF code such as counter is no number, so both calls answer an empty JSON object
        // instead of failing.
        assertEquals("{}", host.js(engine, "javaScriptInterface", "getDLFParams", "counter"));
        assertEquals("{}", host.js(engine, "javaScriptInterface", "getDLFStatus", "counter"));
    }

    @Test
    public void aBluetoothBoardJoinedMidFrameStillDeliversItsValues() throws Exception {
        open("1001");
        CmoreIODevice board = device("CmoreIO-01");
        BluetoothDevice found = bondedBoard();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // outStream is set once the board's socket has connected after the discovery broadcast.
        await("the board's socket", () -> ReflectionHelpers.getField(board, "outStream") != null);

        // joined in the middle of a frame ("#" missed): the frames that follow pile up to 512 bytes
        StringBuilder stream = new StringBuilder("55,26$\r\n");
        // The first frame lacks its #, then 56 full 9-byte frames follow: 8 + 56 × 9 = 512 bytes.
        for (int i = 0; i < 56; i++) stream.append("#55,26$\r\n");
        // Bytes written to the shadow socket's feeder are what the board's reader gets from its
        // input stream.
        OutputStream sends = shadowOf((BluetoothSocket) ReflectionHelpers.getField(board, "btSocket")).getInputStreamFeeder();
        sends.write(stream.toString().getBytes(StandardCharsets.UTF_8));
        host.run(500);
        sends.write("#60,27$\r\n".getBytes(StandardCharsets.UTF_8));
        // A frame sent after the pile-up is still split on its comma between # and $ into the
        // values 60 and 27.
        await("the board's next frame", () -> Arrays.equals(new String[] {"60", "27"}, board.getValues()));
    }

    @Test
    public void aBoardThatRefusesItsFirstConnectionConnectsWhenFoundAgain() throws Exception {
        open("1001");
        CmoreIODevice board = device("CmoreIO-01");
        BluetoothDevice found = bondedBoard();
        // The shadow hands back the socket it keeps in its static field; closing it makes the
        // board's connect on the first discovery fail.
        BluetoothSocket refused = found.createRfcommSocketToServiceRecord(UUID.randomUUID());
        refused.close();   // out of range: its connect fails
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        host.run(1000);

        // in range again: the next discovery gets a new socket
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        // Passes only when the board holds a socket other than the refused one and has its output
        // stream, that is, when the second connect worked.
        await("a new socket", () -> ReflectionHelpers.getField(board, "btSocket") != null
                && ReflectionHelpers.getField(board, "btSocket") != refused && ReflectionHelpers.getField(board, "outStream") != null);
        shadowOf((BluetoothSocket) ReflectionHelpers.getField(board, "btSocket")).getInputStreamFeeder()
                .write("#60,27$\r\n".getBytes(StandardCharsets.UTF_8));
        await("the board's frame", () -> Arrays.equals(new String[] {"60", "27"}, board.getValues()));
    }

    @Test
    public void speechAndUsbSensorsLetGoOfTheEngineAndThePortWhenDestroyed() throws Exception {
        host = Host.get();
        // Attaches a USB device with the given vendor and product ids before the USB sensor is
        // made.
        host.attachUsb(0x2341, 0x0043);
        TTSIGSensor speech = new TTSIGSensor(gatewayParam("TTSIGSensor", new JSONObject().put("name", "語音合成")), null, host.app);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Threads alive before the USB sensor exists, so its port reader, named Physicaloid, can
        // be picked out as a new thread; get() fails the test if none started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        UsbIGSensor serial = new UsbIGSensor(gatewayParam("UsbIGSensor", new JSONObject().put("name", "USB")), null, host.app);
        Thread port = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !before.contains(thread) && thread.getName().equals("Physicaloid")).findFirst().get();

        speech.onDestroy();
        serial.onDestroy();
        // The speech engine must be shut down and the port thread must end within 2 s.
        assertTrue(shadowOf(engine).isShutdown());
        port.join(2000);
        assertFalse("the port is still read", port.isAlive());
    }

    @Test
    public void aBleNotificationWithoutAZeroByteGivesItsWholeText() throws Exception {
        host = Host.get();
        JSONObject settings = new JSONObject(BleIGSensor.RequireJSON);
        BleIGSensor ble = new BleIGSensor(gatewayParam("BleIGSensor", settings), null, host.app);
        BluetoothGattCharacteristic notified = new BluetoothGattCharacteristic(UUID.fromString(settings.getString("uuid")),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notified.setValue("ON".getBytes(StandardCharsets.UTF_8));
        // The GATT callback is called directly, with a null gatt, as a notification carrying the
        // two bytes of ON and no trailing zero byte.
        ble.mGattCallback.onCharacteristicChanged(null, notified);
        assertEquals("ON", ble.getValue().getString("value"));
    }

    // ---- helpers ------------------------------------------------------------------------------

    /** Starts the app with a stored PaaS id, then the PaaS page, until its runtime runs. */
    private void open(String maid) throws Exception {
        // The stored PAASMAID preference is what the app takes as the PaaS id when it starts.
        Host.prefs(Collections.singletonMap("PAASMAID", maid));
        host = Host.get();
        app = CmorePAASApplication.getInstance();
        host.launch("CmorePAASWebActivity", Collections.emptyMap());
        // The page first shows LoadingActivity; the runtime is up once the rule manager exists and
        // the page is the current activity again.
        await("the runtime", () -> app.iftttManager != null && host.activity() instanceof CmorePAASWebActivity);
        page = (CmorePAASWebActivity) host.activity();
        // Waited for on its own, since it may not exist yet when the rule manager does.
        await("the script engine", () -> scriptEngine() != null);
    }

    private void await(String what, Callable<Boolean> done) throws Exception {
        // Checks the condition before each 50 ms host run, so a condition already true returns at
        // once; after 15 s the assert fails the test, naming what was awaited.
        for (long end = System.currentTimeMillis() + 15000; !done.call(); host.run(50)) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
        }
    }

    private static List<String> loaded(WebView view) {
        // The HostWebView shadow keeps every URL and javascript: string loaded into the view, in
        // load order.
        return ((HostWebView) Shadow.extract(view)).loaded;
    }

    private static boolean outputs(WebView view, String prefix) {
        // True if any loaded entry starts with prefix, so an expected call can be matched without
        // its trailing arguments.
        for (String url : loaded(view)) if (url.startsWith(prefix)) return true;
        return false;
    }

    private WebView scriptEngine() {
        // null until the runtime creates its JavaScript interface; the engine WebView is read from
        // that object's private field.
        return app.ioJavascriptInterface == null ? null : ReflectionHelpers.getField(app.ioJavascriptInterface, "internalExecutorWebView");
    }

    /** The page's Bluetooth board, paired with this device, as a discovery finds it. */
    private static BluetoothDevice bondedBoard() {
        BluetoothDevice found = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(found).setName("CmoreIO-01");
        shadowOf(found).setBondState(BluetoothDevice.BOND_BONDED);
        return found;
    }

    private CmoreIODevice device(String id) {
        // Finds a registered device by its deviceID column; an unknown id fails the test with an
        // AssertionError naming it.
        for (CmoreIODevice d : app.ioManager.registeredDevices) if (id.equals(d.param.get(IOParam.ColumnName.deviceID))) return d;
        throw new AssertionError("no device " + id);
    }

    /** A gateway sensor's settings as the stub IO data gives them. */
    private static IOParam gatewayParam(String type, JSONObject settings) throws Exception {
        // The settings travel as a JSON string under iotgw_params, next to the type under
        // iotgw_type.
        return new IOParam(new JSONObject().put("iotgw_type", type).put("iotgw_params", settings.toString()));
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole body as UTF-8; a 404 throws here instead of returning text.
        try (java.io.InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
