/*
 * Holds one shop's identifiers, contact details, media and its list of CmoreProduct entries. These
 * are set and read through accessors, several of which are named differently from the field they
 * touch. equals compares toString text built from only shopid and logoURL. Two shops with those
 * two values equal are treated as the same shop, whatever their names or products.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class CmoreShop implements Serializable {
    private String shopmaid, shopid, name, logoURL, keyword, tel, address, sub, video;
    private String[] pics;
    /**
     * Read and written only through setshopemt and getshopemt; the caller's list object itself is
     * kept and returned, and it stays null until set.
     */
    private ArrayList<CmoreProduct> cmoreProductlsit;

    public void setshopmaid(String shopmaid) {
        this.shopmaid = shopmaid;
    }

    public String getshopmaid() {
        return shopmaid;
    }

    public void setshopname(String name) {
        this.name = name;
    }

    public String getshopname() {
        return name;
    }

    public void setshoplogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public String getshoplogoURL() {
        return logoURL;
    }

    public void setshopkeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getshopkeyword() {
        return keyword;
    }

    public void setshoptel(String tel) {
        this.tel = tel;
    }

    public String getshoptel() {
        return tel;
    }

    public void setshopaddress(String address) {
        this.address = address;
    }

    public String getshopaddress() {
        return address;
    }

    public void setshopsub(String sub) {
        this.sub = sub;
    }

    public String getshopsub() {
        return sub;
    }

    /**
     * The array reference is kept as given, not copied.
     */
    public void setshoppics(String[] pics) {
        this.pics = pics;
    }

    public String[] getshoppics() {
        return pics;
    }

    public void setshopvideo(String video) {
        this.video = video;
    }

    public String getshopvideo() {
        return video;
    }

    public void setshopemt(ArrayList<CmoreProduct> cmoreProductlsit) {
        this.cmoreProductlsit = cmoreProductlsit;
    }

    public ArrayList<CmoreProduct> getshopemt() {
        return cmoreProductlsit;
    }

    /**
     * The product list is not in toString, so comparing shops never compares products, and a
     * product that points back at its shop causes no recursion.
     */
    public boolean equals(Object obj) {
        return (obj instanceof CmoreShop) && toString().equals(obj.toString());
    }

    public boolean equals(CmoreShop shop) {
        return toString().equals(shop.toString());
    }

    public void setshopid(String shopid) {
        this.shopid = shopid;
    }

    public String getshopid() {
        return shopid;
    }

    /**
     * Example: shopid 12 with logoURL unset yields Shop{shopid=12logoURL=null}.
     */
    public String toString() {
        return new StringBuilder()
                .append("Shop{")
                .append("shopid=")
                .append(shopid)
                .append("logoURL=")
                .append(logoURL)
                .append("}")
                .toString();
    }
}
