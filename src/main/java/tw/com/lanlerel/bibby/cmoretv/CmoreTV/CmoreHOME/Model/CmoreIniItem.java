/*
 * Serializable holder for the startup and home-screen look. It stores local paths for the start
 * logo and background and for the home logo and background, plus the slogan text and its color, a
 * home start value and a column count. DatabaseLoadCmoreIniProcess fills the four paths and the
 * two slogan fields. equals and hashCode compare the toString text, which covers those six fields
 * but not HomeStart or HomeColumns.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model;

import java.io.Serializable;

public class CmoreIniItem implements Serializable {

    private String imageStartLogoURL;
    private String imageStartBgURL;
    private String StartslogenString;
    private String HomeLogoURL;
    private String HomeBgURL;
    private String StartSlogenColor;
    private String HomeStart;
    /**
     * Defaults to 0 until set, and plays no part in equality or hashing.
     */
    private int HomeColumns;

    public CmoreIniItem() {

    }

    public void setimageStartLogoURL(String imageStartLogoURL) {
        this.imageStartLogoURL = imageStartLogoURL;
    }

    public String getimageStartLogoURL() {
        return imageStartLogoURL;
    }

    public void setimageStartBgURL(String imageStartBgURL) {
        this.imageStartBgURL = imageStartBgURL;
    }

    public String getimageStartBgURL() {
        return imageStartBgURL;
    }

    public void setStartslogenString(String StartslogenString) { this.StartslogenString = StartslogenString; }

    public String getStartslogenString() {
        return StartslogenString;
    }

    public void setHomeLogoURL(String HomeLogoURL) { this.HomeLogoURL = HomeLogoURL; }

    public String getHomeLogoURL() {
        return HomeLogoURL;
    }

    public void setHomeBgURL(String HomeBgURL) { this.HomeBgURL = HomeBgURL; }

    public String getHomeBgURL() {
        return HomeBgURL;
    }

    public void setStartSlogenColor(String StartSlogenColor) { this.StartSlogenColor = StartSlogenColor; }

    public String getStartSlogenColor() {
        return StartSlogenColor;
    }

    public int getHomeColumns() { return HomeColumns; }

    public void setHomeColumns(int HomeColumns) { this.HomeColumns = HomeColumns; }

    public String getHomeStart() { return HomeStart; }

    public void setHomeStart(String HomeStart) { this.HomeStart = HomeStart; }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CmoreIniItem) {
            CmoreIniItem anotherTime = (CmoreIniItem) obj;
            // Two items that differ only in HomeStart or HomeColumns compare equal, because
            // neither field appears in toString.
            return this.toString().equals(anotherTime.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same string as equals, so equal items always share a hash code.
        return this.toString().hashCode();
    }

    /**
     * Chosen when the argument's static type is CmoreIniItem. A null argument throws
     * NullPointerException instead of returning false.
     */
    public boolean equals(CmoreIniItem mCmoreIniItem) {
        return this.toString().equals(mCmoreIniItem.toString());
    }

    @Override
    public String toString() {
        // Null fields print as "null", so an unset field matches only another unset field.
        return "CmoreIniItem{" +
                "imageStartLogoURL=" + imageStartLogoURL +
                "imageStartBgURL=" + imageStartBgURL +
                "StartslogenString=" + StartslogenString +
                "HomeLogoURL=" + HomeLogoURL +
                "HomeBgURL=" + HomeBgURL +
                "StartSlogenColor=" + StartSlogenColor +
                '}';
    }
}
