package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Service;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.API.DataBaseLoadClassProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.API.DatabaseLoadFormatProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Item;

/**
 * Service that loads a user's big-class list and item list, compares each against the stored
 * copies, calls storeCmoreBoxData when they differ, and then refreshes the YouTube-backed items.
 */
public class DataBaseLoadNewService extends Service {
    /**
     * Acts as a gate: while this is null, loads still fill the load lists, but no comparison,
     * store call or YouTube refresh happens.
     */
    CallBackCmoreBOX callBackCmoreBoxes;
    /**
     * Compared with the userId of each load. Any mismatch, including while this is still null,
     * counts as changed data.
     */
    String storeUserId;
    //all data
    ArrayList<CmoreboxMovie> loadListYouTube = new ArrayList<>();
    /**
     * Holds CmoreboxMovie, CmoreboxWeb and raw CmoreboxData entries in response order. Entries are
     * matched by index against storeAllType.
     */
    ArrayList<Item> loadAllType = new ArrayList<>();
    ArrayList<Item> storeAllType= new ArrayList<>();
    ArrayList<CmoreboxWeb> loadFolderData = new ArrayList<>();
    ArrayList<CmoreboxWeb> storeFolderData= new ArrayList<>();
    //all bigclass
    ArrayList<CmoreboxClass> AllCmoreBoxClass= new ArrayList<>();
    ArrayList<CmoreboxClass> storeCmoreBoxClass=new ArrayList<>();
    /**
     * Fetches the big-class list for userId. When the callback is set and the user or any element
     * differs from storeCmoreBoxClass, it calls storeCmoreBoxData("BoxClass", userId).
     */
    public void loadCmoreBoxClass(final String userId) {
        DataBaseLoadClassProcess cmoreBoxClass = new DataBaseLoadClassProcess(DataBaseLoadNewService.this, userId);
        cmoreBoxClass.LoadBigClassData(new DataBaseLoadClassProcess.Callback() {
            @Override
            public void onResult(Exception e, ArrayList<CmoreboxClass> list) {
                // On error, AllCmoreBoxClass keeps its previous contents.
                if(e==null){
                AllCmoreBoxClass.clear();
                AllCmoreBoxClass.addAll(list);
                if (callBackCmoreBoxes != null) {
                    if(!userId.equals(storeUserId)){
                        storeCmoreBoxData("BoxClass",userId);
                    }else {
                        // Comparison is by position, so the same classes in a different order
                        // count as a change.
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
    /**
     * Fetches the item list for userId and converts each entry by its type. It then decides
     * whether the data changed; only then does it store it and fetch YouTube details.
     */
    public void loadCmoreBoxData(final String userId) {
        DatabaseLoadFormatProcess cmoreBoxInfo = new DatabaseLoadFormatProcess(DataBaseLoadNewService.this, userId, "");

        cmoreBoxInfo.LoadSmallClassData(new DatabaseLoadFormatProcess.CallBack() {
            @Override
            public void onFormatData(Exception e, ArrayList<CmoreboxData> allData) {
                // On error, every load list keeps its previous contents.
                if (e == null) {
                    loadListYouTube.clear();
                    loadAllType.clear();
                    loadFolderData.clear();
                    for (int i = 0; i < allData.size(); i++) {
                        // Entries with an empty type are dropped, as are types that match none of
                        // the branches below.
                        if (!allData.get(i).gettype().equals("")) {
                            if (allData.get(i).gettype().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                CmoreboxMovie movieData = new CmoreboxMovie();
                                movieData.setChannelname(allData.get(i).gettitle());
                                movieData.setChannelnum(allData.get(i).getid());
                                movieData.setPlayListId(allData.get(i).getinfo_id());
                                movieData.setVideoType(allData.get(i).gettype());
                                movieData.setVideoUrl(allData.get(i).getinfo_url());
                                movieData.setCategory(allData.get(i).getinfo_id());
                                // Card image starts empty and is filled by the YouTube refresh.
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
                                if (allData.get(i).gettype().equals("drive_folder"))
                                    folderData.setWebUrl("http://paas.media-viewer.example/viewers/drive/viewer.php?folderid=" + allData.get(i).getinfo_id());
                                else
                                    folderData.setWebUrl("https://paas.media-viewer.example/viewers/media/player.php?id=" + allData.get(i).getinfo_id());
                                folderData.setBigClass(allData.get(i).getbig());
                                folderData.setSmallClass(allData.get(i).getsmall());
                                loadAllType.add(folderData);
                            } else if (allData.get(i).gettype().equals(getResources().getString(R.string.shop)) || allData.get(i).gettype().equals(getResources().getString(R.string.product)) || allData.get(i).gettype().equals(getResources().getString(R.string.dj))) {
                                // Kept as raw CmoreboxData. The comparison loop only checks movie
                                // and web entries, so a change in one of these alone counts only
                                // if the list size changes.
                                loadAllType.add(allData.get(i));
                            } else if (allData.get(i).gettype().equals("flickr_album")) {
                                CmoreboxWeb folderData = new CmoreboxWeb();
                                folderData.setChannelname(allData.get(i).gettitle());
                                folderData.setChannelnum(allData.get(i).getid());
                                folderData.setType(allData.get(i).gettype());
                                folderData.setId(allData.get(i).getinfo_id());
                                // The URL carries two ids: photoset_id from getphotoset_id() and
                                // user_id from info_id.
                                folderData.setWebUrl("https://paas.media-viewer.example/viewers/flickr/viewer.php?photoset_id=" + allData.get(i).getphotoset_id() + "&user_id=" + allData.get(i).getinfo_id());
                                folderData.setBigClass(allData.get(i).getbig());
                                folderData.setSmallClass(allData.get(i).getsmall());
                                loadAllType.add(folderData);
                            } else if (allData.get(i).gettype().equals(getResources().getString(R.string.djproduct))) {
                                CmoreboxMovie movieData = allData.get(i).getCmoreboxMovie();

                                movieData.setCardImageUrl("");
                                // The type is taken from the URL, not from the entry. "list" wins
                                // over "v", so a URL with both is treated as a playlist.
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
                                    String query = movieData.getVideoUrl().split("youtu\\.be\\/")[1];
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
                    // Stays false when callBackCmoreBoxes is null, so no YouTube refresh happens
                    // in that case.
                    boolean isDifferent=false;
                    //check if the user data is different from store data
                    if(callBackCmoreBoxes!=null){
                        if(!userId.equals(storeUserId)){
                            isDifferent=true;
                            storeCmoreBoxData("CmoreBox",userId);
                        }else{
                            // Sizes must match before the index-by-index checks, so
                            // storeAllType.get(i) stays in range.
                            if(loadAllType.size()==storeAllType.size()&&loadFolderData.size()==storeFolderData.size()){
                                for (int i=0;i<loadAllType.size();i++){
                                    //if data to YouTube
                                    if(loadAllType.get(i) instanceof CmoreboxMovie){
                                        CmoreboxMovie loaddata=(CmoreboxMovie)loadAllType.get(i);
                                        // The cast assumes the stored entry at the same index is
                                        // also a CmoreboxMovie.
                                        CmoreboxMovie storedata=(CmoreboxMovie)storeAllType.get(i);
                                        //if data not equal store update
                                        if(!loaddata.getCategory().equals(storedata.getCategory())||!loaddata.getChannelname().equals(storedata.getChannelname())){
                                            isDifferent=true;
                                            storeCmoreBoxData("CmoreBox",userId);
                                            break;
                                        }
                                    }else if(loadAllType.get(i) instanceof CmoreboxWeb){
                                        if(!((CmoreboxWeb)loadAllType.get(i)).equals((CmoreboxWeb)storeAllType.get(i))){
                                            isDifferent=true;
                                            storeCmoreBoxData("CmoreBox",userId);
                                            break;
                                        }

                                    }

                                }
                                //check Folder data
                                for(int i=0;i<loadFolderData.size();i++){
                                    if(!loadFolderData.get(i).equals(storeFolderData.get(i))){
                                        isDifferent=true;
                                        storeCmoreBoxData("CmoreBox",userId);
                                        break;
                                    }
                                }

                            }else{
                                Log.w("callBack Boxsize",loadAllType.size()+","+storeAllType.size()+","+loadFolderData.size()+","+storeFolderData.size());
                                isDifferent=true;
                                storeCmoreBoxData("CmoreBox",userId);
                            }
                        }

                    }
                    //update all data to youtube
                    if(isDifferent) {
                        // Entries are replaced in place at the same index in both lists, which
                        // keeps loadAllType and storeAllType aligned. storeAllType must hold at
                        // least as many entries as loadAllType.
                        for (int i = 0; i < loadAllType.size(); i++) {
                            //if data type = cmorebox movie
                            if (loadAllType.get(i) instanceof CmoreboxMovie) {
                                CmoreboxMovie movieData = (CmoreboxMovie) loadAllType.get(i);
                                if (!movieData.getVideoType().equals("")) {
                                    // Cleared first so that, if the call throws, the list is empty
                                    // and the error path below runs, rather than reusing the
                                    // previous entry's result.
                                    loadListYouTube.clear();
                                    if (movieData.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                        try {
                                            loadListYouTube = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(movieData, true, 0, 1);
                                        } catch (JSONException e2) {
                                            e2.printStackTrace();
                                        }
                                        // An empty result or a JSON failure keeps the original
                                        // entry, marked with card image "error".
                                        if (loadListYouTube.size() < 1) {
                                            movieData.setCardImageUrl("error");
                                            loadListYouTube.add(0, movieData);
                                        }
                                        // Only the first returned item replaces the entry.
                                        loadAllType.set(i, loadListYouTube.get(0));
                                        // Updating the stored copy too means the next load
                                        // compares against the refreshed entry.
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
                                    // The entry stays the CmoreboxData wrapper. The fetched list
                                    // only decides whether its movie is marked "error".
                                    if (((CmoreboxData) loadAllType.get(i)).gettype().equals(getResources().getString(R.string.djproduct))) {
                                        CmoreboxData data = (CmoreboxData) loadAllType.get(i);
                                        try {
                                            // The argument set depends on the movie's type, which
                                            // was already derived from its URL during loading.
                                            if (data.getCmoreboxMovie().getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                                loadListYouTube = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(data.getCmoreboxMovie(), true, 0, 1);
                                            } else
                                                loadListYouTube = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(data.getCmoreboxMovie(), true, 1, 50);
                                        } catch (JSONException e4) {
                                            e4.printStackTrace();
                                        }
                                        if (loadListYouTube.size() < 1) {
                                            data.getCmoreboxMovie().setCardImageUrl("error");
                                        }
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


}
