package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Service;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.API.DatabaseLoadFormatProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVRoomLoveSongProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVSongrProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.DatabaseLoadYouTubeProcess;

/**
 * Loads KTV, CmoreLTV50 and YouTube lists, compares each fresh list with the stored copy,
 * and saves changes.
 */
public class DataBaseLoadNewService extends Service {

    /**
     * Each callback field acts as a switch: a loader family compares and stores only while its
     * field is non-null.
     */
    CallBackCmoreBOX callBackCmoreBoxes = null;
    CallBackCmoreKTV callBackCmoreKTVS = null;
    CallBack50Movie callBack50Movies = null;
    String storeUserId;
    ArrayList<CmoreboxMovie> loadPlayListYouTube = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListYouTube = new ArrayList<>();
    ArrayList<CmoreboxMovie> storePlayListYouTube = new ArrayList<>();
    ArrayList<CmoreboxMovie> loadCmoreLTV50List = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListCmoreLTV50 = new ArrayList<>();
    ArrayList<CmoreboxMovie> storePlayListCmoreLTV50 = new ArrayList<>();

    /**
     * The KTV lists come in pairs. AllLoad* holds the latest fetch and store* holds the copy it is
     * compared with. This class only reads the store* lists.
     */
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


    /*  KTV start  */

    public void loadCmoreKTVHotData(final String userID) {
        // Fetches the hot KTV list and stores it under "HotKTV" when it differs from
        // storePlayListHotCmoreKTV in size or at any position.
        new DatabaseLoadCmoreKTVProcess(this, userID, "", "hot", "")
                .LoadCmoreKTVData(new DatabaseLoadCmoreKTVProcess.CallBack() {
                    @Override
                    public void onCmoreKTVData(Exception error, ArrayList<CmoreKTV> arrayList) {
                        // On a failed load the previous AllLoadPlayListHotCmoreKTV contents stay
                        // as they were.
                        if (error == null) {
                            AllLoadPlayListHotCmoreKTV.clear();
                            AllLoadPlayListHotCmoreKTV.addAll(arrayList);
                            // Without a KTV callback the fresh list is kept but never compared or
                            // stored.
                            if (callBackCmoreKTVS != null) {
                                // Items are compared by position with their own equals, so the
                                // same songs in another order count as a change. The size check
                                // comes first so storePlayListHotCmoreKTV.get(i) never runs past
                                // the end. Two empty lists match and nothing is stored.
                                if (AllLoadPlayListHotCmoreKTV.size() == storePlayListHotCmoreKTV.size()) {
                                    for (int i = 0; i < AllLoadPlayListHotCmoreKTV.size(); i++) {
                                        if (!AllLoadPlayListHotCmoreKTV.get(i).equals(storePlayListHotCmoreKTV.get(i))) {
                                            storeCmoreBoxData("HotKTV", userID);
                                            // Stop at the first difference so the list is stored
                                            // at most once per load.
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
        // This differs from the hot load only in the last loader argument. The result is compared
        // with storeSingrNameCmoreKTV and stored under "SingrName".
        new DatabaseLoadCmoreKTVProcess(this, userID, "", "", "all")
                .LoadCmoreKTVData(new DatabaseLoadCmoreKTVProcess.CallBack() {
                    @Override
                    public void onCmoreKTVData(Exception error, ArrayList<CmoreKTV> arrayList) {
                        if (error == null) {
                            AllLoadSingrNameCmoreKTV.clear();
                            AllLoadSingrNameCmoreKTV.addAll(arrayList);
                            if (callBackCmoreKTVS != null) {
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

    /**
     * Loads the "KTV" small-class entries and stores them under "KTVBox" when they differ from
     * storeBoxCmoreKTV.
     */
    public void loadCmoreKTVBoxData(final String userID) {
        new DatabaseLoadFormatProcess(this, userID, "KTV")
                .LoadSmallClassData(new DatabaseLoadFormatProcess.CallBack() {
                    @Override
                    public void onFormatData(Exception error, ArrayList<CmoreboxData> arrayList) {
                        if (error == null) {
                            AllLoadBoxCmoreKTV.clear();
                            // Each box entry becomes a CmoreKTV so it can be compared with
                            // storeBoxCmoreKTV. The info_id goes in the video URL, the sub is
                            // always "BOX" and the style is empty.
                            for (int i = 0; i < arrayList.size(); i++) {
                                CmoreKTV cmoreKTV = new CmoreKTV();
                                cmoreKTV.setKTVTitle(arrayList.get(i).gettitle());
                                cmoreKTV.setKTVVideoURL(arrayList.get(i).getinfo_id());
                                cmoreKTV.setKTVSub("BOX");
                                cmoreKTV.setKTVStyle("");
                                AllLoadBoxCmoreKTV.add(cmoreKTV);
                            }
                            if (callBackCmoreKTVS != null) {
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
        // The loader gets the room name, not userID. userID only goes to storeCmoreBoxData under
        // "KTVRoomSongr".
        new DatabaseLoadCmoreKTVSongrProcess(this, "view", RoomName, "")
                .LoadCmoreKTVGetSongr(new DatabaseLoadCmoreKTVSongrProcess.CallBack() {
                    @Override
                    public void onCmoreKTVGetSongr(Exception error, ArrayList<CmoreKTV> arrayList) {
                        if (error == null) {
                            AllLoadRoomSongrCmoreKTV.clear();
                            AllLoadRoomSongrCmoreKTV.addAll(arrayList);
                            if (callBackCmoreKTVS != null) {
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
        // This is the same request as the room song load but with "hot" in place of "view".
        // Results are stored under "KTVRoomHotSongr".
        new DatabaseLoadCmoreKTVSongrProcess(this, "hot", RoomName, "")
                .LoadCmoreKTVGetSongr(new DatabaseLoadCmoreKTVSongrProcess.CallBack() {
                    @Override
                    public void onCmoreKTVGetSongr(Exception error, ArrayList<CmoreKTV> arrayList) {
                        if (error == null) {
                            AllLoadRoomHotSongrCmoreKTV.clear();
                            AllLoadRoomHotSongrCmoreKTV.addAll(arrayList);
                            if (callBackCmoreKTVS != null) {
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
        // This loader gets userID rather than a room name. Changes are stored under
        // "KTVRoomLoveSong".
        new DatabaseLoadCmoreKTVRoomLoveSongProcess(this, "view", userID, "", "")
                .LoadCmoreKTVRoomLoveSongData(new DatabaseLoadCmoreKTVRoomLoveSongProcess.CallBack() {
                    @Override
                    public void onCmoreKTVData(Exception error, ArrayList<CmoreKTV> arrayList) {
                        if (error == null) {
                            AllLoadRoomLoveSongCmoreKTV.clear();
                            AllLoadRoomLoveSongCmoreKTV.addAll(arrayList);
                            if (callBackCmoreKTVS != null) {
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
        boolean returnflag = false;
        // An empty playlist token skips the whole load and leaves every list untouched. The method
        // returns false on every path.
        if (!cmoreboxRecordMovie.getPlayListToken().equals("")) {
            AllLoadPlayListCmoreLTV50.clear();
            try {
                // If parsing throws, loadCmoreLTV50List keeps whatever the previous call left in
                // it, and that older list is what gets copied and compared below.
                loadCmoreLTV50List = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxRecordMovie, false, 0, 50);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty result returns false with AllLoadPlayListCmoreLTV50 already cleared, so
            // that list stays empty until the next non-empty load.
            if (loadCmoreLTV50List.size() < 1)
                return returnflag;
            Log.w("10", loadCmoreLTV50List.size() + "");
            AllLoadPlayListCmoreLTV50.addAll(loadCmoreLTV50List);
            if (callBack50Movies != null) {
                Log.w("AllLoadPlayList", AllLoadPlayListCmoreLTV50.size() + "");
                if (AllLoadPlayListCmoreLTV50.size() == storePlayListCmoreLTV50.size()) {
                    for (int i = 0; i < AllLoadPlayListCmoreLTV50.size(); i++) {
                        if (!AllLoadPlayListCmoreLTV50.get(i).equals(storePlayListCmoreLTV50.get(i))) {
                            Log.w("callBack LTV50size", AllLoadPlayListCmoreLTV50.size() + "," + storePlayListCmoreLTV50.size());
                            // LTV50 is stored with an empty user id, unlike the KTV and YouTube
                            // lists.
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

    /**
     * Converts the user's YouTube list and hands it to readContentHelper. It stores the list under
     * "YouTube" when the user changed or the list differs.
     */
    public void loadYouTubeData(final String userIDtemp) {
        new DatabaseLoadYouTubeProcess(this, userIDtemp)
                .LoadYouTubeData(new DatabaseLoadYouTubeProcess.CallBack() {
                    @Override
                    public void onYouTubeData(Exception error, ArrayList<CmoreYoutube> arrayList) {
                        if (error == null) {
                            loadPlayListYouTube.clear();
                            AllLoadPlayListYouTube.clear();
                            ArrayList<CmoreboxMovie> loadPlayListYouTubetemp = new ArrayList<CmoreboxMovie>();
                            // Each CmoreYoutube item maps to one CmoreboxMovie. The video id goes
                            // in both Category and Videoid, and the video time goes in Studio.
                            for (int i = 0; i < arrayList.size(); i++) {
                                CmoreboxMovie cmoreboxRecordMovie = new CmoreboxMovie();
                                cmoreboxRecordMovie.setChannelname(arrayList.get(i).getvideotitle());
                                // Channelnum holds the list position as text ("0", "1", ...), so
                                // moving one video changes several items and the check below
                                // treats a reorder as a change.
                                cmoreboxRecordMovie.setChannelnum("" + i);
                                cmoreboxRecordMovie.setCategory(arrayList.get(i).getvideoid());
                                cmoreboxRecordMovie.setVideoType(getResources().getString(R.string.youtubetype_privateplaylist));
                                cmoreboxRecordMovie.setDescription("");
                                cmoreboxRecordMovie.setVideoUrl("");
                                cmoreboxRecordMovie.setBackgroundImageUrl(arrayList.get(i).getvideoPicURL());
                                cmoreboxRecordMovie.setCardImageUrl(arrayList.get(i).getvideoPicURL());
                                cmoreboxRecordMovie.setVideoid(arrayList.get(i).getvideoid());
                                cmoreboxRecordMovie.setStudio(arrayList.get(i).getvideoTime());
                                cmoreboxRecordMovie.setVideoTitle(arrayList.get(i).getvideotitle());
                                cmoreboxRecordMovie.setBigClass(getResources().getString(R.string.youtubeplaylist));
                                cmoreboxRecordMovie.setSmallClass(arrayList.get(i).gettitle());
                                loadPlayListYouTubetemp.add(cmoreboxRecordMovie);
                            }
                            AllLoadPlayListYouTube.addAll(loadPlayListYouTubetemp);

                            ((TvApplication) getApplication()).readContentHelper.CmoreBoxNewSetAllYoutubeVideoList(AllLoadPlayListYouTube);

                            // The list is only checked when a box callback is set. A null
                            // storeUserId never equals userIDtemp, so in that case the list is
                            // always stored.
                            if (callBackCmoreBoxes != null) {
                                // A different user always gets the list stored anew
                                if (!userIDtemp.equals(storeUserId))
                                    storeCmoreBoxData("YouTube", userIDtemp);
                                else {
                                    // For the same user, store only when the size or an item at
                                    // some position differs.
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

}
