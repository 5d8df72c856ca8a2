package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Service;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadAllDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCheckDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadMarqueeProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.movie.API.DatabaseLoadTenMovieProcess;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

/**
 * Service that reloads view records, the DJ list, marquee items and the ten-movie list, and saves
 * each one through storeCmoreBoxData only when a callback is registered and the fresh data differs
 * from the stored copy.
 */
public class DataBaseLoadNewService extends Service {
    CallBackCmoreTenMovie callBackCmoreTenMovie;
    CallBackCmoreVOD callBackCmoreVODS;
    /**
     * Holds the user of the last stored data. Each loader compares its own userId against this
     * field, and String.equals(null) is false, so a null field always counts as a user change.
     */
    String storeUserId;
    /**
     * The AllLoad lists hold the latest successful load and the store lists hold the copy they are
     * compared against. A failed load (e != null) leaves both untouched.
     */
    ArrayList<CmoreVODMarquee> AllLoadCmoreVODMarquee=new ArrayList<CmoreVODMarquee>();
    ArrayList<CmoreVODMarquee> storeCmoreVODMarquee=new ArrayList<CmoreVODMarquee>();
    ArrayList<CmoreDJ> AllLoadCmoreVODSearchDJ = new ArrayList<CmoreDJ>();
    ArrayList<CmoreDJ> storeCmoreVODSearchDJ = new ArrayList<CmoreDJ>();
    ArrayList<CmoreboxMovie> AllLoadCmoreVODDramaViewRecord = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> storeCmoreVODDramaViewRecord = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> AllLoadTenMovie=new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> storeTenMovie=new ArrayList<CmoreboxMovie>();




    /**
     * userId must not be null, because equals is called on it to detect a user change.
     */
    public void loadCmoreVODDramaViewReCord(String userId)
    {
        // Captures this call's user for the callback. It shadows the field, which the callback
        // reaches through DataBaseLoadNewService.this.
        final String storeUserId = userId;
        DatabaseLoadCheckDJProcess p = new DatabaseLoadCheckDJProcess(this, userId, "tv");

        p.LoadCheckViewRecordDJData(new DatabaseLoadCheckDJProcess.CallBackViewrecord() {
            @Override
            public void onViewrecordData(Exception e, ArrayList<CmoreboxMovie> ViewRecord) {
                if(e==null)
                {
                    AllLoadCmoreVODDramaViewRecord.clear();
                    boolean isSameData=false;

                    // Each record is changed in place, so the objects in ViewRecord are the ones
                    // added below and end up with an empty video URL.
                    for( int i=0;i<ViewRecord.size();i++){
                        CmoreboxMovie mo=ViewRecord.get(i);
                        Uri uri = Uri.parse(ViewRecord.get(i).getVideoUrl());
                        String options = null;
                        // "list" wins over "v", so a URL carrying both is treated as a playlist.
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
                            options = ViewRecord.get(i).getVideoUrl().split("youtu\\.be\\/")[1];
                            mo.setVideoType(getResources().getString(R.string.youtubetype_video));
                            mo.setCategory(options);
                            mo.setPlayListId("");
                        }
                        else {
                            // URLs with none of the three forms are dropped, so this list can be
                            // shorter than ViewRecord.
                            continue;
                        }

                        String videoId = options;
                        mo.setCategory(videoId);
                        mo.setVideoid(videoId);
                        mo.setChannelname(ViewRecord.get(i).getChannelname());
                        mo.setChannelnum(ViewRecord.get(i).getDJName());
                        mo.setBackgroundImageUrl("");
                        // Clearing the URL comes after parsing. The id now lives in category and
                        // videoid.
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
                        if(!storeUserId.equals(DataBaseLoadNewService.this.storeUserId)){
                            isSameData=true;
                            storeCmoreBoxData("CmoreVODDramaViewRecord",storeUserId);
                        }
                        else {
                            // The check is order-sensitive. Entries are compared index by index,
                            // and the first mismatch triggers a single store and ends the scan.
                            if (AllLoadCmoreVODDramaViewRecord.size() == storeCmoreVODDramaViewRecord.size()) {
                                for (int i = 0; i < AllLoadCmoreVODDramaViewRecord.size(); i++) {
                                    if (!AllLoadCmoreVODDramaViewRecord.get(i).jsonEquals(storeCmoreVODDramaViewRecord.get(i))) {
                                        Log.w("callback jsonEquals", AllLoadCmoreVODDramaViewRecord.get(i).toJsonString() + "," + storeCmoreVODDramaViewRecord.get(i).toJsonString());
                                        isSameData = true;
                                        storeCmoreBoxData("CmoreVODDramaViewRecord",storeUserId);
                                        break;

                                    }
                                }
                            }
                            else {
                                Log.w("VODDramaViewRecordsize", AllLoadCmoreVODDramaViewRecord.size() + "," + storeCmoreVODDramaViewRecord.size());
                                isSameData = true;
                                storeCmoreBoxData("CmoreVODDramaViewRecord",storeUserId);
                            }
                        }

                    }
                    // isSameData is true only when a store ran above. That gates the per-entry
                    // expansion, and when no callback is registered nothing is stored or expanded.
                    if(isSameData) {
                        ArrayList<CmoreboxMovie> MutilpleMovie=new ArrayList<CmoreboxMovie>();

                        for (int i = 0; i < AllLoadCmoreVODDramaViewRecord.size(); i++) {
                            CmoreboxMovie movie=AllLoadCmoreVODDramaViewRecord.get(i);
                            if(!movie.getCategory().equals("")){
                                // Scratch list reused across entries. It is cleared only when the
                                // entry has an id.
                                MutilpleMovie.clear();
                                if (movie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                    try {
                                        // The result's first element replaces this entry. The same
                                        // applies to the video branch.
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
                                // An empty result, or a JSONException that leaves the cleared list
                                // empty, keeps the entry itself, marked with card image "error".
                                if(MutilpleMovie.size()<1){
                                    movie.setCardImageUrl("error");
                                    MutilpleMovie.add(0,movie);
                                }
                            }
                            else{
                                // An empty id, e.g. from "watch?v=", marks the entry "mistake".
                                // Inserting at index 0 makes get(0) return this entry even though
                                // the scratch list was not cleared on this path.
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
     * The DJ list has no user check. It is stored under an empty user whenever its size or any
     * element (by equals) differs from the stored list.
     */
    public void loadCmoreVODSearchDJ(String userId){
        DatabaseLoadAllDJProcess p = new DatabaseLoadAllDJProcess(DataBaseLoadNewService.this, "");

        p.LoadAllDJData(new DatabaseLoadAllDJProcess.CallBack() {
            @Override
            public void onAllDJData(Exception e, ArrayList<CmoreDJ> dj) {
                if (e == null) {

                    AllLoadCmoreVODSearchDJ.clear();
                    AllLoadCmoreVODSearchDJ.addAll(dj);
                    if(callBackCmoreVODS!=null){
                        if (AllLoadCmoreVODSearchDJ.size() == storeCmoreVODSearchDJ.size()) {
                            for (int i = 0; i < AllLoadCmoreVODSearchDJ.size(); i++) {
                                if (!AllLoadCmoreVODSearchDJ.get(i).equals(storeCmoreVODSearchDJ.get(i))) {
                                    Log.w("callback Equals", AllLoadCmoreVODSearchDJ.get(i).toString() + "," + storeCmoreVODSearchDJ.get(i).toString());
                                    storeCmoreBoxData("CmoreVODSearchDJ","");
                                    break;

                                }
                            }
                        }
                        else {
                            Log.w("callback SearchDJ",AllLoadCmoreVODSearchDJ.size()+","+storeCmoreVODSearchDJ.size());
                            storeCmoreBoxData("CmoreVODSearchDJ","");
                        }
                    }
                }
            }
        });


    }

    /**
     * Marquee items are stored as loaded, without the URL parsing or expansion the movie lists
     * get.
     */
    public void loadCmoreVODMarquee(String userId,String EPGBaseUrl,String MarqueeSiteId,String PageId){
        final String storeUserId=userId;

        DatabaseLoadMarqueeProcess p = new DatabaseLoadMarqueeProcess(DataBaseLoadNewService.this,EPGBaseUrl,MarqueeSiteId,PageId);

        p.LoadMarqueeData(new DatabaseLoadMarqueeProcess.CallBack() {
            @Override
            public void onMarqueeData(Exception e, ArrayList<CmoreVODMarquee> Marquee) {
                if (e == null) {

                    AllLoadCmoreVODMarquee.clear();

                    AllLoadCmoreVODMarquee.addAll(Marquee);
                    if(callBackCmoreVODS!=null){
                        // A user change stores without comparing contents.
                        if(!storeUserId.equals(DataBaseLoadNewService.this.storeUserId)){
                            storeCmoreBoxData("CmoreVODMarquee",storeUserId);
                        }
                        else{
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
     * Same flow as loadCmoreVODDramaViewReCord, gated on callBackCmoreTenMovie and stored under
     * "TenMovieDatas".
     */
    public void loadCmoreTenMovie(String userId)
    {
        final String storeUserId=userId;
        DatabaseLoadTenMovieProcess p = new DatabaseLoadTenMovieProcess(this, "movie");

        p.LoadTenMovieData(new DatabaseLoadTenMovieProcess.CallBack() {
            @Override
            public void onCmoreTenMovieData(Exception e, ArrayList<CmoreboxMovie> TenMovie) {
                if(e==null)
                {
                    AllLoadTenMovie.clear();
                    boolean isSameData=false;

                    for( int i=0;i<TenMovie.size();i++){
                        CmoreboxMovie mo=TenMovie.get(i);
                        Uri uri = Uri.parse(TenMovie.get(i).getVideoUrl());
                        String options = null;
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
                            options = TenMovie.get(i).getVideoUrl().split("youtu\\.be\\/")[1];
                            mo.setVideoType(getResources().getString(R.string.youtubetype_video));
                            mo.setCategory(options);
                            mo.setPlayListId("");
                        }
                        else {
                            // Entries without a recognised YouTube form are dropped, so
                            // AllLoadTenMovie may hold fewer than TenMovie.
                            continue;
                        }
                        String videoId = options;
                        mo.setCategory(videoId);
                        mo.setVideoid(videoId);
                        mo.setChannelname(TenMovie.get(i).getChannelname());
                        mo.setChannelnum(TenMovie.get(i).getDJName());
                        mo.setBackgroundImageUrl("");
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
                        if(!storeUserId.equals(DataBaseLoadNewService.this.storeUserId)){
                            isSameData=true;
                            storeCmoreBoxData("TenMovieDatas",storeUserId);

                        }
                        else {
                            if (AllLoadTenMovie.size() == storeTenMovie.size()) {
                                for (int i = 0; i < AllLoadTenMovie.size(); i++) {
                                    if (!AllLoadTenMovie.get(i).jsonEquals(storeTenMovie.get(i))) {
                                        Log.w("callback jsonEquals", AllLoadTenMovie.get(i).toJsonString() + "," + storeTenMovie.get(i).toJsonString());
                                        isSameData = true;
                                        storeCmoreBoxData("TenMovieDatas",storeUserId);
                                        break;

                                    }
                                }
                            }
                            else {
                                Log.w("callback TenMovieDatas", AllLoadTenMovie.size() + "," + storeTenMovie.size());
                                isSameData = true;
                                storeCmoreBoxData("TenMovieDatas",storeUserId);
                            }
                        }

                    }
                    // storeTenMovie is the scratch list in this loop and is reassigned to each
                    // helper result. After the loop it holds only the last entry's expansion, not
                    // the earlier stored copy, and that is what the next comparison sees.
                    if(isSameData) {
                        for (int i = 0; i < AllLoadTenMovie.size(); i++) {
                            CmoreboxMovie movie=AllLoadTenMovie.get(i);
                            if(!movie.getCategory().equals("")){
                                storeTenMovie.clear();
                                if (movie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                    try {
                                        storeTenMovie = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(movie, true, 3, 1);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                else if (movie.getVideoType().equals(getResources().getString(R.string.youtubetype_video))) {
                                    try {
                                        storeTenMovie = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(movie, true, 1, 50);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                if(storeTenMovie.size()<1){
                                    movie.setCardImageUrl("error");
                                    storeTenMovie.add(0,movie);
                                }
                            }
                            else{
                                movie.setCardImageUrl("mistake");
                                storeTenMovie.add(0,movie);
                            }
                            // Replaces entry i with the first expanded item, or with the marked
                            // entry itself when expansion gave nothing.
                            AllLoadTenMovie.set(i,storeTenMovie.get(0));
                        }
                    }
                }

            }
        });

    }
}
