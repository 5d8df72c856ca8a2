/*
 * Plays YouTube videos in a remote-control driven activity. It has a control bar, a horizontal
 * strip that shows either the current playlist or same-class recommendations, and a rotating
 * sponsor marquee. onCreate reads the movie from the Intent, wires the buttons and calls
 * parsePlayList, which fetches the video list on a worker thread and then messages controlHandler.
 * The handler picks the saved playlist index and starts playback through getVideoLastPosition. A
 * bound DataBaseLoadNewService delivers marquee items, which startMarquee cycles on a Timer.
 * Resume positions per video id are kept in the videoinfo SQLite table, and the playlist index per
 * movie id is kept in SharedPreferences.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import fr.bmartel.youtubetv.YoutubeTvView;
import fr.bmartel.youtubetv.listener.IPlayerListener;
import fr.bmartel.youtubetv.model.VideoInfo;
import fr.bmartel.youtubetv.model.VideoState;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.CmoreShopActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadViewReCordDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseUpLoadDJOrProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter.CmoreVODPlayerAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb.ShowCmoreWeb;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.GetQRCodeImage;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;

/**
 * Fields are shared between the main thread, several java.util.Timer threads and the worker
 * threads started in parsePlayList, channelToCmoreBox, parseRecommendData and getSameTypeChannel
 * callers, with no locking, so list fields should be replaced or refilled only where the existing
 * code already does it.
 */
public class CmoreVODTestFloatYoutube extends FragmentActivity {

    /**
     * Set in onServiceConnected once bindService in service() succeeds; null until then.
     */
    DataBaseLoadNewService.MyBinder binder;
    YoutubeTvView webview1;
    LinearLayout firstLinearLayout;
    LinearLayout secondLinearLayout;
    LinearLayout thridLinearLayout;
    LinearLayout pdLinearLayout;
    SharedPreferences sharedPreferences;
    /**
     * Slots follow the order filled in onCreate: 0 AdClear, 1 FullWidows, 2 Pauseplay, 3
     * MovieForward, 4 MovieBack, 5 NextMovie, 6 PreMovie, 7 addCmbox, 8 GoShop, 9 the
     * button_vod_null spacer. recordButtonFocus stores one of these indices, so the order must
     * stay in step with onFocusChangeListener.
     */
    Button[] firstButtons = new Button[10];
    /**
     * Videos of the current movie's playlist, as shown in the strip in playlist mode;
     * nowplaylistIndex points into it. It is refilled only on the main thread inside
     * parsePlayList's posted Runnable.
     */
    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<>();
    ProgressBar pb;
    TextView textViewplayingTime;
    TextView textViewAllTime;
    TextView textViewMarQuee;
    LinearLayout marqueeLinearLayout;
    RecyclerView recyclerViewPlayList;
    /**
     * Daemon timer created here, but the marquee rotation runs on changeMarqueeTimer instead.
     */
    Timer marqueeTimer = new Timer(true);
    HandlerThread handlerThread;
    Timer hideProcessBarTimer;
    Timer restartMarqueeTimer;
    Timer VideoStopTimer;
    Timer changeMarqueeTimer;
    Timer internetTimer;
    CmoreboxMovie cmoreboxMovie;
    CmoreDJ cmoreDJ;
    MySQLite dbHelper;
    /**
     * Slot 0 is the playlist selector and slot 1 the recommendation selector; back and up/left
     * keys return focus to the one that matches moviePlayType.
     */
    Button[] secondButtons = new Button[2];
    String now_videoid;
    String recommendId = "";
    String userId;
    Toast showBackToast;
    Timer timer1;
    String movieType = "";
    String ITEMNAME = "";
    ImageView ChannelQRCode;
    CmoreVODPlayerAdapter cmoreVODPlayerAdapter;
    /**
     * Reset to 0 on every PLAYING state from the player listener.
     */
    int try10countToChangeChannel = 0;
    /**
     * 0 means the strip shows ChannelItemsData; 1 means it shows SameClassTypeItemData. Only
     * onFocusChangeListener switches it, and only when the value actually changes.
     */
    int moviePlayType = 0;
    /**
     * Pixel step for one strip item, taken once from the right edge of the strip's first child on
     * the first key press that finds a child; 0 disables right-scrolling.
     */
    int oneBlockDis = 0;
    /**
     * Current video duration in milliseconds, taken from the player listener; 0 is treated as a
     * live stream.
     */
    int timeframe = 0;
    int jumpstep = 0;
    int nowplaylistIndex;
    /**
     * onDestroy saves the playlist index whenever this is not 0, which includes the initial -1.
     */
    int newchannel = -1;
    /**
     * 1 while playing, 0 while paused; play/pause key and button 2 toggle on this value, not on
     * the player's own state.
     */
    int pauseorplay = 1;
    int iffullscreen = 0; //1:全螢幕
    /**
     * Index into firstButtons of the last focused control button, restored when leaving full
     * screen, the strip or the selectors. Starts at 3, the forward button.
     */
    int recordButtonFocus = 3;
    /**
     * Position tracked while moving through the strip; itemOnKeyListener sets it to the focused
     * item and onKeyDown shifts it, and reaching -1 sends focus back to a selector.
     */
    int storePosotion = 0;
    /**
     * Starts at -1 so the first marquee tick advances to item 0; the GoShop click also uses it to
     * pick the current marquee item.
     */
    int marqueeFlag = -1;
    int turnPlayIndex = 0;
    private int progressStatus = 0;
    boolean backFlag = false;
    boolean firstEnter = true;
    boolean turnPlay = false;
    /**
     * Message codes for controlHandler. CURRENTCHANNEL is sent only for the first load from
     * onCreate and also attaches the player listener; CHANGECHANNEL only replays after a channel
     * switch.
     */
    private static final int CURRENTCHANNEL = 111;
    private static final int CHANGECHANNEL = 444;
    private Runnable onStopPostRunnable;
    /**
     * Replaced as a whole on each service delivery and read by the marquee timer and the GoShop
     * click.
     */
    ArrayList<CmoreVODMarquee> AllCmoreVODMarqueeList = new ArrayList<>();
    /**
     * All VOD items of the current small class after getSameTypeChannel(true) normalises them;
     * getSameTypeChannel(false) copies from it into SameClassTypeItemData.
     */
    ArrayList<CmoreboxMovie> AllCmoreVODThisClassDatas = new ArrayList<>();

    /**
     * Runs on the main thread, because the Handler is created on it. parsePlayList sends it a
     * message after ChannelItemsData has been refilled with what a worker thread fetched. Each run
     * rereads the saved playlist index, which is keyed by "nowplaylist" plus the movie id.
     */
    private Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // A missing key gives index 0, so a movie opened for the first time starts at its
            // first video.
            nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
            // With two or more videos the next/previous buttons appear, the spacer's weight drops
            // from 6 to 2 to keep the row width, and the focus chain from button 4 to button 7
            // passes through them; with one or none the chain skips the hidden buttons.
            if (ChannelItemsData.size() > 1) {
                firstButtons[5].setVisibility(View.VISIBLE);
                firstButtons[6].setVisibility(View.VISIBLE);
                firstButtons[9].setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
                firstButtons[4].setNextFocusRightId(R.id.button_vod_NextMovie);
                firstButtons[7].setNextFocusLeftId(R.id.button_vod_PreMovie);
            } else {
                firstButtons[5].setVisibility(View.GONE);
                firstButtons[6].setVisibility(View.GONE);
                firstButtons[9].setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 6));
                firstButtons[4].setNextFocusRightId(R.id.button_vod_addCmbox);
                firstButtons[7].setNextFocusLeftId(R.id.button_vod_MovieBack);
            }
            // A single entry carrying a non-empty error message is the only thing the fetch
            // produced, so nothing is playable: the activity toasts and finishes before touching
            // the player.
            if (ChannelItemsData.size() == 1 && ChannelItemsData.get(0).getErrorMsg() != null && !ChannelItemsData.get(0).getErrorMsg().equals("")) {
                Toast.makeText(CmoreVODTestFloatYoutube.this, "此影片有問題，無法播放", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            switch (message.what) {
                case CURRENTCHANNEL:
                    if (ChannelItemsData.size() != 0) {
                        // Clamps a saved index that is stale for a shorter list, e.g. index 7
                        // saved for a list that now has 5 videos becomes 4.
                        if (nowplaylistIndex > ChannelItemsData.size() - 1) {
                            nowplaylistIndex = ChannelItemsData.size() - 1;
                        }
                        now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                    } else {
                        // An empty list, as after a JSONException in parsePlayList, falls back to
                        // the movie's own video id.
                        now_videoid = cmoreboxMovie.getVideoid();
                    }
                    // Starts playback and registers the IPlayerListener; because only this case
                    // does it, the listener is attached just once per activity.
                    initializeYoutubeFragment();
                    // Rebuilds the recommendation list from AllCmoreVODThisClassDatas, which is
                    // still empty if the asynchronous load started in onCreate has not returned
                    // yet.
                    getSameTypeChannel(false);
                    break;
                case CHANGECHANNEL:
                    if (ChannelItemsData.size() != 0) {
                        if (nowplaylistIndex > ChannelItemsData.size() - 1) {
                            nowplaylistIndex = ChannelItemsData.size() - 1;
                        }
                        now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                    } else {
                        now_videoid = cmoreboxMovie.getVideoid();
                    }
                    // Only replays the chosen video; the player listener from the first load stays
                    // in place.
                    getVideoLastPosition(now_videoid);
                    getSameTypeChannel(false);
                    break;
            }


        }
    };

    /**
     * Back steps out one level at a time: full screen to the control bar, the strip to its
     * selector, a selector to the control bar, and otherwise a two-press exit.
     */
    @Override
    public void onBackPressed() {
        if (iffullscreen == 1) {
            iffullscreen = 0;
            firstLinearLayout.setVisibility(View.VISIBLE);
            firstButtons[recordButtonFocus].requestFocus();

        } else if (recyclerViewPlayList.hasFocus()) {
            // Returns to whichever selector opened the current strip contents, as recorded in
            // moviePlayType.
            if (moviePlayType == 0) {
                secondButtons[0].requestFocus();

            } else if (moviePlayType == 1) {
                secondButtons[1].requestFocus();
            }
        } else if (secondButtons[0].hasFocus() || secondButtons[1].hasFocus()) {
            firstButtons[recordButtonFocus].requestFocus();
            textViewplayingTime.setVisibility(View.GONE);
            textViewAllTime.setVisibility(View.GONE);
        } else {
            // The first press keeps the toast in showBackToast; any later press while the field is
            // still set counts as the second one, since nothing else clears it.
            if (showBackToast == null) {
                showBackToast = Toast.makeText(CmoreVODTestFloatYoutube.this, "再按一次返回結束", Toast.LENGTH_LONG);
                showBackToast.show();
            } else {
                showBackToast.cancel();
                showBackToast = null;
                if (webview1 != null) {
                    // Stores the position in whole seconds, e.g. 125.7 becomes 125, which
                    // getVideoLastPosition later passes to moveForward when this video is played
                    // again.
                    setVideoLastPosition(now_videoid, false, (int) webview1.getCurrentPosition());
                    webview1.pause();
                }
                finish();
            }
        }
    }

    long lastOnKeyDown = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) {
            // Non-back keys within 240 ms of the last accepted key are swallowed, and a swallowed
            // key does not move the timestamp; with auto-repeat every 100 ms, keys at 0, 100, 200
            // and 300 ms give accepted, swallowed, swallowed, accepted.
            if ((new Date().getTime() - lastOnKeyDown) < 240) {
                return true;
            }
        }
        lastOnKeyDown = new Date().getTime();

        // Any accepted key in full screen only restores the control bar and is consumed, so it
        // does not also act on the focused button.
        if (iffullscreen == 1) {
            iffullscreen = 0;
            firstLinearLayout.setVisibility(View.VISIBLE);
            firstButtons[recordButtonFocus].requestFocus();
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (oneBlockDis == 0 && recyclerViewPlayList.getChildAt(0) != null) {
                oneBlockDis = recyclerViewPlayList.getChildAt(0).getRight();
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewPlayList.getLayoutManager();
            // Works out the middle visible item, e.g. first visible 3 and last visible 9 give a
            // count of 6 and a middle of 3 + 3 = 6; moves past the middle scroll the strip to keep
            // focus near its centre.
            int visibleItemCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
            int scrollToPosution = visibleItemCount / 2 + layoutManager.findFirstVisibleItemPosition();


            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (pauseorplay == 0) {
                        setPlayVideo();
                    } else {
                        setPauseVideo();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    CTNQuickBackward();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    CTNQuickForward();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    setPlayVideo();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    setPauseVideo();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (secondButtons[0].hasFocus() || recyclerViewPlayList.hasFocus()) {
                        firstButtons[recordButtonFocus].requestFocus();
                        textViewplayingTime.setVisibility(View.GONE);
                        textViewAllTime.setVisibility(View.GONE);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the shop button goes back to the last control button instead of
                    // following default navigation.
                    if (firstButtons[8].hasFocus()) {
                        firstButtons[recordButtonFocus].requestFocus();
                        return true;
                    }
                    // Down inside the strip is consumed so focus cannot leave it that way.
                    if (recyclerViewPlayList.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    storePosotion++;
                    if (recyclerViewPlayList.hasFocus()) {
                        // Scrolls one item width right once the tracked position passes the middle
                        // item, only after oneBlockDis has been measured.
                        if (oneBlockDis != 0 && storePosotion > scrollToPosution)
                            recyclerViewPlayList.scrollBy(oneBlockDis, 0);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (recyclerViewPlayList.hasFocus()) {
                        storePosotion--;

                        // Moving left from item 0 makes the position -1, which hands focus back to
                        // the selector that matches moviePlayType.
                        if (storePosotion == -1) {
                            if (moviePlayType == 0) {
                                secondButtons[0].requestFocus();
                            } else if (moviePlayType == 1) {
                                secondButtons[1].requestFocus();
                            }
                        }

                        // Scrolls one item width left while the position is at or before the
                        // middle item; with oneBlockDis still 0 this is a zero scroll.
                        if (storePosotion <= scrollToPosution)
                            recyclerViewPlayList.scrollBy(-oneBlockDis, 0);

                    }
                    break;
            }
        }
        // Keys not consumed above still reach the framework, so normal focus movement happens
        // after the scroll and bookkeeping.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview1 != null) {
            webview1.closePlayer();
        }
        try {
            // Deletes the whole cache directory tree of the app, not just files written by this
            // activity.
            trimCache(this);
            //將cache刪除
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (newchannel != 0) {
            // The index is saved under the id of the movie current at destroy time, so a switched
            // channel keeps its own index.
            sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
            sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex).commit();
        }
        if (changeMarqueeTimer != null) {
            changeMarqueeTimer.cancel();
        }
        if (timer1 != null) {
            timer1.cancel();
        }
        // Pairs with bindService in service(); serviceConnection is created there during onCreate.
        unbindService(serviceConnection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_vod_test_youtubeplayer_l);

        dbHelper = new MySQLite(this);
        userId = getIntent().getExtras().getString(getResources().getString(R.string.userId), "");
        ITEMNAME = getIntent().getStringExtra("ITEMNAME");
        cmoreboxMovie = (CmoreboxMovie) getIntent().getSerializableExtra("CmoreMovie");
        // The turn-play flag is optional; when set, recommendations keep the current movie in the
        // list.
        if (getIntent().getSerializableExtra(getResources().getString(R.string.VODTurnPlay)) != null)
            turnPlay = (Boolean) getIntent().getSerializableExtra(getResources().getString(R.string.VODTurnPlay));
        movieType = cmoreboxMovie.getSmallClass();

        marqueeLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_vod_marquee);
        textViewplayingTime = (TextView) findViewById(R.id.textView_vod_playingTime);
        textViewAllTime = (TextView) findViewById(R.id.textView_vod_movieAllTime);
        textViewMarQuee = (TextView) findViewById(R.id.textView_vod_Marquee);


        // The order of these lookups fixes the firstButtons indices used throughout the class.
        this.firstButtons[0] = (Button) findViewById(R.id.button_vod_AdClear);
        this.firstButtons[1] = (Button) findViewById(R.id.button_vod_FullWidows);
        this.firstButtons[2] = (Button) findViewById(R.id.button_vod_Pauseplay);
        this.firstButtons[3] = (Button) findViewById(R.id.button_vod_MovieForward);
        this.firstButtons[4] = (Button) findViewById(R.id.button_vod_MovieBack);
        this.firstButtons[5] = (Button) findViewById(R.id.button_vod_NextMovie);
        this.firstButtons[6] = (Button) findViewById(R.id.button_vod_PreMovie);
        this.firstButtons[7] = (Button) findViewById(R.id.button_vod_addCmbox);
        this.firstButtons[8] = (Button) findViewById(R.id.button_vod_GoShop);
        // The shop button stays hidden until the first marquee tick finds an item with a title or
        // memo.
        firstButtons[8].setVisibility(View.GONE);
        this.firstButtons[9] = (Button) findViewById(R.id.button_vod_null);

        pdLinearLayout = (LinearLayout) findViewById(R.id.pdLinearLayout);
        pdLinearLayout.setVisibility(View.GONE);
        firstLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_vod_first);
        secondLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_vod_second);
        thridLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_vod_thrid);

        this.secondButtons[0] = (Button) findViewById(R.id.button_vod_ChannelPlayList);
        this.secondButtons[1] = (Button) findViewById(R.id.button_vod_Recommend);
        // Every control button shares the same focus and click listeners, which dispatch on the
        // view id; only the last one, the spacer, is underlined.
        for (int i = 0; i < this.firstButtons.length; i++) {
            this.firstButtons[i].setTextSize(16);
            this.firstButtons[i].setOnFocusChangeListener(onFocusChangeListener);
            this.firstButtons[i].setOnClickListener(onClickListener);
            if (i == this.firstButtons.length - 1)
                this.firstButtons[i].setPaintFlags(this.firstButtons[i].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        for (int i = 0; i < this.secondButtons.length; i++) {
            this.secondButtons[i].setTextSize(22);
            this.secondButtons[i].setOnFocusChangeListener(onFocusChangeListener);
            this.secondButtons[i].setOnClickListener(onClickListener);
        }
        ChannelQRCode = (ImageView) findViewById(R.id.imageView_vod_qrcode);
        // The QR code is shown only when the movie's DJ id equals the USER_NCTU string resource;
        // it encodes a page address carrying that DJ id as its maid parameter.
        if (cmoreboxMovie.getDJId().equals(getResources().getString(R.string.USER_NCTU))) {
            GetQRCodeImage getQRcodeImage = new GetQRCodeImage();
            ChannelQRCode.setImageBitmap(getQRcodeImage.getQRcodeImage("http://vod.example/VOD_All.php?maid=" + cmoreboxMovie.getDJId()));
            ChannelQRCode.setVisibility(View.VISIBLE);
        }
        recyclerViewPlayList = (RecyclerView) findViewById(R.id.recyclerView_vod_PlayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPlayList.setLayoutManager(linearLayoutManager);
        // Safe to call before webview1 is assigned: the handler runs on the main thread, so its
        // message cannot be handled until onCreate has returned and webview1 is set.
        parsePlayList(cmoreboxMovie, CURRENTCHANNEL);

        webview1 = (YoutubeTvView) findViewById(R.id.draggablePanel_ltvplayer);
        webview1.setVolume(100);
        pb = (ProgressBar) findViewById(R.id.pb);
        service();
        // Starts the asynchronous load of same-class items that later feeds the recommendation
        // strip.
        getSameTypeChannel(true);


    }
    /**
     * With true, loads every VOD item of movieType, works out each item's YouTube id and replaces
     * each item with the first video fetched for it; with false, builds SameClassTypeItemData from
     * that result.
     */
    public void getSameTypeChannel(boolean turn){
        if(turn){
            String searchId = "";
            // Only when the activity was opened from the myVODInfo page is the search limited to
            // the current user's own items; otherwise the search id is empty.
            if(ITEMNAME.equals(getResources().getString(R.string.myVODInfo))){
                searchId=userId;
            }
            DatabaseLoadCmoreVODProcess databaseLoadCmoreVODProcess = new DatabaseLoadCmoreVODProcess(this, searchId, movieType,"");
            databaseLoadCmoreVODProcess.LoadCmoreVODData(new DatabaseLoadCmoreVODProcess.CallBack() {
                @Override
                public void onCmoreVODData(Exception e, ArrayList<CmoreboxMovie> CmoreVODList) {
                    if (e == null) {

                        // The old results are dropped before refilling, so a failed load (e not
                        // null) leaves the previous list untouched.
                        AllCmoreVODThisClassDatas.clear();
                        for (int i = 0; i < CmoreVODList.size(); i++) {
                            CmoreboxMovie cmoreboxMovie = CmoreVODList.get(i);

                            //調整ID
                            Uri uri = Uri.parse(CmoreVODList.get(i).getVideoUrl());
                            String id = "";
                            String playListId = "";

                            // The video id comes from the "list" query parameter, which marks a
                            // playlist, or else from "v", which marks a single video, or else from
                            // the text after "youtu.be/" up to any query. If none match, the id
                            // stays empty and the item is marked "mistake" below. The local
                            // cmoreboxMovie shadows the field and is the same object taken from
                            // CmoreVODList.
                            if (uri.getQueryParameter("list") != null){
                                id = uri.getQueryParameter("list");
                                cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                                cmoreboxMovie.setPlayListId(id);
                            }
                            else if (uri.getQueryParameter("v") != null){
                                id = uri.getQueryParameter("v");
                                cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                cmoreboxMovie.setPlayListId(playListId);
                            }
                            else {
                                if (CmoreVODList.get(i).getVideoUrl().split("youtu\\.be\\/").length>1){
                                    id = CmoreVODList.get(i).getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                                    cmoreboxMovie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                    cmoreboxMovie.setPlayListId(playListId);
                                }
                            }
                            cmoreboxMovie.setId(CmoreVODList.get(i).getId());
                            cmoreboxMovie.setCategory(id);
                            cmoreboxMovie.setVideoid(id);
                            cmoreboxMovie.setPlayListChannelName(CmoreVODList.get(i).getPlayListChannelName());
                            cmoreboxMovie.setChannelname(CmoreVODList.get(i).getChannelname());
                            // The channel number field is filled with the DJ name.
                            cmoreboxMovie.setChannelnum(CmoreVODList.get(i).getDJName());
                            // Image URLs are blanked here; the second pass may set them to the
                            // "error" or "mistake" markers that the recommendation click checks.
                            cmoreboxMovie.setBackgroundImageUrl("");
                            cmoreboxMovie.setCardImageUrl("");
                            cmoreboxMovie.setBigClass(getResources().getString(R.string.VODBigName));
                            cmoreboxMovie.setSmallClass(CmoreVODList.get(i).getSmallClass());
                            cmoreboxMovie.setVideoVdm(CmoreVODList.get(i).getVideoVdm());
                            AllCmoreVODThisClassDatas.add(cmoreboxMovie);



                        }
                        // Second pass: each entry is swapped for the first video fetched through
                        // readContentHelper, with different mode arguments for playlists and
                        // single videos.
                        for (int i = 0; i < AllCmoreVODThisClassDatas.size(); i++) {

                            CmoreboxMovie cmoreboxMovie = AllCmoreVODThisClassDatas.get(i);
                            ArrayList<CmoreboxMovie> list = new ArrayList<>();

                            // An empty category means no id was found in the URL, and a null type
                            // means no branch matched; both get the "mistake" marker and stay in
                            // the list as themselves.
                            if(!cmoreboxMovie.getCategory().equals("") && cmoreboxMovie.getVideoType() != null) {
                                if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))){
                                    try {
                                        list = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 3, 1);
                                    } catch (JSONException eertert) {
                                        eertert.printStackTrace();
                                    }
                                }
                                else if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_video))){
                                    try {
                                        list = ((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 1, 50);
                                    } catch (JSONException eertert) {
                                        eertert.printStackTrace();
                                    }
                                }
                                // A failed or empty fetch keeps the entry itself with the "error"
                                // marker, so the list length never changes and index i stays
                                // valid.
                                if (list.size() < 1) {
                                    cmoreboxMovie.setCardImageUrl("error");
                                    list.add(0, cmoreboxMovie);

                                } else {
                                    // The fetched video's title is replaced by its channel name,
                                    // so recommendations show channel names.
                                    list.get(0).setVideoTitle(list.get(0).getChannelname());
                                }
                            }else{
                                cmoreboxMovie.setCardImageUrl("mistake");
                                list.add(0, cmoreboxMovie);
                            }
                            AllCmoreVODThisClassDatas.set(i, list.get(0));

                        }

                    }
                }
            });
        }else {
            SameClassTypeItemData.clear();
            // With turn-play every item, including the movie now playing, is offered; otherwise
            // the entry whose id matches the current movie is left out.
            if (turnPlay){
                SameClassTypeItemData.addAll(AllCmoreVODThisClassDatas);
            }
            else { for (int i = 0; i < AllCmoreVODThisClassDatas.size(); i++) {
                if (AllCmoreVODThisClassDatas.get(i).getId() != cmoreboxMovie.getId()) {
                    SameClassTypeItemData.add(AllCmoreVODThisClassDatas.get(i));
                }
            }
            }

        }
    }
    ArrayList<CmoreboxMovie> SameClassTypeItemData = new ArrayList<>();
    ServiceConnection serviceConnection;
    /**
     * Binds DataBaseLoadNewService with BIND_AUTO_CREATE and, once connected, registers a callback
     * in which only the marquee delivery does anything, then asks the service for marquee data.
     */
    public void service(){
        Intent serviceIntent = new Intent(this, DataBaseLoadNewService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (DataBaseLoadNewService.MyBinder) service;
                binder.getService().setCallBackCmoreVOD(new DataBaseLoadNewService.CallBackCmoreVOD() {
                    @Override
                    public void getServiceVODClass(ArrayList<String> VODClass) {

                    }

                    @Override
                    public void getServiceCmoreVODMarquee(ArrayList<CmoreVODMarquee> CmoreVODMarquee) {
                        // The list is refilled in place, so a running marquee timer picks up the
                        // new items on its next tick.
                        AllCmoreVODMarqueeList.clear();
                        AllCmoreVODMarqueeList.addAll(CmoreVODMarquee);
                        // A timer is started only on the first delivery; later deliveries only
                        // swap the list contents.
                        if (changeMarqueeTimer == null)
                            startMarquee();
                    }

                    @Override
                    public void getServiceCmoreVODDatas(ArrayList<CmoreboxMovie> cmoreVODDatas) {

                    }

                    @Override
                    public void getServiceCmoreVODMovieClassData(ArrayList<CmoreboxMovie> CmoreVODMovieClassData) {

                    }

                    @Override
                    public void getServiceCmoreVODDramaClassData(ArrayList<CmoreboxMovie> CmoreVODDramaClassData) {

                    }

                    @Override
                    public void getServiceCmoreVODSearchDJ(ArrayList<CmoreDJ> CmoreVODSearchDJList) {

                    }

                    @Override
                    public void getServiceCmoreVODMyLoveMovie(ArrayList<CmoreboxData> CmoreVODMyLoveMovie) {

                    }

                    @Override
                    public void getServiceCmoreVODMovieHotData(ArrayList<CmoreboxMovie> CmoreVODMovieHotData) {

                    }

                    @Override
                    public void getServiceCmoreVODDramaHotData(ArrayList<CmoreboxMovie> CmoreVODDramaHotData) {

                    }

                    @Override
                    public void getServiceCmoreVODViewRecord(ArrayList<CmoreboxMovie> CmoreVODViewRecord) {

                    }

                    @Override
                    public void getServiceCmoreVODMovieViewRecord(ArrayList<CmoreboxMovie> CmoreVODMovieViewRecord) {

                    }

                    @Override
                    public void getServiceCmoreVODDramaViewRecord(ArrayList<CmoreboxMovie> CmoreVODDramaViewRecord) {

                    }

                    @Override
                    public void getServiceCmoreVODSubscriptDJ(ArrayList<CmoreDJ> CmoreVODSubscriptDJList) {

                    }
                });
                // The last argument passes whether the first marquee tick has run yet.
                if(firstEnter) {
                    binder.getCallbackCmoreVODMarquee(userId, "", movieType, "", true);
                }else {
                    binder.getCallbackCmoreVODMarquee(userId, "", movieType, "", false);
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }



    /**
     * Starts a new rotation timer on every call, showing one marquee item per period; the AdClear
     * click cancels the current timer before a later call creates another.
     */
    public void startMarquee() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The AdClear click compares the button text with this exact string to choose
                // between hiding and showing, so the two must match.
                firstButtons[0].setText("廣告X");
            }
        });
        changeMarqueeTimer = new Timer(true);
        // The period in milliseconds comes from a string resource parsed with Integer.valueOf,
        // which throws NumberFormatException for non-numeric text; the first tick runs at once.
        changeMarqueeTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // With an empty list the tick does nothing, and marqueeFlag stays where it was.
                if (AllCmoreVODMarqueeList.size() > 0)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Wraps around the list, e.g. with 3 items the flag goes 0, 1, 2, 0.
                            marqueeFlag++;
                            if (marqueeFlag > AllCmoreVODMarqueeList.size() - 1)
                                marqueeFlag = 0;
                            CmoreVODMarquee cmoreVODMarquee = AllCmoreVODMarqueeList.get(marqueeFlag);
                            // An item with neither title nor memo leaves the old text in place;
                            // only on the first tick does it keep the shop button hidden.
                            if (cmoreVODMarquee.getMarqueeTitle().equals("") && cmoreVODMarquee.getMarqueeMemo().equals("")) {
                                if (firstEnter)
                                    firstButtons[8].setVisibility(View.GONE);
                            } else {
                                // The shop button is revealed only on the first tick, and only
                                // while the timer field is set.
                                if(firstEnter && changeMarqueeTimer!=null) {
                                    firstButtons[8].setVisibility(View.VISIBLE);
                                }
                                SpannableString MarqueeText;
                                if(cmoreVODMarquee.getShopname().equals("")) {
                                    MarqueeText = new SpannableString(cmoreVODMarquee.getMarqueeTitle() + "     " + cmoreVODMarquee.getMarqueeMemo());
                                }else {
                                    MarqueeText = new SpannableString("[" + cmoreVODMarquee.getShopname() + "]     " + cmoreVODMarquee.getMarqueeTitle() + "     " + cmoreVODMarquee.getMarqueeMemo());
                                    // The red span covers the shop name and its two brackets, e.g.
                                    // a 4-character name colours the first 6 characters.
                                    MarqueeText.setSpan(new ForegroundColorSpan(Color.RED),0,cmoreVODMarquee.getShopname().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                // The text first shows ellipsized at the end. After 3 s it
                                // switches to MARQUEE, which scrolls only while the view is
                                // selected. The inner timer cancels itself after its first run.
                                textViewMarQuee.setEllipsize(TextUtils.TruncateAt.END);
                                textViewMarQuee.setText(MarqueeText);
                                Timer ellipsizeTimer = new Timer();
                                ellipsizeTimer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                textViewMarQuee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                                textViewMarQuee.setSelected(true);
                                            }
                                        });
                                        ellipsizeTimer.cancel();
                                    }
                                }, 3000, 1000);
                            }
                            // Cleared after the first tick, so later ticks never change the shop
                            // button and a reconnection to the service asks with false.
                            firstEnter = false;
                        }
                    });
            }
        }, 0, Integer.valueOf(getResources().getString(R.string.changeMarqueeTime)));


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!backFlag) {
            new IntentFilter(getApplicationContext().getPackageName());
            backFlag = true;
        } else {
            onStopPostRunnable = new Runnable() {
                @Override
                public void run() {
                    // Seeks to the position saved in videoinfo, which onBackPressed writes when
                    // the activity exits.
                    getVideoLastPosition(now_videoid);
                }
            };
            controlHandler.post(onStopPostRunnable);
        }
    }

    /**
     * Dispatches clicks from every control and selector button by view id; the playback buttons
     * call the same helpers as the media keys in onKeyDown.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_vod_Pauseplay:
                    BTNpauseplay(v);
                    break;
                case R.id.button_vod_MovieBack:
                    CTNQuickBackward();
                    break;
                case R.id.button_vod_MovieForward:
                    CTNQuickForward();
                    break;
                case R.id.button_vod_NextMovie:
                    CTNNextMovie();
                    break;
                case R.id.button_vod_FullWidows:
                    // Hides the whole control bar; the next accepted key or back press restores it
                    // and refocuses recordButtonFocus.
                    firstLinearLayout.setVisibility(View.GONE);
                    iffullscreen = 1;
                    break;
                case R.id.button_vod_PreMovie:
                    CTNPreMovie();
                    break;
                case R.id.button_vod_ChannelPlayList:
                    // Both selectors only move focus into the strip; what the strip shows was
                    // already chosen when the selector gained focus.
                    v.setBackgroundResource(R.drawable.cmore_vod_select_unfocus_style);
                    recyclerViewPlayList.requestFocus();
                    break;
                case R.id.button_vod_Recommend:
                    v.setBackgroundResource(R.drawable.cmore_vod_select_unfocus_style);
                    recyclerViewPlayList.requestFocus();
                    break;
                case R.id.button_vod_AdClear:
                    Button button = (Button) v;
                    // Toggles the marquee: hiding cancels the rotation timer, and showing starts a
                    // new one, which also sets the text back to the value checked here.
                    if (button.getText().equals("廣告X")) {
                        button.setText("顯示廣告");
                        marqueeLinearLayout.setVisibility(View.GONE);
                        if (changeMarqueeTimer != null) {
                            changeMarqueeTimer.cancel();
                        }
                    } else {
                        marqueeLinearLayout.setVisibility(View.VISIBLE);
                        startMarquee();

                    }
                    break;
                case R.id.button_vod_addCmbox:
                    channelToCmoreBox();
                    break;
                case R.id.button_vod_GoShop:
                    // Acts on the marquee item now shown, selected by marqueeFlag. A shop id of
                    // "CmoreTV" opens the item's URL in ShowCmoreWeb; any other non-empty id loads
                    // that shop and opens CmoreShopActivity only if the load succeeds.
                    if (AllCmoreVODMarqueeList.size() > 0 && !AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("")) {
                        if (AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("CmoreTV")) {
                            CmoreboxWeb cmoreboxWeb = new CmoreboxWeb();
                            cmoreboxWeb.setChannelname(AllCmoreVODMarqueeList.get(marqueeFlag).getShopname());
                            cmoreboxWeb.setChannelnum("0");
                            cmoreboxWeb.setType("web");
                            cmoreboxWeb.setWebUrl(AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeURL());
                            Intent intentWeb = new Intent(CmoreVODTestFloatYoutube.this, ShowCmoreWeb.class);
                            intentWeb.putExtra("Web", cmoreboxWeb);
                            startActivity(intentWeb);
                        } else {
                            String ShopId = AllCmoreVODMarqueeList.get(marqueeFlag).getShopid();

                            DatabaseLoadVODShopProcess databaseLoadVODProductProcess = new DatabaseLoadVODShopProcess(CmoreVODTestFloatYoutube.this, ShopId);
                            databaseLoadVODProductProcess.LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack() {
                                @Override
                                public void onVODShopData(Exception e, CmoreShop shopdata) {
                                    if (e == null) {
                                        Intent intent = new Intent(CmoreVODTestFloatYoutube.this, CmoreShopActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("shopdata", shopdata);
                                        bundle.putString(getResources().getString(R.string.userId), userId);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }


                    }
                    break;
            }
        }
    };
    /**
     * A focused control button records its index in recordButtonFocus and collapses the lower area
     * (weights 10 and 0); a focused selector splits the area 6 to 4 and loads the matching list
     * into the strip.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_vod_select_style);
                switch (v.getId()) {
                    case R.id.button_vod_Pauseplay:
                        recordButtonFocus = 2;
                        // Button 8 (GoShop) and the spacer set no case here, so they never become
                        // recordButtonFocus.
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_vod_MovieBack:
                        recordButtonFocus = 4;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_vod_MovieForward:
                        recordButtonFocus = 3;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_vod_NextMovie:
                        recordButtonFocus = 5;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_vod_FullWidows:
                        recordButtonFocus = 1;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_vod_PreMovie:
                        recordButtonFocus = 6;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_vod_ChannelPlayList:
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));

                        // The strip is reloaded only when the mode actually changes, so focusing
                        // the same selector twice keeps the strip's scroll position.
                        if (moviePlayType == 1) {
                            setPlayListAdapter(ChannelItemsData, nowplaylistIndex, false);
                            moviePlayType = 0;
                        }
                        textViewplayingTime.setVisibility(View.VISIBLE);
                        textViewAllTime.setVisibility(View.VISIBLE);
                        break;
                    case R.id.button_vod_Recommend:
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 6));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4));

                        if (moviePlayType == 0) {
                            // Position -1 marks no item as playing, and title mode true shows the
                            // recommendations with channel titles.
                            setPlayListAdapter(SameClassTypeItemData, -1, true);
                            moviePlayType = 1;
                        }
                        textViewplayingTime.setVisibility(View.VISIBLE);
                        textViewAllTime.setVisibility(View.VISIBLE);
                        break;
                    case R.id.button_vod_addCmbox:
                        recordButtonFocus = 7;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_vod_AdClear:
                        recordButtonFocus = 0;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                }
            } else {
                // Unfocused buttons all get the same unselected background, whatever their earlier
                // state.
                v.setBackgroundResource(R.drawable.cmore_all_unselect_style);
            }
        }
    };

    /**
     * Toggles on pauseorplay rather than on the player's own state, so the flag and button text
     * must be kept in step by setPlayVideo and setPauseVideo.
     */
    public void BTNpauseplay(View v) {
        Button b = (Button) v;
        if (pauseorplay == 0) {
            setPlayVideo();
        } else {
            setPauseVideo();
        }
    }

    public void CTNQuickForward() {
        // Skips 5 seconds; the fast-forward key and button both come here.
        webview1.moveForward(5);
    }

    public void CTNQuickBackward() {
        webview1.moveBackward(5);
    }

    public void CTNPreMovie() {
        // Steps back through the playlist and wraps, e.g. from index 0 in a list of 4 to index 3.
        if (ChannelItemsData.size() != 0) {
            nowplaylistIndex--;
            if (nowplaylistIndex < 0) {
                nowplaylistIndex = ChannelItemsData.size() - 1;
            }


            now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
            // Plays the chosen video from its stored position and refreshes the strip's playing
            // marker.
            getVideoLastPosition(now_videoid);
        } else {
            Toast.makeText(this, getString(R.string.no_previous_video), Toast.LENGTH_SHORT).show();
        }
    }

    public void CTNNextMovie() {
        // Steps forward and wraps from the last video back to index 0.
        if (ChannelItemsData.size() != 0) {
            nowplaylistIndex++;
            if (nowplaylistIndex > ChannelItemsData.size() - 1) {
                nowplaylistIndex = 0;
            }
            now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
            getVideoLastPosition(now_videoid);
        } else {
            Toast.makeText(this, getString(R.string.no_next_video), Toast.LENGTH_SHORT).show();
        }


    }

    public void channelToCmoreBox() {

        // Does nothing without a logged-in user; the upload runs on its own thread and any
        // exception is only printed.
        if (userId != null && !userId.equals("")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DatabaseUpLoadDJOrProductProcess database = new DatabaseUpLoadDJOrProductProcess(CmoreVODTestFloatYoutube.this, userId, cmoreboxMovie.getPlayListChannelName(), cmoreboxMovie.getDJId(), cmoreboxMovie.getId() + "");
                    try {
                        database.UpLoadDataToCmoreBox();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    /**
     * Plays the first video before the listener is attached, then registers the IPlayerListener
     * that keeps the progress bar running and advances the playlist when a video ends.
     */
    private void initializeYoutubeFragment() {
        if (ChannelItemsData.size() == 0) {
            getVideoLastPosition(cmoreboxMovie.getVideoid());

        } else {
            getVideoLastPosition(ChannelItemsData.get(nowplaylistIndex).getVideoid());
        }

        webview1.addPlayerListener(new IPlayerListener() {
            @Override
            public void onPlayerReady(VideoInfo videoInfo) {

            }

            @Override
            public void onPlayerStateChange(VideoState videoState, long l, float v, float v1, VideoInfo videoInfo) {
                // The last float is the duration in seconds, kept in milliseconds, e.g. 212.5
                // becomes 212500; a stream reports 0.
                timeframe = (int) (v1 * 1000);
                if (videoState.name().equals("PLAYING")) {
                    // Every PLAYING event replaces the 100 ms progress timer and starts a one-shot
                    // timer that hides the time labels after 3 s.
                    try10countToChangeChannel = 0;
                    if (timer1 != null) {
                        timer1.cancel();
                    }
                    timer1 = new Timer(true);
                    timer1.schedule(new TimerTaskUpdateprogress(), 0, 100);

                    //隱藏進度條 時間 計時器
                    final Timer hideTimer = hideProcessBarTimer = new Timer(true);
                    hideProcessBarTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    textViewplayingTime.setVisibility(View.GONE);
                                    textViewAllTime.setVisibility(View.GONE);
                                }
                            });
                            hideTimer.cancel();
                        }
                    }, 3000, 1000);
                    if (userId != null && !userId.equals("")) {
                        // Writes a view record for the current movie and DJ on every PLAYING
                        // event, including after pause and resume, when a user id is present.
                        DatabaseLoadViewReCordDJProcess databaseLoadViewReCordDJProcess = new DatabaseLoadViewReCordDJProcess(CmoreVODTestFloatYoutube.this, userId, cmoreboxMovie.getDJId(), cmoreboxMovie.getId() + "");
                        databaseLoadViewReCordDJProcess.WriteViewReCordDJData();
                    }

                    try {
                        // One fiftieth of the duration, e.g. 600000 ms gives 12000.
                        jumpstep = timeframe / 50;
                        // A zero duration is treated as live: a red label and a full red bar
                        // replace the time readout.
                        if (timeframe == 0) {
                            textViewAllTime.setTextColor(Color.RED);
                            textViewAllTime.setText("直播");
                            pb.setMax(100);
                            pb.setProgress(100);
                            pb.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                        } else {
                            textViewAllTime.setTextColor(Color.WHITE);
                            textViewAllTime.setText(Utils.getDurationBreakdown(timeframe));
                            // The bar's max is the duration in ms, matching the ms values
                            // TimerTaskUpdateprogress feeds it.
                            pb.setMax(timeframe);
                            pb.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);

                        }

                        pdLinearLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                } else if (videoState.name().equals("ENDED")) {
                    // Advances to the next video and wraps to 0 at the end; in the
                    // LTVPlayMode_newrepeat mode it always goes back to 0.
                    nowplaylistIndex++;
                    if (nowplaylistIndex > ChannelItemsData.size() - 1 || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_newrepeat))) {
                        nowplaylistIndex = 0;
                    }

                    // With no playlist the movie's own video is played again.
                    if (ChannelItemsData.size() == 0) {
                        getVideoLastPosition(cmoreboxMovie.getVideoid());
                    } else {
                        getVideoLastPosition(ChannelItemsData.get(nowplaylistIndex).getVideoid());
                    }

                } else if (videoState.name().equals("BUFFERING")) {

                } else if (videoState.name().equals("UNSTARTED")) {

                }
            }
        });
    }

    /**
     * Cancels any pending stop timer and replays the current index through CHANGECHANNEL without
     * fetching the list again.
     */
    private void currentChannel() {
        Timer timer = VideoStopTimer;
        if (timer != null) {
            timer.cancel();
            VideoStopTimer = null;
        }

        Message message = new Message();
        message.what = CHANGECHANNEL;
        controlHandler.sendMessage(message);
    }

    /**
     * Saves the playlist index under the old movie's id before cmoreboxMovie is replaced, then
     * fetches the new movie's list; the handler then plays the index saved for the new movie.
     */
    private void changeChannel(CmoreboxMovie data) {
        if (internetTimer != null) {
            internetTimer.cancel();
            internetTimer = null;
        }
        if (VideoStopTimer != null) {
            VideoStopTimer.cancel();
            VideoStopTimer = null;
        }
        sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
        sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex).commit();
        cmoreboxMovie = data;
        parsePlayList(cmoreboxMovie, CHANGECHANNEL);
    }

    private void parsePlayList(CmoreboxMovie cmoreboxMovie, int where) {
        // Reloaded here because controlHandler reads the saved index from this field.
        sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
        ArrayList<CmoreboxMovie> playList = new ArrayList<>();
        CmoreboxMovie listInfo = cmoreboxMovie;
        // The list is fetched on the worker thread. ChannelItemsData, which the playlist adapter
        // shows, is refilled on the main thread just before the handler gets the message. A
        // JSONException leaves it empty, and the handler then falls back to the movie's own video
        // id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Playlists and single videos are fetched with different mode arguments, each
                    // capped at 50 items.
                    if (listInfo.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                        playList.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 0, 50));
                    } else {
                        playList.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 1, 50));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The post and the message go to the same handler from the same thread, so the
                // queue runs the refill before handleMessage reads the list.
                controlHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChannelItemsData.clear();
                        ChannelItemsData.addAll(playList);
                    }
                });
                Message message = new Message();
                message.what = where;
                controlHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Fills SameClassTypeItemData on a worker thread with videos fetched for listId as the
     * category, copying the current movie's channel name and number into the query object.
     */
    private void parseRecommendData(String listId) {
        SameClassTypeItemData.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CmoreboxMovie recommendMovie = new CmoreboxMovie();
                    recommendMovie.setChannelname(cmoreboxMovie.getChannelname());
                    recommendMovie.setChannelnum(cmoreboxMovie.getChannelnum());
                    recommendMovie.setCategory(listId);
                    SameClassTypeItemData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(recommendMovie, true, 4, 50));
                    Log.w("SameClassTypeItemData", "" + SameClassTypeItemData.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Plays videoId and seeks to its stored position, then refreshes the strip in playlist mode
     * and points the down key of buttons 0 to 8 at the playlist selector.
     */
    private void getVideoLastPosition(String videoId) {

        try {
            Cursor cursor = dbHelper.db.rawQuery("select * from videoinfo where videoid=?", new String[]{String.valueOf(videoId)});
            // With no row, moveToNext leaves the cursor past the end, so the getCount check is
            // what keeps the read safe and the position at 0.
            cursor.moveToNext();
            int videoLastPosition = 0;
            if (cursor.getCount() > 0) {
                // Column 1 holds the stored position in seconds, as written by
                // setVideoLastPosition.
                videoLastPosition = Integer.parseInt(cursor.getString(1)); //mtime
            }
            cursor.close();
            if(webview1 != null) {
                webview1.playVideo(videoId);
                // A stored 0 means play from the start; e.g. a stored 125 resumes at 2:05.
                webview1.moveForward(videoLastPosition);
            }
            setPlayListAdapter(ChannelItemsData, nowplaylistIndex, false);
            for (int i = 0; i < firstButtons.length - 1; i++) {
                firstButtons[i].setNextFocusDownId(R.id.button_vod_ChannelPlayList);
            }
        } catch (IllegalStateException e) {
            Toast.makeText(CmoreVODTestFloatYoutube.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * With leftOver false, updates the row's stored position or inserts a new row; with leftOver
     * true, resets an existing row to 0 and leaves a missing row absent. Any exception is
     * swallowed.
     */
    private void setVideoLastPosition(String videoId, boolean leftOver, int lastPosition) {
        Log.d("170606", lastPosition + "進入");
        try {
            Cursor cursor = dbHelper.db.rawQuery("select * from videoinfo where videoid=?", new String[]{String.valueOf(videoId)});
            cursor.moveToNext();
            if (cursor.getCount() > 0) {
                if (!leftOver) {
                    String sql = "update videoinfo set mtime=? where videoid=?";
                    dbHelper.db.execSQL(sql, new Object[]{String.valueOf(lastPosition), String.valueOf(videoId)});
                } else {
                    String sql = "update videoinfo set mtime='0' where videoid=?";
                    dbHelper.db.execSQL(sql, new Object[]{String.valueOf(videoId)});
                }
            } else if (!leftOver) {
                String sql = "insert into videoinfo  (videoid,mtime) values (?,?)";
                dbHelper.db.execSQL(sql, new Object[]{String.valueOf(videoId), String.valueOf(lastPosition)});
            }
            cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * Creates the adapter and its listeners only once; later calls only swap data, title mode and
     * playing marker, then scroll the strip to position.
     */
    private void setPlayListAdapter(ArrayList<CmoreboxMovie> videoInfoList, int position, boolean title) {

        if (cmoreVODPlayerAdapter == null) {
            cmoreVODPlayerAdapter = new CmoreVODPlayerAdapter(CmoreVODTestFloatYoutube.this);
            cmoreVODPlayerAdapter.setItemData(videoInfoList);
            cmoreVODPlayerAdapter.setPlayingPosition(position);
            cmoreVODPlayerAdapter.setChannelTitleMode(title);
            cmoreVODPlayerAdapter.setOnKeyListener(itemOnKeyListener);
            cmoreVODPlayerAdapter.setOnClickListener(cmoreOnClickListener);
            recyclerViewPlayList.setAdapter(cmoreVODPlayerAdapter);
        } else {
            cmoreVODPlayerAdapter.setItemData(videoInfoList);
            cmoreVODPlayerAdapter.setChannelTitleMode(title);
            cmoreVODPlayerAdapter.setPlayingPosition(position);
        }
        cmoreVODPlayerAdapter.notifyDataSetChanged();
        recyclerViewPlayList.scrollToPosition(position);
    }

    public CmoreVODPlayerAdapter.OnClickListener cmoreOnClickListener = new CmoreVODPlayerAdapter.OnClickListener() {
        @Override
        public void onClickListener(View view, int itemIndex) {
            // In playlist mode the chosen video plays at once within the same playlist.
            if (moviePlayType == 0) {
                Toast.makeText(CmoreVODTestFloatYoutube.this, ChannelItemsData.get(itemIndex).getVideoTitle(), Toast.LENGTH_SHORT).show();
                nowplaylistIndex = itemIndex;
                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            } else if (moviePlayType == 1) {
                // A recommendation with an error message or an "error" or "mistake" marker from
                // getSameTypeChannel has no playable video, so the click stops here with a toast.
                if (SameClassTypeItemData.get(itemIndex).getErrorMsg() != null || SameClassTypeItemData.get(itemIndex).getCardImageUrl().equals("error") || SameClassTypeItemData.get(itemIndex).getCardImageUrl().equals("mistake")) {
                    Toast.makeText(CmoreVODTestFloatYoutube.this, "此頻道暫無任何影片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if(turnPlay){
                        turnPlayIndex = itemIndex;
                        Log.w(".....1",turnPlayIndex+",");
                    }
                    Toast.makeText(CmoreVODTestFloatYoutube.this, SameClassTypeItemData.get(itemIndex).getVideoTitle(), Toast.LENGTH_SHORT).show();
                    // Switching channel refetches the playlist for the chosen movie, whose handler
                    // message sets now_videoid again.
                    now_videoid = SameClassTypeItemData.get(itemIndex).getVideoid();
                    changeChannel(SameClassTypeItemData.get(itemIndex));
                }
            }
            // After any click the lower area collapses and focus returns to the last control
            // button.
            secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 10));
            thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
            firstButtons[recordButtonFocus].requestFocus();
        }
    };

    /**
     * Records the focused item index in storePosotion on left and right presses, so onKeyDown's
     * scroll checks start from the item that really has focus.
     */
    public CmoreVODPlayerAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreVODPlayerAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int itemIndex) {
            Message message = new Message();
            message.what = 1;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        storePosotion = itemIndex;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        storePosotion = itemIndex;
                        if (moviePlayType == 0) {
                            message.arg1 = 0;
                            message.arg2 = storePosotion;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        break;

                }
            }
        }
    };

    /**
     * Calls playPause only when the player is not already playing, so a play request never toggles
     * into pause.
     */
    private void setPlayVideo() {
        if(webview1 != null) {
            if (!webview1.isPlaying()) {
                webview1.playPause();
            }
            firstButtons[2].setText("暫停");
            pauseorplay = 1;
        }
    }

    private void setPauseVideo() {
        if(webview1 != null) {
            webview1.pause();
            firstButtons[2].setText("播放");
            pauseorplay = 0;
        }
    }


    /**
     * Runs every 100 ms on timer1's thread; converts the player position from seconds to ms, e.g.
     * 12.34 s becomes 12340, and posts the label update to the UI thread.
     */
    public class TimerTaskUpdateprogress extends TimerTask {

        @Override
        public void run() {
            try {
                if(webview1 != null) {
                    progressStatus = (int) (webview1.getCurrentPosition() * 1000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textViewplayingTime.setText("" + Utils.getDurationBreakdown(progressStatus));
                        }
                    });
                    pb.setProgress(progressStatus);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns the display height in pixels from Display.getSize minus 155, or 0 if the lookup
     * throws.
     */
    public int getScreenHeightInDPs() {
        int dpHeight = 0;

        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point outPoint = new Point();

            int screenHeight = 0;
            int screenWidth = 0;

            display.getSize(outPoint);
            screenWidth = outPoint.x;
            screenHeight = outPoint.y;

            return screenHeight - 155;
        } catch (Exception ex) {
            Log.i("CTU", "1=" + ex.getMessage());
            dpHeight = 0;
        }
        return dpHeight;

    }

    /**
     * Deletes the app's cache directory with everything in it, ignoring any exception.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes a tree depth-first: children go before their directory, and the first child that
     * cannot be deleted stops the walk with false.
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

        // The directory is now empty so delete it
        return dir.delete();
    }
}
