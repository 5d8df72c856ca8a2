/*
 * Exercises the video screens end to end inside the shared host, whose stub server serves a store
 * that setUp and tearDown both reset. Edits a test makes to the "media-vod" entry therefore stay
 * within that test. Each test launches a screen by name or by intent and moves through it with
 * keys(), which gives the screens 700 ms of host time per press. It reads shown texts through
 * host.texts(), or the class screen's row adapters through cards(). Some tests also read back what
 * the screens wrote to the store, such as view records and click counts.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;
import host.Loaders;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadAllDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVideoFloatYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.SelectDataPageActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.movie.CmoreMovieHomeActivity;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.ui.DetailsActivity;

/**
 * The VOD screens in the host with the stub server: VOD picks by class into the player, drama and
 * movie by class and sub-class, a DJ's page, the movie home's ten newest, and a card's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class VodScreensTest {
    Host host;

    @Before
    public void setUp() {
        host = Host.get();
        // Resetting before each test as well as after means every test starts from the stub's
        // default data, whatever ran earlier.
        host.server.store.reset();
    }

    @After
    public void tearDown() {
        host.server.store.reset();
    }

    @Test
    public void vodPicksOpenAClassAndPlayAnItemWhereItWasLeft() throws Exception {
        host.launch("CmoreVODActivity", Map.of("USERID", "u1"));
        host.run(3000);
        // Only the values of host.texts() are checked, so these labels may sit in any views.
        assertTrue(host.texts().values().containsAll(List.of("頻道分類", "電影-精選", "電視劇", "旅遊精選")));

        // in the classes (as RIGHT from the list does), down from 電影-精選 to 旅遊精選
        host.activity().findViewById(R.id.frameLayout_vod).requestFocus();
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(3000);
        assertTrue(host.activity() instanceof SelectDataPageActivity);
        assertTrue(host.texts().values().containsAll(List.of("旅遊精選", "花東海岸一日遊")));

        keys(KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(3000);
        // The player's state text is read under the "#0" key. It names the video id after
        // "PLAYING" and two spaces.
        assertEquals("PLAYING  trv0001", host.texts().get("#0"));
        // forward 40 s and leave (back twice), then open it again: it plays on from there
        for (int i = 0; i < 8; i++) host.click("button_vod_MovieForward");
        keys(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BACK);
        assertTrue(host.activity() instanceof SelectDataPageActivity);
        keys(KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(1000);
        CmoreVODTestFloatYoutube player = (CmoreVODTestFloatYoutube) host.activity();
        // webview1 is the player field of the VOD test player. Its position is compared with 40,
        // the seconds skipped above.
        assertTrue(player.webview1.isPlaying());
        assertTrue("resumed where it was left", player.webview1.getCurrentPosition() >= 40);
        // the user's view is recorded: it leads the next read of the user's records
        assertTrue(host.server.store.get("media-viewrecords").toString().contains("{\"userid\":\"u1\",\"id\":\"301\"}"));
    }

    @Test
    public void dramaOpensOnTheUsersRecentViewsThenItsHotList() throws Exception {
        // The map holds the launch values the class screen reads. With user u1 it opens on the
        // user's recent-views row.
        host.launch("SelectMovieClassActivity", Map.of("MODE", "VOD", "VODCLASS", "電視劇", "USERID", "u1"));
        host.run(3000);
        assertTrue(host.texts().containsValue("最近瀏覽"));
        // cards() reads every row in the fragment's adapter, so a longer list after moving down
        // means the move added a row.
        assertEquals(List.of("春日戀曲 第1集"), cards());

        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(List.of("春日戀曲 第1集", "春日戀曲 第2集"), cards());
        assertTrue(host.texts().containsValue("熱門戲劇"));
    }

    @Test
    public void movieSubClassesFilterAndAPickCountsAClick() throws Exception {
        host.launch("SelectMovieClassActivity", Map.of("MODE", "VOD", "VODCLASS", "電影-精選", "USERID", ""));
        host.run(3000);
        // Three DOWN presses reach the sub-class shown as "動作(2)". The count in brackets matches
        // the two cards listed.
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(host.texts().containsValue("動作(2)"));
        assertEquals(List.of("街頭追逐 預告", "追逐笑傳 預告"), cards());
        keys(KeyEvent.KEYCODE_DPAD_DOWN);
        // One more DOWN moves to the next sub-class, and the cards are filtered again. One film
        // appears under both sub-classes.
        assertEquals(List.of("笑到最後 預告", "追逐笑傳 預告"), cards());

        // RIGHT moves into the cards and CENTER plays the focused one. The pick is then counted in
        // the store's clicks field for that video.
        keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(2000);
        assertEquals("PLAYING  vodmovie102", host.texts().get("#0"));
        assertTrue(host.server.store.get("media-vod").toString().contains("\"clicks\":8"));
    }

    @Test
    public void djPageListsItsProductsAndKeepsASubscription() throws Exception {
        // commit writes the account synchronously, so it is in shared preferences before openDJ
        // starts the page.
        host.app.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE).edit()
                .putString(host.app.getString(R.string.PAASACCOUNT), "u1").commit();
        openDJ("d1");
        Map<String, String> texts = host.texts();
        assertEquals("阿明台長", texts.get("djname"));
        assertEquals("作品數(1/2)", texts.get("productNumTextview"));
        // The two products' titles are read from two views that share the item_title id.
        assertEquals(List.of("街頭追逐 預告", "追逐笑傳 預告"), List.of(texts.get("item_title"), texts.get("item_title#6")));
        assertEquals("訂閱台長", texts.get("textView_vod_subScript"));

        host.click("textView_vod_subScript");
        host.run(2000);
        // After subscribing, the label shows the cancel text. A freshly opened page shows the same
        // label, so the state outlives the page that set it.
        assertEquals("取消訂閱", host.texts().get("textView_vod_subScript"));
        CmoreDJActivity left = (CmoreDJActivity) host.activity();
        // The old page is finished before openDJ runs host time, so its teardown has happened by
        // the timer check below.
        left.finish();
        openDJ("d1");
        assertEquals("取消訂閱", host.texts().get("textView_vod_subScript"));
        // the page left has stopped its news marquee
        assertThrows(IllegalStateException.class, () -> left.changeMarqueeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));

        // a product plays in the VOD player, though no caller names the page's item
        host.activity().findViewById(R.id.recyclerView_vod_djProduct).requestFocus();
        keys(KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(2000);
        assertEquals("PLAYING  vodmovie101", host.texts().get("#0"));
    }

    @Test
    public void movieHomeListsTheTenNewestOfASubClass() throws Exception {
        host.launch("CmoreMovieHomeActivity", Map.of("USERID", "", "VODCLASS", "電影-精選"));
        host.run(3000);
        // Three DOWN presses move through the movie home's sub-classes. The activity check
        // confirms none of them opened another screen.
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(host.activity() instanceof CmoreMovieHomeActivity);
        Map<String, String> texts = host.texts();
        // The head card and the list both put "追逐笑傳 預告" first, in line with the newest-first order
        // the test name gives.
        assertEquals("追逐笑傳 預告", texts.get("textView_newmovie_title"));
        assertEquals(List.of("追逐笑傳 預告", "街頭追逐 預告"),
                List.of(texts.get("textView_newMovie_title"), texts.get("textView_newMovie_title#8")));
    }

    @Test
    public void aSubClassWithoutMoviesEmptiesTheGrid() throws Exception {
        // The entry is edited and put back, so the server lists an extra sub-class, "紀錄片", that no
        // video belongs to.
        JsonObject vod = host.server.store.get("media-vod").getAsJsonObject();
        vod.getAsJsonObject("subclasses").getAsJsonArray("電影-精選").add("紀錄片");
        host.server.store.put("media-vod", vod);
        host.launch("CmoreMovieHomeActivity", Map.of("USERID", "", "VODCLASS", "電影-精選"));
        host.run(3000);
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        RecyclerView grid = host.activity().findViewById(R.id.recyclerView_newmovie_items);
        assertEquals(2, grid.getChildCount());
        // The two further DOWN presses move on toward the appended sub-class. There the grid must
        // hold no children instead of keeping the last films.
        keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        host.run(500);
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void theVoiceSearchRowSearchesWhatWasSaid() throws Exception {
        host.launch("CmoreMovieHomeActivity", Map.of("USERID", "", "VODCLASS", "電影-精選"));
        host.run(3000);
        Activity home = host.activity();
        RecyclerView rows = home.findViewById(R.id.recyclerView_vodSubClass);
        // Row 0 of the sub-class list is the voice-search entry. Clicking it must start a
        // speech-recognition intent, which host.external() records.
        assertEquals("語音查詢", ((TextView) rows.getChildAt(0).findViewById(R.id.textView_vod_title)).getText().toString());
        rows.getChildAt(0).performClick();
        host.run(500);
        Intent listen = host.external().get(host.external().size() - 1);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());

        // The spoken result is handed back through receiveResult as the recognizer's answer, with
        // one phrase in EXTRA_RESULTS.
        Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("追逐")));
        shadowOf(home).receiveResult(listen, Activity.RESULT_OK, said);
        host.run(3000);
        Map<String, String> texts = host.texts();
        // The first title becomes the search heading, followed by the two films whose titles
        // contain the phrase.
        assertEquals(List.of("語音搜尋", "街頭追逐 預告", "追逐笑傳 預告"), List.of(texts.get("textView_newMovie_title"),
                texts.get("textView_newMovie_title#8"), texts.get("textView_newMovie_title#9")));
    }

    @Test
    public void detailsPageShowsItsCardAndPlaysIt() throws Exception {
        // The card is built by hand and passed under "LTV", the extra the details page reads. Its
        // channel name is the title the page shows.
        CmoreboxMovie movie = new CmoreboxMovie();
        movie.setVideoType("youtube_video");
        movie.setCategory("trv0002");
        movie.setVideoid("trv0002");
        movie.setChannelname("合歡山看雪");
        movie.setChannelnum("旅行日誌");
        movie.setCardImageUrl("");
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        Intent intent = new Intent(host.app, DetailsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("LTV", movie);
        intent.putExtra("USERID", "u1");
        host.app.startActivity(intent);
        host.run(1000);
        assertEquals("合歡山看雪", host.texts().get("details_title"));

        host.click("details_play");
        host.run(3000);
        assertTrue(host.activity() instanceof CmoreVideoFloatYoutube);
        assertEquals("PLAYING  trv0002", host.texts().get("#0"));
    }

    @Test
    public void rightWithoutTheSubClassesLoadedIsIgnored() throws Exception {
        // the server has no sub-classes for the class, so the list stays unloaded
        JsonObject vod = host.server.store.get("media-vod").getAsJsonObject();
        vod.getAsJsonObject("subclasses").remove("電影-精選");
        host.server.store.put("media-vod", vod);
        host.launch("SelectMovieClassActivity", Map.of("MODE", "VOD", "VODCLASS", "電影-精選", "USERID", "u1"));
        host.run(3000);
        // RIGHT would move into the sub-classes. With none loaded, the screen must stay where it
        // is.
        keys(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(host.activity() instanceof SelectMovieClassActivity);
    }

    @Test
    public void aDJProductGivenAsAShortLinkWithAQueryPlaysItsVideo() throws Exception {
        JsonObject vod = host.server.store.get("media-vod").getAsJsonObject();
        // The first video's URL becomes a youtu.be short link with a query string. The player must
        // still find vodmovie101 as the id.
        vod.getAsJsonArray("videos").get(0).getAsJsonObject().addProperty("url", "https://youtu.be/vodmovie101?si=share01");
        host.server.store.put("media-vod", vod);
        openDJ("d1");
        host.activity().findViewById(R.id.recyclerView_vod_djProduct).requestFocus();
        keys(KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(2000);
        assertEquals("PLAYING  vodmovie101", host.texts().get("#0"));
    }

    @Test
    public void aGuestsVodItemPlays() throws Exception {
        CmoreboxMovie movie = new CmoreboxMovie();
        // The movie carries its id, DJ and sub-class itself, and ITEMNAME is empty, as for a pick
        // made without a signed-in user.
        movie.setId(103);
        movie.setVideoType("youtube_video");
        movie.setCategory("vodmovie103");
        movie.setVideoid("vodmovie103");
        movie.setDJId("d1");
        movie.setSmallClass("電影-精選");
        Intent intent = new Intent(host.app, CmoreVODTestFloatYoutube.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("CmoreMovie", movie);
        intent.putExtra("ITEMNAME", "");
        host.app.startActivity(intent);
        host.run(3000);
        assertEquals("PLAYING  vodmovie103", host.texts().get("#0"));
    }

    /** The DJ's page for user u1, with the DJ as the app's loader reads it. */
    private void openDJ(String djId) throws Exception {
        // The DJ comes from the app's own loader, so the page gets the same model the app builds.
        ArrayList<CmoreDJ> djs = Loaders.await(cb -> new DatabaseLoadAllDJProcess(host.app, djId).LoadAllDJData(cb::accept));
        Intent intent = new Intent(host.app, CmoreDJActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the first DJ returned is passed, so djId must match at least one DJ in the stub
        // data.
        intent.putExtra("DJDATA", djs.get(0));
        intent.putExtra("USERID", "u1");
        host.app.startActivity(intent);
        host.run(3000);
    }

    /** Keys pressed one by one, with time for the screens' key throttles and loads. */
    private void keys(int... codes) throws Exception {
        for (int code : codes) {
            host.key(code);
            host.run(700);
        }
    }

    /** The names of the cards the class screen shows. */
    private List<String> cards() {
        // The class screen is a leanback BrowseFragment in frameLayout_vod_selectMovie. Every row
        // must be a ListRow of CmoreboxMovie, or the casts below fail.
        ObjectAdapter rows = ((BrowseFragment) host.activity().getFragmentManager()
                .findFragmentById(R.id.frameLayout_vod_selectMovie)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int r = 0; r < rows.size(); r++) {
            ObjectAdapter row = ((ListRow) rows.get(r)).getAdapter();
            for (int i = 0; i < row.size(); i++) names.add(((CmoreboxMovie) row.get(i)).getChannelname());
        }
        return names;
    }
}
