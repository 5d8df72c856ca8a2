package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Service;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.API.DatabaseLoadCmoreGameProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreGAME.Model.CmoreGame;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadMyLoveProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadMarqueeProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

/**
 * Each category keeps an "AllLoad..." list with the latest load and a "store..." list to compare
 * against. storeCmoreBoxData is called only on a user change or a difference, so an unchanged
 * reload makes no store call.
 */
public class DataBaseLoadNewService extends Service {
    /**
     * When this is null, KTV loads still fill their loaded lists but never store.
     */
    CallBackCmoreKTV callBackCmoreKTVS;
    String storeUserId;
    ArrayList<CmoreVODMarquee> storeCmoreVODMarquee = new ArrayList<CmoreVODMarquee>();
    ArrayList<CmoreVODMarquee> AllLoadCmoreSHOPMarquee = new ArrayList<CmoreVODMarquee>();
    ArrayList<CmoreVODMarquee> storeCmoreSHOPMarquee = new ArrayList<CmoreVODMarquee>();
    ArrayList<CmoreKTV> AllLoadPlayListCmoreKTV = new ArrayList<CmoreKTV>();
    ArrayList<CmoreKTV> storePlayListCmoreKTV = new ArrayList<CmoreKTV>();
    ArrayList<CmoreKTV> AllLoadPlayListNewCmoreKTV = new ArrayList<CmoreKTV>();
    ArrayList<CmoreKTV> storePlayListNewCmoreKTV = new ArrayList<CmoreKTV>();
    ArrayList<CmoreGame> AllLoadPlayListCmoreGame = new ArrayList<CmoreGame>();
    ArrayList<CmoreGame> storePlayListCmoreGame = new ArrayList<CmoreGame>();
    ArrayList<CmoreboxMovie> loadMyMODList = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> AllLoadPlayListMyMOD = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> storePlayListMyMOD = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> loadVODList = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> AllLoadPlayListVOD = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> storePlayListVOD = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> loadVODSettingList = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> AllLoadPlayListVODSetting = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> storePlayListVODSetting = new ArrayList<CmoreboxMovie>();

    ArrayList<CmoreboxData> AllLoadCmoreSHOPMyLoveMovie = new ArrayList<CmoreboxData>();
    ArrayList<CmoreboxData> storeCmoreSHOPMyLoveMovie = new ArrayList<CmoreboxData>();
    CallBackCmoreVOD callBackCmoreVODS;
    /**
     * An empty callback list means no store step runs for that category. The KTV and VOD gates
     * instead test a single field for null.
     */
    ArrayList<CallBackCmoreShop> callBackCmoreShops = new ArrayList<CallBackCmoreShop>();
    ArrayList<CallBackCmoreGAME> callBackCmoreGAMES = new ArrayList<CallBackCmoreGAME>();
    ArrayList<CallBackCmoreELSE> callBackCmoreELSES = new ArrayList<CallBackCmoreELSE>();
    /**
     * The load is asynchronous. On error (e non-null) the previous loaded list is kept and nothing
     * is stored. Storing needs at least one registered shop callback.
     */
    public void loadCmoreSHOPMyLoveMovie(String userId) {
        DatabaseLoadMyLoveProductProcess MyLoveProducts=new DatabaseLoadMyLoveProductProcess(DataBaseLoadNewService.this,userId);
        MyLoveProducts.LoadMyLoveMovieData(new DatabaseLoadMyLoveProductProcess.CallBack() {
            @Override
            public void onCmoreSHOPMyLoveMovie(Exception e, ArrayList<CmoreboxData> result) {
                if (e == null) {
                    // The list is cleared before addAll so it holds only this result, not this
                    // result added to the previous load.
                    AllLoadCmoreSHOPMyLoveMovie.clear();
                    AllLoadCmoreSHOPMyLoveMovie.addAll(result);
                    if (callBackCmoreShops.size() > 0) {
                        // store again when the user changed or the loaded list differs from the stored one
                        if(!userId.equals(storeUserId))
                        {
                            storeCmoreBoxData("CmoreSHOPMyLoveMovie", userId);
                        }
                        else {
                            // The comparison goes by position with element equals, so the same
                            // items in another order count as a change. Sizes are checked first,
                            // so the index loop never reads past the end of the stored list.
                            if (AllLoadCmoreSHOPMyLoveMovie.size() == storeCmoreSHOPMyLoveMovie.size()) {
                                // The loop breaks after the first mismatch, so storeCmoreBoxData
                                // runs at most once per load. For example, 3 loaded and 3 stored
                                // items that differ at index 1 give one call at K1 = 1.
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
     * id, pw and uid go to the marquee load. userId is used only for the user check and the store
     * call. Storing needs callBackCmoreVODS to be set.
     */
    public void loadCmoreSHOPMarquee(String userId,String id,String pw,String uid) {
        DatabaseLoadMarqueeProcess SHOPMarquee=new DatabaseLoadMarqueeProcess(DataBaseLoadNewService.this,id,pw,uid);
        SHOPMarquee.LoadMarqueeData(new DatabaseLoadMarqueeProcess.CallBack() {
            @Override
            public void onMarqueeData(Exception e, ArrayList<CmoreVODMarquee> result) {
                if (e == null) {
                    AllLoadCmoreSHOPMarquee.clear();
                    AllLoadCmoreSHOPMarquee.addAll(result);
                    if (callBackCmoreVODS != null) {
                        // userId.equals throws NullPointerException when userId is null. A null
                        // storeUserId with a non-null userId counts as a user change and always
                        // stores.
                        if(!userId.equals(storeUserId))
                        {
                            storeCmoreBoxData("CmoreVODMarquee", userId);
                        }
                        else {
                            if (AllLoadCmoreSHOPMarquee.size() == storeCmoreSHOPMarquee.size()) {
                                for (int K1 = 0; K1 < AllLoadCmoreSHOPMarquee.size(); K1++) {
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
     * This builds one placeholder movie per playlist and loads its videos. ELSE_playlistUrl and
     * ELSE_bigClass are indexed together, so they must have the same length.
     */
    public void loadMyMODData(String userId) {
        String[] ELSE_playlistUrl = new String[]{
                "https://www.youtube.com/playlist?list=PLnAYwHUWZQiMYTe5PaLSqyRf4ZsndkTqp"
        };
        String[] ELSE_bigClass=new String[]{"長茂產品demo頻道"
        };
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
                // This is a synchronous call on the calling thread. If it throws JSONException,
                // the trace is printed and loadMyMODList keeps whatever it last held, which the
                // size check below then sees.
                loadMyMODList = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true,0,50);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Empty results are skipped. Playlists are appended in array order, and the positional
            // comparison below depends on that order.
            if(loadMyMODList.size()>=1) {
                AllLoadPlayListMyMOD.addAll(loadMyMODList);
            }
        }
        // With no ELSE callback registered, the loaded list stays in memory only and nothing is
        // stored.
        if (callBackCmoreELSES.size() > 0) {
            if(!userId.equals(storeUserId))
            {
                storeCmoreBoxData("myMOD", userId);
            }
            else {
                if (AllLoadPlayListMyMOD.size() == storePlayListMyMOD.size()) {
                    for (int K1 = 0; K1 < AllLoadPlayListMyMOD.size(); K1++) {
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
     * This follows the same steps as loadMyMODData over two playlists, with the loaded and stored
     * VOD lists and the key "Else".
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
        AllLoadPlayListVOD.clear();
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
                loadVODList = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true,0,50);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(loadVODList.size()>=1) {
                AllLoadPlayListVOD.addAll(loadVODList);
            }
        }
        if (callBackCmoreELSES.size() > 0) {
            if(!userId.equals(storeUserId))
            {
                storeCmoreBoxData("Else", userId);
            }
            else {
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
     * This follows the same steps as loadMyMODData over one playlist, with the VODSetting lists
     * and the key "VODSetting".
     */
    public void loadVODSettingData(String userId)
    {
        String[] ELSE_playlistUrl = new String[]{
                "https://www.youtube.com/playlist?list=PLnAYwHUWZQiOqpidWxoMaake0zz15LrIA"
        };
        String[] ELSE_bigClass=new String[]{
                "自訂頻道"
        };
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
                loadVODSettingList = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true,0,50);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(loadVODSettingList.size()>=1) {
                AllLoadPlayListVODSetting.addAll(loadVODSettingList);
            }
        }
        if (callBackCmoreELSES.size() > 0) {
            if(!userId.equals(storeUserId))
            {
                storeCmoreBoxData("VODSetting", userId);
            }
            else {
                if (AllLoadPlayListVODSetting.size() == storePlayListVODSetting.size()) {
                    for (int K1 = 0; K1 < AllLoadPlayListVODSetting.size(); K1++) {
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
     * There is no user check here, so a change of user alone does not store. Only a list
     * difference does.
     */
    public void loadCmoreGmae(String userId)
    {
        DatabaseLoadCmoreGameProcess cmoreGAME_Process=new DatabaseLoadCmoreGameProcess(this,userId);
        cmoreGAME_Process.LoadGameData(new DatabaseLoadCmoreGameProcess.CallBack() {
            @Override
            public void onGameData(Exception e, ArrayList<CmoreGame> result) {
                if(e==null)
                {
                    AllLoadPlayListCmoreGame.clear();
                    // The list is cleared above before this check. With no game callback
                    // registered it stays empty after the load, and the next comparison starts
                    // from an empty list.
                    if (callBackCmoreGAMES.size() > 0) {
                        AllLoadPlayListCmoreGame.addAll(result);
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
    /**
     * There is no user check, so only a difference from storePlayListCmoreKTV triggers storing
     * under "KTV".
     */
    public void loadCmoreKTVData(String userId)
    {
        DatabaseLoadCmoreKTVProcess cmoreKTV_Process=new DatabaseLoadCmoreKTVProcess(this,userId,"","","");
        cmoreKTV_Process.LoadCmoreKTVData(new DatabaseLoadCmoreKTVProcess.CallBack() {
            @Override
            public void onCmoreKTVData(Exception e, ArrayList<CmoreKTV> result) {
                if (e == null) {
                    AllLoadPlayListCmoreKTV.clear();
                    AllLoadPlayListCmoreKTV.addAll(result);
                    if (callBackCmoreKTVS != null) {
                        if (AllLoadPlayListCmoreKTV.size() == storePlayListCmoreKTV.size()) {
                            for (int K1 = 0; K1 < AllLoadPlayListCmoreKTV.size(); K1++) {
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
        // This works like loadCmoreKTVData but passes "new" as the fourth argument. It keeps its
        // own NewKTV lists and store key, and shares callBackCmoreKTVS as the gate.
        DatabaseLoadCmoreKTVProcess cmoreNewKTV_Process=new DatabaseLoadCmoreKTVProcess(this,userId,"","new","");
        cmoreNewKTV_Process.LoadCmoreKTVData(new DatabaseLoadCmoreKTVProcess.CallBack() {
            @Override
            public void onCmoreKTVData(Exception e, ArrayList<CmoreKTV> result) {
                if (e == null) {
                    AllLoadPlayListNewCmoreKTV.clear();
                    AllLoadPlayListNewCmoreKTV.addAll(result);
                    if (callBackCmoreKTVS != null) {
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

}
