/*
 * Starts the games screen for demo01 and reads its texts to check that the server's games are
 * grouped by control, with only the first control's group listed. D-pad keys then open games in
 * CmoreWebGame, and loaded reads the URL the game's WebView last loaded through Robolectric's
 * WebView shadow.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.R;

/** Games: the screen lists the server's games by control; a game opens its page, the lottery with the user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class CmoreGAMEActivityTest {

    @Test
    public void gamesOfTheServerOpenTheirPages() throws Exception {
        Host host = Host.get();
        host.launch("CmoreGAMEActivity", Map.of("USERID", "demo01"));
        host.run(3000);
        Map<String, String> texts = host.texts();
        assertTrue(texts.values().containsAll(List.of("遙控器", "跳舞毯", "搖桿", "貪食蛇", "抽獎")));
        // 跳舞機 does not belong to the first control, so it must not appear anywhere on the screen.
        assertTrue("only the first control's games", !texts.containsValue("跳舞機"));

        // RIGHT then OK opens the snake game, whose page is loaded as given by the server.
        host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(500);
        assertEquals("http://paas.example/tvapp/games/snake/", loaded(host));

        // Two BACK presses leave the game page and return focus to the list, so the next RIGHT
        // moves to the lottery.
        host.key(KeyEvent.KEYCODE_BACK);
        host.key(KeyEvent.KEYCODE_BACK);
        host.run(500);
        host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(500);
        // The lottery page's URL has the user's id appended as the userid query parameter.
        assertEquals("http://paas.example/tvapp/games/lottery/index.html?userid=demo01", loaded(host));
    }

    private static String loaded(Host host) {
        assertTrue(host.activity() instanceof CmoreWebGame);
        // Fails unless the game screen is on top, then returns the WebView's last loaded URL.
        return shadowOf((WebView) host.activity().findViewById(R.id.webView_game)).getLastLoadedUrl();
    }
}
