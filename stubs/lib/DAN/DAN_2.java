/*
 * Client for a device server over HTTP with JSON. register PUTs the profile; on a 2xx answer it
 * keeps the endpoint and starts one daemon thread. Every 500 ms that thread GETs each subscribed
 * feature and passes the data of samples[0] to its subscribers when it differs from the last
 * sample seen. push PUTs data only after registration, each call on its own thread. The
 * registration result goes to the init subscriber on "Control_channel", and failures are only
 * logged.
 */
package DAN;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for IoTtalk's device application client (DAN_2, not served), with the calls the app
 * makes, over the IoTtalk server's REST interface: register PUTs the profile to /<d_id>, push PUTs
 * {"data": [...]} to /<d_id>/<df>, and every subscribed output feature is polled at /<d_id>/<odf>
 * ({"samples": [[timestamp, data], ...]}), its newest sample handed to the subscribers once.
 * Registration results go to the subscriber given to init, on "Control_channel".
 */
public class DAN_2 {
    public enum EventTag {REGISTER_SUCCEED, REGISTER_FAILED}

    public static abstract class Subscriber {
        public abstract void odf_handler(String channel, ODFObject message);
    }

    public static class ODFObject {
        public final EventTag event;
        public final JSONArray data;

        ODFObject(EventTag event, JSONArray data) {
            this.event = event;
            this.data = data;
        }
    }

    private static String log_tag = "DAN";
    private static String endpoint;
    private static Subscriber event_subscriber;
    private static final Map<String, List<Subscriber>> subscribers = new HashMap<>();
    private static final Map<String, String> last_sample = new HashMap<>();
    private static Thread poller;

    public static String get_clean_mac_addr(String mac_addr) {
        return mac_addr == null ? "" : mac_addr.replace(":", "");
    }

    public static void set_log_tag(String tag) {
        log_tag = tag;
    }

    public static void init(Subscriber subscriber) {
        event_subscriber = subscriber;
    }

    public static void register(final String url, final String d_id, final JSONObject profile) {
        new Thread(() -> {
            EventTag result = EventTag.REGISTER_FAILED;
            try {
                if (request("PUT", url + "/" + d_id, new JSONObject().put("profile", profile)) != null) {
                    endpoint = url + "/" + d_id;
                    result = EventTag.REGISTER_SUCCEED;
                    startPolling();
                }
            } catch (Exception e) {
                Log.w(log_tag, "register: " + e);
            }
            Subscriber subscriber = event_subscriber;
            if (subscriber != null) subscriber.odf_handler("Control_channel", new ODFObject(result, null));
        }).start();
    }

    public static synchronized void subscribe(String odf, Subscriber subscriber) {
        subscribers.computeIfAbsent(odf, k -> new ArrayList<>()).add(subscriber);
    }

    public static synchronized void unsubscribe(Subscriber subscriber) {
        for (List<Subscriber> list : subscribers.values()) list.remove(subscriber);
    }

    public static void push(final String df, final JSONArray data) {
        final String target = endpoint;
        if (target == null) return;
        new Thread(() -> {
            try {
                request("PUT", target + "/" + df, new JSONObject().put("data", data));
            } catch (Exception e) {
                Log.w(log_tag, "push " + df + ": " + e);
            }
        }).start();
    }

    private static synchronized void startPolling() {
        if (poller != null) return;
        poller = new Thread(() -> {
            while (true) {
                Map<String, List<Subscriber>> now;
                synchronized (DAN_2.class) {
                    now = new HashMap<>();
                    for (Map.Entry<String, List<Subscriber>> e : subscribers.entrySet()) now.put(e.getKey(), new ArrayList<>(e.getValue()));
                }
                for (Map.Entry<String, List<Subscriber>> e : now.entrySet()) {
                    if (e.getValue().isEmpty()) continue;
                    try {
                        String body = request("GET", endpoint + "/" + e.getKey(), null);
                        JSONArray samples = body == null ? null : new JSONObject(body).optJSONArray("samples");
                        if (samples == null || samples.length() == 0) continue;
                        JSONArray newest = samples.getJSONArray(0);
                        if (newest.toString().equals(last_sample.put(e.getKey(), newest.toString()))) continue;
                        for (Subscriber s : e.getValue()) s.odf_handler(e.getKey(), new ODFObject(null, newest.getJSONArray(1)));
                    } catch (Exception ex) {
                        Log.w(log_tag, "pull " + e.getKey() + ": " + ex);
                    }
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }, "DAN_2");
        poller.setDaemon(true);
        poller.start();
    }

    /** The reply body of a 2xx answer, else null. */
    private static String request(String method, String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(5000);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        if (connection.getResponseCode() / 100 != 2) return null;
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) all.write(buffer, 0, n);
            return new String(all.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
