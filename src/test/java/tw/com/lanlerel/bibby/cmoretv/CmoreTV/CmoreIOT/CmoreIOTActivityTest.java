/*
 * Checks the smart-plug screen against the stub server's "defihome" record. Each test launches
 * CmoreIOTActivity, runs the host, and reads two things: the socket button's picture and the lamp
 * value stored on the server. Clicking the button must flip both together. Leaving for another
 * screen and coming back must leave both unchanged.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Smart home: the socket plug asks DEFihome (the stand-in app, stubs/apps; its lamp is on in
 * stubs/data/defihome.json) for the lamp's state, shows it, and switches the lamp.
 */
@RunWith(RobolectricTestRunner.class)
public class CmoreIOTActivityTest {

    @After
    public void tearDown() {
        // Clicks rewrite the stored lamp value, and both tests expect the lamp to start on. The
        // store is therefore reset after every test, whatever order the tests run in.
        Host.get().server.store.reset();
    }

    @Test
    public void socketShowsTheAnsweredStateAndSwitchesTheLamp() throws Exception {
        Host host = Host.get();
        host.launch("CmoreIOTActivity", Map.of());
        host.run(300);
        assertEquals("the lamp is on", R.drawable.cmore_iot_socket_open_pic, shown(host));

        // The first click turns the lamp off. The test checks the server value and the off picture
        // together, so the screen must follow the stored state.
        host.click("imageButton_iot_socket");
        host.run(300);
        assertEquals("關", lamp(host));
        assertEquals(R.drawable.cmore_iot_socket_close_pic, shown(host));

        host.click("imageButton_iot_socket");
        host.run(300);
        assertEquals("開", lamp(host));
        assertEquals(R.drawable.cmore_iot_socket_open_pic, shown(host));
    }

    @Test
    public void socketStillShowsTheLampOnWhenTheScreenComesBack() throws Exception {
        Host host = Host.get();
        host.launch("CmoreIOTActivity", Map.of());
        host.run(300);
        assertEquals("the lamp is on", R.drawable.cmore_iot_socket_open_pic, shown(host));

        // the user leaves the screen for another one and comes back
        host.launch("CmoreIOTHomeActivity", Map.of());
        // CmoreIOTHomeActivity is now on top. Finishing it brings the socket screen back, which
        // must show the same state without toggling the lamp.
        host.run(300);
        host.activity().finish();
        host.run(300);
        assertEquals("開", lamp(host));
        assertEquals(R.drawable.cmore_iot_socket_open_pic, shown(host));
    }

    private static String lamp(Host host) throws Exception {
        // The lamp state is the "電燈" field of the stored "defihome" JSON object, read as a string
        // such as "開" or "關".
        return host.server.store.get("defihome").getAsJsonObject().get("電燈").getAsString();
    }

    private static int shown(Host host) {
        // Robolectric's drawable shadow returns the resource id the drawable was built from.
        // Comparing it with the open and close picture ids tells which one the button shows.
        return shadowOf(((ImageButton) host.activity().findViewById(R.id.imageButton_iot_socket)).getDrawable()).getCreatedFromResId();
    }
}
