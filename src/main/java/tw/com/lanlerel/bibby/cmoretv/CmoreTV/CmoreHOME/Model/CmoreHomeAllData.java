/*
 * Serializable holder for home-screen settings: start mode, display text (show), column count and
 * a list of CmoreHomeItem. equals and hashCode both use these four fields, so equal objects always
 * give equal hashes. A null field matches only null. The lists are compared element by element, so
 * CmoreHomeItem.equals decides whether items match.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class CmoreHomeAllData implements Serializable
{
    private String startMode;
    private String show;
    private int colsNum;
    /**
     * Starts as an empty list, but the setter can replace it with null, which equals and hashCode
     * both handle.
     */
    private ArrayList<CmoreHomeItem> cmoreHomeItem = new ArrayList<>();

    public CmoreHomeAllData() {
    }

    public void setstartMode(String startMode)
    {
        this.startMode = startMode;
    }

    public String getstartMode()
    {
        return startMode;
    }

    public void setcolsNum(int colsNum)
    {
        this.colsNum = colsNum;
    }

    public int getcolsNum() { return colsNum; }

    public void setcmoreHomeItem(ArrayList<CmoreHomeItem> cmoreHomeItem)
    {
        this.cmoreHomeItem = cmoreHomeItem;
    }

    public ArrayList<CmoreHomeItem> getcmoreHomeItem()
    {
        return cmoreHomeItem;
    }

    /**
     * Two CmoreHomeAllData objects are equal when their startMode, show, colsNum and items are
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CmoreHomeAllData) {
            CmoreHomeAllData anotherTime = (CmoreHomeAllData) obj;
            return this.colsNum == anotherTime.colsNum
                    && same(this.startMode, anotherTime.startMode)
                    && same(this.show, anotherTime.show)
                    && same(this.cmoreHomeItem, anotherTime.cmoreHomeItem);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Worked example: with every reference field null and colsNum 3, the steps give 0, 0, 3
        // and then 31*3+0 = 93.
        int result = startMode != null ? startMode.hashCode() : 0;
        result = 31 * result + (show != null ? show.hashCode() : 0);
        result = 31 * result + colsNum;
        result = 31 * result + (cmoreHomeItem != null ? cmoreHomeItem.hashCode() : 0);
        return result;
    }

    /**
     * Null-tolerant comparison: two nulls are equal, and null never equals a non-null value.
     */
    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Java picks this over equals(Object) when the argument's static type is CmoreHomeAllData. A
     * null argument returns false.
     */
    public boolean equals(CmoreHomeAllData mCmoreHomeAllData) {
        return equals((Object) mCmoreHomeAllData);
    }

    /**
     * Sets the show field, which takes part in equals and hashCode.
     */
    public void setTextDisplay(String show)
    {
        this.show = show;
    }

    public String getTextDisplay()
    {
        return show;
    }

    @Override
    public String toString() {
        // Returns the same fixed text for every instance, and equals does not rely on it.
        return "CmoreHomeItem{" +
                "}";
    }

}
