/*
 * Holds a picture URL, movie key, data type, an int drawable value and an id. equals and hashCode
 * both use the toString text, which covers only the URL, movie key and data type. Instances that
 * differ only in id or drawable value are therefore equal and hash alike, so a hash set keeps just
 * one of them.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model;

import java.io.Serializable;

public class CmoreShowProduct implements Serializable {
    private String pictrueURL, id;
    private String movieKey;
    private String dataType;
    /**
     * Defaults to 0 until setpictureDrawable is called.
     */
    private int pictureDrawable;

    public void setpictureDrawable(int pictureDrawable) {
        this.pictureDrawable = pictureDrawable;
    }

    public int getpictureDrawable() {
        return pictureDrawable;
    }

    public void setpictrueURL(String pictrueURL) {
        this.pictrueURL = pictrueURL;
    }

    public String getpictrueURL() {
        return pictrueURL;
    }

    public void setmovieKey(String movieKey) {
        this.movieKey = movieKey;
    }

    public String getmovieKey() {
        return movieKey;
    }

    public void setdataType(String dataType) {
        this.dataType = dataType;
    }

    public String getdataType() {
        return dataType;
    }

    public boolean equals(Object obj) {
        return (obj instanceof CmoreShowProduct) && toString().equals(obj.toString());
    }

    /**
     * Consistent with equals, because both rest on the same string.
     */
    public int hashCode() {
        return toString().hashCode();
    }

    public boolean equals(CmoreShowProduct prod) {
        return toString().equals(prod.toString());
    }

    public void setmaId(String id) {
        this.id = id;
    }

    public String getmaId() {
        return id;
    }

    public String toString() {
        return new StringBuilder()
                .append("ShowProduct{")
                .append("pictrueURL=")
                .append(pictrueURL)
                .append("movieKey=")
                .append(movieKey)
                .append("dataType=")
                .append(dataType)
                .append("}")
                .toString();
    }
}
