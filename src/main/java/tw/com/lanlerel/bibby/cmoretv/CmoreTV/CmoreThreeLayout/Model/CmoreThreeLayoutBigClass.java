/*
 * Holds an id and a title for a top-level class, and bases equality and hashing on the text from
 * toString, so two instances are equal when both fields render to the same text.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model;

public class CmoreThreeLayoutBigClass {

    private String bigId;
    private String bigTitle;

    public void setBigId(String bigId){
        this.bigId = bigId;
    }

    public String getBigId(){
        return bigId;
    }

    public void setBigTitle(String bigTitle){
        this.bigTitle = bigTitle;
    }

    public String getBigTitle(){
        return bigTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CmoreThreeLayoutBigClass) {
            return this.toString().equals(o.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    /**
     * An overload, not an override: the compiler picks it only when the argument's static type is
     * CmoreThreeLayoutBigClass, and it compares the same text as equals(Object).
     */
    public boolean equals (CmoreThreeLayoutBigClass ctlbc) {
        return this.toString().equals(ctlbc.toString());
    }

    @Override
    public String toString(){
        // String concatenation renders a null field as "null", so two instances whose fields are
        // both null compare equal.
        return "News{bigId=" + bigId + "bigTitle=" + bigTitle + "}";
    }
}
