package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowVibrator;

/**
 * The runner (README: "Run the app"): starts the app in its host with the stub server, as
 *   mvn -q test -Dtest=Start [-Dstart=Activity|Service] [-Dextras=k=v,k=v] [-Dprefs=k=v,k=v]
 *       [-Dusb=vendorId:productId] [-Dpush=k=v,k=v] [-Dsteps=DPAD_DOWN,ENTER,click:id,wait:5,...]
 * The saved preferences are in place before the Application starts (hence the lazy application).
 * After each step it prints the current activity and its shown texts, the shown dialog's texts and
 * the toasts shown since the last step, what the shown WebView (page:) and one off the screen, the
 * script engine's (engine:), loaded and the device's vibration,
 * and writes a PNG of the screen under target/start/. The MQTT broker runs on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
@LazyApplication(LazyLoad.ON)
public class Start {

    @Test
    public void start() throws Exception {
        Host.prefs(pairs(System.getProperty("prefs", ""), ","));
        HostBroker.start();
        Host host = Host.get();
        String usb = System.getProperty("usb", "");
        if (!usb.isEmpty()) host.attachUsb(Integer.parseInt(usb.split(":")[0], 16), Integer.parseInt(usb.split(":")[1], 16));
        String start = System.getProperty("start", "");
        String push = System.getProperty("push", "");
        long wait = Long.getLong("wait", 3) * 1000;
        // a push reaches the app without a screen started
        if (!start.isEmpty() || push.isEmpty()) host.launch(start, pairs(System.getProperty("extras", ""), ","));
        if (!push.isEmpty()) host.push(pairs(push, ","));
        host.run(wait);
        report(host, 0, start.isEmpty() ? (push.isEmpty() ? "start " + host.launcher() : "push") : "start " + start);
        int n = 1;
        for (String step : steps(System.getProperty("steps", ""))) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String argument = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("wait:")) {
                host.run(Long.parseLong(argument) * 1000);
            } else {
                if (step.startsWith("click:")) {
                    if (!host.click(argument)) System.out.println("[host] no view to click: " + step);
                } else if (step.startsWith("sensor:")) {
                    String[] values = argument.substring(argument.indexOf('=') + 1).split(";");
                    float[] read = new float[values.length];
                    for (int i = 0; i < read.length; i++) read[i] = Float.parseFloat(values[i]);
                    host.sensor(Sensor.class.getField("TYPE_" + argument.substring(0, argument.indexOf('=')).toUpperCase()).getInt(null), read);
                } else if (step.startsWith("location:")) {
                    host.location(Double.parseDouble(argument.split(",")[0]), Double.parseDouble(argument.split(",")[1]));
                } else if (step.startsWith("js:")) {
                    System.out.println("[host] " + step + " returned " + js(host, argument));
                } else if (step.startsWith("serial:")) {
                    host.serial(argument);
                } else if (step.startsWith("push:")) {
                    host.push(pairs(argument, ";"));
                } else {
                    host.key(KeyEvent.keyCodeFromString("KEYCODE_" + step.toUpperCase()));
                }
                host.run(wait);
            }
            report(host, n++, step);
        }
    }

    /** The steps, split at commas, but a location's "lat,lon" and a js call's arguments kept whole. */
    private static List<String> steps(String text) {
        List<String> steps = new ArrayList<>();
        for (String piece : text.split(",")) {
            String last = steps.isEmpty() ? "" : steps.get(steps.size() - 1);
            if (last.startsWith("location:") && !last.contains(",") || last.startsWith("js:") && !last.trim().endsWith(")")) {
                steps.set(steps.size() - 1, last + "," + piece);
            } else {
                steps.add(piece);
            }
        }
        return steps;
    }

    private static Map<String, String> pairs(String text, String separator) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String pair : text.split(separator)) {
            if (pair.contains("=")) pairs.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        return pairs;
    }

    /** object.method(arguments), the arguments as in JavaScript: strings in quotes, numbers, booleans. */
    private static Object js(Host host, String call) throws Exception {
        String target = call.substring(0, call.indexOf('('));
        JsonArray arguments = JsonParser.parseString("[" + call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')) + "]").getAsJsonArray();
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            JsonElement argument = arguments.get(i);
            if (!argument.isJsonPrimitive()) values[i] = argument.toString();
            else if (argument.getAsJsonPrimitive().isNumber()) values[i] = argument.getAsNumber();
            else if (argument.getAsJsonPrimitive().isBoolean()) values[i] = argument.getAsBoolean();
            else values[i] = argument.getAsString();
        }
        return host.js(target.substring(0, target.indexOf('.')), target.substring(target.indexOf('.') + 1), values);
    }

    /** An address with the status that the stub server answers (Robolectric's WebView fetches none), or a script. */
    private static String status(String page) throws Exception {
        return page.startsWith("http") ? page + " (" + ((HttpURLConnection) new URL(page).openConnection()).getResponseCode() + ")" : page;
    }

    private static void report(Host host, int n, String step) throws Exception {
        Activity a = host.activity();
        System.out.println("==== step " + n + ": " + step);
        System.out.println("activity: " + (a == null ? "(none)" : a.getClass().getName()));
        host.texts().forEach((id, text) -> System.out.println("  " + id + ": " + text.replace('\n', ' ')));
        if (host.dialog() != null) {
            System.out.println("dialog:");
            host.dialogTexts().forEach((id, text) -> System.out.println("  " + id + ": " + text.replace('\n', ' ')));
        }
        for (String toast : host.toasts()) System.out.println("toast: " + toast.replace('\n', ' '));
        for (String page : host.pages()) System.out.println("page: " + status(page));
        for (String page : host.offscreenPages()) System.out.println("engine: " + status(page));
        ShadowVibrator vibrator = shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE));
        if (vibrator.getMilliseconds() > 0) System.out.println("vibrated: " + vibrator.getMilliseconds() + " ms");
        ShadowVibrator.reset();
        File png = host.screenshot(new File("target/start/" + String.format("%02d", n) + ".png"));
        if (png != null) System.out.println("screen: " + png.getAbsolutePath());
    }
}
