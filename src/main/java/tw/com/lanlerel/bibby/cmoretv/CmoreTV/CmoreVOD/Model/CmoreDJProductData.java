/*
 * Serializable holder for one product that belongs to a DJ. It carries the DJ id and name plus the
 * product's id, name, type, class, logo and play-list id. Equality and hashing both rest on
 * toString, which prints all eight fields.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model;

import java.io.Serializable;

public class CmoreDJProductData implements Serializable{

    private String DJid;
    private String DJname;
    private String DJProductId;
    private String DJProductName;
    private String DJProductType;
    private String DJProductClass;
    private String DJProductLogo;
    private String DJProductPlayListId;

    public void setDJid(String DJid){this.DJid=DJid;}
    public String getDJid(){return this.DJid;}

    public void setDJProductId(String DJProductId){ this.DJProductId=DJProductId;}
    public String getDJProductId(){return this.DJProductId;}

    public void setDJname(String DJname){this.DJname=DJname;}
    public String getDJname(){return this.DJname;}

    public void setDJProductName(String DJProductName){ this.DJProductName=DJProductName;}
    public String getDJProductName(){return this.DJProductName;}

    public void setDJProductType(String DJProductType){this.DJProductType=DJProductType;}
    public String getDJProductType(){return this.DJProductType;}

    public void setDJProductClass(String DJProductClass){this.DJProductClass=DJProductClass;}
    public String getDJProductClass(){return this.DJProductClass;}

    public void setDJProductLogo(String DJProductLogo){this.DJProductLogo=DJProductLogo;}
    public String getDJProductLogo(){return this.DJProductLogo;}

    public void setDJProductPlayListId(String DJProductPlayListId){this.DJProductPlayListId=DJProductPlayListId;}
    public String getDJProductPlayListId(){return this.DJProductPlayListId;}

    /**
     * Equality is based on the printed form, so every one of the eight fields takes part, and two
     * nulls in the same field match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CmoreDJProductData)) return false;
        return (toString().equals(obj.toString()));
    }

    @Override
    public int hashCode() {
        // Hashing the same string as equals uses keeps equal products in the same hash bucket in
        // collections.
        return toString().hashCode();
    }

    /**
     * This typed overload requires a non-null argument, because it calls toString on it straight
     * away.
     */
    public boolean equals(CmoreDJProductData obj) {
        return (toString().equals(obj.toString()));
    }

    @Override
    public String toString() {
        // Fields are joined with no separator between them. For example, DJid "1" with DJname "A"
        // prints as "DJid=1DJname=A...", and a null field prints as "null".
        return "CmoreDJProductData{"+
                "DJid="+ DJid+
                "DJname="+ DJname+
                "DJProductId="+ DJProductId+
                "DJProductName="+ DJProductName+
                "DJProductType="+ DJProductType+
                "DJProductClass="+ DJProductClass+
                "DJProductLogo="+ DJProductLogo+
                "DJProductPlayListId="+ DJProductPlayListId+
                "}";
    }
}
