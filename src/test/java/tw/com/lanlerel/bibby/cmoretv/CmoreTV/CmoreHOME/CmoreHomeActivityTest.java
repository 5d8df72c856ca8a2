/*
 * Drives the home grid at a TV-sized configuration with the stub server. open saves the account
 * under PAASACCOUNT, launches CmoreHomeActivity with the user id and waits until tiles reads at
 * least one tile label. tile clicks a tile by its label and waits, name gives the top activity's
 * simple class name, and back finishes that activity to return home. label finds a tile's TextView
 * so its colour can be checked. The tests cover the server's tiles per user, the built-in tiles
 * shown with no account or a failed load, the start mode that opens live TV at once, and the exit
 * dialog. The store is reset after each test.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreHomeItem;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;

/**
 * The home grid in the host with the stub server, started directly as the screens behind the
 * device-binding check are (the check stays in force and refuses): the server's tiles for the
 * user, each tile's screen (a content tile asks the check first and stays), the start section
 * opened by itself, and the exit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class CmoreHomeActivityTest {
    Host host;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        host = Host.get();
        prefs = host.app.getSharedPreferences("sharedPreferences", 0);
    }

    @After
    public void tearDown() {
        // host is null only if setUp failed before assigning it, and then there is no store to
        // reset.
        if (host != null) host.server.store.reset();
    }

    @Test
    public void theUsersTilesOpenTheirScreensAndContentTilesAskTheBindingCheckFirst() throws Exception {
        open("demo01");
        assertEquals(List.of("電視台", "唱歌", "精選群組", "精選類別", "共享汽車"), tiles());

        for (String content : new String[] {"電視台", "唱歌"}) {
            // Clears earlier toasts, so the latest toast can only come from this click.
            ShadowToast.reset();
            tile(content);
            // A content tile stays on the home screen and shows the startUserOpen toast, because
            // the binding check refuses.
            assertEquals("CmoreHomeActivity", name());
            assertEquals(host.app.getString(R.string.startUserOpen), ShadowToast.getTextOfLatestToast());
        }
        tile("精選群組");
        assertEquals("CmoreTwoLayoutActivity", name());
        // The two-layout screen receives the tile's layout id G1 as the LAYOUTID extra.
        assertEquals("G1", host.activity().getIntent().getStringExtra("LAYOUTID"));
        back();
        tile("精選類別");
        assertEquals("CmoreThreeLayoutActivity", name());
        assertEquals("T1", host.activity().getIntent().getStringExtra("TWOLAYOUTID"));
        back();
        tile("共享汽車");
        assertEquals("CmoreWebView", name());
        assertEquals("http://www.channelmap.example/tvapp/carshare.html", host.activity().getIntent().getStringExtra("Web"));
    }

    @Test
    public void withoutAnAccountTheDefaultTilesOpenTheMemberAndSettingsScreensAndBackAsksToExit() throws Exception {
        open("");
        // An empty user id gives the built-in tiles, with a login tile and a settings tile.
        assertEquals(List.of("電視台", "用戶登入", "設定/更多"), tiles());
        tile("用戶登入");
        assertEquals("CmoreUserHomeActivity", name());
        back();
        tile("設定/更多");
        assertEquals("CmoreSettingHomeActivity", name());
        List<String> starts = new ArrayList<>();
        // The settings screen gets its start choices as the serializable data2 extra, a list of
        // CmoreHomeItem; their correspond values are 預設 then 電視台.
        for (Object item : (List<?>) host.activity().getIntent().getSerializableExtra("data2")) starts.add(((CmoreHomeItem) item).getCorrespond());
        assertEquals(List.of("預設", "電視台"), starts);
        back();

        Activity home = host.activity();
        // BACK on the home screen opens a dialog, and clicking 退出 in it finishes the home
        // activity.
        host.key(KeyEvent.KEYCODE_BACK);
        host.run(300);
        click(ShadowDialog.getLatestDialog(), "退出");
        assertTrue(home.isFinishing());
    }

    @Test
    public void theStartSectionLiveTvOpensOnTheSavedChannelWithTheUsersHiddenChannelsLeftOut() throws Exception {
        // STARTMODE 電視台 makes the home screen open live TV by itself, on the channel saved under
        // LTVRecordChannel (4).
        prefs.edit().putString("STARTMODE", "電視台").putInt(host.app.getString(R.string.LTVRecordChannel), 4).commit();
        open("demo01");
        // The live-TV screen opens on its own, so the test waits for it instead of clicking a
        // tile.
        runUntil(() -> name().equals("CmoreLTVTest2FloatYoutube"));

        CmoreboxMovie channel = (CmoreboxMovie) host.activity().getIntent().getSerializableExtra(host.app.getString(R.string.DataLTV));
        // The start section opens channel 4, passed as the DataLTV extra and named 電影台.
        assertEquals("電影台", channel.getChannelname());
        List<String> shown = new ArrayList<>();
        // Reads the LTVinfo table, where Channeldisplay '1' marks a shown channel; the expected
        // list leaves out 3.
        try (Cursor c = new MySQLite(host.app).db.rawQuery("select ChannelNum from LTVinfo where Channeldisplay='1' order by ChannelNum", null)) {
            while (c.moveToNext()) shown.add(c.getString(0));
        }
        assertEquals(List.of("1", "2", "4", "5"), shown);
    }

    @Test
    public void aFailedHomeLoadShowsTheBuiltInTiles() throws Exception {
        // A status-500 fault on the home layout path makes the load fail, and the screen falls
        // back to its built-in tiles.
        host.server.store.put("app-fault", JsonParser.parseString("{\"path\":\"/tvapp/home_layout.php\",\"status\":500}"));
        open("demo01");
        // Only the first five tiles are compared, because the built-in grid may have more.
        assertEquals(List.of("電視台", "電視劇", "電影院", "商店街", "媒體庫"), tiles().subList(0, 5));
        assertEquals(Color.WHITE, label("電視台").getCurrentTextColor());
    }

    @Test
    public void theTilesLabelsTakeTheServersColours() throws Exception {
        open("demo01");
        // 唱歌's label takes the server's yellow, while 電視台's stays white.
        assertEquals(Color.YELLOW, label("唱歌").getCurrentTextColor());
        assertEquals(Color.WHITE, label("電視台").getCurrentTextColor());
    }

    private void open(String userId) throws Exception {
        prefs.edit().putString(host.app.getString(R.string.PAASACCOUNT), userId).commit();
        host.launch("CmoreHomeActivity", Map.of("USERID", userId));
        runUntil(() -> !tiles().isEmpty());
    }

    private View grid() {
        return host.activity().findViewById(R.id.homeItemRecyclerView);
    }

    private List<String> tiles() {
        List<String> names = new ArrayList<>();
        // Returns an empty list while another activity is on top, so runUntil in open keeps
        // waiting. Only the grid's current child views are read.
        if (!name().equals("CmoreHomeActivity")) return names;
        ViewGroup grid = (ViewGroup) grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.cmoreHomeTextView)).getText().toString());
        }
        return names;
    }

    /** The label of the tile showing this name. */
    private TextView label(String name) {
        ViewGroup grid = (ViewGroup) grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.cmoreHomeTextView);
            if (label.getText().toString().equals(name)) return label;
        }
        // Returns null when no tile shows the name, and the caller's assertion then throws.
        return null;
    }

    /** Clicks the tile showing this name and waits for what it opens. */
    private void tile(String label) throws Exception {
        ViewGroup grid = (ViewGroup) grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // There is no break, so every tile with that label is clicked.
            if (((TextView) tile.findViewById(R.id.cmoreHomeTextView)).getText().toString().equals(label)) tile.performClick();
        }
        host.run(1500);
    }

    private void click(Dialog dialog, String text) throws Exception {
        find(dialog.getWindow().getDecorView(), text).performClick();
        host.run(300);
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null.
     */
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

    private void back() throws Exception {
        host.activity().finish();
        host.run(500);
    }

    private String name() {
        return host.activity().getClass().getSimpleName();
    }

    private void runUntil(BooleanSupplier done) throws Exception {
        // Stops after 15 s of wall-clock time without failing, and leaves the check that follows
        // to report the timeout.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.run(100);
        }
    }

}
