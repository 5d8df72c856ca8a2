/*
 * Holds one video entry as a mutable set of strings (a record id and title plus the video's id,
 * title, time and picture URL) that are filled and read through plain accessors. It extends Item
 * with null and zero base values, and its equality is built entirely on the toString text, so two
 * entries compare equal when all six string fields render the same.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model;

import tw.com.lanlerel.bibby.cmoretv.dataprovider.Item;

public class CmoreYoutube extends Item {
    private String id;
    private String title;
    private String videoid;
    private String videotitle;
    private String videoTime;
    private String videoPicURL;

    public CmoreYoutube() {
        // Passes nulls and zeros to the Item base, so the base is built with no values of its own
        // and only the fields above carry this entry's data.
        super(null, null, null, 0, 0);
    }

    @Override
    public String getTest() {
        // Always returns null for this type.
        return null;
    }

    public void setid(String id) {
        this.id = id;
    }
    public String getid() {
        return id;
    }

    public void settitle(String title) {
        this.title = title;
    }
    public String gettitle() {
        return title;
    }

    public void setvideoid(String videoid) {
        this.videoid = videoid;
    }
    public String getvideoid() {
        return videoid;
    }

    public void setvideotitle(String videotitle) {
        this.videotitle = videotitle;
    }
    public String getvideotitle() {
        return videotitle;
    }

    public void setvideoTime(String videoTime) {
        this.videoTime = videoTime;
    }
    public String getvideoTime() {
        return videoTime;
    }

    public void setvideoPicURL(String videoPicURL) {
        this.videoPicURL = videoPicURL;
    }
    public String getvideoPicURL() {
        return videoPicURL;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the rendered text of both objects, so equality follows the six fields listed in
        // toString, and a null field renders as the word null.
        if (o instanceof CmoreYoutube) {
            return toString().equals(o.toString());
        }
        return false;
    }

    /**
     * Overload picked at compile time when the argument is typed as CmoreYoutube. Unlike
     * equals(Object), a null argument throws NullPointerException instead of returning false.
     */
    public boolean equals(CmoreYoutube cmoreYoutube) {
        return toString().equals(cmoreYoutube.toString());
    }

    @Override
    public String toString() {
        return "CmoreYoutube{" +
                "id=" + id +
                "title=" + title +
                "videoid=" + videoid +
                "videotitle=" + videotitle +
                "videoTime=" + videoTime +
                "videoPicURL=" + videoPicURL +
                '}';
    }
}
