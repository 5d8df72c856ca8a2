/*
 * Plain mutable holder for one entry's id, title, small-class value and attached CmoreDJ object.
 * Each setter stores its argument unchanged and each getter returns it, with no checks, so every
 * field stays null until its setter runs.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Model;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;

public class CmoreTwoLayoutData {

    private CmoreDJ dataDJData;
    private String dataId;
    private String dataTitle;
    private String dataSmallClass;

    public void setdataId(String id){
        this.dataId = id;
    }
    public String getdataId(){
        return this.dataId;
    }


    public void setdataTitle(String title){
        this.dataTitle = title;
    }
    public String getdataTitle(){
        return this.dataTitle;
    }


    public void setdataSmallClass(String smallClass){
        this.dataSmallClass = smallClass;
    }
    public String getdataSmallClass(){
        return this.dataSmallClass;
    }


    /**
     * Keeps the given reference itself, so changes made later to that CmoreDJ show through
     * getdataDJData.
     */
    public void setdataDJData(CmoreDJ cmoreTwoLayoutDATAVOD){
        this.dataDJData = cmoreTwoLayoutDATAVOD;
    }
    public CmoreDJ getdataDJData(){
        return this.dataDJData;
    }

}
