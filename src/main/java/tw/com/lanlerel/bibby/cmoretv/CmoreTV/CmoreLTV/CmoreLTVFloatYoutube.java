/*
 * Turns a list of YouTube channels into a TV-like screen driven by a remote control, with a
 * YouTube player fragment inside a draggable panel. At startup a SQLite query builds the channel
 * list. Each channel's JSON schedule is then read for today and parsed on a background thread into
 * a playlist, and controlHandler picks the item to start and loads it at a saved position. A
 * channel switch goes through changeChannel, which shows an info toast and starts a two-second
 * timer; that timer saves the outgoing position, swaps cmoreboxMovie and calls parsePlayList with
 * the CHANGECHANNEL code. State lives in plain mutable fields (cmoreboxMovie, changeCmoreboxMovie,
 * ChannelItemsData, nowplaylistIndex, playingMovieType) that the UI thread, Timer threads and
 * worker threads all touch, and positions persist in SharedPreferences keyed by channel id and in
 * two SQLite tables. Rotating marquee ads, a number-entry dialog, quick category dialogs and
 * network-loss dialogs sit around this core.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.speech.RecognizerIntent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.API.DatabaseLoadCmoreLTVFailProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.CmoreLTVPlayerAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.LTVAllChannelViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.LTVSideAllChannelViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Model.CmoreLTV;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.CmoreShopActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadMarqueeProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb.ShowCmoreWeb;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.MarqueeTextView;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.ToastSetData;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggableListener;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggablePanel;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.MoviePosterFragment;

/**
 * Activity that hosts the player, its control rows and all dialogs; it implements sendKeyCode for
 * the channel-info dialog fragment and netWorkStatus for the network checker.
 */
public class CmoreLTVFloatYoutube extends FragmentActivity implements LTVChannelInfoDialogFragment.FragmentCallBack, CmoreNetWorkCheck.NetWorkCallback {

    /**
     * Read once when the activity object is created, so parsePlayList keeps using the weekday the
     * screen opened on even if playback runs past midnight; Calendar gives 1 for Sunday through 7
     * for Saturday.
     */
    int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

    /**
     * Created in initializeDraggablePanel and set as the panel's top fragment;
     * initializeYoutubeFragment does nothing while it is null.
     */
    private YouTubePlayerSupportFragment youtubeFragment;
    /**
     * Message code for controlHandler on the first load from onCreate; the handler then
     * initializes the player fragment.
     */
    private static final int CURRENTCHANNEL = 111;
    /**
     * Message code for controlHandler after a channel switch; the handler reuses the existing
     * player when there is one.
     */
    private static final int CHANGECHANNEL = 444;
    /**
     * Null until onInitializationSuccess stores it (only when not restored), so every control path
     * checks it or relies on a prior check.
     */
    private YouTubePlayer youtubePlayer;
    /**
     * One-shot action run by the next onStopped callback and then cleared; onResume sets it to
     * reload the current video.
     */
    private Runnable onStopPostRunnable;

    MySQLite dbHelper;
    /**
     * Filled in onCreate in the order ChannelNum, Next, Pre, FullWindow, Select, Quick, Pause,
     * Forward, Back, AdClear, PreMovie, NextMovie, GoShop; recordButtonFocus indexes this array,
     * and loops that use length - 1 skip the shop button at index 12.
     */
    Button[] firstButtons = new Button[13];
    /**
     * Index 0 is the channel-playlist tab and index 1 the recommendation tab; moviePlayType picks
     * which one onBackPressed returns focus to.
     */
    TextView[] secondTextViews = new TextView[2];
    //auto on list的const list
    int[] quickChannelNum = {47, 49, 51, 52, 53, 57, 91, 95, 96};
    /**
     * quickChannelNum1, 2 and 3 fill the NEWS, MONEY and MOVIE quick lists in onCreate, as
     * quickChannelNum fills LIVE; values are matched against channel ids, and ids missing from the
     * table are simply skipped.
     */
    int[] quickChannelNum1 = {46, 47, 48, 50, 51, 52, 53, 91, 95, 96};
    int[] quickChannelNum2 = {57, 58,59,60,61,62,63};
    int[] quickChannelNum3 = {64, 65};
    /**
     * Every displayable channel in ChannelNum order, filled once in onCreate; changeChannel wraps
     * around it and the info toast's previous and next channels come from it.
     */
    ArrayList<CmoreboxMovie> AllChannelArrayList = new ArrayList<CmoreboxMovie>();
    /**
     * Playlist of the channel now playing; parsePlayList replaces it on the UI thread, and the
     * service callback appends 50-item pages to it.
     */
    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<CmoreboxMovie>();
    /**
     * Filled on a worker thread by parseRecommendData each time the player reports a new id in
     * onLoaded.
     */
    ArrayList<CmoreboxMovie> RecommendItemData = new ArrayList<CmoreboxMovie>();
    /**
     * Ad entries from getMarquee; marqueeFlag is the index of the one on screen.
     */
    ArrayList<CmoreVODMarquee> AllCmoreVODMarqueeList = new ArrayList<CmoreVODMarquee>();
    //---Change Channel
    CmoreboxMovie cmoreboxMovie;
    //將要切換的頻道
    CmoreboxMovie changeCmoreboxMovie;
    /**
     * Reassigned to the same "sharedPreferences" file in several places; keys used are
     * "nowplaylist"+id, id+"-videoId", id+"-day", "date"+id and the LTVRecordChannel resource
     * string.
     */
    SharedPreferences sharedPreferences;
    CmoreLTVPlayerAdapter cmoreLTVPlayerAdapter;
    ToastSetData toastSetData;
    /**
     * Last id passed to parseRecommendData; onLoaded compares against it so the same
     * recommendations are not fetched twice in a row.
     */
    String recommendId = "";
    // jump
    String selectChannelNum = "";
    /*****計時器*****/
    Timer changeChannelTimer;
    /**
     * Counts consecutive player errors on the current channel; onPlaying and changeChannel reset
     * it, and onError gives up on the channel once it exceeds 20 or the playlist size minus one.
     */
    int try10countToChangeChannel = 0;
    /**
     * Which list the bottom row shows, 0 for the channel playlist and 1 for recommendations, while
     * playingMovieType says which list is actually playing; the two differ when the user browses
     * the other tab.
     */
    int moviePlayType = 0;

    /**
     * Drives TimerTaskUpdateprogress every 100 ms while a video plays; onPlaying replaces it and
     * onDestroy cancels it.
     */
    Timer timer1;
    //-------Move Block-------
    int oneBlockDis = 0;
    /**
     * Duration in milliseconds of the current video, set in onVideoStarted; 0 marks a live stream,
     * which hides the seek buttons in full screen and stops CTNQuickForward from seeking.
     */
    int timeframe = 0;

    /**
     * Seek step, one fiftieth of timeframe; a 600000 ms video gives 12000 ms per press.
     */
    int jumpstep = 0;
    /**
     * Rotation timer created by startMarquee; restartMarquee only schedules a restart when this is
     * non-null.
     */
    Timer changeMarqueeTimer;
    /**
     * Id of the channel actually playing; set from the intent and again when the switch timer
     * fires, and compared by the click listeners to detect a request for the current channel.
     */
    int newchannel = -1;
    /**
     * 0 means playing, with the pause/play button labelled "暫停"; the full-screen path keeps the
     * two in step.
     */
    //pause or play
    int pauseorplay = 0;

    /**
     * 1 while the control rows are hidden; it changes what DPAD keys do in onKeyDown and lets a
     * click on the panel open the side control bar.
     */
    int iffullscreen = 0;
    /**
     * Non-null while a ten-second reload after onStopped is pending, which keeps a second reload
     * from being stacked.
     */
    Timer VideoStopTimer;
    /**
     * Non-null after the first back press that would leave; a second such press while it is still
     * set saves the position and finishes.
     */
    Toast showBackToast;

    /**
     * The four category lists are built once in onCreate by matching ids, keep AllChannelArrayList
     * order and share their elements with it.
     */
    ArrayList<CmoreboxMovie> ChannelQuickLIVEArrayList = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> ChannelQuickNEWSArrayList = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> ChannelQuickMONEYArrayList = new ArrayList<CmoreboxMovie>();
    ArrayList<CmoreboxMovie> ChannelQuickMOVIEArrayList = new ArrayList<CmoreboxMovie>();
    LinearLayout secondLinearLayout,thridLinearLayout,firstLinearLayout;
    View view1,view2;
    int golbelChannelNum;
    String userId;
    String now_videoid;
    /**
     * Index into whichever list playingMovieType names; it is saved per channel under
     * "nowplaylist"+id when leaving a channel or the screen.
     */
    int nowplaylistIndex;
    /**
     * 0 when ChannelItemsData is playing, 1 when RecommendItemData is; getVideoLastPosition uses
     * it to pick the list shown and the tab that DPAD down leads to.
     */
    int playingMovieType = 0;
    /**
     * Index into firstButtons of the last focused top button, so focus can be returned there;
     * starts at 1, the next-channel button.
     */
    int recordButtonFocus = 1;
    /**
     * Direction of the last switch, 0 for previous and 1 for next; changeChannel stores mode 2 as
     * 1, and automatic skips after a failure reuse it so they keep moving the same way.
     */
    int recordNextOrPre = 1;
    /**
     * Position of the focused playlist card as tracked by key events; reaching -1 on DPAD left
     * returns focus to the tab.
     */
    int storePosotion = 0;
    /**
     * Position of changeCmoreboxMovie inside AllChannelArrayList; changeChannel uses it to name
     * the neighbouring channels.
     */
    int changeChannelIndex = 0;
    /**
     * Height in pixels of one grid row, taken from the first child's bottom edge on every key
     * press, and used as the scroll step.
     */
    int allChannelOneBolckDis = 0;
    /**
     * Column count for both grid dialogs; the row scroll logic moves positions by this amount per
     * DPAD up or down.
     */
    int rowNum = 3;
    int sideRowNum = 1;
    /**
     * Last focused quick category, 0 live, 1 news, 2 money, 3 movie; it picks the list a click
     * resolves against and the button highlighted when the dialog reopens.
     */
    int changeQuickFlag = 0;
    //-------load new service-----
    DataBaseLoadNewService.MyBinder binder;
    /**
     * Bound in onCreate and unbound in onDestroy; binder is set only once onServiceConnected runs,
     * and the paging thread calls it.
     */
    ServiceConnection serviceConnection;
    CmoreNetWorkCheck cmoreNetWorkCheck;
    /**
     * 1 from the first internal or network player error until netWorkStatus reports recovery;
     * while set, onResume shows the checking dialog again.
     */
    int internetError = 0;
    /**
     * Starts at -1 so the first rotation tick increments it to entry 0.
     */
    int marqueeFlag = -1;
    private int progressStatus = 0;
    /**
     * True while a next-page request is outstanding, so scrolling near the end does not start a
     * second one.
     */
    boolean getNext50MovieFlag = false;
    /**
     * Lets onResume skip its reload on the first resume, which comes right after onCreate.
     */
    boolean backFlag = false;
    /**
     * True until the first marquee tick, which decides once whether the shop button is shown.
     */
    boolean firstEnter = true;
    DatabaseLoadCmoreLTVFailProcess databaseLoadCmoreLTVFailProcess;
    /*****Dialog*****/
    //頻道側邊面板選單AlertDialog
    AlertDialog sideChannelDialog;
    //控制側邊面板選單AlertDialog
    AlertDialog sideControlDialog;
    //所有頻道公頻道選單
    AlertDialog allChannelDialog;
    /**
     * Cover dialog shown by showChangeChannelDia after a failure and dismissed when the next video
     * starts playing.
     */
    AlertDialog hideWidowsDialog;
    //全部、新聞、財經、影劇小頻道選單
    AlertDialog channelQucikDialog;
    AlertDialog internetDialog;
    AlertDialog internetBackDialog;
    //所有頻道公頻道選單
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
    //全部、新聞、財經、影劇小頻道選單
    //全部頻道公頻道選單
    //右側小面板頻道選單
    //-------SideChannelLine----//
    RecyclerView sideRecyclerView,allChannelRecyclerView,channelQuickRecyclerView;
    LTVSideAllChannelViewAdapter ltvSideAllChannelViewAdapter;
    //小頻道選單的Adapter
    LTVAllChannelViewAdapter ltvRecyclerViewAdapter2;
    ProgressBar pb;
    Toast channelInfoToast;
    DraggablePanel draggablePanel;
    LTVChannelInfoDialogFragment ltvChannelInfoDialogFragment;
    /**
     * Formats the two-digit day of the month; recordDate is compared with saved dates so positions
     * only resume on the same day.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd");
    String recordDate;
    /**
     * Weekday 1 for Monday through 7 for Sunday, computed in parsePlayList and used as the suffix
     * of the schedule keys.
     */
    int day;

    /**
     * Replaced on every onPlaying; its task cancels itself after three seconds without changing
     * anything.
     */
    Timer hideProcessBarTimer;
    /**
     * Five-minute countdown started while the player buffers; if it runs out the activity
     * finishes.
     */
    Timer internetTimer;
    /**
     * One-shot timer from restartMarquee that brings the hidden marquee back after six minutes.
     */
    Timer restartMarqueeTimer;
    /**
     * Three-second countdown after the last digit or focus move in the number dialog, after which
     * MyTimerTask switches to the typed channel.
     */
    Timer jumpChannelTimer;

    // Picks the playlist index for the current channel and starts playback, or moves on to another channel when the list is unusable
    private Handler controlHandler = new Handler(){
        // Runs on the main thread after parsePlayList posts, so ChannelItemsData has already been
        // replaced. An empty list or a single item carrying an error message is reported and the
        // channel is skipped in the remembered direction; otherwise the start index is chosen from
        // the channel's play mode and saved state, and msg.what decides whether to initialize the
        // player or reuse it.
        public void handleMessage(Message msg) {
            Log.w("........",ChannelItemsData.size()+".");
            if (ChannelItemsData.size() > 0) {
                // A list holding one item with an error message is how the parser signals failure,
                // so it counts as unusable like an empty one.
                if(ChannelItemsData.size() == 1 && ChannelItemsData.get(0).getErrorMsg() != null && !ChannelItemsData.get(0).getErrorMsg().equals("") ) {
                    if (ChannelItemsData.get(0).getErrorMsg().equals(getResources().getString(R.string.youtube_ErrorID_string)) ||
                            ChannelItemsData.get(0).getErrorMsg().equals(getResources().getString(R.string.youtube_ErrorAPINULL_string))) {
                        try {
                            // Reporting may throw; the exception is swallowed so the skip to
                            // another channel still happens.
                            sendFailChannel(cmoreboxMovie.getPlayListId(),cmoreboxMovie.getId(),"網址失效(ex.單一影片或網頁)(完整版)");
                        } catch (Exception e) {
                        }
                    }
                    // Skips in the remembered direction and covers the screen with the cover
                    // dialog until the next video plays.
                    changeChannel(recordNextOrPre);
                    showChangeChannelDia();
                }else {
                    // A channel without a play mode always starts from the first item.
                    if (cmoreboxMovie.getVideoRandom() != null) {
                        /********************VideoRandom*************************************/
                        //VideoRandom --> new /*同一個channel 最後一集*/
                        if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_new))) {
                            // "new" mode resumes the stored index only if the list still begins
                            // with the video saved for this channel; otherwise the list has
                            // changed, so it starts at 0 and saves the new first id. Example:
                            // saved first id A, list now starts with B, so index 0 and B is saved.
                            if (sharedPreferences.getString(cmoreboxMovie.getId() + "-videoId", "").equals(ChannelItemsData.get(0).getVideoid())) {
                                nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
                            } else {
                                nowplaylistIndex = 0;
                                sharedPreferences.edit().putString(cmoreboxMovie.getId() + "-videoId", ChannelItemsData.get(0).getVideoid()).commit();
                            }
                        //VideoRandom --> newrepeat
                        } else if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_newrepeat))) {
                            // "newrepeat" always restarts at the first item; onVideoEnded also
                            // sends it back to 0 after each video.
                            nowplaylistIndex = 0;
                        //VideoRandom --> 1PL PLZ
                        } else if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL)) || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                            // The stored index is reset when the list has shrunk below it; stored
                            // 7 with 5 items becomes 0 before it is used as an index.
                            if (sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0) >= ChannelItemsData.size()) {
                                sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), 0).commit();
                            }
                            /*同一個channel 最後一集*/
                            if (sharedPreferences.getString(cmoreboxMovie.getId() + "-videoId", "").equals(ChannelItemsData.get(sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0)).getVideoid()) && sharedPreferences.getInt(cmoreboxMovie.getId() + "-day", -1) == day) {
                                nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
                            } else {
                                // With no saved weekday, or in difZPL mode, play restarts at 0;
                                // dif1PL with a saved weekday moves one past the stored index,
                                // wrapping to 0. Example: stored 3 with 4 items gives 4, which is
                                // past the end, so 0.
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
                            // Remaining modes reuse the stored index, which parsePlayList may have
                            // just written for random and new lists.
                            nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
                        }
                    } else {
                        nowplaylistIndex = 0;
                    }

                    switch (msg.what){
                        case CURRENTCHANNEL:
                            // The clamp covers a stored index beyond a list that has become
                            // shorter; index 9 with 6 items plays item 5.
                            if(ChannelItemsData.size() != 0) {
                                if(nowplaylistIndex >= ChannelItemsData.size()){
                                    nowplaylistIndex = ChannelItemsData.size()-1;
                                }
                                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                                // On first load the player does not exist yet;
                                // initializeYoutubeFragment loads the chosen item once
                                // initialization succeeds.
                                initializeYoutubeFragment();
                            }else{
                                changeChannel(1);
                            }
                            break;
                        case CHANGECHANNEL:
                            if(ChannelItemsData.size() != 0) {
                                if(nowplaylistIndex >= ChannelItemsData.size()){
                                    nowplaylistIndex = ChannelItemsData.size()-1;
                                }
                                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                                // A switch always plays the channel playlist, so both list flags
                                // go back to 0 before loading.
                                playingMovieType = 0;
                                moviePlayType = 0;
                                // The player is reused when it already exists, and
                                // getVideoLastPosition loads the new video at its saved offset.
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
                // An empty list means nothing could be parsed for this channel today; it is
                // reported and skipped in the remembered direction.
                try {
                    sendFailChannel(cmoreboxMovie.getPlayListId(),cmoreboxMovie.getId(),"網址失效(完整版)");
                } catch (Exception e) {

                }
                changeChannel(recordNextOrPre);
                showChangeChannelDia();
            }
        }
    };

    /**
     * Time of the last accepted key press, used by onKeyDown to drop presses closer than 240 ms.
     */
    long lastOnKeyDown = 0L;


    /**
     * Click dispatch for the top row, the two tabs and the full-screen side buttons, by view id;
     * ChannelNum behaves like next channel.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_ltv_NextChannel:
                    changeChannel(1);
                    break;
                case R.id.button_ltv_PreChannel:
                    changeChannel(0);
                    break;
                case R.id.button_ltv_ChannelNum:
                    changeChannel(1);
                    break;
                case R.id.textView_ltv_ChannelPlayList:
                    // Clicking a tab moves focus into the playlist row.
                    v.setBackgroundResource(R.drawable.cmore_ltv_select_unfocus_style);
                    recyclerViewPlayList.requestFocus();
                    break;
                case R.id.textView_ltv_Recommend:
                    v.setBackgroundResource(R.drawable.cmore_ltv_select_unfocus_style);
                    recyclerViewPlayList.requestFocus();
                    break;
                case R.id.button_ltv_FullWidows:
                    // Hides both control rows and gives the panel focus, so centre clicks reach
                    // onDraggableClickListener; onBackPressed undoes each step.
                    firstLinearLayout.setVisibility(View.GONE);
                    pdLinearLayout.setVisibility(View.GONE);
                    iffullscreen = 1;

                    draggablePanel.setFocusable(true);
                    draggablePanel.requestFocus();
                    if (youtubePlayer != null) {
                        youtubePlayer.play();
                        // play() was just called, so the pause button label and pauseorplay are
                        // set back to the playing state.
                        firstButtons[6].setText("暫停");
                        pauseorplay = 0;
                    }


                    toastSetData.setToastPosition(Gravity.TOP, 0, 60);
                    toastSetData.setToast("返回鍵可取消全螢幕", Toast.LENGTH_LONG);
                    break;
                case R.id.button_ltv_ChannelQuick:
                    // The quick dialog is rebuilt on every click: a bar of four category buttons
                    // above a grid whose adapter each button swaps when focused.
                    LinearLayout linearLayout5 = new LinearLayout(CmoreLTVFloatYoutube.this);
                    linearLayout5.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout linearLayout6 = new LinearLayout(CmoreLTVFloatYoutube.this);
                    linearLayout6.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout6.setBackgroundColor(Color.GRAY);

                    Button bt = new Button(CmoreLTVFloatYoutube.this);
                    bt.setId(R.id.ltv_live);
                    bt.setText("直播台");
                    bt.setTextSize(24);
                    bt.setOnFocusChangeListener(QuickButtonOnFocusListener);
                    Button bt1 = new Button(CmoreLTVFloatYoutube.this);
                    bt1.setId(R.id.ltv_news);
                    bt1.setText("新聞台");
                    bt1.setTextSize(24);
                    bt1.setOnFocusChangeListener(QuickButtonOnFocusListener);
                    Button bt2 = new Button(CmoreLTVFloatYoutube.this);
                    bt2.setId(R.id.ltv_money);
                    bt2.setText("財經台");
                    bt2.setTextSize(24);
                    bt2.setOnFocusChangeListener(QuickButtonOnFocusListener);
                    Button bt3 = new Button(CmoreLTVFloatYoutube.this);
                    bt3.setId(R.id.ltv_movie);
                    bt3.setText("電影台");
                    bt3.setTextSize(24);
                    bt3.setOnFocusChangeListener(QuickButtonOnFocusListener);

                    // Highlights the category chosen last time; focus is requested on it after the
                    // dialog is shown.
                    if (changeQuickFlag == 0) {
                        bt.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                        bt1.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt2.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt3.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                    } else if (changeQuickFlag == 1) {
                        bt.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt1.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                        bt2.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt3.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                    } else if (changeQuickFlag == 2) {
                        bt.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt1.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt2.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                        bt3.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                    } else if (changeQuickFlag == 3) {
                        bt.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt1.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt2.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt3.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                    }

                    linearLayout6.addView(bt, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    linearLayout6.addView(bt1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    linearLayout6.addView(bt2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    linearLayout6.addView(bt3, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    channelQuickRecyclerView = new RecyclerView(CmoreLTVFloatYoutube.this);
                    // The adapter starts with the live list; requesting focus on the remembered
                    // button below swaps in that category's list through
                    // QuickButtonOnFocusListener.
                    ltvRecyclerViewAdapter2 = new LTVAllChannelViewAdapter(CmoreLTVFloatYoutube.this, 0, true);
                    ltvRecyclerViewAdapter2.setChannelDatas(ChannelQuickLIVEArrayList);
                    ltvRecyclerViewAdapter2.setOnClickListener(AllChannelonClickListener);
                    ltvRecyclerViewAdapter2.setOnKeyListener(AllChannelItemOnKeyListener);
                    channelQuickRecyclerView.setAdapter(ltvRecyclerViewAdapter2);
                    GridLayoutManager gridLayoutManager1 = new GridLayoutManager(CmoreLTVFloatYoutube.this, rowNum);
                    channelQuickRecyclerView.setLayoutManager(gridLayoutManager1);

                    // Button bar and grid use fixed pixel heights of 150 and 800.
                    linearLayout5.addView(linearLayout6, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
                    linearLayout5.addView(channelQuickRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));

                    // Dialog size is 80% of the screen each way, so 1920 x 1080 gives 1536 x 864;
                    // setLayout is applied after show() because the window exists only then.
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
                    channelQucikDialog = new android.app.AlertDialog.Builder(CmoreLTVFloatYoutube.this).setView(linearLayout5).show();
                    channelQucikDialog.getWindow().setLayout(width, height);

                    if (changeQuickFlag == 0) {
                        bt.requestFocus();
                    } else if (changeQuickFlag == 1) {
                        bt1.requestFocus();
                    } else if (changeQuickFlag == 2) {
                        bt2.requestFocus();
                    } else if (changeQuickFlag == 3) {
                        bt3.requestFocus();
                    }
                    break;
                case R.id.button_ltv_AdClear:
                    Button clearAD = (Button) v;
                    // The label tells the state: "廣告X" means the marquee is showing, so this hides
                    // it and schedules its return through restartMarquee; any other label restarts
                    // it at once through startMarquee.
                    if (clearAD.getText().equals("廣告X")) {
                        clearAD.setText("顯示廣告");
                        marqueeLinearLayout.setVisibility(View.GONE);
                        restartMarquee();
                    } else {
                        startMarquee();
                    }
                    break;
                case R.id.button_ltv_GoShop:
                    // Acts on the marquee entry on screen: an empty shop id does nothing, the
                    // literal id checked next opens the entry's URL in the web view, and any other
                    // id loads shop data first.
                    if (AllCmoreVODMarqueeList.size() > 0) {
                        if (!AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("")) {
                            if (AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("CmoreTV")) {
                                CmoreboxWeb cmoreboxWeb = new CmoreboxWeb();
                                cmoreboxWeb.setChannelname(AllCmoreVODMarqueeList.get(marqueeFlag).getShopname());
                                cmoreboxWeb.setChannelnum("0");
                                cmoreboxWeb.setType("web");
                                cmoreboxWeb.setWebUrl(AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeURL());
                                Intent intent = new Intent(CmoreLTVFloatYoutube.this, ShowCmoreWeb.class);
                                intent.putExtra("Web", cmoreboxWeb);
                                startActivity(intent);
                            } else {
                                String getShopid = AllCmoreVODMarqueeList.get(marqueeFlag).getShopid();
                                final DatabaseLoadVODShopProcess databaseLoadVODShopProcess = new DatabaseLoadVODShopProcess(CmoreLTVFloatYoutube.this, getShopid);
                                // The shop screen opens only when loading succeeds; on error
                                // nothing is shown.
                                databaseLoadVODShopProcess.LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack() {
                                    @Override
                                    public void onVODShopData(Exception error, CmoreShop data) {
                                        if (error == null) {
                                            Intent intent = new Intent(CmoreLTVFloatYoutube.this, CmoreShopActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("shopdata", data);
                                            bundle.putString(getResources().getString(R.string.userId), userId);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                case R.id.button_ltv_NextMovie:
                    CTNNextMovie();
                    break;
                case R.id.button_ltv_PreMovie:
                    CTNPreMovie();
                    break;
                case R.id.button_ltv_side_PlayPause:
                case R.id.button_ltv_Pauseplay:
                    BTNpauseplay(v);
                    break;
                case R.id.button_ltv_MovieForward:
                case R.id.button_ltv_side_MovieForward:
                    // Both seek buttons do nothing without a player; the toast shows the position
                    // before the seek is applied.
                    if (youtubePlayer == null) break;
                    toastSetData.setToastPosition(Gravity.RIGHT, 30, 0);
                    toastSetData.setToast("快轉至\n" + Utils.getDurationBreakdown(youtubePlayer.getCurrentTimeMillis()), Toast.LENGTH_SHORT);
                    CTNQuickForward();
                    break;
                case R.id.button_ltv_side_MovieBack:
                case R.id.button_ltv_MovieBack:
                    if (youtubePlayer == null) break;
                    toastSetData.setToastPosition(Gravity.LEFT, 30, 0);
                    toastSetData.setToast("倒轉至\n" + Utils.getDurationBreakdown(youtubePlayer.getCurrentTimeMillis()), Toast.LENGTH_SHORT);
                    CTNQuickBackward();
                    break;
                case R.id.button_ltv_SelectChannel:
                    // Opens the number-entry dialog with the typed digits cleared.
                    selectChannelNum = "";


                    View selectView = LayoutInflater.from(CmoreLTVFloatYoutube.this).inflate(R.layout.cmore_ltv_selectnum_l, null, false);
                    textViewDisplayNum = selectView.findViewById(R.id.textView_displayNum);
                    // Fourteen buttons: digits 0 to 9, clear, back, the page button and the
                    // all-channel button; the page button is hidden.
                    buttonNums = new Button[14];

                    buttonNums[0] = selectView.findViewById(R.id.button_selectnum0);
                    buttonNums[1] = selectView.findViewById(R.id.button_selectnum1);
                    buttonNums[2] = selectView.findViewById(R.id.button_selectnum2);
                    buttonNums[3] = selectView.findViewById(R.id.button_selectnum3);
                    buttonNums[4] = selectView.findViewById(R.id.button_selectnum4);
                    buttonNums[5] = selectView.findViewById(R.id.button_selectnum5);
                    buttonNums[6] = selectView.findViewById(R.id.button_selectnum6);
                    buttonNums[7] = selectView.findViewById(R.id.button_selectnum7);
                    buttonNums[8] = selectView.findViewById(R.id.button_selectnum8);
                    buttonNums[9] = selectView.findViewById(R.id.button_selectnum9);
                    buttonNums[10] = selectView.findViewById(R.id.button_selectclear);
                    buttonNums[11] = selectView.findViewById(R.id.button_selectback);
                    buttonNums[12] = selectView.findViewById(R.id.button_allChannelpage);
                    buttonNums[13] = selectView.findViewById(R.id.button_allChannel);
                    for (int i = 0; i < buttonNums.length; i++) {
                        buttonNums[i].setOnClickListener(selectChannelNumListener);
                        buttonNums[i].setOnFocusChangeListener(LTVNumSelectFocusLintener);
                    }
                    buttonNums[12].setVisibility(View.GONE);

                    // The dialog is kept in selectChanneldialog so MyTimerTask can check it is
                    // still showing before switching.
                    selectChanneldialog = new android.app.AlertDialog.Builder(CmoreLTVFloatYoutube.this).setView(selectView).show();
                    break;
            }
        }
    };
    /**
     * Logs each touch action and returns false so the panel still handles the touch.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.w("....", event.getAction()+"..v");
            return false;
        }
    };


    /**
     * Focusing a category button swaps that category's list into the shared quick adapter and
     * records changeQuickFlag, so a click resolves against the list the user sees.
     */
    public View.OnFocusChangeListener QuickButtonOnFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_title_style);
                switch (v.getId()) {
                    case R.id.ltv_live:
                        ltvRecyclerViewAdapter2.setChannelDatas(ChannelQuickLIVEArrayList);
                        changeQuickFlag = 0;
                        break;
                    case R.id.ltv_news:
                        ltvRecyclerViewAdapter2.setChannelDatas(ChannelQuickNEWSArrayList);
                        changeQuickFlag = 1;
                        break;
                    case R.id.ltv_money:
                        ltvRecyclerViewAdapter2.setChannelDatas(ChannelQuickMONEYArrayList);
                        changeQuickFlag = 2;
                        break;
                    case R.id.ltv_movie:
                        ltvRecyclerViewAdapter2.setChannelDatas(ChannelQuickMOVIEArrayList);
                        changeQuickFlag = 3;
                        break;
                }
            } else {
                v.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);

            }
        }
    };

    /**
     * Only in full screen: a click on the panel opens a control bar with back, play and forward
     * buttons wired to onClickListener. For a live video (timeframe 0) the seek buttons are hidden
     * and the play button reads "直播".
     */
    public View.OnClickListener onDraggableClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (iffullscreen == 1) {
                View view1 = getLayoutInflater().inflate(R.layout.cmore_ltv_sidecontrol_adapter_l, null, false);


                Button movieback_button = (Button) view1.findViewById(R.id.button_ltv_side_MovieBack);
                Button play_button = (Button) view1.findViewById(R.id.button_ltv_side_PlayPause);
                Button movieforward_button = (Button) view1.findViewById(R.id.button_ltv_side_MovieForward);
                movieback_button.setOnClickListener(onClickListener);
                play_button.setOnClickListener(onClickListener);
                movieforward_button.setOnClickListener(onClickListener);

                movieback_button.setOnFocusChangeListener(onSideFocusListener);
                play_button.setOnFocusChangeListener(onSideFocusListener);
                movieforward_button.setOnFocusChangeListener(onSideFocusListener);
                if (timeframe == 0) {
                    movieback_button.setVisibility(View.GONE);
                    movieforward_button.setVisibility(View.GONE);
                    play_button.setText("直播");
                }
                sideControlDialog = new AlertDialog.Builder(CmoreLTVFloatYoutube.this).setView(view1)
                        .show();

                // The bar is half the screen width and 15% of its height, anchored bottom-centre.
                int dialogwidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.5);
                int dialogheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.15);
                sideControlDialog.getWindow().setLayout(dialogwidth, dialogheight);
                WindowManager.LayoutParams params = sideControlDialog.getWindow().getAttributes();
                // A dim amount of 0 keeps the video fully visible behind the bar.
                params.dimAmount = 0;
                sideControlDialog.getWindow().setWindowAnimations(R.style.ltvSideChannelDiaAnim);
                sideControlDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                sideControlDialog.getWindow().setAttributes(params);

                // On key-up of back, escape or DPAD up the bar closes and playback resumes;
                // returning false still lets the dialog process the key.
                sideControlDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                if (sideControlDialog != null) {
                                    sideControlDialog.cancel();
                                    playVideo();
                                }
                            }
                        }
                        return false;
                    }
                });
            }
        }
    };

    //全螢幕的遙控器監聽器
    public View.OnFocusChangeListener onSideFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            } else {
                v.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
            }
        }
    };

    /**
     * Scrolls the quick-dialog grid one row when the target row passes the middle of the visible
     * range. Example: items 0 to 8 visible gives half 4; DPAD down at position 3 targets 6, which
     * is past 4, so the grid scrolls one row height.
     */
    public LTVAllChannelViewAdapter.ItemOnKeyListener AllChannelItemOnKeyListener = new LTVAllChannelViewAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Measured on every press because the grid's first child changes as it scrolls.
                allChannelOneBolckDis = channelQuickRecyclerView.getChildAt(0).getBottom();
                GridLayoutManager manager = ((GridLayoutManager) channelQuickRecyclerView.getLayoutManager());
                int showBlock = manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition();

                int half = showBlock / 2 + manager.findFirstVisibleItemPosition();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        int one_rowUP = position - rowNum;
                        Log.w("" + one_rowUP, half + "," + allChannelOneBolckDis + "," + manager.findLastVisibleItemPosition() + "," + manager.findFirstVisibleItemPosition());
                        if (one_rowUP <= half) {
                            channelQuickRecyclerView.scrollBy(0, -allChannelOneBolckDis);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        int one_rowDOWN = position + rowNum;
                        Log.w("" + one_rowDOWN, half + "," + allChannelOneBolckDis + "," + manager.findLastVisibleItemPosition() + "," + manager.findFirstVisibleItemPosition());
                        if (one_rowDOWN > half) {
                            channelQuickRecyclerView.scrollBy(0, allChannelOneBolckDis);
                        }

                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        break;
                }
            }
        }
    };

    /**
     * Same scrolling rule for the all-channel grid, but the middle mark is one item later, so with
     * items 0 to 8 visible it scrolls only once a target passes 5.
     */
    public LTVAllChannelViewAdapter.ItemOnKeyListener AllChannelListItemOnKeyListener = new LTVAllChannelViewAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                allChannelOneBolckDis = allChannelRecyclerView.getChildAt(0).getBottom();
                GridLayoutManager manager = ((GridLayoutManager) allChannelRecyclerView.getLayoutManager());
                int showBlock = manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition();
                int half = showBlock / 2 + manager.findFirstVisibleItemPosition() + 1;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        int one_rowUP = position - rowNum;
                        Log.w("" + one_rowUP, half + "," + allChannelOneBolckDis + "," + manager.findLastVisibleItemPosition() + "," + manager.findFirstVisibleItemPosition());
                        if (one_rowUP <= half) {
                            allChannelRecyclerView.scrollBy(0, -allChannelOneBolckDis);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        int one_rowDOWN = position + rowNum;
                        Log.w("" + one_rowDOWN, half + "," + allChannelOneBolckDis + "," + manager.findLastVisibleItemPosition() + "," + manager.findFirstVisibleItemPosition());
                        if (one_rowDOWN > half) {
                            allChannelRecyclerView.scrollBy(0, allChannelOneBolckDis);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        break;
                }
            }
        }
    };

    /**
     * Same rule for the one-column side list in full screen; DPAD left or right closes the side
     * dialog.
     */
    public LTVSideAllChannelViewAdapter.ItemOnKeyListener SideAllChannelListItemOnKeyListener = new LTVSideAllChannelViewAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                allChannelOneBolckDis = sideRecyclerView.getChildAt(0).getBottom();
                LinearLayoutManager manager = ((LinearLayoutManager) sideRecyclerView.getLayoutManager());
                int showBlock = manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition();
                int half = showBlock / 2 + manager.findFirstVisibleItemPosition();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        int one_rowUP = position - sideRowNum;
                        Log.w("" + one_rowUP, half + "," + allChannelOneBolckDis + "," + manager.findLastVisibleItemPosition() + "," + manager.findFirstVisibleItemPosition());
                        if (one_rowUP <= half) {
                            sideRecyclerView.scrollBy(0, -allChannelOneBolckDis);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        int one_rowDOWN = position + sideRowNum;
                        Log.w("" + one_rowDOWN, half + "," + allChannelOneBolckDis + "," + manager.findLastVisibleItemPosition() + "," + manager.findFirstVisibleItemPosition());
                        if (one_rowDOWN > half) {
                            sideRecyclerView.scrollBy(0, allChannelOneBolckDis);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        sideChannelDialog.cancel();
                        break;
                }
            }
        }
    };

    /**
     * The clicked position belongs to the current category list, so the channel is looked up by id
     * in AllChannelArrayList to get the index changeChannel needs to name its neighbours.
     */
    public LTVAllChannelViewAdapter.OnClickListener AllChannelonClickListener = new LTVAllChannelViewAdapter.OnClickListener() {
        @Override
        public void onClickListener(View v, int position) {
            switch (changeQuickFlag) {
                //找出當前按下的影音在哪一筆
                case 0:
                    for (int i = 0; i < AllChannelArrayList.size(); i++) {
                        if (AllChannelArrayList.get(i).getId() == ChannelQuickLIVEArrayList.get(position).getId()) {
                            changeCmoreboxMovie = AllChannelArrayList.get(i);
                            changeChannelIndex = i;
                            break;
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < AllChannelArrayList.size(); i++) {
                        if (AllChannelArrayList.get(i).getId() == ChannelQuickNEWSArrayList.get(position).getId()) {
                            changeCmoreboxMovie = AllChannelArrayList.get(i);
                            changeChannelIndex = i;
                            break;
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < AllChannelArrayList.size(); i++) {
                        if (AllChannelArrayList.get(i).getId() == ChannelQuickMONEYArrayList.get(position).getId()) {
                            changeCmoreboxMovie = AllChannelArrayList.get(i);
                            changeChannelIndex = i;
                            break;
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < AllChannelArrayList.size(); i++) {
                        if (AllChannelArrayList.get(i).getId() == ChannelQuickMOVIEArrayList.get(position).getId()) {
                            changeCmoreboxMovie = AllChannelArrayList.get(i);
                            changeChannelIndex = i;
                            break;
                        }
                    }
                    break;
            }

            // Picking the channel already playing only shows a toast; otherwise mode 2 switches
            // straight to changeCmoreboxMovie.
            if (newchannel == changeCmoreboxMovie.getId()) {
                Toast.makeText(CmoreLTVFloatYoutube.this, "目前就在此頻道", Toast.LENGTH_SHORT).show();
            } else {
                if (channelQucikDialog != null) {
                    channelQucikDialog.cancel();
                }
                changeChannel(2);
            }
        }
    };

    /**
     * The position already refers to AllChannelArrayList; the loop returns the first entry with
     * the same id, which is the clicked one unless ids repeat.
     */
    public LTVAllChannelViewAdapter.OnClickListener AllChannelListonClickListener = new LTVAllChannelViewAdapter.OnClickListener() {
        @Override
        public void onClickListener(View v, int position) {

            //找出當前按下的影音在哪一筆
            for (int i = 0; i < AllChannelArrayList.size(); i++) {
                if (AllChannelArrayList.get(i).getId() == AllChannelArrayList.get(position).getId()) {
                    changeCmoreboxMovie = AllChannelArrayList.get(i);
                    changeChannelIndex = i;
                    break;
                }
            }
            if (newchannel == changeCmoreboxMovie.getId()) {
                Toast.makeText(CmoreLTVFloatYoutube.this, "目前就在此頻道", Toast.LENGTH_SHORT).show();
            } else {
                if (allChannelDialog != null) {
                    allChannelDialog.cancel();
                }
                // Both the grid and the number dialog under it are closed before the switch.
                if (selectChanneldialog != null) {
                    selectChanneldialog.cancel();
                }
                changeChannel(2);
            }
        }
    };

    /**
     * Same as the all-channel click, for the full-screen side list; mode 2 also closes the side
     * dialog when the switch timer fires.
     */
    public LTVSideAllChannelViewAdapter.OnClickListener AllSideChannelListonClickListener = new LTVSideAllChannelViewAdapter.OnClickListener() {
        @Override
        public void onClickListener(View v, int position) {

            //找出當前按下的影音在哪一筆
            for (int i = 0; i < AllChannelArrayList.size(); i++) {
                if (AllChannelArrayList.get(i).getId() == AllChannelArrayList.get(position).getId()) {
                    changeCmoreboxMovie = AllChannelArrayList.get(i);
                    changeChannelIndex = i;
                    break;
                }
            }
            if (newchannel == changeCmoreboxMovie.getId()) {
                Toast.makeText(CmoreLTVFloatYoutube.this, "目前就在此頻道", Toast.LENGTH_SHORT).show();
            } else {
                if (allChannelDialog != null) {
                    allChannelDialog.cancel();
                }
                if (selectChanneldialog != null) {
                    selectChanneldialog.cancel();
                }
                changeChannel(2);
            }
        }
    };


    /**
     * Handles the number dialog: digits and clear go through setjumpChannel, the other buttons
     * open the channel grid, leave for the page activity or close the dialog.
     */
    public View.OnClickListener selectChannelNumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_allChannel:
                    // Typed digits are cleared and the pending countdown cancelled, so no switch
                    // happens while the grid is open.
                    selectChannelNum = "";
                    textViewDisplayNum.setText(selectChannelNum);
                    if (jumpChannelTimer != null)
                        jumpChannelTimer.cancel();
                    allChannelRecyclerView = new RecyclerView(CmoreLTVFloatYoutube.this);
                    LTVAllChannelViewAdapter allChannelViewAdapter = new LTVAllChannelViewAdapter(CmoreLTVFloatYoutube.this, 0, true);
                    allChannelViewAdapter.setChannelDatas(AllChannelArrayList);
                    allChannelViewAdapter.setOnClickListener(AllChannelListonClickListener);
                    allChannelViewAdapter.setOnKeyListener(AllChannelListItemOnKeyListener);
                    allChannelRecyclerView.setAdapter(allChannelViewAdapter);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreLTVFloatYoutube.this, rowNum);
                    allChannelRecyclerView.setLayoutManager(gridLayoutManager);
                    // The grid dialog takes 90% of the screen each way.
                    int allChannelDialog_width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                    int allChannelDialog_height = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);
                    allChannelDialog = new AlertDialog.Builder(CmoreLTVFloatYoutube.this).setView(allChannelRecyclerView).show();
                    allChannelDialog.getWindow().setLayout(allChannelDialog_width, allChannelDialog_height);
                    break;
                case R.id.button_selectnum0:
                    setjumpChannel("0");
                    break;
                case R.id.button_selectnum1:
                    setjumpChannel("1");
                    break;
                case R.id.button_selectnum2:
                    setjumpChannel("2");
                    break;
                case R.id.button_selectnum3:
                    setjumpChannel("3");
                    break;
                case R.id.button_selectnum4:
                    setjumpChannel("4");
                    break;
                case R.id.button_selectnum5:
                    setjumpChannel("5");
                    break;
                case R.id.button_selectnum6:
                    setjumpChannel("6");
                    break;
                case R.id.button_selectnum7:
                    setjumpChannel("7");
                    break;
                case R.id.button_selectnum8:
                    setjumpChannel("8");
                    break;
                case R.id.button_selectnum9:
                    setjumpChannel("9");
                    break;
                case R.id.button_selectclear:
                    setjumpChannel("");
                    break;
                case R.id.button_allChannelpage: {
                    // Saves the playing position before finishing, since this activity is replaced
                    // by the page activity.
                    setViewMovieDate();
                    if (selectChanneldialog != null) {
                        selectChanneldialog.cancel();
                    }
                    Intent intent = new Intent(CmoreLTVFloatYoutube.this, CmoreLTVPageActivity.class);
                    intent.putExtra(getResources().getString(R.string.userId), userId);
                    startActivity(intent);
                    finish();
                }
                    break;
                case R.id.button_selectback:
                    if (selectChanneldialog != null) {
                        selectChanneldialog.cancel();
                        // Clearing the reference also makes MyTimerTask's check fail if a
                        // countdown fires later.
                        selectChanneldialog = null;
                    }
                    break;
            }
        }
    };

    /**
     * Moving focus among the number keys restarts the three-second countdown, but only when one is
     * already pending, so typed digits are not committed while the user is still moving around.
     */
    public View.OnFocusChangeListener LTVNumSelectFocusLintener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                if (jumpChannelTimer != null) {
                    jumpChannelTimer.cancel();
                    jumpChannelTimer = new Timer(true);
                    jumpChannelTimer.schedule(new MyTimerTask(CmoreLTVFloatYoutube.this), 3000);
                }
            } else {
                v.setBackgroundResource(R.drawable.cmore_ltv_unselect_selectnumber_style);
            }
        }
    };

    /**
     * Focus drives the layout: a tab enlarges the playlist row to a 13:7 split with the top rows,
     * and a top button collapses it to 10:0 and records its index in recordButtonFocus.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                linearLayout_ltv_nowChannelInfo.setVisibility(View.GONE);
                switch (v.getId()) {
                    case R.id.textView_ltv_ChannelPlayList:// 頻道列表
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 13));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7));
                        // The adapter is rebound only when switching lists; the playing item is
                        // highlighted only if this tab's list is the one playing, otherwise -1
                        // marks none.
                        if (moviePlayType == 1) {
                            int playlistIndex = (playingMovieType == 0) ? nowplaylistIndex : -1;
                            setPlayListAdapter(ChannelItemsData, playlistIndex);
                            moviePlayType = 0;
                        }
                        textViewplayingTime.setVisibility(View.VISIBLE);
                        textViewAllTime.setVisibility(View.VISIBLE);
                        break;
                    case R.id.textView_ltv_Recommend:// 推薦
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 13));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7));
                        if (moviePlayType == 0) {
                            int playlistIndex = (playingMovieType == 1) ? nowplaylistIndex : -1;
                            setPlayListAdapter(RecommendItemData, playlistIndex);
                            moviePlayType = 1;
                        }
                        textViewplayingTime.setVisibility(View.VISIBLE);
                        textViewAllTime.setVisibility(View.VISIBLE);
                        break;
                    case R.id.button_ltv_ChannelNum:
                        recordButtonFocus = 0;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        // ChannelNum shows the info panel for changeCmoreboxMovie, the pending
                        // target of a switch, which can differ from the playing channel for up to
                        // two seconds.
                        textViewThisChannelInfoNum.setText("" + changeCmoreboxMovie.getId());
                        textViewThisChannelName.setText(changeCmoreboxMovie.getChannelname());
                        v.setBackgroundResource(R.drawable.cmore_ltv_select_title_style);
                        linearLayout_ltv_nowChannelInfo.setVisibility(View.VISIBLE);
                        textViewNowChannelName.setText(changeCmoreboxMovie.getChannelname());
                        break;
                    case R.id.button_ltv_PreChannel:
                        recordButtonFocus = 2;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_NextChannel:
                        recordButtonFocus = 1;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_FullWidows:
                        recordButtonFocus = 3;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_SelectChannel:
                        recordButtonFocus = 4;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_ChannelQuick:
                        recordButtonFocus = 5;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_Pauseplay:
                        recordButtonFocus = 6;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_MovieForward:
                        recordButtonFocus = 7;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_MovieBack:
                        recordButtonFocus = 8;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_AdClear:
                        recordButtonFocus = 9;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_PreMovie:
                        recordButtonFocus = 10;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_NextMovie:
                        recordButtonFocus = 11;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    default:
                        break;
                }
            } else {
                // When ChannelNum loses focus it gets a solid colour background instead of the
                // unselected drawable the other buttons get.
                if (v.getId() == R.id.button_ltv_ChannelNum) {
                    v.setBackgroundColor(Color.argb(255, 44, 22, 0));
                } else {
                    v.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                }
            }
        }
    };

    public CmoreLTVPlayerAdapter.OnClickListener cmoreOnClickListener = new CmoreLTVPlayerAdapter.OnClickListener() {
        @Override
        public void onClickListener(View v, int nowplaylistIndex2) {
            // A click plays the item from whichever list the row shows and makes that list the
            // playing one, then collapses the row and returns focus to the remembered top button.
            if (moviePlayType == 0) {
                Toast.makeText(CmoreLTVFloatYoutube.this, ChannelItemsData.get(nowplaylistIndex2).getVideoTitle(), Toast.LENGTH_SHORT).show();
                nowplaylistIndex = nowplaylistIndex2;
                playingMovieType = 0;
                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            } else if (moviePlayType == 1) {
                Toast.makeText(CmoreLTVFloatYoutube.this, RecommendItemData.get(nowplaylistIndex2).getVideoTitle(), Toast.LENGTH_SHORT).show();
                nowplaylistIndex = nowplaylistIndex2;
                playingMovieType = 1;
                now_videoid = RecommendItemData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            }
            secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
            thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
            //移動焦點
            firstButtons[recordButtonFocus].requestFocus();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 carries speech recognition results; only the first, best guess is used.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {

            if (resultCode == this.RESULT_OK && data != null) {
                ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                Log.w("......", text.get(0));

                DiaDisPlayWindows(text.get(0));
            }
        }
    }

    /**
     * Selects the first channel whose name contains the recognized text and calls changeChannel
     * with the remembered direction, which then steps from that channel; no match leaves state
     * untouched, and an empty string matches the first channel.
     */
    public void DiaDisPlayWindows(String RecSpeStr) {
        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            if (AllChannelArrayList.get(i).getChannelname().indexOf(RecSpeStr) != -1) {
                changeCmoreboxMovie = AllChannelArrayList.get(i);
                changeChannelIndex = i;
                changeChannel(recordNextOrPre);
                break;
            }
        }
    }

    public CmoreLTVPlayerAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreLTVPlayerAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int pos) {
            // Message what=1, arg1=0 and arg2=position tells handler to check whether the next
            // page of the playlist is needed.
            Message msg = new Message();
            msg.what = 1;
            if ((event.getAction() == KeyEvent.ACTION_DOWN)) {

                switch (keyCode) {
                    // Only moves to the right in the channel playlist can trigger paging; DPAD
                    // left just records the position.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        storePosotion = pos;
                        if (moviePlayType == 0) {
                            msg.arg1 = 0;
                            msg.arg2 = storePosotion;
                            handler.sendMessage(msg);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        storePosotion = pos;
                        break;
                }
            }

        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the focused position is within ten items of the end and no fetch is running, a
            // background thread asks the service for the next page. Example: 50 items, position 40
            // passes 40 >= 40 and triggers; dif1PL and difZPL lists are never paged.
            if (msg.what == 1) {
                switch (msg.arg1) {
                    case 0:
                        if (msg.arg2 >= (ChannelItemsData.size() - 10) && !getNext50MovieFlag) {
                            final int flagIndex = msg.arg2;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL)) && !cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                                        Log.w("解析下50部", "OK");
                                        // The flag is set before the request and cleared at once
                                        // if the service refuses; otherwise the service callback
                                        // registered in onCreate clears it after appending the
                                        // results.
                                        getNext50MovieFlag = true;
                                        if (!binder.getCallbackCmoreLTV50ListData(ChannelItemsData.get(flagIndex))) {
                                            getNext50MovieFlag = false;
                                        }
                                    }
                                }
                            }).start();
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        //Leave fullscreen
        if (iffullscreen == 1) {
            firstLinearLayout.setVisibility(View.VISIBLE);
            pdLinearLayout.setVisibility(View.VISIBLE);
            firstButtons[recordButtonFocus].requestFocus();
            iffullscreen = 0;
            draggablePanel.setFocusable(false);
        }
        else if (recyclerViewPlayList.hasFocus()) {
            if (moviePlayType == 0) {
                secondTextViews[0].requestFocus();
            } else if (moviePlayType == 1) {
                secondTextViews[1].requestFocus();
            }
        } else if (secondTextViews[0].hasFocus() || secondTextViews[1].hasFocus()) {
            firstButtons[recordButtonFocus].requestFocus();
            textViewplayingTime.setVisibility(View.GONE);
            textViewAllTime.setVisibility(View.GONE);
        } else {
            // The first press shows a toast; showBackToast stays set after the toast fades, so the
            // next outer back press at any later time saves the position, pauses and finishes.
            if (showBackToast == null) {
                showBackToast = Toast.makeText(this, "再按一次返回結束", Toast.LENGTH_LONG);
                showBackToast.show();
            } else {
                setViewMovieDate();
                showBackToast.cancel();
                showBackToast = null;
                if (youtubePlayer != null) {
                    youtubePlayer.pause();
                }
                finish();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ignore keys pressed within 240 ms of the previous one, except back/escape
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) {
            if ((new Date()).getTime() - lastOnKeyDown < 240) {
                return true;
            }
        }
        // The timestamp is updated for back and escape too, which also affects the next non-back
        // key.
        lastOnKeyDown = (new Date()).getTime();
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            // One card's width, measured once from the first playlist child's right edge and used
            // as the horizontal scroll step; it stays 0 until the row has a child.
            if (oneBlockDis == 0 && recyclerViewPlayList.getChildAt(0) != null) {
                oneBlockDis = recyclerViewPlayList.getChildAt(0).getRight();
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewPlayList.getLayoutManager();
//            鎖定中間位置
            int middlePosition = layoutManager.findFirstVisibleItemPosition() + ((layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()) / 2);
            // The middle of the visible range decides when the row scrolls; items 2 to 8 visible
            // give 2 + 3 = 5.
            switch (keyCode) {
                // Remote channel keys switch channels, up to the next and down to the previous.
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    changeChannel(1);
                    break;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    changeChannel(0);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // In full screen DPAD left opens a channel list on the left, 30% of the width
                    // and full height, already scrolled to and focused on the current channel.
                    if (iffullscreen == 1) {
                        LinearLayout sideLayout = new LinearLayout(this);
                        sideLayout.setOrientation(LinearLayout.VERTICAL);
                        sideRecyclerView = new RecyclerView(this);
                        LinearLayoutManager RecyclerViewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                        sideRecyclerView.setLayoutManager(RecyclerViewLayoutManager);

                        ltvSideAllChannelViewAdapter = new LTVSideAllChannelViewAdapter(this);
                        ltvSideAllChannelViewAdapter.setChannelDatas(AllChannelArrayList);
                        ltvSideAllChannelViewAdapter.setOnClickListener(AllSideChannelListonClickListener);
                        ltvSideAllChannelViewAdapter.setOnKeyListener(SideAllChannelListItemOnKeyListener);
                        for (int i = 0; i < AllChannelArrayList.size(); i++) {
                            if (AllChannelArrayList.get(i).getId() == cmoreboxMovie.getId()) {
                                sideRecyclerView.scrollToPosition(i);
                                ltvSideAllChannelViewAdapter.setFocusPosition(i);
                                break;
                            }
                        }
                        sideRecyclerView.setAdapter(ltvSideAllChannelViewAdapter);
                        sideLayout.addView(sideRecyclerView);

                        sideChannelDialog = new AlertDialog.Builder(this).setView(sideLayout).show();

                        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.3); //宽度设置为屏幕的0.3
                        int dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 1.0);//高度设置为屏幕的1.0
                        sideChannelDialog.getWindow().setLayout(dialogWidth, dialogHeight);
                        WindowManager.LayoutParams windowParams = sideChannelDialog.getWindow().getAttributes();
                        windowParams.alpha = 0.95f;//设置透明度
                        windowParams.dimAmount = 0.0f;//设置对话框意外区域亮暗(1.0：黑，0.0：亮)
                        sideChannelDialog.getWindow().setWindowAnimations(R.style.ltvSideChannelDiaAnim);//设置windows出入窗动画
                        sideChannelDialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);//设置windows出现位置
                        sideChannelDialog.getWindow().setAttributes(windowParams);
                    } else {
                        if (recyclerViewPlayList.hasFocus()) {
                            // Outside full screen the tracked position moves left; reaching -1
                            // means focus left the first card, so it goes back to the playing
                            // list's tab.
                            storePosotion--;

                            if (storePosotion == -1) {
                                if (moviePlayType == 0) {
                                    secondTextViews[0].requestFocus();
                                } else if (moviePlayType == 1) {
                                    secondTextViews[1].requestFocus();
                                }

                            }
                            if (storePosotion <= middlePosition) {
                                recyclerViewPlayList.scrollBy(-oneBlockDis, 0);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // In full screen DPAD right is consumed and does nothing.
                    if (iffullscreen == 1) {
                        return true;
                    } else {

                        storePosotion++;

                        if (recyclerViewPlayList.hasFocus()) {
                            if (storePosotion > middlePosition) {
                                recyclerViewPlayList.scrollBy(oneBlockDis, 0);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (iffullscreen == 1) {
                        // In full screen DPAD up and down switch to the previous and next channel.
                        changeChannel(0);
                    }
                    else if (secondTextViews[0].hasFocus() || recyclerViewPlayList.hasFocus()) {
                        firstButtons[recordButtonFocus].requestFocus();

                        textViewplayingTime.setVisibility(View.GONE);
                        textViewAllTime.setVisibility(View.GONE);
                        return true;
                    } else if (firstButtons[recordButtonFocus].hasFocus() && marqueeLinearLayout.getVisibility() == View.GONE) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (iffullscreen == 1) {
                        changeChannel(1);
                    }
                    else if (firstButtons[12].hasFocus()) {
                        firstButtons[recordButtonFocus].requestFocus();
                        return true;
                    } else if (recyclerViewPlayList.hasFocus()) {
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the playlist index for the current channel so the next visit can resume;
        // newchannel stays -1 when no channel was passed in.
        if (newchannel != 0) {
            if (cmoreboxMovie != null && cmoreboxMovie.getId() > 0) {
                sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
                sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex).commit();

            }
        }
        if (youtubeFragment != null) {
            youtubeFragment = null;
        }
        if (youtubePlayer != null) {
            youtubePlayer = null;
        }

        // Cancels the timers still running; each schedules work that calls back into this
        // activity.
        if (changeChannelTimer != null) {
            changeChannelTimer.cancel();
        }
        if (changeMarqueeTimer != null) {
            changeMarqueeTimer.cancel();
        }
        if (timer1 != null) {
            timer1.cancel();
        }
        if (restartMarqueeTimer != null) {
            restartMarqueeTimer.cancel();
        }


        try {
            // Clears the app's cache directory; failures are only logged.
            trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: channel data and views come first, parsePlayList then queues the first
        // load, and the service and panel are set up last; the handler message is processed only
        // after onCreate returns, when youtubeFragment already exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_ltv_youtubeplayer_l);


        /** 初始化Component **/
        dbHelper = new MySQLite(this);
        databaseLoadCmoreLTVFailProcess = new DatabaseLoadCmoreLTVFailProcess(this);
        toastSetData = new ToastSetData(this);

        // userId must be read before getLTVAllChannelData, which compares it to decide the channel
        // range.
        userId = getIntent().getStringExtra(getResources().getString(R.string.userId));
        cmoreboxMovie = (CmoreboxMovie) getIntent().getSerializableExtra(getResources().getString(R.string.DataLTV));
        changeCmoreboxMovie = cmoreboxMovie;
        // Without a channel extra, newchannel stays -1 and no playlist is parsed.
        if (cmoreboxMovie != null) newchannel = cmoreboxMovie.getId();


        AllChannelArrayList.addAll(getLTVAllChannelData());

        /** 這裡為LTV相關的頻道快捷 **/
        //收集LIVE
        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            for (int j = 0; j < quickChannelNum.length; j++) {
                if (AllChannelArrayList.get(i).getId() == quickChannelNum[j])
                    ChannelQuickLIVEArrayList.add(AllChannelArrayList.get(i));
            }
        }

        //收集NEWS
        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            for (int j = 0; j < quickChannelNum1.length; j++) {
                if (AllChannelArrayList.get(i).getId() == quickChannelNum1[j])
                    ChannelQuickNEWSArrayList.add(AllChannelArrayList.get(i));
            }
        }

        //收集MONEY
        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            for (int j = 0; j < quickChannelNum2.length; j++) {
                if (AllChannelArrayList.get(i).getId() == quickChannelNum2[j])
                    ChannelQuickMONEYArrayList.add(AllChannelArrayList.get(i));
            }
        }

        //收集MOVIE
        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            for (int j = 0; j < quickChannelNum3.length; j++) {
                if (AllChannelArrayList.get(i).getId() == quickChannelNum3[j])
                    ChannelQuickMOVIEArrayList.add(AllChannelArrayList.get(i));
            }
        }


        /** 頻道資訊 **/
        // 即將播出
        view1 = getLayoutInflater().inflate(R.layout.cmore_ltv_youtbeplayer_channelinfo_l, null, false);
        textViewChannelInfoNum = (TextView) view1.findViewById(R.id.textView_channelNum);
        textViewChannelName = (TextView) view1.findViewById(R.id.textView_channelName);
        textViewPreChannelInfo = (TextView) view1.findViewById(R.id.textView_ltv_pre_channelinfo);
        textViewNextChannelInfo = (TextView) view1.findViewById(R.id.textView_ltv_next_channelInfo);


        // The info panel is 75% of the screen width and 25% of its height.
        int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        int h = (int) (getResources().getDisplayMetrics().heightPixels * 0.25);
        LinearLayout.LayoutParams LP1 = new LinearLayout.LayoutParams(w, h);
        view1.setLayoutParams(LP1);

        // channelinfo 的按鈕
        view2 = getLayoutInflater().inflate(R.layout.cmore_ltv_youtbeplayer_thischannelinfo_l, null, false);
        textViewThisChannelInfoNum = (TextView) view2.findViewById(R.id.textView_channelNum);
        textViewThisChannelName = (TextView) view2.findViewById(R.id.textView_channelName);
        int w1 = (int) (getResources().getDisplayMetrics().widthPixels * 0.25);
        int h1 = (int) (getResources().getDisplayMetrics().heightPixels * 0.25);
        LinearLayout.LayoutParams LP2 = new LinearLayout.LayoutParams(w1, h1);
        view2.setLayoutParams(LP2);


        linearLayout_ltv_nowChannelInfo = (LinearLayout) findViewById(R.id.linearLayout_ltv_nowChannelInfo);
        textViewNowChannelName = (TextView) findViewById(R.id.textView_ltv_thisChannelName);
        textViewNowChannelInfo = (TextView) findViewById(R.id.textView_ltv_thisChannelInfo);

        totalLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_ltv_total);

        textViewplayingTime = (TextView)findViewById(R.id.textView_ltv_playingTime);
        textViewAllTime = (TextView)findViewById(R.id.textView_ltv_movieAllTime);

        textViewMarQuee = (MarqueeTextView) findViewById(R.id.textView_ltv_Marquee);

        /** LTV相關 **/
        firstButtons[0] = (Button) findViewById(R.id.button_ltv_ChannelNum);
        firstButtons[1] = (Button) findViewById(R.id.button_ltv_NextChannel);
        firstButtons[2] = (Button) findViewById(R.id.button_ltv_PreChannel);
        firstButtons[3] = (Button) findViewById(R.id.button_ltv_FullWidows); //全螢幕
        firstButtons[4] = (Button) findViewById(R.id.button_ltv_SelectChannel);
        firstButtons[5] = (Button) findViewById(R.id.button_ltv_ChannelQuick);

        firstButtons[6] = (Button) findViewById(R.id.button_ltv_Pauseplay);
        firstButtons[7] = (Button) findViewById(R.id.button_ltv_MovieForward);
        firstButtons[8] = (Button) findViewById(R.id.button_ltv_MovieBack);

        firstButtons[9] = (Button) findViewById(R.id.button_ltv_AdClear);
        firstButtons[10] = (Button) findViewById(R.id.button_ltv_PreMovie);
        firstButtons[11] = (Button) findViewById(R.id.button_ltv_NextMovie);
        firstButtons[12] = (Button) findViewById(R.id.button_ltv_GoShop);

        //隱藏播放時間
        textViewplayingTime.setVisibility(View.GONE);
        textViewAllTime.setVisibility(View.GONE);



        if (cmoreboxMovie != null) {
            firstButtons[0].setText("頻道\n" + cmoreboxMovie.getId());
        }


        //隱藏前/下一首按鈕
        firstButtons[10].setVisibility(View.GONE);
        firstButtons[11].setVisibility(View.GONE);

        marqueeLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_ltv_marquee);
        pdLinearLayout = (LinearLayout) findViewById(R.id.pdLinearLayout);

        /** 第二三層 **/
        firstLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_ltv_first);
        secondLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_ltv_second);
        thridLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_ltv_thrid);

        /** 第二三層的功能設定相關 **/
        secondTextViews[0] = (TextView) findViewById(R.id.textView_ltv_ChannelPlayList);
        secondTextViews[1] = (TextView) findViewById(R.id.textView_ltv_Recommend);

        // Index 0 gets larger text; the others get smaller text and turn white, except the last,
        // the shop button, which is underlined instead.
        for (int i = 0; i < firstButtons.length; i++) {
            if (i == 0) firstButtons[i].setTextSize(16);
            else {
                firstButtons[i].setTextSize(14);
                if (i != firstButtons.length - 1)
                    firstButtons[i].setTextColor(Color.WHITE);
            }

            if (i == firstButtons.length - 1)
                firstButtons[i].setPaintFlags(firstButtons[i].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            firstButtons[i].setOnFocusChangeListener(onFocusChangeListener);
            firstButtons[i].setOnClickListener(onClickListener);
        }

        for (int i = 0; i < secondTextViews.length; i++) {
            secondTextViews[i].setTextSize(22);
            if (i == 1) {
                SpannableString spannableString = new SpannableString(secondTextViews[i].getText());
                // On the recommendation tab all but the last two characters get a 16dp size and
                // the rest keep 22sp; a six-character label gets four small characters.
                spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, secondTextViews[i].getText().length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondTextViews[i].setText(spannableString);
            }
            secondTextViews[i].setOnFocusChangeListener(onFocusChangeListener);
            secondTextViews[i].setOnClickListener(onClickListener);
        }

        recyclerViewPlayList = (RecyclerView) findViewById(R.id.recyclerView_ltv_PlayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPlayList.setLayoutManager(linearLayoutManager);
        // Code 111 is CURRENTCHANNEL, so the handler initializes the player once the list is
        // parsed.
        if (cmoreboxMovie != null)
            parsePlayList(cmoreboxMovie, 111);

        draggablePanel = (DraggablePanel) findViewById(R.id.draggablePanel_ltvplayer);

        pb = (ProgressBar) findViewById(R.id.pb);

        /** 排程 且取得廣告清單 **/
        getMarquee();

        Intent Intent = new Intent(CmoreLTVFloatYoutube.this, DataBaseLoadNewService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (DataBaseLoadNewService.MyBinder) service;//取得所返回的中間人IBinder
                // The service delivers each next page here; non-empty results are appended and the
                // paging flag is cleared either way.
                binder.getService().setCallBack50MOVIE(new DataBaseLoadNewService.CallBack50Movie() {
                    @Override
                    public void getServiceCmoreLTV50ListDatas(ArrayList<CmoreboxMovie> cmoreLTV50ListDatas) {
                        if (cmoreLTV50ListDatas.size() > 0) {
                            Log.w("解析完50部", "Finish");
                            ChannelItemsData.addAll(cmoreLTV50ListDatas);
                        }
                        getNext50MovieFlag = false;
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(Intent, serviceConnection,
                CmoreLTVFloatYoutube.this.BIND_AUTO_CREATE);


        // The panel is set up after setContentView so its view can be found, and before the posted
        // start message is processed.
        initializeDraggablePanel();
        hookDraggablePanelListeners();
    }
    //取得LTV頻道資料
    private ArrayList<CmoreboxMovie> getLTVAllChannelData() {
        ArrayList<CmoreboxMovie> datas = new ArrayList<CmoreboxMovie>();
        Cursor cursor;

        try {
            // Takes displayable rows ordered by ChannelNum cast with a numeric affinity in SQLite,
            // so 9 sorts before 10.
            cursor = dbHelper.db.rawQuery("select * from LTVinfo where Channeldisplay='1' ORDER BY CAST(ChannelNum AS '999')", null);
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); ; ) {

                    // Except for the demo user, the loop stops at the first channel numbered over
                    // 100; the numeric ordering makes that drop every higher channel.
                    if (!userId.equals(getResources().getString(R.string.USER_DEMO1))) {
                        if (Integer.valueOf(cursor.getString(1)) > 100) {
                            break;
                        }
                    }


                    // Rows with an empty column 4 (the w schedule) or an empty name are skipped.
                    if (!(cursor.getString(4)).equals("") && !(cursor.getString(2)).equals("")) {
                        CmoreLTV ltv = new CmoreLTV();

                        ltv.setPgmID(cursor.getString(1));
                        ltv.setPgmName(cursor.getString(2));
                        ltv.setShowTime(cursor.getString(3));
                        ltv.setw(cursor.getString(4));
                        ltv.sett(cursor.getString(5));
                        ltv.setm(cursor.getString(6));

                        CmoreboxMovie channel = new CmoreboxMovie();
                        channel.setId(Integer.valueOf(cursor.getString(1)));
                        channel.setChannelname(cursor.getString(2));
                        channel.setPlayListChannelName(cursor.getString(2));
                        channel.setVideoType(getResources().getString(R.string.videotype_LTV));
                        channel.setBackgroundImageUrl("");
                        channel.setVideoUrl("");
                        channel.setCardImageUrl("");
                        channel.setBigClass("類第四台/LTV");
                        channel.setSmallClass("免費頻道");
                        channel.setCmoreLTV(ltv);

                        datas.add(channel);
                    }
                    // The loop has no exit condition of its own; it ends when the cursor runs out
                    // or the over-100 check breaks.
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        } catch (IllegalStateException e) {
            Toast.makeText(CmoreLTVFloatYoutube.this, "" + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

        return datas;
    }

    //計時器讀取廣告
    public void getMarquee() {
        // Loads the ad list once; on success it replaces the list and starts the rotation, and on
        // failure nothing is shown.
        new DatabaseLoadMarqueeProcess(this, "", "", "first").LoadMarqueeData(new DatabaseLoadMarqueeProcess.CallBack() {
            @Override
            public void onMarqueeData(Exception exception, ArrayList<CmoreVODMarquee> marqueeArrayList) {
                if (exception == null) {
                    AllCmoreVODMarqueeList.clear();
                    AllCmoreVODMarqueeList.addAll(marqueeArrayList);
                    startMarquee();
                }
            }
        });
    }

    //計時器開始執行
    public void startMarquee() {
        // Shows the marquee row and resets the ad button label on the UI thread, since
        // startMarquee is also called from restartMarquee's timer thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                firstButtons[9].setText("廣告X");
                marqueeLinearLayout.setVisibility(View.VISIBLE);
            }
        });

        // A pending restart is cancelled so it cannot start a second rotation later.
        if (restartMarqueeTimer != null) restartMarqueeTimer.cancel();

        changeMarqueeTimer = new Timer(true);

        // The first tick runs at once and later ones every changeMarqueeTime milliseconds from
        // resources; each tick hops to the UI thread.
        changeMarqueeTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (AllCmoreVODMarqueeList.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Moves to the next entry and wraps; with three entries the index goes
                            // -1, 0, 1, 2, 0.
                            marqueeFlag++;
                            if (marqueeFlag >= AllCmoreVODMarqueeList.size()) {
                                marqueeFlag = 0;
                            }


                            // An entry with empty title and memo leaves the text unchanged; on the
                            // very first tick such an entry also hides the shop button.
                            if (AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeTitle().equals("") && AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeMemo().equals("")) {
                                //第一廣告
                                if (firstEnter) {
                                    firstButtons[12].setVisibility(View.GONE);
                                }
                            } else {
                                //顯示購物按鈕
                                if (firstEnter) {
                                    if (changeMarqueeTimer != null)
                                        firstButtons[12].setVisibility(View.VISIBLE);
                                }

                                // Text reads "[shop]     title     memo"; the red span covers the
                                // shop name plus both brackets, so its length is the name's length
                                // plus 2.
                                SpannableString spannableString = new SpannableString("[" + AllCmoreVODMarqueeList.get(marqueeFlag).getShopname() + "]     " + AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeTitle() + "     " + AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeMemo());
                                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, AllCmoreVODMarqueeList.get(marqueeFlag).getShopname().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                textViewMarQuee.setEllipsize(TextUtils.TruncateAt.END);
                                textViewMarQuee.setText(spannableString);
                                // The text starts with an end ellipsis and switches to scrolling
                                // after three seconds; the view must be selected for MARQUEE to
                                // animate, and the one-shot timer then cancels itself.
                                final Timer marqueeScrollTimer = new Timer();
                                marqueeScrollTimer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                textViewMarQuee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                                textViewMarQuee.setSelected(true);
                                            }
                                        });
                                        cancel();
                                        marqueeScrollTimer.cancel();
                                    }
                                }, 3000, 1000);
                            }
                            firstEnter = false;
                        }
                    });
                }
            }
        }, 0, Integer.valueOf(getResources().getString(R.string.changeMarqueeTime)));
    }

    /**
     * Reports a failing channel with its playlist id and a text reason; callers catch the
     * exception so a failed report never blocks a channel skip.
     */
    public void sendFailChannel(String categoryID, int category, String problem) throws Exception{
        databaseLoadCmoreLTVFailProcess.sendLTVFailData(categoryID, category, problem);
    }

    @Override
    public void sendKeyCode(int keyCode) {
        // The channel info dialog forwards keys here: centre switches to the previous channel, any
        // other key hides the dialog.
        if (keyCode!=KeyEvent.KEYCODE_DPAD_CENTER){
            ltvChannelInfoDialogFragment.getDialog().hide();
        }else {
            changeChannel(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back while a network error is active re-runs the check and shows a checking
        // dialog that ignores back and escape.
        if (internetError==1){
            if (cmoreNetWorkCheck!=null) {
                cmoreNetWorkCheck.closeDia();
                cmoreNetWorkCheck.oneMoreCheck();
                if (internetDialog != null)
                    internetDialog.cancel();

                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.VERTICAL);
                TextView warm = new TextView(this);
                warm.setText("\n網路檢查中...\n");
                warm.setTextColor(Color.WHITE);
                warm.setTextSize(24);
                ll.addView(warm);
                internetDialog = new AlertDialog.Builder(this).setView(ll).show();
                internetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        if (i==KeyEvent.KEYCODE_BACK || i==KeyEvent.KEYCODE_ESCAPE)
                            return true;
                        return false;
                    }
                });
            }
        }
        // The first resume follows onCreate and is skipped; later resumes without a network error
        // reload the current video once the player stops, and message what=0 makes controlHandler
        // pick the start index again without reaching either of its load branches.
        if (!backFlag){
            backFlag = true;
        }else if (internetError==0){
            onStopPostRunnable = new Runnable() {
                @Override
                public void run() {
                    getVideoLastPosition(now_videoid);
                }
            };
            Message message1 = new Message();
            message1.what = 0;
            controlHandler.sendMessage(message1);
        }
    }

    private void parsePlayList(CmoreboxMovie listInfo, final int message) {

        // Weekday 1 for Monday through 7 for Sunday: Sunday gives 1 - 1 = 0, which becomes 7, and
        // Monday gives 1.
        Date date = new Date();
        recordDate = sdf.format(date);
        day = dayOfWeek -1;
        if(day==0)
            day=7;
        JSONObject cmoreLTVw = null;
        JSONObject cmoreLTVt = null;
        JSONObject cmoreLTVm = null;
        try {
            cmoreLTVw = new JSONObject(listInfo.getCmoreLTV().getw());
            cmoreLTVt = new JSONObject(listInfo.getCmoreLTV().gett());
            cmoreLTVm = new JSONObject(listInfo.getCmoreLTV().getm());
            // When t1 holds "6", the entries for key 1 apply every day; otherwise the keys for
            // today's weekday are read.
            if (cmoreLTVt.getString("t1").equals("6")) {
                listInfo.setVideoRandom(cmoreLTVt.getString("t1"));
                listInfo.setVideoType(cmoreLTVm.getString("m1"));
                if (!cmoreLTVw.isNull("w1")) {
                    listInfo.setCategory(cmoreLTVw.getString("w1"));
                    listInfo.setPlayListId(cmoreLTVw.getString("w1"));
                    listInfo.setPlayListToken(cmoreLTVw.getString("w1"));
                }
            } else {
                listInfo.setVideoRandom(cmoreLTVt.getString("t" + day));
                listInfo.setVideoType(cmoreLTVm.getString("m" + day));
                if (!cmoreLTVw.isNull("w" + day)) {
                    listInfo.setCategory(cmoreLTVw.getString("w" + day));
                    listInfo.setPlayListId(cmoreLTVw.getString("w" + day));
                    listInfo.setPlayListToken(cmoreLTVw.getString("w" + day));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sharedPreferences = getSharedPreferences("sharedPreferences", Activity.MODE_PRIVATE);
        // Cleared on the UI thread and refilled there once the background thread below has parsed
        // the new list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelItemsData.clear();
            }
        });
        // A channel left without a play mode for today is skipped like one with an empty list.
        if (listInfo.getVideoRandom() == null) {
            controlHandler.sendEmptyMessage(message);
            return;
        }
        // Final copies so the worker thread can read the three schedule objects.
        final JSONObject finalJsonObjectW = cmoreLTVw;
        final JSONObject finalJsonObjectT = cmoreLTVt;
        final JSONObject finalJsonObjectM = cmoreLTVm;

        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<CmoreboxMovie> parsedItems = new ArrayList<CmoreboxMovie>();
                try {
                    // In random and new modes one source is picked by the day of the month: count
                    // consecutive w keys, then take day % count + 1. Example: day 17 with three
                    // sources gives 17 % 3 + 1 = 3, so w3, t3 and m3 are used.
                    if (listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random)) || listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_new))) {
                        int count = 0;
                        while (!finalJsonObjectW.isNull("w" + (count + 1))) {
                            count++;
                        }
                        // pick one of the lists by the day of the month
                        int ended = ((Integer.valueOf(recordDate) % (count)) + 1);

                        listInfo.setCategory(finalJsonObjectW.getString("w" + ended));
                        listInfo.setPlayListId(finalJsonObjectW.getString("w" + ended));
                        listInfo.setVideoRandom(finalJsonObjectT.getString("t" + ended));
                        listInfo.setVideoType(finalJsonObjectM.getString("m" + ended));
                        // The source type chooses the parse mode passed on: 5 for a channel, 0 for
                        // a playlist, each capped at 50 items; any other type plays the channel
                        // entry itself as a single item.
                        if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                            parsedItems.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 5, 50));
                        }else if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))){
                            parsedItems.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 0, 50));
                        }else {
                            parsedItems.add(listInfo);
                        }
                        // keep the stored position for today, otherwise pick a new one
                        if (parsedItems.size() > 0) {
                            // Starts at 0 when no index is stored. On a new day a random-mode
                            // source picks any index below the list size, a new-mode source
                            // restarts at 0 and other modes keep the stored index; the same day
                            // always keeps it. The date and index are written back before the
                            // handler reads them.
                            int nowPlay = 0;
                            String sharedPreferencesDate = sharedPreferences.getString("date" + listInfo.getId(), "");
                            int nowPlayList = sharedPreferences.getInt("nowplaylist" + listInfo.getId(), -1);
                            if (nowPlayList != -1) {
                                if (!recordDate.equals(sharedPreferencesDate)) {
                                    if (listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random))) {
                                        nowPlay = (int) (Math.random() * (parsedItems.size()));
                                    } else if (!listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_new))) {
                                        nowPlay = nowPlayList;
                                    }
                                } else {
                                    nowPlay = nowPlayList;
                                }
                            }
                            sharedPreferences.edit().putString("date" + listInfo.getId(), String.valueOf(recordDate)).putInt("nowplaylist" + listInfo.getId(), nowPlay).commit();
                        }
                    }  else if (listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))) {
                        // dif1PL takes the first video of every source in key order, so the list
                        // holds one item per source.
                        int count = 0;
                        while (!finalJsonObjectW.isNull("w" + (count + 1))) {
                            listInfo.setCategory(finalJsonObjectW.getString("w" + (count + 1)));
                            listInfo.setPlayListId(finalJsonObjectW.getString("w" + (count + 1)));
                            listInfo.setVideoRandom(finalJsonObjectT.getString("t" + (count + 1)));
                            listInfo.setVideoType(finalJsonObjectM.getString("m" + (count + 1)));
                            if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                                parsedItems.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 5, 1));
                            }else if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                                parsedItems.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 0, 1));
                            }
                            count++;
                        }
                    }  else if (listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                        // difZPL fetches up to 50 items from each source and interleaves them: two
                        // sources A and B give A0, B0, A1, B1 and so on; items carrying an error
                        // message are reported and left out.
                        int count = 0;
                        final ArrayList<ArrayList<CmoreboxMovie>> itemLists = new ArrayList<>();
                        while (!finalJsonObjectW.isNull("w" + (count + 1))) {
                            listInfo.setCategory(finalJsonObjectW.getString("w" + (count + 1)));
                            listInfo.setPlayListId(finalJsonObjectW.getString("w" + (count + 1)));
                            listInfo.setVideoRandom(finalJsonObjectT.getString("t" + (count + 1)));
                            listInfo.setVideoType(finalJsonObjectM.getString("m" + (count + 1)));
                            if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                                itemLists.add(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 5, 50));
                            } else if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                                itemLists.add(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 0, 50));
                            }
                            count++;
                        }
                        // interleave the lists one video at a time
                        for (int i = 0; i < 50; i++) {
                            for (int j = 0; j < itemLists.size(); j++) {
                                if (i < itemLists.get(j).size()) {

                                    if (itemLists.get(j).get(i).getErrorMsg()!=null && !itemLists.get(j).get(i).getErrorMsg().equals("")){
                                        try {
                                            sendFailChannel(itemLists.get(j).get(i).getCategory(), cmoreboxMovie.getId(), "網址失效(ex.單一影片或網頁)(完整版)");
                                        }catch (Exception e){/**/}
                                    }else {
                                        parsedItems.add(itemLists.get(j).get(i));
                                    }
                                }
                            }
                        }
                    } else {
                        // Live mode always uses the first source; a type that is neither channel
                        // nor playlist is parsed with mode 6 and a single item.
                        if (listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_live))) {
                            int count = 0;
                            while (!finalJsonObjectW.isNull("w" + (count + 1))) {
                                count++;
                            }
                            listInfo.setCategory(finalJsonObjectW.getString("w1"));
                            listInfo.setPlayListId(finalJsonObjectW.getString("w1"));
                            listInfo.setVideoRandom(finalJsonObjectT.getString("t1"));
                            listInfo.setVideoType(finalJsonObjectM.getString("m1"));
                            if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                                parsedItems.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 5, 50));
                            } else if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                                parsedItems.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 0, 50));
                            } else {
                                parsedItems.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 6, 1));
                            }
                        } else {
                            // Every other mode uses today's source already set before the thread
                            // started.
                            if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                                parsedItems.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 5, 50));
                            } else if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                                parsedItems.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 0, 50));
                            } else {
                                parsedItems.add(listInfo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both the list swap and the handler message run on the main looper in the order
                // they are posted, so controlHandler always sees the new list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChannelItemsData.clear();
                        ChannelItemsData.addAll(parsedItems);
                    }
                });
                Message message1 = new Message();
                message1.what = message;
                controlHandler.sendMessage(message1);
            }
        }).start();
    }

    /**
     * Fetches up to 50 recommendations for the given id with parse mode 4 on a worker thread,
     * adding straight into RecommendItemData after clearing it on the calling thread.
     */
    private void parseRecommendData(String category) {
        RecommendItemData.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CmoreboxMovie tempMovie = new CmoreboxMovie();
                    tempMovie.setChannelname(cmoreboxMovie.getChannelname());
                    tempMovie.setChannelnum(cmoreboxMovie.getChannelnum());
                    tempMovie.setCategory(category);
                    RecommendItemData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(tempMovie, true, 4, 50));
                    Log.w("RecommendItemData", ""+RecommendItemData.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Creates the playlist adapter once and hooks its key and click listeners; later calls only
     * swap the list and the highlighted position, where -1 highlights nothing, then refresh and
     * scroll there.
     */
    private void setPlayListAdapter(ArrayList<CmoreboxMovie> itemData, int position) {
        if(cmoreLTVPlayerAdapter==null) {
            cmoreLTVPlayerAdapter = new CmoreLTVPlayerAdapter(this);
            cmoreLTVPlayerAdapter.setItemData(itemData);
            cmoreLTVPlayerAdapter.setPlayingPosition(position);
            cmoreLTVPlayerAdapter.setOnKeyListener(itemOnKeyListener);
            cmoreLTVPlayerAdapter.setOnClickListener(cmoreOnClickListener);
            recyclerViewPlayList.setAdapter(cmoreLTVPlayerAdapter);
        }else{
            cmoreLTVPlayerAdapter.setItemData(itemData);
            cmoreLTVPlayerAdapter.setPlayingPosition(position);
        }
        cmoreLTVPlayerAdapter.notifyDataSetChanged();
        recyclerViewPlayList.scrollToPosition(position);
    }

    /**
     * Toggles between pausing and playing; label and state change only when a player exists, so
     * with no player the button stays as it was.
     */
    public void BTNpauseplay(View view){
        Button pauseplay = (Button) view;
        if (pauseorplay == 0) {
            if (youtubePlayer!=null) {
                youtubePlayer.pause();
                pauseplay.setText("播放");
                pauseorplay = 1;
            }
        }else{
            if (youtubePlayer!=null) {
                youtubePlayer.play();
                pauseplay.setText("暫停");
                pauseorplay = 0;
            }
        }
    }

    public void CTNQuickForward(){
        // Seeks forward one step only while the target stays before the end: with duration 600000
        // ms and step 12000 ms, at 595000 ms the target 607000 is too far and nothing happens; for
        // live streams timeframe is 0, so it never seeks.
        if((youtubePlayer.getCurrentTimeMillis() + jumpstep)<timeframe){
            youtubePlayer.seekToMillis(youtubePlayer.getCurrentTimeMillis() + jumpstep);
        }
    }

    public void CTNQuickBackward(){
        // A backward seek that would pass the start goes to 0 instead.
        if((youtubePlayer.getCurrentTimeMillis() - jumpstep)>0){
            youtubePlayer.seekToMillis(youtubePlayer.getCurrentTimeMillis() - jumpstep);
        }else{
            youtubePlayer.seekToMillis(0);
        }
    }

    public void CTNPreMovie() {

        // Steps back in the list that is playing, wrapping from the first item to the last; an
        // empty list only shows a toast.
        if (playingMovieType == 0) {//播放類別
            if (ChannelItemsData.size() != 0) {
                nowplaylistIndex--;
                if (nowplaylistIndex < 0) {
                    nowplaylistIndex = ChannelItemsData.size() - 1;
                }
                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            } else {
                Toast.makeText(CmoreLTVFloatYoutube.this, getString(R.string.no_previous_video), Toast.LENGTH_SHORT).show();
            }
        } else if (playingMovieType == 1) {//播放推薦
            if (RecommendItemData.size() != 0) {
                nowplaylistIndex--;
                if (nowplaylistIndex < 0) {
                    nowplaylistIndex = RecommendItemData.size() - 1;
                }
                now_videoid = RecommendItemData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            } else {
                Toast.makeText(CmoreLTVFloatYoutube.this, getString(R.string.no_previous_video), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void CTNNextMovie() {
        // Steps forward in the list that is playing, wrapping from the last item to the first.
        if (playingMovieType == 0) {//播放類別
            if (ChannelItemsData.size() != 0) {
                nowplaylistIndex++;
                if (nowplaylistIndex > ChannelItemsData.size() - 1) {
                    nowplaylistIndex = 0;
                }
                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            } else {
                Toast.makeText(CmoreLTVFloatYoutube.this, getString(R.string.no_next_video), Toast.LENGTH_SHORT).show();
            }
        } else if (playingMovieType == 1) {//播放推薦
            if (RecommendItemData.size() != 0) {
                nowplaylistIndex++;
                if (nowplaylistIndex > RecommendItemData.size() - 1) {
                    nowplaylistIndex = 0;
                }
                now_videoid = RecommendItemData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            } else {
                Toast.makeText(CmoreLTVFloatYoutube.this, getString(R.string.no_next_video), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setjumpChannel(String selectChannelNum) {
        // Each key restarts the three-second countdown after which MyTimerTask acts on the digits
        // typed.
        if (jumpChannelTimer != null) {
            jumpChannelTimer.cancel();
        }
        jumpChannelTimer = new Timer(true);
        jumpChannelTimer.schedule(new MyTimerTask(this), 3000);//3秒後執行

        // Appends up to three digits; a fourth starts over with just that digit, so "12" then "3"
        // gives "123", and then "4" gives "4"; the clear button passes an empty string and empties
        // the entry.
        if (!selectChannelNum.equals("")) {
            if (this.selectChannelNum.length() < 3) {
                this.selectChannelNum = this.selectChannelNum + selectChannelNum;
            } else {
                this.selectChannelNum = selectChannelNum;
            }
        } else {
            this.selectChannelNum = "";
        }
        textViewDisplayNum.setText(this.selectChannelNum);
    }

    @Override
    public void netWorkStatus(final int flag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Flag 9 replaces any checking dialog with a new one that swallows back and
                // escape.
                if (flag == 9) {
                    if (internetDialog != null) {
                        internetDialog.cancel();
                    }


                    LinearLayout linearLayout = new LinearLayout(CmoreLTVFloatYoutube.this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    TextView textView = new TextView(CmoreLTVFloatYoutube.this);
                    textView.setText("\n網路檢查中...\n");
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(24);
                    linearLayout.addView(textView);

                    internetDialog = new AlertDialog.Builder(CmoreLTVFloatYoutube.this).setView(linearLayout).show();

                    internetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }

                            if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                                return true;
                            }

                            return false;
                        }
                    });
                } else if (flag == 1) {
                    if (internetDialog != null) {
                        internetDialog.cancel();
                    }

                    internetError = 0;
                    // Reloads the current item of the playing list from the position already
                    // reached rather than from the start.
                    ArrayList<CmoreboxMovie> playingList = (playingMovieType == 1) ? RecommendItemData : ChannelItemsData;
                    if (nowplaylistIndex < playingList.size()) {
                        youtubePlayer.loadVideo(playingList.get(nowplaylistIndex).getVideoid(), youtubePlayer.getCurrentTimeMillis());
                    }
                } else if (flag == -3) {
                    if (internetDialog != null) {
                        internetDialog.cancel();
                    }
                }
            }
        });
    }

    /**
     * Saves the player's current time for the video being played; nothing is saved when there is
     * no player.
     */
    public void setViewMovieDate() {
        if (youtubePlayer != null) {
            this.setVideoLastPosition(now_videoid, false, youtubePlayer.getCurrentTimeMillis());
        }
    }

    public void restartMarquee() {
        // Only acts while a rotation exists: it cancels it and restarts it once after 360000 ms,
        // six minutes; the task cancels itself after the first run.
        if (changeMarqueeTimer != null) {
            changeMarqueeTimer.cancel();
            restartMarqueeTimer = new Timer(true);
            restartMarqueeTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    startMarquee();
                    cancel();
                }
            }, 360000, 1000);//6分鐘執行
        }
    }

    /**
     * Runs every 100 ms while playing: reads the player time, shows it on the UI thread and moves
     * the progress bar; any exception is swallowed so the timer keeps running.
     */
    public class TimerTaskUpdateprogress extends TimerTask {
        @Override
        public void run() {
            try {
                if(youtubePlayer != null) {
                    progressStatus = youtubePlayer.getCurrentTimeMillis();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textViewplayingTime.setText(""+ Utils.getDurationBreakdown(progressStatus));
                        }
                    });
                    pb.setProgress(progressStatus);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Initializes the player fragment; on success it keeps the player (unless restored), loads the
     * current item through getVideoLastPosition and installs the playback and state listeners that
     * drive retries, paging of recommendations and channel skips.
     */
    private void initializeYoutubeFragment(){


        if (youtubeFragment != null) {
            youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                    Log.w("170519","onInitializationSuccess");

                    if (!wasRestored) {

                        youtubePlayer = player;

                        // With an empty playlist the channel entry's own video id is loaded
                        // instead.
                        if(ChannelItemsData.size()==0){
                            getVideoLastPosition(cmoreboxMovie.getVideoid());
                        }else {
                            getVideoLastPosition(ChannelItemsData.get(nowplaylistIndex).getVideoid());
                        }

                    }

                    youtubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onPlaying() {
                            Log.w("170519","PlaybackEvent onPlaying");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (hideWidowsDialog != null) {
                                        hideWidowsDialog.cancel();
                                    }
                                }
                            });

                            // A video that actually plays clears the error count, closes the cover
                            // dialog and restarts the progress timer.
                            try10countToChangeChannel=0;

                            if (timer1 != null) timer1.cancel();
                            timer1 = new Timer(true);
                            timer1.schedule(new TimerTaskUpdateprogress(), 0, 100);
                            if (hideProcessBarTimer != null) hideProcessBarTimer.cancel();
                            hideProcessBarTimer = new Timer(true);
                            hideProcessBarTimer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                    cancel();
                                }
                            }, 3000 , 1000);

                        }

                        @Override
                        public void onPaused() {
                            Log.w("170519","PlaybackEvent onPaused");

                            // Pausing stops the five-minute buffering countdown.
                            if (internetTimer != null) {
                                internetTimer.cancel();
                                internetTimer=null;
                            }

                        }

                        @Override
                        public void onStopped() {
                            Log.w("170519","PlaybackEvent onStopped");

                            // Runs the pending resume action once, then schedules a reload of the
                            // current video after ten seconds unless one is already pending.
                            if (onStopPostRunnable != null) {
                                onStopPostRunnable.run();
                                onStopPostRunnable = null;
                            }

                            if(VideoStopTimer == null) {
                                VideoStopTimer = new Timer(true);
                                VideoStopTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.w("Stop","OK");
                                                if (youtubePlayer != null) {
                                                    getVideoLastPosition(now_videoid);
                                                }

                                                if (VideoStopTimer != null) {
                                                    VideoStopTimer.cancel();
                                                    VideoStopTimer = null;
                                                }
                                            }
                                        });
                                    }
                                }, 10000, 1000);
                            }
                        }

                        @Override
                        public void onBuffering(boolean bool) {
                            Log.w("170519","PlaybackEvent onBuffering : "+bool);

                            // Buffering starts or restarts a five-minute countdown that finishes
                            // the activity; the end of buffering cancels it and any pending stop
                            // reload.
                            if(bool){

                                //處理  buffering 5分鐘後 close APP

                                if (internetTimer != null) {
                                    internetTimer.cancel();
                                }

                                internetTimer = new Timer(true);
                                internetTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(CmoreLTVFloatYoutube.this, "網路不穩，強制退出。", Toast.LENGTH_LONG).show();
                                                if (internetTimer != null) {
                                                    internetTimer.cancel();
                                                }
                                                finish();
                                            }
                                        });
                                    }
                                }, 1000 * 60 * 5, 1000);

                            }else{
                                if (internetTimer != null) {
                                    internetTimer.cancel();
                                }

                                if (VideoStopTimer != null) {
                                    VideoStopTimer.cancel();
                                }
                            }
                        }

                        @Override
                        public void onSeekTo(int i) {
                            Log.w("170519","PlaybackEvent onSeekTo : "+i);
                        }
                    });

                    youtubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        @Override
                        public void onAdStarted() {
                            Log.d("170519","PlayerStateChange onAdStarted");
                        }

                        @Override
                        public void onLoaded(String recommendId) {
                            Log.d("170519","PlayerStateChange onLoaded : "+recommendId);
                            // The parameter shadows the field; recommendations are fetched only
                            // when the reported id differs from the last one fetched.
                            if(!recommendId.equals(CmoreLTVFloatYoutube.this.recommendId)){
                                parseRecommendData(recommendId);
                                CmoreLTVFloatYoutube.this.recommendId=recommendId;
                            }
                        }

                        @Override
                        public void onLoading() {
                            Log.d("170519","PlayerStateChange onLoading");

                        }

                        @Override
                        public void onVideoEnded() {
                            Log.d("170519","PlayerStateChange onVideoEnded");

                            // Moves to the next item; past the end, or always in newrepeat mode,
                            // play restarts at index 0.
                            nowplaylistIndex++;

                            if(nowplaylistIndex>ChannelItemsData.size()-1 || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_newrepeat))){
                                nowplaylistIndex = 0;
                            }

                            if(ChannelItemsData.size()==0){
                                getVideoLastPosition(cmoreboxMovie.getVideoid());
                            }else {
                                getVideoLastPosition(ChannelItemsData.get(nowplaylistIndex).getVideoid());
                            }

                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {
                            Log.w("......", errorReason.name());

                            // Internal and network errors open the network check once;
                            // internetError keeps repeated errors from opening more.
                            if(errorReason.name().equals("INTERNAL_ERROR") || errorReason.name().equals("NETWORK_ERROR")) {

                                //跳出重新連線
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (internetError == 0) {
                                            internetError = 1;
                                            cmoreNetWorkCheck = new CmoreNetWorkCheck(CmoreLTVFloatYoutube.this);
                                            cmoreNetWorkCheck.showNetWorkDia();

                                        }
                                    }
                                });

                            }else if(errorReason.name().equals("UNAUTHORIZED_OVERLAY")){

                                // An overlay error maximizes the panel and resumes playback.
                                draggablePanel.maximize();
                                youtubePlayer.play();

                            }else{

                                //判斷是否有備份換台單
                                if(ChannelItemsData.size()!=0) {
                                    //若換台失敗次數超過20次 或是 超過換台單長度 則 換台
                                    try10countToChangeChannel++;
                                    // Errors that pass the limit abandon the channel, e.g. with 5
                                    // items the fifth consecutive error gives 5 > 4 and switches;
                                    // earlier errors just move to the next item, wrapping at the
                                    // end.
                                    if (try10countToChangeChannel > 20 || try10countToChangeChannel > ChannelItemsData.size() - 1) {
                                        try {
                                            if (errorReason.name().equals("NOT_PLAYABLE")) {
                                                sendFailChannel(cmoreboxMovie.getPlayListId(), cmoreboxMovie.getId(), "過多影片不能播(完整版)");
                                                changeChannel(recordNextOrPre);
                                                showChangeChannelDia();
                                            } else {
                                                sendFailChannel(cmoreboxMovie.getPlayListId(), cmoreboxMovie.getId(), errorReason.name());
                                                changeChannel(recordNextOrPre);
                                                showChangeChannelDia();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {

                                        nowplaylistIndex = nowplaylistIndex + 1;
                                        if (nowplaylistIndex > ChannelItemsData.size() - 1) {
                                            nowplaylistIndex = 0;
                                        }

                                        now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                                        getVideoLastPosition(now_videoid);

                                    }

                                }else{

                                    // With no playlist at all there is nothing to retry, so the
                                    // channel is reported and skipped.
                                    try {
                                        sendFailChannel(cmoreboxMovie.getPlayListId(), cmoreboxMovie.getId(), "影片不能播(完整版)");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    changeChannel(recordNextOrPre);
                                    showChangeChannelDia();
                                }

                            }

                        }

                        @Override
                        public void onVideoStarted() {

                            Log.d("170519","PlayerStateChange onVideoStarted");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // An index past the end of the list is reset to 0; an empty
                                    // list stops here without updating the labels.
                                    if(ChannelItemsData.size()<=nowplaylistIndex && ChannelItemsData.size()>0){
                                        nowplaylistIndex=0;
                                    }else if(ChannelItemsData == null || ChannelItemsData.size()==0){
                                        return;
                                    }

                                    // dif modes save the started video and today's weekday, which
                                    // controlHandler compares to decide whether to resume.
                                    if(cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL)) || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))){
                                        sharedPreferences.edit().putString(cmoreboxMovie.getId() + "-videoId", ChannelItemsData.get(nowplaylistIndex).getVideoid()).putInt(cmoreboxMovie.getId() + "-day", day).commit();
                                    }

                                    // ShowTime "0" shows only the title; otherwise the upload
                                    // date, the studio text before "T", is shown above it.
                                    if(cmoreboxMovie.getCmoreLTV().getShowTime().equals("0")) {
                                        textViewNowChannelInfo.setText("\n影片名稱\n" + ChannelItemsData.get(nowplaylistIndex).getVideoTitle());
                                    }else{
                                        textViewNowChannelInfo.setText("上傳時間\n" +(ChannelItemsData.get(nowplaylistIndex).getStudio() == null ? "" : ChannelItemsData.get(nowplaylistIndex).getStudio().split("T")[0]) + "\n\n影片名稱\n" + ChannelItemsData.get(nowplaylistIndex).getVideoTitle());
                                    }

                                    try {

                                        Log.w("TIME TOTAL",""+youtubePlayer.getDurationMillis());

                                        // A duration of 0 is treated as live: the bar is filled
                                        // red and the total time reads "直播".
                                        timeframe = youtubePlayer.getDurationMillis();
                                        jumpstep = timeframe / 50;

                                        // a zero duration means a live stream
                                        if(timeframe==0){
                                            textViewNowChannelInfo.setText("\nLive直播\n\n影片名稱\n" + ChannelItemsData.get(nowplaylistIndex).getVideoTitle());
                                            textViewAllTime.setTextColor(Color.RED);
                                            textViewAllTime.setText("直播");

                                            pb.setMax(100);
                                            pb.setProgress(100);
                                            pb.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                                        }else{

                                            textViewAllTime.setTextColor(Color.WHITE);
                                            textViewAllTime.setText(Utils.getDurationBreakdown(timeframe));

                                            pb.setMax(timeframe);
                                            pb.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);

                                        }

                                        sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
                                        // Saves this channel id under the LTVRecordChannel key
                                        // each time a video starts.
                                        sharedPreferences.edit().putInt(getResources().getString(R.string.LTVRecordChannel),cmoreboxMovie.getId()).commit();

                                    }catch(Exception e){

                                    }

                                }
                            });

                        }
                    });

                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    // YouTube error
                    Log.d("170519","onInitializationFailure : "+youTubeInitializationResult.toString());
                }

            });
        }
    }


    private void getVideoLastPosition(String videoId) {
        try {
            int mtime = 0;
            // Random, dif1PL and difZPL channels keep one LTVVideoTime row per channel and resume
            // only when it holds the same video saved on the same day of the month; other modes
            // look up videoinfo by "channelId-videoId". Negative saved times become 0.
            if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random))
                    || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))
                    || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                Cursor cursor = dbHelper.db.rawQuery("select * from LTVVideoTime where channelnum=?",
                        new String[]{String.valueOf(cmoreboxMovie.getId())});

                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    if (videoId.equals(cursor.getString(1)) && recordDate.equals(cursor.getString(2))) {

                        mtime = Integer.parseInt(cursor.getString(3)) < 0 ? 0 : Integer.parseInt(cursor.getString(3));
                    }

                }
                cursor.close();
                // loadVideo starts the video at the saved millisecond offset, 0 when nothing
                // matched.
                youtubePlayer.loadVideo(videoId, mtime);
            } else {
                Cursor cursor = dbHelper.db.rawQuery("select * from videoinfo where videoid=?",
                        new String[]{cmoreboxMovie.getId() + "-" + videoId});

                cursor.moveToNext();
                if (cursor.getCount() > 0) {
                    mtime = Integer.parseInt(cursor.getString(1)) < 0 ? 0 : Integer.parseInt(cursor.getString(1));
                }
                cursor.close();
                youtubePlayer.loadVideo(videoId, mtime);
            }

            // Rebinds the playlist row to the list that is playing and points DPAD down from the
            // top buttons, except the shop button, to that list's tab.
            if (playingMovieType == 0) {
                setPlayListAdapter(ChannelItemsData, nowplaylistIndex);
                for (int i = 0; i < firstButtons.length - 1; i++) {
                    firstButtons[i].setNextFocusDownId(R.id.textView_ltv_ChannelPlayList);

                }
            } else if (playingMovieType == 1) {
                setPlayListAdapter(RecommendItemData, nowplaylistIndex);
                for (int i = 0; i < firstButtons.length - 1; i++) {
                    firstButtons[i].setNextFocusDownId(R.id.textView_ltv_Recommend);
                }
            }
        } catch (IllegalStateException e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Runs on the Timer thread three seconds after the last digit; it acts only if digits were
     * typed and the number dialog is still showing, and cancels itself either way.
     */
    public class MyTimerTask extends TimerTask {
        private Context context;

        public MyTimerTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {

            if (selectChannelNum.length() > 0 && selectChanneldialog != null && selectChanneldialog.isShowing()) {
                int foundChannelId = -1;
                // Digits parse as a decimal number, so "007" becomes 7; this local shadows the
                // field of the same name.
                int newchannel = Integer.valueOf(selectChannelNum);

                for (int i = 0; i < AllChannelArrayList.size(); i++) {
                    if (AllChannelArrayList.get(i).getId() == newchannel) {
                        foundChannelId = AllChannelArrayList.get(i).getId();
                        changeCmoreboxMovie = AllChannelArrayList.get(i);
                        changeChannelIndex = i;
                        break;
                    }
                }
                // The playing channel only gets a toast; a found channel clears the digits, closes
                // the dialog and switches with mode 2 on the UI thread; an unknown number shows a
                // toast naming it.
                if (newchannel == cmoreboxMovie.getId()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CmoreLTVFloatYoutube.this, "目前就在此頻道", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (foundChannelId > 0) {
                    selectChannelNum = "";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (selectChanneldialog != null) {

                                selectChanneldialog.cancel();
                                selectChanneldialog = null;
                            }

                            changeChannel(2);
                        }
                    });
                } else {
                    final int finalNewchannel = newchannel;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CmoreLTVFloatYoutube.this, "沒有" + finalNewchannel + "頻道", Toast.LENGTH_SHORT).show();
                        }
                    });
                }


                cancel();
            } else {

                cancel();
            }

        }

    }

    /**
     * Saves or resets a play position in the table that getVideoLastPosition reads for the
     * channel's mode. With isReset false it updates the row or inserts one; with isReset true it
     * zeroes an existing row and never inserts. Every exception is swallowed.
     */
    private void setVideoLastPosition(String videoId, boolean isReset, int ml) {
        try {
            if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random))
                    || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))
                    || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                Cursor cursor = dbHelper.db.rawQuery("select * from LTVVideoTime where channelnum=?",
                        new String[]{String.valueOf(cmoreboxMovie.getId())});

                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    if (!isReset) {
                        String addInfo = "update LTVVideoTime set mtime=?,recorddate=?,videoid=? where channelnum=?";
                        dbHelper.db.execSQL(addInfo, new Object[]{String.valueOf(ml), String.valueOf(recordDate),
                                String.valueOf(videoId), String.valueOf(cmoreboxMovie.getId())});

                    } else {
                        String addInfo = "update LTVVideoTime set mtime='0' where channelnum=?";

                        dbHelper.db.execSQL(addInfo, new Object[]{String.valueOf(cmoreboxMovie.getId())});

                    }
                } else {
                    if (!isReset) {
                        String addInfo = "insert into LTVVideoTime " +
                                " (channelnum,videoid,recorddate,mtime)" +
                                " values (?,?,?,?)";
                        dbHelper.db.execSQL(addInfo, new Object[]{String.valueOf(cmoreboxMovie.getId()),
                                String.valueOf(videoId), String.valueOf(recordDate), String.valueOf(ml)});

                    }
                }
                cursor.close();
            } else {
                Cursor cursor = dbHelper.db.rawQuery("select * from videoinfo where videoid=?",
                        new String[]{cmoreboxMovie.getId() + "-" + videoId});

                cursor.moveToNext();
                if (cursor.getCount() > 0) {
                    if (!isReset) {
                        String addInfo = "update videoinfo set mtime=? where videoid=?";

                        dbHelper.db.execSQL(addInfo, new Object[]{String.valueOf(ml),
                                cmoreboxMovie.getId() + "-" + videoId});

                    } else {
                        String addInfo = "update videoinfo set mtime='0' where videoid=?";

                        dbHelper.db.execSQL(addInfo, new Object[]{cmoreboxMovie.getId() + "-" + videoId});

                    }
                } else {
                    if (!isReset) {
                        String addInfo = "insert into videoinfo " +
                                " (videoid,mtime)" +
                                " values (?,?)";
                        dbHelper.db.execSQL(addInfo, new Object[]{cmoreboxMovie.getId() + "-" + videoId,
                                String.valueOf(ml)});

                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Places the player fragment on top and the poster fragment at the bottom of the panel, sizes
     * the top part to the screen height and hooks the click and touch listeners; any failure is
     * swallowed.
     */
    private void initializeDraggablePanel() {
        try {
            youtubeFragment = new YouTubePlayerSupportFragment();
            draggablePanel.setFragmentManager(getSupportFragmentManager());
            draggablePanel.setTopFragment(youtubeFragment);
            MoviePosterFragment playListFramgnt = new MoviePosterFragment();
            draggablePanel.setBottomFragment(playListFramgnt);
            draggablePanel.initializeView();
            draggablePanel.setTopViewHeight1(getScreenHeightInDPs());
            draggablePanel.setTopFragmentMarginBottom(0);
            draggablePanel.setOnClickListener(onDraggableClickListener);
            draggablePanel.setOnTouchListener(onTouchListener);
        } catch (Exception e) {

        }


    }

    private void hookDraggablePanelListeners() {
        // Maximizing the panel resumes play; minimizing it or closing it to either side pauses.
        draggablePanel.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                playVideo();
            }

            @Override
            public void onMinimized() {
                pauseVideo();
            }

            @Override
            public void onClosedToLeft() {
                pauseVideo();
            }

            @Override
            public void onClosedToRight() {
                pauseVideo();
            }
        });
    }

    private void pauseVideo() {
        try {
            // Pauses only while playing; exceptions from the player are ignored.
            if (youtubePlayer != null && youtubePlayer.isPlaying()) {
                youtubePlayer.pause();
            }
        } catch (Exception e) {

        }

    }

    private void playVideo() {
        try {
            // Plays only when not already playing; exceptions from the player are ignored.
            if (youtubePlayer != null && !youtubePlayer.isPlaying()) {
                youtubePlayer.play();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Returns the display height reported by Display.getSize, or 0 if reading it fails.
     */
    public int getScreenHeightInDPs() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            return size.y;
        } catch (Exception e) {
            Log.i("CTU", "1=" + e.getMessage());
            return 0;
        }
    }

    public void showChangeChannelDia() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one cover dialog at a time: full width, 35% of the height, with no dimming;
                // onPlaying closes it.
                if (hideWidowsDialog == null || !hideWidowsDialog.isShowing()) {
                    View view = getLayoutInflater().inflate(R.layout.cmore_ltv_hidewindows_l, null, false);
                    hideWidowsDialog = new AlertDialog.Builder(CmoreLTVFloatYoutube.this).setView(view).show();
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.35);
                    hideWidowsDialog.getWindow().setLayout(width, height);

                    WindowManager.LayoutParams lp = hideWidowsDialog.getWindow().getAttributes();
                    lp.dimAmount = 0.0f;
                    hideWidowsDialog.getWindow().setAttributes(lp);
                }
            }
        });


    }

    /**
     * Mode 0 moves to the previous channel and 1 to the next, counted from changeCmoreboxMovie
     * rather than from the playing channel, so three quick presses move three channels; mode 2
     * keeps the target the caller already set. The toast appears at once, and the actual load runs
     * two seconds later on a timer that any new call cancels, so only the last target is loaded.
     */
    private void changeChannel(final int mode) {
        try10countToChangeChannel = 0;
        recordNextOrPre = mode;
        if (recordNextOrPre==2)
        {
            recordNextOrPre=1;
        }
        // Each switch also clears the cache directory and cancels the buffering and stop-reload
        // timers of the old channel.
        trimCache(this);
        if (internetTimer != null) {
            internetTimer.cancel();
            internetTimer = null;
        }
        if (VideoStopTimer != null) {
            VideoStopTimer.cancel();
            VideoStopTimer = null;
        }
        if (mode != 2) {


            int tempChannelnum = 0;
            for (int i = 0; i < AllChannelArrayList.size(); i++) {
                if (AllChannelArrayList.get(i).getId() == changeCmoreboxMovie.getId()) {
                    tempChannelnum = i;
                    break;
                }
            }


            if (mode == 0) {


                tempChannelnum = tempChannelnum - 1;
                // Both directions wrap: previous from index 0 goes to the last channel, and next
                // from the last goes to index 0.
                if (tempChannelnum < 0) {

                    changeCmoreboxMovie = AllChannelArrayList.get(AllChannelArrayList.size() - 1);
                    changeChannelIndex = AllChannelArrayList.size() - 1;
                } else {
                    changeCmoreboxMovie = AllChannelArrayList.get(tempChannelnum);
                    changeChannelIndex = tempChannelnum;
                }
            } else if (mode == 1) {
                tempChannelnum = tempChannelnum + 1;
                if (tempChannelnum >= AllChannelArrayList.size()) {
                    changeCmoreboxMovie = AllChannelArrayList.get(0);
                    changeChannelIndex = 0;
                } else {
                    changeCmoreboxMovie = AllChannelArrayList.get(tempChannelnum);
                    changeChannelIndex = tempChannelnum;
                }
            }
        }


        golbelChannelNum = changeCmoreboxMovie.getId();
        firstButtons[0].setText("頻道" + "\n" + changeCmoreboxMovie.getId());
        textViewNowChannelName.setText(changeCmoreboxMovie.getChannelname());
        textViewChannelInfoNum.setText("" + changeCmoreboxMovie.getId());
        textViewChannelName.setText(changeCmoreboxMovie.getChannelname());
        // Neighbours wrap the same way; with 20 channels, index 0 shows 19 as previous and 1 as
        // next.
        int PreChannelIndex = (changeChannelIndex - 1) < 0 ? AllChannelArrayList.size() - 1 : changeChannelIndex - 1;
        int NextChannnelIndex = (changeChannelIndex + 1) > AllChannelArrayList.size() - 1 ? 0 : changeChannelIndex + 1;
        textViewPreChannelInfo.setText(AllChannelArrayList.get(PreChannelIndex).getId() + " "
                + AllChannelArrayList.get(PreChannelIndex).getChannelname());
        textViewNextChannelInfo.setText(AllChannelArrayList.get(NextChannnelIndex).getId() + " "
                + AllChannelArrayList.get(NextChannnelIndex).getChannelname());
        // The old toast is cancelled and its view emptied so that view1, which can only have one
        // parent, can be added to the new toast.
        if (channelInfoToast != null) {
            channelInfoToast.cancel();
            toastView.removeAllViews();
        }

        channelInfoToast = Toast.makeText(this, null, Toast.LENGTH_LONG);

        channelInfoToast.getView().setBackgroundColor(Color.TRANSPARENT);
        channelInfoToast.setGravity(Gravity.BOTTOM, 0, 0);
        toastView = (LinearLayout) channelInfoToast.getView();
        channelInfoToast.setView(toastView);
        toastView.addView(view1);
        channelInfoToast.setDuration(Toast.LENGTH_LONG);
        channelInfoToast.show();


        //開始timer
        if (changeChannelTimer != null) {
            changeChannelTimer.cancel();
        }
        changeChannelTimer = new Timer(true);
        final CmoreboxMovie finalChangeCmoreboxMovie = changeCmoreboxMovie;

        changeChannelTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // A target without schedule data is not loaded and gets a toast instead; otherwise
                // the outgoing channel's index and position are saved before cmoreboxMovie is
                // replaced, because both saves key on the old channel.
                if (finalChangeCmoreboxMovie.getCmoreLTV().getw() != null && !finalChangeCmoreboxMovie.getCmoreLTV().getw().equals("")) {
                    sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex).commit();
                    setViewMovieDate();
                    cmoreboxMovie = finalChangeCmoreboxMovie;
                    newchannel = cmoreboxMovie.getId();

                    // Code 444 is CHANGECHANNEL, so the handler reuses the existing player.
                    parsePlayList(cmoreboxMovie, 444);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CmoreLTVFloatYoutube.this, "尚無" + finalChangeCmoreboxMovie.getChannelnum(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                // Switches chosen from the full-screen side list also close that list.
                if (mode == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sideChannelDialog != null)
                                sideChannelDialog.cancel();
                        }
                    });

                }
                // The fixed-rate timer runs once: the task cancels itself after the first run, two
                // seconds after scheduling.
                cancel();
            }
        }, 2*1000, 1*1000);

    }

    /**
     * Deletes a directory tree depth-first and stops at the first child that cannot be deleted;
     * the directory itself is deleted last, and its result is returned.
     */
    public static boolean deleteDir(File dir) {
        try {
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return dir.delete();
    }

    /**
     * Deletes the app's cache directory and everything in it; any exception is swallowed.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            return;
        }
    }
}
