/*
 * Keeps the latest copy of many content lists for a bound Android client, and pushes a list to
 * registered listeners only when a fresh download differs from the kept copy. A client binds,
 * registers listeners through the set methods, then asks MyBinder to start a load. Most load
 * methods fill a working list inside a loader's callback, normalise its entries, and compare it
 * with the matching stored list. On a change they call storeCmoreBoxData, which notifies the
 * listeners, copies the working list into the stored one and, for every key except LTV50, records
 * the user id. That single storeUserId is shared across categories, so a store in one category
 * changes how the next load of another category is judged. MyBinder's getters return the stored
 * lists themselves, or null when a list is empty or, for user-bound lists, the id does not match.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.API.DataBaseLoadClassProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.API.DatabaseLoadFormatProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.API.DatabaseLoadCmoreGameProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Model.CmoreGame;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVRoomLoveSongProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVSongrProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadAllShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadMyLoveProductProcess;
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
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadAllDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCheckDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODMovieProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadMarqueeProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadMyLoveMovieProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.movie.API.DatabaseLoadTenMovieProcess;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.DatabaseLoadYouTubeProcess;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Item;

/*
 * Background service that loads content data and hands it to the registered callbacks.
 */
public class DataBaseLoadNewService extends Service {

    /**
     * Listener for the three fixed-playlist lists built by loadMyMODData, loadElseData and
     * loadVODSettingData. Any number of them can be registered, and storeCmoreBoxData calls each
     * one in the order it was added whenever the matching key is stored.
     */
    public interface CallBackCmoreELSE{
        void getServiceMyMODData(ArrayList<CmoreboxMovie> MyMODLists);
        void getServiceVODData(ArrayList<CmoreboxMovie> VODLists);
        void getServiceVODSettingData(ArrayList<CmoreboxMovie> VODSettingLists);
    }

    /**
     * Single-slot listeners: the setters below overwrite these fields, so only the last
     * registration for a category is notified. Load methods test the relevant field for null
     * before comparing, so with no listener set the working list is still rebuilt but that call
     * neither compares nor stores it.
     */
    CallBack50Movie callBack50Movies = null;
    CallBackCmoreBOX callBackCmoreBoxes = null;
    CallBackCmoreKTV callBackCmoreKTVS = null;
    CallBackCmoreLTV callBackCmoreLTVS;
    CallBackCmoreTenMovie callBackCmoreTenMovie;
    CallBackCmoreVOD callBackCmoreVODS;
    /**
     * User id from the last storeCmoreBoxData call for any key except "LTV50"; null until such a
     * call.
     */
    // 儲存使用者ID
    String storeUserId;
    //all data
    ArrayList<CmoreboxMovie> loadListYouTube = new ArrayList<>();
    /**
     * Working list for loadCmoreBoxData. It mixes Item subtypes (CmoreboxMovie, CmoreboxWeb and
     * raw CmoreboxData entries), which is why the comparison and refresh passes there branch on
     * instanceof.
     */
    ArrayList<Item> loadAllType = new ArrayList<>();
    // 儲存CmoreBox資料
    ArrayList<Item> storeAllType = new ArrayList<>();
    /**
     * Cleared at the start of every successful loadCmoreBoxData result and compared with
     * storeFolderData by size and equals; the CmoreBox store key copies it alongside loadAllType.
     */
    ArrayList<CmoreboxWeb> loadFolderData = new ArrayList<>();
    ArrayList<CmoreboxWeb> storeFolderData = new ArrayList<>();
    //all bigclass
    ArrayList<CmoreboxClass> AllCmoreBoxClass = new ArrayList<>();
    // 儲存CmoreBox資料的Genre
    ArrayList<CmoreboxClass> storeCmoreBoxClass = new ArrayList<>();
    ArrayList<CmoreboxMovie> loadPlayListYouTube = new ArrayList<>();
    /**
     * Rebuilt from scratch on each successful loadYouTubeData result. It is handed to the
     * read-content helper every time, and to the BOX listener only on a change.
     */
    ArrayList<CmoreboxMovie> AllLoadPlayListYouTube = new ArrayList<>();
    // 儲存YouTube原始資料
    ArrayList<CmoreboxMovie> storePlayListYouTube = new ArrayList<>();
    /**
     * Receives the helper's return value in loadCmoreLTV50ListData. It is reassigned, not filled,
     * so it always refers to whatever list the helper returned last.
     */
    ArrayList<CmoreboxMovie> loadCmoreLTV50List = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListCmoreLTV50 = new ArrayList<>();
    ArrayList<CmoreboxMovie> storePlayListCmoreLTV50 = new ArrayList<>();
    /**
     * Naming pattern for the pairs that follow: each AllLoad… list is the working copy rebuilt by
     * a load, and each store… list is the copy last handed to listeners. A load compares the two
     * index by index, and on a difference storeCmoreBoxData clears the store… list and refills it
     * from the working one. The store… list object itself is never replaced, which is what lets
     * MyBinder return it directly.
     */
    ArrayList<CmoreVODMarquee> AllLoadCmoreVODMarquee = new ArrayList<>();
    // 儲存CmoreVOD頂部新聞
    ArrayList<CmoreVODMarquee> storeCmoreVODMarquee = new ArrayList<>();
    /**
     * Shop marquee pair. loadCmoreSHOPMarquee fills the working list but gates on the VOD
     * listener, while its store key notifies the shop listeners.
     */
    ArrayList<CmoreVODMarquee> AllLoadCmoreSHOPMarquee = new ArrayList<>();
    ArrayList<CmoreVODMarquee> storeCmoreSHOPMarquee = new ArrayList<>();
    /**
     * Filled by loadCmoreVODSearchDJ straight from the DJ loader without any entry rewriting;
     * unlike most pairs, its comparison does not look at the user id.
     */
    ArrayList<CmoreDJ> AllLoadCmoreVODSearchDJ = new ArrayList<>();
    // 儲存DJ搜尋結果
    ArrayList<CmoreDJ> storeCmoreVODSearchDJ = new ArrayList<>();
    /**
     * Subscribed-DJ pair loaded per user. A different user forces a store without comparing, and
     * the same user stores on a size or equals difference.
     */
    ArrayList<CmoreDJ> AllLoadCmoreVODSubscriptDJ = new ArrayList<>();
    // 儲存自己訂閱DJ
    ArrayList<CmoreDJ> storeCmoreVODSubscriptDJ = new ArrayList<>();
    /**
     * Holds CmoreboxData wrappers whose inner CmoreboxMovie has had its YouTube id parsed and its
     * playlist helper called before the wrapper is added.
     */
    ArrayList<CmoreboxData> AllLoadCmoreVODMyLoveMovie = new ArrayList<>();
    // 儲存CmoreVOD最愛影片
    ArrayList<CmoreboxData> storeCmoreVODMyLoveMovie = new ArrayList<>();
    /**
     * General VOD view-record pair. These lists are compared with jsonEquals rather than equals,
     * and the working list's entries are replaced by helper results after each store.
     */
    ArrayList<CmoreboxMovie> AllLoadCmoreVODViewRecord = new ArrayList<>();
    // 儲存CmoreVOD觀看紀錄
    ArrayList<CmoreboxMovie> storeCmoreVODViewRecord = new ArrayList<>();
    /**
     * Same as the general view-record pair, but the loader is built with the movie filter
     * argument; the store key is CmoreVODMovieViewRecord.
     */
    ArrayList<CmoreboxMovie> AllLoadCmoreVODMovieViewRecord = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODMovieViewRecord = new ArrayList<>();
    /**
     * Same as the general view-record pair, but the loader is built with the tv filter argument;
     * the store key is CmoreVODDramaViewRecord.
     */
    ArrayList<CmoreboxMovie> AllLoadCmoreVODDramaViewRecord = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODDramaViewRecord = new ArrayList<>();
    /**
     * Built in loadCmoreVODDatas from new CmoreboxMovie objects rather than the loader's own, so
     * only the fields that method sets, plus the card image set after a store, carry any data.
     */
    ArrayList<CmoreboxMovie> AllLoadPlayListCmoreVOD = new ArrayList<>();
    /**
     * Stored copy compared index by index with the fresh list, so a reorder alone counts as a
     * change.
     */
    // 儲存CmoreVOD原始資料
    ArrayList<CmoreboxMovie> storePlayListCmoreVOD = new ArrayList<>();
    /**
     * Ten-movie pair. Its load is gated on callBackCmoreTenMovie instead of the VOD listener, and
     * it is compared with jsonEquals.
     */
    ArrayList<CmoreboxMovie> AllLoadTenMovie = new ArrayList<>();
    // 儲存CmoreVOD10部影片
    ArrayList<CmoreboxMovie> storeTenMovie = new ArrayList<>();
    /**
     * VOD class names as plain strings; the comparison uses String.equals, so a difference in case
     * or spacing counts as a change.
     */
    ArrayList<String> AllLoadPlayListCmoreVODClass = new ArrayList<>();
    // 儲存CmoreVOD影片類型
    ArrayList<String> storePlayListCmoreVODClass = new ArrayList<>();
    /**
     * Curated movie list built by loadCmoreVODMovieData. The comparison ignores the user id, but a
     * store still writes the passed name into storeUserId.
     */
    ArrayList<CmoreboxMovie> AllLoadCmoreVODMovieData = new ArrayList<>();
    // 儲存CmoreVOD電影資料
    ArrayList<CmoreboxMovie> storeCmoreVODMovieData = new ArrayList<>();
    /**
     * Drama list from loadCmoreVODDramaData, built and compared like the curated movie list; store
     * key CmoreVODDramaClass.
     */
    ArrayList<CmoreboxMovie> AllLoadCmoreVODDramaData = new ArrayList<>();
    // 儲存CmoreVOD影集資料
    ArrayList<CmoreboxMovie> storeCmoreVODDramaData = new ArrayList<>();
    /**
     * Hot-movie pair from the hot/movie loader; store key CmoreVODMovieHot.
     */
    ArrayList<CmoreboxMovie> AllLoadCmoreVODMovieHotData = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODMovieHotData = new ArrayList<>();
    /**
     * Hot-drama pair from the hot/tv loader; store key CmoreVODDramaHot.
     */
    ArrayList<CmoreboxMovie> AllLoadCmoreVODDramaHotData = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODDramaHotData = new ArrayList<>();
    /**
     * KTV song lists start here. Every KTV loader compares these lists by size and equals only,
     * with no user check, although each KTV store key still records the user id.
     */
    ArrayList<CmoreKTV> AllLoadPlayListCmoreKTV = new ArrayList<>();
    // 儲存CmoreKTV原始資料
    ArrayList<CmoreKTV> storePlayListCmoreKTV = new ArrayList<>();
    /**
     * KTV list loaded with the new argument; store key NewKTV.
     */
    ArrayList<CmoreKTV> AllLoadPlayListNewCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storePlayListNewCmoreKTV = new ArrayList<>();
    /**
     * KTV list loaded with the hot argument; store key HotKTV.
     */
    ArrayList<CmoreKTV> AllLoadPlayListHotCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storePlayListHotCmoreKTV = new ArrayList<>();
    /**
     * KTV list loaded with all as the last loader argument; store key SingrName.
     */
    ArrayList<CmoreKTV> AllLoadSingrNameCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storeSingrNameCmoreKTV = new ArrayList<>();
    /**
     * KTV entries converted from CmoreboxData by loadCmoreKTVBoxData, each tagged BOX; store key
     * KTVBox.
     */
    ArrayList<CmoreKTV> AllLoadBoxCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storeBoxCmoreKTV = new ArrayList<>();
    /**
     * Room list loaded with the view argument and a room name; store key KTVRoomSongr.
     */
    ArrayList<CmoreKTV> AllLoadRoomSongrCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storeRoomSongrCmoreKTV = new ArrayList<>();
    /**
     * Room list loaded with the hot argument and a room name; store key KTVRoomHotSongr.
     */
    ArrayList<CmoreKTV> AllLoadRoomHotSongrCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storeRoomHotSongrCmoreKTV = new ArrayList<>();
    /**
     * Loaded by the room love-song loader with the view argument and the user id; store key
     * KTVRoomLoveSong.
     */
    ArrayList<CmoreKTV> AllLoadRoomLoveSongCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storeRoomLoveSongCmoreKTV = new ArrayList<>();
    /**
     * Game pair. Its working list is cleared on every successful result but filled only while at
     * least one game listener is registered.
     */
    ArrayList<CmoreGame> AllLoadPlayListCmoreGame = new ArrayList<>();
    // 儲存CmoreGame原始資料
    ArrayList<CmoreGame> storePlayListCmoreGame = new ArrayList<>();
    /**
     * Receives the helper's playlist result in loadMyMODData; reassigned per playlist rather than
     * accumulated.
     */
    ArrayList<CmoreboxMovie> loadMyMODList = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListMyMOD = new ArrayList<>();
    // 儲存MyMOD原始資料
    ArrayList<CmoreboxMovie> storePlayListMyMOD = new ArrayList<>();
    /**
     * Reset to a new empty list before each helper call in loadElseData, so a helper exception
     * leaves it empty for that playlist.
     */
    ArrayList<CmoreboxMovie> loadVODList = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListVOD = new ArrayList<>();
    ArrayList<CmoreboxMovie> storePlayListVOD = new ArrayList<>();
    /**
     * Receives the helper's playlist result in loadVODSettingData; reassigned on each call.
     */
    ArrayList<CmoreboxMovie> loadVODSettingList = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListVODSetting = new ArrayList<>();
    ArrayList<CmoreboxMovie> storePlayListVODSetting = new ArrayList<>();
    /**
     * Shop view records as CmoreProduct objects. The working list is cleared by the outer
     * view-record callback and filled by the nested product callback.
     */
    ArrayList<CmoreProduct> AllLoadCmoreShopViewRecord = new ArrayList<>();
    // 儲存CmoreShop資料
    ArrayList<CmoreProduct> storeCmoreShopViewRecord = new ArrayList<>();
    /**
     * Shop subscription pair; store key SubScriptList.
     */
    ArrayList<CmoreShopSubScript> AllLoadCmoreShopSubScript = new ArrayList<>();
    ArrayList<CmoreShopSubScript> storeCmoreShopSubScript = new ArrayList<>();
    /**
     * Shop directory pair; store key ShopAllShop.
     */
    ArrayList<CmoreShop> AllCmoreShopAllShop = new ArrayList<>();
    ArrayList<CmoreShop> storeCmoreShopAllShop = new ArrayList<>();
    /**
     * Shop class pair loaded with a class key; store key ShopAllClass.
     */
    ArrayList<CmoreShopClass> AllCmoreShopClass = new ArrayList<>();
    ArrayList<CmoreShopClass> storeCmoreShopClass = new ArrayList<>();
    /**
     * Shop favourites pair of CmoreboxData; store key CmoreSHOPMyLoveMovie.
     */
    ArrayList<CmoreboxData> AllLoadCmoreSHOPMyLoveMovie = new ArrayList<>();
    ArrayList<CmoreboxData> storeCmoreSHOPMyLoveMovie = new ArrayList<>();
    /**
     * Shop product class names as strings; store key ShopProductClass.
     */
    ArrayList<String> AllCmoreShopProductClass = new ArrayList<>();
    ArrayList<String> storeCmoreShopProductClass = new ArrayList<>();
    /**
     * Shop, game and else listeners are kept in lists: each setter appends, the same object can be
     * added twice, and no method here removes one. storeCmoreBoxData loops over the list, and the
     * loaders test size() > 0 instead of null.
     */
    ArrayList<CallBackCmoreShop> callBackCmoreShops = new ArrayList<>();
    ArrayList<CallBackCmoreGAME> callBackCmoreGAMES = new ArrayList<>();
    ArrayList<CallBackCmoreELSE> callBackCmoreELSES = new ArrayList<>();

    /**
     * Replaces the LTV50 listener. loadCmoreLTV50ListData compares and stores only while this is
     * non-null.
     */
    public void setCallBack50MOVIE(DataBaseLoadNewService.CallBack50Movie callBack50Movies){
        this.callBack50Movies=callBack50Movies;
    }

    public void setCallBackCmoreLTV(CallBackCmoreLTV callBackCmoreLTVS){
        this.callBackCmoreLTVS = callBackCmoreLTVS;
    }
    /**
     * Replaces the VOD listener. It gates the VOD loaders (loadCmoreTenMovie has its own listener)
     * and also loadCmoreSHOPMarquee; storeCmoreBoxData calls it directly for the VOD keys.
     */
    public void setCallBackCmoreVOD(DataBaseLoadNewService.CallBackCmoreVOD callBackCmoreVODS){
        this.callBackCmoreVODS = callBackCmoreVODS;
    }

    /**
     * Replaces the ten-movie listener that gates loadCmoreTenMovie and receives the TenMovieDatas
     * store.
     */
    public void setCallBackCmoreTenMovie(DataBaseLoadNewService.CallBackCmoreTenMovie callBackCmoreTenMovie){
        this.callBackCmoreTenMovie = callBackCmoreTenMovie;
    }
    /**
     * Appends a shop listener. Every registered one is called, in order, for each shop store key.
     */
    public void setCallBackCmoreSHOP(DataBaseLoadNewService.CallBackCmoreShop callBackCmoreShop){
        callBackCmoreShops.add(callBackCmoreShop);
    }
    /**
     * Replaces the BOX listener that gates loadCmoreBoxClass, loadCmoreBoxData and
     * loadYouTubeData; it receives the BoxClass, CmoreBox and YouTube stores.
     */
    public void setCallBackCmoreBOX(DataBaseLoadNewService.CallBackCmoreBOX callBackCmoreBoxes){
        this.callBackCmoreBoxes = callBackCmoreBoxes;
    }
    /**
     * Appends a game listener. The game loader keeps its result only while this list is non-empty.
     */
    public void setCallBackCmoreGAME(DataBaseLoadNewService.CallBackCmoreGAME callBackCmoreGame){
        callBackCmoreGAMES.add(callBackCmoreGame);
    }
    /**
     * Replaces the KTV listener that gates the eight KTV loaders.
     */
    public void setCallBackCmoreKTV(DataBaseLoadNewService.CallBackCmoreKTV callBackCmoreKTVS){
        this.callBackCmoreKTVS = callBackCmoreKTVS;
    }
    /**
     * Appends an else listener, which is called for the myMOD, Else and VODSetting keys.
     */
    public void setCallBackCmoreELSE(DataBaseLoadNewService.CallBackCmoreELSE callBackCmoreELSE){
        callBackCmoreELSES.add(callBackCmoreELSE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Defers to the base class. No load starts here: loads begin from MyBinder calls or from
     * direct calls on the service returned by getService.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new MyBinder is created on every bind. Each instance is an inner object reading the
        // same service fields, so which binder a client holds makes no difference to what it sees.
        return new MyBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the curated movie category from DatabaseLoadCmoreVODProcess, turns each entry's link
     * into a YouTube id, and stores the result under CmoreVODMovieClass when it differs from the
     * stored copy. No user check is made: UserName only reaches storeCmoreBoxData, where it
     * overwrites storeUserId.
     */
    public void loadCmoreVODMovieData(String UserName){
        DatabaseLoadCmoreVODProcess databaseLoadCmoreVODProcess = new DatabaseLoadCmoreVODProcess(DataBaseLoadNewService.this,"","電影-精選","");

        databaseLoadCmoreVODProcess.LoadCmoreVODData(new DatabaseLoadCmoreVODProcess.CallBack() {
            @Override
            public void onCmoreVODData(Exception e, ArrayList<CmoreboxMovie> cmoreboxMovie) {
                // On a loader error nothing changes: the working list keeps its previous contents
                // and no listener is called.
                if (e == null){
                    // Cleared only after a successful result, so each success replaces the working
                    // list wholesale, and entries skipped below simply disappear.
                    AllLoadCmoreVODMovieData.clear();

                    for (int j=0;j< cmoreboxMovie.size();j++){
                        String videoID = "";
                        CmoreboxMovie movie = cmoreboxMovie.get(j);

                        // getQueryParameter returns null when the key is absent but an empty
                        // string when it is present with no value. A link ending in v= therefore
                        // still takes the video branch, with an empty id.
                        Uri parse = Uri.parse(cmoreboxMovie.get(j).getVideoUrl());
                        // Here v is tested before list, so a link whose query is v=abc&list=PLx
                        // becomes a single video with id abc. The other VOD loaders test list
                        // first and would turn the same link into playlist PLx.
                        if (parse.getQueryParameter("v")!=null){
                            videoID = parse.getQueryParameter("v");
                            movie.setVideoType(getResources().getString(R.string.youtubetype_video));
                            movie.setCategory(videoID);
                            movie.setPlayListId("");
                        }else if (parse.getQueryParameter("list")!=null){
                            videoID = parse.getQueryParameter("list");
                            movie.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                            movie.setCategory(videoID);
                            movie.setPlayListId(videoID);
                        }else if (cmoreboxMovie.get(j).getVideoUrl().split("youtu\\.be\\/").length > 1){
                            videoID = cmoreboxMovie.get(j).getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                            movie.setVideoType(getResources().getString(R.string.youtubetype_video));
                            movie.setCategory(videoID);
                            movie.setPlayListId("");
                        }else{
                            // no recognizable YouTube id: skip this entry
                            continue;
                        }

                        //通用
                        movie.setCategory(videoID);
                        // Category and video id end up identical. Later steps read the category to
                        // choose the thumbnail lookup, and an empty category is marked mistake.
                        movie.setVideoid(videoID);
                        movie.setChannelname(cmoreboxMovie.get(j).getChannelname());
                        // The DJ name goes into the channel-number field, while the server's
                        // channel name is kept as it is.
                        movie.setChannelnum(cmoreboxMovie.get(j).getDJName());
                        // Image fields are blanked here and are filled only by the thumbnail pass,
                        // which runs only when a store happens.
                        movie.setBackgroundImageUrl("");
                        movie.setCardImageUrl("");
                        movie.sethighBackGroundImage("");
                        // Every kept entry gets the same big class from the VODBigName resource,
                        // while the small class comes from the server.
                        movie.setBigClass(getResources().getString(R.string.VODBigName));
                        movie.setSmallClass(cmoreboxMovie.get(j).getSmallClass());
                        movie.setVideoVdm(cmoreboxMovie.get(j).getVideoVdm());

                        AllLoadCmoreVODMovieData.add(movie);
                    }
                    // true when a VOD callback is registered and the loaded list differs from the stored one
                    boolean check = false;
                    // With no VOD listener, check stays false, so neither the store nor the
                    // thumbnail pass runs, and the working list keeps blank card images.
                    if (DataBaseLoadNewService.this.callBackCmoreVODS!=null) {
                        // A size difference alone is enough. Only equal sizes reach the per-index
                        // equals loop, so the same entries in a new order also count as a change.
                        if (AllLoadCmoreVODMovieData.size() != storeCmoreVODMovieData.size()) {
                            Log.w("callback", AllLoadCmoreVODMovieData.size() + "," + storeCmoreVODMovieData.size());
                            check = true;
                        } else {
                            for (int j = 0; j < AllLoadCmoreVODMovieData.size(); j++) {
                                if (!AllLoadCmoreVODMovieData.get(j).equals(storeCmoreVODMovieData.get(j))) {
                                    Log.w("callback Equals", AllLoadCmoreVODMovieData.get(j).toString() + "," + storeCmoreVODMovieData.get(j).toString());
                                    check = true;
                                    break;
                                }
                            }
                        }
                    }

                    // The store runs before the thumbnail pass, so the listener receives the list
                    // while card images are still blank. The pass then sets them on the same
                    // objects, which the stored list also holds because ArrayList.addAll copies
                    // references.
                    if (check) {
                        storeCmoreBoxData("CmoreVODMovieClass", UserName);
                    }

                    if (check) {
                        for (int i = 0; i < AllLoadCmoreVODMovieData.size(); i++) {
                            CmoreboxMovie movie = AllLoadCmoreVODMovieData.get(i);
                            // An empty category means the id text was empty, as with a bare v=.
                            // Such entries get the literal card URL mistake instead of a lookup.
                            if (!movie.getCategory().equals("")) {
                                String s = "";
                                // Playlists use mode 0 and single videos mode 1 of
                                // parsePlayListGetPicture. Any other video type leaves s empty, so
                                // that entry's card URL becomes an empty string.
                                if (movie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                    try {
                                        s = ((TvApplication) getApplication()).readContentHelper.parsePlayListGetPicture(movie.getCategory(),0);
                                    } catch (JSONException e1) {
                                        // A JSON failure for one entry yields an empty card URL
                                        // and the loop goes on with the next entry.
                                        s = "";
                                        e1.printStackTrace();
                                    }
                                } else if (movie.getVideoType().equals(getResources().getString(R.string.youtubetype_video))) {
                                    try {
                                        s = ((TvApplication) getApplication()).readContentHelper.parsePlayListGetPicture(movie.getCategory(),1);
                                    } catch (JSONException e1) {
                                        s = "";
                                        e1.printStackTrace();
                                    }
                                }
                                movie.setCardImageUrl(s);
                            } else {
                                movie.setCardImageUrl("mistake");
                            }
                            // Re-inserting the same object keeps the index stable; the mutation
                            // above has already changed the entry in place.
                            AllLoadCmoreVODMovieData.set(i, movie);
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the CmoreVOD lists (drama, movie and class data) and stores them
     * again when they differ from the stored ones.
     */

    public void loadCmoreVODDramaData(String userId){
        // Same shape as loadCmoreVODMovieData, but for the category given as an escaped string,
        // with list tested before v. Here the store call is made inside the comparison, at the
        // point the difference is found.
        new DatabaseLoadCmoreVODProcess(this,"","\u96fb\u8996\u5287","").LoadCmoreVODData(new DatabaseLoadCmoreVODProcess.CallBack() {
            @Override
            public void onCmoreVODData(Exception e, ArrayList<CmoreboxMovie> CmoreBoxData) {
                // On a loader error the drama lists, the listener and storeUserId are all left
                // unchanged.
                if(e == null){
                    AllLoadCmoreVODDramaData.clear();
                    for(int i = 0;i<CmoreBoxData.size();i++){
                        CmoreboxMovie getCmoreboxMovie = CmoreBoxData.get(i);
                        Uri getUri = Uri.parse(CmoreBoxData.get(i).getVideoUrl());
                        String videoId = "";
                        // list wins over v: a link carrying both becomes a playlist, with its
                        // playlist id and category set to the list value.
                        if(getUri.getQueryParameter("list")!=null){
                            videoId = getUri.getQueryParameter("list");
                            getCmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                            getCmoreboxMovie.setCategory(videoId);
                            getCmoreboxMovie.setPlayListId(videoId);

                        }else if(getUri.getQueryParameter("v")!=null){
                            videoId = getUri.getQueryParameter("v");
                            getCmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                            getCmoreboxMovie.setCategory(videoId);
                            getCmoreboxMovie.setPlayListId("");

                        }else{
                            // Neither query key matched, so the short-link form is tried; if that
                            // also fails, the entry is dropped.
                            if(CmoreBoxData.get(i).getVideoUrl().split("youtu\\.be\\/").length>1){
                                String shortVideoId = CmoreBoxData.get(i).getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                                videoId = shortVideoId;
                                getCmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                getCmoreboxMovie.setCategory(videoId);
                                getCmoreboxMovie.setPlayListId("");


                            }else{
                                // Dropped entries shift the indices of everything after them, so
                                // the working list's positions no longer line up with the loader's
                                // result.
                                continue;
                            }
                        }
                        getCmoreboxMovie.setCategory(videoId);
                        getCmoreboxMovie.setVideoid(videoId);
                        getCmoreboxMovie.setChannelname(CmoreBoxData.get(i).getChannelname());
                        getCmoreboxMovie.setChannelnum(CmoreBoxData.get(i).getDJName());
                        getCmoreboxMovie.setBackgroundImageUrl("");
                        getCmoreboxMovie.setCardImageUrl("");
                        getCmoreboxMovie.sethighBackGroundImage("");
                        getCmoreboxMovie.setBigClass(getResources().getString(R.string.VODBigName));
                        getCmoreboxMovie.setSmallClass(CmoreBoxData.get(i).getSmallClass());
                        getCmoreboxMovie.setVideoVdm(CmoreBoxData.get(i).getVideoVdm());
                        AllLoadCmoreVODDramaData.add(getCmoreboxMovie);
                    }
                    // Set exactly when a store is made below, and used to gate the thumbnail pass.
                    boolean needUpdateFamily = false;
                    if(callBackCmoreVODS != null){
                        // Equal sizes go to the element loop; the first index where equals fails
                        // triggers the single store.
                        if(AllLoadCmoreVODDramaData.size()==storeCmoreVODDramaData.size()){
                            for(int i = 0;i<AllLoadCmoreVODDramaData.size();i++){
                                if(!AllLoadCmoreVODDramaData.get(i).equals(storeCmoreVODDramaData.get(i))){
                                    Log.w("callback Equals",AllLoadCmoreVODDramaData.get(i).toString()+","+storeCmoreVODDramaData.get(i).toString());
                                    // The store happens at the first mismatched index and the loop
                                    // then breaks, so at most one store occurs per result.
                                    storeCmoreBoxData("CmoreVODDramaClass",userId);
                                    needUpdateFamily = true;
                                    break;
                                }
                            }
                        }else{
                            // Any size difference, including the first load when the stored list
                            // is still empty, stores without looking at elements.
                            needUpdateFamily = true;
                            Log.w("callback",AllLoadCmoreVODDramaData.size()+","+storeCmoreVODDramaData.size());
                            storeCmoreBoxData("CmoreVODDramaClass",userId);

                        }
                    }


                    // Thumbnail pass over the just-stored list. It mutates the shared entry
                    // objects, so the stored copy and the listener's list see the card URLs as
                    // well.
                    if(needUpdateFamily==true){
                        for(int i = 0;i<AllLoadCmoreVODDramaData.size();i++){
                            CmoreboxMovie getCmoreboxMovie = AllLoadCmoreVODDramaData.get(i);

                            // Entries whose category is empty get the literal mistake instead of a
                            // lookup.
                            if(!getCmoreboxMovie.getCategory().equals("")){
                                String playListPicture = "";

                                if(getCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))){
                                    try {
                                        playListPicture = ((TvApplication)getApplication()).readContentHelper.parsePlayListGetPicture(getCmoreboxMovie.getCategory(),0);
                                    } catch (JSONException e1) {
                                        // On a JSON failure playListPicture stays empty, so that
                                        // entry's card URL becomes an empty string.
                                        e1.printStackTrace();
                                    }
                                }else if(getCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_video))){
                                    try {
                                        playListPicture = ((TvApplication)getApplication()).readContentHelper.parsePlayListGetPicture(getCmoreboxMovie.getCategory(),1);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                getCmoreboxMovie.setCardImageUrl(playListPicture);
                            }else{
                                getCmoreboxMovie.setCardImageUrl("mistake");
                            }
                            AllLoadCmoreVODDramaData.set(i,getCmoreboxMovie);
                        }
                    }



                }

            }
        });
    }
    /**
     * Hot movies come from DatabaseLoadCmoreVODMovieProcess, built with the hot and movie
     * arguments. Entries are normalised as in the drama loader, and the result is stored under
     * CmoreVODMovieHot.
     */
    public void loadCmoreVODMovieHotData(String userId){
        new DatabaseLoadCmoreVODMovieProcess(this,"hot","","movie").LoadVODHotOrNewMovie(new DatabaseLoadCmoreVODMovieProcess.CallBack() {
            @Override
            public void onVODHotOrNewMovie(Exception e, ArrayList<CmoreboxMovie> CmoreBoxData) {
                // Errors from the hot-movie loader leave every list and the listener untouched.
                if(e == null){
                    AllLoadCmoreVODMovieHotData.clear();
                    for(int i = 0;i<CmoreBoxData.size();i++){
                        CmoreboxMovie getCmoreboxMovie = CmoreBoxData.get(i);
                        Uri getUri = Uri.parse(CmoreBoxData.get(i).getVideoUrl());
                        String videoId = "";
                        // list before v here as well, so playlists take precedence over single
                        // videos in links that carry both.
                        if(getUri.getQueryParameter("list")!=null){
                            videoId = getUri.getQueryParameter("list");
                            getCmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                            getCmoreboxMovie.setCategory(videoId);
                            getCmoreboxMovie.setPlayListId(videoId);

                        }else if(getUri.getQueryParameter("v")!=null){
                            videoId = getUri.getQueryParameter("v");
                            getCmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                            getCmoreboxMovie.setCategory(videoId);
                            getCmoreboxMovie.setPlayListId("");

                        }else{
                            // Short links are the last resort; an entry matching none of the three
                            // forms is skipped.
                            if(CmoreBoxData.get(i).getVideoUrl().split("youtu\\.be\\/").length>1){
                                String shortVideoId = CmoreBoxData.get(i).getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                                videoId = shortVideoId;
                                getCmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                getCmoreboxMovie.setCategory(videoId);
                                getCmoreboxMovie.setPlayListId("");
                            }else{
                                continue;
                            }
                        }
                        getCmoreboxMovie.setCategory(videoId);
                        getCmoreboxMovie.setVideoid(videoId);
                        getCmoreboxMovie.setChannelname(CmoreBoxData.get(i).getChannelname());
                        getCmoreboxMovie.setChannelnum(CmoreBoxData.get(i).getDJName());
                        getCmoreboxMovie.setBackgroundImageUrl("");
                        getCmoreboxMovie.setCardImageUrl("");
                        getCmoreboxMovie.sethighBackGroundImage("");
                        getCmoreboxMovie.setBigClass(getResources().getString(R.string.VODBigName));
                        getCmoreboxMovie.setSmallClass(CmoreBoxData.get(i).getSmallClass());
                        getCmoreboxMovie.setVideoVdm(CmoreBoxData.get(i).getVideoVdm());
                        AllLoadCmoreVODMovieHotData.add(getCmoreboxMovie);
                    }
                    // Marks that CmoreVODMovieHot was stored during this result, which is the only
                    // case that fetches thumbnails.
                    boolean needUpdateFamily = false;
                    if(callBackCmoreVODS != null){
                        if(AllLoadCmoreVODMovieHotData.size()==storeCmoreVODMovieHotData.size()){
                            for(int i = 0;i<AllLoadCmoreVODMovieHotData.size();i++){
                                if(!AllLoadCmoreVODMovieHotData.get(i).equals(storeCmoreVODMovieHotData.get(i))){
                                    Log.w("callback Equals",AllLoadCmoreVODMovieHotData.get(i).toString()+","+storeCmoreVODMovieHotData.get(i).toString());
                                    // Stored on the first index that differs by equals; the break
                                    // keeps it to one store.
                                    storeCmoreBoxData("CmoreVODMovieHot",userId);
                                    needUpdateFamily = true;
                                    break;
                                }
                            }
                        }else{
                            // A length change alone stores. For example, 12 loaded against 10
                            // stored stores without comparing any element.
                            needUpdateFamily = true;
                            Log.w("callback",AllLoadCmoreVODMovieHotData.size()+","+storeCmoreVODMovieHotData.size());
                            storeCmoreBoxData("CmoreVODMovieHot",userId);

                        }
                    }

                    // Thumbnails are fetched only after a store, so an unchanged list keeps blank
                    // card images in the working copy.
                    if(needUpdateFamily==true){
                        for(int i = 0;i<AllLoadCmoreVODMovieHotData.size();i++){
                            CmoreboxMovie getCmoreboxMovie = AllLoadCmoreVODMovieHotData.get(i);

                            // An empty category, for example from an empty list= value, is marked
                            // mistake instead of looked up.
                            if(!getCmoreboxMovie.getCategory().equals("")){
                                String playListPicture = "";

                                if(getCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))){
                                    try {
                                        playListPicture = ((TvApplication)getApplication()).readContentHelper.parsePlayListGetPicture(getCmoreboxMovie.getCategory(),0);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }else if(getCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_video))){
                                    try {
                                        playListPicture = ((TvApplication)getApplication()).readContentHelper.parsePlayListGetPicture(getCmoreboxMovie.getCategory(),1);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                getCmoreboxMovie.setCardImageUrl(playListPicture);
                            }else{
                                getCmoreboxMovie.setCardImageUrl("mistake");
                            }
                            AllLoadCmoreVODMovieHotData.set(i,getCmoreboxMovie);
                        }
                    }
                }
            }
        });
    }

    public void loadCmoreVODDramaHotData(String userId){
        // Hot dramas use the same loader and shape as hot movies, with tv instead of movie; the
        // store key is CmoreVODDramaHot.
        new DatabaseLoadCmoreVODMovieProcess(this,"hot","","tv").LoadVODHotOrNewMovie(new DatabaseLoadCmoreVODMovieProcess.CallBack() {
            @Override
            public void onVODHotOrNewMovie(Exception e, ArrayList<CmoreboxMovie> CmoreBoxData) {
                // A failed hot-drama load leaves the previous working and stored lists in place.
                if(e == null){
                    AllLoadCmoreVODDramaHotData.clear();
                    for(int i = 0;i<CmoreBoxData.size();i++){
                        CmoreboxMovie getCmoreboxMovie = CmoreBoxData.get(i);
                        Uri getUri = Uri.parse(CmoreBoxData.get(i).getVideoUrl());
                        String videoId = "";
                        // list first: a link with both keys becomes a playlist entry.
                        if(getUri.getQueryParameter("list")!=null){
                            videoId = getUri.getQueryParameter("list");
                            getCmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                            getCmoreboxMovie.setCategory(videoId);
                            getCmoreboxMovie.setPlayListId(videoId);

                        }else if(getUri.getQueryParameter("v")!=null){
                            videoId = getUri.getQueryParameter("v");
                            getCmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                            getCmoreboxMovie.setCategory(videoId);
                            getCmoreboxMovie.setPlayListId("");

                        }else{
                            // Fallback for short links: the id is the text after youtu.be/ up to
                            // the first ?.
                            if(CmoreBoxData.get(i).getVideoUrl().split("youtu\\.be\\/").length>1){
                                String shortVideoId = CmoreBoxData.get(i).getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                                videoId = shortVideoId;
                                getCmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                getCmoreboxMovie.setCategory(videoId);
                                getCmoreboxMovie.setPlayListId("");
                            }else{
                                continue;
                            }
                        }
                        getCmoreboxMovie.setCategory(videoId);
                        getCmoreboxMovie.setVideoid(videoId);
                        getCmoreboxMovie.setChannelname(CmoreBoxData.get(i).getChannelname());
                        getCmoreboxMovie.setChannelnum(CmoreBoxData.get(i).getDJName());
                        getCmoreboxMovie.setBackgroundImageUrl("");
                        getCmoreboxMovie.setCardImageUrl("");
                        getCmoreboxMovie.sethighBackGroundImage("");
                        getCmoreboxMovie.setBigClass(getResources().getString(R.string.VODBigName));
                        getCmoreboxMovie.setSmallClass(CmoreBoxData.get(i).getSmallClass());
                        getCmoreboxMovie.setVideoVdm(CmoreBoxData.get(i).getVideoVdm());
                        AllLoadCmoreVODDramaHotData.add(getCmoreboxMovie);
                    }
                    // Set alongside every CmoreVODDramaHot store and read only by the thumbnail
                    // pass.
                    boolean needUpdateFamily = false;
                    if(callBackCmoreVODS != null){
                        if(AllLoadCmoreVODDramaHotData.size()==storeCmoreVODDramaHotData.size()){
                            for(int i = 0;i<AllLoadCmoreVODDramaHotData.size();i++){
                                // Per-index equals comparison, reached only when both lists have
                                // the same length.
                                if(!AllLoadCmoreVODDramaHotData.get(i).equals(storeCmoreVODDramaHotData.get(i))){
                                    Log.w("callback Equals",AllLoadCmoreVODDramaHotData.get(i).toString()+","+storeCmoreVODDramaHotData.get(i).toString());
                                    storeCmoreBoxData("CmoreVODDramaHot",userId);
                                    needUpdateFamily = true;
                                    break;
                                }
                            }
                        }else{
                            // Different lengths always store; an empty stored list makes the first
                            // non-empty load store.
                            needUpdateFamily = true;
                            Log.w("callback",AllLoadCmoreVODDramaHotData.size()+","+storeCmoreVODDramaHotData.size());
                            storeCmoreBoxData("CmoreVODDramaHot",userId);
                        }
                    }

                    // Thumbnail pass, run only after a store; modes 0 and 1 choose the playlist or
                    // video lookup.
                    if(needUpdateFamily==true){
                        for(int i = 0;i<AllLoadCmoreVODDramaHotData.size();i++){
                            CmoreboxMovie getCmoreboxMovie = AllLoadCmoreVODDramaHotData.get(i);

                            // Empty category gives the mistake marker; otherwise a failed lookup
                            // gives an empty card URL.
                            if(!getCmoreboxMovie.getCategory().equals("")){
                                String playListPicture = "";

                                if(getCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))){
                                    try {
                                        playListPicture = ((TvApplication)getApplication()).readContentHelper.parsePlayListGetPicture(getCmoreboxMovie.getCategory(),0);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }else if(getCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_video))){
                                    try {
                                        playListPicture = ((TvApplication)getApplication()).readContentHelper.parsePlayListGetPicture(getCmoreboxMovie.getCategory(),1);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                getCmoreboxMovie.setCardImageUrl(playListPicture);
                            }else{
                                getCmoreboxMovie.setCardImageUrl("mistake");
                            }
                            AllLoadCmoreVODDramaHotData.set(i,getCmoreboxMovie);
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the VOD class names for a user. A user different from storeUserId stores without
     * comparing; the same user stores only on a size or string difference. Example: stored [A, B]
     * and loaded [A, C] under the same user store at index 1, while under a new user they store at
     * once.
     */
    public void loadCmoreVODClass(String userId){
        new DatabaseLoadCmoreVODProcess(this,userId,"","").LoadCmoreVODClass(new DatabaseLoadCmoreVODProcess.CallBack2() {
            @Override
            public void onCmoreVODClass(Exception e, ArrayList<String> CmoreVODafterClassItemData) {
                // A loader error leaves the previous class list and storeUserId unchanged.
                if(e == null){
                    AllLoadPlayListCmoreVODClass.clear();
                    // Copied as delivered; the class strings are not normalised, so the comparison
                    // is exact.
                    AllLoadPlayListCmoreVODClass.addAll(CmoreVODafterClassItemData);
                    if(callBackCmoreVODS!=null){
                        // storeUserId is null until some key is stored, and String.equals(null) is
                        // false, so the very first load for any user goes straight to a store.
                        if(userId.equals(storeUserId)){
                            if(AllLoadPlayListCmoreVODClass.size()==storePlayListCmoreVODClass.size()){
                                for(int i = 0;i<AllLoadPlayListCmoreVODClass.size();i++){
                                    if(!AllLoadPlayListCmoreVODClass.get(i).equals(storePlayListCmoreVODClass.get(i))){
                                        Log.w("callback Equals",AllLoadPlayListCmoreVODClass.get(i).toString()+","+storePlayListCmoreVODClass.get(i).toString());
                                        // First differing class name stores once and stops
                                        // comparing.
                                        storeCmoreBoxData("CmoreVODClass",userId);
                                        break;
                                    }
                                }
                            }else{
                                Log.w("callback VODClasssize",AllLoadPlayListCmoreVODClass.size()+","+storePlayListCmoreVODClass.size());
                                storeCmoreBoxData("CmoreVODClass",userId);
                            }
                        }else{
                            // A different user always stores, even when the class list happens to
                            // be identical.
                            storeCmoreBoxData("CmoreVODClass",userId);
                        }
                    }
                }
            }
        });

    }


    /**
     * Loads the DJs a user subscribes to, through DatabaseLoadCheckDJProcess with an empty extra
     * argument, and stores them under CmoreVODSubscriptDJ on a user change or a difference.
     */
    public void loadCmoreVODSubscriptDJ(String userId) {
        DatabaseLoadCheckDJProcess databaseLoadCheckDJProcess = new DatabaseLoadCheckDJProcess(this, userId, "");
        databaseLoadCheckDJProcess.LoadCheckSubScriptDJData(new DatabaseLoadCheckDJProcess.CallBack() {
            @Override
            public void onCheckDJData(Exception exception, ArrayList<CmoreDJ> DataList) {
                // On a loader error nothing is touched, and the stored DJs stay available through
                // the binder for the user who stored them.
                if (exception == null) {
                    AllLoadCmoreVODSubscriptDJ.clear();
                    AllLoadCmoreVODSubscriptDJ.addAll(DataList);
                    if (callBackCmoreVODS != null) {
                        if (!userId.equals(storeUserId)) {
                            //変わった
                            storeCmoreBoxData("CmoreVODSubscriptDJ", userId);
                        } else {
                            // Same user: equal sizes go to the per-index equals loop, and unequal
                            // sizes store immediately.
                            if (AllLoadCmoreVODSubscriptDJ.size() == storeCmoreVODSubscriptDJ.size()) {
                                for (int i = 0; i < AllLoadCmoreVODSubscriptDJ.size(); i++) {
                                    if (!AllLoadCmoreVODSubscriptDJ.get(i).equals(storeCmoreVODSubscriptDJ.get(i))) {
                                        Log.w("callback Equals", AllLoadCmoreVODSubscriptDJ.get(i).toString() + "," + storeCmoreVODSubscriptDJ.get(i).toString());
                                        storeCmoreBoxData("CmoreVODSubscriptDJ", userId);
                                        // return leaves only the callback method. It ends the loop
                                        // after the first store, just as break does in the other
                                        // loaders.
                                        return;
                                    }
                                }
                            } else {
                                Log.w("callback SubscriptDJ", AllLoadCmoreVODSubscriptDJ.size() + "," + storeCmoreVODSubscriptDJ.size());
                                storeCmoreBoxData("CmoreVODSubscriptDJ", userId);
                                // A size change stores and returns; nothing else in this callback
                                // would run afterwards anyway.
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads a user's favourite VOD entries. Each wrapped movie gets its YouTube id parsed and the
     * playlist helper called, and the wrappers are stored under CmoreVODMyLoveMovie on a user
     * change or a difference.
     */
    public void loadCmoreVODMyLoveMovie(String userId) {
        DatabaseLoadMyLoveMovieProcess databaseLoadMyLoveMovieProcess = new DatabaseLoadMyLoveMovieProcess(this, userId);
        databaseLoadMyLoveMovieProcess.LoadMyLoveMovieData(new DatabaseLoadMyLoveMovieProcess.CallBack() {
            @Override
            public void onCmoreVODMyLoveMovie(Exception e, ArrayList<CmoreboxData> dataList) {
                if (e == null) {
                    AllLoadCmoreVODMyLoveMovie.clear();
                    for (int i = 0; i < dataList.size(); i++) {
                        // Each CmoreboxData wraps a CmoreboxMovie. The id parsing edits that inner
                        // movie, and the wrapper is then written back into dataList before being
                        // added.
                        CmoreboxMovie cmoreMovie = dataList.get(i).getCmoreboxMovie();
                        Uri uri = Uri.parse(cmoreMovie.getVideoUrl());
                        // list before v: a favourite carrying both keys becomes a playlist.
                        if (uri.getQueryParameter("list") != null) {
                            String playListId = uri.getQueryParameter("list");
                            cmoreMovie.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                            cmoreMovie.setCategory(playListId);
                            cmoreMovie.setPlayListId(playListId);
                        } else if (uri.getQueryParameter("v") != null) {
                            String videoid = uri.getQueryParameter("v");
                            cmoreMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                            cmoreMovie.setCategory(videoid);
                            cmoreMovie.setPlayListId("");
                        } else {
                            if (cmoreMovie.getVideoUrl().split("youtu\\.be\\/").length > 1) {
                                String videoid = cmoreMovie.getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                                cmoreMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                cmoreMovie.setCategory(videoid);
                                cmoreMovie.setPlayListId("");
                            }
                            else{
                                // A favourite with no recognizable id is left out of the working
                                // list, so the comparison sees fewer entries than the loader
                                // returned.
                                continue;
                            }
                        }
                        try {
                            // the parsed video list is not kept here
                            if(cmoreMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist)))
                                ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreMovie, true, 3, 1);
                            else
                                ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreMovie, true, 1, 50);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // The wrapper is read again and re-set into dataList. The same object then
                        // goes into the working list, so dataList and the working list share
                        // entries.
                        CmoreboxData cmoreboxData = dataList.get(i);
                        cmoreboxData.setCmoreboxMovie(cmoreMovie);
                        dataList.set(i, cmoreboxData);
                        AllLoadCmoreVODMyLoveMovie.add(dataList.get(i));
                    }
                    if (callBackCmoreVODS != null) {
                        // A new user stores without comparing; an identical list under a new user
                        // is still delivered to the listener.
                        if (!userId.equals(storeUserId)) {
                            //變わった
                            storeCmoreBoxData("CmoreVODMyLoveMovie", userId);
                        } else {
                            // Same user: size first, then per-index equals, with return ending the
                            // callback after the single store.
                            if (AllLoadCmoreVODMyLoveMovie.size() == storeCmoreVODMyLoveMovie.size()) {
                                for (int i = 0; i < AllLoadCmoreVODMyLoveMovie.size(); i++) {
                                    if (!AllLoadCmoreVODMyLoveMovie.get(i).equals(storeCmoreVODMyLoveMovie.get(i))) {
                                        Log.w("callback Equals", AllLoadCmoreVODMyLoveMovie.get(i).toString() + "," + storeCmoreVODMyLoveMovie.get(i).toString());
                                        storeCmoreBoxData("CmoreVODMyLoveMovie", userId);
                                        return;
                                    }
                                }
                            } else {
                                Log.w("callback MyLoveMovie", AllLoadCmoreVODMyLoveMovie.size() + "," + storeCmoreVODMyLoveMovie.size());
                                storeCmoreBoxData("CmoreVODMyLoveMovie", userId);
                                return;
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * Loads the general VOD view history through DatabaseLoadCheckDJProcess with an empty filter.
     * It stores under CmoreVODViewRecord on a user change or jsonEquals difference, then replaces
     * each working entry with the helper's first result.
     */
    public void loadCmoreVODViewReCord(String userId) {
        DatabaseLoadCheckDJProcess databaseLoadCheckDJProcess = new DatabaseLoadCheckDJProcess(this, userId, "");
        databaseLoadCheckDJProcess.LoadCheckViewRecordDJData(new DatabaseLoadCheckDJProcess.CallBackViewrecord() {
            @Override
            public void onViewrecordData(Exception exception, ArrayList<CmoreboxMovie> DataList) {
                // A failed load leaves both view-record lists and storeUserId as they were.
                if (exception == null) {
                    AllLoadCmoreVODViewRecord.clear();
                    for (int i = 0; i < DataList.size(); i++) {
                        CmoreboxMovie cmoreboxMovie = DataList.get(i);
                        Uri uri = Uri.parse(DataList.get(i).getVideoUrl());
                        String videoId = "";
                        // list before v, so a history entry with both keys is treated as a
                        // playlist.
                        if (uri.getQueryParameter("list") != null) {
                            videoId = uri.getQueryParameter("list");
                            cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                            cmoreboxMovie.setCategory(videoId);
                            cmoreboxMovie.setPlayListId(videoId);
                        } else if (uri.getQueryParameter("v") != null) {
                            videoId = uri.getQueryParameter("v");
                            cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                            cmoreboxMovie.setCategory(videoId);
                            cmoreboxMovie.setPlayListId("");
                        } else {
                            if (DataList.get(i).getVideoUrl().split("youtu\\.be\\/").length > 1) {
                                videoId = DataList.get(i).getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                                cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                cmoreboxMovie.setCategory(videoId);
                                cmoreboxMovie.setPlayListId("");
                            }
                            else{
                                // Entries matching no link form are dropped before comparison.
                                continue;
                            }
                        }
                        cmoreboxMovie.setCategory(videoId);
                        cmoreboxMovie.setVideoid(videoId);
                        cmoreboxMovie.setChannelname(DataList.get(i).getChannelname());
                        cmoreboxMovie.setChannelnum(DataList.get(i).getDJName());
                        cmoreboxMovie.setBackgroundImageUrl("");
                        // The link is blanked once the id is taken. Stored records keep the id in
                        // category and video id, but no longer carry the original link.
                        cmoreboxMovie.setVideoUrl("");
                        cmoreboxMovie.setCardImageUrl("");
                        cmoreboxMovie.sethighBackGroundImage("");
                        cmoreboxMovie.setBigClass(getResources().getString(R.string.VODBigName));
                        cmoreboxMovie.setSmallClass(DataList.get(i).getSmallClass());
                        cmoreboxMovie.setVideoVdm(DataList.get(i).getVideoVdm());
                        AllLoadCmoreVODViewRecord.add(cmoreboxMovie);
                    }
                    // True only when a store was made; it gates the helper refresh pass.
                    boolean recyclerViewRefresh = false;
                    if (callBackCmoreVODS != null) {
                        // A user switch stores immediately and marks the refresh, with no element
                        // comparison.
                        if (!userId.equals(storeUserId)) {
                            //變わった
                            storeCmoreBoxData("CmoreVODViewRecord", userId);
                            recyclerViewRefresh = true;
                        } else {
                            if (AllLoadCmoreVODViewRecord.size() == storeCmoreVODViewRecord.size()) {
                                for (int i = 0; i < AllLoadCmoreVODViewRecord.size(); i++) {
                                    // Compared with jsonEquals instead of equals, and toJsonString
                                    // is logged for the first mismatch.
                                    if (!AllLoadCmoreVODViewRecord.get(i).jsonEquals(storeCmoreVODViewRecord.get(i))) {
                                        Log.w("callback jsonEquals", AllLoadCmoreVODViewRecord.get(i).toJsonString() + "," + storeCmoreVODViewRecord.get(i).toJsonString());
                                        storeCmoreBoxData("CmoreVODViewRecord", userId);
                                        recyclerViewRefresh = true;
                                        break;
                                    }
                                }
                            } else {
                                Log.w("VODViewRecordsize", AllLoadCmoreVODViewRecord.size() + "," + storeCmoreVODViewRecord.size());
                                storeCmoreBoxData("CmoreVODViewRecord", userId);
                                recyclerViewRefresh = true;
                            }
                        }
                    }

                    if(recyclerViewRefresh) {
                        // One scratch list is reused across entries. For a non-empty category it
                        // is cleared and then replaced by the helper's result; for an empty
                        // category it is not cleared, and the entry marked mistake is inserted at
                        // index 0, so get(0) returns this entry.
                        ArrayList<CmoreboxMovie> cmoreboxMovies = new ArrayList<>();
                        for (int i = 0; i < AllLoadCmoreVODViewRecord.size(); i++) {
                            CmoreboxMovie cmoreboxMovie1 = AllLoadCmoreVODViewRecord.get(i);
                            if (!cmoreboxMovie1.getCategory().equals("")) {
                                cmoreboxMovies.clear();
                                if (cmoreboxMovie1.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                    try {
                                        // Playlists are parsed with arguments 3 and 1, single
                                        // videos with 1 and 50; the call reassigns the scratch
                                        // list to the helper's returned list.
                                        cmoreboxMovies = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie1, true, 3, 1);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                } else if (cmoreboxMovie1.getVideoType().equals(getResources().getString(R.string.youtubetype_video))) {
                                    try {
                                        cmoreboxMovies = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie1, true, 1,50);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                // An empty result, including the cleared list left behind by a
                                // JSONException, marks the entry error and uses it. Otherwise the
                                // helper's first element replaces the entry; for example, a
                                // playlist lookup returning three items puts the first of the
                                // three at index i.
                                if (cmoreboxMovies.size() < 1) {
                                    cmoreboxMovie1.setCardImageUrl("error");
                                    cmoreboxMovies.add(0, cmoreboxMovie1);
                                }
                            } else {
                                cmoreboxMovie1.setCardImageUrl("mistake");
                                cmoreboxMovies.add(0, cmoreboxMovie1);
                            }
                            // Replacement happens after the store, so the stored list keeps the
                            // original entry objects at each index, and the next comparison runs
                            // against those, not against the helper results.
                            AllLoadCmoreVODViewRecord.set(i, cmoreboxMovies.get(0));
                        }
                    }
                }
            }
        });
    }

    /**
     * Movie-only view history: identical to loadCmoreVODViewReCord except for the movie filter
     * passed to the loader and the CmoreVODMovieViewRecord store key.
     */
    public void loadCmoreVODMovieViewReCord(String userId) {
        DatabaseLoadCheckDJProcess databaseLoadCheckDJProcess = new DatabaseLoadCheckDJProcess(this, userId, "movie");
        databaseLoadCheckDJProcess.LoadCheckViewRecordDJData(new DatabaseLoadCheckDJProcess.CallBackViewrecord() {
            @Override
            public void onViewrecordData(Exception exception, ArrayList<CmoreboxMovie> DataList) {
                // On a loader error the movie view-record lists stay as they were.
                if (exception == null) {
                    AllLoadCmoreVODMovieViewRecord.clear();
                    for (int i = 0; i < DataList.size(); i++) {
                        CmoreboxMovie cmoreboxMovie = DataList.get(i);
                        Uri uri = Uri.parse(DataList.get(i).getVideoUrl());
                        String videoId = "";
                        // Links are normalised exactly as in the general history loader, list
                        // first.
                        if (uri.getQueryParameter("list") != null) {
                            videoId = uri.getQueryParameter("list");
                            cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                            cmoreboxMovie.setCategory(videoId);
                            cmoreboxMovie.setPlayListId(videoId);
                        } else if (uri.getQueryParameter("v") != null) {
                            videoId = uri.getQueryParameter("v");
                            cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                            cmoreboxMovie.setCategory(videoId);
                            cmoreboxMovie.setPlayListId("");
                        } else {
                            if (DataList.get(i).getVideoUrl().split("youtu\\.be\\/").length > 1) {
                                videoId = DataList.get(i).getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                                cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                cmoreboxMovie.setCategory(videoId);
                                cmoreboxMovie.setPlayListId("");
                            }
                            else{
                                continue;
                            }
                        }
                        cmoreboxMovie.setCategory(videoId);
                        cmoreboxMovie.setVideoid(videoId);
                        cmoreboxMovie.setChannelname(DataList.get(i).getChannelname());
                        cmoreboxMovie.setChannelnum(DataList.get(i).getDJName());
                        cmoreboxMovie.setBackgroundImageUrl("");
                        // The original link is cleared, so only category and video id identify the
                        // entry afterwards.
                        cmoreboxMovie.setVideoUrl("");
                        cmoreboxMovie.setCardImageUrl("");
                        cmoreboxMovie.sethighBackGroundImage("");
                        cmoreboxMovie.setBigClass(getResources().getString(R.string.VODBigName));
                        cmoreboxMovie.setSmallClass(DataList.get(i).getSmallClass());
                        cmoreboxMovie.setVideoVdm(DataList.get(i).getVideoVdm());
                        AllLoadCmoreVODMovieViewRecord.add(cmoreboxMovie);
                    }
                    // Marks that the movie history was stored, which triggers the helper refresh
                    // below.
                    boolean recyclerViewRefresh = false;
                    if (callBackCmoreVODS != null) {
                        // A user switch stores without comparing and forces the refresh.
                        if (!userId.equals(storeUserId)) {
                            //變わった
                            storeCmoreBoxData("CmoreVODMovieViewRecord", userId);
                            recyclerViewRefresh = true;
                        } else {
                            if (AllLoadCmoreVODMovieViewRecord.size() == storeCmoreVODMovieViewRecord.size()) {
                                for (int i = 0; i < AllLoadCmoreVODMovieViewRecord.size(); i++) {
                                    // jsonEquals per index, reached only when lengths match.
                                    if (!AllLoadCmoreVODMovieViewRecord.get(i).jsonEquals(storeCmoreVODMovieViewRecord.get(i))) {
                                        Log.w("callback jsonEquals",  AllLoadCmoreVODMovieViewRecord.get(i).toJsonString() + "," + storeCmoreVODMovieViewRecord.get(i).toJsonString());
                                        storeCmoreBoxData("CmoreVODMovieViewRecord", userId);
                                        recyclerViewRefresh = true;
                                        break;
                                    }
                                }
                            } else {
                                // Lengths differ: store and refresh without comparing elements.
                                Log.w("VODMovieViewRecordsize", AllLoadCmoreVODMovieViewRecord.size() + "," + storeCmoreVODMovieViewRecord.size());
                                storeCmoreBoxData("CmoreVODMovieViewRecord", userId);
                                recyclerViewRefresh = true;
                            }
                        }
                    }

                    // Refresh pass: each working entry is replaced by the helper's first result,
                    // or by itself marked error or mistake.
                    if(recyclerViewRefresh) {
                        ArrayList<CmoreboxMovie> cmoreboxMovies = new ArrayList<>();
                        for (int i = 0; i < AllLoadCmoreVODMovieViewRecord.size(); i++) {
                            CmoreboxMovie cmoreboxMovie1 = AllLoadCmoreVODMovieViewRecord.get(i);
                            if (!cmoreboxMovie1.getCategory().equals("")) {
                                cmoreboxMovies.clear();
                                if (cmoreboxMovie1.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                    try {
                                        cmoreboxMovies = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie1, true, 3, 1);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                } else if (cmoreboxMovie1.getVideoType().equals(getResources().getString(R.string.youtubetype_video))) {
                                    try {
                                        cmoreboxMovies = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie1, true, 1, 50);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                // No helper result, whether empty or after a JSONException, means
                                // the entry itself is kept with card URL error.
                                if (cmoreboxMovies.size() < 1) {
                                    cmoreboxMovie1.setCardImageUrl("error");
                                    cmoreboxMovies.add(0, cmoreboxMovie1);
                                }
                            } else {
                                cmoreboxMovie1.setCardImageUrl("mistake");
                                cmoreboxMovies.add(0, cmoreboxMovie1);
                            }
                            // Only the working list is updated here; the stored list holds the
                            // objects captured at store time.
                            AllLoadCmoreVODMovieViewRecord.set(i, cmoreboxMovies.get(0));
                        }
                    }
                }
            }
        });
    }


    public void loadCmoreVODDramaViewReCord(String userId)
    {
        // This local copy shadows the field of the same name, so comparisons below read the
        // service's stored id through DataBaseLoadNewService.this explicitly.
        final String storeUserId = userId;
        // Drama-only history, using the tv filter; the store key is CmoreVODDramaViewRecord.
        DatabaseLoadCheckDJProcess p = new DatabaseLoadCheckDJProcess(this, userId, "tv");

        p.LoadCheckViewRecordDJData(new DatabaseLoadCheckDJProcess.CallBackViewrecord() {
            @Override
            public void onViewrecordData(Exception e, ArrayList<CmoreboxMovie> ViewRecord) {
                if(e==null)
                {
                    AllLoadCmoreVODDramaViewRecord.clear();
                    // Despite its name, isSameData is set exactly when a store is made, and it
                    // gates the refresh pass.
                    boolean isSameData=false;

                    for( int i=0;i<ViewRecord.size();i++){
                        CmoreboxMovie mo=ViewRecord.get(i);
                        Uri uri = Uri.parse(ViewRecord.get(i).getVideoUrl());
                        // options stays null only on the continue path, so from the assignment
                        // below onward it holds the id text.
                        String options = null;
                        // list before v: a history link with both keys becomes a playlist.
                        if (uri.getQueryParameter("list") != null) {
                            options = uri.getQueryParameter("list");
                            mo.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                            mo.setCategory(options);
                            mo.setPlayListId(options);

                        }

                        else if (uri.getQueryParameter("v") != null) {
                            options = uri.getQueryParameter("v");
                            mo.setVideoType(getResources().getString(R.string.youtubetype_video));
                            mo.setCategory(options);
                            mo.setPlayListId("");
                        } else if (ViewRecord.get(i).getVideoUrl().split("youtu\\.be\\/").length > 1) {
                            options = ViewRecord.get(i).getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                            mo.setVideoType(getResources().getString(R.string.youtubetype_video));
                            mo.setCategory(options);
                            mo.setPlayListId("");
                        }
                        else {
                            continue;
                        }

                        String videoId = options;
                        mo.setCategory(videoId);
                        mo.setVideoid(videoId);
                        mo.setChannelname(ViewRecord.get(i).getChannelname());
                        mo.setChannelnum(ViewRecord.get(i).getDJName());
                        mo.setBackgroundImageUrl("");
                        // The link is cleared after parsing, matching the other view-record
                        // loaders.
                        mo.setVideoUrl("");
                        mo.setCardImageUrl("");
                        mo.sethighBackGroundImage("");
                        mo.setBigClass(getResources().getString(R.string.VODBigName));
                        mo.setSmallClass(ViewRecord.get(i).getSmallClass());
                        mo.setVideoVdm(ViewRecord.get(i).getVideoVdm());
                        AllLoadCmoreVODDramaViewRecord.add(mo);

                    }
                    // Store again when the user changed or the loaded records differ from the stored ones
                    if(callBackCmoreVODS!=null){
                        // The passed user id is compared with the service-wide storeUserId; a
                        // mismatch, including a null stored id, stores at once.
                        if(!storeUserId.equals(DataBaseLoadNewService.this.storeUserId)){
                            isSameData=true;
                            storeCmoreBoxData("CmoreVODDramaViewRecord",storeUserId);
                        }
                        else {
                            if (AllLoadCmoreVODDramaViewRecord.size() == storeCmoreVODDramaViewRecord.size()) {
                                for (int i = 0; i < AllLoadCmoreVODDramaViewRecord.size(); i++) {
                                    // Per-index jsonEquals comparison; the first mismatch stores
                                    // once and breaks.
                                    if (!AllLoadCmoreVODDramaViewRecord.get(i).jsonEquals(storeCmoreVODDramaViewRecord.get(i))) {
                                        Log.w("callback jsonEquals", AllLoadCmoreVODDramaViewRecord.get(i).toJsonString() + "," + storeCmoreVODDramaViewRecord.get(i).toJsonString());
                                        isSameData = true;
                                        storeCmoreBoxData("CmoreVODDramaViewRecord",storeUserId);
                                        break;

                                    }
                                }
                            }
                            else {
                                // A length mismatch stores without comparing elements.
                                Log.w("VODDramaViewRecordsize", AllLoadCmoreVODDramaViewRecord.size() + "," + storeCmoreVODDramaViewRecord.size());
                                isSameData = true;
                                storeCmoreBoxData("CmoreVODDramaViewRecord",storeUserId);
                            }
                        }

                    }
                    // Refresh, run only after a store; the scratch list is reused as in the other
                    // view-record loaders.
                    if(isSameData) {
                        ArrayList<CmoreboxMovie> MutilpleMovie=new ArrayList<CmoreboxMovie>();

                        for (int i = 0; i < AllLoadCmoreVODDramaViewRecord.size(); i++) {
                            CmoreboxMovie movie=AllLoadCmoreVODDramaViewRecord.get(i);
                            if(!movie.getCategory().equals("")){
                                MutilpleMovie.clear();
                                if (movie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                    try {
                                        // Playlists use helper arguments 3 and 1; the result
                                        // replaces the scratch list reference.
                                        MutilpleMovie = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(movie, true, 3, 1);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                else if (movie.getVideoType().equals(getResources().getString(R.string.youtubetype_video))) {
                                    try {
                                        MutilpleMovie = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(movie, true, 1, 50);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                // Empty helper output marks the entry error and keeps it in place.
                                if(MutilpleMovie.size()<1){
                                    movie.setCardImageUrl("error");
                                    MutilpleMovie.add(0,movie);
                                }
                            }
                            else{
                                // An empty category is marked mistake; the scratch list is not
                                // cleared on this path, but index 0 is this entry.
                                movie.setCardImageUrl("mistake");
                                MutilpleMovie.add(0,movie);
                            }
                            AllLoadCmoreVODDramaViewRecord.set(i,MutilpleMovie.get(0));
                        }
                    }
                }
            }
        });

    }

    /**
     * The DJ list has no user check. It is stored under the current stored user whenever its size
     * or any element (by equals) differs from the stored list.
     */
    public void loadCmoreVODSearchDJ(String userId){
        // Loader built with an empty second argument; its result goes through the comparison below
        // on every success.
        DatabaseLoadAllDJProcess p = new DatabaseLoadAllDJProcess(DataBaseLoadNewService.this, "");

        p.LoadAllDJData(new DatabaseLoadAllDJProcess.CallBack() {
            @Override
            public void onAllDJData(Exception e, ArrayList<CmoreDJ> dj) {
                if (e == null) {

                    // The DJ list is copied exactly as delivered, with no id parsing or filtering.
                    AllLoadCmoreVODSearchDJ.clear();
                    AllLoadCmoreVODSearchDJ.addAll(dj);
                    if(callBackCmoreVODS!=null){
                        // Same length goes to per-index equals; a different length stores at once.
                        if (AllLoadCmoreVODSearchDJ.size() == storeCmoreVODSearchDJ.size()) {
                            for (int i = 0; i < AllLoadCmoreVODSearchDJ.size(); i++) {
                                if (!AllLoadCmoreVODSearchDJ.get(i).equals(storeCmoreVODSearchDJ.get(i))) {
                                    Log.w("callback Equals", AllLoadCmoreVODSearchDJ.get(i).toString() + "," + storeCmoreVODSearchDJ.get(i).toString());
                                    // The store passes the field storeUserId back in, so this key
                                    // leaves the shared user id as it was.
                                    storeCmoreBoxData("CmoreVODSearchDJ",storeUserId);
                                    break;

                                }
                            }
                        }
                        else {
                            Log.w("callback SearchDJ",AllLoadCmoreVODSearchDJ.size()+","+storeCmoreVODSearchDJ.size());
                            storeCmoreBoxData("CmoreVODSearchDJ",storeUserId);
                        }
                    }
                }
            }
        });


    }

    /**
     * Loads the VOD marquee items. The three strings after the user id go unchanged to
     * DatabaseLoadMarqueeProcess, and the result is stored under CmoreVODMarquee on a user change
     * or difference.
     */
    public void loadCmoreVODMarquee(String userId,String EPGBaseUrl,String MarqueeSiteId,String PageId){
        // The local shadows the field; the comparison below reaches the service's stored id
        // through DataBaseLoadNewService.this.
        final String storeUserId=userId;

        DatabaseLoadMarqueeProcess p = new DatabaseLoadMarqueeProcess(DataBaseLoadNewService.this,EPGBaseUrl,MarqueeSiteId,PageId);

        p.LoadMarqueeData(new DatabaseLoadMarqueeProcess.CallBack() {
            @Override
            public void onMarqueeData(Exception e, ArrayList<CmoreVODMarquee> Marquee) {
                // A failed marquee load leaves the previous marquee list in place.
                if (e == null) {

                    AllLoadCmoreVODMarquee.clear();

                    // Items are kept as delivered, with no conversion.
                    AllLoadCmoreVODMarquee.addAll(Marquee);
                    if(callBackCmoreVODS!=null){
                        // Different user, or no store yet (a null field), stores without
                        // comparing.
                        if(!storeUserId.equals(DataBaseLoadNewService.this.storeUserId)){
                            storeCmoreBoxData("CmoreVODMarquee",storeUserId);
                        }
                        else{
                            // Same user: size, then per-index equals. Clearing
                            // storeCmoreVODMarquee beforehand (see getCallbackCmoreVODMarquee)
                            // makes any non-empty result differ in size.
                            if (AllLoadCmoreVODMarquee.size() == storeCmoreVODMarquee.size()) {
                                for (int i = 0; i < AllLoadCmoreVODMarquee.size(); i++) {
                                    if (!AllLoadCmoreVODMarquee.get(i).equals(storeCmoreVODMarquee.get(i))) {
                                        Log.w("callback Equals", AllLoadCmoreVODMarquee.get(i).toString() + "," + storeCmoreVODMarquee.get(i).toString());
                                        storeCmoreBoxData("CmoreVODMarquee",storeUserId);
                                        break;

                                    }
                                }
                            }
                            else {
                                Log.w("callback Marqueesize",AllLoadCmoreVODMarquee.size()+","+storeCmoreVODMarquee.size());
                                storeCmoreBoxData("CmoreVODMarquee",storeUserId);
                            }
                        }

                    }
                }
            }
        });

    }
    /**
     * Loads ten movies through DatabaseLoadTenMovieProcess with the movie argument, normalises
     * them like the view records (including clearing the link), and stores under TenMovieDatas on
     * a user change or jsonEquals difference.
     */
    public void loadCmoreTenMovie(String userId)
    {
        // Local copy shadowing the field, as in the drama history loader.
        final String storeUserId=userId;
        DatabaseLoadTenMovieProcess p = new DatabaseLoadTenMovieProcess(this, "movie");

        p.LoadTenMovieData(new DatabaseLoadTenMovieProcess.CallBack() {
            @Override
            public void onCmoreTenMovieData(Exception e, ArrayList<CmoreboxMovie> TenMovie) {
                // On a loader error nothing changes.
                if(e==null)
                {
                    AllLoadTenMovie.clear();
                    // Set when a store is made, despite the name; it drives the refresh pass
                    // below.
                    boolean isSameData=false;

                    for( int i=0;i<TenMovie.size();i++){
                        CmoreboxMovie mo=TenMovie.get(i);
                        Uri uri = Uri.parse(TenMovie.get(i).getVideoUrl());
                        String options = null;
                        // list before v; a link with both keys becomes a playlist.
                        if (uri.getQueryParameter("list") != null) {
                            options = uri.getQueryParameter("list");
                            mo.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                            mo.setCategory(options);
                            mo.setPlayListId(options);
                        }

                        else if (uri.getQueryParameter("v") != null) {
                            options = uri.getQueryParameter("v");
                            mo.setVideoType(getResources().getString(R.string.youtubetype_video));
                            mo.setCategory(options);
                            mo.setPlayListId("");
                        } else if (TenMovie.get(i).getVideoUrl().split("youtu\\.be\\/").length > 1) {
                            options = TenMovie.get(i).getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                            mo.setVideoType(getResources().getString(R.string.youtubetype_video));
                            mo.setCategory(options);
                            mo.setPlayListId("");
                        }
                        else {
                            // Unrecognized links are skipped, so fewer than the loader's entries
                            // may remain.
                            continue;
                        }
                        String videoId = options;
                        mo.setCategory(videoId);
                        mo.setVideoid(videoId);
                        mo.setChannelname(TenMovie.get(i).getChannelname());
                        mo.setChannelnum(TenMovie.get(i).getDJName());
                        mo.setBackgroundImageUrl("");
                        // Link cleared after parsing, so the entry keeps only its id.
                        mo.setVideoUrl("");
                        mo.setCardImageUrl("");
                        mo.sethighBackGroundImage("");
                        mo.sethighBackGroundImage("");
                        mo.setBigClass(getResources().getString(R.string.VODBigName));
                        mo.setSmallClass(TenMovie.get(i).getSmallClass());
                        mo.setVideoVdm(TenMovie.get(i).getVideoVdm());
                        AllLoadTenMovie.add(mo);

                    }
                    // Store again when the user changed or the loaded movies differ from the stored ones
                    if(callBackCmoreTenMovie!=null){
                        // New or unset user id: store at once and refresh.
                        if(!storeUserId.equals(DataBaseLoadNewService.this.storeUserId)){
                            isSameData=true;
                            storeCmoreBoxData("TenMovieDatas",storeUserId);

                        }
                        else {
                            if (AllLoadTenMovie.size() == storeTenMovie.size()) {
                                for (int i = 0; i < AllLoadTenMovie.size(); i++) {
                                    // jsonEquals per index when lengths match.
                                    if (!AllLoadTenMovie.get(i).jsonEquals(storeTenMovie.get(i))) {
                                        Log.w("callback jsonEquals", AllLoadTenMovie.get(i).toJsonString() + "," + storeTenMovie.get(i).toJsonString());
                                        isSameData = true;
                                        storeCmoreBoxData("TenMovieDatas",storeUserId);
                                        break;

                                    }
                                }
                            }
                            else {
                                // Length differs: store and refresh without comparing elements.
                                Log.w("callback TenMovieDatas", AllLoadTenMovie.size() + "," + storeTenMovie.size());
                                isSameData = true;
                                storeCmoreBoxData("TenMovieDatas",storeUserId);
                            }
                        }

                    }
                    // A local scratch list receives each helper result, so storeTenMovie keeps
                    // the stored copy that the next comparison sees.
                    if(isSameData) {
                        ArrayList<CmoreboxMovie> MutilpleMovie=new ArrayList<CmoreboxMovie>();
                        for (int i = 0; i < AllLoadTenMovie.size(); i++) {
                            CmoreboxMovie movie=AllLoadTenMovie.get(i);
                            if(!movie.getCategory().equals("")){
                                MutilpleMovie.clear();
                                if (movie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                    try {
                                        // Playlists with helper arguments 3 and 1, videos with 1
                                        // and 50.
                                        MutilpleMovie = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(movie, true, 3, 1);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                else if (movie.getVideoType().equals(getResources().getString(R.string.youtubetype_video))) {
                                    try {
                                        MutilpleMovie = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(movie, true, 1, 50);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                // No helper result leaves the entry itself in place with card URL
                                // error.
                                if(MutilpleMovie.size()<1){
                                    movie.setCardImageUrl("error");
                                    MutilpleMovie.add(0,movie);
                                }
                            }
                            else{
                                movie.setCardImageUrl("mistake");
                                MutilpleMovie.add(0,movie);
                            }
                            // Only the working list receives the helper result.
                            AllLoadTenMovie.set(i,MutilpleMovie.get(0));
                        }
                    }
                }

            }
        });

    }


    /**
     * Loads the user's VOD list. It copies selected fields into fresh CmoreboxMovie objects,
     * stores under CmoreVODDatas on a user change or jsonEquals difference, then fills in
     * thumbnails.
     */
    public void loadCmoreVODDatas(final String userId){
        final DatabaseLoadCmoreVODProcess LoadCmoreVODProcess=new DatabaseLoadCmoreVODProcess(DataBaseLoadNewService.this,userId,"","");
        LoadCmoreVODProcess.LoadCmoreVODData(new DatabaseLoadCmoreVODProcess.CallBack() {
            @Override
            public void onCmoreVODData(Exception ex, ArrayList<CmoreboxMovie> movies) {
                // An error result leaves the working list, the stored list and the user id
                // unchanged.
                if(ex==null){
                    AllLoadPlayListCmoreVOD.clear();
                    for(int i=0;i<movies.size();i++){
                        // A fresh object per entry, so the loader's own movies are left untouched
                        // and only the fields set below carry data.
                        CmoreboxMovie mv=new CmoreboxMovie();
                        Uri url=Uri.parse(movies.get(i).getVideoUrl());
                        String videoCategory="";
                        // list before v: playlist links take priority.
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
                            videoCategory=movies.get(i).getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                            mv.setVideoType(getResources().getString(R.string.youtubetype_video));
                            mv.setCategory(videoCategory);
                            mv.setPlayListId("");
                        }else{
                            // not a recognizable YouTube link
                            continue;
                        }

                        mv.setCategory(videoCategory);
                        mv.setVideoid(videoCategory);
                        mv.setChannelname(movies.get(i).getChannelname());
                        mv.setChannelnum(movies.get(i).getDJName());
                        mv.setBackgroundImageUrl("");
                        // No link is kept on the new object; category and video id carry the
                        // parsed id.
                        mv.setVideoUrl("");
                        mv.setCardImageUrl("");
                        mv.sethighBackGroundImage("");
                        mv.setBigClass(getResources().getString(R.string.VODBigName));
                        mv.setSmallClass(movies.get(i).getSmallClass());
                        mv.setVideoVdm(movies.get(i).getVideoVdm());
                        AllLoadPlayListCmoreVOD.add(mv);
                    }

                    // True when a store was made; it gates the thumbnail pass.
                    boolean storeData=false;
                    if(callBackCmoreVODS!=null) {
                        // The user check comes first, so a new user always stores even when the
                        // list is identical.
                        if(!userId.equals(storeUserId)){
                            storeCmoreBoxData("CmoreVODDatas",userId);
                            storeData=true;
                        }else if(AllLoadPlayListCmoreVOD.size()==storePlayListCmoreVOD.size()){
                            storeData=false;
                            for(int i=0;i<AllLoadPlayListCmoreVOD.size();i++){
                                // jsonEquals per index; the first mismatch stores once.
                                if(!AllLoadPlayListCmoreVOD.get(i).jsonEquals(storePlayListCmoreVOD.get(i))){
                                    Log.w("callback jsonEquals",AllLoadPlayListCmoreVOD.get(i).toJsonString()+","+storePlayListCmoreVOD.get(i).toJsonString());
                                    storeData=true;
                                    storeCmoreBoxData("CmoreVODDatas",userId);
                                    break;
                                }
                            }
                        }else{
                            // Lengths differ: store without comparing elements.
                            Log.w("callback CmoreVODsize",AllLoadPlayListCmoreVOD.size()+","+storePlayListCmoreVOD.size());
                            storeData=true;
                            storeCmoreBoxData("CmoreVODDatas",userId);
                        }
                    }

                    // Thumbnail pass after the store; it edits the same objects the stored list
                    // holds.
                    if(storeData){
                        for (int z = 0; z < AllLoadPlayListCmoreVOD.size(); z++) {
                            CmoreboxMovie data=AllLoadPlayListCmoreVOD.get(z);
                            String videoPicture="";
                            // videoPicture starts empty, so unknown video types and parse failures
                            // give an empty card URL, while an empty category gives mistake.
                            if(!data.getCategory().equals("")){
                                if(data.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                    try {
                                        // Playlist thumbnail lookup in mode 0; single videos use
                                        // mode 1 below.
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
    /**
     * Loads a user's shop subscriptions through DatabaseLoadSubScriptListProcess, with the user id
     * as the third argument, and stores them under SubScriptList.
     */
    public void loadCmoreShopSubScript(final String userId){
        final DatabaseLoadSubScriptListProcess LoadSubScriptProcess=new DatabaseLoadSubScriptListProcess(DataBaseLoadNewService.this,"",userId);
        LoadSubScriptProcess.LoadSubScriptListData(new DatabaseLoadSubScriptListProcess.CallBack() {
            @Override
            public void onSubScriptListData(Exception ex, ArrayList<CmoreShopSubScript> subScripts) {
                // On a loader error the subscription lists stay unchanged.
                if(ex==null){
                    AllLoadCmoreShopSubScript.clear();
                    AllLoadCmoreShopSubScript.addAll(subScripts);

                    // Shop listeners are a list, so the gate is a non-empty list, not a null
                    // check.
                    if(callBackCmoreShops.size()>0){
                        // No else follows this store, so after a user-change store the size and
                        // element comparison below still runs, now against the freshly copied
                        // list.
                        if(!userId.equals(storeUserId)){
                            storeCmoreBoxData("SubScriptList",userId);
                        }

                        // Same length leads to per-index equals; a different length stores without
                        // comparing.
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
    /**
     * Loads the shop product class names; the loader takes only the context, and the user id is
     * used solely for the user check and the store.
     */
    public void loadCmoreShopProductClass(final String userId){
        final DatabaseLoadShopProductClassProcess LoadShopProductClassProcess=new DatabaseLoadShopProductClassProcess(DataBaseLoadNewService.this);
        LoadShopProductClassProcess.LoadShopProductClassData(new DatabaseLoadShopProductClassProcess.CallBack() {
            @Override
            public void onShopProductClassData(Exception ex, ArrayList<String> classes) {
                // Errors leave the product class lists untouched.
                if(ex==null){
                    AllCmoreShopProductClass.clear();
                    AllCmoreShopProductClass.addAll(classes);

                    if(callBackCmoreShops.size()>0){
                        // A new or unset user id stores at once.
                        if(!userId.equals(storeUserId)){
                            storeCmoreBoxData("ShopProductClass",userId);
                        }else if(AllCmoreShopProductClass.size()==storeCmoreShopProductClass.size()) {
                            for(int i=0;i<AllCmoreShopProductClass.size();i++){
                                // Class names compared as strings, index by index.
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
    /**
     * Loads the shop directory through DatabaseLoadAllShopProcess with two empty arguments; the
     * result is stored under ShopAllShop.
     */
    public void loadCmoreShopAllShop(final String userId){
        final DatabaseLoadAllShopProcess LoadAllShopProcess=new DatabaseLoadAllShopProcess(DataBaseLoadNewService.this,"","");
        LoadAllShopProcess.LoadAllShopData(new DatabaseLoadAllShopProcess.CallBack() {
            @Override
            public void onAllShopData(Exception ex, ArrayList<CmoreShop> shops) {
                // On error the previous shop lists remain.
                if(ex==null){
                    AllCmoreShopAllShop.clear();
                    AllCmoreShopAllShop.addAll(shops);
                    if(callBackCmoreShops.size()>0){
                        // A user switch stores without comparing.
                        if(!userId.equals(storeUserId)){
                            storeCmoreBoxData("ShopAllShop",userId);
                        }else if(AllCmoreShopAllShop.size()==storeCmoreShopAllShop.size()) {
                            for(int i=0;i<AllCmoreShopAllShop.size();i++){
                                // Per-index equals when lengths match; the first mismatch stores
                                // once.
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
    /**
     * Loads shop classes for the given ClassKey. ClassKey is not part of the comparison, so
     * switching keys stores only when the resulting lists differ or the user differs.
     */
    public void loadCmoreShopAllClass(final String userId,String ClassKey){
        final DatabaseLoadShopClassProcess LoadShopClassProcess=new DatabaseLoadShopClassProcess(DataBaseLoadNewService.this,ClassKey);
        LoadShopClassProcess.LoadShopProductClassData(new DatabaseLoadShopClassProcess.CallBack() {
            @Override
            public void onShopProductClassData(Exception ex, ArrayList<CmoreShopClass> classes) {
                // A failed load keeps the previous class list.
                if(ex==null){
                    AllCmoreShopClass.clear();
                    AllCmoreShopClass.addAll(classes);
                    if(callBackCmoreShops.size()>0){
                        // A user switch or unset id stores at once.
                        if(!userId.equals(storeUserId)){
                            storeCmoreBoxData("ShopAllClass",userId);
                        }else if(AllCmoreShopClass.size()==storeCmoreShopClass.size()) {
                            for(int i=0;i<AllCmoreShopClass.size();i++){
                                // Per-index equals when lengths match.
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
     * Two-stage load: the user's view records give parallel lists of shop ids and product ids,
     * which are passed to DatabaseLoadVODProductProcess. The returned products are stored under
     * ViewRecord on a user change or a difference.
     */
    public void loadViewRecordData(final String userId){
        final DatabaseUpLoadViewRecordProcess LoadViewRecordProcess=new DatabaseUpLoadViewRecordProcess(DataBaseLoadNewService.this,userId,"1","","");
        LoadViewRecordProcess.LoadViewData(new DatabaseUpLoadViewRecordProcess.CallBack() {
            @Override
            public void onVODShopData(Exception ex, ArrayList<CmoreViewRecord> viewRecords) {
                if(ex==null){
                    // The working list is cleared here and filled only in the nested callback, so
                    // it is empty between the two results.
                    AllLoadCmoreShopViewRecord.clear();
                    ArrayList<String> shopids=new ArrayList<>();
                    ArrayList<String> pIds=new ArrayList<>();
                    // Index i of shopids and pIds comes from the same view record, so the two
                    // lists stay aligned by position.
                    for(int i=0;i<viewRecords.size();i++){
                        shopids.add(viewRecords.get(i).getshopid());
                        pIds.add(viewRecords.get(i).getproductid());
                    }

                    // The product loader's callback may arrive later; the comparison and store
                    // happen only there.
                    final DatabaseLoadVODProductProcess LoadVODProductProcess=new DatabaseLoadVODProductProcess(DataBaseLoadNewService.this,"","","");
                    LoadVODProductProcess.LoadVODProductDatas(new DatabaseLoadVODProductProcess.CallBack() {
                        @Override
                        public void onVODProductData(Exception ex, ArrayList<CmoreProduct> products) {
                            // A product-load error leaves the working list empty after the earlier
                            // clear, while the stored list and user id stay unchanged.
                            if(ex==null){
                                AllLoadCmoreShopViewRecord.addAll(products);
                                if(callBackCmoreShops.size()>0){
                                    // New or unset user id stores without comparison.
                                    if(!userId.equals(storeUserId)){
                                        storeCmoreBoxData("ViewRecord",userId);
                                    }else if(AllLoadCmoreShopViewRecord.size()==storeCmoreShopViewRecord.size()) {
                                        for(int i=0;i<AllLoadCmoreShopViewRecord.size();i++){
                                            // Per-index equals; the first mismatch stores and
                                            // breaks.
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


    /**
     * Loads a user's shop favourites through DatabaseLoadMyLoveProductProcess and stores them as
     * delivered under CmoreSHOPMyLoveMovie.
     */
    public void loadCmoreSHOPMyLoveMovie(String userId) {
        DatabaseLoadMyLoveProductProcess MyLoveProducts=new DatabaseLoadMyLoveProductProcess(DataBaseLoadNewService.this,userId);
        MyLoveProducts.LoadMyLoveMovieData(new DatabaseLoadMyLoveProductProcess.CallBack() {
            @Override
            public void onCmoreSHOPMyLoveMovie(Exception e, ArrayList<CmoreboxData> result) {
                // Error results leave both favourite lists unchanged.
                if (e == null) {
                    AllLoadCmoreSHOPMyLoveMovie.clear();
                    AllLoadCmoreSHOPMyLoveMovie.addAll(result);
                    if (callBackCmoreShops.size() > 0) {
                        // store again when the user changed or the loaded list differs from the stored one
                        if(!userId.equals(storeUserId))
                        {
                            storeCmoreBoxData("CmoreSHOPMyLoveMovie", userId);
                        }
                        else {
                            // Same user: size first, then per-index equals.
                            if (AllLoadCmoreSHOPMyLoveMovie.size() == storeCmoreSHOPMyLoveMovie.size()) {
                                for (int K1 = 0; K1 < AllLoadCmoreSHOPMyLoveMovie.size(); K1++) {
                                    if (!AllLoadCmoreSHOPMyLoveMovie.get(K1).equals(storeCmoreSHOPMyLoveMovie.get(K1))) {
                                        Log.w("callback Equals",AllLoadCmoreSHOPMyLoveMovie.get(K1).toString() +","+ storeCmoreSHOPMyLoveMovie.get(K1).toString());
                                        storeCmoreBoxData("CmoreSHOPMyLoveMovie", userId);
                                        break;
                                    }
                                }
                            }
                            else {
                                Log.w("callback MyLoveMovie",AllLoadCmoreSHOPMyLoveMovie.size() + "," + storeCmoreSHOPMyLoveMovie.size());
                                storeCmoreBoxData("CmoreSHOPMyLoveMovie", userId);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the shop marquee; the three strings after the user id go unchanged to
     * DatabaseLoadMarqueeProcess.
     */
    public void loadCmoreSHOPMarquee(String userId,String id,String pw,String uid) {
        DatabaseLoadMarqueeProcess SHOPMarquee=new DatabaseLoadMarqueeProcess(DataBaseLoadNewService.this,id,pw,uid);
        SHOPMarquee.LoadMarqueeData(new DatabaseLoadMarqueeProcess.CallBack() {
            @Override
            public void onMarqueeData(Exception e, ArrayList<CmoreVODMarquee> result) {
                if (e == null) {
                    AllLoadCmoreSHOPMarquee.clear();
                    AllLoadCmoreSHOPMarquee.addAll(result);
                    // The gate here is the VOD listener, while the store key notifies the shop
                    // listeners. With no shop listener, the loop in storeCmoreBoxData calls
                    // nothing, but the stored list and user id still update.
                    if (callBackCmoreVODS != null) {
                        // A new or unset user id stores at once.
                        if(!userId.equals(storeUserId))
                        {
                            storeCmoreBoxData("CmoreSHOPMarquee", userId);
                        }
                        else {
                            if (AllLoadCmoreSHOPMarquee.size() == storeCmoreSHOPMarquee.size()) {
                                for (int K1 = 0; K1 < AllLoadCmoreSHOPMarquee.size(); K1++) {
                                    // Per-index equals when lengths match.
                                    if (!AllLoadCmoreSHOPMarquee.get(K1).equals(storeCmoreSHOPMarquee.get(K1))) {
                                        Log.w("callback Equals", AllLoadCmoreSHOPMarquee.get(K1).toString() + "," + storeCmoreSHOPMarquee.get(K1).toString());
                                        storeCmoreBoxData("CmoreSHOPMarquee", userId);
                                        break;
                                    }
                                }
                            } else {
                                Log.w("callback Marqueesize",AllLoadCmoreSHOPMarquee.size() + "," + storeCmoreSHOPMarquee.size());
                                storeCmoreBoxData("CmoreSHOPMarquee", userId);
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Runs entirely on the calling thread, with no loader callback. The playlist list is fixed in
     * code, and each playlist gets a placeholder movie that the helper expands into entries.
     */
    public void loadMyMODData(String userId) {
        // Playlist links and labels are parallel arrays: index i of one pairs with index i of the
        // other.
        String[] ELSE_playlistUrl = new String[]{
                "https://www.youtube.com/playlist?list=PLnAYwHUWZQiMYTe5PaLSqyRf4ZsndkTqp"
        };
        String[] ELSE_bigClass=new String[]{"長茂產品demo頻道"
        };
        // Cleared before the loop, so the working list holds only this call's entries.
        AllLoadPlayListMyMOD.clear();
        for(int i=0;i<ELSE_playlistUrl.length;i++) {
            CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();
            cmoreboxMovie.setChannelname("");
            cmoreboxMovie.setChannelnum("0");
            cmoreboxMovie.setVideoType(getResources().getString(R.string.videotype_MOD));
            cmoreboxMovie.setVideoUrl("");
            // the playlist id is used as the category
            cmoreboxMovie.setCategory(ELSE_playlistUrl[i].split("playlist\\?list\\=")[1]);
            cmoreboxMovie.setBigClass(ELSE_bigClass[i]);
            cmoreboxMovie.setSmallClass(ELSE_bigClass[i]);


            try {
                // Helper called with true, 0 and 50; its returned list replaces the field.
                loadMyMODList = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true,0,50);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only non-empty results are appended, so a playlist that yields nothing contributes
            // no entries.
            if(loadMyMODList.size()>=1) {
                AllLoadPlayListMyMOD.addAll(loadMyMODList);
            }
        }
        // Gated on the else listener list; with none registered, the working list is built but not
        // stored.
        if (callBackCmoreELSES.size() > 0) {
            // A new or unset user id stores without comparing.
            if(!userId.equals(storeUserId))
            {
                storeCmoreBoxData("myMOD", userId);
            }
            else {
                if (AllLoadPlayListMyMOD.size() == storePlayListMyMOD.size()) {
                    for (int K1 = 0; K1 < AllLoadPlayListMyMOD.size(); K1++) {
                        // Per-index equals; the first mismatch stores once.
                        if (!AllLoadPlayListMyMOD.get(K1).equals(storePlayListMyMOD.get(K1))) {
                            storeCmoreBoxData("myMOD", userId);
                            break;
                        }
                    }
                } else {
                    Log.w("callback MODsize",AllLoadPlayListMyMOD.size() + "," + storePlayListMyMOD.size());
                    storeCmoreBoxData("myMOD", userId);
                }
            }
        }
    }
    /**
     * Same synchronous scheme as loadMyMODData, over two fixed playlists with a label each, stored
     * under Else.
     */
    public void loadElseData(String userId)
    {
        String[] ELSE_playlistUrl = new String[]{
                "https://www.youtube.com/playlist?list=PLnAYwHUWZQiPmAQhRXPA_B48R7eCPKb21",
                "https://www.youtube.com/playlist?list=PLnAYwHUWZQiOqpidWxoMaake0zz15LrIA"
        };
        String[] ELSE_bigClass=new String[]{
                "長茂VOD示範",
                "自訂頻道"
        };
        // Cleared once before the loop; both playlists append to the same working list in array
        // order.
        AllLoadPlayListVOD.clear();
        for(int i=0;i<ELSE_playlistUrl.length;i++) {
            CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();
            cmoreboxMovie.setChannelname("");
            cmoreboxMovie.setChannelnum("0");
            cmoreboxMovie.setVideoType(getResources().getString(R.string.videotype_MOD));
            cmoreboxMovie.setVideoUrl("");
            // Category is the text after playlist?list= in the fixed string.
            cmoreboxMovie.setCategory(ELSE_playlistUrl[i].split("playlist\\?list\\=")[1]);
            cmoreboxMovie.setBigClass(ELSE_bigClass[i]);
            cmoreboxMovie.setSmallClass(ELSE_bigClass[i]);


            // Reset before each helper call, so a JSONException leaves it empty and that playlist
            // adds nothing.
            loadVODList = new ArrayList<>();
            try {
                loadVODList = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true,0,50);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Empty results are skipped, which changes the total size the comparison sees.
            if(loadVODList.size()>=1) {
                AllLoadPlayListVOD.addAll(loadVODList);
            }
        }
        if (callBackCmoreELSES.size() > 0) {
            // A user change stores without comparing.
            if(!userId.equals(storeUserId))
            {
                storeCmoreBoxData("Else", userId);
            }
            else {
                // Same user: size, then per-index equals.
                if (AllLoadPlayListVOD.size() == storePlayListVOD.size()) {
                    for (int K1 = 0; K1 < AllLoadPlayListVOD.size(); K1++) {
                        if (!AllLoadPlayListVOD.get(K1).equals(storePlayListVOD.get(K1))) {
                            storeCmoreBoxData("Else", userId);
                            break;
                        }
                    }
                } else {
                    Log.w("callback Elsesize",AllLoadPlayListVOD.size() + "," + storePlayListVOD.size());
                    storeCmoreBoxData("Else", userId);
                }
            }
        }
    }
    /**
     * Same synchronous scheme over a single fixed playlist, stored under VODSetting; the passed id
     * is treated as the user id.
     */
    public void loadVODSettingData(String userId)
    {
        String[] ELSE_playlistUrl = new String[]{
                "https://www.youtube.com/playlist?list=PLnAYwHUWZQiOqpidWxoMaake0zz15LrIA"
        };
        String[] ELSE_bigClass=new String[]{
                "自訂頻道"
        };
        // Cleared before building, so only this call's entries remain.
        AllLoadPlayListVODSetting.clear();
        for(int i=0;i<ELSE_playlistUrl.length;i++) {
            CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();
            cmoreboxMovie.setChannelname("");
            cmoreboxMovie.setChannelnum("0");
            cmoreboxMovie.setVideoType(getResources().getString(R.string.videotype_MOD));
            cmoreboxMovie.setVideoUrl("");
            cmoreboxMovie.setCategory(ELSE_playlistUrl[i].split("playlist\\?list\\=")[1]);
            cmoreboxMovie.setBigClass(ELSE_bigClass[i]);
            cmoreboxMovie.setSmallClass(ELSE_bigClass[i]);


            try {
                // Helper called with true, 0 and 50, as in the other fixed-playlist loaders.
                loadVODSettingList = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true,0,50);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only a non-empty helper result is appended.
            if(loadVODSettingList.size()>=1) {
                AllLoadPlayListVODSetting.addAll(loadVODSettingList);
            }
        }
        if (callBackCmoreELSES.size() > 0) {
            // A new or unset user id stores immediately.
            if(!userId.equals(storeUserId))
            {
                storeCmoreBoxData("VODSetting", userId);
            }
            else {
                if (AllLoadPlayListVODSetting.size() == storePlayListVODSetting.size()) {
                    for (int K1 = 0; K1 < AllLoadPlayListVODSetting.size(); K1++) {
                        // Per-index equals; the first mismatch stores.
                        if (!AllLoadPlayListVODSetting.get(K1).equals(storePlayListVODSetting.get(K1))) {
                            storeCmoreBoxData("VODSetting", userId);
                            break;
                        }
                    }
                } else {
                    Log.w("callback VODSettingsize",AllLoadPlayListVODSetting.size() + "," + storePlayListVODSetting.size());
                    storeCmoreBoxData("VODSetting", userId);
                }
            }
        }
    }
    /**
     * Loads the game list for a user and stores it under Game. There is no user check; only size
     * and equals decide.
     */
    public void loadCmoreGmae(String userId)
    {
        DatabaseLoadCmoreGameProcess cmoreGAME_Process=new DatabaseLoadCmoreGameProcess(this,userId);
        cmoreGAME_Process.LoadGameData(new DatabaseLoadCmoreGameProcess.CallBack() {
            @Override
            public void onGameData(Exception e, ArrayList<CmoreGame> result) {
                if(e==null)
                {
                    // Cleared on every success, but refilled only when game listeners exist, so
                    // without them the working list ends up empty.
                    AllLoadPlayListCmoreGame.clear();
                    if (callBackCmoreGAMES.size() > 0) {
                        AllLoadPlayListCmoreGame.addAll(result);
                        // Same length goes to per-index equals, otherwise an immediate store; the
                        // Game key still writes storeUserId.
                        if(AllLoadPlayListCmoreGame.size() == storePlayListCmoreGame.size()) {
                            for (int K1 = 0; K1 < AllLoadPlayListCmoreGame.size(); K1++) {
                                if (!AllLoadPlayListCmoreGame.get(K1).equals(storePlayListCmoreGame.get(K1))) {
                                    storeCmoreBoxData("Game", userId);
                                    break;
                                }
                            }
                        }
                        else {
                            Log.w("callback Gamesize",AllLoadPlayListCmoreGame.size() + "," + storePlayListCmoreGame.size());
                            storeCmoreBoxData("Game", userId);
                        }
                    }
                }
            }
        });
    }
    public void loadCmoreKTVData(String userId)
    {
        // The full song list loaded with the user id and three empty arguments; stored under KTV.
        DatabaseLoadCmoreKTVProcess cmoreKTV_Process=new DatabaseLoadCmoreKTVProcess(this,userId,"","","");
        cmoreKTV_Process.LoadCmoreKTVData(new DatabaseLoadCmoreKTVProcess.CallBack() {
            @Override
            public void onCmoreKTVData(Exception e, ArrayList<CmoreKTV> result) {
                // Loader errors leave the KTV lists unchanged.
                if (e == null) {
                    AllLoadPlayListCmoreKTV.clear();
                    AllLoadPlayListCmoreKTV.addAll(result);
                    if (callBackCmoreKTVS != null) {
                        // No user check: a new user with an identical song list causes no store.
                        if (AllLoadPlayListCmoreKTV.size() == storePlayListCmoreKTV.size()) {
                            for (int K1 = 0; K1 < AllLoadPlayListCmoreKTV.size(); K1++) {
                                // First index differing by equals stores once.
                                if (!AllLoadPlayListCmoreKTV.get(K1).equals(storePlayListCmoreKTV.get(K1))) {
                                    storeCmoreBoxData("KTV", userId);
                                    break;
                                }
                            }
                        } else {
                            Log.w("callback KTVsize",AllLoadPlayListCmoreKTV.size() + "," + storePlayListCmoreKTV.size());
                            storeCmoreBoxData("KTV", userId);
                        }
                    }
                }
            }
        });
    }
    public void loadCmoreKTVNewData(String userId)
    {
        // Loaded with new as the third extra argument; otherwise identical to loadCmoreKTVData,
        // and stored under NewKTV.
        DatabaseLoadCmoreKTVProcess cmoreNewKTV_Process=new DatabaseLoadCmoreKTVProcess(this,userId,"","new","");
        cmoreNewKTV_Process.LoadCmoreKTVData(new DatabaseLoadCmoreKTVProcess.CallBack() {
            @Override
            public void onCmoreKTVData(Exception e, ArrayList<CmoreKTV> result) {
                if (e == null) {
                    AllLoadPlayListNewCmoreKTV.clear();
                    AllLoadPlayListNewCmoreKTV.addAll(result);
                    if (callBackCmoreKTVS != null) {
                        // Size then per-index equals, with no user check.
                        if (AllLoadPlayListNewCmoreKTV.size() == storePlayListNewCmoreKTV.size()) {
                            for (int K1 = 0; K1 < AllLoadPlayListNewCmoreKTV.size(); K1++) {
                                if (!AllLoadPlayListNewCmoreKTV.get(K1).equals(storePlayListNewCmoreKTV.get(K1))) {
                                    storeCmoreBoxData("NewKTV", userId);
                                    break;
                                }
                            }
                        } else {
                            Log.w("callback NewKTVsize",AllLoadPlayListNewCmoreKTV.size() + "," + storePlayListNewCmoreKTV.size());
                            storeCmoreBoxData("NewKTV", userId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads KTV, CmoreLTV50 and YouTube lists, compares each fresh list with the stored copy,
     * and saves changes.
     */

    /*  KTV start  */

    public void loadCmoreKTVHotData(final String userID) {
        // Loaded with hot as the third extra argument; stored under HotKTV on a size or equals
        // difference, with no user check.
        new DatabaseLoadCmoreKTVProcess(this, userID, "", "hot", "")
                .LoadCmoreKTVData(new DatabaseLoadCmoreKTVProcess.CallBack() {
                    @Override
                    public void onCmoreKTVData(Exception error, ArrayList<CmoreKTV> arrayList) {
                        if (error == null) {
                            AllLoadPlayListHotCmoreKTV.clear();
                            AllLoadPlayListHotCmoreKTV.addAll(arrayList);
                            if (callBackCmoreKTVS != null) {
                                // Equal sizes lead to the element loop; unequal sizes store
                                // directly.
                                if (AllLoadPlayListHotCmoreKTV.size() == storePlayListHotCmoreKTV.size()) {
                                    for (int i = 0; i < AllLoadPlayListHotCmoreKTV.size(); i++) {
                                        if (!AllLoadPlayListHotCmoreKTV.get(i).equals(storePlayListHotCmoreKTV.get(i))) {
                                            storeCmoreBoxData("HotKTV", userID);
                                            break;
                                        }
                                    }
                                } else {
                                    Log.w("callback HotKTVsize",
                                            AllLoadPlayListHotCmoreKTV.size() + "," + storePlayListHotCmoreKTV.size());
                                    storeCmoreBoxData("HotKTV", userID);
                                }
                            }
                        }
                    }
                });
    }

    public void loadCmoreKTVSingrNameData(final String userID) {
        // Loaded with all as the last argument; stored under SingrName, with no user check.
        new DatabaseLoadCmoreKTVProcess(this, userID, "", "", "all")
                .LoadCmoreKTVData(new DatabaseLoadCmoreKTVProcess.CallBack() {
                    @Override
                    public void onCmoreKTVData(Exception error, ArrayList<CmoreKTV> arrayList) {
                        if (error == null) {
                            AllLoadSingrNameCmoreKTV.clear();
                            AllLoadSingrNameCmoreKTV.addAll(arrayList);
                            if (callBackCmoreKTVS != null) {
                                // Size, then per-index equals.
                                if (AllLoadSingrNameCmoreKTV.size() == storeSingrNameCmoreKTV.size()) {
                                    for (int i = 0; i < AllLoadSingrNameCmoreKTV.size(); i++) {
                                        if (!AllLoadSingrNameCmoreKTV.get(i).equals(storeSingrNameCmoreKTV.get(i))) {
                                            storeCmoreBoxData("SingrName", userID);
                                            break;
                                        }
                                    }
                                } else {
                                    Log.w("callback SingrNamesize", AllLoadSingrNameCmoreKTV.size() + "," + storeSingrNameCmoreKTV.size());
                                    storeCmoreBoxData("SingrName", userID);
                                }
                            }
                        }
                    }
                });
    }

    public void loadCmoreKTVBoxData(final String userID) {
        // Reads the user's KTV entries through DatabaseLoadFormatProcess with the KTV argument and
        // converts each into a CmoreKTV before comparing.
        new DatabaseLoadFormatProcess(this, userID, "KTV")
                .LoadSmallClassData(new DatabaseLoadFormatProcess.CallBack() {
                    @Override
                    public void onFormatData(Exception error, ArrayList<CmoreboxData> arrayList) {
                        if (error == null) {
                            AllLoadBoxCmoreKTV.clear();
                            for (int i = 0; i < arrayList.size(); i++) {
                                // Each CmoreboxData becomes a CmoreKTV carrying its title, its
                                // info id in the video URL field, sub BOX and an empty style.
                                CmoreKTV cmoreKTV = new CmoreKTV();
                                cmoreKTV.setKTVTitle(arrayList.get(i).gettitle());
                                cmoreKTV.setKTVVideoURL(arrayList.get(i).getinfo_id());
                                cmoreKTV.setKTVSub("BOX");
                                cmoreKTV.setKTVStyle("");
                                AllLoadBoxCmoreKTV.add(cmoreKTV);
                            }
                            if (callBackCmoreKTVS != null) {
                                // Compared by size and equals only; the store writes the user id
                                // under KTVBox.
                                if (AllLoadBoxCmoreKTV.size() == storeBoxCmoreKTV.size()) {
                                    for (int i = 0; i < AllLoadBoxCmoreKTV.size(); i++) {
                                        if (!AllLoadBoxCmoreKTV.get(i).equals(storeBoxCmoreKTV.get(i))) {
                                            storeCmoreBoxData("KTVBox", userID);
                                            break;
                                        }
                                    }
                                } else {
                                    Log.w("callback KTVBoxsize", AllLoadBoxCmoreKTV.size() + "," + storeBoxCmoreKTV.size());
                                    storeCmoreBoxData("KTVBox", userID);
                                }
                            }
                        }
                    }
                });
    }

    public void loadCmoreKTVRoomSongrData(final String userID, final String RoomName) {
        // Song list for the given room with the view argument; stored under KTVRoomSongr. The
        // binder skips the call when the room id is empty.
        new DatabaseLoadCmoreKTVSongrProcess(this, "view", RoomName, "")
                .LoadCmoreKTVGetSongr(new DatabaseLoadCmoreKTVSongrProcess.CallBack() {
                    @Override
                    public void onCmoreKTVGetSongr(Exception error, ArrayList<CmoreKTV> arrayList) {
                        if (error == null) {
                            AllLoadRoomSongrCmoreKTV.clear();
                            AllLoadRoomSongrCmoreKTV.addAll(arrayList);
                            if (callBackCmoreKTVS != null) {
                                // Size, then per-index equals, with no user check.
                                if (AllLoadRoomSongrCmoreKTV.size() == storeRoomSongrCmoreKTV.size()) {
                                    for (int i = 0; i < AllLoadRoomSongrCmoreKTV.size(); i++) {
                                        if (!AllLoadRoomSongrCmoreKTV.get(i).equals(storeRoomSongrCmoreKTV.get(i))) {
                                            storeCmoreBoxData("KTVRoomSongr", userID);
                                            break;
                                        }
                                    }
                                } else {
                                    Log.w("RoomSongr size", AllLoadRoomSongrCmoreKTV.size() + "," + storeRoomSongrCmoreKTV.size());
                                    storeCmoreBoxData("KTVRoomSongr", userID);
                                }
                            }
                        }
                    }
                });
    }

    public void loadCmoreKTVRoomHotSongrData(final String userID, final String RoomName) {
        // Hot songs for the given room with the hot argument; stored under KTVRoomHotSongr.
        new DatabaseLoadCmoreKTVSongrProcess(this, "hot", RoomName, "")
                .LoadCmoreKTVGetSongr(new DatabaseLoadCmoreKTVSongrProcess.CallBack() {
                    @Override
                    public void onCmoreKTVGetSongr(Exception error, ArrayList<CmoreKTV> arrayList) {
                        if (error == null) {
                            AllLoadRoomHotSongrCmoreKTV.clear();
                            AllLoadRoomHotSongrCmoreKTV.addAll(arrayList);
                            if (callBackCmoreKTVS != null) {
                                // Size, then per-index equals.
                                if (AllLoadRoomHotSongrCmoreKTV.size() == storeRoomHotSongrCmoreKTV.size()) {
                                    for (int i = 0; i < AllLoadRoomHotSongrCmoreKTV.size(); i++) {
                                        if (!AllLoadRoomHotSongrCmoreKTV.get(i).equals(storeRoomHotSongrCmoreKTV.get(i))) {
                                            storeCmoreBoxData("KTVRoomHotSongr", userID);
                                            break;
                                        }
                                    }
                                } else {
                                    Log.w("RoomHotSongr size", AllLoadRoomHotSongrCmoreKTV.size() + "," + storeRoomHotSongrCmoreKTV.size());
                                    storeCmoreBoxData("KTVRoomHotSongr", userID);
                                }
                            }
                        }
                    }
                });
    }

    public void loadCmoreKTVRoomLoveSongData(final String userID, final String RoomName) {
        // Room love songs loaded with the view argument and the user id; stored under
        // KTVRoomLoveSong.
        new DatabaseLoadCmoreKTVRoomLoveSongProcess(this, "view", userID, "", "")
                .LoadCmoreKTVRoomLoveSongData(new DatabaseLoadCmoreKTVRoomLoveSongProcess.CallBack() {
                    @Override
                    public void onCmoreKTVData(Exception error, ArrayList<CmoreKTV> arrayList) {
                        if (error == null) {
                            AllLoadRoomLoveSongCmoreKTV.clear();
                            AllLoadRoomLoveSongCmoreKTV.addAll(arrayList);
                            if (callBackCmoreKTVS != null) {
                                // Size, then per-index equals, with no user check.
                                if (AllLoadRoomLoveSongCmoreKTV.size() == storeRoomLoveSongCmoreKTV.size()) {
                                    for (int i = 0; i < AllLoadRoomLoveSongCmoreKTV.size(); i++) {
                                        if (!AllLoadRoomLoveSongCmoreKTV.get(i).equals(storeRoomLoveSongCmoreKTV.get(i))) {
                                            storeCmoreBoxData("KTVRoomLoveSong", userID);
                                            break;
                                        }
                                    }
                                } else {
                                    Log.w("RoomHotSongr size", AllLoadRoomLoveSongCmoreKTV.size() + "," + storeRoomLoveSongCmoreKTV.size());
                                    storeCmoreBoxData("KTVRoomLoveSong", userID);
                                }
                            }
                        }
                    }
                });
    }

    /*  KTV end  */

    public boolean loadCmoreLTV50ListData(CmoreboxMovie cmoreboxRecordMovie) {
        // Returns false on every path; callers can learn of new data only through the LTV50
        // listener.
        boolean returnflag = false;
        // Nothing is loaded for a movie with an empty playlist token.
        if (!cmoreboxRecordMovie.getPlayListToken().equals("")) {
            // Cleared before the helper call, so an empty helper result below leaves the working
            // list empty without any store.
            AllLoadPlayListCmoreLTV50.clear();
            try {
                // Unlike the other helper calls here, the second argument is false; the range
                // arguments are 0 and 50.
                loadCmoreLTV50List = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxRecordMovie, false, 0, 50);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty result returns before any comparison, so listeners keep the previous list.
            if (loadCmoreLTV50List.size() < 1)
                return returnflag;
            Log.w("10", loadCmoreLTV50List.size() + "");
            AllLoadPlayListCmoreLTV50.addAll(loadCmoreLTV50List);
            if (callBack50Movies != null) {
                Log.w("AllLoadPlayList", AllLoadPlayListCmoreLTV50.size() + "");
                // Size, then per-index equals, against the last stored LTV50 list.
                if (AllLoadPlayListCmoreLTV50.size() == storePlayListCmoreLTV50.size()) {
                    for (int i = 0; i < AllLoadPlayListCmoreLTV50.size(); i++) {
                        if (!AllLoadPlayListCmoreLTV50.get(i).equals(storePlayListCmoreLTV50.get(i))) {
                            Log.w("callBack LTV50size", AllLoadPlayListCmoreLTV50.size() + "," + storePlayListCmoreLTV50.size());
                            // LTV50 is stored with an empty user id, and that key does not write
                            // storeUserId.
                            storeCmoreBoxData("LTV50", "");
                            break;
                        }
                    }
                } else {
                    Log.w("callBack LTV50size", AllLoadPlayListCmoreLTV50.size() + "," + storePlayListCmoreLTV50.size());
                    storeCmoreBoxData("LTV50", "");
                }
            }
        }
        return returnflag;
    }

    public void loadYouTubeData(final String userIDtemp) {
        // Loads the user's YouTube entries through DatabaseLoadYouTubeProcess, converts each
        // CmoreYoutube into a CmoreboxMovie, and stores under YouTube on a user change or
        // difference.
        new DatabaseLoadYouTubeProcess(this, userIDtemp)
                .LoadYouTubeData(new DatabaseLoadYouTubeProcess.CallBack() {
                    @Override
                    public void onYouTubeData(Exception error, ArrayList<CmoreYoutube> arrayList) {
                        // A failed load leaves every YouTube list unchanged.
                        if (error == null) {
                            loadPlayListYouTube.clear();
                            AllLoadPlayListYouTube.clear();
                            ArrayList<CmoreboxMovie> loadPlayListYouTubetemp = new ArrayList<CmoreboxMovie>();
                            for (int i = 0; i < arrayList.size(); i++) {
                                CmoreboxMovie cmoreboxRecordMovie = new CmoreboxMovie();
                                cmoreboxRecordMovie.setChannelname(arrayList.get(i).getvideotitle());
                                // The channel number is the entry's position as text, so the first
                                // entry gets 0 and the tenth gets 9.
                                cmoreboxRecordMovie.setChannelnum("" + i);
                                cmoreboxRecordMovie.setCategory(arrayList.get(i).getvideoid());
                                // Every entry is tagged with the private-playlist video type and
                                // the YouTube big class.
                                cmoreboxRecordMovie.setVideoType(getResources().getString(R.string.youtubetype_privateplaylist));
                                cmoreboxRecordMovie.setDescription("");
                                cmoreboxRecordMovie.setVideoUrl("");
                                cmoreboxRecordMovie.setBackgroundImageUrl(arrayList.get(i).getvideoPicURL());
                                cmoreboxRecordMovie.setCardImageUrl(arrayList.get(i).getvideoPicURL());
                                cmoreboxRecordMovie.setVideoid(arrayList.get(i).getvideoid());
                                // The video time string goes into the studio field.
                                cmoreboxRecordMovie.setStudio(arrayList.get(i).getvideoTime());
                                cmoreboxRecordMovie.setVideoTitle(arrayList.get(i).getvideotitle());
                                cmoreboxRecordMovie.setBigClass(getResources().getString(R.string.youtubeplaylist));
                                cmoreboxRecordMovie.setSmallClass(arrayList.get(i).gettitle());
                                loadPlayListYouTubetemp.add(cmoreboxRecordMovie);
                            }
                            // The temporary list is appended only after it is fully built, so the
                            // working list is never half-filled between statements.
                            AllLoadPlayListYouTube.addAll(loadPlayListYouTubetemp);

                            ((TvApplication) getApplication()).readContentHelper.CmoreBoxNewSetAllYoutubeVideoList(AllLoadPlayListYouTube);

                            // The helper has already received the list by this point, whether or
                            // not a BOX listener exists.
                            if (callBackCmoreBoxes != null) {
                                // A different user always gets the list stored anew
                                if (!userIDtemp.equals(storeUserId))
                                    storeCmoreBoxData("YouTube", userIDtemp);
                                else {
                                    // Same user: size, then per-index equals.
                                    if (AllLoadPlayListYouTube.size() == storePlayListYouTube.size()) {
                                        for (int i = 0; i < AllLoadPlayListYouTube.size(); i++) {
                                            if (!AllLoadPlayListYouTube.get(i).equals(storePlayListYouTube.get(i))) {
                                                storeCmoreBoxData("YouTube", userIDtemp);
                                                break;
                                            }
                                        }
                                    } else {
                                        Log.w("callBack Youtubesize", AllLoadPlayListYouTube.size() + "," + storePlayListYouTube.size());
                                        storeCmoreBoxData("YouTube", userIDtemp);
                                    }
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Loads the user's CmoreBox big classes through DataBaseLoadClassProcess and stores them under
     * BoxClass on a user change or difference.
     */
    public void loadCmoreBoxClass(final String userId) {
        DataBaseLoadClassProcess cmoreBoxClass = new DataBaseLoadClassProcess(DataBaseLoadNewService.this, userId);
        cmoreBoxClass.LoadBigClassData(new DataBaseLoadClassProcess.Callback() {
            @Override
            public void onResult(Exception e, ArrayList<CmoreboxClass> list) {
                // A loader error leaves the class lists unchanged.
                if(e==null){
                AllCmoreBoxClass.clear();
                AllCmoreBoxClass.addAll(list);
                if (callBackCmoreBoxes != null) {
                    // A new or unset user id stores without comparing.
                    if(!userId.equals(storeUserId)){
                        storeCmoreBoxData("BoxClass",userId);
                    }else {
                        // Same user: size, then per-index equals.
                        if(AllCmoreBoxClass.size()==storeCmoreBoxClass.size()){
                            for (int i=0;i<AllCmoreBoxClass.size();i++){
                                if(!AllCmoreBoxClass.get(i).equals(storeCmoreBoxClass.get(i))){
                                    storeCmoreBoxData("BoxClass",userId);
                                    break;
                                }
                            }

                        }else{
                            Log.w("callBack BoxClasssize",AllCmoreBoxClass.size()+","+storeCmoreBoxClass.size());
                            storeCmoreBoxData("BoxClass",userId);
                        }
                    }


                }

                }

            }
        });

    }
    public void loadCmoreBoxData(final String userId) {
        // Loads the user's CmoreBox entries, sorts them by type into movie, web and raw data
        // items, stores under CmoreBox on a change, and then refreshes the movie entries through
        // the helper.
        DatabaseLoadFormatProcess cmoreBoxInfo = new DatabaseLoadFormatProcess(DataBaseLoadNewService.this, userId, "");

        cmoreBoxInfo.LoadSmallClassData(new DatabaseLoadFormatProcess.CallBack() {
            @Override
            public void onFormatData(Exception e, ArrayList<CmoreboxData> allData) {
                // On error, none of the three working lists is cleared.
                if (e == null) {
                    loadListYouTube.clear();
                    loadAllType.clear();
                    loadFolderData.clear();
                    for (int i = 0; i < allData.size(); i++) {
                        // Entries with an empty type are skipped entirely.
                        if (!allData.get(i).gettype().equals("")) {
                            if (allData.get(i).gettype().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                CmoreboxMovie movieData = new CmoreboxMovie();
                                movieData.setChannelname(allData.get(i).gettitle());
                                // The server id goes into the channel-number field, which the
                                // comparison does not read.
                                movieData.setChannelnum(allData.get(i).getid());
                                movieData.setPlayListId(allData.get(i).getinfo_id());
                                movieData.setVideoType(allData.get(i).gettype());
                                movieData.setVideoUrl(allData.get(i).getinfo_url());
                                // The info id serves as both playlist id and category for playlist
                                // entries.
                                movieData.setCategory(allData.get(i).getinfo_id());
                                movieData.setCardImageUrl("");
                                movieData.setBigClass(allData.get(i).getbig());
                                movieData.setSmallClass(allData.get(i).getsmall());
                                loadAllType.add(movieData);
                            } else if (allData.get(i).gettype().equals(getResources().getString(R.string.youtubetype_video))) {
                                CmoreboxMovie movieData = new CmoreboxMovie();
                                movieData.setChannelname(allData.get(i).gettitle());
                                movieData.setChannelnum(allData.get(i).getid());
                                movieData.setVideoType(allData.get(i).gettype());
                                movieData.setVideoUrl(allData.get(i).getinfo_url());
                                movieData.setPlayListId("");
                                movieData.setCategory(allData.get(i).getinfo_id());
                                movieData.setCardImageUrl("");
                                movieData.setBigClass(allData.get(i).getbig());
                                movieData.setSmallClass(allData.get(i).getsmall());
                                loadAllType.add(movieData);
                            } else if (allData.get(i).gettype().equals("web") || allData.get(i).gettype().equals("drive_file") || allData.get(i).gettype().equals("drive_photo")) {
                                CmoreboxWeb movieData = new CmoreboxWeb();
                                movieData.setChannelname(allData.get(i).gettitle());
                                movieData.setChannelnum(allData.get(i).getid());
                                movieData.setType(allData.get(i).gettype());
                                movieData.setWebUrl(allData.get(i).getinfo_url());
                                movieData.setBigClass(allData.get(i).getbig());
                                movieData.setSmallClass(allData.get(i).getsmall());
                                loadAllType.add(movieData);
                            } else if (allData.get(i).gettype().equals("drive_folder") || allData.get(i).gettype().equals("drive_video")) {
                                CmoreboxWeb folderData = new CmoreboxWeb();
                                folderData.setChannelname(allData.get(i).gettitle());
                                folderData.setChannelnum(allData.get(i).getid());
                                folderData.setType(allData.get(i).gettype());
                                folderData.setId(allData.get(i).getinfo_id());
                                // drive_folder and drive_video entries get a viewer address built
                                // by appending the info id to a fixed prefix, one prefix for each
                                // type.
                                if (allData.get(i).gettype().equals("drive_folder"))
                                    folderData.setWebUrl("http://paas.media-viewer.example/viewers/drive/viewer.php?folderid=" + allData.get(i).getinfo_id());
                                else
                                    folderData.setWebUrl("https://paas.media-viewer.example/viewers/media/player.php?id=" + allData.get(i).getinfo_id());
                                folderData.setBigClass(allData.get(i).getbig());
                                folderData.setSmallClass(allData.get(i).getsmall());
                                loadAllType.add(folderData);
                            } else if (allData.get(i).gettype().equals(getResources().getString(R.string.shop)) || allData.get(i).gettype().equals(getResources().getString(R.string.product)) || allData.get(i).gettype().equals(getResources().getString(R.string.dj))) {
                                loadAllType.add(allData.get(i));
                            } else if (allData.get(i).gettype().equals("flickr_album")) {
                                CmoreboxWeb folderData = new CmoreboxWeb();
                                folderData.setChannelname(allData.get(i).gettitle());
                                folderData.setChannelnum(allData.get(i).getid());
                                folderData.setType(allData.get(i).gettype());
                                folderData.setId(allData.get(i).getinfo_id());
                                // Flickr albums get a viewer address built from the photoset id
                                // and the info id.
                                folderData.setWebUrl("https://paas.media-viewer.example/viewers/flickr/viewer.php?photoset_id=" + allData.get(i).getphotoset_id() + "&user_id=" + allData.get(i).getinfo_id());
                                folderData.setBigClass(allData.get(i).getbig());
                                folderData.setSmallClass(allData.get(i).getsmall());
                                loadAllType.add(folderData);
                            } else if (allData.get(i).gettype().equals(getResources().getString(R.string.djproduct))) {
                                // DJ-product entries keep their CmoreboxData wrapper; the inner
                                // movie gets a parsed YouTube id and a blank card image.
                                CmoreboxMovie movieData = allData.get(i).getCmoreboxMovie();

                                movieData.setCardImageUrl("");
                                Uri videoUrl = Uri.parse(movieData.getVideoUrl());
                                //youtube video or playlist
                                if (videoUrl.getQueryParameter("list") != null) {
                                    String query = videoUrl.getQueryParameter("list");
                                    movieData.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                                    movieData.setCategory(query);
                                    movieData.setPlayListId(query);
                                } else if (videoUrl.getQueryParameter("v") != null) {
                                    String query = videoUrl.getQueryParameter("v");
                                    movieData.setVideoType(getResources().getString(R.string.youtubetype_video));
                                    movieData.setCategory(query);
                                    movieData.setPlayListId("");
                                }else if(movieData.getVideoUrl().split("youtu\\.be\\/").length>1){
                                    String query = movieData.getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                                    movieData.setVideoType(getResources().getString(R.string.youtubetype_video));
                                    movieData.setCategory(query);
                                    movieData.setPlayListId("");
                                } else
                                    continue;
                                CmoreboxData data=allData.get(i);
                                data.setCmoreboxMovie(movieData);
                                allData.set(i,data);
                                loadAllType.add(allData.get(i));
                            }
                        }
                    }
                    // Set exactly when a CmoreBox store happens; it gates the refresh pass.
                    boolean isDifferent=false;
                    //check if the user data is different from store data
                    if(callBackCmoreBoxes!=null){
                        // A new or unset user id stores without comparing.
                        if(!userId.equals(storeUserId)){
                            isDifferent=true;
                            storeCmoreBoxData("CmoreBox",userId);
                        }else{
                            // Both the entry count and the folder count must match before elements
                            // are compared.
                            if(loadAllType.size()==storeAllType.size()&&loadFolderData.size()==storeFolderData.size()){
                                for (int i=0;i<loadAllType.size();i++){
                                    //if data to YouTube
                                    if(loadAllType.get(i) instanceof CmoreboxMovie){
                                        CmoreboxMovie loaddata=(CmoreboxMovie)loadAllType.get(i);
                                        // A stored entry of another type at the same index counts
                                        // as a change.
                                        CmoreboxMovie storedata=storeAllType.get(i) instanceof CmoreboxMovie?(CmoreboxMovie)storeAllType.get(i):null;
                                        //if data not equal store update
                                        if(storedata==null||!loaddata.getCategory().equals(storedata.getCategory())||!loaddata.getChannelname().equals(storedata.getChannelname())){
                                            // Movie entries are compared only by category and
                                            // channel name, so a change in other fields, such as
                                            // the card image or small class, does not trigger a
                                            // store.
                                            isDifferent=true;
                                            storeCmoreBoxData("CmoreBox",userId);
                                            break;
                                        }
                                    }else if(loadAllType.get(i) instanceof CmoreboxWeb){
                                        // A web entry must meet another web entry at the same
                                        // index that is equal by equals.
                                        if(!(storeAllType.get(i) instanceof CmoreboxWeb)||!((CmoreboxWeb)loadAllType.get(i)).equals((CmoreboxWeb)storeAllType.get(i))){
                                            isDifferent=true;
                                            storeCmoreBoxData("CmoreBox",userId);
                                            break;
                                        }

                                    }

                                }
                                //check Folder data
                                for(int i=0;i<loadFolderData.size();i++){
                                    // Folder entries are compared by equals. This loop also runs
                                    // after a store above, and then it compares against the
                                    // freshly copied folder list.
                                    if(!loadFolderData.get(i).equals(storeFolderData.get(i))){
                                        isDifferent=true;
                                        storeCmoreBoxData("CmoreBox",userId);
                                        break;
                                    }
                                }

                            }else{
                                // Any count mismatch stores immediately.
                                Log.w("callBack Boxsize",loadAllType.size()+","+storeAllType.size()+","+loadFolderData.size()+","+storeFolderData.size());
                                isDifferent=true;
                                storeCmoreBoxData("CmoreBox",userId);
                            }
                        }

                    }
                    //update all data to youtube
                    if(isDifferent) {
                        // isDifferent is set only alongside a store, which has just copied
                        // loadAllType into storeAllType, so both lists have the same size and
                        // index i is valid in both.
                        for (int i = 0; i < loadAllType.size(); i++) {
                            //if data type = cmorebox movie
                            if (loadAllType.get(i) instanceof CmoreboxMovie) {
                                CmoreboxMovie movieData = (CmoreboxMovie) loadAllType.get(i);
                                // Movie entries with an empty video type are left as they are.
                                if (!movieData.getVideoType().equals("")) {
                                    loadListYouTube.clear();
                                    if (movieData.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                        try {
                                            // Playlist entries use helper arguments 0 and 1, while
                                            // video entries use 1 and 50.
                                            loadListYouTube = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(movieData, true, 0, 1);
                                        } catch (JSONException e2) {
                                            e2.printStackTrace();
                                        }
                                        // An empty result, or the list left empty after a JSON
                                        // failure, marks the entry error and keeps it.
                                        if (loadListYouTube.size() < 1) {
                                            movieData.setCardImageUrl("error");
                                            loadListYouTube.add(0, movieData);
                                        }
                                        // The helper's first element replaces the entry in both
                                        // the working and the stored list, unlike the VOD loaders,
                                        // which update only the working list.
                                        loadAllType.set(i, loadListYouTube.get(0));
                                        storeAllType.set(i, loadListYouTube.get(0));
                                    } else if (movieData.getVideoType().equals(getResources().getString(R.string.youtubetype_video))) {
                                        try {
                                            loadListYouTube = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(movieData, true, 1, 50);
                                        } catch (JSONException e3) {
                                            e3.printStackTrace();
                                        }
                                        if (loadListYouTube.size() < 1) {
                                            movieData.setCardImageUrl("error");
                                            loadListYouTube.add(0, movieData);
                                        }
                                        loadAllType.set(i, loadListYouTube.get(0));
                                        storeAllType.set(i, loadListYouTube.get(0));
                                    }
                                }
                            } else if (loadAllType.get(i) instanceof CmoreboxData) {
                                //only typed entries are refreshed
                                if (!((CmoreboxData) loadAllType.get(i)).gettype().equals("")) {
                                    loadListYouTube.clear();
                                    // Only DJ-product data entries are refreshed; shop, product
                                    // and DJ entries keep their raw form.
                                    if (((CmoreboxData) loadAllType.get(i)).gettype().equals(getResources().getString(R.string.djproduct))) {
                                        CmoreboxData data = (CmoreboxData) loadAllType.get(i);
                                        try {
                                            if (data.getCmoreboxMovie().getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                                // Playlist links use helper arguments 0 and 1, and
                                                // anything else uses 1 and 50.
                                                loadListYouTube = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(data.getCmoreboxMovie(), true, 0, 1);
                                            } else
                                                loadListYouTube = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(data.getCmoreboxMovie(), true, 1, 50);
                                        } catch (JSONException e4) {
                                            e4.printStackTrace();
                                        }
                                        // On an empty result only the inner movie is marked error;
                                        // the wrapper itself is not replaced by helper output.
                                        if (loadListYouTube.size() < 1) {
                                            data.getCmoreboxMovie().setCardImageUrl("error");
                                        }
                                        // The same wrapper is put back into both lists.
                                        loadAllType.set(i, data);
                                        storeAllType.set(i, data);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        });
    }


    // Hands the loaded list for the given key to its callbacks, copies it into the
    // matching stored list and records the user id (except for "LTV50").
    private void storeCmoreBoxData(String key, String userID){
        // Each case calls the listener first, then replaces the stored list, then records the user
        // id. A binder getter called from inside a listener therefore still returns the previous
        // stored list, or null if the id has changed. A key matching no case does nothing, because
        // there is no default.
        switch (key){
            case "CmoreBox":
                // The listener receives loadAllType itself, which the CmoreBox refresh pass
                // modifies afterwards.
                callBackCmoreBoxes.getServiceData(loadAllType, loadFolderData);
                storeAllType.clear();
                storeFolderData.clear();
                storeAllType.addAll(loadAllType);
                storeFolderData.addAll(loadFolderData);
                // Written for every key except LTV50. A store in one category therefore changes
                // the user check seen by every other category.
                storeUserId=userID;
                break;
            case "BoxClass":
                // Only the single BOX listener is notified; it must be non-null, as checked by the
                // caller.
                callBackCmoreBoxes.getServiceCmoreBoxClass(AllCmoreBoxClass);
                storeCmoreBoxClass.clear();
                storeCmoreBoxClass.addAll(AllCmoreBoxClass);
                storeUserId=userID;
                break;
            case "CmoreVODDatas":
                // The VOD listener gets the live working list; the stored copy is made right
                // after.
                callBackCmoreVODS.getServiceCmoreVODDatas(AllLoadPlayListCmoreVOD);
                storePlayListCmoreVOD.clear();
                storePlayListCmoreVOD.addAll(AllLoadPlayListCmoreVOD);
                storeUserId=userID;
                break;
            case "TenMovieDatas":
                // The ten-movie listener is notified before storeTenMovie is refilled.
                callBackCmoreTenMovie.getServiceCmoreTenMovie(AllLoadTenMovie);
                storeTenMovie.clear();
                storeTenMovie.addAll(AllLoadTenMovie);
                storeUserId=userID;
                break;
            case "YouTube":
                // The YouTube store updates the user id that the CmoreBox getters check.
                callBackCmoreBoxes.getServiceYouTubeData(AllLoadPlayListYouTube);
                storePlayListYouTube.clear();
                storePlayListYouTube.addAll(AllLoadPlayListYouTube);
                storeUserId=userID;
                break;
            // The only key that leaves storeUserId untouched.
            case "LTV50":
                callBack50Movies.getServiceCmoreLTV50ListDatas(AllLoadPlayListCmoreLTV50);
                storePlayListCmoreLTV50.clear();
                storePlayListCmoreLTV50.addAll(AllLoadPlayListCmoreLTV50);
                break;
            case "CmoreVODMarquee":
                // The marquee listener receives the working list, and the stored list then becomes
                // a copy of it.
                callBackCmoreVODS.getServiceCmoreVODMarquee(AllLoadCmoreVODMarquee);
                storeCmoreVODMarquee.clear();
                storeCmoreVODMarquee.addAll(AllLoadCmoreVODMarquee);
                storeUserId=userID;
                break;
            case "CmoreVODClass":
                // The class list is delivered and copied; later class loads compare against this
                // copy.
                callBackCmoreVODS.getServiceVODClass(AllLoadPlayListCmoreVODClass);
                storePlayListCmoreVODClass.clear();
                storePlayListCmoreVODClass.addAll(AllLoadPlayListCmoreVODClass);
                storeUserId=userID;
                break;
            case "CmoreVODMovieClass":
                // The curated movie list is stored, and its user id is recorded even though the
                // movie loader never checks it.
                callBackCmoreVODS.getServiceCmoreVODMovieClassData(AllLoadCmoreVODMovieData);
                storeCmoreVODMovieData.clear();
                storeCmoreVODMovieData.addAll(AllLoadCmoreVODMovieData);
                storeUserId=userID;
                break;
            case "CmoreVODDramaClass":
                // The drama list and user id are recorded.
                callBackCmoreVODS.getServiceCmoreVODDramaClassData(AllLoadCmoreVODDramaData);
                storeCmoreVODDramaData.clear();
                storeCmoreVODDramaData.addAll(AllLoadCmoreVODDramaData);
                storeUserId=userID;
                break;
            case "CmoreVODMovieHot":
                // The hot-movie list and user id are recorded.
                callBackCmoreVODS.getServiceCmoreVODMovieHotData(AllLoadCmoreVODMovieHotData);
                storeCmoreVODMovieHotData.clear();
                storeCmoreVODMovieHotData.addAll(AllLoadCmoreVODMovieHotData);
                storeUserId=userID;
                break;
            case "CmoreVODDramaHot":
                // The hot-drama list and user id are recorded.
                callBackCmoreVODS.getServiceCmoreVODDramaHotData(AllLoadCmoreVODDramaHotData);
                storeCmoreVODDramaHotData.clear();
                storeCmoreVODDramaHotData.addAll(AllLoadCmoreVODDramaHotData);
                storeUserId=userID;
                break;
            case "CmoreVODSubscriptDJ":
                // The subscribed DJs and user id are recorded; the binder returns them only for
                // this user.
                callBackCmoreVODS.getServiceCmoreVODSubscriptDJ(AllLoadCmoreVODSubscriptDJ);
                storeCmoreVODSubscriptDJ.clear();
                storeCmoreVODSubscriptDJ.addAll(AllLoadCmoreVODSubscriptDJ);
                storeUserId=userID;
                break;
            case "CmoreVODSearchDJ":
                // Called by loadCmoreVODSearchDJ with the field's own value, so storeUserId stays
                // as it was.
                callBackCmoreVODS.getServiceCmoreVODSearchDJ(AllLoadCmoreVODSearchDJ);
                storeCmoreVODSearchDJ.clear();
                storeCmoreVODSearchDJ.addAll(AllLoadCmoreVODSearchDJ);
                storeUserId=userID;
                break;
            case "CmoreVODMyLoveMovie":
                // VOD favourites and user id are recorded.
                callBackCmoreVODS.getServiceCmoreVODMyLoveMovie(AllLoadCmoreVODMyLoveMovie);
                storeCmoreVODMyLoveMovie.clear();
                storeCmoreVODMyLoveMovie.addAll(AllLoadCmoreVODMyLoveMovie);
                storeUserId=userID;
                break;
            case "CmoreVODViewRecord":
                // The view records are delivered and copied before the helper refresh replaces
                // working entries.
                callBackCmoreVODS.getServiceCmoreVODViewRecord(AllLoadCmoreVODViewRecord);
                storeCmoreVODViewRecord.clear();
                storeCmoreVODViewRecord.addAll(AllLoadCmoreVODViewRecord);
                storeUserId=userID;
                break;
            case "CmoreVODMovieViewRecord":
                // Movie view records are delivered and copied before their refresh.
                callBackCmoreVODS.getServiceCmoreVODMovieViewRecord(AllLoadCmoreVODMovieViewRecord);
                storeCmoreVODMovieViewRecord.clear();
                storeCmoreVODMovieViewRecord.addAll(AllLoadCmoreVODMovieViewRecord);
                storeUserId=userID;
                break;
            case "CmoreVODDramaViewRecord":
                // Drama view records are delivered and copied before their refresh.
                callBackCmoreVODS.getServiceCmoreVODDramaViewRecord(AllLoadCmoreVODDramaViewRecord);
                storeCmoreVODDramaViewRecord.clear();
                storeCmoreVODDramaViewRecord.addAll(AllLoadCmoreVODDramaViewRecord);
                storeUserId=userID;
                break;
            case "ShopProductClass":
                // Each registered shop listener is called in registration order with the same list
                // object.
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceCmoreShopProductClass(AllCmoreShopProductClass);
                }
                storeCmoreShopProductClass.clear();
                storeCmoreShopProductClass.addAll(AllCmoreShopProductClass);
                storeUserId=userID;
                break;
            case "ShopAllClass":
                // Every shop listener receives the same class list.
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceCmoreSHOPClass(AllCmoreShopClass);
                }
                storeCmoreShopClass.clear();
                storeCmoreShopClass.addAll(AllCmoreShopClass);
                storeUserId=userID;
                break;
            case "ShopAllShop":
                // Every shop listener receives the same shop directory.
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceCmoreShopAllShop(AllCmoreShopAllShop);
                }
                storeCmoreShopAllShop.clear();
                storeCmoreShopAllShop.addAll(AllCmoreShopAllShop);
                storeUserId=userID;
                break;
            case "SubScriptList":
                // Every shop listener receives the subscription list; this case may run twice for
                // one load after a user change.
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceCmoreShopSubScript(AllLoadCmoreShopSubScript);
                }
                storeCmoreShopSubScript.clear();
                storeCmoreShopSubScript.addAll(AllLoadCmoreShopSubScript);
                storeUserId=userID;
                break;
            case "CmoreSHOPMyLoveMovie":
                // Every shop listener receives the favourites.
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceCmoreSHOPMyLoveMovie(AllLoadCmoreSHOPMyLoveMovie);
                }
                storeCmoreSHOPMyLoveMovie.clear();
                storeCmoreSHOPMyLoveMovie.addAll(AllLoadCmoreSHOPMyLoveMovie);
                storeUserId=userID;
                break;
            case "CmoreSHOPMarquee":
                // Shop listeners receive the marquee, even though the caller gated on the VOD
                // listener.
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceCmoreSHOPMarquee(AllLoadCmoreSHOPMarquee);
                }
                storeCmoreSHOPMarquee.clear();
                storeCmoreSHOPMarquee.addAll(AllLoadCmoreSHOPMarquee);
                storeUserId=userID;
                break;
            case "ViewRecord":
                // Every shop listener receives the product view records.
                for(CallBackCmoreShop callBackCmoreShop:callBackCmoreShops){
                    callBackCmoreShop.getServiceViewRecord(AllLoadCmoreShopViewRecord);
                }
                storeCmoreShopViewRecord.clear();
                storeCmoreShopViewRecord.addAll(AllLoadCmoreShopViewRecord);
                storeUserId=userID;
                break;
            case "KTV":
                // The single KTV listener receives the full song list.
                callBackCmoreKTVS.getServiceCmoreKTVData(AllLoadPlayListCmoreKTV);
                storePlayListCmoreKTV.clear();
                storePlayListCmoreKTV.addAll(AllLoadPlayListCmoreKTV);
                storeUserId=userID;
                break;
            case "NewKTV":
                // The KTV listener receives the new-song list.
                callBackCmoreKTVS.getServiceCmoreKTVNewData(AllLoadPlayListNewCmoreKTV);
                storePlayListNewCmoreKTV.clear();
                storePlayListNewCmoreKTV.addAll(AllLoadPlayListNewCmoreKTV);
                storeUserId=userID;
                break;
            case "HotKTV":
                // The KTV listener receives the hot-song list.
                callBackCmoreKTVS.getServiceCmoreKTVHotData(AllLoadPlayListHotCmoreKTV);
                storePlayListHotCmoreKTV.clear();
                storePlayListHotCmoreKTV.addAll(AllLoadPlayListHotCmoreKTV);
                storeUserId=userID;
                break;
            case "SingrName":
                // The KTV listener receives the singer-name list.
                callBackCmoreKTVS.getServiceCmoreKTVSingrNameData(AllLoadSingrNameCmoreKTV);
                storeSingrNameCmoreKTV.clear();
                storeSingrNameCmoreKTV.addAll(AllLoadSingrNameCmoreKTV);
                storeUserId=userID;
                break;
            case "KTVBox":
                // The KTV listener receives the converted box entries.
                callBackCmoreKTVS.getServiceCmoreKTVBoxData(AllLoadBoxCmoreKTV);
                storeBoxCmoreKTV.clear();
                storeBoxCmoreKTV.addAll(AllLoadBoxCmoreKTV);
                storeUserId=userID;
                break;
            case "KTVRoomSongr":
                // The KTV listener receives the room song list.
                callBackCmoreKTVS.getServiceCmoreKTVRoomSongr(AllLoadRoomSongrCmoreKTV);
                storeRoomSongrCmoreKTV.clear();
                storeRoomSongrCmoreKTV.addAll(AllLoadRoomSongrCmoreKTV);
                storeUserId=userID;
                break;
            case "KTVRoomHotSongr":
                // The KTV listener receives the room hot-song list.
                callBackCmoreKTVS.getServiceCmoreKTVRoomHotSongr(AllLoadRoomHotSongrCmoreKTV);
                storeRoomHotSongrCmoreKTV.clear();
                storeRoomHotSongrCmoreKTV.addAll(AllLoadRoomHotSongrCmoreKTV);
                storeUserId=userID;
                break;
            case "KTVRoomLoveSong":
                // The KTV listener receives the room love-song list.
                callBackCmoreKTVS.getServiceCmoreKTVRoomLoveSong(AllLoadRoomLoveSongCmoreKTV);
                storeRoomLoveSongCmoreKTV.clear();
                storeRoomLoveSongCmoreKTV.addAll(AllLoadRoomLoveSongCmoreKTV);
                storeUserId=userID;
                break;
            case "Game":
                // Every game listener receives the game list, in order.
                for(CallBackCmoreGAME callBackCmoreGAME:callBackCmoreGAMES){
                    callBackCmoreGAME.getServiceCmoreGameData(AllLoadPlayListCmoreGame);
                }
                storePlayListCmoreGame.clear();
                storePlayListCmoreGame.addAll(AllLoadPlayListCmoreGame);
                storeUserId=userID;
                break;
            case "myMOD":
                // Every else listener receives the first fixed-playlist list.
                for(CallBackCmoreELSE callBackCmoreELSE:callBackCmoreELSES){
                    callBackCmoreELSE.getServiceMyMODData(AllLoadPlayListMyMOD);
                }
                storePlayListMyMOD.clear();
                storePlayListMyMOD.addAll(AllLoadPlayListMyMOD);
                storeUserId=userID;
                break;
            case "Else":
                // Every else listener receives the two-playlist list.
                for(CallBackCmoreELSE callBackCmoreELSE:callBackCmoreELSES){
                    callBackCmoreELSE.getServiceVODData(AllLoadPlayListVOD);
                }
                storePlayListVOD.clear();
                storePlayListVOD.addAll(AllLoadPlayListVOD);
                storeUserId=userID;
                break;
            case "VODSetting":
                // Every else listener receives the single-playlist list.
                for(CallBackCmoreELSE callBackCmoreELSE:callBackCmoreELSES){
                    callBackCmoreELSE.getServiceVODSettingData(AllLoadPlayListVODSetting);
                }
                storePlayListVODSetting.clear();
                storePlayListVODSetting.addAll(AllLoadPlayListVODSetting);
                storeUserId=userID;
                break;
        }
    }


	// 讓Activity使用的Service連結介面
	public class MyBinder extends Binder {
		/**
		 * Returns the service's own stored list, not a copy, so a later store clears and refills
		 * the same object the caller holds. It returns null when nothing is stored or the id
		 * differs; for example, after a store for user A, a call with B returns null.
		 */
		public ArrayList<Item> getCmoreboxData(String userId){
			// Both conditions are required: a non-empty list alone is not enough when another user
			// stored last.
			if (storeAllType.size() > 0 && userId.equals(storeUserId)) {
				return storeAllType;
			} else {
				return null;
			}
		}

		/**
		 * Stored CmoreBox classes, returned only for the user recorded by the last store.
		 */
		public ArrayList<CmoreboxClass> getCmoreboxClass(String userId){
			if (storeCmoreBoxClass.size() > 0 && userId.equals(storeUserId)) {
				return storeCmoreBoxClass;
			} else {
				return null;
			}
		}

		/**
		 * Stored YouTube entries, returned only to the matching user.
		 */
		public ArrayList<CmoreboxMovie> getYouTubeData(String userId){
			if (storePlayListYouTube.size() > 0 && userId.equals(storeUserId)) {
				return storePlayListYouTube;
			} else {
				return null;
			}
		}		

		public ArrayList<String> getCmoreVODClass(String userId){
			// No user check: any caller gets the class list once one has been stored.
			if(storePlayListCmoreVODClass.size()>0){
				return storePlayListCmoreVODClass;
			}else{
				return null;
			}
		}	
		
		public ArrayList<CmoreboxMovie> getCmoreTenMovieData(String userId){
			// The ten movies are returned regardless of the user id.
			if(storeTenMovie.size()>0){
				return storeTenMovie;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreboxMovie> getCmoreVODData(String userId){
			// Returned whenever non-empty, even though the VOD data store is per user.
			if(storePlayListCmoreVOD.size()>0){
				return storePlayListCmoreVOD;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreboxMovie> getCmoreVODViewReCord(String userId){
			// General view history, only for the user recorded last.
			if(storeCmoreVODViewRecord.size()>0 && userId.equals(storeUserId)){
				return storeCmoreVODViewRecord;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreboxMovie> getCmoreVODMovieViewReCord(String userId){
			// Movie view history, only for the matching user.
			if(storeCmoreVODMovieViewRecord.size()>0 && userId.equals(storeUserId)){
				return storeCmoreVODMovieViewRecord;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreboxMovie> getCmoreVODDramaViewReCord(String userId){
			// Drama view history, only for the matching user.
			if(storeCmoreVODDramaViewRecord.size()>0 && userId.equals(storeUserId)){
				return storeCmoreVODDramaViewRecord;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreDJ> getCmoreVODSearchDJ(String userId){
			// Search DJs are returned to any caller once stored.
			if(storeCmoreVODSearchDJ.size()>0){
				return storeCmoreVODSearchDJ;
			}else{
				return null;
			}
		}	
		
		public ArrayList<CmoreDJ> getCmoreVODSubScriptJD(String userId){
			// Subscribed DJs, only for the matching user.
			if(storeCmoreVODSubscriptDJ.size()>0 && userId.equals(storeUserId)){
				return storeCmoreVODSubscriptDJ;
			}else{
				return null;
			}
		}	
		
		public ArrayList<CmoreboxData> getCmoreVODMyLoveMovie(String userId){
			// VOD favourites, only for the matching user.
			if(storeCmoreVODMyLoveMovie.size()>0 && userId.equals(storeUserId)){
				return storeCmoreVODMyLoveMovie;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreboxMovie> getCmoreVODMovieClassData(String userId){
			// The curated movie list is returned without a user check.
			if(storeCmoreVODMovieData.size()>0){
				return storeCmoreVODMovieData;
			}else{
				return null;
			}
		}
		public ArrayList<CmoreboxMovie> getCmoreVODDramaClassData(String userId){
			// The drama list is returned without a user check.
			if(storeCmoreVODDramaData.size()>0){
				return storeCmoreVODDramaData;
			}else{
				return null;
			}
		}
		public ArrayList<CmoreboxMovie> getCmoreVODMovieHotData(String userId){
			// Hot movies, without a user check.
			if(storeCmoreVODMovieHotData.size()>0){
				return storeCmoreVODMovieHotData;
			}else{
				return null;
			}
		}
		public ArrayList<CmoreboxMovie> getCmoreVODDramaHotData(String userId){
			// Hot dramas, without a user check.
			if(storeCmoreVODDramaHotData.size()>0){
				return storeCmoreVODDramaHotData;
			}else{
				return null;
			}
		}
		public ArrayList<CmoreShop> getCmoreShopAllShop(String userId){
			// The shop directory, without a user check.
			if(storeCmoreShopAllShop.size()>0){
				return storeCmoreShopAllShop;
			}else{
				return null;
			}
		}
		public ArrayList<CmoreShopClass> getCmoreShopClass(String userId){
			// Shop classes from the last ShopAllClass store, whatever class key produced them.
			if(storeCmoreShopClass.size()>0){
				return storeCmoreShopClass;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreProduct> getCmoreShopViewRecord(String userId){
			// Shop view records, only for the matching user.
			if(storeCmoreShopViewRecord.size()>0 && userId.equals(storeUserId)){
				return storeCmoreShopViewRecord;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreShopSubScript> getCmoreShopSubScript(String userId){
			// Shop subscriptions, only for the matching user.
			if(storeCmoreShopSubScript.size()>0 && userId.equals(storeUserId)){
				return storeCmoreShopSubScript;
			}else{
				return null;
			}
		}
		
		public ArrayList<String> getCmoreShopProductClass(String userId){
			// Product classes, without a user check.
			if(storeCmoreShopProductClass.size()>0){
				return storeCmoreShopProductClass;
			}else{
				return null;
			}
		}
		public ArrayList<CmoreboxData> getCmoreSHOPMyLoveMovie(String userId){
			// Shop favourites, only for the matching user.
			if(storeCmoreSHOPMyLoveMovie.size()>0 && userId.equals(storeUserId)){
				return storeCmoreSHOPMyLoveMovie;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreKTV> getCmoreKTVData(String userId){
			// KTV getters ignore the user id and return the stored list once it is non-empty.
			if(storePlayListCmoreKTV.size()>0){
				return storePlayListCmoreKTV;
			}else{
				return null;
			}
		}
		
		public ArrayList<CmoreKTV> getCmoreKTVNewData(String userId){
			// Stored new-song list, or null while empty.
			if(storePlayListNewCmoreKTV.size()>0){
				return storePlayListNewCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreKTV> getCmoreKTVHotData(String userId){
			// Stored hot-song list, or null while empty.
			if(storePlayListHotCmoreKTV.size()>0){
				return storePlayListHotCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreKTV> getCmoreKTVSingrNameData(String userId){
			// Stored singer-name list, or null while empty.
			if(storeSingrNameCmoreKTV.size()>0){
				return storeSingrNameCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreKTV> getCmoreKTVBoxData(String userId){
			// Stored box entries, or null while empty.
			if(storeBoxCmoreKTV.size()>0){
				return storeBoxCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreKTV> getCmoreKTVRoomSongrData(String userId){
			// Stored room song list, whatever room produced it.
			if(storeRoomSongrCmoreKTV.size()>0){
				return storeRoomSongrCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreKTV> getCmoreKTVRoomLoveSongData(String userId){
			// Stored room love songs, or null while empty.
			if(storeRoomLoveSongCmoreKTV.size()>0){
				return storeRoomLoveSongCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreKTV> getCmoreKTVRoomHotSongrData(String userId){
			// Stored room hot songs, whatever room produced them.
			if(storeRoomHotSongrCmoreKTV.size()>0){
				return storeRoomHotSongrCmoreKTV;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreGame> getCmoreGameData(String userId){
			// Stored games, without a user check.
			if(storePlayListCmoreGame.size()>0){
				return storePlayListCmoreGame;
			}else{
				return null;
			}
		}

		public ArrayList<CmoreboxMovie> getCmoreSettingCompanyData(String userId){
			// Returns the list filled by loadMyMODData, or null while empty.
			if(storePlayListMyMOD.size()>0){
				return storePlayListMyMOD;
			}else{
				return null;
			}
		}
		
		public void getCallbackCmoreboxClass(String userId) {
			// An empty user id starts no load; results arrive later through the BOX listener.
			if (userId.length() > 0) {
				loadCmoreBoxClass(userId);
			}
		}

		public void getCallbackCmoreboxData(String userId) {
			// An empty id is ignored; otherwise the CmoreBox load starts and reports through the
			// listener.
			if (userId.length() > 0) {
				loadCmoreBoxData(userId);
			}
		}

		public void getCallbackYouTubeData(String userId) {
			// Guards against an empty id before starting the YouTube load.
			if (userId.length() > 0) {
				loadYouTubeData(userId);
			}
		}

		public boolean getCallbackCmoreLTV50ListData(CmoreboxMovie userRawData) {
			// Runs the LTV50 load synchronously and passes on its result, which is false on every
			// path.
			boolean result = loadCmoreLTV50ListData(userRawData);
			return result;
		}	

		public void getCallbackCmoreVODClass(String userId) {
			// No empty-id guard; an empty id simply differs from any stored one.
			loadCmoreVODClass(userId);
		}
		
		public void getCallbackCmoreVODMarquee(String userId, String keyword, String topItemCount, String pageIndex, boolean clearDatas) {
			// Clearing the stored marquee first makes any non-empty result differ in size, so it
			// is delivered. An empty result after clearing matches the empty stored list, and is
			// delivered only if the user id differs.
			if(clearDatas){
				storeCmoreVODMarquee.clear();
			}
			// The three strings are forwarded positionally to loadCmoreVODMarquee's loader
			// arguments.
			loadCmoreVODMarquee(userId,keyword, topItemCount, pageIndex);
		}

		public void getCallbackCmoreTenMovie(String userId) {
			// Starts the ten-movie load, which reports through its own listener.
			loadCmoreTenMovie(userId);
		}

		public void getCallbackCmoreVODData(String userId) {
			// Starts the per-user VOD list load.
			loadCmoreVODDatas(userId);
		}
		
		public void getCallbackCmoreVODViewReCord(String userId){
			// Empty ids are ignored for the view-history loads.
			if(!userId.equals("")){
				loadCmoreVODViewReCord(userId);
			}
		}
		
		public void getCallbackCmoreVODMovieViewReCord(String userId){
			if(!userId.equals("")){
				loadCmoreVODMovieViewReCord(userId);
			}
		}
		
		public void getCallbackCmoreVODDramaViewReCord(String userId){
			if(!userId.equals("")){
				loadCmoreVODDramaViewReCord(userId);
			}
		}
		
		public void getCallbackCmoreVODSearchDJ(String keyword){
			// The argument fills the loader method's single parameter.
			loadCmoreVODSearchDJ(keyword);
		}
		
		public void getCallbackCmoreVODSubScriptJD(String userId){
			// An empty id skips the subscribed-DJ load.
			if(!userId.equals("")){
				loadCmoreVODSubscriptDJ(userId);
			}
		}
		
		public void getCallbackCmoreVODMyLoveMovie(String userId){
			// An empty id skips the favourites load.
			if(!userId.equals("")){
				loadCmoreVODMyLoveMovie(userId);
			}
		}
		
		public void getCallbackCmoreVODMovieData(String userId){
			// Starts the curated movie load; the id reaches only the store step.
			loadCmoreVODMovieData(userId);
		}
		
		public void getCallbackCmoreVODDramaData(String userId){
			loadCmoreVODDramaData(userId);
		}
		
		public void getCallbackCmoreVODMovieHotData(String userId){
			loadCmoreVODMovieHotData(userId);
		}
		
		public void getCallbackCmoreVODDramaHotData(String userId){
			loadCmoreVODDramaHotData(userId);
		}

		public void getCallbackCmoreKTVData(String userId){
			// KTV loads start without an empty-id guard.
			loadCmoreKTVData(userId);
		}
		
		public void getCallbackCmoreKTVNewData(String userId){
			loadCmoreKTVNewData(userId);
		}

		public void getCallbackCmoreKTVHotData(String userId){
			loadCmoreKTVHotData(userId);
		}

		public void getCallbackCmoreKTVSingrNameData(String userId){
			loadCmoreKTVSingrNameData(userId);
		}

		public void getCallbackCmoreKTVBoxData(String userId){
			// The box load requires a non-empty id.
			if(!userId.equals("")){
				loadCmoreKTVBoxData(userId);
			}
		}

		public void getCallbackCmoreKTVRoomSongrData(String userId, String roomID){
			// The guard checks the room id, not the user id.
			if(!roomID.equals("")){
				loadCmoreKTVRoomSongrData(userId, roomID);
			}
		}

		public void getCallbackCmoreKTVRoomHotSongrData(String userId, String roomID){
			// No guard on either argument.
			loadCmoreKTVRoomHotSongrData(userId, roomID);
		}
		public void getCallbackCmoreKTVRoomLoveSongData(String userId, String roomID){
			loadCmoreKTVRoomLoveSongData(userId, roomID);
		}
		
		public void getCallbackCmoreGmae(String userId){
			// Starts the game load, which reports only to registered game listeners.
			loadCmoreGmae(userId);
		}
		
		public void getCallbackMyMODData(String userId){
			// Runs the fixed-playlist load synchronously on the caller's thread.
			loadMyMODData(userId);
		}
		
		public void getCallbackCmoreShopAllShop(String userId){
			loadCmoreShopAllShop(userId);
		}
		
		public void getCallbackCmoreShopAllClass(String userId, String shoptvGuid){
			loadCmoreShopAllClass(userId,shoptvGuid);
		}
		
		public void getCallbackCmoreShopViewRecord(String userId){
			// Both shop loads here need a non-empty user id.
			if(userId.length()>0){
				loadViewRecordData(userId);
			}
		}
		
		public void getCallbackCmoreShopSubScript(String userId){
			if(userId.length()>0){
				loadCmoreShopSubScript(userId);
			}
		}
		
		public void getCallbackCmoreShopProductClass(String userId){
			loadCmoreShopProductClass(userId);
		}
		
		public void getCallbackCmoreShopMyLoveMovie(String userId){
			// An empty id skips the shop favourites load.
			if(!userId.equals("")){
				loadCmoreSHOPMyLoveMovie(userId);
			}
		}
		
		public void getCallbackElseData(String userId){
			// Runs the two-playlist load synchronously.
			loadElseData(userId);
		}
		public void getCallbackVODSettingData(String deviceIdentifier){
			// The argument is used as the user id in the comparison and the store.
			loadVODSettingData(deviceIdentifier);
		}
		/**
		 * Gives callers direct access to the service, for example to register listeners through
		 * the set methods before starting loads.
		 */
		public DataBaseLoadNewService getService() {
			return DataBaseLoadNewService.this;
		}
	}


    /**
     * 傳遞24小時免費電影的影片用
     */
    public interface CallBackCmoreLTV {
        /**
         * 傳遞出來給 Service 用的結果
         *
         * @param CmoreboxMovies 傳遞出來給 Service 用的結果
         */
        void getServiceCmoreTVDatas(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * 完成該項任務
         */
        void getServiceFinishCmoreTVDatas();
    }

    /**
     * 傳遞50片有認證的影片一片
     */
    public interface CallBack50Movie {

        /**
         * 傳遞出來給 Service 用的結果
         *
         * @param CmoreboxMovies 傳遞出來給 Service 用的結果
         */
        void getServiceCmoreLTV50ListDatas(ArrayList<CmoreboxMovie> CmoreboxMovies);
    }

    /**
     * 十語電影用
     */
    public interface CallBackCmoreTenMovie {

        /**
         * 傳遞出來給 服務 用的結果
         *
         * @param CmoreboxMovies 傳遞出來給 服務 用的結果
         */
        void getServiceCmoreTenMovie(ArrayList<CmoreboxMovie> CmoreboxMovies);
    }

    /**
     * VOD 章節回主功能選單
     */
    public interface CallBackCmoreVOD {
        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODDatas(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param CmoreVODMarquees 回傳物件
         */
        void getServiceCmoreVODMarquee(ArrayList<CmoreVODMarquee> CmoreVODMarquees);


        /**
         * 回傳電影觀看紀錄
         *
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODViewRecord(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * 回傳查詢過的 DJ
         *
         * @param CmoreDJs 回傳物件
         */
        void getServiceCmoreVODSearchDJ(ArrayList<CmoreDJ> CmoreDJs);

        /**
         * 回傳訂閱過的 DJ
         *
         * @param CmoreDJs 回傳物件
         */
        void getServiceCmoreVODSubscriptDJ(ArrayList<CmoreDJ> CmoreDJs);

        /**
         * @param CmoreboxDatas 回傳物件
         */
        void getServiceCmoreVODMyLoveMovie(ArrayList<CmoreboxData> CmoreboxDatas);

        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODMovieHotData(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODMovieViewRecord(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODMovieClassData(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODDramaClassData(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODDramaHotData(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param CmoreboxMovies 回傳物件
         */
        void getServiceCmoreVODDramaViewRecord(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * @param classes 回傳物件
         */
        void getServiceVODClass(ArrayList<String> classes);
    }

    /**
     * Shop 章節回主功能選單
     */
    public interface CallBackCmoreShop {

        /**
         * @param shops 回傳物件
         */
        void getServiceCmoreShopAllShop(ArrayList<CmoreShop> shops);

        /**
         * @param CmoreShopClasses 回傳物件
         */
        void getServiceCmoreSHOPClass(ArrayList<CmoreShopClass> CmoreShopClasses);

        /**
         * @param CmoreShopSubScripts 回傳物件
         */
        void getServiceCmoreShopSubScript(ArrayList<CmoreShopSubScript> CmoreShopSubScripts);

        /**
         * @param CmoreVODMarquees 回傳物件
         */
        void getServiceCmoreSHOPMarquee(ArrayList<CmoreVODMarquee> CmoreVODMarquees);

        /**
         * @param CmoreboxDatas 回傳物件
         */
        void getServiceCmoreSHOPMyLoveMovie(ArrayList<CmoreboxData> CmoreboxDatas);

        /**
         * @param CmoreProducts 回傳物件
         */
        void getServiceViewRecord(ArrayList<CmoreProduct> CmoreProducts);

        /**
         * @param categoryProductClasses 回傳物件
         */
        void getServiceCmoreShopProductClass(ArrayList<String> categoryProductClasses);
    }

    /**
     * 第一次下載所有歌
     */
    public interface CallBackCmoreKTV {


        /**
         * 全部歌庫(按照歌手排列)
         *
         * @param CmoreKTVs 傳遞物件
         */
        void getServiceCmoreKTVSingrNameData(ArrayList<CmoreKTV> CmoreKTVs);

        /**
         * 全部歌庫(按照歌名排列)
         *
         * @param CmoreKTVs 傳遞物件
         */
        void getServiceCmoreKTVData(ArrayList<CmoreKTV> CmoreKTVs);

        /**
         * 熱門排行點擊率
         *
         * @param CmoreKTV 傳遞物件
         */
        void getServiceCmoreKTVHotData(ArrayList<CmoreKTV> CmoreKTV);

        /**
         * 最新上傳列表
         *
         * @param CmoreKTV 傳遞物件
         */
        void getServiceCmoreKTVNewData(ArrayList<CmoreKTV> CmoreKTV);

        /**
         * Cmobox 卡拉OK Box 章節 觀看紀錄 過去1個月
         *
         * @param CmoreKTVMovies 傳遞物件
         */
        void getServiceCmoreKTVBoxData(ArrayList<CmoreKTV> CmoreKTVMovies);

        /**
         * 卡拉OK 遊戲房間 "房間熱歌" 章節
         *
         * @param CmoreKTVHotSinger 傳遞物件
         */
        void getServiceCmoreKTVRoomHotSongr(ArrayList<CmoreKTV> CmoreKTVHotSinger);

        /**
         * 卡拉OK 遊戲房間 "房間歌手" 章節
         *
         * @param CmoreKTVAllSinger 傳遞物件
         */
        void getServiceCmoreKTVRoomSongr(ArrayList<CmoreKTV> CmoreKTVAllSinger);

        /**
         * 卡拉OK 遊戲房間 "最愛熱歌" 章節
         *
         * @param CmoreKTVHotLoveSong 傳遞物件
         */
        void getServiceCmoreKTVRoomLoveSong(ArrayList<CmoreKTV> CmoreKTVHotLoveSong);
    }

    /**
     * 第一次下載所有遊戲
     */
    public interface CallBackCmoreGAME {
        /**
         * 全部遊戲
         *
         * @param CmoreGames 傳遞物件
         */
        void getServiceCmoreGameData(ArrayList<CmoreGame> CmoreGames);
    }

    /**
     * 單純播影片用
     */
    public interface CallBackCmoreBOX {
        /**
         * 影片Cid 傳遞出來給 RecyclerView 用的結果
         *
         * @param CmoreboxMovies 傳遞出來給 RecyclerView 用的結果回傳物件
         */
        void getServiceYouTubeData(ArrayList<CmoreboxMovie> CmoreboxMovies);

        /**
         * 傳遞出來給 RecyclerView 用的結果
         *
         * @param dataBaseItems 章節抬頭用的資料來源
         * @param webs          網頁功能 例如 APP 地圖 體感遊戲
         */
        void getServiceData(ArrayList<Item> dataBaseItems, ArrayList<CmoreboxWeb> webs);

        /**
         * Cmobox 章節 選單 第一次的 Data
         *
         * @param CmoreboxClasses 傳遞出來給 Service 用的結果
         */
        void getServiceCmoreBoxClass(ArrayList<CmoreboxClass> CmoreboxClasses);
    }
}
