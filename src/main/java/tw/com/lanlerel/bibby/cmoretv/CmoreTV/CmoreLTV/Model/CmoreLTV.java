/*
 * Holds one program entry as strings with bean-style getters and setters, and is Serializable.
 * Both equals overloads and hashCode compare the text built by toString, which includes only
 * PgmID, PgmName and ShowTime, so w, t and m never affect equality or hashing.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Model;

import java.io.Serializable;

public class CmoreLTV implements Serializable{

    private String PgmID;
    private String PgmName;
    private String ShowTime;
    private String w;
    private String t;
    private String m;

    public  CmoreLTV (){

    }

    public void setPgmID(String pgmID) {
        PgmID = pgmID;
    }

    public String getPgmID() {
        return PgmID;
    }

    public void setPgmName(String pgmName) {
        PgmName = pgmName;
    }

    public String getPgmName() {
        return PgmName;
    }

    public void setShowTime(String showTime) {
        ShowTime = showTime;
    }

    public String getShowTime() {
        return ShowTime;
    }

    public void setw(String w) {
        this.w = w;
    }

    public String getw() {
        return w;
    }

    public void sett(String t) {
        this.t = t;
    }

    public String gett() {
        return t;
    }

    public void setm(String m) {
        this.m = m;
    }

    public String getm() {
        return m;
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries are equal when their toString texts match; a null field prints as "null", so
        // two entries with all three fields null are equal.
        return obj instanceof CmoreLTV && this.toString().equals(obj.toString());
    }

    /**
     * Calls with a CmoreLTV-typed argument pick this overload, but collections call equals(Object)
     * above.
     */
    public boolean equals(CmoreLTV obj) {
        return this.toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        // Hashing the same text that equals compares keeps equal entries at equal hash codes.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "CmoreLTV{PgmID=" + PgmID + "PgmName=" + PgmName + "ShowTime=" + ShowTime +"}";
    }
}
