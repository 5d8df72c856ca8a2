/*
 * Holds an id, name and logo URL as strings; equality compares toString text built from all three.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model;

import java.io.Serializable;

public class CmoreShopSubScript implements Serializable {
    private String shopSubScriptid, shopSubScriptname, shopSubScriptLogourl;

    public void setshopSubScriptid(String shopSubScriptid) {
        this.shopSubScriptid = shopSubScriptid;
    }

    public String getshopSubScriptid() {
        return shopSubScriptid;
    }

    public void setshopSubScriptname(String shopSubScriptname) {
        this.shopSubScriptname = shopSubScriptname;
    }

    public String getshopSubScriptname() {
        return shopSubScriptname;
    }

    /**
     * The setter starts with a capital S while its getter does not, so callers must use these
     * exact spellings.
     */
    public void setShopSubScriptLogourl(String shopSubScriptLogourl) {
        this.shopSubScriptLogourl = shopSubScriptLogourl;
    }

    public String getshopSubScriptLogourl() {
        return shopSubScriptLogourl;
    }

    /**
     * All three fields take part, so any difference makes the objects unequal, including one
     * side's field being null while the other's is set.
     */
    public boolean equals(Object obj) {
        return (obj instanceof CmoreShopSubScript) && toString().equals(obj.toString());
    }

    /**
     * The argument's toString is called directly, so it must not be null.
     */
    public boolean equals(CmoreShopSubScript shopSubScript) {
        return toString().equals(shopSubScript.toString());
    }

    public String toString() {
        return new StringBuilder()
                .append("ShopSubScript{")
                .append("shopSubScriptid=")
                .append(shopSubScriptid)
                .append("shopSubScriptname=")
                .append(shopSubScriptname)
                .append("shopSubScriptLogourl=")
                .append(shopSubScriptLogourl)
                .append("}")
                .toString();
    }
}
