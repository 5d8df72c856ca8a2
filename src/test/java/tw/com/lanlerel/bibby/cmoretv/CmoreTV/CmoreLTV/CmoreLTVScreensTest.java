package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.bmartel.youtubetv.YoutubeTvView;
import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.CmoreLTVPlayerAdapter;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

/**
 * Live TV in the host with the stub server: Home's start window opens the web player on the
 * stored channel, which plays the channel's video of now, changes channel and reports what fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class CmoreLTVScreensTest {
    Host host;
    SharedPreferences preferences;

    @Before
    public void setUp() {
        host = Host.get();
        host.server.store.reset();
        preferences = host.app.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        host.server.store.reset();
        YoutubeTvView.videoDurationMillis = 3 * 60 * 1000;
    }

    @Test
    public void aListItemWithoutAnUploadTimeShowsNone() {
        CmoreboxMovie movie = new CmoreboxMovie();
        movie.setVideoTitle("直播中");
        CmoreLTVPlayerAdapter adapter = new CmoreLTVPlayerAdapter(host.app);
        adapter.setItemData(new ArrayList<>(List.of(movie)));
        CmoreLTVPlayerAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host.app), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("上傳時間", text(holder.itemView, R.id.textView_ltv_ltvplayer_time));
    }

    @Test
    public void theStoredChannelPlaysAndChangesByChannelKeysAndNumber() throws Exception {
        open("demo01", 1);
        until(() -> playing("nws0002"));
        assertEquals("頻道\n1", host.texts().get("button_ltv_ChannelNum"));
        assertEquals(1, preferences.getInt("LTVRecordChannel", 0));

        // down from the first channel: the last one, whose ended live video is replaced and reported
        host.key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        View info = ShadowToast.getLatestToast().getView();
        assertEquals("5", text(info, R.id.textView_channelNum));
        assertEquals("新聞直播台", text(info, R.id.textView_channelName));
        assertEquals("4 電影台", text(info, R.id.textView_ltv_pre_channelinfo));
        assertEquals("1 新聞一台", text(info, R.id.textView_ltv_next_channelInfo));
        CmoreLTVTest2FloatYoutube player = (CmoreLTVTest2FloatYoutube) host.activity();
        switchesOnItsTimerLeavingTheListToTheMainThread(() -> player.cmoreboxMovie.getId(), player.ChannelItemsData);
        until(() -> playing("news0101"));
        assertEquals(5, preferences.getInt("LTVRecordChannel", 0));
        JsonObject fail = host.server.store.get("app-ltv-fails").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("news0100 5 系統已自動更換新影片", fail.get("ltv_url").getAsString() + " " + fail.get("chan").getAsString() + " " + fail.get("msg").getAsString());
        assertEquals("news0101", channel("5").get("w1").getAsString());

        host.click("button_ltv_SelectChannel");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_selectnum4).performClick();
        until(() -> playing("mov0001"));
        assertEquals("頻道\n4", host.texts().get("button_ltv_ChannelNum"));
    }

    @Test
    public void aChannelWhoseListIsGoneIsReportedAndSkipped() throws Exception {
        JsonObject youtube = host.server.store.get("content-youtube").getAsJsonObject().deepCopy();
        youtube.getAsJsonObject("playlists").remove("PLmusic0001");
        host.server.store.put("content-youtube", youtube);
        open("u1", 3);
        until(() -> playing("mov0001"));
        assertEquals("頻道\n4", host.texts().get("button_ltv_ChannelNum"));
        JsonObject fail = host.server.store.get("app-ltv-fails").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("PLmusic0001 3", fail.get("ltv_url").getAsString() + " " + fail.get("chan").getAsString());
    }

    @Test
    public void afterASkippedFirstChannelTheNextVideoFollowsTheEndedOne() throws Exception {
        // the first channel's list is gone, so the player starts on the next channel
        JsonObject youtube = host.server.store.get("content-youtube").getAsJsonObject().deepCopy();
        youtube.getAsJsonObject("playlists").remove("PLmusic0001");
        host.server.store.put("content-youtube", youtube);
        YoutubeTvView.videoDurationMillis = 3000;
        open("u1", 3);
        until(() -> playing("mov0001"));
        until(() -> playing("mov0003"));
    }

    @Test
    public void aChannelWithoutAPlayModeForTodayIsSkipped() throws Exception {
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        JsonElement channels = host.server.store.get("app-ltv-channels").deepCopy();
        for (JsonElement c : channels.getAsJsonArray()) {
            if (c.getAsJsonObject().get("PgmID").getAsString().equals("3")) c.getAsJsonObject().remove("t" + day);
        }
        host.server.store.put("app-ltv-channels", channels);
        open("u1", 3);
        until(() -> playing("mov0001"));
        assertEquals("頻道\n4", host.texts().get("button_ltv_ChannelNum"));
    }

    @Test
    public void playModesPickTheStoredOrTheNextVideo() throws Exception {
        // new: the stored place holds only while the list's first video is the stored one
        String today = new SimpleDateFormat("dd").format(new Date());
        preferences.edit().putString("date3", today).putInt("nowplaylist3", 2).putString("3-videoId", "mus0001").commit();
        open("u1", 3);
        until(() -> playing("mus0003"));
        preferences.edit().putString("date3", today).putInt("nowplaylist3", 2).putString("3-videoId", "mus0009").commit();
        open("u1", 3);
        until(() -> playing("mus0001"));
        assertEquals("mus0001", preferences.getString("3-videoId", ""));

        // dif1PL: on another day the next entry (one video of each list), and after its end the next
        int day = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        preferences.edit().putInt("nowplaylist4", 0).putString("4-videoId", "mov0001").putInt("4-day", day % 7 + 1).commit();
        YoutubeTvView.videoDurationMillis = 3000;
        open("u1", 4);
        until(() -> playing("mov0003"));
        until(() -> playing("mov0001"));
        assertEquals(day, preferences.getInt("4-day", -1));
    }

    @Test
    public void theIframePlayerLoadsTheChannelsVideoWhenItsPageIsReadyAndTheLiveVideoOnChannelDown() throws Exception {
        openIframePlayer();

        // the player page's script reports that the IFrame player is ready
        WebView page = host.activity().findViewById(R.id.draggablePanel_ltvplayer);
        until(() -> shadowOf(page).getJavascriptInterface("Android") != null);
        host.js(page, "Android", "onReady");
        until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("player.loadVideoById(\"nws0002\""));

        // down from the first channel: the last one, whose ended live video is replaced
        host.key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        CmoreLTVTestFloatYoutube player = (CmoreLTVTestFloatYoutube) host.activity();
        switchesOnItsTimerLeavingTheListToTheMainThread(() -> player.cmoreboxMovie.getId(), player.ChannelItemsData);
        until(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("player.loadVideoById(\"news0101\""));
    }

    @Test
    public void theIframePlayerGoesFullScreenAndBackLeavesIt() throws Exception {
        openIframePlayer();

        // the player sits in a frame layout, which measures it with its own layout params
        assertTrue(host.click("button_ltv_FullWidows"));
        host.run(300);
        host.key(KeyEvent.KEYCODE_BACK);
        host.run(300);
        assertTrue("back leaves full screen, not the player", host.activity() instanceof CmoreLTVTestFloatYoutube);
    }

    /**
     * Live TV as the app opens it: Home, started directly (behind the device-binding check), for a
     * stored member whose start window is 電視台, fills the channel table and opens the player on
     * the stored channel.
     */
    private void open(String userId, int channel) throws Exception {
        for (Activity a : host.activities()) a.finish();
        host.run(300);
        preferences.edit().putString(host.app.getString(R.string.PAASACCOUNT), userId).putString("STARTMODE", "電視台")
                .putInt("LTVRecordChannel", channel).commit();
        host.launch("CmoreHomeActivity", Map.of("USERID", userId));
        until(() -> host.activity() instanceof CmoreLTVTest2FloatYoutube);
    }

    /** The iframe player, started with the intent that opened the web player on channel 1. */
    private void openIframePlayer() throws Exception {
        open("demo01", 1);
        until(() -> playing("nws0002"));
        Intent picked = new Intent(host.activity().getIntent()).setClass(host.app, CmoreLTVTestFloatYoutube.class);
        host.activity().finish();
        host.app.startActivity(picked.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        until(() -> host.activity() instanceof CmoreLTVTestFloatYoutube);
    }

    /**
     * Channel 5's switch runs on its timer 2 s after the key. The main thread is held meanwhile,
     * so the shown play list must still be there: only the main thread clears it.
     */
    private void switchesOnItsTimerLeavingTheListToTheMainThread(IntSupplier channel, List<?> shown) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; channel.getAsInt() != 5; Thread.sleep(20)) {
            assertTrue("in time", System.currentTimeMillis() < end);
        }
        Thread.sleep(300);
        assertTrue("the shown play list is kept until the main thread runs", shown.size() > 0);
    }

    private JsonObject channel(String id) throws Exception {
        for (JsonElement c : host.server.store.get("app-ltv-channels").getAsJsonArray()) {
            if (c.getAsJsonObject().get("PgmID").getAsString().equals(id)) return c.getAsJsonObject();
        }
        return null;
    }

    private boolean playing(String videoId) {
        return host.texts().containsValue("PLAYING  " + videoId);
    }

    private void until(BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); host.run(100)) {
            assertTrue("in time", System.currentTimeMillis() < end);
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
