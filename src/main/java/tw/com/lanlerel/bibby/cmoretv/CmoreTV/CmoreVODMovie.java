package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The VOD side of a CmoreboxMovie: id, title, address, big and small class and the sub-classes
 * it belongs to.
 */
public class CmoreVODMovie implements Serializable {
    private int id;
    private String channelTitle;
    private String videoUrl;
    private String bigClass;
    private String smallClass;
    private ArrayList<String> subClassidList = new ArrayList<>();
    private ArrayList<String> subClassNameList = new ArrayList<>();

    public void setId(int id) {this.id = id;}

    public void setChannelTitle(String channelTitle) {this.channelTitle = channelTitle;}
    public String getChannelTitle() {return channelTitle;}

    public void setVideoUrl(String videoUrl) {this.videoUrl = videoUrl;}
    public void setBigClass(String bigClass) {this.bigClass = bigClass;}
    public void setSmallClass(String smallClass) {this.smallClass = smallClass;}

    /**
     * Appends, as CmoreboxMovie's lists do: "a" then "b" leaves [a, b].
     */
    public void setsubClassidList(String subClassId) {subClassidList.add(subClassId);}
    public void setsubClassNameList(String subClassName) {subClassNameList.add(subClassName);}
}
