package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Service;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadAllShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadShopClassProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadShopProductClassProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadSubScriptListProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseUpLoadViewRecordProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopSubScript;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreViewRecord;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODProcess;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

/**
 * Service that reloads VOD and shop lists from their loader processes and compares each fresh list
 * with the stored copy. storeCmoreBoxData is called with a section key only when the user differs
 * or the lists differ.
 */
public class DataBaseLoadNewService extends Service {
    /**
     * A shop result is compared and stored only while this list holds at least one entry;
     * otherwise fresh data stays in the All* lists only.
     */
    ArrayList<CallBackCmoreShop> callBackCmoreShops=new ArrayList<>();

    /**
     * When this is null, VOD results are parsed but never stored, and no card pictures are looked
     * up.
     */
    CallBackCmoreVOD callBackCmoreVODS;
    /**
     * While this is null, the equals checks below are always false, so the first result for any
     * user is stored.
     */
    String storeUserId;
    /**
     * Fresh parse of the latest VOD load, rebuilt from empty on every successful callback.
     */
    ArrayList<CmoreboxMovie> AllLoadPlayListCmoreVOD=new ArrayList<>();
    /**
     * Stored copy compared index by index with the fresh list, so a reorder alone counts as a
     * change.
     */
    ArrayList<CmoreboxMovie> storePlayListCmoreVOD=new ArrayList<>();

    public void loadCmoreVODDatas(final String userId){
        // Both empty strings are passed as given; on failure the callback gets a non-null
        // exception and every list keeps its previous content.
        final DatabaseLoadCmoreVODProcess LoadCmoreVODProcess=new DatabaseLoadCmoreVODProcess(DataBaseLoadNewService.this,userId,"","");
        LoadCmoreVODProcess.LoadCmoreVODData(new DatabaseLoadCmoreVODProcess.CallBack() {
            @Override
            public void onCmoreVODData(Exception ex, ArrayList<CmoreboxMovie> movies) {
                if(ex==null){
                    AllLoadPlayListCmoreVOD.clear();
                    for(int i=0;i<movies.size();i++){
                        CmoreboxMovie mv=new CmoreboxMovie();
                        Uri url=Uri.parse(movies.get(i).getVideoUrl());
                        String videoCategory="";
                        // "list" is checked before "v", so a URL carrying both is treated as a
                        // playlist, not a single video.
                        if (url.getQueryParameter("list")!= null) {
                            videoCategory= url.getQueryParameter("list");
                            mv.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                            mv.setCategory(videoCategory);
                            mv.setPlayListId(videoCategory);
                        } else if(url.getQueryParameter("v")!=null){
                            videoCategory= url.getQueryParameter("v");
                            mv.setVideoType(getResources().getString(R.string.youtubetype_video));
                            mv.setCategory(videoCategory);
                            mv.setPlayListId("");
                        }else if(movies.get(i).getVideoUrl().split("youtu\\.be\\/").length>1){
                            videoCategory=movies.get(i).getVideoUrl().split("youtu\\.be\\/")[1];
                            mv.setVideoType(getResources().getString(R.string.youtubetype_video));
                            mv.setCategory(videoCategory);
                            mv.setPlayListId("");
                        }else{
                            // not a recognizable YouTube link
                            continue;
                        }

                        mv.setCategory(videoCategory);
                        // For playlists the video id is the playlist id, because both come from
                        // the same category value.
                        mv.setVideoid(videoCategory);
                        mv.setChannelname(movies.get(i).getChannelname());
                        mv.setChannelnum(movies.get(i).getDJName());
                        // Image and URL fields are cleared here; the card image is filled below
                        // only when the data is to be stored.
                        mv.setBackgroundImageUrl("");
                        mv.setVideoUrl("");
                        mv.setCardImageUrl("");
                        mv.sethighBackGroundImage("");
                        mv.setBigClass(getResources().getString(R.string.VODBigName));
                        mv.setSmallClass(movies.get(i).getSmallClass());
                        mv.setVideoVdm(movies.get(i).getVideoVdm());
                        AllLoadPlayListCmoreVOD.add(mv);
                    }

                    boolean storeData=false;
                    if(callBackCmoreVODS!=null) {
                        // A user change always stores, without comparing contents.
                        if(!userId.equals(storeUserId)){
                            storeCmoreBoxData("CmoreVODDatas",userId);
                            storeData=true;
                        }else if(AllLoadPlayListCmoreVOD.size()==storePlayListCmoreVOD.size()){
                            storeData=false;
                            for(int i=0;i<AllLoadPlayListCmoreVOD.size();i++){
                                // jsonEquals is used here, while the shop sections use equals.
                                if(!AllLoadPlayListCmoreVOD.get(i).jsonEquals(storePlayListCmoreVOD.get(i))){
                                    Log.w("callback jsonEquals",AllLoadPlayListCmoreVOD.get(i).toJsonString()+","+storePlayListCmoreVOD.get(i).toJsonString());
                                    storeData=true;
                                    storeCmoreBoxData("CmoreVODDatas",userId);
                                    break;
                                }
                            }
                        }else{
                            Log.w("callback CmoreVODsize",AllLoadPlayListCmoreVOD.size()+","+storePlayListCmoreVOD.size());
                            storeData=true;
                            storeCmoreBoxData("CmoreVODDatas",userId);
                        }
                    }

                    // Picture lookup runs only for data judged new, so unchanged data costs no
                    // lookups.
                    if(storeData){
                        for (int z = 0; z < AllLoadPlayListCmoreVOD.size(); z++) {
                            CmoreboxMovie data=AllLoadPlayListCmoreVOD.get(z);
                            String videoPicture="";
                            if(!data.getCategory().equals("")){
                                if(data.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                    try {
                                        // Mode 0 is used for playlists and mode 1 for single
                                        // videos; a JSONException leaves the picture as an empty
                                        // string.
                                        videoPicture=((TvApplication) getApplication()).readContentHelper.parsePlayListGetPicture(data.getCategory(),0);
                                    }catch (JSONException e1){
                                        e1.printStackTrace();
                                    }
                                }else if(data.getVideoType().equals(getResources().getString(R.string.youtubetype_video))){
                                    try {
                                        videoPicture=((TvApplication) getApplication()).readContentHelper.parsePlayListGetPicture(data.getCategory(),1);
                                    }catch (JSONException e1){
                                        e1.printStackTrace();
                                    }
                                }
                            }else{
                                // An empty category can come from a link such as "?v=" with no
                                // value; the text "mistake" then marks the card instead of a
                                // picture.
                                videoPicture="mistake";
                            }
                            data.setCardImageUrl(videoPicture);
                            AllLoadPlayListCmoreVOD.set(z,data);

                        }
                    }


                }
            }
        });
    }
    ArrayList<CmoreProduct> storeCmoreShopViewRecord=new ArrayList<>();
    ArrayList<CmoreProduct> AllLoadCmoreShopViewRecord=new ArrayList<>();
    ArrayList<CmoreShopSubScript> storeCmoreShopSubScript=new ArrayList<>();
    ArrayList<CmoreShopSubScript> AllLoadCmoreShopSubScript=new ArrayList<>();
    /**
     * Loads the user's subscription list and stores it under "SubScriptList" when the user changed
     * or the list differs.
     */
    public void loadCmoreShopSubScript(final String userId){
        final DatabaseLoadSubScriptListProcess LoadSubScriptProcess=new DatabaseLoadSubScriptListProcess(DataBaseLoadNewService.this,"",userId);
        LoadSubScriptProcess.LoadSubScriptListData(new DatabaseLoadSubScriptListProcess.CallBack() {
            @Override
            public void onSubScriptListData(Exception ex, ArrayList<CmoreShopSubScript> subScripts) {
                if(ex==null){
                    AllLoadCmoreShopSubScript.clear();
                    AllLoadCmoreShopSubScript.addAll(subScripts);

                    if(callBackCmoreShops.size()>0){
                        if(!userId.equals(storeUserId)){
                            storeCmoreBoxData("SubScriptList",userId);
                        }

                        // Without an else here, this comparison runs even right after a user
                        // change has already stored.
                        if(AllLoadCmoreShopSubScript.size()==storeCmoreShopSubScript.size()) {
                            for(int i=0;i<AllLoadCmoreShopSubScript.size();i++){
                                if(!AllLoadCmoreShopSubScript.get(i).equals(storeCmoreShopSubScript.get(i))){
                                    Log.w("SubScriptList diff",AllLoadCmoreShopSubScript.get(i).toString()+","+storeCmoreShopSubScript.get(i).toString());
                                    storeCmoreBoxData("SubScriptList",userId);
                                    break;
                                }
                            }
                        }else{
                            Log.w("callback SubScriptList",AllLoadCmoreShopSubScript.size()+","+storeCmoreShopSubScript.size());
                            storeCmoreBoxData("SubScriptList",userId);
                        }
                    }

                }
            }

            @Override
            public void onSubScriptListData(Exception ex, boolean changes) {

            }
        });
    }
    ArrayList<String> storeCmoreShopProductClass=new ArrayList<>();
    ArrayList<String> AllCmoreShopProductClass=new ArrayList<>();
    /**
     * Loads the product class names and stores them under "ShopProductClass"; the same user with
     * equal-length, element-equal lists stores nothing.
     */
    public void loadCmoreShopProductClass(final String userId){
        final DatabaseLoadShopProductClassProcess LoadShopProductClassProcess=new DatabaseLoadShopProductClassProcess(DataBaseLoadNewService.this);
        LoadShopProductClassProcess.LoadShopProductClassData(new DatabaseLoadShopProductClassProcess.CallBack() {
            @Override
            public void onShopProductClassData(Exception ex, ArrayList<String> classes) {
                if(ex==null){
                    AllCmoreShopProductClass.clear();
                    AllCmoreShopProductClass.addAll(classes);

                    if(callBackCmoreShops.size()>0){
                        if(!userId.equals(storeUserId)){
                            storeCmoreBoxData("ShopProductClass",userId);
                        }else if(AllCmoreShopProductClass.size()==storeCmoreShopProductClass.size()) {
                            for(int i=0;i<AllCmoreShopProductClass.size();i++){
                                if(!AllCmoreShopProductClass.get(i).equals(storeCmoreShopProductClass.get(i))){
                                    Log.w("ProductClass diff",AllCmoreShopProductClass.get(i).toString()+","+storeCmoreShopProductClass.get(i).toString());

                                    storeCmoreBoxData("ShopProductClass",userId);
                                    break;
                                }
                            }
                        }else{
                            Log.w("callback ProductClass",AllCmoreShopProductClass.size()+","+storeCmoreShopProductClass.size());

                            storeCmoreBoxData("ShopProductClass",userId);
                        }
                    }

                }
            }
        });
    }

    ArrayList<CmoreShop> storeCmoreShopAllShop=new ArrayList<>();
    ArrayList<CmoreShop> AllCmoreShopAllShop=new ArrayList<>();
    /**
     * Loads all shops and stores them under "ShopAllShop" when the user changed or any element
     * differs by index.
     */
    public void loadCmoreShopAllShop(final String userId){
        final DatabaseLoadAllShopProcess LoadAllShopProcess=new DatabaseLoadAllShopProcess(DataBaseLoadNewService.this,"","");
        LoadAllShopProcess.LoadAllShopData(new DatabaseLoadAllShopProcess.CallBack() {
            @Override
            public void onAllShopData(Exception ex, ArrayList<CmoreShop> shops) {
                if(ex==null){
                    AllCmoreShopAllShop.clear();
                    AllCmoreShopAllShop.addAll(shops);
                    if(callBackCmoreShops.size()>0){
                        if(!userId.equals(storeUserId)){
                            storeCmoreBoxData("ShopAllShop",userId);
                        }else if(AllCmoreShopAllShop.size()==storeCmoreShopAllShop.size()) {
                            for(int i=0;i<AllCmoreShopAllShop.size();i++){
                                if(!AllCmoreShopAllShop.get(i).equals(storeCmoreShopAllShop.get(i))){
                                    Log.w("ShopAllShop diff",AllCmoreShopAllShop.get(i).toString()+","+storeCmoreShopAllShop.get(i).toString());

                                    storeCmoreBoxData("ShopAllShop",userId);
                                    break;
                                }
                            }
                        }else{
                            Log.w("callback ShopAllShop",AllCmoreShopAllShop.size()+","+storeCmoreShopAllShop.size());

                            storeCmoreBoxData("ShopAllShop",userId);
                        }
                    }

                }
            }
        });
    }
    ArrayList<CmoreShopClass> storeCmoreShopClass=new ArrayList<>();
    ArrayList<CmoreShopClass> AllCmoreShopClass=new ArrayList<>();
    /**
     * ClassKey selects which classes the process loads; the result is stored under "ShopAllClass".
     */
    public void loadCmoreShopAllClass(final String userId,String ClassKey){
        final DatabaseLoadShopClassProcess LoadShopClassProcess=new DatabaseLoadShopClassProcess(DataBaseLoadNewService.this,ClassKey);
        LoadShopClassProcess.LoadShopProductClassData(new DatabaseLoadShopClassProcess.CallBack() {
            @Override
            public void onShopProductClassData(Exception ex, ArrayList<CmoreShopClass> classes) {
                if(ex==null){
                    AllCmoreShopClass.clear();
                    AllCmoreShopClass.addAll(classes);
                    if(callBackCmoreShops.size()>0){
                        if(!userId.equals(storeUserId)){
                            storeCmoreBoxData("ShopAllClass",userId);
                        }else if(AllCmoreShopClass.size()==storeCmoreShopClass.size()) {
                            for(int i=0;i<AllCmoreShopClass.size();i++){
                                if(!AllCmoreShopClass.get(i).equals(storeCmoreShopClass.get(i))){
                                    Log.w("ShopAllShopClass diff",AllCmoreShopClass.get(i).toString()+","+storeCmoreShopClass.get(i).toString());

                                    storeCmoreBoxData("ShopAllClass",userId);
                                    break;
                                }
                            }
                        }else{
                            Log.w("callback ShopAllShop",AllCmoreShopClass.size()+","+storeCmoreShopClass.size());
                            storeCmoreBoxData("ShopAllClass",userId);
                        }
                    }

                }
            }
        });
    }


    /**
     * Two-stage load: view records first, then the products they point to; only the second stage
     * is compared and stored.
     */
    public void loadViewRecordData(final String userId){
        final DatabaseUpLoadViewRecordProcess LoadViewRecordProcess=new DatabaseUpLoadViewRecordProcess(DataBaseLoadNewService.this,userId,"1","","");
        LoadViewRecordProcess.LoadViewData(new DatabaseUpLoadViewRecordProcess.CallBack() {
            @Override
            public void onVODShopData(Exception ex, ArrayList<CmoreViewRecord> viewRecords) {
                if(ex==null){
                    // Cleared before the product request is sent, so until it answers the list is
                    // empty; if that request fails, the list stays empty.
                    AllLoadCmoreShopViewRecord.clear();
                    // shopids and pIds are filled in parallel, so entry i of each list comes from
                    // the same view record.
                    ArrayList<String> shopids=new ArrayList<>();
                    ArrayList<String> pIds=new ArrayList<>();
                    for(int i=0;i<viewRecords.size();i++){
                        shopids.add(viewRecords.get(i).getshopid());
                        pIds.add(viewRecords.get(i).getproductid());
                    }

                    final DatabaseLoadVODProductProcess LoadVODProductProcess=new DatabaseLoadVODProductProcess(DataBaseLoadNewService.this,"","","");
                    LoadVODProductProcess.LoadVODProductDatas(new DatabaseLoadVODProductProcess.CallBack() {
                        @Override
                        public void onVODProductData(Exception ex, ArrayList<CmoreProduct> products) {
                            // This ex is the product request's own exception, which shadows the
                            // outer one.
                            if(ex==null){
                                AllLoadCmoreShopViewRecord.addAll(products);
                                if(callBackCmoreShops.size()>0){
                                    if(!userId.equals(storeUserId)){
                                        storeCmoreBoxData("ViewRecord",userId);
                                    }else if(AllLoadCmoreShopViewRecord.size()==storeCmoreShopViewRecord.size()) {
                                        for(int i=0;i<AllLoadCmoreShopViewRecord.size();i++){
                                            if(!AllLoadCmoreShopViewRecord.get(i).equals(storeCmoreShopViewRecord.get(i))){
                                                storeCmoreBoxData("ViewRecord",userId);
                                                break;
                                            }
                                        }
                                    }else{
                                        Log.w("callback ViewRecordsize",AllLoadCmoreShopViewRecord.size()+","+storeCmoreShopViewRecord.size());
                                        storeCmoreBoxData("ViewRecord",userId);
                                    }
                                }
                            }
                        }
                    }, shopids,pIds);

                }
            }
        });
    }

}
