/*
 * Calls the live-TV loaders against the stub server. Channel reads filter by a change date and cap
 * the count. A refresh check reports a count for a channel group. Reporting a failed entry and
 * then sending a new id changes one channel, which a read since just before the change returns on
 * its own.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.API;

import static host.Loaders.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Model.CmoreLTV;

/** Live TV: channels changed since a date, the refresh count, and a failed entry replaced by a new id. */
@RunWith(RobolectricTestRunner.class)
public class LTVLoadersTest {
    private final Host host = Host.get();
    private final Context context = host.app;

    @After
    public void reset() {
        host.server.store.reset();
    }

    private ArrayList<CmoreLTV> channels(String date, String limit) throws Exception {
        // date is the "changed since" bound, in yyyy-MM-dd HH:mm:ss form, and limit caps how many
        // channels come back.
        return await(done -> new DatabaseLoadCmoreTVProcess(context, date, limit).LoadCmoreTVData(done::accept));
    }

    @Test
    public void channelsSinceADateAndAReplacedEntryShowsInTheNextRead() throws Exception {
        ArrayList<CmoreLTV> since = channels("2024-01-15 00:00:00", "1000");
        assertEquals(3, since.size());
        assertEquals("財經台", since.get(0).getPgmName());
        // getw and gett return raw JSON text: the channel's video ids, and the per-day t1 to t7
        // values.
        assertEquals("{\"w1\":\"PLmusic0001\"}", since.get(1).getw());
        assertEquals("{\"t1\":\"new\",\"t2\":\"new\",\"t3\":\"new\",\"t4\":\"new\",\"t5\":\"new\",\"t6\":\"new\",\"t7\":\"new\"}", since.get(1).gett());
        // An empty date with limit "2" returns two channels, so the cap applies.
        assertEquals(2, channels("", "2").size());
        String news = await(done -> new DatabaseLoadCmoreTVCheckReFlashProcess(context, "新聞", "2024-01-15 00:00:00").LoadCmoreTVCheckReFlash(done::accept));
        assertEquals("1", news);

        // The lower bound is two seconds before now, so the next read returns only channels
        // changed by the two calls below.
        String before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 2000));
        new DatabaseLoadCmoreLTVFailProcess(context).sendLTVFailData("PLmoney0002", 2, "系統已自動更換新影片");
        new DatabaseLoadCmoreLTVChangeIdProcess(context).sendLTVChangeId("LIVE0002", 2);
        ArrayList<CmoreLTV> changed = channels(before, "1000");
        assertEquals(1, changed.size());
        assertEquals("2", changed.get(0).getPgmID());
        // Channel 2 now lists PLmoney0001 and, as w2, the new id LIVE0002.
        assertEquals("{\"w1\":\"PLmoney0001\",\"w2\":\"LIVE0002\"}", changed.get(0).getw());
    }
}
