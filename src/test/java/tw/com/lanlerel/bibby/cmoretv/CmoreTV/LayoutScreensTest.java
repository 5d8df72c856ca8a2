/*
 * Drives the group and category screens in the host on a landscape television configuration. Each
 * screen is launched with the extras the home screen would pass and steered with D-pad keys. Each
 * test reads the visible texts through host.texts() and the foreground screen through
 * host.activity(), so the checks follow what a viewer sees. The stub server's store is reset
 * before and after each test, so a fault entry written by one test cannot reach another.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.CmoreThreeLayoutActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.CmoreThreeLayoutDataActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.CmoreTwoLayoutActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.CmoreDJActivity;

/**
 * The group (群組, two levels) and category (類別, three levels) screens with the extras the home
 * screen passes, down to the DJ page of a picked item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class LayoutScreensTest {
    Host host;

    @Before
    public void setUp() {
        host = Host.get();
        host.server.store.reset();
    }

    @After
    public void tearDown() {
        host.server.store.reset();
    }

    @Test
    public void groupsListTheLayoutsClassesAndItemsAndOpenTheDJ() throws Exception {
        // LAYOUTID picks the group layout G1. The screen then shows its classes and the first
        // class's items, while other titles such as 親子台長 stay hidden.
        host.launch("CmoreTwoLayoutActivity", Map.of("LAYOUTID", "G1", "ITEMNAME", "找台長"));
        // Three seconds of looper time lets the class and item loads finish before any text is
        // read.
        host.run(3000);
        assertTrue(host.texts().values().containsAll(List.of("美食台長", "旅遊台長", "阿明美食", "夜市王")));
        assertFalse(host.texts().containsValue("親子台長"));

        // Moving down to the second class swaps the item row: 背包客 appears and the first class's
        // 阿明美食 is gone.
        keys(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(host.texts().containsValue("背包客"));
        assertFalse(host.texts().containsValue("阿明美食"));

        // Right moves focus into the item row, and center opens the picked item's DJ page, whose
        // djname text is that item's name.
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(2000);
        assertTrue(host.activity() instanceof CmoreDJActivity);
        assertEquals("背包客", host.texts().get("djname"));
    }

    @Test
    public void categoriesGoFromBigToSmallClassToItemsToTheDJ() throws Exception {
        // The category screen takes its layout id under TWOLAYOUTID rather than LAYOUTID.
        host.launch("CmoreThreeLayoutActivity", Map.of("TWOLAYOUTID", "T1", "ITEMNAME", "找台長"));
        host.run(3000);
        // All four titles must show, while 運動 must not.
        assertTrue(host.texts().values().containsAll(List.of("生活", "學習", "料理", "居家")));
        assertFalse(host.texts().containsValue("運動"));

        // Down, right and center pick the small class 語言 and open its items page, which then shows
        // only the small-class title and the one item's DJ name, in that order.
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(2000);
        assertTrue(host.activity() instanceof CmoreThreeLayoutDataActivity);
        assertEquals(List.of("語言", "英文老師"), List.copyOf(host.texts().values()));

        // Center on that single item opens the DJ page, and the marquee text is compared exactly,
        // including its run of five spaces.
        keys(KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(2000);
        assertEquals("英文老師", host.texts().get("djname"));
        assertEquals("每日一句     今天學會十個旅遊單字", host.texts().get("djmarquee"));
    }

    @Test
    public void itemsThatCannotBeReadCloseTheItemsPage() throws Exception {
        // The fault entry targets the items endpoint with an HTML body, so the items load cannot
        // parse its reply.
        host.server.store.put("app-fault", JsonParser.parseString("{\"path\":\"/tvapp/three_layout_data.php\",\"body\":\"<html>\"}"));
        host.launch("CmoreThreeLayoutDataActivity", Map.of("SMALLID", "T1B2S1", "SMALLTITLE", "語言"));
        host.run(2000);
        // Unreadable items show the 網路不穩 toast, and the items page finishes instead of staying
        // open and empty.
        assertEquals("網路不穩", ShadowToast.getTextOfLatestToast());
        assertFalse(host.activity() instanceof CmoreThreeLayoutDataActivity);
    }

    @Test
    public void layoutsWithoutClassesOpenEmptyAndTakeTheRightKey() throws Exception {
        // G9 and T9 have no classes, and pressing right must leave the user on the same empty
        // screen for both screen types.
        host.launch("CmoreTwoLayoutActivity", Map.of("LAYOUTID", "G9", "ITEMNAME", "找台長"));
        host.run(2000);
        keys(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(host.activity() instanceof CmoreTwoLayoutActivity);

        host.launch("CmoreThreeLayoutActivity", Map.of("TWOLAYOUTID", "T9", "ITEMNAME", "找台長"));
        host.run(2000);
        keys(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(host.activity() instanceof CmoreThreeLayoutActivity);
    }

    /** Keys pressed one by one, with time for the loads. */
    private void keys(int... codes) throws Exception {
        for (int code : codes) {
            host.key(code);
            // Waiting 700 ms after each key gives focus moves, and any load they start, time to
            // settle before the next key.
            host.run(700);
        }
    }
}
