/*
 * Holds one product record as seven string fields that are filled and read through paired setters
 * and getters. Its identity comes entirely from the text that toString builds. equals(Object), the
 * AgriiProduct overload and hashCode all compare or hash that text, so they stay consistent with
 * each other. The id field is set through setmaId but never enters that text.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model;

import java.io.Serializable;

public class AgriiProduct implements Serializable {
    /**
     * Every field starts null and stays null until its setter runs; toString then writes it as the
     * word null.
     */
    private String productname, productprice, productURL, productclass, productpicture, productremark, id;

    public void setproductname(String productname) {
        this.productname = productname;
    }

    public String getproductname() {
        return productname;
    }

    public void setproductprice(String productprice) {
        this.productprice = productprice;
    }

    public String getproductprice() {
        return productprice;
    }

    public void setproductURL(String productURL) {
        this.productURL = productURL;
    }

    public String getproductURL() {
        return productURL;
    }

    public void setproductclass(String productclass) {
        this.productclass = productclass;
    }

    public String getproductclass() {
        return productclass;
    }

    public void setproductpicture(String productpicture) {
        this.productpicture = productpicture;
    }

    public String getproductpicture() {
        return productpicture;
    }

    public void setproductremark(String productremark) {
        this.productremark = productremark;
    }

    public String getproductremark() {
        return productremark;
    }

    /**
     * Compares the full toString text, so two instances with the same six product fields but
     * different ids count as equal.
     */
    public boolean equals(Object obj) {
        return (obj instanceof AgriiProduct) && toString().equals(obj.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * This overload is picked at compile time when the argument's static type is AgriiProduct.
     * Unlike the Object version it has no type check, and a null argument throws
     * NullPointerException.
     */
    public boolean equals(AgriiProduct prod) {
        return toString().equals(prod.toString());
    }

    public void setmaId(String id) {
        this.id = id;
    }

    public String getmaId() {
        return id;
    }

    /**
     * Fields are appended with no separators between them, e.g. name Rice and price 100 give
     * Shop{productname=Riceproductprice=100productURL=null...}.
     */
    public String toString() {
        return new StringBuilder()
                .append("Shop{")
                .append("productname=")
                .append(productname)
                .append("productprice=")
                .append(productprice)
                .append("productURL=")
                .append(productURL)
                .append("productclass=")
                .append(productclass)
                .append("productpicture=")
                .append(productpicture)
                .append("productremark=")
                .append(productremark)
                .append("}")
                .toString();
    }
}
