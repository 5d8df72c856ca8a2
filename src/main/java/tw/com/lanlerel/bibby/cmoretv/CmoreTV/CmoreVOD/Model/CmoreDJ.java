/*
 * Serializable holder for one DJ record: ids, name, logo, contact details, pictures, address and
 * video. It can be passed between screens in an Intent or a Bundle. Equality and hashing are both
 * built from toString, so two instances are equal when their printed fields match.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model;

import java.io.Serializable;

public class CmoreDJ implements Serializable{
    private String DJid;
    private String DJmaid;
    private String DJname;
    private String DJlogoURL;
    private String DJAttention;
    private String DJkeyword;
    private String DJsub;
    private String DJtel;
    private String[] DJpics;
    private String DJaddress;
    private String DJvideo;

    public void setDJId(String DJId){ this.DJid=DJId;}
    public String getDJid(){return this.DJid;}

    public void setDJmaid(String DJmaid){this.DJmaid=DJmaid;}
    public String getDJmaid(){return this.DJmaid;}

    public void setDJName(String DJName){this.DJname=DJName;}
    public String getDJname(){return this.DJname;}

    public void setDJlogoURL(String DJlogoURL){this.DJlogoURL=DJlogoURL;}
    public String getDJlogoURL(){return this.DJlogoURL;}

    public void setDJAttentionNum(String DJAttention){this.DJAttention=DJAttention;}
    public String getDJAttentionNum(){return this.DJAttention;}

    public void setDJkeyword(String DJkeyword){this.DJkeyword=DJkeyword;}
    public String getDJkeyword(){return this.DJkeyword;}

    public void setDJsub(String DJsub){this.DJsub=DJsub;}
    public String getDJsub(){return this.DJsub;}

    public void setDJtel(String DJtel){this.DJtel=DJtel;}
    public String getDJtel(){return this.DJtel;}

    public void setDJpics(String[] DJpics){this.DJpics=DJpics;}
    public String[] getDJpics(){return this.DJpics;}

    public void setDJaddress(String DJaddress){this.DJaddress=DJaddress;}
    public String getDJaddress(){return this.DJaddress;}

    public void setDJvideo(String DJvideo){this.DJvideo=DJvideo;}
    public String getDJvideo(){return this.DJvideo;}

    /**
     * Two records are equal when their toString output matches, which compares every printed
     * field, including fields that are null.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CmoreDJ)) return false;
        return (toString().equals(obj.toString()));
    }

    @Override
    public int hashCode() {
        // Taking the hash of the same string keeps hashCode consistent with equals, so HashSet and
        // HashMap treat records with the same printed fields as one key.
        return toString().hashCode();
    }

    /**
     * This overload is chosen when the argument's static type is CmoreDJ, and the argument must
     * not be null. The Object overload returns false for null instead.
     */
    public boolean equals(CmoreDJ obj) {
        return (toString().equals(obj.toString()));
    }

    @Override
    public String toString() {
        // DJpics is not printed here. Two records that differ only in their picture arrays
        // therefore compare equal and hash alike. Null fields print as "null".
        return "CmoreDJ{"+
                "DJid="+ DJid+
                "DJmaid="+ DJmaid+
                "DJname="+ DJname+
                "DJlogoURL="+ DJlogoURL+
                "DJAttention="+ DJAttention+
                "DJkeyword="+ DJkeyword+
                "DJsub="+ DJsub+
                "DJtel="+ DJtel+
                "DJaddress="+ DJaddress+
                "DJvideo="+ DJvideo+
                "}";
    }
}
