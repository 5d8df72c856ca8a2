/*
 * Calls the VOD, DJ, shop and media-library loaders directly against the stub server, with no
 * screen in between. Each loader takes a callback, which the tests turn into a single value for
 * await, passing the exception instead when one arrives, so a failed load becomes a test failure
 * with its cause. Loaders that only write and have no callback are followed by until, which runs
 * the main looper until a later read or a toast shows the write. The stub store is reset before
 * and after each test, and tests that alter the proxy or the route table restore them in finally
 * blocks.
 */
package tw.com.lanlerel.bibby.cmoretv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.API.DataBaseLoadClassProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.API.DatabaseLoadFormatProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadMyLoveProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadShopDistrictClassProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadAllShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadSubScriptListProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadSubScriptProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseUpLoadShopOrProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseUpLoadViewRecordProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopSubScript;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreViewRecord;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadAttentionDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCheckDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODMovieProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadMyLoveMovieProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadSubClassProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadSubScriptDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadViewReCordDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseUpLoadDJOrProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.DatabaseLoadYouTubeProcess;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.DatabaseUpLoadVideoProcess;

/**
 * The VOD/DJ, shop and media-library loaders through HTTP to the stub server: what they parse
 * follows what they post, and what they write shows in the next read.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaShopLoadersTest {
    Context context;
    /**
     * Started in setUp and used by the tests that reach into its store and its routes.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Resetting here as well as in tearDown means the seeded data is what each test reads
        // first.
        server.store.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.store.reset();
    }

    @Test
    public void vodAndDjLoadersFollowClassCreatorAndKind() throws Exception {
        // The second argument selects the class 電視劇 with the others left empty, and only items 201
        // and 202 come back.
        ArrayList<CmoreboxMovie> tv = await(cb -> new DatabaseLoadCmoreVODProcess(context, "", "電視劇", "")
                .LoadCmoreVODData((e, list) -> cb.accept(e != null ? e : list)));
        assertEquals(List.of("201", "202"), ids(tv));
        // The first item's channel title includes the episode, and its sub-class list holds one
        // name.
        assertEquals("春日戀曲 第1集", tv.get(0).getCmoreVODMovie().getChannelTitle());
        assertEquals(List.of("愛情"), tv.get(0).getsubClassNameList());
        // With the first argument d1 and no class, the list holds only that creator's items 101
        // and 103.
        assertEquals(List.of("101", "103"), ids(await(cb -> new DatabaseLoadCmoreVODProcess(context, "d1", "", "")
                .LoadCmoreVODData((e, list) -> cb.accept(e != null ? e : list)))));
        // hot with kind movie returns three items in the order 102, 101, 103, which the list
        // comparison fixes.
        assertEquals(List.of("102", "101", "103"), ids(await(cb -> new DatabaseLoadCmoreVODMovieProcess(context, "hot", "", "movie")
                .LoadVODHotOrNewMovie((e, list) -> cb.accept(e != null ? e : list)))));
        // The sub-classes of 電視劇 include 愛情 but not 動作.
        ArrayList<String> rows = await(cb -> new DatabaseLoadSubClassProcess(context, "電視劇")
                .LoadVODSubClass((e, list) -> cb.accept(e != null ? e : list)));
        assertTrue(rows.contains("愛情") && !rows.contains("動作"));

        // u2 subscribes d1, watches 201 and keeps 102: each shows in the next read
        assertEquals("add", await(cb -> new DatabaseLoadSubScriptDJProcess(context, "u2", "d1", "add")
                .LoadSubScriptDJData((e, type) -> cb.accept(e != null ? e : type))));
        // An empty kind makes the check loader list the DJs u2 subscribes to, and d1 now shows
        // with an attention count of 1.
        ArrayList<CmoreDJ> djs = await(cb -> new DatabaseLoadCheckDJProcess(context, "u2", "")
                .LoadCheckSubScriptDJData((e, list) -> cb.accept(e != null ? e : list)));
        assertEquals("d1", djs.get(0).getDJid());
        assertEquals("1", djs.get(0).getDJAttentionNum());
        // The view-record write has no callback, so until keeps reading the tv records until the
        // watched item's title shows.
        new DatabaseLoadViewReCordDJProcess(context, "u2", "d2", "201").WriteViewReCordDJData();
        until(() -> titles(viewRecords("u2", "tv")).equals(List.of("春日戀曲 第1集")));
        // The movie-kind list is read separately and holds a different title.
        assertEquals(List.of("街頭追逐 預告"), titles(viewRecords("u2", "movie")));
        // The library write reports only through a toast, which until waits for.
        new DatabaseUpLoadDJOrProductProcess(context, "u2", "笑到最後 預告", "d2", "102").UpLoadDataToCmoreBox();
        until(() -> "成功加入至媒體庫".equals(ShadowToast.getTextOfLatestToast()));
        ArrayList<CmoreboxData> kept = await(cb -> new DatabaseLoadMyLoveMovieProcess(context, "u2")
                .LoadMyLoveMovieData((e, list) -> cb.accept(e != null ? e : list)));
        // The kept item is 102, read back with its creator's DJ record.
        assertEquals(102, kept.get(0).getCmoreboxMovie().getId());
        assertEquals("小美台長", kept.get(0).getCmoreDJ().getDJname());
    }

    @Test
    public void addingADjVideoWithNoServerSaysItFailed() throws Exception {
        // With the proxy unset the write cannot reach the stub, so the failure toast must show,
        // and finally restores the proxy for the tests that follow.
        StubServer.unsetProxy();
        try {
            new DatabaseUpLoadDJOrProductProcess(context, "u2", "笑到最後 預告", "d2", "102").UpLoadDataToCmoreBox();
            until(() -> "加入媒體庫失敗".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.useProxy();
        }
    }

    @Test
    public void shopLoadersFollowShopUserAndDistrict() throws Exception {
        // Shop s1 is read with its pictures and its products, and the second product's remark
        // comes back as an empty string.
        CmoreShop shop = await(cb -> new DatabaseLoadVODShopProcess(context, "s1")
                .LoadVODShopData((e, s) -> cb.accept(e != null ? e : s)));
        assertEquals("好味小吃", shop.getshopname());
        assertEquals(2, shop.getshoppics().length);
        assertEquals("$150", shop.getshopemt().get(0).getproductdiscountprice());
        assertEquals("", shop.getshopemt().get(1).getproductremark());
        // enc2 and enc1 are passed as given, and the district loader and the all-shops loader each
        // return their seeded rows, the latter s1 then s2.
        ArrayList<CmoreShopClass> districts = await(cb -> new DatabaseLoadShopDistrictClassProcess(context, "enc2")
                .LoadShopProductClassData((e, list) -> cb.accept(e != null ? e : list)));
        assertEquals("逢甲商圈", districts.get(0).getCmoreShopDistrictClass().getShopClassName());
        ArrayList<CmoreShop> shops = await(cb -> new DatabaseLoadAllShopProcess(context, "enc1", "t1")
                .LoadAllShopData((e, list) -> cb.accept(e != null ? e : list)));
        assertEquals(List.of("s1", "s2"), shops.stream().map(CmoreShop::getshopid).collect(Collectors.toList()));

        // u2 subscribes s1, then cancels; views p3; keeps p3 in the library
        assertEquals(true, await(cb -> new DatabaseLoadSubScriptProcess(context, "s1", "u2", "0")
                .LoadSubScriptData((e, value) -> cb.accept(e != null ? e : value))));
        // The list loader's callback has two methods, and only the list one forwards to await, so
        // a reply through the boolean one would leave await to end with no callback.
        ArrayList<CmoreShopSubScript> subs = await(cb -> new DatabaseLoadSubScriptListProcess(context, "", "u2")
                .LoadSubScriptListData(new DatabaseLoadSubScriptListProcess.CallBack() {
                    public void onSubScriptListData(Exception e, ArrayList<CmoreShopSubScript> list) {
                        cb.accept(e != null ? e : list);
                    }

                    public void onSubScriptListData(Exception e, boolean value) {
                    }
                }));
        assertEquals("好味小吃", subs.get(0).getshopSubScriptname());
        assertEquals(false, await(cb -> new DatabaseLoadSubScriptProcess(context, "s1", "u2", "1")
                .LoadSubScriptData((e, value) -> cb.accept(e != null ? e : value))));
        // Writing a view of p3 returns u2's records with p3 first, ahead of p1.
        ArrayList<CmoreViewRecord> records = await(cb -> new DatabaseUpLoadViewRecordProcess(context, "u2", "0", "s2", "p3")
                .LoadViewData((e, list) -> cb.accept(e != null ? e : list)));
        assertEquals(List.of("p3", "p1"), records.stream().map(CmoreViewRecord::getproductid).collect(Collectors.toList()));
        // Keeping p3 also reports only by toast, and the kept list then shows p3 with shopinfo_s
        // 790.
        new DatabaseUpLoadShopOrProductProcess(context, "u2", "棉質洋裝", "s2", "p3").UpLoadDataToCmoreBox();
        until(() -> "成功加入至媒體庫".equals(ShadowToast.getTextOfLatestToast()));
        ArrayList<CmoreboxData> kept = await(cb -> new DatabaseLoadMyLoveProductProcess(context, "u2")
                .LoadMyLoveMovieData((e, list) -> cb.accept(e != null ? e : list)));
        assertEquals("p3", kept.get(0).getshopinfo_id());
        assertEquals("790", kept.get(0).getshopinfo_s());
    }

    @Test
    public void productsOfAClassNamedWithAnAmpersandLoad() throws Exception {
        // deepCopy keeps the edit off the store's own array until put replaces it.
        JsonArray stored = server.store.get("shop-products").getAsJsonArray().deepCopy();
        // Entry 3 gets a class name containing &, which must reach the server intact for the
        // filter to match only p4.
        stored.get(3).getAsJsonObject().addProperty("class", "蔬果&花卉");
        server.store.put("shop-products", stored);
        ArrayList<CmoreProduct> products = await(cb -> new DatabaseLoadVODProductProcess(context, "", "", "蔬果&花卉")
                .LoadVODProductClassDatas((e, list) -> cb.accept(e != null ? e : list)));
        assertEquals(List.of("p4"), products.stream().map(CmoreProduct::getproductId).collect(Collectors.toList()));
    }

    @Test
    public void boxLoadersFollowUserAndClass() throws Exception {
        // u1's videos come back in a fixed order, and the first one's title is checked.
        ArrayList<CmoreYoutube> videos = await(cb -> new DatabaseLoadYouTubeProcess(context, "u1")
                .LoadYouTubeData((e, list) -> cb.accept(e != null ? e : list)));
        assertEquals(List.of("trv001", "trv002", "cook001"),
                videos.stream().map(CmoreYoutube::getvideoid).collect(Collectors.toList()));
        assertEquals("旅遊頻道", videos.get(0).gettitle());
        ArrayList<CmoreboxClass> classes = await(cb -> new DataBaseLoadClassProcess(context, "u1")
                .LoadBigClassData((e, list) -> cb.accept(e != null ? e : list)));
        // u1's big classes do not include 電子書.
        assertFalse(classes.stream().anyMatch(c -> c.getbigClassName().equals("電子書")));
        // The KTV format holds exactly one item.
        ArrayList<CmoreboxData> ktv = await(cb -> new DatabaseLoadFormatProcess(context, "u1", "KTV")
                .LoadSmallClassData((e, list) -> cb.accept(e != null ? e : list)));
        assertEquals(1, ktv.size());
        assertEquals("ktvsong001", ktv.get(0).getinfo_id());

        // a video kept by u2 lands in u2's 其他/未分類
        CmoreboxMovie movie = new CmoreboxMovie();
        movie.setChannelname("新歌");
        movie.setVideoType("youtube_video");
        movie.setVideoid("newsong01");
        // The upload has no callback and an empty class argument, and the 未分類 read that follows
        // ends with this video, with its channel name as the title.
        new DatabaseUpLoadVideoProcess(context, "u2", "", movie).UpLoadDataToCmoreBox();
        ArrayList<CmoreboxData> other = await(cb -> new DatabaseLoadFormatProcess(context, "u2", "未分類")
                .LoadSmallClassData((e, list) -> cb.accept(e != null ? e : list)));
        assertEquals("newsong01", other.get(other.size() - 1).getinfo_id());
        assertEquals("新歌", other.get(other.size() - 1).gettitle());
    }

    @Test
    public void aServerErrorReachesTheCallbacksAsAnError() throws Exception {
        // routes is private, so it is reached by reflection, and a copy of its current entries is
        // kept first.
        Map<String, StubServer.Endpoint> routes = ReflectionHelpers.getField(server, "routes");
        Map<String, StubServer.Endpoint> kept = new HashMap<>(routes);
        for (String path : List.of("box.example/tvapp/box_class.php", "vod.example/tvapp/view_record_subscript.php",
                "vod.example/tvapp/dj_attend.php")) {
            // These three endpoints now answer with status 500 and nothing else.
            routes.put(path, request -> StubServer.Response.status(500));
        }
        try {
            // String.valueOf of the callback's exception gives its class name and message, which
            // is the same for all four loaders.
            String failed = "java.lang.Exception: responseCode 500";
            assertEquals(failed, await(cb -> new DataBaseLoadClassProcess(context, "u1")
                    .LoadBigClassData((e, list) -> cb.accept(String.valueOf(e)))));
            assertEquals(failed, await(cb -> new DatabaseLoadCheckDJProcess(context, "u2", "")
                    .LoadCheckSubScriptDJData((e, list) -> cb.accept(String.valueOf(e)))));
            assertEquals(failed, await(cb -> new DatabaseLoadCheckDJProcess(context, "u2", "tv")
                    .LoadCheckViewRecordDJData((e, list) -> cb.accept(String.valueOf(e)))));
            // The attention loader's callback also passes an index and a count, but only the
            // exception is compared.
            assertEquals(failed, await(cb -> new DatabaseLoadAttentionDJProcess(context, 0, "d1", "browse")
                    .LoadAttentionDJData((e, index, count) -> cb.accept(String.valueOf(e)))));
        } finally {
            // putAll puts the three replaced entries back, and no other entries of the map were
            // changed.
            routes.putAll(kept);
        }
    }

    /**
     * Reads u2's view records of one kind, forwarding an error as it is so that await fails with
     * it.
     */
    private ArrayList<CmoreboxMovie> viewRecords(String userId, String kind) throws Exception {
        return await(cb -> new DatabaseLoadCheckDJProcess(context, userId, kind)
                .LoadCheckViewRecordDJData((e, list) -> cb.accept(e != null ? e : new ArrayList<>(list))));
    }

    /**
     * Ids become strings so they compare with the string lists in the assertions.
     */
    private static List<String> ids(List<CmoreboxMovie> movies) {
        return movies.stream().map(m -> String.valueOf(m.getId())).collect(Collectors.toList());
    }

    /**
     * Titles here are the channel names.
     */
    private static List<String> titles(List<CmoreboxMovie> movies) {
        return movies.stream().map(CmoreboxMovie::getChannelname).collect(Collectors.toList());
    }

    /** Starts a load and runs the main looper until its callback hands over a value (an exception fails). */
    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<Consumer<Object>> start) throws Exception {
        // A blocking queue takes the value from whichever thread runs the callback.
        LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
        start.accept(got::add);
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Idling the main looper lets callbacks posted to it run, and the 20 ms poll then
            // waits for one that arrives from another thread.
            shadowOf(Looper.getMainLooper()).idle();
            Object value = got.poll(20, TimeUnit.MILLISECONDS);
            // An exception that is handed over ends the wait as a failure with that exception as
            // its cause, and a missing callback fails after 10 seconds.
            if (value instanceof Exception) throw new AssertionError("load failed", (Exception) value);
            if (value != null) return (T) value;
        }
        throw new AssertionError("no callback");
    }

    /** Runs the main looper until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // The condition is checked before the first idle, so one that already holds returns at
        // once, and an exception it throws goes straight to the test.
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition never held");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
