/*
 * Movie subclass that carries a Cmorebox item's playback, playlist, DJ and category fields, plus
 * links to CmoreVODMovie, CmoreDJ, CmoreLTV and another CmoreboxMovie in cmoreData. equals
 * compares the toString text, which joins most of the class's own fields with channelname and
 * channelnum from Movie. jsonEquals compares a narrower set. setCallBack both registers a listener
 * and immediately notifies every registered listener with cmoreData.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox;

import java.io.Serializable;
import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Model.CmoreLTV;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVODMovie;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Movie;

public class CmoreboxMovie extends Movie {
    private int id;
    private String VideoType;
    private String videoUrl;
    private String VideoRandom;
    private String VideoStatus;
    private String VideoVdm ;
    private String LiveStatus;
    private String DJName;
    private String DJid;
    private String bigClass;
    /**
     * Both lists only grow through their set methods, and the getters return the live lists.
     */
    private ArrayList<String> subClassidList = new ArrayList<>();
    private ArrayList<String> subClassNameList = new ArrayList<>();
    private String smallClass;
    private String ErrorMsg;
    private String PlayListId;
    private String PlayListChannelName;
    private String PlayListToken;
    private ArrayList<CallBack> callBacks = new ArrayList<>();
    private CallBack callBack =null;
    /**
     * The field shares its name with its type, so inside this class CmoreVODMovie in an expression
     * refers to this field.
     */
    CmoreVODMovie CmoreVODMovie;
    public void setCmoreDJ(CmoreDJ cmoreDJ) {
        this.cmoreDJ = cmoreDJ;
    }

    public CmoreDJ getCmoreDJ() {
        return cmoreDJ;
    }

    CmoreDJ cmoreDJ;

    public void setCmoreVODMovie(CmoreVODMovie cmoreVODMovie) {
        CmoreVODMovie = cmoreVODMovie;
    }

    public CmoreVODMovie getCmoreVODMovie() {
        return CmoreVODMovie;
    }

    public void setLiveStatus(String liveStatus) {
        LiveStatus = liveStatus;
    }

    public String getLiveStatus() {
        return LiveStatus;
    }

    public void setErrorMsg(String errorMsg) {
        ErrorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return ErrorMsg;
    }

    /**
     * Passed to listeners by setCallBack; it is null unless setCmoreData was called.
     */
    CmoreboxMovie cmoreData;
    CmoreLTV cmoreLTV;
    public CmoreLTV getCmoreLTV() {
        return cmoreLTV;
    }
    public void setCmoreLTV(CmoreLTV cmoreLTV) {
        this.cmoreLTV = cmoreLTV;
    }
    public interface CallBack extends Serializable {
        void getItemCmoreTVData(CmoreboxMovie cmoreData);
    }
    /**
     * Each call notifies every listener registered so far, not only the new one. After adding A
     * and then B, A has been called twice and B once.
     */
    public void setCallBack(CallBack call){
        callBacks.add(call);
        for(CallBack call2:callBacks) {
            call2.getItemCmoreTVData(getCmoreData());
        }
    }
    public CallBack getCallBack(){ return callBack;}
    public ArrayList <String> getsubClassidList(){return subClassidList;}
    /**
     * Appends rather than replaces, so duplicates are kept.
     */
    public void setsubClassidList(String subclass){subClassidList.add(subclass);}
    public ArrayList <String> getsubClassNameList(){return subClassNameList;}
    public void setsubClassNameList(String subClassName){subClassNameList.add(subClassName);}
    public String getBigClass(){return bigClass;}
    /**
     * Returns the value just set.
     */
    public String setBigClass(String bigClass){
        this.bigClass = bigClass;
        return this.bigClass;}
    public String getSmallClass(){return smallClass;}
    public String setSmallClass(String smallClass){
        this.smallClass = smallClass;
        return this.smallClass;
    }
    /**
     * These override Movie's accessors, so callers holding a Movie read and write this class's
     * videoUrl field.
     */
    @Override
    public String getVideoUrl(){return videoUrl;}
    @Override
    public void setVideoUrl(String url){videoUrl = url;}
    public String getVideoType(){return VideoType;}
    public CmoreboxMovie getCmoreData(){return cmoreData;}
    public void setVideoType(String type){VideoType = type;}
    public void setCmoreData(CmoreboxMovie data){cmoreData = data;}
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CmoreboxMovie)) {
            return false;
        }
        return toString().equals(obj.toString());
    }
    /**
     * This overload is chosen when the argument's static type is CmoreboxMovie. A null argument
     * throws NullPointerException.
     */
    public boolean equals(CmoreboxMovie m) {
        return toString().equals(m.toString());
    }
    /**
     * Only channelname, PlayListId, smallClass, VideoVdm, DJName and DJid count, so two items that
     * differ only in videoUrl or id are jsonEquals but not equals.
     */
    public boolean jsonEquals(CmoreboxMovie m) {
        return toJsonString().equals(m.toJsonString());
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }
    public void setPlayListId(String PlayListId) {
        this.PlayListId = PlayListId;
    }
    public String getPlayListId() {
        return PlayListId;
    }
    public void setPlayListChannelName(String PlayListChannelName) {
        this.PlayListChannelName = PlayListChannelName;
    }
    public String getPlayListChannelName() {
        return PlayListChannelName;
    }
    /**
     * VideoRandom, VideoStatus and PlayListToken count for equals but not for jsonEquals.
     */
    public void setVideoRandom(String VideoRandom){
        this.VideoRandom=VideoRandom;
    }
    public String getVideoRandom(){return this.VideoRandom;}
    public void setPlayListToken(String PlayListToken) {
        this.PlayListToken = PlayListToken;
    }
    public String getPlayListToken() {
        return PlayListToken;
    }
    public void setVideoStatus(String VideoStatus){this.VideoStatus =VideoStatus;}
    public String getVideoStatus(){return this.VideoStatus;}
    public void setVideoVdm(String VideoVdm){this.VideoVdm =VideoVdm;}
    public String getVideoVdm(){return this.VideoVdm;}
    public void setDJName(String DJName) {
        this.DJName=DJName;
    }
    public String getDJName(){return DJName;}
    public void setDJId(String DJid) {
        this.DJid=DJid;
    }
    public String getDJId(){return DJid;}
    @Override
    public String toString() {
        return "Movie{" +
                "id=" + id +
                ", PlayListId='" + PlayListId + '\'' +
                ", PlayListChannelName='" + PlayListChannelName + '\'' +
                ", PlayListToken='" + PlayListToken + '\'' +
                ", VideoStatus='" + VideoStatus + '\'' +
                ", Channelname='" + channelname + '\'' +
                ", videoType='" + VideoType + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", VideoRandom='" + VideoRandom + '\'' +
                ", Channelnum='" + channelnum + '\'' +
                ", bigClass='" + bigClass + '\'' +
                ", smallClass='" + smallClass + '\'' +
                ", VideoVdm='" + VideoVdm + '\'' +
                ", DJName='" + DJName + '\'' +
                ", DJid='" + DJid + '\'' +
                '}';
    }

    public String toJsonString() {
        // Supplies the comparison key for jsonEquals, built in the same brace-and-quote form as
        // toString.
        return "Movie{" +
                ", Channelname='" + channelname + '\'' +
                ", PlayListId='" + PlayListId + '\'' +
                ", smallClass='" + smallClass + '\'' +
                ", VideoVdm='" + VideoVdm + '\'' +
                ", DJName='" + DJName + '\'' +
                ", DJid='" + DJid + '\'' +
                '}';
    }
}
