/*
 * Records a pair of product id and shop id. equals and hashCode both use toString text built from
 * both ids, so records with the same pair act as the same key in hash collections.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model;

import java.io.Serializable;

public class CmoreViewRecord implements Serializable {
    private String productid, shopid;

    public void setshopid(String shopid) {
        this.shopid = shopid;
    }

    public String getshopid() {
        return shopid;
    }

    public void setproductid(String productid) {
        this.productid = productid;
    }

    public String getproductid() {
        return productid;
    }

    public boolean equals(Object obj) {
        return (obj instanceof CmoreViewRecord) && toString().equals(obj.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public boolean equals(CmoreViewRecord prod) {
        return toString().equals(prod.toString());
    }

    /**
     * Example: product 5 and shop 7 give ViewRecord{productid=5shopid=7}; an unset id appears as
     * null.
     */
    public String toString() {
        return new StringBuilder()
                .append("ViewRecord{")
                .append("productid=")
                .append(productid)
                .append("shopid=")
                .append(shopid)
                .append("}")
                .toString();
    }
}
