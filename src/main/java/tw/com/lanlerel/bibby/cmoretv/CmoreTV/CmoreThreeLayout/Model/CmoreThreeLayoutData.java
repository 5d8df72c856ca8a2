/*
 * Carries one content item of the three-layer layout. It holds an id, a title, the top-level and
 * second-level class it belongs to (both as strings), and a CmoreDJ payload. Every field starts
 * null, and each getter and setter reads or writes its field with no checks.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;

public class CmoreThreeLayoutData {
    private String dataId;
    private String dataTitle;
    private String dataBigClass;
    private String dataSmallClass;
    /**
     * Stored as the object reference the setter receives.
     */
    private CmoreDJ dataDJData;

    public void setdataId(String dataId){
        this.dataId = dataId;
    }
    public String getdataId(){
        return dataId;
    }

    public void setdataTitle(String dataTitle){
        this.dataTitle = dataTitle;
    }
    public String getdataTitle(){
        return dataTitle;
    }

    public void setdataBigClass(String dataBigClass){
        this.dataBigClass = dataBigClass;
    }
    public String getdataBigClass(){
        return dataBigClass;
    }

    public void setdataSmallClass(String dataSmallClass){
        this.dataSmallClass = dataSmallClass;
    }
    public String getdataSmallClass(){
        return dataSmallClass;
    }

    public void setdataDJData(CmoreDJ dataDJData){
        this.dataDJData = dataDJData;
    }
    public CmoreDJ getdataDJData(){
        return dataDJData;
    }
}
