/*
 * Plain holder that links a small-class id and title to the id of its big class. Its accessors set
 * and return the fields directly, and the small id lives in the field named small.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Model;

public class CmoreTwoLayoutSmallClass {

    private String small;
    private String smallTitle;
    private String bigId;

    public void setbigId(String bigClass){
        this.bigId = bigClass;
    }
    public String getbigId(){
        return this.bigId;
    }

    public void setSmallId(String id){
        this.small = id;
    }
    public String getSmallId(){
        return this.small;
    }

    public void setSmallTitle(String title){
        this.smallTitle = title;
    }
    public String getSmallTitle(){
        return this.smallTitle;
    }
}
