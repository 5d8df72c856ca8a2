package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.app.AlertDialog;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.API.DatabaseLoadCmoreLTVFailProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.CmoreLTVPlayerAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.LTVAllChannelViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.LTVSideAllChannelViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.MarqueeTextView;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.ToastSetData;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggablePanel;

/**
 * Full-screen activity that plays a channel's YouTube playlist, answers the channel info dialog
 * and reacts to network state callbacks.
 */
public class CmoreLTVFloatYoutube extends FragmentActivity implements LTVChannelInfoDialogFragment.FragmentCallBack, CmoreNetWorkCheck.NetWorkCallback {

    /**
     * Read once when the activity object is created, so it does not follow a day change while the
     * activity stays alive.
     */
    int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

    private YouTubePlayerSupportFragment youtubeFragment;
    /**
     * Message codes for controlHandler: CURRENTCHANNEL for the first load of a channel,
     * CHANGECHANNEL after switching.
     */
    private static final int CURRENTCHANNEL = 111;
    private static final int CHANGECHANNEL = 444;
    private YouTubePlayer youtubePlayer;
    private Runnable onStopPostRunnable;

    MySQLite dbHelper;
    Button[] firstButtons = new Button[13];
    TextView[] secondTextViews = new TextView[2];
    int[] quickChannelNum = {47, 49, 51, 52, 53, 57, 91, 95, 96};
    int[] quickChannelNum1 = {46, 47, 48, 50, 51, 52, 53, 91, 95, 96};
    int[] quickChannelNum2 = {57, 58,59,60,61,62,63};
    int[] quickChannelNum3 = {64, 65};
    ArrayList<CmoreboxMovie> AllChannelArrayList = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> RecommendItemData = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreVODMarquee> AllCmoreVODMarqueeList = new ArrayList<CmoreVODMarquee>();
    CmoreboxMovie cmoreboxMovie;
    CmoreboxMovie changeCmoreboxMovie;
    SharedPreferences sharedPreferences;
    CmoreLTVPlayerAdapter cmoreLTVPlayerAdapter;
    ToastSetData toastSetData;
    String recommendId = "";
    String selectChannelNum = "";
    /*****計時器*****/
    Timer changeChannelTimer;
    int try10countToChangeChannel = 0;
    int moviePlayType = 0;

    Timer timer1;
    int oneBlockDis = 0;
    int timeframe = 0;

    int jumpstep = 0;
    Timer changeMarqueeTimer;
    int newchannel = -1;
    int pauseorplay = 0;

    int iffullscreen = 0;
    Timer VideoStopTimer;
    Toast showBackToast;

    ArrayList<CmoreboxMovie> ChannelQuickLIVEArrayList = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> ChannelQuickNEWSArrayList = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> ChannelQuickMONEYArrayList = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> ChannelQuickMOVIEArrayList = new ArrayList<CmoreboxMovie>();
    LinearLayout secondLinearLayout,thridLinearLayout,firstLinearLayout;
    View view1,view2;
    int golbelChannelNum;
    String userId;
    String now_videoid;
    int nowplaylistIndex;
    int playingMovieType = 0;
    int recordButtonFocus = 1;
    int recordNextOrPre = 1;
    int storePosotion = 0;
    int changeChannelIndex = 0;
    int allChannelOneBolckDis = 0;
    int rowNum = 3;
    int sideRowNum = 1;
    int changeQuickFlag = 0;
    DataBaseLoadNewService.MyBinder binder;
    ServiceConnection serviceConnection;
    CmoreNetWorkCheck cmoreNetWorkCheck;
    int internetError = 0;
    int marqueeFlag = -1;
    private int progressStatus = 0;
    boolean getNext50MovieFlag = false;
    boolean backFlag = false;
    boolean firstEnter = true;
    DatabaseLoadCmoreLTVFailProcess databaseLoadCmoreLTVFailProcess;
    /*****Dialog*****/
    AlertDialog sideChannelDialog;
    AlertDialog sideControlDialog;
    AlertDialog allChannelDialog;
    AlertDialog hideWidowsDialog;
    AlertDialog channelQucikDialog;
    AlertDialog internetDialog;
    AlertDialog internetBackDialog;
    AlertDialog selectChanneldialog;

    RecyclerView recyclerViewPlayList;
    Button[] buttonNums;
    TextView textViewplayingTime;
    TextView textViewAllTime;
    LinearLayout linearLayout_ltv_nowChannelInfo;
    TextView textViewChannelInfoNum,textViewChannelName,textViewDisplayNum;
    TextView textViewNowChannelInfo,textViewNowChannelName,textViewPreChannelInfo,textViewNextChannelInfo,textViewThisChannelInfoNum,textViewThisChannelName;
    MarqueeTextView textViewMarQuee;
    LinearLayout toastView,pdLinearLayout,marqueeLinearLayout,totalLinearLayout;
    RecyclerView sideRecyclerView,allChannelRecyclerView,channelQuickRecyclerView;
    LTVSideAllChannelViewAdapter ltvSideAllChannelViewAdapter;
    LTVAllChannelViewAdapter ltvRecyclerViewAdapter2;
    ProgressBar pb;
    Toast channelInfoToast;
    DraggablePanel draggablePanel;
    LTVChannelInfoDialogFragment ltvChannelInfoDialogFragment;
    /**
     * Two-digit day of the month.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd");
    String recordDate;
    int day;

    Timer hideProcessBarTimer;
    Timer internetTimer;
    Timer restartMarqueeTimer;
    Timer jumpChannelTimer;

    // Picks the playlist index for the current channel and starts playback, or moves on to another channel when the list is unusable
    private Handler controlHandler = new Handler(){
        public void handleMessage(Message msg) {
            Log.w("........",ChannelItemsData.size()+".");
            if (ChannelItemsData.size() > 0) {
                // A single item carrying a non-empty error message marks a failed load rather than
                // a playable video.
                if(ChannelItemsData.size() == 1 && ChannelItemsData.get(0).getErrorMsg() != null && !ChannelItemsData.get(0).getErrorMsg().equals("") ) {
                    // Only these two error strings are reported as a failed channel, but every
                    // error result leads to a channel change.
                    if (ChannelItemsData.get(0).getErrorMsg().equals(getResources().getString(R.string.youtube_ErrorID_string)) ||
                            ChannelItemsData.get(0).getErrorMsg().equals(getResources().getString(R.string.youtube_ErrorAPINULL_string))) {
                        try {
                            // Any exception from reporting is dropped so the channel change below
                            // still runs.
                            sendFailChannel(cmoreboxMovie.getPlayListId(),cmoreboxMovie.getId(),"網址失效(ex.單一影片或網頁)(完整版)");
                        } catch (Exception e) {
                        }
                    }
                    changeChannel(recordNextOrPre);
                    showChangeChannelDia();
                }else {
                    if (cmoreboxMovie.getVideoRandom() != null) {
                        /********************VideoRandom*************************************/
                        //VideoRandom --> new /*同一個channel 最後一集*/
                        if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_new))) {
                            // In "new" mode, the saved position is reused only while the first
                            // item is still the video remembered for this channel. When the first
                            // item changes, playback restarts at 0 and the new first video is
                            // stored.
                            if (sharedPreferences.getString(cmoreboxMovie.getId() + "-videoId", "").equals(ChannelItemsData.get(0).getVideoid())) {
                                nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
                            } else {
                                nowplaylistIndex = 0;
                                sharedPreferences.edit().putString(cmoreboxMovie.getId() + "-videoId", ChannelItemsData.get(0).getVideoid()).commit();
                            }
                        //VideoRandom --> newrepeat
                        } else if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_newrepeat))) {
                            nowplaylistIndex = 0;
                        //VideoRandom --> 1PL PLZ
                        } else if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL)) || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                            // The playlist can be shorter than when the index was saved, so an
                            // out-of-range stored index is reset to 0 before the lookup below uses
                            // it.
                            if (sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0) >= ChannelItemsData.size()) {
                                sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), 0).commit();
                            }
                            /*同一個channel 最後一集*/
                            if (sharedPreferences.getString(cmoreboxMovie.getId() + "-videoId", "").equals(ChannelItemsData.get(sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0)).getVideoid()) && sharedPreferences.getInt(cmoreboxMovie.getId() + "-day", -1) == day) {
                                nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
                            } else {
                                // With no day recorded, or in any mode other than dif1PL, start
                                // from the first item; dif1PL instead moves one past the stored
                                // index. For example, stored 4 with a list of 5 gives 5, which the
                                // next check wraps to 0.
                                if (sharedPreferences.getInt(cmoreboxMovie.getId() + "-day", -1) == -1 || !cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))) {
                                    nowplaylistIndex = 0;
                                } else {
                                    nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0) + 1;
                                }
                                if (nowplaylistIndex > ChannelItemsData.size() - 1) {
                                    nowplaylistIndex = 0;
                                }
                            }
                            //VideoRandom --> old
                        } else {
                            // Other modes take the stored index as is; it can be past the end,
                            // which the clamp in the switch handles.
                            nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
                        }
                    } else {
                        nowplaylistIndex = 0;
                    }

                    switch (msg.what){
                        case CURRENTCHANNEL:
                            if(ChannelItemsData.size() != 0) {
                                // Clamp to the last item, e.g. index 7 with 3 items becomes 2.
                                if(nowplaylistIndex >= ChannelItemsData.size()){
                                    nowplaylistIndex = ChannelItemsData.size()-1;
                                }
                                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                                initializeYoutubeFragment();
                            }else{
                                // The initial channel load skips forward, while a failed change
                                // continues in the recorded direction.
                                changeChannel(1);
                            }
                            break;
                        case CHANGECHANNEL:
                            if(ChannelItemsData.size() != 0) {
                                if(nowplaylistIndex >= ChannelItemsData.size()){
                                    nowplaylistIndex = ChannelItemsData.size()-1;
                                }
                                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                                // A new channel starts with both play-type fields back at 0.
                                playingMovieType = 0;
                                moviePlayType = 0;
                                // The player fragment is set up only once; after that the existing
                                // player is reused for the new video.
                                if(youtubePlayer == null) {
                                    initializeYoutubeFragment();
                                }else {
                                    getVideoLastPosition(now_videoid);
                                }
                            }else{
                                changeChannel(recordNextOrPre);
                            }
                            break;
                    }
                }
            }else{
                // An empty list is reported the same way as an error result, then playback moves
                // on in the recorded direction.
                try {
                    sendFailChannel(cmoreboxMovie.getPlayListId(),cmoreboxMovie.getId(),"網址失效(完整版)");
                } catch (Exception e) {

                }
                changeChannel(recordNextOrPre);
                showChangeChannelDia();
            }
        }
    };

    long lastOnKeyDown = 0L;

}
