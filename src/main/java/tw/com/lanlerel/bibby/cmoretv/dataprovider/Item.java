package tw.com.lanlerel.bibby.cmoretv.dataprovider;

import java.io.Serializable;

/**
 * Base of every card the presenters show (Movie, Web, CmoreboxData, CmoreYoutube): the channel
 * name and number, the address the card opens, its id and its place in the list. Subclasses that
 * keep their own fields pass nulls and zeros.
 */
public abstract class Item implements Serializable {
    public String channelname;     //頻道名稱
    public String channelnum;      //頻道號碼
    protected String url;          //影片或網頁網址
    protected long id;
    protected int order;

    public Item(String channelname, String channelnum, String url, long id, int order) {
        this.channelname = channelname;
        this.channelnum = channelnum;
        this.url = url;
        this.id = id;
        this.order = order;
    }

    public abstract String getTest();
}
