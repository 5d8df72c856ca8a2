/*
 * Sends push messages through host.push as a data map of topic, msg and url, then checks the
 * screen the app opens. The tests show a message for topic self_1001 opening OpenFCMDialogActivity
 * and one for all_users opening nothing. The dialog shows the message text, and its OK button
 * hands out a VIEW intent for the url when there is one and closes the dialog. host.external()
 * records intents sent outside the app, so each test compares its last entry, or its size before
 * and after OK.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreFCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

/**
 * A push notice reaches the app as Google Play services delivers it (the c2dm broadcast to
 * Firebase's receiver in the manifest, which hands it to MyFirebaseMessagingService); a notice of
 * this device's own topic opens the dialog, whose OK opens the notice's link.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * The link carried by each notice; OK is expected to open exactly this string.
     */
    private static final String URL = "https://paas.example/plus/webrtc_view.php?room=1001";

    @Test
    public void selfTopicNoticeOpensTheDialogAndOkOpensItsLink() throws Exception {
        Host host = Host.get();

        deliver(host, "all_users");
        // all_users is not this device's own topic, so nothing is on screen afterwards.
        assertNull("another topic opens nothing", host.activity());

        deliver(host, "self_1001");
        assertTrue(host.activity() instanceof OpenFCMDialogActivity);
        assertTrue("started from a service: a new task", (host.activity().getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The dialog pads the message with two line breaks on each side.
        assertEquals("\n\n門口有人按電鈴\n\n", host.texts().get("textView_webrtcdia_context"));

        assertTrue(host.click("button_webrtcdia_ok"));
        host.run(200);
        Intent view = host.external().get(host.external().size() - 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());
        assertNull("the dialog closed", host.activity());
    }

    @Test
    public void aNoticeWithoutALinkClosesOnOk() throws Exception {
        Host host = Host.get();
        host.push(Map.of("topic", "self_1001", "msg", "包裹已送達"));
        host.run(1500);
        assertTrue(host.activity() instanceof OpenFCMDialogActivity);
        assertEquals("\n\n包裹已送達\n\n", host.texts().get("textView_webrtcdia_context"));

        // Counts the intents sent so far, so the test can check that OK sends nothing further.
        int handedOut = host.external().size();
        assertTrue(host.click("button_webrtcdia_ok"));
        host.run(200);
        assertEquals("nothing to open", handedOut, host.external().size());
        assertNull("the dialog closed", host.activity());
    }

    @Test
    public void aNoticeWithALinkButNoTextStillOpensItsLinkOnOk() throws Exception {
        Host host = Host.get();
        // The map has no msg key, and OK still opens the url.
        host.push(Map.of("topic", "self_1001", "url", URL));
        host.run(1500);
        assertTrue(host.click("button_webrtcdia_ok"));
        host.run(200);
        assertEquals(URL, host.external().get(host.external().size() - 1).getDataString());
    }

    /**
     * Sends a full notice with text and link to the given topic and waits 1.5 s for any screen to
     * open.
     */
    private static void deliver(Host host, String topic) throws Exception {
        host.push(Map.of("topic", topic, "msg", "門口有人按電鈴", "url", URL));
        host.run(1500);
    }
}
