/*
 * Holds one news item as five string fields set and read through paired accessors; equality
 * compares the strings that toString builds from all five fields.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model;

import java.io.Serializable;

public class CmoreNews implements Serializable {

    private String newsid, newstitle, newsurl, newsmemo, newsdate;

    public void setnewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getnewsid() {
        return newsid;
    }

    public void setnewsdate(String newsdate) {
        this.newsdate = newsdate;
    }

    public String getnewsdate() {
        return newsdate;
    }

    public void setnewstitle(String newstitle) {
        this.newstitle = newstitle;
    }

    public String getnewstitle() {
        return newstitle;
    }

    public void setnewsurl(String newsurl) {
        this.newsurl = newsurl;
    }

    public String getnewsurl() {
        return newsurl;
    }

    public void setnewsmemo(String newsmemo) {
        this.newsmemo = newsmemo;
    }

    public String getnewsmemo() {
        return newsmemo;
    }

    /**
     * Every field takes part, since toString includes all five; the instanceof check keeps the
     * result false for other types even when their text matches.
     */
    public boolean equals(Object obj) {
        return (obj instanceof CmoreNews) && toString().equals(obj.toString());
    }

    /**
     * The argument's toString is called directly, so it must not be null.
     */
    public boolean equals(CmoreNews prod) {
        return toString().equals(prod.toString());
    }

    /**
     * A null field appears as the text null, so two items whose fields are all unset compare
     * equal.
     */
    public String toString() {
        return new StringBuilder()
                .append("News{")
                .append("newsid=")
                .append(newsid)
                .append("newstitle=")
                .append(newstitle)
                .append("newsurl=")
                .append(newsurl)
                .append("newsmemo=")
                .append(newsmemo)
                .append("newsdate=")
                .append(newsdate)
                .append("}")
                .toString();
    }
}
