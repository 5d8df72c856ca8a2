package host;

import android.app.Activity;
import android.view.KeyEvent;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The runner (README: "Run the app"): starts the app in its host with the stub server, as
 *   mvn -q test -Dtest=Start [-Dstart=Activity|Service] [-Dextras=k=v,k=v] [-Dsteps=DPAD_DOWN,ENTER,click:id,wait:5]
 * After each step it prints the current activity and its shown texts, and writes a PNG of the
 * screen under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class Start {

    @Test
    public void start() throws Exception {
        Host host = Host.get();
        Map<String, String> extras = new LinkedHashMap<>();
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) extras.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        String start = System.getProperty("start", "");
        long wait = Long.getLong("wait", 3) * 1000;
        host.launch(start, extras);
        host.run(wait);
        report(host, 0, "start " + (start.isEmpty() ? host.launcher() : start));
        int n = 1;
        for (String step : System.getProperty("steps", "").split(",")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.startsWith("wait:")) {
                host.run(Long.parseLong(step.substring(5)) * 1000);
            } else if (step.startsWith("click:")) {
                if (!host.click(step.substring(6))) System.out.println("[host] no view to click: " + step);
                host.run(wait);
            } else {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + step.toUpperCase());
                host.key(code);
                host.run(wait);
            }
            report(host, n++, step);
        }
    }

    private static void report(Host host, int n, String step) throws Exception {
        Activity a = host.activity();
        System.out.println("==== step " + n + ": " + step);
        System.out.println("activity: " + (a == null ? "(none)" : a.getClass().getName()));
        host.texts().forEach((id, text) -> System.out.println("  " + id + ": " + text.replace('\n', ' ')));
        File png = host.screenshot(new File("target/start/" + String.format("%02d", n) + ".png"));
        if (png != null) System.out.println("screen: " + png.getAbsolutePath());
    }
}
