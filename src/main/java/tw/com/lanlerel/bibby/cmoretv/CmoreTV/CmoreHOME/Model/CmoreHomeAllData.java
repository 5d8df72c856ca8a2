package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class CmoreHomeAllData implements Serializable
{
    private String startMode;
    private String show;
    private int colsNum;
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
     * toString returns a constant, so any two CmoreHomeAllData objects are equal, whatever their
     * startMode, show, colsNum or items.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CmoreHomeAllData) {
            CmoreHomeAllData anotherTime = (CmoreHomeAllData) obj;
            return this.toString().equals(anotherTime.toString());
        }
        return false;
    }

    /**
     * Java picks this over equals(Object) when the argument's static type is CmoreHomeAllData. A
     * null argument throws NullPointerException instead of returning false.
     */
    public boolean equals(CmoreHomeAllData mCmoreHomeAllData) {
        return this.toString().equals(mCmoreHomeAllData.toString());
    }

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
        return "CmoreHomeItem{" +
                "}";
    }

}
