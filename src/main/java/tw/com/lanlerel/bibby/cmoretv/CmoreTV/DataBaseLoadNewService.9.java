package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Service;

import java.util.ArrayList;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Item;

/**
 * Keeps each data set twice: a list the callbacks receive and a "store" copy refreshed from it in
 * storeCmoreBoxData. The store lists are created once and then only cleared and refilled, so
 * anything holding a reference to one keeps seeing the latest copy.
 */
public class DataBaseLoadNewService extends Service {
    /**
     * Single listeners that storeCmoreBoxData calls without a null check. While one is still null,
     * its keys throw NullPointerException before the store list is touched, so the previous copy
     * stays.
     */
    CallBack50Movie callBack50Movies;
    CallBackCmoreBOX callBackCmoreBoxes;
    CallBackCmoreKTV callBackCmoreKTVS;
    CallBackCmoreTenMovie callBackCmoreTenMovie;
    CallBackCmoreVOD callBackCmoreVODS;
    /**
     * User id from the last storeCmoreBoxData call for any key except "LTV50"; null until such a
     * call.
     */
    String storeUserId;
    /**
     * Fields come in pairs: the loaded list and its stored copy. Both start empty, so a key that
     * is never stored leaves an empty copy rather than null.
     */
    ArrayList<Item> loadAllType = new ArrayList<>();
    ArrayList<Item> storeAllType = new ArrayList<>();
    ArrayList<CmoreboxWeb> loadFolderData = new ArrayList<>();
    ArrayList<CmoreboxWeb> storeFolderData = new ArrayList<>();
    ArrayList<CmoreboxClass> AllCmoreBoxClass = new ArrayList<>();
    ArrayList<CmoreboxClass> storeCmoreBoxClass = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListYouTube = new ArrayList<>();
    ArrayList<CmoreboxMovie> storePlayListYouTube = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListCmoreLTV50 = new ArrayList<>();
    ArrayList<CmoreboxMovie> storePlayListCmoreLTV50 = new ArrayList<>();
    ArrayList<CmoreVODMarquee> AllLoadCmoreVODMarquee = new ArrayList<>();
    ArrayList<CmoreVODMarquee> storeCmoreVODMarquee = new ArrayList<>();
    ArrayList<CmoreVODMarquee> AllLoadCmoreSHOPMarquee = new ArrayList<>();
    ArrayList<CmoreVODMarquee> storeCmoreSHOPMarquee = new ArrayList<>();
    ArrayList<CmoreDJ> AllLoadCmoreVODSearchDJ = new ArrayList<>();
    ArrayList<CmoreDJ> storeCmoreVODSearchDJ = new ArrayList<>();
    ArrayList<CmoreDJ> AllLoadCmoreVODSubscriptDJ = new ArrayList<>();
    ArrayList<CmoreDJ> storeCmoreVODSubscriptDJ = new ArrayList<>();
    ArrayList<CmoreboxData> AllLoadCmoreVODMyLoveMovie = new ArrayList<>();
    ArrayList<CmoreboxData> storeCmoreVODMyLoveMovie = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadCmoreVODViewRecord = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODViewRecord = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadCmoreVODMovieViewRecord = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODMovieViewRecord = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadCmoreVODDramaViewRecord = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODDramaViewRecord = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListCmoreVOD = new ArrayList<>();
    ArrayList<CmoreboxMovie> storePlayListCmoreVOD = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadTenMovie = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeTenMovie = new ArrayList<>();
    ArrayList<String> AllLoadPlayListCmoreVODClass = new ArrayList<>();
    ArrayList<String> storePlayListCmoreVODClass = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadCmoreVODMovieData = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODMovieData = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadCmoreVODDramaData = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODDramaData = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadCmoreVODMovieHotData = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODMovieHotData = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadCmoreVODDramaHotData = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODDramaHotData = new ArrayList<>();
    ArrayList<CmoreKTV> AllLoadPlayListCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storePlayListCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> AllLoadPlayListNewCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storePlayListNewCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> AllLoadPlayListHotCmoreKTV = new ArrayList<>();

    // Hands the loaded list for the given key to its callbacks, copies it into the
    // matching stored list and records the user id (except for "LTV50").
    private void storeCmoreBoxData(String key, String userID){
        // Switching on a String throws NullPointerException for a null key. A key that matches no
        // case changes nothing, not even storeUserId.
        switch (key){
            case "CmoreBox":
                // Callbacks get the loaded list itself, not the copy, and run before it is copied.
                // Whatever a callback adds or removes therefore ends up in the store list. If a
                // callback throws, the old copy is kept.
                callBackCmoreBoxes.getServiceData(loadAllType, loadFolderData);
                // Both lists of this key are cleared first. Without clear, every reload would
                // append a second set of the same items. addAll copies references, so stored items
                // are the same objects as the loaded ones.
                storeAllType.clear();
                storeFolderData.clear();
                storeAllType.addAll(loadAllType);
                storeFolderData.addAll(loadFolderData);
                storeUserId=userID;
                break;
            case "BoxClass":
                callBackCmoreBoxes.getServiceCmoreBoxClass(AllCmoreBoxClass);
                storeCmoreBoxClass.clear();
                storeCmoreBoxClass.addAll(AllCmoreBoxClass);
                storeUserId=userID;
                break;
            case "CmoreVODDatas":
                callBackCmoreVODS.getServiceCmoreVODDatas(AllLoadPlayListCmoreVOD);
                storePlayListCmoreVOD.clear();
                storePlayListCmoreVOD.addAll(AllLoadPlayListCmoreVOD);
                storeUserId=userID;
                break;
            case "TenMovieDatas":
                callBackCmoreTenMovie.getServiceCmoreTenMovie(AllLoadTenMovie);
                storeTenMovie.clear();
                storeTenMovie.addAll(AllLoadTenMovie);
                storeUserId=userID;
                break;
            case "YouTube":
                callBackCmoreBoxes.getServiceYouTubeData(AllLoadPlayListYouTube);
                storePlayListYouTube.clear();
                storePlayListYouTube.addAll(AllLoadPlayListYouTube);
                storeUserId=userID;
                break;
            case "LTV50":
                // storeUserId is left as it is here, so after this key it may still hold the user
                // of an earlier load.
                callBack50Movies.getServiceCmoreLTV50ListDatas(AllLoadPlayListCmoreLTV50);
                storePlayListCmoreLTV50.clear();
                storePlayListCmoreLTV50.addAll(AllLoadPlayListCmoreLTV50);
                break;
            case "CmoreVODMarquee":
                callBackCmoreVODS.getServiceCmoreVODMarquee(AllLoadCmoreVODMarquee);
                storeCmoreVODMarquee.clear();
                storeCmoreVODMarquee.addAll(AllLoadCmoreVODMarquee);
                storeUserId=userID;
                break;
            case "CmoreVODClass":
                callBackCmoreVODS.getServiceVODClass(AllLoadPlayListCmoreVODClass);
                storePlayListCmoreVODClass.clear();
                storePlayListCmoreVODClass.addAll(AllLoadPlayListCmoreVODClass);
                storeUserId=userID;
                break;
            case "CmoreVODMovieClass":
                callBackCmoreVODS.getServiceCmoreVODMovieClassData(AllLoadCmoreVODMovieData);
                storeCmoreVODMovieData.clear();
                storeCmoreVODMovieData.addAll(AllLoadCmoreVODMovieData);
                storeUserId=userID;
                break;
            case "CmoreVODDramaClass":
                callBackCmoreVODS.getServiceCmoreVODDramaClassData(AllLoadCmoreVODDramaData);
                storeCmoreVODDramaData.clear();
                storeCmoreVODDramaData.addAll(AllLoadCmoreVODDramaData);
                storeUserId=userID;
                break;
            case "CmoreVODMovieHot":
                callBackCmoreVODS.getServiceCmoreVODMovieHotData(AllLoadCmoreVODMovieHotData);
                storeCmoreVODMovieHotData.clear();
                storeCmoreVODMovieHotData.addAll(AllLoadCmoreVODMovieHotData);
                storeUserId=userID;
                break;
            case "CmoreVODDramaHot":
                callBackCmoreVODS.getServiceCmoreVODDramaHotData(AllLoadCmoreVODDramaHotData);
                storeCmoreVODDramaHotData.clear();
                storeCmoreVODDramaHotData.addAll(AllLoadCmoreVODDramaHotData);
                storeUserId=userID;
                break;
            case "CmoreVODSubscriptDJ":
                callBackCmoreVODS.getServiceCmoreVODSubscriptDJ(AllLoadCmoreVODSubscriptDJ);
                storeCmoreVODSubscriptDJ.clear();
                storeCmoreVODSubscriptDJ.addAll(AllLoadCmoreVODSubscriptDJ);
                storeUserId=userID;
                break;
            case "CmoreVODSearchDJ":
                callBackCmoreVODS.getServiceCmoreVODSearchDJ(AllLoadCmoreVODSearchDJ);
                storeCmoreVODSearchDJ.clear();
                storeCmoreVODSearchDJ.addAll(AllLoadCmoreVODSearchDJ);
                storeUserId=userID;
                break;
            case "CmoreVODMyLoveMovie":
                callBackCmoreVODS.getServiceCmoreVODMyLoveMovie(AllLoadCmoreVODMyLoveMovie);
                storeCmoreVODMyLoveMovie.clear();
                storeCmoreVODMyLoveMovie.addAll(AllLoadCmoreVODMyLoveMovie);
                storeUserId=userID;
                break;
            case "CmoreVODViewRecord":
                callBackCmoreVODS.getServiceCmoreVODViewRecord(AllLoadCmoreVODViewRecord);
                storeCmoreVODViewRecord.clear();
                storeCmoreVODViewRecord.addAll(AllLoadCmoreVODViewRecord);
                storeUserId=userID;
                break;
            case "CmoreVODMovieViewRecord":
                callBackCmoreVODS.getServiceCmoreVODMovieViewRecord(AllLoadCmoreVODMovieViewRecord);
                storeCmoreVODMovieViewRecord.clear();
                storeCmoreVODMovieViewRecord.addAll(AllLoadCmoreVODMovieViewRecord);
                storeUserId=userID;
                break;
            case "CmoreVODDramaViewRecord":
                callBackCmoreVODS.getServiceCmoreVODDramaViewRecord(AllLoadCmoreVODDramaViewRecord);
                storeCmoreVODDramaViewRecord.clear();
                storeCmoreVODDramaViewRecord.addAll(AllLoadCmoreVODDramaViewRecord);
                storeUserId=userID;
                break;
            case "ShopProductClass":
                // Shop keys go to every registered shop listener in turn, all sharing one list
                // instance. If there are no listeners, the copy is still refreshed from the loaded
                // list.
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceCmoreShopProductClass(AllCmoreShopProductClass);
                }
                storeCmoreShopProductClass.clear();
                storeCmoreShopProductClass.addAll(AllCmoreShopProductClass);
                storeUserId=userID;
                break;
            case "ShopAllClass":
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceCmoreSHOPClass(AllCmoreShopClass);
                }
                storeCmoreShopClass.clear();
                storeCmoreShopClass.addAll(AllCmoreShopClass);
                storeUserId=userID;
                break;
            case "ShopAllShop":
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceCmoreShopAllShop(AllCmoreShopAllShop);
                }
                storeCmoreShopAllShop.clear();
                storeCmoreShopAllShop.addAll(AllCmoreShopAllShop);
                storeUserId=userID;
                break;
            case "SubScriptList":
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceCmoreShopSubScript(AllLoadCmoreShopSubScript);
                }
                storeCmoreShopSubScript.clear();
                storeCmoreShopSubScript.addAll(AllLoadCmoreShopSubScript);
                storeUserId=userID;
                break;
            case "CmoreSHOPMyLoveMovie":
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceCmoreSHOPMyLoveMovie(AllLoadCmoreSHOPMyLoveMovie);
                }
                storeCmoreSHOPMyLoveMovie.clear();
                storeCmoreSHOPMyLoveMovie.addAll(AllLoadCmoreSHOPMyLoveMovie);
                storeUserId=userID;
                break;
            case "CmoreSHOPMarquee":
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceCmoreSHOPMarquee(AllLoadCmoreSHOPMarquee);
                }
                storeCmoreSHOPMarquee.clear();
                storeCmoreSHOPMarquee.addAll(AllLoadCmoreSHOPMarquee);
                storeUserId=userID;
                break;
            case "ViewRecord":
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceViewRecord(AllLoadCmoreShopViewRecord);
                }
                storeCmoreShopViewRecord.clear();
                storeCmoreShopViewRecord.addAll(AllLoadCmoreShopViewRecord);
                storeUserId=userID;
                break;
            case "KTV":
                // KTV keys use the single callBackCmoreKTVS field, unlike the shop, game and
                // "else" keys, which loop over listener lists.
                callBackCmoreKTVS.getServiceCmoreKTVData(AllLoadPlayListCmoreKTV);
                storePlayListCmoreKTV.clear();
                storePlayListCmoreKTV.addAll(AllLoadPlayListCmoreKTV);
                storeUserId=userID;
                break;
            case "NewKTV":
                callBackCmoreKTVS.getServiceCmoreKTVNewData(AllLoadPlayListNewCmoreKTV);
                storePlayListNewCmoreKTV.clear();
                storePlayListNewCmoreKTV.addAll(AllLoadPlayListNewCmoreKTV);
                storeUserId=userID;
                break;
            case "HotKTV":
                callBackCmoreKTVS.getServiceCmoreKTVHotData(AllLoadPlayListHotCmoreKTV);
                storePlayListHotCmoreKTV.clear();
                storePlayListHotCmoreKTV.addAll(AllLoadPlayListHotCmoreKTV);
                storeUserId=userID;
                break;
            case "SingrName":
                callBackCmoreKTVS.getServiceCmoreKTVSingrNameData(AllLoadSingrNameCmoreKTV);
                storeSingrNameCmoreKTV.clear();
                storeSingrNameCmoreKTV.addAll(AllLoadSingrNameCmoreKTV);
                storeUserId=userID;
                break;
            case "KTVBox":
                callBackCmoreKTVS.getServiceCmoreKTVBoxData(AllLoadBoxCmoreKTV);
                storeBoxCmoreKTV.clear();
                storeBoxCmoreKTV.addAll(AllLoadBoxCmoreKTV);
                storeUserId=userID;
                break;
            case "KTVRoomSongr":
                callBackCmoreKTVS.getServiceCmoreKTVRoomSongr(AllLoadRoomSongrCmoreKTV);
                storeRoomSongrCmoreKTV.clear();
                storeRoomSongrCmoreKTV.addAll(AllLoadRoomSongrCmoreKTV);
                storeUserId=userID;
                break;
            case "KTVRoomHotSongr":
                callBackCmoreKTVS.getServiceCmoreKTVRoomHotSongr(AllLoadRoomHotSongrCmoreKTV);
                storeRoomHotSongrCmoreKTV.clear();
                storeRoomHotSongrCmoreKTV.addAll(AllLoadRoomHotSongrCmoreKTV);
                storeUserId=userID;
                break;
            case "KTVRoomLoveSong":
                callBackCmoreKTVS.getServiceCmoreKTVRoomLoveSong(AllLoadRoomLoveSongCmoreKTV);
                storeRoomLoveSongCmoreKTV.clear();
                storeRoomLoveSongCmoreKTV.addAll(AllLoadRoomLoveSongCmoreKTV);
                storeUserId=userID;
                break;
            case "Game":
                // Same rule as the shop keys: every game listener gets the same list, and an empty
                // listener list still refreshes the copy.
                for(CallBackCmoreGAME callBackCmoreGAME:callBackCmoreGAMES){
                    callBackCmoreGAME.getServiceCmoreGameData(AllLoadPlayListCmoreGame);
                }
                storePlayListCmoreGame.clear();
                storePlayListCmoreGame.addAll(AllLoadPlayListCmoreGame);
                storeUserId=userID;
                break;
            case "myMOD":
                // The "myMOD", "Else" and "VODSetting" keys all notify the same listener list,
                // each with its own loaded list.
                for(CallBackCmoreELSE callBackCmoreELSE:callBackCmoreELSES){
                    callBackCmoreELSE.getServiceMyMODData(AllLoadPlayListMyMOD);
                }
                storePlayListMyMOD.clear();
                storePlayListMyMOD.addAll(AllLoadPlayListMyMOD);
                storeUserId=userID;
                break;
            case "Else":
                for(CallBackCmoreELSE callBackCmoreELSE:callBackCmoreELSES){
                    callBackCmoreELSE.getServiceVODData(AllLoadPlayListVOD);
                }
                storePlayListVOD.clear();
                storePlayListVOD.addAll(AllLoadPlayListVOD);
                storeUserId=userID;
                break;
            case "VODSetting":
                for(CallBackCmoreELSE callBackCmoreELSE:callBackCmoreELSES){
                    callBackCmoreELSE.getServiceVODSettingData(AllLoadPlayListVODSetting);
                }
                storePlayListVODSetting.clear();
                storePlayListVODSetting.addAll(AllLoadPlayListVODSetting);
                storeUserId=userID;
                break;
        }
    }
}
