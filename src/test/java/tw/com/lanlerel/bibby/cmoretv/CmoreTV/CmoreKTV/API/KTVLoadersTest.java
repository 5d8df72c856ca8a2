/*
 * Calls the KTV loaders straight against the stub server and checks what they hand back. Song
 * search filters by class, type or singer, and recording a play adds that song to the "hot" list.
 * A room is created, checked, filled with a song and a media-box video, then emptied one entry at
 * a time and all at once. Favourites for demo01 are listed, added and deleted. Every helper passes
 * the loader's callback to await and returns the value delivered to it.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API;

import static host.Loaders.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;

/** KTV: song search by class/type/singer, plays making the hot list, a room's play list and hit list, and favourites. */
@RunWith(RobolectricTestRunner.class)
public class KTVLoadersTest {
    private final Host host = Host.get();
    private final Context context = host.app;

    /**
     * The tests record plays, create rooms and change favourites on the shared store, so each test
     * starts from a fresh store.
     */
    @After
    public void reset() {
        host.server.store.reset();
    }

    private static List<String> ids(List<CmoreKTV> songs) {
        return songs.stream().map(CmoreKTV::getKTVId).collect(Collectors.toList());
    }

    private List<String> songs(String className, String type, String singer) throws Exception {
        // Empty strings leave a filter off. For example, ("台語","","") filters by class only and
        // yields k003 and k005.
        return ids(await(done -> new DatabaseLoadCmoreKTVProcess(context, "demo01", className, type, singer).LoadCmoreKTVData(done::accept)));
    }

    private String room(String type, String room, String vod, String orderId, String mode, String title, String videoId) throws Exception {
        return await(done -> new DatabaseLoadCmoreKTVRoomProcess(context, type, room, vod, orderId, "", mode, title, videoId).LoadCmoreKTVGetRoom(done::accept));
    }

    private ArrayList<CmoreKTV> playList(String room) throws Exception {
        return await(done -> new DatabaseLoadCmoreKTVSongrProcess(context, "view", room, "").LoadCmoreKTVGetSongr(done::accept));
    }

    private List<String> loves(String type, String vod, String orderId) throws Exception {
        return ids(await(done -> new DatabaseLoadCmoreKTVRoomLoveSongProcess(context, type, "demo01", vod, orderId).LoadCmoreKTVRoomLoveSongData(done::accept)));
    }

    @Test
    public void searchesFilterAndPlaysRoomsAndFavouritesAreKept() throws Exception {
        assertEquals(List.of("k003", "k005"), songs("台語", "", ""));
        assertEquals(List.of("k004", "k005"), songs("", "new", ""));
        assertEquals(List.of("k001", "k002"), songs("", "", "鄧麗君"));
        // Before any play is recorded, the hot list is k001, k002 and k005.
        assertEquals(List.of("k001", "k002", "k005"), songs("", "hot", ""));
        // After one recorded play of k003, the next hot search includes k003.
        assertTrue(await(done -> new DatabaseLoadCmoreKTVRecordProcess(context, "k003").LoadCmoreKTVRecord(done::accept)));
        assertEquals(List.of("k001", "k002", "k003", "k005"), songs("", "hot", ""));

        // The "room" type with no room number returns a new room number. "check" echoes an
        // existing number and returns "" for an unknown one such as 9999.
        String roomNum = room("room", "", "", "", "", "", "");
        assertEquals(roomNum, room("check", roomNum, "", "", "", "", ""));
        assertEquals("", room("check", "9999", "", "", "", "", ""));
        // Mode "0" adds catalogue song k001. Mode "1" adds a video by title and id, which the play
        // list marks with sub "BOX".
        room("add", roomNum, "k001", "", "0", "", "");
        room("add", roomNum, "", "", "1", "家庭影片", "ytbox01");
        ArrayList<CmoreKTV> list = playList(roomNum);
        assertEquals("月亮代表我的心", list.get(0).getKTVTitle());
        assertEquals("ytbox01", list.get(1).getKTVVideoURL());
        assertEquals("BOX", list.get(1).getKTVSub());
        // The room's "hot" view holds only k001; the media-box entry is not included.
        assertEquals(List.of("k001"), ids(await(done -> new DatabaseLoadCmoreKTVSongrProcess(context, "hot", roomNum, "").LoadCmoreKTVGetSongr(done::accept))));
        // Deleting takes only the entry's order id, with no room number.
        room("del", "", "", list.get(0).getKTVOrderId(), "", "", "");
        assertEquals(List.of("家庭影片"), playList(roomNum).stream().map(CmoreKTV::getKTVTitle).collect(Collectors.toList()));
        room("alldel", roomNum, "", "", "", "", "");
        assertEquals(0, playList(roomNum).size());

        // demo01 starts with k003 as its only favourite.
        assertEquals(List.of("k003"), loves("view", "", ""));
        loves("add", "k005", "");
        ArrayList<CmoreKTV> favourites = await(done -> new DatabaseLoadCmoreKTVRoomLoveSongProcess(context, "view", "demo01", "", "").LoadCmoreKTVRoomLoveSongData(done::accept));
        assertEquals(List.of("k003", "k005"), ids(favourites));
        // A favourite is deleted by the order id of its entry, so the full list is loaded first to
        // get that id.
        loves("del", "", favourites.get(0).getKTVOrderId());
        assertEquals(List.of("k005"), loves("view", "", ""));
    }

    @Test
    public void aMediaBoxVideoKeepsItsTitleWithAnAmpersandInTheRoom() throws Exception {
        String roomNum = room("room", "", "", "", "", "", "");
        // The title includes "&" and must come back from the play list unchanged.
        room("add", roomNum, "", "", "1", "Tom & Jerry", "ytbox02");
        assertEquals("Tom & Jerry", playList(roomNum).get(0).getKTVTitle());
    }
}
