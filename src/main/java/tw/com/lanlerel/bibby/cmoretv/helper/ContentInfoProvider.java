/*
 * Keeps the loaded list of program entries and a current pointer, and moves that pointer by
 * channel number. getAllContentInfo fills the list from allvideo sorted by numeric channel. The
 * navigation methods then assume a non-empty list of Movie items. Channels up to 100 form a block
 * where next and previous wrap around. Above 100, previous wraps to the list's end, and next from
 * the end returns to the first item. Each lookup stores its result in currentVideoItem, which
 * later next and previous calls start from.
 */
package tw.com.lanlerel.bibby.cmoretv.helper;

import android.content.Context;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Item;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Movie;

public class ContentInfoProvider {
    private static ContentInfoProvider instance;
    private static final String TAG = "ContentInfoProvider";
    private Context context;

    //當前正在播放的Item
    Item currentVideoItem;
    ArrayList<Item> videoItemList = new ArrayList<>();

    private ContentInfoProvider(Context cnt) {
        context = cnt;
    }

    /**
     * Only the first caller's Context is kept, and it is used to reach the application object.
     */
    public static ContentInfoProvider getInstance(Context cnt) {
        if (instance == null)
            instance = new ContentInfoProvider(cnt);
        return instance;
    }

    /**
     * Takes the item itself rather than an id, and returns this so a lookup can be chained.
     */
    public ContentInfoProvider setCurrentPgmId(Item itm) {
        currentVideoItem = itm;
        return this;
    }

    /**
     * Replaces the whole list with a new query result. The cast to int sorts channel 10 after 9
     * instead of by text. Returns the new count.
     */
    public int getAllContentInfo() throws SQLException{

        String sql = "select * from allvideo order by cast(channel as int)";

        videoItemList = ((TvApplication) context.getApplicationContext()).readContentHelper.QueryDataFromDB(ReadContentHelper.ContentType.YOUTUBE, sql);

        return videoItemList.size();
    }

    public Movie searchPgmInfo(int pgmId) {
        Movie movie;
        Item itemtemp;
        Iterator<Item> itr = videoItemList.iterator();
        while (itr.hasNext()) {
            itemtemp = itr.next();
            movie = (Movie) itemtemp;
            // Compares text, so a channel stored with leading zeros or spaces does not match the
            // number. With no match it returns null and leaves the current item unchanged.
            if (movie.getChannelnum().equals(String.valueOf(pgmId))) {
                currentVideoItem = itemtemp;
                return (Movie) currentVideoItem;
            }
        }
        return null;
    }

    /**
     * Finds the current item again by channel number, so after a reload the pointer refers to an
     * element of the new list. Falls back to the first entry if that channel is gone.
     * currentVideoItem must already be set.
     */
    public Movie getNowPgmInfo() {
        Movie movie;
        Item itemtemp;
        Iterator<Item> itr = videoItemList.iterator();
        while (itr.hasNext()) {
            itemtemp = itr.next();
            movie = (Movie) itemtemp;
            if (movie.getChannelnum().equals(((Movie)currentVideoItem).getChannelnum())) {
                currentVideoItem = itemtemp;
                return (Movie) currentVideoItem;
            }
        }
        currentVideoItem = videoItemList.get(0);
        return (Movie) currentVideoItem;
    }

    public Movie getNextPgmInfo() {
        Movie movie;
        Item itemtemp;

        // indexOf gives -1 when the current item is not an element of the list, for example before
        // any selection.
        int i = videoItemList.indexOf(currentVideoItem);

        // When the current item is missing or last, both branches end on the first element. Either
        // it is at most 100, or, since the list is sorted, it is itself the first entry above 100.
        if (i == -1 || i == videoItemList.size()-1) {
            currentVideoItem = videoItemList.get(0);
            if (Integer.parseInt(((Movie) currentVideoItem).getChannelnum()) <= 100) {
                currentVideoItem = videoItemList.get(0);
                return (Movie) currentVideoItem;
            }

            Iterator<Item> itr = videoItemList.iterator();
            while (itr.hasNext()) {
                itemtemp = itr.next();
                movie = (Movie) itemtemp;
                if (Integer.parseInt(movie.getChannelnum()) > 100) {
                    currentVideoItem = itemtemp;
                    return (Movie) currentVideoItem;
                }
            }
        }

        // With channels 1, 2, 3, 101, 102, next from 3 sees 101 and wraps to 1, which keeps the
        // lower block circular.
        if (Integer.parseInt(((Movie) currentVideoItem).getChannelnum()) <= 100) {
            if (Integer.parseInt(((Movie) videoItemList.get(i+1))
                    .getChannelnum()) > 100) {
                currentVideoItem = videoItemList.get(0);
                return (Movie) currentVideoItem;
            } else {
                currentVideoItem = videoItemList.get(i+1);
                return (Movie) currentVideoItem;
            }
        }

        // The current channel is above 100 and not last, so in sorted order the following item is
        // also above 100.
        currentVideoItem = videoItemList.get(i+1);
        return (Movie) currentVideoItem;
    }

    public Movie getPrevPgmInfo() {
        Movie movie;
        Item itemtemp;

        int i = videoItemList.indexOf(currentVideoItem);

        // A current item that is not in the list is replaced by the first element if that is at
        // most 100, otherwise by the first entry above 100.
        if (i == -1) {
            if (currentVideoItem == null)
                currentVideoItem = videoItemList.get(0);
            if (Integer.parseInt(((Movie) currentVideoItem).getChannelnum()) <= 100) {
                currentVideoItem = videoItemList.get(0);
                return (Movie) currentVideoItem;
            }

            Iterator<Item> itr = videoItemList.iterator();
            while (itr.hasNext()) {
                itemtemp = itr.next();
                movie = (Movie) itemtemp;
                if (Integer.parseInt(movie.getChannelnum()) > 100) {
                    currentVideoItem = itemtemp;
                    return (Movie) currentVideoItem;
                }
            }
        }

        // At the head of 1, 2, 3, 101, 102, the first entry above 100 is at index 3, so previous
        // returns 3, the end of the lower block.
        if (i == 0) {
            Iterator<Item> itr = videoItemList.iterator();
            while (itr.hasNext()) {
                itemtemp = itr.next();
                movie = (Movie) itemtemp;
                if (Integer.parseInt(movie.getChannelnum()) > 100) {
                    int ii = videoItemList.indexOf(itemtemp);
                    if (ii > 0) {
                        currentVideoItem = videoItemList.get(ii-1);
                        return (Movie) currentVideoItem;
                    }
                    break;
                }
            }
            // the first item belongs to the only channel group, so wrap to the last item
            currentVideoItem = videoItemList.get(videoItemList.size()-1);
            return (Movie) currentVideoItem;
        }

        if (Integer.parseInt(((Movie) currentVideoItem).getChannelnum()) <= 100) {
            currentVideoItem = videoItemList.get(i-1);
            return (Movie) currentVideoItem;
        }


        // With 1, 2, 3, 101, 102, previous from 101 finds 3 and wraps to 102, the list's last
        // item. From 102 it simply returns 101.
        if (Integer.parseInt(((Movie) videoItemList.get(i-1))
                .getChannelnum()) <= 100) {
            currentVideoItem = videoItemList.get(videoItemList.size()-1);
            return (Movie) currentVideoItem;
        } else {
            currentVideoItem = videoItemList.get(i-1);
            return (Movie) currentVideoItem;
        }
    }
}
