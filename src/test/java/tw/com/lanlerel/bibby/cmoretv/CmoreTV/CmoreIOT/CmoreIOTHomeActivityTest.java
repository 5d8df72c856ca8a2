/*
 * Drives the smart-home tile screen on a landscape TV configuration, using keys, dialogs and
 * intents captured by the host. One test logs in through shared preferences, walks the tiles with
 * the D-pad and opens the contacts dialog. Picking a contact must send out a VIEW intent whose URL
 * carries the stored id and the contact's id. A second test makes the server fail the contacts
 * request and expects a toast. A third test checks that the WebRTC page's WebChromeClient grants
 * camera and microphone only to the origin it loaded.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.R;

/** Smart home: the tiles; the contacts of the logged-in account, a contact's call page goes to the system. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class CmoreIOTHomeActivityTest {

    @Test
    public void contactsOfTheLoggedInAccountOpenTheirCallPage() throws Exception {
        Host host = Host.get();
        // The account and the id are stored under keys taken from string resources. The dialog
        // title shows the account ("demo01 您的聯絡人"), and the outgoing URL carries the id as
        // paas_id=M0001.
        host.app.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).edit()
                .putString(host.app.getString(R.string.PAASACCOUNT), "demo01")
                .putString(host.app.getString(R.string.PAASMAID), "M0001").apply();
        host.launch("CmoreIOTHomeActivity", Map.of());
        host.run(500);
        // The order of the tile labels matters here, because the key presses below count positions
        // in it.
        assertEquals(List.of("智慧插座", "即時直播", "MQTT", "YouTube Web Player", "視訊通話聯絡人"), new ArrayList<>(host.texts().values()));

        // Four right presses then center select the fifth tile, the contacts tile, assuming focus
        // starts on the first tile.
        for (int i = 0; i < 4; i++) host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Polls for up to 10 seconds of wall time, running the host 100 at a time, until a dialog
        // appears. If none appears, dialog is null and the next line fails.
        for (long end = System.currentTimeMillis() + 10000; ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end; ) host.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), shown);
        assertEquals(List.of("demo01 您的聯絡人", "客廳攝影機", "奶奶"), shown);

        RecyclerView contacts = find(dialog.getWindow().getDecorView());
        // Child 0 is "客廳攝影機" and child 1 is "奶奶". The URL's to_id=grandma01 therefore belongs to
        // the second contact.
        contacts.getChildAt(1).performClick();
        host.run(200);
        // host.external() lists the intents sent out of the app; the last one is the call page.
        Intent call = host.external().get(host.external().size() - 1);
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("https://paas.example/plus/webrtc_publish.php?paas_id=M0001&to_id=grandma01", call.getDataString());
    }

    @Test
    public void contactsThatFailToLoadAreTold() throws Exception {
        Host host = Host.get();
        // An "app-fault" entry makes the server answer 500 for the contacts path. The finally
        // block removes it even when an assertion fails.
        host.server.store.put("app-fault", JsonParser.parseString("{\"path\":\"/tvapp/webrtc_book.php\",\"status\":500}"));
        try {
            host.launch("CmoreIOTHomeActivity", Map.of());
            host.run(500);
            for (int i = 0; i < 4; i++) host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
            host.key(KeyEvent.KEYCODE_DPAD_CENTER);
            List<String> told = new ArrayList<>();
            // The first poll that finds any toast ends the loop, so exactly one message is
            // expected.
            for (long end = System.currentTimeMillis() + 10000; told.isEmpty() && System.currentTimeMillis() < end; host.run(100)) told.addAll(host.toasts());
            assertEquals(List.of("載入視訊通話聯絡人失敗"), told);
        } finally {
            host.server.store.reset();
        }
    }

    /**
     * Pre-order walk of the views that collects every non-empty TextView text. Parents come before
     * children, which gives the title first and then the contacts.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /**
     * Returns the first RecyclerView found depth-first, or null if there is none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theCallPageGivesTheCameraOnlyToItsOwnSite() throws Exception {
        Host host = Host.get();
        // The app context is not an activity, so Android needs FLAG_ACTIVITY_NEW_TASK to start an
        // activity from it.
        host.app.startActivity(CmoreWebRTCActivity.startActivityIntent(host.app, "https://appr.tc/r/1001", false)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.run(500);
        WebChromeClient page = shadowOf((WebView) host.activity().findViewById(R.id.web_view)).getWebChromeClient();
        List<String> answers = new ArrayList<>();
        for (String origin : List.of("https://appr.tc/", "https://ads.example/")) {
            // Fake request that records "grant" or "deny" with its origin. Both origins ask for
            // video and audio capture, so only the origin decides the answer.
            page.onPermissionRequest(new PermissionRequest() {
                @Override
                public Uri getOrigin() {
                    return Uri.parse(origin);
                }

                @Override
                public String[] getResources() {
                    return new String[] {RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
                }

                @Override
                public void grant(String[] resources) {
                    answers.add("grant " + origin);
                }

                @Override
                public void deny() {
                    answers.add("deny " + origin);
                }
            });
        }
        // Answers are recorded in loop order: the loaded site is granted and the other origin is
        // denied.
        assertEquals(List.of("grant https://appr.tc/", "deny https://ads.example/"), answers);
    }
}
