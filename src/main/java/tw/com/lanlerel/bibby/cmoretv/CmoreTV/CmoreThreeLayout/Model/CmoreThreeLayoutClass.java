/*
 * Groups the top-level and second-level class lists of a three-layer layout in one object. Both
 * lists start empty, not null. Each setter stores the caller's list itself, so later changes the
 * caller makes to that list show through the getter.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model;

import java.util.ArrayList;

public class CmoreThreeLayoutClass {
    private ArrayList<CmoreThreeLayoutBigClass> cmoreThreeLayoutBigClasses = new ArrayList<>();
    private ArrayList<CmoreThreeLayoutSmallClass> cmoreThreeLayoutSmallClasses = new ArrayList<>();

    public void setCmoreThreeLayoutBigClasses(ArrayList<CmoreThreeLayoutBigClass> cmoreThreeLayoutBigClasses) {
        this.cmoreThreeLayoutBigClasses = cmoreThreeLayoutBigClasses;
    }
    /**
     * Returns the held list, so edits made through it change this object's contents.
     */
    public ArrayList<CmoreThreeLayoutBigClass> getCmoreThreeLayoutBigClasses () {
        return cmoreThreeLayoutBigClasses;
    }

    public void setCmoreThreeLayoutSmallClasses (ArrayList<CmoreThreeLayoutSmallClass> cmoreThreeLayoutSmallClasses) {
        this.cmoreThreeLayoutSmallClasses = cmoreThreeLayoutSmallClasses;
    }

    public ArrayList<CmoreThreeLayoutSmallClass> getCmoreThreeLayoutSmallClasses () {
        return cmoreThreeLayoutSmallClasses;
    }
}
