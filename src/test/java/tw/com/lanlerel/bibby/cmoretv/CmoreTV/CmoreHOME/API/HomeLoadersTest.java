/*
 * Calls the launcher's loaders directly against the stub server for users demo01 and demo02,
 * wrapping each callback in await. They return the home grid items and column count, the start
 * data with its logos downloaded to files, and the list of hidden live-TV channel numbers. Tests
 * edit the store's app-home and app-fault entries, so the store is reset after each one.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.API;

import static host.Loaders.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreHomeAllData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreHomeItem;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreIniItem;
import tw.com.lanlerel.bibby.cmoretv.R;

/** The launcher's loaders: the home grid, the start/branding data and the hidden channels, per user. */
@RunWith(RobolectricTestRunner.class)
public class HomeLoadersTest {
    private final Host host = Host.get();
    private final Context context = host.app;

    @After
    public void reset() {
        host.server.store.reset();
    }

    @Test
    public void eachUserGetsTheirOwnHomeStartAndHiddenChannels() throws Exception {
        CmoreHomeAllData one = await(done -> new DatabaseLoadCmoreHomeProcess(context, "demo01").LoadCmoreHomeData(done::accept));
        List<CmoreHomeItem> items = one.getcmoreHomeItem();
        assertEquals(5, items.size());
        assertEquals(4, one.getcolsNum());
        assertEquals("電視台", items.get(0).getitemName());
        // The info text and image come from the app's own resources for the 電視台 item, not from the
        // server.
        assertEquals(context.getString(R.string.HOME_CmLTV_INFO), items.get(0).getinfo());
        assertEquals(R.drawable.cmore_home_ltv_pic, items.get(0).getimageId());
        // The server's colour is read with its alpha, here half opacity (127), then red 0, green
        // 64 and blue 128.
        assertEquals(Color.argb(127, 0, 64, 128), items.get(0).getBgColor());
        assertEquals("G1", items.get(2).getItemTwoLayoutID());
        assertEquals("http://www.channelmap.example/tvapp/carshare.html", items.get(4).getWebUrl());

        CmoreHomeAllData two = await(done -> new DatabaseLoadCmoreHomeProcess(context, "demo02").LoadCmoreHomeData(done::accept));
        assertEquals("遊戲天地", two.getcmoreHomeItem().get(1).getCorrespond());
        // As the message says, a column setting of 0 places every item in one row, so the count
        // equals demo02's item count, 3.
        assertEquals("col 0: one row of every item", 3, two.getcolsNum());

        CmoreIniItem ini = await(done -> new DatabaseLoadCmoreIniProcess(context, "demo01").LoadCmorIniData(done::accept));
        assertEquals("歡迎使用 CmoreTV", ini.getStartslogenString());
        // The logo fields hold local file paths once the images have been downloaded.
        assertTrue("start logo downloaded", new File(ini.getimageStartLogoURL()).length() > 0);
        assertTrue("home logo downloaded", new File(ini.getHomeLogoURL()).length() > 0);

        ArrayList<String> hidden = await(done -> new DatabaseLoadCmoreLTVDisPlayProcess(context, "demo02").LoadCmoreDisplayData(done::accept));
        // Hidden channels come back as channel numbers in strings, in the server's order.
        assertEquals(Arrays.asList("1", "2"), hidden);
    }

    @Test
    public void anItemWithAnEmptyTextColourStillLoads() throws Exception {
        JsonObject homes = host.server.store.get("app-home").getAsJsonObject();
        // Blanks the c field of demo01's second home item in the stored JSON, and the loader must
        // still return all five items.
        homes.getAsJsonObject("demo01").getAsJsonArray("home").get(1).getAsJsonObject().addProperty("c", "");
        host.server.store.put("app-home", homes);
        CmoreHomeAllData one = await(done -> new DatabaseLoadCmoreHomeProcess(context, "demo01").LoadCmoreHomeData(done::accept));
        assertEquals(5, one.getcmoreHomeItem().size());
    }

    @Test
    public void aFailedOrEmptyReplyGivesNoData() throws Exception {
        DatabaseLoadCmoreIniProcess ini = new DatabaseLoadCmoreIniProcess(context, "demo01");
        // An app-fault entry makes the stub server answer this path with status 500, and the next
        // with an empty body. In both cases the synchronous LoadCmoreIniData returns null.
        host.server.store.put("app-fault", JsonParser.parseString("{\"path\":\"/tvapp/home_layout.php\",\"status\":500}"));
        assertNull(ini.LoadCmoreIniData());
        host.server.store.put("app-fault", JsonParser.parseString("{\"path\":\"/tvapp/home_layout.php\",\"body\":\"\"}"));
        assertNull(ini.LoadCmoreIniData());
    }
}
