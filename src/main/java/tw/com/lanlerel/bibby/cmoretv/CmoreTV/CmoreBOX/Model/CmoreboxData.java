/*
 * Holds one content entry as mutable strings (id, title, drive, type, big and small category
 * values, info fields and a group of shopinfo fields) alongside optional CmoreboxMovie and CmoreDJ
 * references. It extends Item with null and zero base values and exposes each field through a
 * plain setter and getter. Both equality and hashCode come from the toString text, which renders
 * only the string fields other than info_photosetid. As a result, the two object references and
 * the photoset id never affect whether two entries are equal or how they hash.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Item;

public class CmoreboxData extends Item {
    /**
     * This and cmoreDJ are object links that toString leaves out, so two entries that differ only
     * in these links are still equal and have the same hash.
     */
    private CmoreboxMovie cmoreboxMovie;
    private CmoreDJ cmoreDJ;
    private String id;
    private String title;
    private String drive;
    private String type;
    private String big;
    private String small;
    private String info_url;
    private String info_id;
    /**
     * Read and written by setphotoset_id and getphotoset_id, whose names differ from the field's.
     * It is also left out of toString, and so it plays no part in equals or hashCode.
     */
    private String info_photosetid;
    private String shopinfo_name;
    private String shopinfo_maid;
    private String shopinfo_logo;
    private String shopinfo_t;
    private String shopinfo_p;
    private String shopinfo_s;
    private String shopinfo_shopid;
    private String shopinfo_id;
    private String shopinfo_sub;

    public CmoreboxData() {
        // Builds the Item base with nulls and zeros, so every value this entry carries lives in
        // the fields above.
        super(null, null, null, 0, 0);
    }

    @Override
    public String getTest() {
        // Always returns null for this type.
        return null;
    }

    public void setCmoreboxMovie(CmoreboxMovie cmoreboxMovie) {
        this.cmoreboxMovie = cmoreboxMovie;
    }
    public CmoreboxMovie getCmoreboxMovie() {
        return cmoreboxMovie;
    }

    public void setCmoreDJ(CmoreDJ cmoreDJ) {
        this.cmoreDJ = cmoreDJ;
    }
    public CmoreDJ getCmoreDJ() {
        return cmoreDJ;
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

    public void setdrive(String drive) {
        this.drive = drive;
    }
    public String getdrive() {
        return drive;
    }

    public void settype(String type) {
        this.type = type;
    }
    public String gettype() {
        return type;
    }

    public void setbig(String big) {
        this.big = big;
    }
    public String getbig() {
        return big;
    }

    public void setsmall(String small) {
        this.small = small;
    }
    public String getsmall() {
        return small;
    }

    public void setinfo_url(String info_url) {
        this.info_url = info_url;
    }
    public String getinfo_url() {
        return info_url;
    }

    public void setinfo_id(String info_id) {
        this.info_id = info_id;
    }
    public String getinfo_id() {
        return info_id;
    }

    public void setphotoset_id(String info_photosetid) {
        this.info_photosetid = info_photosetid;
    }
    public String getphotoset_id() {
        return info_photosetid;
    }


    public void setshopinfo_name(String shopinfo_name) {
        this.shopinfo_name = shopinfo_name;
    }
    public String getshopinfo_name() {
        return shopinfo_name;
    }

    public void setshopinfo_maid(String shopinfo_maid) {
        this.shopinfo_maid = shopinfo_maid;
    }
    public String getshopinfo_maid() {
        return shopinfo_maid;
    }

    public void setshopinfo_logo(String shopinfo_logo) {
        this.shopinfo_logo = shopinfo_logo;
    }
    public String getshopinfo_logo() {
        return shopinfo_logo;
    }

    public void setshopinfo_t(String shopinfo_t) {
        this.shopinfo_t = shopinfo_t;
    }
    public String getshopinfo_t() {
        return shopinfo_t;
    }

    public void setshopinfo_p(String shopinfo_p) {
        this.shopinfo_p = shopinfo_p;
    }
    public String getshopinfo_p() {
        return shopinfo_p;
    }

    public void setshopinfo_s(String shopinfo_s) {
        this.shopinfo_s = shopinfo_s;
    }
    public String getshopinfo_s() {
        return shopinfo_s;
    }

    public void setshopinfo_shopid(String shopinfo_shopid) {
        this.shopinfo_shopid = shopinfo_shopid;
    }
    public String getshopinfo_shopid() {
        return shopinfo_shopid;
    }

    public void setshopinfo_id(String shopinfo_id) {
        this.shopinfo_id = shopinfo_id;
    }
    public String getshopinfo_id() {
        return shopinfo_id;
    }

    public void setshopinfo_sub(String shopinfo_sub) {
        this.shopinfo_sub = shopinfo_sub;
    }
    public String getshopinfo_sub() {
        return shopinfo_sub;
    }



    @Override
    public boolean equals(Object o) {
        // Any CmoreboxData, including a subclass, is compared by its rendered text. Any other type
        // gives false, and so does null, because instanceof is false for null.
        if (o instanceof CmoreboxData) {
            return toString().equals(o.toString());
        }
        return false;
    }

    /**
     * Hash of the toString text, matching equals.
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Overload chosen at compile time when the argument is typed as CmoreboxData, so it bypasses
     * the instanceof check. A null argument throws NullPointerException here rather than returning
     * false.
     */
    public boolean equals(CmoreboxData data) {
        return toString().equals(data.toString());
    }

    @Override
    public String toString() {
        // The fields listed here fix the equality and hash text. Adding a field to this list makes
        // it count in equals and hashCode, and leaving one out makes it ignored by both. Each null
        // field prints as the word null, and the fields follow each other with no separator
        // between them.
        return "CmoreboxData{" +
                "id=" + id +
                "title=" + title +
                "drive=" + drive +
                "type=" + type +
                "big=" + big +
                "small=" + small +
                "info_url=" + info_url +
                "info_id=" + info_id +
                "shopinfo_name=" + shopinfo_name +
                "shopinfo_maid=" + shopinfo_maid +
                "shopinfo_logo=" + shopinfo_logo +
                "shopinfo_t=" + shopinfo_t +
                "shopinfo_p=" + shopinfo_p +
                "shopinfo_s=" + shopinfo_s +
                "shopinfo_shopid=" + shopinfo_shopid +
                "shopinfo_id=" + shopinfo_id +
                "shopinfo_sub=" + shopinfo_sub +
                '}';
    }
}
