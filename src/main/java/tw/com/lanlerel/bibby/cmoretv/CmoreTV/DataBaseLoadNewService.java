package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Model.CmoreGame;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopSubScript;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Item;

/*
 * Background service that loads content data and hands it to the registered callbacks.
 */
public class DataBaseLoadNewService extends Service {

    /**
     * Listeners of this type accumulate. setCallBackCmoreELSE appends each one to
     * callBackCmoreELSES instead of replacing the previous one.
     */
    public interface CallBackCmoreELSE{
        void getServiceMyMODData(ArrayList<CmoreboxMovie> MyMODLists);
        void getServiceVODData(ArrayList<CmoreboxMovie> VODLists);
        void getServiceVODSettingData(ArrayList<CmoreboxMovie> VODSettingLists);
    }

    public interface CallBack50Movie{
        void getServiceCmoreLTV50ListDatas(ArrayList<CmoreboxMovie> CmoreLTVMovieLists);
    }

    public interface CallBackCmoreKTV{
        void getServiceCmoreKTVBoxData(ArrayList<CmoreKTV> KTVBoxLists);
        void getServiceCmoreKTVData(ArrayList<CmoreKTV> KTVLists);
        void getServiceCmoreKTVHotData(ArrayList<CmoreKTV> KTVHotLists);
        void getServiceCmoreKTVNewData(ArrayList<CmoreKTV> KTVNewLists);
        void getServiceCmoreKTVRoomHotSongr(ArrayList<CmoreKTV> KTVRoomHotSongrLists);
        void getServiceCmoreKTVRoomLoveSong(ArrayList<CmoreKTV> KTVRoomLoveSongLists);
        void getServiceCmoreKTVRoomSongr(ArrayList<CmoreKTV> KTVRoomSongrLists);
        void getServiceCmoreKTVSingrNameData(ArrayList<CmoreKTV> KTVSingrNameLists);
    }

    public interface CallBackCmoreGAME{
        void getServiceCmoreGameData(ArrayList<CmoreGame> GameLists);
    }

    public interface CallBackCmoreBOX{
        void getServiceCmoreBoxClass(ArrayList<CmoreboxClass> BoxClassLists);
        void getServiceData(ArrayList<Item> AllType, ArrayList<CmoreboxWeb> FolderData);
        void getServiceYouTubeData(ArrayList<CmoreboxMovie> YouTubeLists);
    }

    public interface CallBackCmoreShop{
        void getServiceCmoreSHOPClass(ArrayList<CmoreShopClass> ShopClassLists);
        void getServiceCmoreSHOPMarquee(ArrayList<CmoreVODMarquee> ShopMarqueeLists);
        void getServiceCmoreSHOPMyLoveMovie(ArrayList<CmoreboxData> MyLoveMovieLists);
        void getServiceCmoreShopAllShop(ArrayList<CmoreShop> AllShopLists);
        void getServiceCmoreShopProductClass(ArrayList<String> ProductClassLists);
        void getServiceCmoreShopSubScript(ArrayList<CmoreShopSubScript> SubScriptLists);
        void getServiceViewRecord(ArrayList<CmoreProduct> ViewRecordLists);
    }

    public interface CallBackCmoreTenMovie{
        void getServiceCmoreTenMovie(ArrayList<CmoreboxMovie> TenMovieLists);
    }

    public interface CallBackCmoreLTV{
        void getServiceCmoreTVDatas(ArrayList<CmoreboxMovie> CmoreTVMovieLists);
        void getServiceFinishCmoreTVDatas();
    }

    /**
     * Each of these single listener fields holds one callback at a time. Calling its setter
     * replaces the earlier callback, and null clears it.
     */
    CallBack50Movie callBack50Movies;
    CallBackCmoreBOX callBackCmoreBoxes;
    CallBackCmoreKTV callBackCmoreKTVS;
    CallBackCmoreLTV callBackCmoreLTVS;
    CallBackCmoreTenMovie callBackCmoreTenMovie;
    CallBackCmoreVOD callBackCmoreVODS;
    String storeUserId;
    ArrayList<CmoreboxMovie> loadListYouTube = new ArrayList<>();
    ArrayList<Item> loadAllType = new ArrayList<>();
    ArrayList<Item> storeAllType = new ArrayList<>();
    ArrayList<CmoreboxWeb> loadFolderData = new ArrayList<>();
    ArrayList<CmoreboxWeb> storeFolderData = new ArrayList<>();
    ArrayList<CmoreboxClass> AllCmoreBoxClass = new ArrayList<>();
    ArrayList<CmoreboxClass> storeCmoreBoxClass = new ArrayList<>();
    ArrayList<CmoreboxMovie> loadPlayListYouTube = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListYouTube = new ArrayList<>();
    ArrayList<CmoreboxMovie> storePlayListYouTube = new ArrayList<>();
    ArrayList<CmoreboxMovie> loadCmoreLTV50List = new ArrayList<>();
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
    /**
     * Each AllLoad list is refilled by a load. Its store partner is the copy the load is compared
     * against to decide whether anything changed.
     */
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
    ArrayList<CmoreKTV> storePlayListHotCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> AllLoadSingrNameCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storeSingrNameCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> AllLoadBoxCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storeBoxCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> AllLoadRoomSongrCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storeRoomSongrCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> AllLoadRoomHotSongrCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storeRoomHotSongrCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> AllLoadRoomLoveSongCmoreKTV = new ArrayList<>();
    ArrayList<CmoreKTV> storeRoomLoveSongCmoreKTV = new ArrayList<>();
    ArrayList<CmoreGame> AllLoadPlayListCmoreGame = new ArrayList<>();
    ArrayList<CmoreGame> storePlayListCmoreGame = new ArrayList<>();
    ArrayList<CmoreboxMovie> loadMyMODList = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListMyMOD = new ArrayList<>();
    ArrayList<CmoreboxMovie> storePlayListMyMOD = new ArrayList<>();
    ArrayList<CmoreboxMovie> loadVODList = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListVOD = new ArrayList<>();
    ArrayList<CmoreboxMovie> storePlayListVOD = new ArrayList<>();
    ArrayList<CmoreboxMovie> loadVODSettingList = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListVODSetting = new ArrayList<>();
    ArrayList<CmoreboxMovie> storePlayListVODSetting = new ArrayList<>();
    ArrayList<CmoreProduct> AllLoadCmoreShopViewRecord = new ArrayList<>();
    ArrayList<CmoreProduct> storeCmoreShopViewRecord = new ArrayList<>();
    ArrayList<CmoreShopSubScript> AllLoadCmoreShopSubScript = new ArrayList<>();
    ArrayList<CmoreShopSubScript> storeCmoreShopSubScript = new ArrayList<>();
    ArrayList<CmoreShop> AllCmoreShopAllShop = new ArrayList<>();
    ArrayList<CmoreShop> storeCmoreShopAllShop = new ArrayList<>();
    ArrayList<CmoreShopClass> AllCmoreShopClass = new ArrayList<>();
    ArrayList<CmoreShopClass> storeCmoreShopClass = new ArrayList<>();
    ArrayList<CmoreboxData> AllLoadCmoreSHOPMyLoveMovie = new ArrayList<>();
    ArrayList<CmoreboxData> storeCmoreSHOPMyLoveMovie = new ArrayList<>();
    ArrayList<String> AllCmoreShopProductClass = new ArrayList<>();
    ArrayList<String> storeCmoreShopProductClass = new ArrayList<>();
    /**
     * Shop, game and ELSE listeners accumulate, because every set call appends and nothing here
     * removes one. The same listener registered twice appears twice.
     */
    ArrayList<CallBackCmoreShop> callBackCmoreShops = new ArrayList<>();
    ArrayList<CallBackCmoreGAME> callBackCmoreGAMES = new ArrayList<>();
    ArrayList<CallBackCmoreELSE> callBackCmoreELSES = new ArrayList<>();

    public void setCallBack50MOVIE(DataBaseLoadNewService.CallBack50Movie callBack50Movies){
        this.callBack50Movies=callBack50Movies;
    }

    public void setCallBackCmoreLTV(CallBackCmoreLTV callBackCmoreLTVS){
        this.callBackCmoreLTVS = callBackCmoreLTVS;
    }
    public void setCallBackCmoreVOD(DataBaseLoadNewService.CallBackCmoreVOD callBackCmoreVODS){
        this.callBackCmoreVODS = callBackCmoreVODS;
    }

    public void setCallBackCmoreTenMovie(DataBaseLoadNewService.CallBackCmoreTenMovie callBackCmoreTenMovie){
        this.callBackCmoreTenMovie = callBackCmoreTenMovie;
    }
    public void setCallBackCmoreSHOP(DataBaseLoadNewService.CallBackCmoreShop callBackCmoreShop){
        callBackCmoreShops.add(callBackCmoreShop);
    }
    public void setCallBackCmoreBOX(DataBaseLoadNewService.CallBackCmoreBOX callBackCmoreBoxes){
        this.callBackCmoreBoxes = callBackCmoreBoxes;
    }
    public void setCallBackCmoreGAME(DataBaseLoadNewService.CallBackCmoreGAME callBackCmoreGame){
        callBackCmoreGAMES.add(callBackCmoreGame);
    }
    public void setCallBackCmoreKTV(DataBaseLoadNewService.CallBackCmoreKTV callBackCmoreKTVS){
        this.callBackCmoreKTVS = callBackCmoreKTVS;
    }
    public void setCallBackCmoreELSE(DataBaseLoadNewService.CallBackCmoreELSE callBackCmoreELSE){
        callBackCmoreELSES.add(callBackCmoreELSE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new MyBinder instance.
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
     * Loads the featured movie VOD entries and turns each into a YouTube video or playlist entry.
     * If a VOD callback is registered and the result differs from the stored copy, it persists the
     * data and fills in card images. UserName is only forwarded to storeCmoreBoxData.
     */
    public void loadCmoreVODMovieData(String UserName){
        DatabaseLoadCmoreVODProcess databaseLoadCmoreVODProcess = new DatabaseLoadCmoreVODProcess(DataBaseLoadNewService.this,"","電影-精選","");

        databaseLoadCmoreVODProcess.LoadCmoreVODData(new DatabaseLoadCmoreVODProcess.CallBack() {
            @Override
            public void onCmoreVODData(Exception e, ArrayList<CmoreboxMovie> cmoreboxMovie) {
                // When the load reports an exception, nothing here changes and the previous
                // AllLoad list stays as it was.
                if (e == null){
                    // The list is cleared before the refill, so repeated loads replace earlier
                    // entries instead of appending to them.
                    AllLoadCmoreVODMovieData.clear();

                    for (int j=0;j< cmoreboxMovie.size();j++){
                        String videoID = "";
                        // movie is the same object held in the received list, so the setters below
                        // change those entries in place.
                        CmoreboxMovie movie = cmoreboxMovie.get(j);

                        Uri parse = Uri.parse(cmoreboxMovie.get(j).getVideoUrl());
                        // "v" is checked before "list", so watch?v=abc&list=PL1 becomes the single
                        // video "abc" with an empty playlist id. A bare "v=" returns "" rather
                        // than null, so it passes this check with an empty id, which the card pass
                        // later marks "mistake".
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
                            videoID = cmoreboxMovie.get(j).getVideoUrl().split("youtu\\.be\\/")[1];
                            movie.setVideoType(getResources().getString(R.string.youtubetype_video));
                            movie.setCategory(videoID);
                            movie.setPlayListId("");
                        }else{
                            // no recognizable YouTube id: skip this entry
                            continue;
                        }

                        //通用
                        movie.setCategory(videoID);
                        movie.setVideoid(videoID);
                        movie.setChannelname(cmoreboxMovie.get(j).getChannelname());
                        // The channel number is filled from the DJ name, not from a channel field.
                        movie.setChannelnum(cmoreboxMovie.get(j).getDJName());
                        // Image URLs are blanked here. The card image is filled in again only by
                        // the pass below, and only when check is true.
                        movie.setBackgroundImageUrl("");
                        movie.setCardImageUrl("");
                        movie.sethighBackGroundImage("");
                        movie.setBigClass(getResources().getString(R.string.VODBigName));
                        movie.setSmallClass(cmoreboxMovie.get(j).getSmallClass());
                        movie.setVideoVdm(cmoreboxMovie.get(j).getVideoVdm());

                        AllLoadCmoreVODMovieData.add(movie);
                    }
                    // true when a VOD callback is registered and the loaded list differs from the stored one
                    boolean check = false;
                    // With no VOD callback registered, check stays false. In that case nothing is
                    // stored and no card images are fetched, even if the data changed.
                    if (DataBaseLoadNewService.this.callBackCmoreVODS!=null) {
                        // A size mismatch alone counts as a change, for example 12 loaded entries
                        // against 10 stored ones.
                        if (AllLoadCmoreVODMovieData.size() != storeCmoreVODMovieData.size()) {
                            Log.w("callback", AllLoadCmoreVODMovieData.size() + "," + storeCmoreVODMovieData.size());
                            check = true;
                        } else {
                            for (int j = 0; j < AllLoadCmoreVODMovieData.size(); j++) {
                                // This comparison relies on CmoreboxMovie.equals. It runs before
                                // the card pass, so every loaded entry still has an empty card
                                // image URL at this point.
                                if (!AllLoadCmoreVODMovieData.get(j).equals(storeCmoreVODMovieData.get(j))) {
                                    Log.w("callback Equals", AllLoadCmoreVODMovieData.get(j).toString() + "," + storeCmoreVODMovieData.get(j).toString());
                                    check = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (check) {
                        // Runs before the card image pass, so anything it reads from the loaded
                        // list still has empty card image URLs.
                        storeCmoreBoxData("CmoreVODMovieClass", UserName);
                    }

                    if (check) {
                        for (int i = 0; i < AllLoadCmoreVODMovieData.size(); i++) {
                            CmoreboxMovie movie = AllLoadCmoreVODMovieData.get(i);
                            // An entry with an empty category gets the "mistake" marker as its
                            // card image instead of a lookup.
                            if (!movie.getCategory().equals("")) {
                                String s = "";
                                if (movie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                    try {
                                        // The second argument is 0 for playlists and 1 for single
                                        // videos. A JSONException falls back to an empty URL.
                                        s = ((TvApplication) getApplication()).readContentHelper.parsePlayListGetPicture(movie.getCategory(),0);
                                    } catch (JSONException e1) {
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
                                // A video type that matches neither branch leaves s empty, so the
                                // card image URL becomes "".
                                movie.setCardImageUrl(s);
                            } else {
                                movie.setCardImageUrl("mistake");
                            }
                            // The stored reference is the same object, so this set leaves the
                            // list's contents as they were.
                            AllLoadCmoreVODMovieData.set(i, movie);
                        }
                    }
                }
            }
        });
    }
}
