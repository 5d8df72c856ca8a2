/*
 * Holds one video or playlist card as plain fields with getters and setters. The channel name,
 * number and video address are stored in the public and protected fields inherited from Item, and
 * the accessors here read and write those fields directly. The remaining details are private to
 * this class, and each is set through its own setter after the no-argument constructor runs.
 */
package tw.com.lanlerel.bibby.cmoretv.dataprovider;

/**
 * One YouTube video or playlist card. The channel name is read as "title-name", e.g. "頻道12-News",
 * and the card shows the two parts apart.
 */
public class Movie extends Item {
    /**
     * Shared by every Movie instance; incCount is its only writer here.
     */
    static long count = 0;
    private String category;              //playlist id
    private String description;
    private String studio;                //publish time
    private String cardImageUrl;
    private String backgroundImageUrl;
    private String highBackGroundImage;
    private String videoid;
    private String videoTitle;

    public Movie() {
        super(null, null, null, 0, 0);
    }

    public static void incCount() {
        count++;
    }

    @Override
    public String getTest() {
        return null;
    }

    public String getChannelname() {return channelname;}
    public void setChannelname(String channelname) {this.channelname = channelname;}

    /**
     * The part before the first "-": "頻道12-News" gives "頻道12"; without a "-", the whole name.
     */
    public String getChannelname_title() {
        // A null name gives -1, so the title comes back as null rather than throwing; indexOf
        // finds only the first dash.
        int dash = channelname == null ? -1 : channelname.indexOf("-");
        // A name that starts with the dash, such as "-News", gives an empty title.
        return dash < 0 ? channelname : channelname.substring(0, dash);
    }

    /**
     * The part after the first "-": "頻道12-News" gives "News"; without a "-", "".
     */
    public String getChannelname_name() {
        // Splits on the same first dash as the title, so "A-B-C" gives title "A" and name "B-C".
        int dash = channelname == null ? -1 : channelname.indexOf("-");
        // A trailing dash, as in "頻道12-", gives "", the same result as a name with no dash.
        return dash < 0 ? "" : channelname.substring(dash + 1);
    }

    public String getChannelnum() {return channelnum;}
    public void setChannelnum(String channelnum) {this.channelnum = channelnum;}

    /**
     * Reads Item's url field, which Web exposes as its page address, so this is the only store for
     * the video address.
     */
    public String getVideoUrl() {return url;}
    public void setVideoUrl(String videoUrl) {this.url = videoUrl;}

    public String getCategory() {return category;}
    public void setCategory(String category) {this.category = category;}

    public String getDescription() {return description;}
    public void setDescription(String description) {this.description = description;}

    public String getStudio() {return studio;}
    public void setStudio(String studio) {this.studio = studio;}

    public String getCardImageUrl() {return cardImageUrl;}
    public void setCardImageUrl(String cardImageUrl) {this.cardImageUrl = cardImageUrl;}

    public String getBackgroundImageUrl() {return backgroundImageUrl;}
    public void setBackgroundImageUrl(String backgroundImageUrl) {this.backgroundImageUrl = backgroundImageUrl;}

    public String gethighBackGroundImage() {return highBackGroundImage;}
    public void sethighBackGroundImage(String highBackGroundImage) {this.highBackGroundImage = highBackGroundImage;}

    public String getVideoid() {return videoid;}
    public void setVideoid(String videoid) {this.videoid = videoid;}

    public String getVideoTitle() {return videoTitle;}
    public void setVideoTitle(String videoTitle) {this.videoTitle = videoTitle;}
}
