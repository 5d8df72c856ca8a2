/*
 * Exercises the media library against the stub server's store, which setUp and tearDown reset so
 * each test starts from the seeded data. The test first uploads a DJ through
 * DatabaseUpLoadDJOrProductProcess and waits for it to reach the store. open then loads the user's
 * classes as the home screen does and starts CmoreBoxHomeActivity with them. keys moves through
 * the headers and rows, and rows reads each row's header and card names from the BrowseFragment's
 * adapter. Each card opened is checked by the activity it starts, and that activity is finished
 * before the next step.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.API.DataBaseLoadClassProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseUpLoadDJOrProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.CmoreDJActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVideoFloatYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb.ShowCmoreWeb;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;

/** The media library (媒體庫): the user's classes, their items and YouTube playlists, each card's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class BoxScreensTest {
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
    public void libraryListsTheUsersClassesAndOpensACard() throws Exception {
        // a DJ the user kept goes to 其他/未分類
        new DatabaseUpLoadDJOrProductProcess(host.app, "u1", "阿明台長", "d1", "").UpLoadDataToCmoreBox();
        // The upload is asynchronous, so this polls up to 50 times at 100 ms until the store's
        // media-box entry contains the DJ's name.
        for (int i = 0; i < 50 && !host.server.store.get("media-box").toString().contains("阿明台長"); i++) host.run(100);
        open("u1");
        Map<String, String> texts = host.texts();
        // Three distinct class names come first, in load order, with the playlist header last, as
        // open builds them.
        assertEquals(List.of("KTV", "影音", "其他", "YouTube播放清單"), List.of(texts.get("textView_box_title"),
                texts.get("textView_box_title#1"), texts.get("textView_box_title#2"), texts.get("textView_box_title#3")));
        assertEquals(List.of("KTV: 練唱歌曲"), rows());

        // DPAD_DOWN moves the header selection to the next class, 影音, whose rows are a YouTube row
        // and a web row.
        keys(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(List.of("YouTube: 旅遊頻道", "網站: 社區網站"), rows());
        // RIGHT enters the rows, DOWN moves to the web row and OK opens its card in ShowCmoreWeb.
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.activity() instanceof ShowCmoreWeb);
        // Finishing the opened screen and running a second brings the library back to the front
        // before the next keys.
        host.activity().finish();
        host.run(1000);

        // LEFT returns to the headers and DOWN moves to 其他, where the uploaded DJ is shown under
        // 未分類.
        keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(List.of("未分類: 阿明台長"), rows());
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.activity() instanceof CmoreDJActivity);
        host.activity().finish();
        host.run(1000);

        keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN);
        // The playlist section has one row per channel, and each row lists that channel's
        // playlists by name.
        assertEquals(List.of("旅遊頻道: 花東海岸一日遊 合歡山看雪", "料理頻道: 三杯雞"), rows());
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.activity() instanceof CmoreVideoFloatYoutube);
        // Polls for up to five seconds until the player's first text starts with PLAYING, then
        // checks that the video is the first one of the playlist.
        for (int i = 0; i < 50 && !String.valueOf(host.texts().get("#0")).startsWith("PLAYING"); i++) host.run(100);
        assertEquals("PLAYING  trv001", host.texts().get("#0"));
    }

    /** The library as the home screen opens it: the user's class names, then the playlists. */
    private void open(String userId) throws Exception {
        // The list only holds the callback's result so the loop below can wait for it; the
        // callback's first argument is ignored.
        List<ArrayList<CmoreboxClass>> loaded = new ArrayList<>();
        new DataBaseLoadClassProcess(host.app, userId).LoadBigClassData((e, list) -> loaded.add(list));
        // Waits up to 10 s; if the callback never runs, loaded.get(0) throws.
        for (int i = 0; i < 100 && loaded.isEmpty(); i++) host.run(100);
        ArrayList<CmoreboxClass> classes = loaded.get(0);
        ArrayList<String> bigClassNames = new ArrayList<>();
        for (CmoreboxClass c : classes) bigClassNames.add(c.getbigClassName());
        // LinkedHashSet drops repeated class names and keeps the order they were first seen, so
        // KTV, 影音, 影音, 其他 becomes KTV, 影音, 其他.
        bigClassNames = new ArrayList<>(new LinkedHashSet<>(bigClassNames));
        bigClassNames.add(host.app.getString(R.string.youtubeplaylist));
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        Intent intent = new Intent(host.app, CmoreBoxHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("USERID", userId);
        intent.putStringArrayListExtra("DataBoxBigClass", bigClassNames);
        intent.putExtra("DataBoxClass", classes);
        host.app.startActivity(intent);
        host.run(3000);
    }

    private void keys(int... codes) throws Exception {
        for (int code : codes) {
            host.key(code);
            host.run(1000);
        }
    }

    /** Each row's header with the names of its cards. */
    private List<String> rows() {
        ObjectAdapter rows = ((BrowseFragment) host.activity().getFragmentManager()
                .findFragmentById(R.id.frameLayout_box)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int r = 0; r < rows.size(); r++) {
            ListRow row = (ListRow) rows.get(r);
            StringBuilder s = new StringBuilder(row.getHeaderItem().getName() + ":");
            for (int i = 0; i < row.getAdapter().size(); i++) s.append(" ").append(name(row.getAdapter().get(i)));
            names.add(s.toString());
        }
        return names;
    }

    /**
     * Movie and web cards are named by their channel; any other card is cast to CmoreboxData, so a
     * card of another type throws.
     */
    private static String name(Object card) {
        if (card instanceof CmoreboxMovie) return ((CmoreboxMovie) card).getChannelname();
        if (card instanceof CmoreboxWeb) return ((CmoreboxWeb) card).getChannelname();
        return ((CmoreboxData) card).gettitle();
    }
}
