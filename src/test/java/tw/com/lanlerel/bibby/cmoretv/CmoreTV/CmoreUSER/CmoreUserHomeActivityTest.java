/*
 * Walks the member screen inside the shared host. The first test logs in through the account
 * dialog and answers the dialogs that follow. It then reads both the quick-login list stored in
 * shared preferences and the texts of the member grid. The second test checks that choosing a
 * side-list entry swaps the grid's items. Screens are driven by helpers that find a view by its
 * shown text, climb to a clickable parent and advance host time. tearDown resets the stub server's
 * store, so one test's writes don't reach the next.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreUSER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * The member service screen in the host with the stub server: a member logs in through the login
 * screen (its result 22), joins quick login without a password and is then checked by the
 * device-binding check, which refuses (it stays in force), so the activation QR shows; the quick
 * login page lists the member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class CmoreUserHomeActivityTest {
    Host host;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        host = Host.get();
        prefs = host.app.getSharedPreferences("sharedPreferences", 0);
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that failed before host was set. The reset clears what the
        // login and quick-login steps wrote to the server store.
        if (host != null) host.server.store.reset();
    }

    @Test
    public void aLoggedInMemberJoinsQuickLoginAndIsRefusedByTheBindingCheck() throws Exception {
        // An empty USERID means no member is logged in, which is why the sign-up dialog shows
        // first and must be cancelled before the screen can be clicked.
        host.launch("CmoreUserHomeActivity", Map.of("USERID", ""));
        host.run(1000);
        Dialog signup = ShadowDialog.getLatestDialog();
        assertNotNull("no member yet: the sign-up choice shows", signup.findViewById(R.id.button_signup_android));
        signup.cancel();

        click(host.activity().getWindow().getDecorView(), "會員登入");
        assertEquals("CmoreLoginMainActivity", host.activity().getClass().getSimpleName());
        host.click("button_login_change");
        Dialog account = ShadowDialog.getLatestDialog();
        ((EditText) account.findViewById(R.id.editText_start_userAccount)).setText("demo01");
        ((EditText) account.findViewById(R.id.editText_start_userPassword)).setText("1234");
        account.findViewById(R.id.button_start_userOK).performClick();
        // The login is asynchronous, so the test polls until the host is back on the member screen
        // instead of waiting a fixed time.
        runUntil(() -> host.activity().getClass().getSimpleName().equals("CmoreUserHomeActivity"));

        click(dialog(), "加入");
        click(dialog(), "不設定");
        runUntil(() -> ((TextView) dialog().findViewById(R.id.textView_start_dia_title)) != null);
        assertEquals("付費開通", ((TextView) dialog().findViewById(R.id.textView_start_dia_title)).getText().toString());
        // The quick-login store is a JSON array string under the STOREQUICKLOGIN key. After
        // choosing "不設定" it holds one entry with the account and an empty QuickPassword.
        JSONArray quick = new JSONArray(prefs.getString(host.app.getString(R.string.STOREQUICKLOGIN), "[]"));
        assertEquals(1, quick.length());
        assertEquals("demo01", quick.getJSONObject(0).getString(host.app.getString(R.string.PAASACCOUNT)));
        assertEquals("", quick.getJSONObject(0).getString(host.app.getString(R.string.QuickPassword)));
        assertEquals(List.of("示範用戶一\n登出", "會員登入", "新用戶註冊", "付費開通"), gridTexts());

        dialog().cancel();
        // With the dialog gone, one DPAD_DOWN moves focus down the side list. The grid then holds
        // only the stored member's display name.
        host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        host.run(500);
        assertEquals(List.of("示範用戶一"), gridTexts());
    }

    @Test
    public void clickingTheFirstRowAgainShowsItsPageAgain() throws Exception {
        host.launch("CmoreUserHomeActivity", Map.of("USERID", ""));
        host.run(1000);
        dialog().cancel();
        View list = host.activity().findViewById(R.id.recyclerview_user_item);
        click(list, "快速登入");
        assertFalse(gridTexts().contains("會員登入"));
        click(list, "會員服務");
        assertTrue(gridTexts().contains("會員登入"));
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the member grid (the fragment's items). */
    private List<String> gridTexts() {
        List<String> texts = new ArrayList<>();
        collect(host.activity().findViewById(R.id.frameLayout_user).findViewById(androidx.leanback.R.id.browse_grid), texts);
        return texts;
    }

    private void collect(View view, List<String> into) {
        // Only non-empty texts are kept, collected depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** Clicks the view showing this text under root, or the item holding it. */
    private void click(Object root, String text) throws Exception {
        // A Dialog is searched through its window's decor view; any other root must already be a
        // View.
        View view = find(root instanceof Dialog ? ((Dialog) root).getWindow().getDecorView() : (View) root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        host.run(1000);
    }

    private View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void runUntil(BooleanSupplier done) throws Exception {
        // Polls in 100 ms host steps for at most 15 s of wall-clock time and returns quietly on
        // timeout, leaving the assertion that follows to report the failure.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.run(100);
        }
    }

}
