/*
 * Holds one karaoke video entry as ten string fields with plain getters and setters, and bases
 * equality and hashing on the text that toString builds. The Object equals, the typed equals
 * overload and hashCode all work from that one string. Two entries therefore match exactly when
 * every field renders the same, and the hash always agrees with equality.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model;

import java.io.Serializable;

/**
 * Serializable, and every field is a String, so instances can be written with default Java
 * serialization as they stand.
 */
public class CmoreKTV implements Serializable {

    /**
     * 加点播排序
     */
    private String KTVOrderId;
    /**
     * KTV 影片Id
     */
    private String KTVId;

    /**
     * KTV 影片名稱
     */
    private String KTVTitle;

    /**
     * KTV 歌手名稱
     */
    private String KTVSingerName;

    /**
     * KTV 影片來源
     */
    private String KTVVideoURL;

    /**
     * KTV 影片類型
     */
    private String KTVVideoType;

    /**
     * KTV 影片特色
     */
    private String KTVAtt;

    /**
     * KTV 影片系列
     */
    private String KTVSub;

    /**
     * KTV 影片風格
     */
    private String KTVStyle;

    /**
     * KTV 影片語言
     */
    private String KTVLanguage;

    /**
     * Leaves all fields null. Callers fill them through the setters, and a field that is never set
     * renders as null in toString.
     */
    public CmoreKTV() {}

    /**
     * 加點播排號
     */
    public String getKTVOrderId() {
        return KTVOrderId;
    }

    public void setKTVOrderId(String value) {
        this.KTVOrderId = value;
    }

    /**
     * KTV 影片編號
     */
    public String getKTVId() {
        return KTVId;
    }

    public void setKTVId(String value) {
        this.KTVId = value;
    }

    /**
     * KTV 影片名稱
     */
    public String getKTVTitle() {
        return KTVTitle;
    }

    public void setKTVTitle(String value) {
        this.KTVTitle = value;
    }

    /**
     * KTV 歌手名稱
     */
    public String getKTVSingerName() {
        return KTVSingerName;
    }

    public void setKTVSingerName(String value) {
        this.KTVSingerName = value;
    }

    /**
     * KTV 影片來源
     */
    public String getKTVVideoURL() {
        return KTVVideoURL;
    }

    public void setKTVVideoURL(String value) {
        this.KTVVideoURL = value;
    }

    /**
     * KTV 影片類型
     */
    public String getKTVVideoType() {
        return KTVVideoType;
    }

    public void setKTVVideoType(String value) {
        this.KTVVideoType = value;
    }

    /**
     * KTV 影片特色
     */
    public String getKTVAtt() {
        return KTVAtt;
    }

    public void setKTVAtt(String value) {
        this.KTVAtt = value;
    }

    /**
     * KTV 影片系列
     */
    public String getKTVSub() {
        return KTVSub;
    }

    public void setKTVSub(String value) {
        this.KTVSub = value;
    }

    /**
     * KTV 影片風格
     */
    public String getKTVStyle() {
        return KTVStyle;
    }

    public void setKTVStyle(String value) {
        this.KTVStyle = value;
    }

    /**
     * KTV 影片語言
     */
    public String getKTVLanguage() {
        return KTVLanguage;
    }

    public void setKTVLanguage(String value) {
        this.KTVLanguage = value;
    }

    @Override
    public boolean equals(Object obj) {

        // Compares toString output, so a null field and a field holding the text null render alike
        // and count as equal. A null argument fails the instanceof test and yields false.
        return obj instanceof CmoreKTV && this.toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {

        // Derived from the same string as equals, so equal entries always share a hash. Changing
        // any field after the entry is put in a HashSet or HashMap can change its hash, and
        // lookups then miss it.
        return toString().hashCode();
    }

    /**
     * This is an overload, not an override: collections call equals(Object). This version
     * dereferences its argument, so passing null throws NullPointerException.
     */
    public boolean equals(CmoreKTV cmoreKTV) {

        return this.toString().equals(cmoreKTV.toString());
    }

    @Override
    public String toString() {

        // Values are joined with only their name prefixes and no separators, for example
        // KTVOrderId=1KTVId=A. This string is the key for equals and hashCode, so adding, removing
        // or reordering parts changes what counts as equal.
        return "KTV{" +
                "KTVOrderId=" + KTVOrderId +
                "KTVId=" + KTVId +
                "KTVTitle=" + KTVTitle +
                "KTVSingerName=" + KTVSingerName +
                "KTVVideoURL=" + KTVVideoURL +
                "KTVVideoType=" + KTVVideoType +
                "KTVAtt=" + KTVAtt +
                "KTVSub=" + KTVSub +
                "KTVStyle=" + KTVStyle +
                "KTVLanguage=" + KTVLanguage +
                "}";
    }
}
