/*
 * Drives the app's ReadContentHelper against the stub HTTP server under Robolectric and checks
 * what it stores and returns. Each test starts the server and takes the helper kept on the
 * application. After each test the server's store is reset, so one test's edits to the served data
 * do not reach the next. sync runs one full read and waits both for the listener and for the saved
 * update time, so the channel-map test can read twice and compare. The other tests call the
 * parsing methods directly and compare formatted strings.
 */
package tw.com.lanlerel.bibby.cmoretv.helper;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.ReadContentProcess;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Item;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Web;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;

/**
 * The content reader through HTTP to the stub server: the channel map into SQLite, and the
 * YouTube and Drive lists it reads for the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadContentHelperTest {
    private StubServer server;
    private TvApplication app;
    private ReadContentHelper reader;

    @Before
    public void start() throws Exception {
        // Started before each test; the reader reaches it over HTTP, and the tests edit the data
        // it serves through server.store.
        server = StubServer.start();
        app = (TvApplication) RuntimeEnvironment.getApplication();
        // The application's own helper, so reads write into the app's database and settings just
        // as a normal run does.
        reader = app.readContentHelper;
    }

    @After
    public void reset() {
        server.store.reset();
    }

    /** One run of the reader as Ini starts it; its listeners are called on the reading thread. */
    private void sync() throws Exception {
        // Receives "received" on success or the error text. poll gives null after 30 s, so a
        // failure or a timeout shows up in the assertion as whatever came back instead of
        // "received".
        LinkedBlockingQueue<String> done = new LinkedBlockingQueue<>();
        ReadContentHelper.Listener listener = new ReadContentHelper.Listener() {
            public void onContentReceive() { done.add("received"); }
            public void onError(String message) { done.add(message); }
            public void onProgress(int progress, int max) { }
        };
        reader.registerListener(listener);
        // The listener is registered before the read starts, so no callback can be missed.
        reader.onInit();
        assertEquals("received", done.poll(30, TimeUnit.SECONDS));
        // the run stores its update time after calling the listeners
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && !app.getSharedPreferences("settings", 0).contains("updatetime"); ) {
            // Polls every 20 ms for at most 5 s. Without this wait, the test could go on before
            // the update time is saved.
            Thread.sleep(20);
        }
    }

    private List<String> sites() throws Exception {
        List<String> sites = new ArrayList<>();
        for (Item item : reader.QueryDataFromDB(ReadContentHelper.ContentType.WEB, "select * from allwebsite order by channel")) {
            sites.add(((Web) item).getChannelnum() + " " + ((Web) item).getChannelname() + " " + ((Web) item).getWebUrl());
        }
        return sites;
    }

    @Test
    public void channelMapFillsTodaysSitesThenPostsForChangedChannelsOnly() throws Exception {
        Calendar now = Calendar.getInstance();
        // Calendar can report a sixth week of the month; it is counted as week 1 here, as the
        // expected URLs assume.
        int week = now.get(Calendar.WEEK_OF_MONTH) == 6 ? 1 : now.get(Calendar.WEEK_OF_MONTH);
        // For example, the second week on a Tuesday (DAY_OF_WEEK 3, Sunday being 1) gives "w2d3".
        String slot = "w" + week + "d" + now.get(Calendar.DAY_OF_WEEK);
        sync();
        assertEquals(Arrays.asList("1 新聞台 http://www.tv-portal.example/news/" + slot + ".html",
                "2 氣象台 http://www.tv-portal.example/weather/" + slot + ".html",
                "3 旅遊台 http://www.tv-portal.example/travel/" + slot + ".html"), sites());

        // Same day again, with a channel in allvideo (CheckHaveData's condition for a POST): the
        // server changed channel 2 since the last update; channel 3's new site is not marked as
        // changed, so only a full download would show it.
        SQLiteDatabase db = new MySQLite(app).db;
        db.execSQL("insert into allvideo (_id,channel,name) values (?,?,?)", new Object[]{"9", "9", "影片台"});
        JsonArray feed = server.store.get("content-channelmap").getAsJsonArray();
        JsonObject changed = feed.get(1).getAsJsonObject();
        // A time one minute ahead of now is later than the update time saved by the first run, so
        // channel 2 counts as changed.
        changed.addProperty("updated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000)));
        // The "w" array is indexed from 0, hence week - 1; each of its objects maps "d<day>" to
        // that day's URL.
        changed.getAsJsonArray("w").get(week - 1).getAsJsonObject().addProperty("d" + now.get(Calendar.DAY_OF_WEEK), "http://www.tv-portal.example/weather/typhoon.html");
        // Only channel 3's URL changes here; its "updated" value is left as it was.
        feed.get(2).getAsJsonObject().getAsJsonArray("w").get(week - 1).getAsJsonObject().addProperty("d" + now.get(Calendar.DAY_OF_WEEK), "http://www.tv-portal.example/travel/new.html");
        // The edited feed is written back so the server serves it on the next read.
        server.store.put("content-channelmap", feed);
        sync();
        assertEquals(Arrays.asList("1 新聞台 http://www.tv-portal.example/news/" + slot + ".html",
                "2 氣象台 http://www.tv-portal.example/weather/typhoon.html",
                "3 旅遊台 http://www.tv-portal.example/travel/" + slot + ".html"), sites());
        // The row inserted above is still the only one in allvideo after the second run.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "allvideo"));
    }

    @Test
    public void playlistPagesGiveItsPublicVideosInOrderAndAnUnknownOneAnError() throws Exception {
        CmoreboxMovie playlist = new CmoreboxMovie();
        playlist.setCategory("PLtravelTaiwan01");
        List<String> videos = new ArrayList<>();
        boolean first = true;
        do {
            // Pages hold two videos. first is true only for the opening request; later requests
            // rely on the token set below.
            List<CmoreboxMovie> page = reader.CmoreBoxParsePlayListGetVideoList(playlist, first, 0, 2);
            for (CmoreboxMovie m : page) {
                videos.add(m.getVideoid() + " " + m.getVideoTitle() + " " + m.getCardImageUrl() + " " + m.gethighBackGroundImage());
            }
            // The token for the next page is carried on the last movie of each page. An empty page
            // would throw here, and an empty token ends the loop.
            playlist.setPlayListToken(page.get(page.size() - 1).getPlayListToken());
            first = false;
        } while (!playlist.getPlayListToken().isEmpty());
        // trv0003 does not appear in any page, trv0004 has neither image URL, and the background
        // image size differs from video to video.
        assertEquals(Arrays.asList(
                "trv0001 花東海岸一日遊 http://images.example/yt/trv0001/default.jpg http://images.example/yt/trv0001/sddefault.jpg",
                "trv0002 合歡山看雪 http://images.example/yt/trv0002/default.jpg http://images.example/yt/trv0002/hqdefault.jpg",
                "trv0004 澎湖跳島  ",
                "trv0005 阿里山日出 http://images.example/yt/trv0005/default.jpg http://images.example/yt/trv0005/mqdefault.jpg"), videos);

        CmoreboxMovie unknown = new CmoreboxMovie();
        unknown.setCategory("PLnoSuchList");
        // An unknown list raises no exception; it gives a single movie that carries the error key
        // and the category that was asked for.
        CmoreboxMovie error = reader.CmoreBoxParsePlayListGetVideoList(unknown, true, 0, 50).get(0);
        assertEquals("playlistNotFound PLnoSuchList", error.getErrorMsg() + " " + error.getCategory());
    }

    @Test
    public void endedLiveVideoIsReplacedByTheChannelsLiveOne() throws Exception {
        CmoreboxMovie channel = new CmoreboxMovie();
        channel.setCategory("news0100");
        channel.setChannelname("新聞直播");
        List<CmoreboxMovie> live = reader.CmoreBoxParsePlayListGetVideoList(channel, true, 6, 1);
        assertEquals(1, live.size());
        // The channel name on the result is the one set on the movie passed in.
        assertEquals("news0101 新聞 24 小時直播 新聞直播", live.get(0).getVideoid() + " " + live.get(0).getVideoTitle() + " " + live.get(0).getChannelname());
    }

    @Test
    public void photoFolderListsItsImages() throws Exception {
        CmoreboxWeb folder = new CmoreboxWeb();
        folder.setId("1TripAlbumFolder");
        List<String> photos = new ArrayList<>();
        for (CmoreboxWeb photo : reader.CmorePhotoParsePlayListGetAllList(folder)) {
            photos.add(photo.getChannelnum() + " " + photo.getChannelname() + " " + photo.getWebUrl());
        }
        // The channel numbers kept are 0 and 2, which are not consecutive.
        assertEquals(Arrays.asList("0 海邊.jpg http://images.example/drive/1TripPhotoBeach",
                "2 山景.png http://images.example/drive/1TripPhotoHill"), photos);
    }

    @Test
    public void theProcessTellsAMissingMovieAsAnError() throws Exception {
        // A null movie does not throw; it gives a list whose first entry holds the app's string
        // for that case.
        ArrayList<CmoreboxMovie> list = new ReadContentProcess(app).CmoreBoxParsePlayListGetVideoList(null, true, 0, 1);
        assertEquals(app.getString(R.string.youtube_ErrorAPINULL_string), list.get(0).getErrorMsg());
    }
}
