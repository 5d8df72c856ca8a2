/*
 * Holds one product with its prices, contact details, media, a picture array and an optional link
 * to the CmoreShop it belongs to, all set and read through paired accessors. Equality rests on the
 * toString text, which covers only the name, the two prices and the logo. Every other field,
 * including the id and the shop link, is ignored when comparing. Leaving the shop out of that text
 * also means comparing products never walks into the shop's fields or its product list.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model;

import java.io.Serializable;

public class CmoreProduct implements Serializable {
    /**
     * Reference to the shop this product belongs to; nothing in this class keeps it in step with
     * that shop's own product list.
     */
    private CmoreShop cmoreShop;
    private String id, productname, productoriprice, productdiscountprice,
            producttel, productaddress, productVideo, productdetail,
            productclass, producttype, productbuy, productlogo, productremark;
    private String[] productpicture;

    public void setCmoreShop(CmoreShop cmoreShop) {
        this.cmoreShop = cmoreShop;
    }

    public CmoreShop getCmoreShop() {
        return cmoreShop;
    }

    public void setproductname(String productname) {
        this.productname = productname;
    }

    public String getproductname() {
        return productname;
    }

    public void setproductoriprice(String productoriprice) {
        this.productoriprice = productoriprice;
    }

    public String getproductoriprice() {
        return productoriprice;
    }

    public void setproductdiscountprice(String productdiscountprice) {
        this.productdiscountprice = productdiscountprice;
    }

    public String getproductdiscountprice() {
        return productdiscountprice;
    }

    public void setproducttel(String producttel) {
        this.producttel = producttel;
    }

    public String getproducttel() {
        return producttel;
    }

    public void setproductaddress(String productaddress) {
        this.productaddress = productaddress;
    }

    public String getproductaddress() {
        return productaddress;
    }

    public void setproductVideo(String productVideo) {
        this.productVideo = productVideo;
    }

    public String getproductVideo() {
        return productVideo;
    }

    public void setproductdetail(String productdetail) {
        this.productdetail = productdetail;
    }

    public String getproductdetail() {
        return productdetail;
    }

    public void setproductclass(String productclass) {
        this.productclass = productclass;
    }

    public String getproductclass() {
        return productclass;
    }

    /**
     * The array is stored and later returned as the same reference, so a caller changing its
     * elements changes this product's pictures.
     */
    public void setproductpicture(String[] productpicture) {
        this.productpicture = productpicture;
    }

    public String[] getproductpicture() {
        return productpicture;
    }

    public void setproducttype(String producttype) {
        this.producttype = producttype;
    }

    public String getproducttype() {
        return producttype;
    }

    public void setproductbuy(String productbuy) {
        this.productbuy = productbuy;
    }

    public String getproductbuy() {
        return productbuy;
    }

    public void setproductlogo(String productlogo) {
        this.productlogo = productlogo;
    }

    public String getproductlogo() {
        return productlogo;
    }

    public void setproductremark(String productremark) {
        this.productremark = productremark;
    }

    public String getproductremark() {
        return productremark;
    }

    /**
     * Two products are equal when name, original price, discount price and logo all match, even if
     * their ids or shops differ; two copies with ids 1 and 2 but the same four values are equal.
     */
    public boolean equals(Object obj) {
        return (obj instanceof CmoreProduct) && toString().equals(obj.toString());
    }

    /**
     * This overload has no type or null check; a null argument throws NullPointerException.
     */
    public boolean equals(CmoreProduct prod) {
        return toString().equals(prod.toString());
    }

    public void setproductId(String id) {
        this.id = id;
    }

    public String getproductId() {
        return id;
    }

    /**
     * Only four fields go into this text, joined without separators, e.g.
     * Product{productname=Teaproductoriprice=200productdiscountprice=150productlogo=null}.
     */
    public String toString() {
        return new StringBuilder()
                .append("Product{")
                .append("productname=")
                .append(productname)
                .append("productoriprice=")
                .append(productoriprice)
                .append("productdiscountprice=")
                .append(productdiscountprice)
                .append("productlogo=")
                .append(productlogo)
                .append("}")
                .toString();
    }
}
