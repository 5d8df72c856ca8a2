/*
 * Holds a shop class id and name plus a linked CmoreShopDistrictClass. Equality compares toString
 * text built from the id and name only, so the linked district class is ignored.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model;

import java.io.Serializable;

public class CmoreShopClass implements Serializable {

    private String ShopClassId, ShopClassName;
    /**
     * Package-private, so other classes in this package can read or assign it without going
     * through the accessors.
     */
    CmoreShopDistrictClass cmoreShopDistrictClass;

    public void setCmoreShopDistrictClass(CmoreShopDistrictClass cmoreShopDistrictClass) {
        this.cmoreShopDistrictClass = cmoreShopDistrictClass;
    }

    public CmoreShopDistrictClass getCmoreShopDistrictClass() {
        return cmoreShopDistrictClass;
    }

    public void setShopClassId(String ShopClassId) {
        this.ShopClassId = ShopClassId;
    }

    public String getShopClassId() {
        return ShopClassId;
    }

    public void setShopClassName(String ShopClassName) {
        this.ShopClassName = ShopClassName;
    }

    public String getShopClassName() {
        return ShopClassName;
    }

    /**
     * The toString text has the same layout as CmoreShopDistrictClass's, but the instanceof check
     * keeps an instance of that class from ever matching here.
     */
    public boolean equals(Object obj) {
        return (obj instanceof CmoreShopClass) && toString().equals(obj.toString());
    }

    public boolean equals(CmoreShopClass shop) {
        return toString().equals(shop.toString());
    }

    public String toString() {
        return new StringBuilder()
                .append("Shop{")
                .append("ShopClassId=")
                .append(ShopClassId)
                .append("ShopClassName=")
                .append(ShopClassName)
                .append("}")
                .toString();
    }
}
