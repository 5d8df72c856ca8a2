package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Service;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODMovieProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODProcess;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

/**
 * Loads the CmoreVOD lists (drama, movie and class data) and stores them
 * again when they differ from the stored ones.
 */
public class DataBaseLoadNewService extends Service {

    /**
     * User the stored class list belongs to. It is compared with the userId passed to
     * loadCmoreVODClass.
     */
    String storeUserId;

    /**
     * AllLoad lists hold the latest loaded data, and store lists hold the data they are compared
     * against.
     */
    ArrayList<String> AllLoadPlayListCmoreVODClass = new ArrayList<>();
    ArrayList<String> storePlayListCmoreVODClass = new ArrayList<>();

    ArrayList<CmoreboxMovie> AllLoadCmoreVODDramaData = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODDramaData = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadCmoreVODMovieHotData = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadCmoreVODDramaHotData = new ArrayList<>();
    ArrayList<CmoreboxMovie> storeCmoreVODDramaHotData = new ArrayList<>();


    /**
     * When null, loaded lists are kept but never compared or stored.
     */
    CallBackCmoreVOD callBackCmoreVODS;

    /**
     * Loads the drama list asynchronously. The result is kept in AllLoadCmoreVODDramaData and
     * compared with storeCmoreVODDramaData. When they differ, it is stored under
     * "CmoreVODDramaClass" and card pictures are added. An error from the loader leaves every list
     * unchanged.
     */
    public void loadCmoreVODDramaData(String userId){
        new DatabaseLoadCmoreVODProcess(this,"","\u96fb\u8996\u5287","").LoadCmoreVODData(new DatabaseLoadCmoreVODProcess.CallBack() {
            @Override
            public void onCmoreVODData(Exception e, ArrayList<CmoreboxMovie> CmoreBoxData) {
                if(e == null){
                    // The list is cleared only after a load without error. A failed load therefore
                    // keeps the previous list instead of leaving it empty.
                    AllLoadCmoreVODDramaData.clear();
                    for(int i = 0;i<CmoreBoxData.size();i++){
                        CmoreboxMovie getCmoreboxMovie = CmoreBoxData.get(i);
                        Uri getUri = Uri.parse(CmoreBoxData.get(i).getVideoUrl());
                        String videoId = "";
                        // The "list" parameter is checked before "v", so a link with both is
                        // treated as a playlist. For example, "watch?v=abc&list=PLx" gives the id
                        // "PLx" and the playlist type.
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
                            if(CmoreBoxData.get(i).getVideoUrl().split("youtu\\.be\\/").length>1){
                                String shortVideoId = CmoreBoxData.get(i).getVideoUrl().split("youtu\\.be\\/")[1];
                                videoId = shortVideoId;
                                getCmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                getCmoreboxMovie.setCategory(videoId);
                                getCmoreboxMovie.setPlayListId("");


                            }else{
                                // Entries with no id in any of the three forms are dropped. The
                                // loaded list can therefore be shorter than the data returned,
                                // which also changes the size comparison below.
                                continue;
                            }
                        }
                        getCmoreboxMovie.setCategory(videoId);
                        getCmoreboxMovie.setVideoid(videoId);
                        getCmoreboxMovie.setChannelname(CmoreBoxData.get(i).getChannelname());
                        getCmoreboxMovie.setChannelnum(CmoreBoxData.get(i).getDJName());
                        // Image fields are blanked for every entry. The card image is filled again
                        // only in the picture pass, which runs only when the list differs from the
                        // stored one.
                        getCmoreboxMovie.setBackgroundImageUrl("");
                        getCmoreboxMovie.setCardImageUrl("");
                        getCmoreboxMovie.sethighBackGroundImage("");
                        getCmoreboxMovie.setBigClass(getResources().getString(R.string.VODBigName));
                        getCmoreboxMovie.setSmallClass(CmoreBoxData.get(i).getSmallClass());
                        getCmoreboxMovie.setVideoVdm(CmoreBoxData.get(i).getVideoVdm());
                        AllLoadCmoreVODDramaData.add(getCmoreboxMovie);
                    }
                    // No comparison, store or picture pass happens while callBackCmoreVODS is
                    // null. The freshly loaded list is still kept in AllLoadCmoreVODDramaData.
                    boolean needUpdateFamily = false;
                    if(callBackCmoreVODS != null){
                        // Lists of equal size are compared item by item in order, so the same
                        // items in a new order count as a change. The first mismatch triggers one
                        // store, and the loop stops there.
                        if(AllLoadCmoreVODDramaData.size()==storeCmoreVODDramaData.size()){
                            for(int i = 0;i<AllLoadCmoreVODDramaData.size();i++){
                                if(!AllLoadCmoreVODDramaData.get(i).equals(storeCmoreVODDramaData.get(i))){
                                    Log.w("callback Equals",AllLoadCmoreVODDramaData.get(i).toString()+","+storeCmoreVODDramaData.get(i).toString());
                                    // The store is requested before the card images are filled in
                                    // by the pass below.
                                    storeCmoreBoxData("CmoreVODDramaClass",userId);
                                    needUpdateFamily = true;
                                    break;
                                }
                            }
                        }else{
                            needUpdateFamily = true;
                            Log.w("callback",AllLoadCmoreVODDramaData.size()+","+storeCmoreVODDramaData.size());
                            storeCmoreBoxData("CmoreVODDramaClass",userId);

                        }
                    }


                    // Card pictures are looked up only when the loaded list differs in size or
                    // content. Unchanged lists keep the blank card images set above.
                    if(needUpdateFamily==true){
                        for(int i = 0;i<AllLoadCmoreVODDramaData.size();i++){
                            CmoreboxMovie getCmoreboxMovie = AllLoadCmoreVODDramaData.get(i);

                            // The id can be empty even though it was found. For example, a link
                            // ending in "?v=" yields "" from getQueryParameter. Such entries get
                            // the card image "mistake" instead of a looked-up picture.
                            if(!getCmoreboxMovie.getCategory().equals("")){
                                String playListPicture = "";

                                if(getCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))){
                                    try {
                                        // Flag 0 is passed for playlists and 1 for single videos.
                                        // If a JSONException is thrown, the picture stays "", so
                                        // the card image ends up empty.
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
                            AllLoadCmoreVODDramaData.set(i,getCmoreboxMovie);
                        }
                    }



                }

            }
        });
    }
    /**
     * Loads the hot movie list ("hot", "movie") the same way as the drama list and stores it under
     * "CmoreVODMovieHot" when it differs.
     */
    public void loadCmoreVODMovieHotData(String userId){
        new DatabaseLoadCmoreVODMovieProcess(this,"hot","","movie").LoadVODHotOrNewMovie(new DatabaseLoadCmoreVODMovieProcess.CallBack() {
            @Override
            public void onVODHotOrNewMovie(Exception e, ArrayList<CmoreboxMovie> CmoreBoxData) {
                if(e == null){
                    AllLoadCmoreVODMovieHotData.clear();
                    for(int i = 0;i<CmoreBoxData.size();i++){
                        CmoreboxMovie getCmoreboxMovie = CmoreBoxData.get(i);
                        Uri getUri = Uri.parse(CmoreBoxData.get(i).getVideoUrl());
                        String videoId = "";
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
                            if(CmoreBoxData.get(i).getVideoUrl().split("youtu\\.be\\/").length>1){
                                String shortVideoId = CmoreBoxData.get(i).getVideoUrl().split("youtu\\.be\\/")[1];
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
                    boolean needUpdateFamily = false;
                    if(callBackCmoreVODS != null){
                        if(AllLoadCmoreVODMovieHotData.size()==storeCmoreVODDramaHotData.size()){
                            for(int i = 0;i<AllLoadCmoreVODMovieHotData.size();i++){
                                if(!AllLoadCmoreVODMovieHotData.get(i).equals(storeCmoreVODDramaHotData.get(i))){
                                    Log.w("callback Equals",AllLoadCmoreVODMovieHotData.get(i).toString()+","+storeCmoreVODDramaHotData.get(i).toString());
                                    storeCmoreBoxData("CmoreVODMovieHot",userId);
                                    needUpdateFamily = true;
                                    break;
                                }
                            }
                        }else{
                            needUpdateFamily = true;
                            Log.w("callback",AllLoadCmoreVODMovieHotData.size()+","+storeCmoreVODDramaHotData.size());
                            storeCmoreBoxData("CmoreVODMovieHot",userId);

                        }
                    }

                    if(needUpdateFamily==true){
                        for(int i = 0;i<AllLoadCmoreVODMovieHotData.size();i++){
                            CmoreboxMovie getCmoreboxMovie = AllLoadCmoreVODMovieHotData.get(i);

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

    /**
     * Loads the hot drama list ("hot", "tv") the same way as the drama list and stores it under
     * "CmoreVODDramaHot" when it differs.
     */
    public void loadCmoreVODDramaHotData(String userId){
        new DatabaseLoadCmoreVODMovieProcess(this,"hot","","tv").LoadVODHotOrNewMovie(new DatabaseLoadCmoreVODMovieProcess.CallBack() {
            @Override
            public void onVODHotOrNewMovie(Exception e, ArrayList<CmoreboxMovie> CmoreBoxData) {
                if(e == null){
                    AllLoadCmoreVODDramaHotData.clear();
                    for(int i = 0;i<CmoreBoxData.size();i++){
                        CmoreboxMovie getCmoreboxMovie = CmoreBoxData.get(i);
                        Uri getUri = Uri.parse(CmoreBoxData.get(i).getVideoUrl());
                        String videoId = "";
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
                            if(CmoreBoxData.get(i).getVideoUrl().split("youtu\\.be\\/").length>1){
                                String shortVideoId = CmoreBoxData.get(i).getVideoUrl().split("youtu\\.be\\/")[1];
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
                    boolean needUpdateFamily = false;
                    if(callBackCmoreVODS != null){
                        if(AllLoadCmoreVODDramaHotData.size()==storeCmoreVODDramaHotData.size()){
                            for(int i = 0;i<AllLoadCmoreVODDramaHotData.size();i++){
                                if(!AllLoadCmoreVODDramaHotData.get(i).equals(storeCmoreVODDramaHotData.get(i))){
                                    Log.w("callback Equals",AllLoadCmoreVODDramaHotData.get(i).toString()+","+storeCmoreVODDramaHotData.get(i).toString());
                                    storeCmoreBoxData("CmoreVODDramaHot",userId);
                                    needUpdateFamily = true;
                                    break;
                                }
                            }
                        }else{
                            needUpdateFamily = true;
                            Log.w("callback",AllLoadCmoreVODDramaHotData.size()+","+storeCmoreVODDramaHotData.size());
                            storeCmoreBoxData("CmoreVODDramaHot",userId);
                        }
                    }

                    if(needUpdateFamily==true){
                        for(int i = 0;i<AllLoadCmoreVODDramaHotData.size();i++){
                            CmoreboxMovie getCmoreboxMovie = AllLoadCmoreVODDramaHotData.get(i);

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
     * Loads the class names for userId and stores them under "CmoreVODClass" when they differ from
     * the stored names or belong to another user. Unlike the other lists, no picture pass follows.
     */
    public void loadCmoreVODClass(String userId){
        new DatabaseLoadCmoreVODProcess(this,userId,"","").LoadCmoreVODClass(new DatabaseLoadCmoreVODProcess.CallBack2() {
            @Override
            public void onCmoreVODClass(Exception e, ArrayList<String> CmoreVODafterClassItemData) {
                if(e == null){
                    AllLoadPlayListCmoreVODClass.clear();
                    // The loaded names are copied in their returned order, and that order matters
                    // for the comparison below.
                    AllLoadPlayListCmoreVODClass.addAll(CmoreVODafterClassItemData);
                    if(callBackCmoreVODS!=null){
                        // The class list is compared only when it belongs to the same user as the
                        // stored one. A different or null storeUserId stores the new list without
                        // comparing. userId must not be null, or this equals call throws.
                        if(userId.equals(storeUserId)){
                            if(AllLoadPlayListCmoreVODClass.size()==storePlayListCmoreVODClass.size()){
                                for(int i = 0;i<AllLoadPlayListCmoreVODClass.size();i++){
                                    if(!AllLoadPlayListCmoreVODClass.get(i).equals(storePlayListCmoreVODClass.get(i))){
                                        Log.w("callback Equals",AllLoadPlayListCmoreVODClass.get(i).toString()+","+storePlayListCmoreVODClass.get(i).toString());
                                        storeCmoreBoxData("CmoreVODClass",userId);
                                        break;
                                    }
                                }
                            }else{
                                Log.w("callback VODClasssize",AllLoadPlayListCmoreVODClass.size()+","+storePlayListCmoreVODClass.size());
                                storeCmoreBoxData("CmoreVODClass",userId);
                            }
                        }else{
                            storeCmoreBoxData("CmoreVODClass",userId);
                        }
                    }
                }
            }
        });

    }

}
