/*
 * Describes a second-level class of the three-layer layout by its own id, its title, and a bigId
 * string of the same name and type as the top-level class's id.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model;

public class CmoreThreeLayoutSmallClass {

    private String bigId;
    /**
     * Backing field for setSmallId and getSmallId.
     */
    private String small;
    private String smallTitle;

    public void setbigId(String bigId){
        this.bigId = bigId;
    }

    public String getbigId(){
        return bigId;
    }

    public void setSmallId(String small){
        this.small = small;
    }

    public String getSmallId(){
        return small;
    }

    public void setSmallTitle(String smallTitle){
        this.smallTitle = smallTitle;
    }

    public String getSmallTitle(){
        return smallTitle;
    }


}
