package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV;

import static host.Loaders.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVRoomLoveSongProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVSongrProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * The KTV screens in the host with the stub server, opened by Home for user u1 in a new room
 * (1001): the song book lists the server's songs by class and singer; a song ordered goes to the
 * room's play list, the player plays it, its play counts on the hot list, a favourite is kept for
 * the user and 回首頁 goes back to Home; the player's play list drops a song and "next" moves on;
 * 更多 plays its video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class KTVScreensTest {
    Host host;

    @Before
    public void setUp() throws Exception {
        host = Host.get();
        host.server.store.reset();
        // as the app opens KTV: Home (started directly) for a member whose start window is 歡唱KTV
        host.app.getSharedPreferences("sharedPreferences", 0).edit().putString(host.app.getString(R.string.PAASACCOUNT), "u1")
                .putString("STARTMODE", "歡唱KTV").commit();
        host.launch("CmoreHomeActivity", Map.of("USERID", "u1"));
        host.run(3000);
        assertEquals("CmoreKTVHomeActivity", host.activity().getClass().getSimpleName());
    }

    @After
    public void tearDown() {
        if (host != null) host.server.store.reset();
    }

    @Test
    public void songBookListsTheServersSongsByClassAndSinger() throws Exception {
        assertEquals("房號 1001", host.texts().get("textView_ktv_roomNum"));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(List.of("月亮代表我的心", "甜蜜蜜", "新歌一號"), texts(grid(), "textView_ktv_song_name"));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(List.of("愛拼才會贏", "海風"), texts(grid(), "textView_ktv_song_name"));

        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(List.of("葉啟田", "新人甲"), texts(grid(), "textView_ktv_singer_name"));
        // picked by touch (a touch screen or mouse): no button of the dialog takes the focus
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        click(grid(), "葉啟田");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(List.of("愛拼才會贏"), texts(dialog, "textView_ktv_song_name"));
        // the song the dialog shows is ordered, before any 原唱/伴唱 filter
        click(dialog, "愛拼才會贏");
        assertEquals(List.of("k003"), ids(playList()));
    }

    @Test
    public void moreTeachesInTheVideoPlayerForTheUserAndItsPauseButtonPauses() throws Exception {
        for (int i = 0; i < 7; i++) key(KeyEvent.KEYCODE_DPAD_RIGHT);
        click(grid(), "KTV操作教學影片");
        host.run(2000);
        assertEquals("CmoreVideoFloatYoutube", host.activity().getClass().getSimpleName());
        assertEquals("PLAYING  UmL9bixkhes", host.texts().get("#0"));
        // the user's marquee, which the content service loads for the user the player names
        assertTrue(host.texts().get("textView_vod_Marquee").contains("無所不在的播放"));

        host.click("button_vod_Pauseplay");
        host.run(300);
        assertEquals("PAUSED  UmL9bixkhes", host.texts().get("#0"));
        host.click("button_vod_Pauseplay");
        host.run(300);
        assertEquals("PLAYING  UmL9bixkhes", host.texts().get("#0"));
    }

    @Test
    public void anOrderedSongPlaysInTheRoomCountsOnTheHotListAndIsKeptAsFavourite() throws Exception {
        order("愛拼才會贏");
        assertEquals(List.of("愛拼才會贏"), texts(view("recyclerView_ktv_playList"), "textView_ktv_song_name"));

        host.click("button_ktv_play");
        host.run(2000);
        assertEquals("CmoreKTVTestFloatYoutube", host.activity().getClass().getSimpleName());
        assertTrue(host.texts().containsValue("PLAYING  ytk0000003"));
        host.click("button_ktv_love");
        host.run(1000);

        assertEquals(List.of("k001", "k002", "k003", "k005"),
                ids(await(done -> new DatabaseLoadCmoreKTVProcess(host.app, "u1", "", "hot", "").LoadCmoreKTVData(done::accept))));
        assertEquals(List.of("k003"),
                ids(await(done -> new DatabaseLoadCmoreKTVRoomLoveSongProcess(host.app, "view", "u1", "", "").LoadCmoreKTVRoomLoveSongData(done::accept))));

        // 回首頁 brings back the Home under KTV
        key(KeyEvent.KEYCODE_BACK);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "回首頁");
        assertEquals(List.of("CmoreHomeActivity"), host.activities().stream().map(a -> a.getClass().getSimpleName()).collect(Collectors.toList()));
    }

    @Test
    public void thePlayersPlayListDropsASongAndNextPlaysOnUntilTheRoomIsEmpty() throws Exception {
        order("愛拼才會贏");
        order("海風");
        host.click("button_ktv_play");
        host.run(2000);
        host.click("button_ktv_playlist");
        host.run(1000);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "海風");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "刪除");
        host.run(1000);
        assertEquals(List.of("k003"), ids(playList()));

        host.key(KeyEvent.KEYCODE_BACK); // the play list dialog closes: clicks reach the player again
        host.run(300);
        host.click("button_ktv_NextMovie");
        host.run(2000);
        assertEquals(0, playList().size());
        assertEquals("CmoreKTVHomeActivity", host.activity().getClass().getSimpleName());
    }

    @Test
    public void aSongPausedAndPlayedOnCountsAsOnePlay() throws Exception {
        order("愛拼才會贏");
        host.click("button_ktv_play");
        host.run(2000);
        assertTrue(host.texts().containsValue("PLAYING  ytk0000003"));
        host.click("button_ktv_Pauseplay");
        host.run(300);
        host.click("button_ktv_Pauseplay");
        host.run(1000);
        assertTrue(host.texts().containsValue("PLAYING  ytk0000003"));

        String count = null;
        for (JsonElement song : host.server.store.get("app-ktv-songs").getAsJsonArray()) {
            if (song.getAsJsonObject().get("id").getAsString().equals("k003")) count = song.getAsJsonObject().get("count").getAsString();
        }
        assertEquals("1", count);
    }

    /** Orders a song of the 台語 class from the song book. */
    private void order(String title) throws Exception {
        if (!texts(grid(), "textView_ktv_song_name").contains(title)) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
            key(KeyEvent.KEYCODE_DPAD_DOWN);
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        click(grid(), title);
        host.run(4000);
    }

    private ArrayList<CmoreKTV> playList() throws Exception {
        return await(done -> new DatabaseLoadCmoreKTVSongrProcess(host.app, "view", "1001", "").LoadCmoreKTVGetSongr(done::accept));
    }

    private static List<String> ids(List<CmoreKTV> songs) {
        return songs.stream().map(CmoreKTV::getKTVId).collect(Collectors.toList());
    }

    private void key(int code) throws Exception {
        host.key(code);
        host.run(500);
    }

    private View view(String idName) {
        return host.activity().findViewById(host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName()));
    }

    private View grid() {
        return view("frameLayout_ktv");
    }

    /** The texts of the views with this id name under root, in order. */
    private List<String> texts(View root, String idName) {
        List<String> found = new ArrayList<>();
        int id = host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName());
        if (root.getId() == id && ((TextView) root).getText().length() > 0) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i), idName));
        }
        return found;
    }

    /** Clicks the view showing this text under root, or the item holding it. */
    private void click(View root, String text) throws Exception {
        View view = find(root, text);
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
}
