/*
 * Serializable model for one home-screen tile. It holds an image address or resource id, name,
 * info text, mode, correspond value, order, dj id, web address, layout id, a default-icon flag,
 * and background and text colors. equals and hashCode both work from toString, which includes only
 * imageURL, itemName, info and mode. As a result, two items that differ only in the other fields,
 * such as colors, order or url, are equal and hash alike.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model;

import android.graphics.Color;

import java.io.Serializable;

public class CmoreHomeItem implements Serializable {

    private String imageURL;
    private int imageId;
    private String itemName;
    private String info;
    private String mode;
    private String Correspond;
    private String itemOrder;
    private String djId;
    private boolean iconDefault;
    private String url;
    private String itemTwoLayout;
    /**
     * The background defaults to Color.WHITE, while TextColor defaults to 0, which as an ARGB int
     * is fully transparent black.
     */
    private int BgColor = Color.WHITE;
    private int TextColor;

    public void setdjId(String djId) {
        this.djId = djId;
    }

    public String getdjId() {
        return djId;
    }

    public void setimageId(int imageId) {
        this.imageId = imageId;
    }

    public int getimageId() {
        return imageId;
    }

    public void setimageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getimageURL() {
        return imageURL;
    }

    public void setitemName(String itemName) {
        this.itemName = itemName;
    }

    public String getitemName() {
        return itemName;
    }

    public void setitemOrder(String itemOrder) {
        this.itemOrder = itemOrder;
    }

    public String getitemOrder() {
        return itemOrder;
    }

    public void setinfo(String info) {
        this.info = info;
    }

    public String getinfo() {
        return info;
    }

    public void setmode(String mode) {
        this.mode = mode;
    }

    public String getmode() {
        return mode;
    }

    public void setCorrespond(String Correspond) { this.Correspond = Correspond; }

    public String getCorrespond()
    {
        return Correspond;
    }

    public void setIconDefault(boolean iconDefault) {
        this.iconDefault = iconDefault;
    }

    public boolean getIconDefault() {
        return iconDefault;
    }

    public void setBgColor(int BgColor) {
        this.BgColor = BgColor;
    }

    public int getBgColor() {
        return BgColor;
    }

    public void setTextColor(int TextColor) {
        this.TextColor = TextColor;
    }
    public int getTextColor() {
        return TextColor;
    }

    public void setItemTwoLayoutID(String itemTwoLayout) { this.itemTwoLayout = itemTwoLayout; }

    public String getItemTwoLayoutID() { return itemTwoLayout; }

    public void setWebUrl(String url) { this.url = url; }

    public String getWebUrl() { return url; }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CmoreHomeItem) {
            CmoreHomeItem anotherTime = (CmoreHomeItem) obj;
            // Example: two items with imageURL "x.png", itemName "News", and the same info and
            // mode but different BgColor values are equal.
            return this.toString().equals(anotherTime.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same string that equals compares, which keeps the two consistent.
        return this.toString().hashCode();
    }

    /**
     * Java picks this overload when the argument's static type is CmoreHomeItem. A null argument
     * throws NullPointerException, because toString is called on it directly.
     */
    public boolean equals(CmoreHomeItem mCmoreHomeItem) {
        return this.toString().equals(mCmoreHomeItem.toString());
    }

    @Override
    public String toString() {
        // Unset fields print as "null", so two items with the same unset fields still produce
        // identical text.
        return "CmoreHomeItem{" +
                "imageURL=" + imageURL +
                "itemName=" + itemName +
                "info=" + info +
                "mode=" + mode +
                '}';
    }
}
