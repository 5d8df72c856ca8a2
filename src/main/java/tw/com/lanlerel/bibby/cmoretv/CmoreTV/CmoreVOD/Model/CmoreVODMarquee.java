/*
 * Serializable holder for one marquee entry linked to a shop: shop id and name, plus the marquee's
 * title, URL, memo and date. All six fields are kept as strings, and equality and hashing compare
 * them through toString.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model;

import java.io.Serializable;

public class CmoreVODMarquee implements Serializable{
    private String Shopid;
    private String Shopname;
    private String MarqueeTitle;
    private String MarqueeURL;
    private String MarqueeMemo;
    private String MarqueeDate;

    public void setShopid(String Shopid) { this.Shopid = Shopid; }
    public String getShopid(){
        return this.Shopid;
    }

    public void setShopname(String Shopname) { this.Shopname = Shopname; }
    public String getShopname(){
        return this.Shopname;
    }

    public void setMarqueeTitle(String MarqueeTitle){this.MarqueeTitle=MarqueeTitle;}
    public String getMarqueeTitle(){return MarqueeTitle;}

    public void setMarqueeURL(String MarqueeURL){this.MarqueeURL=MarqueeURL;}
    public String getMarqueeURL(){return MarqueeURL;}

    public void setMarqueeMemo(String MarqueeMemo){this.MarqueeMemo=MarqueeMemo;}
    public String getMarqueeMemo(){return MarqueeMemo;}

    public void setMarqueeDate(String MarqueeDate){this.MarqueeDate=MarqueeDate;}
    public String getMarqueeDate(){return MarqueeDate;}

    @Override
    public boolean equals(Object obj) {
        // Any object that is not a CmoreVODMarquee, including null, is unequal. Otherwise all six
        // printed fields must match.
        if (!(obj instanceof CmoreVODMarquee)) return false;
        return (toString().equals(obj.toString()));
    }

    @Override
    public int hashCode() {
        // Taken from the same string as equals, so equal marquees always hash alike.
        return toString().hashCode();
    }

    public boolean equals(CmoreVODMarquee obj) {
        return (toString().equals(obj.toString()));
    }

    @Override
    public String toString() {
        // Every field is printed, so this string serves as the identity that equals and hashCode
        // use.
        return "CmoreVODMarquee{"+
                "Shopid="+ Shopid+
                "Shopname="+ Shopname+
                "MarqueeTitle="+ MarqueeTitle+
                "MarqueeURL="+ MarqueeURL+
                "MarqueeMemo="+ MarqueeMemo+
                "MarqueeDate="+ MarqueeDate+
                "}";
    }
}
