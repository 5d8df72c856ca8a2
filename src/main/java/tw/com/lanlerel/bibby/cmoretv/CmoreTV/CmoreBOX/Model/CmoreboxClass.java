/*
 * Serializable pair of category levels, a big class and a small class, each with an id and a name,
 * filled and read through setters and getters. Both equality and hashCode come from the toString
 * text, so equal objects hash alike and all four fields take part in both.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model;

import java.io.Serializable;

public class CmoreboxClass implements Serializable {
    private String bigClassId;
    private String bigClassName;
    private String smallClassId;
    private String smallClassName;


    /**
     * Despite the parameter name, this stores into bigClassId. The same holds for setbigClassName
     * below, whose parameter is named smallClassName but is written to bigClassName.
     */
    public void setbigClassId(String smallClassId) {
        this.bigClassId = smallClassId;
    }
    public String getbigClassId() {
        return bigClassId;
    }

    public void setbigClassName(String smallClassName) {
        this.bigClassName = smallClassName;
    }
    public String getbigClassName() {
        return bigClassName;
    }

    public void setsmallClassId(String smallClassId) {
        this.smallClassId = smallClassId;
    }
    public String getsmallClassId() {
        return smallClassId;
    }

    public void setsmallClassName(String smallClassName) {
        this.smallClassName = smallClassName;
    }
    public String getsmallClassName() {
        return smallClassName;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof CmoreboxClass) {
            return toString().equals(o.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Typed overload of equals, chosen when the argument's static type is CmoreboxClass. A null
     * argument throws NullPointerException instead of returning false.
     */
    public boolean equals(CmoreboxClass smallClassata) {
        return toString().equals(smallClassata.toString());
    }

    @Override
    public String toString() {
        return "CmoreboxClass{" +
                "bigClassId=" + bigClassId +
                "bigClassName=" + bigClassName +
                "smallClassId=" + smallClassId +
                "smallClassName=" + smallClassName +
                '}';
    }
}
