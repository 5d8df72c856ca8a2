package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Service;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCheckDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadMyLoveMovieProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

/**
 * Service that loads four per-user lists (subscribed DJs, loved movies, view records, movie view
 * records). Each AllLoad list holds the newest load, and its store list is what it is compared
 * against. Work happens in each loader's callback, not when the method returns.
 */
public class DataBaseLoadNewService extends Service {

    /**
     * When null, loads still fill the AllLoad lists, but nothing is compared or stored.
     */
    CallBackCmoreVOD callBackCmoreVODS;
    ArrayList<CmoreDJ> AllLoadCmoreVODSubscriptDJ = new ArrayList<>();
    ArrayList<CmoreDJ> storeCmoreVODSubscriptDJ = new ArrayList<>();
    ArrayList<CmoreboxData> AllLoadCmoreVODMyLoveMovie = new ArrayList<>();
    ArrayList<CmoreboxData> storeCmoreVODMyLoveMovie = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadCmoreVODViewRecord = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODViewRecord = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadCmoreVODMovieViewRecord = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODMovieViewRecord = new ArrayList<>();

    /**
     * User the store lists are compared for. While null, every userId counts as changed.
     */
    String storeUserId;

    /**
     * Reloads subscribed DJs for userId. A mismatch with the store list, or a different user,
     * calls storeCmoreBoxData under "CmoreVODSubscriptDJ".
     */
    public void loadCmoreVODSubscriptDJ(String userId) {
        DatabaseLoadCheckDJProcess databaseLoadCheckDJProcess = new DatabaseLoadCheckDJProcess(this, userId, "");
        databaseLoadCheckDJProcess.LoadCheckSubScriptDJData(new DatabaseLoadCheckDJProcess.CallBack() {
            @Override
            public void onCheckDJData(Exception exception, ArrayList<CmoreDJ> DataList) {
                // On a failed load, the previous AllLoad contents stay as they were.
                if (exception == null) {
                    AllLoadCmoreVODSubscriptDJ.clear();
                    AllLoadCmoreVODSubscriptDJ.addAll(DataList);
                    if (callBackCmoreVODS != null) {
                        // userId must not be null. A differing or null storeUserId goes straight
                        // to storing without comparing items.
                        if (!userId.equals(storeUserId)) {
                            //変わった
                            storeCmoreBoxData("CmoreVODSubscriptDJ", userId);
                        } else {
                            // Equal sizes are compared item by item in order with equals. When all
                            // match, nothing is stored.
                            if (AllLoadCmoreVODSubscriptDJ.size() == storeCmoreVODSubscriptDJ.size()) {
                                for (int i = 0; i < AllLoadCmoreVODSubscriptDJ.size(); i++) {
                                    if (!AllLoadCmoreVODSubscriptDJ.get(i).equals(storeCmoreVODSubscriptDJ.get(i))) {
                                        Log.w("callback Equals", AllLoadCmoreVODSubscriptDJ.get(i).toString() + "," + storeCmoreVODSubscriptDJ.get(i).toString());
                                        storeCmoreBoxData("CmoreVODSubscriptDJ", userId);
                                        return;
                                    }
                                }
                            } else {
                                Log.w("callback SubscriptDJ", AllLoadCmoreVODSubscriptDJ.size() + "," + storeCmoreVODSubscriptDJ.size());
                                storeCmoreBoxData("CmoreVODSubscriptDJ", userId);
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reloads loved movies. Each entry's YouTube URL is turned into a type and id before the list
     * is compared under "CmoreVODMyLoveMovie".
     */
    public void loadCmoreVODMyLoveMovie(String userId) {
        DatabaseLoadMyLoveMovieProcess databaseLoadMyLoveMovieProcess = new DatabaseLoadMyLoveMovieProcess(this, userId);
        databaseLoadMyLoveMovieProcess.LoadMyLoveMovieData(new DatabaseLoadMyLoveMovieProcess.CallBack() {
            @Override
            public void onCmoreVODMyLoveMovie(Exception e, ArrayList<CmoreboxData> dataList) {
                if (e == null) {
                    AllLoadCmoreVODMyLoveMovie.clear();
                    for (int i = 0; i < dataList.size(); i++) {
                        CmoreboxMovie cmoreMovie = dataList.get(i).getCmoreboxMovie();
                        Uri uri = Uri.parse(cmoreMovie.getVideoUrl());
                        // "list" is checked before "v", so watch?v=abc&list=PL1 is treated as
                        // playlist PL1.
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
                                String videoid = cmoreMovie.getVideoUrl().split("youtu\\.be\\/")[1];
                                cmoreMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                cmoreMovie.setCategory(videoid);
                                cmoreMovie.setPlayListId("");
                            }
                            else{
                                // URLs matching none of the three forms are dropped, so this list
                                // can be shorter than dataList. The size check below sees that as
                                // a change.
                                continue;
                            }
                        }
                        // On a JSONException the entry is still added, with the type and id set
                        // above.
                        try {
                            // the parsed video list is not kept here
                            if(cmoreMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist)))
                                ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreMovie, true, 3, 1);
                            else
                                ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreMovie, true, 1, 50);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        CmoreboxData cmoreboxData = dataList.get(i);
                        cmoreboxData.setCmoreboxMovie(cmoreMovie);
                        // Puts the updated movie back, so the entry added next is the same object
                        // dataList holds.
                        dataList.set(i, cmoreboxData);
                        AllLoadCmoreVODMyLoveMovie.add(dataList.get(i));
                    }
                    if (callBackCmoreVODS != null) {
                        if (!userId.equals(storeUserId)) {
                            //變わった
                            storeCmoreBoxData("CmoreVODMyLoveMovie", userId);
                        } else {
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
     * Reloads view records. Entries are rebuilt from their URL, compared by JSON, and, when
     * changed, replaced by a helper lookup.
     */
    public void loadCmoreVODViewReCord(String userId) {
        DatabaseLoadCheckDJProcess databaseLoadCheckDJProcess = new DatabaseLoadCheckDJProcess(this, userId, "");
        databaseLoadCheckDJProcess.LoadCheckViewRecordDJData(new DatabaseLoadCheckDJProcess.CallBackViewrecord() {
            @Override
            public void onViewrecordData(Exception exception, ArrayList<CmoreboxMovie> DataList) {
                if (exception == null) {
                    AllLoadCmoreVODViewRecord.clear();
                    for (int i = 0; i < DataList.size(); i++) {
                        // The DataList item is edited in place, so DataList's own entries change
                        // too.
                        CmoreboxMovie cmoreboxMovie = DataList.get(i);
                        Uri uri = Uri.parse(DataList.get(i).getVideoUrl());
                        String videoId = "";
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
                                videoId = DataList.get(i).getVideoUrl().split("youtu\\.be\\/")[1];
                                cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                cmoreboxMovie.setCategory(videoId);
                                cmoreboxMovie.setPlayListId("");
                            }
                            else{
                                continue;
                            }
                        }
                        // Repeats the category from each branch and also stores the id as videoid.
                        cmoreboxMovie.setCategory(videoId);
                        cmoreboxMovie.setVideoid(videoId);
                        cmoreboxMovie.setChannelname(DataList.get(i).getChannelname());
                        // Channelnum is filled from the DJ name.
                        cmoreboxMovie.setChannelnum(DataList.get(i).getDJName());
                        cmoreboxMovie.setBackgroundImageUrl("");
                        // URL and image fields are cleared after parsing, so the id and type set
                        // above identify the item from here on.
                        cmoreboxMovie.setVideoUrl("");
                        cmoreboxMovie.setCardImageUrl("");
                        cmoreboxMovie.sethighBackGroundImage("");
                        cmoreboxMovie.setBigClass(getResources().getString(R.string.VODBigName));
                        cmoreboxMovie.setSmallClass(DataList.get(i).getSmallClass());
                        cmoreboxMovie.setVideoVdm(DataList.get(i).getVideoVdm());
                        AllLoadCmoreVODViewRecord.add(cmoreboxMovie);
                    }
                    // Set only when a callback is registered and the list counts as changed.
                    // Without it the lookup pass is skipped.
                    boolean recyclerViewRefresh = false;
                    if (callBackCmoreVODS != null) {
                        if (!userId.equals(storeUserId)) {
                            //變わった
                            storeCmoreBoxData("CmoreVODViewRecord", userId);
                            recyclerViewRefresh = true;
                        } else {
                            if (AllLoadCmoreVODViewRecord.size() == storeCmoreVODViewRecord.size()) {
                                for (int i = 0; i < AllLoadCmoreVODViewRecord.size(); i++) {
                                    // Compared by JSON form and position, so the same items in
                                    // another order count as a change.
                                    if (!AllLoadCmoreVODViewRecord.get(i).jsonEquals(storeCmoreVODViewRecord.get(i))) {
                                        Log.w("callback jsonEquals", AllLoadCmoreVODViewRecord.get(i).toJsonString() + "," + storeCmoreVODViewRecord.get(i).toJsonString());
                                        storeCmoreBoxData("CmoreVODViewRecord", userId);
                                        recyclerViewRefresh = true;
                                        // break, not return, so the lookup pass below still runs.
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

                    // Each entry is replaced by the first item the helper returns for it.
                    if(recyclerViewRefresh) {
                        ArrayList<CmoreboxMovie> cmoreboxMovies = new ArrayList<>();
                        for (int i = 0; i < AllLoadCmoreVODViewRecord.size(); i++) {
                            CmoreboxMovie cmoreboxMovie1 = AllLoadCmoreVODViewRecord.get(i);
                            // An empty category comes from a list or v parameter that is present
                            // but blank. For example, "watch?v=" gives "". Such entries get the
                            // "mistake" marker instead of a lookup.
                            if (!cmoreboxMovie1.getCategory().equals("")) {
                                // The shared list is cleared only on this branch. The "mistake"
                                // branch relies on inserting at index 0 instead.
                                cmoreboxMovies.clear();
                                if (cmoreboxMovie1.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                    try {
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
                                // An empty result also covers a JSONException, because the list
                                // was cleared before the call and is not reassigned. It also
                                // covers a type that is neither playlist nor video. The entry
                                // itself is kept, marked "error".
                                if (cmoreboxMovies.size() < 1) {
                                    cmoreboxMovie1.setCardImageUrl("error");
                                    cmoreboxMovies.add(0, cmoreboxMovie1);
                                }
                            } else {
                                cmoreboxMovie1.setCardImageUrl("mistake");
                                cmoreboxMovies.add(0, cmoreboxMovie1);
                            }
                            // Index 0 is always the helper's first result or the entry just put at
                            // the front. Items left over from an earlier iteration are never
                            // picked.
                            AllLoadCmoreVODViewRecord.set(i, cmoreboxMovies.get(0));
                        }
                    }
                }
            }
        });
    }


    /**
     * Same flow as loadCmoreVODViewReCord, but passes "movie" to the loader and uses the
     * MovieViewRecord lists and name.
     */
    public void loadCmoreVODMovieViewReCord(String userId) {
        DatabaseLoadCheckDJProcess databaseLoadCheckDJProcess = new DatabaseLoadCheckDJProcess(this, userId, "movie");
        databaseLoadCheckDJProcess.LoadCheckViewRecordDJData(new DatabaseLoadCheckDJProcess.CallBackViewrecord() {
            @Override
            public void onViewrecordData(Exception exception, ArrayList<CmoreboxMovie> DataList) {
                if (exception == null) {
                    AllLoadCmoreVODMovieViewRecord.clear();
                    for (int i = 0; i < DataList.size(); i++) {
                        CmoreboxMovie cmoreboxMovie = DataList.get(i);
                        Uri uri = Uri.parse(DataList.get(i).getVideoUrl());
                        String videoId = "";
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
                                videoId = DataList.get(i).getVideoUrl().split("youtu\\.be\\/")[1];
                                cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                cmoreboxMovie.setCategory(videoId);
                                cmoreboxMovie.setPlayListId("");
                            }
                            else{
                                // Unparseable URLs are dropped, which changes the size compared
                                // below.
                                continue;
                            }
                        }
                        cmoreboxMovie.setCategory(videoId);
                        cmoreboxMovie.setVideoid(videoId);
                        cmoreboxMovie.setChannelname(DataList.get(i).getChannelname());
                        cmoreboxMovie.setChannelnum(DataList.get(i).getDJName());
                        cmoreboxMovie.setBackgroundImageUrl("");
                        cmoreboxMovie.setVideoUrl("");
                        cmoreboxMovie.setCardImageUrl("");
                        cmoreboxMovie.sethighBackGroundImage("");
                        cmoreboxMovie.setBigClass(getResources().getString(R.string.VODBigName));
                        cmoreboxMovie.setSmallClass(DataList.get(i).getSmallClass());
                        cmoreboxMovie.setVideoVdm(DataList.get(i).getVideoVdm());
                        AllLoadCmoreVODMovieViewRecord.add(cmoreboxMovie);
                    }
                    boolean recyclerViewRefresh = false;
                    if (callBackCmoreVODS != null) {
                        if (!userId.equals(storeUserId)) {
                            //變わった
                            storeCmoreBoxData("CmoreVODMovieViewRecord", userId);
                            recyclerViewRefresh = true;
                        } else {
                            if (AllLoadCmoreVODMovieViewRecord.size() == storeCmoreVODMovieViewRecord.size()) {
                                for (int i = 0; i < AllLoadCmoreVODMovieViewRecord.size(); i++) {
                                    // Position-wise JSON comparison, so reordering counts as a
                                    // change.
                                    if (!AllLoadCmoreVODMovieViewRecord.get(i).jsonEquals(storeCmoreVODMovieViewRecord.get(i))) {
                                        Log.w("callback jsonEquals",  AllLoadCmoreVODMovieViewRecord.get(i).toJsonString() + "," + storeCmoreVODMovieViewRecord.get(i).toJsonString());
                                        storeCmoreBoxData("CmoreVODMovieViewRecord", userId);
                                        recyclerViewRefresh = true;
                                        // break keeps the lookup pass below reachable.
                                        break;
                                    }
                                }
                            } else {
                                Log.w("VODMovieViewRecordsize", AllLoadCmoreVODMovieViewRecord.size() + "," + storeCmoreVODMovieViewRecord.size());
                                storeCmoreBoxData("CmoreVODMovieViewRecord", userId);
                                recyclerViewRefresh = true;
                            }
                        }
                    }

                    if(recyclerViewRefresh) {
                        ArrayList<CmoreboxMovie> cmoreboxMovies = new ArrayList<>();
                        for (int i = 0; i < AllLoadCmoreVODMovieViewRecord.size(); i++) {
                            CmoreboxMovie cmoreboxMovie1 = AllLoadCmoreVODMovieViewRecord.get(i);
                            // A blank id from "list=" or "v=" skips the lookup and is marked
                            // "mistake".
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
                                // Also reached after a JSONException or an unknown type, since the
                                // list was cleared first.
                                if (cmoreboxMovies.size() < 1) {
                                    cmoreboxMovie1.setCardImageUrl("error");
                                    cmoreboxMovies.add(0, cmoreboxMovie1);
                                }
                            } else {
                                cmoreboxMovie1.setCardImageUrl("mistake");
                                cmoreboxMovies.add(0, cmoreboxMovie1);
                            }
                            // Index 0 is the lookup's first result or this entry itself.
                            AllLoadCmoreVODMovieViewRecord.set(i, cmoreboxMovies.get(0));
                        }
                    }
                }
            }
        });
    }

}
