/*
 * Holds a district class id and name; two instances are equal when the toString text built from
 * both fields matches.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model;

import java.io.Serializable;

public class CmoreShopDistrictClass implements Serializable {
    private String ShopClassId, ShopClassName;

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
     * instanceof keeps CmoreShopClass objects out even though their text can be identical; for id
     * 1 and name A, both give Shop{ShopClassId=1ShopClassName=A}.
     */
    public boolean equals(Object obj) {
        return (obj instanceof CmoreShopDistrictClass) && toString().equals(obj.toString());
    }

    /**
     * This overload has no type or null check; a null argument throws NullPointerException.
     */
    public boolean equals(CmoreShopDistrictClass shop) {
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
