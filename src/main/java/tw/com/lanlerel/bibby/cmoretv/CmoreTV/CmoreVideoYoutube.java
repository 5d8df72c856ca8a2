/*
 * Plays a list of videos in an embedded YoutubeTvView player on a TV screen and handles
 * remote-control navigation around it. At startup the activity reads a movie from the intent and
 * fetches that movie's video list on a worker thread. A main-thread Handler then picks the video
 * to play, using an index saved in SharedPreferences under a key built from the movie id.
 * getVideoLastPosition looks up a stored offset in the local videoinfo table, starts playback, and
 * refreshes the horizontal playlist. Key and focus handlers move focus between a row of control
 * buttons, a playlist button and the RecyclerView, resizing two layout rows as they go. A bound
 * service supplies marquee items every 30 seconds, and Timers rotate those items through a text
 * view.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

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
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Button;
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
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseUpLoadDJOrProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter.CmoreVODPlayerAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb.ShowCmoreWeb;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;

/**
 * Keeps all playback, focus and marquee state in fields that UI callbacks, Timer threads and the
 * Handler read and write in turn.
 */
public class CmoreVideoYoutube extends FragmentActivity {

    /**
     * Set only in onServiceConnected, so it stays null until the service binds. The marquee timer
     * that uses it is started in that same callback.
     */
    DataBaseLoadNewService.MyBinder binder;
    ServiceConnection serviceConnection;
    YoutubeTvView webview1;
    CmoreVODPlayerAdapter cmoreVODPlayerAdapter;
    /**
     * timer1 refreshes the progress bar every 100 ms while a video plays. internetTimer and
     * VideoStopTimer are only cancelled here, in changeChannel.
     */
    Timer timer1, internetTimer, VideoStopTimer;
    SharedPreferences sharedPreferences;
    RecyclerView recyclerViewPlayList;
    LinearLayout pdLinearLayout, marqueeLinearLayout, firstLinearLayout, secondLinearLayout, thridLinearLayout;
    Timer changeMarqueeTimer, restartMarqueeTimer, hideProcessBarTimer;
    TextView textViewplayingTime, textViewAllTime, textViewMarQuee;
    ProgressBar pb;
    MySQLite dbHelper;
    CmoreboxMovie cmoreboxMovie;
    /**
     * Eight first-row controls whose array indexes match the values stored in recordButtonFocus.
     * Index 7 is the shop button, which stays hidden until a marquee tick finds text to show.
     */
    Button[] firstButtons = new Button[8];
    Button[] secondButtons = new Button[1];
    String userId, now_videoid;
    /**
     * Message codes for controlHandler. CURRENTCHANNEL is sent on the first load and also attaches
     * the player listener; CHANGECHANNEL only starts playback of the chosen video.
     */
    private static final int CURRENTCHANNEL = 111;
    private static final int CHANGECHANNEL = 444;
    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<>();//播放列表資料集
    ArrayList<CmoreboxMovie> SameClassTypeItemData = new ArrayList<>();//同頻道內容
    /**
     * nowplaylistIndex points into ChannelItemsData at the playing video. moviePlayType 0 means
     * the playlist row shows ChannelItemsData, and 1 means it shows SameClassTypeItemData.
     * try10countToChangeChannel is reset to 0 each time playback starts.
     */
    int nowplaylistIndex, try10countToChangeChannel = 0, moviePlayType = 0;
    /**
     * oneBlockDis is one item's width, measured lazily and used as the scroll step. timeframe
     * holds the video length in ms, pauseorplay is 1 while playing and 0 when paused, and
     * iffullscreen starts at 1 so the first key press only brings the controls back.
     */
    int oneBlockDis = 0, timeframe = 0, jumpstep = 0, newchannel = -1, pauseorplay = 1, iffullscreen = 1; // iffullscreen 是否全螢幕
    /**
     * recordButtonFocus is the first-row button focus returns to, starting at the forward button
     * (3). storePosotion follows the focused playlist item. marqueeFlag starts at -1 so the first
     * rotation tick shows entry 0.
     */
    int recordButtonFocus = 3, storePosotion = 0, marqueeFlag = -1;
    /**
     * backFlag turns true on the first onResume. firstEnter stays true until the first marquee
     * tick has run on the UI thread.
     */
    boolean backFlag = false, firstEnter = true;
    Timer marqueeTimer = new Timer(true);
    String recommendId = "", movieType = "", ITEMNAME = "";
    private String last_error_video_id = "";
    Toast showBackToast; //再按一次返回離開toast
    /**
     * Time of the last accepted key press, used by onKeyDown to drop repeats that come too fast.
     */
    long lastOnKeyDown = 0;
    ArrayList<CmoreVODMarquee> AllCmoreVODMarqueeList = new ArrayList<>();//跑馬燈資料集
    ArrayList<CmoreboxMovie> AllCmoreVODThisClassDatas = new ArrayList<>();
    /**
     * Back leaves one level at a time: full screen goes to the controls, the playlist goes to its
     * button, and the playlist button goes to the remembered first-row button. At the top level,
     * two presses are needed to close the screen.
     */
    @Override
    public void onBackPressed() {
        if (iffullscreen == 1) {
            iffullscreen = 0;
            firstLinearLayout.setVisibility(View.VISIBLE);
            firstButtons[recordButtonFocus].requestFocus();
        } else if (recyclerViewPlayList.hasFocus()) {
            if (moviePlayType == 0)
                secondButtons[0].requestFocus();
            else if (moviePlayType == 1)
                secondButtons[1].requestFocus();
        } else if (secondButtons[0].hasFocus()) {
            firstButtons[recordButtonFocus].requestFocus();
            textViewplayingTime.setVisibility(View.GONE);
            textViewAllTime.setVisibility(View.GONE);
        } else {
            // The first top-level press shows the toast and keeps a reference to it. The next
            // press finds that reference, cancels the toast and finishes. The reference is cleared
            // only here, so the second press exits whenever it comes.
            if (showBackToast==null) {
                showBackToast = Toast.makeText(this, "再按一次返回結束", Toast.LENGTH_LONG);
                showBackToast.show();
            }else {
                showBackToast.cancel();
                showBackToast=null;
                if (webview1 != null) {
                    webview1.pause();
                }
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Debounce: keys other than Back and Escape that arrive less than 240 ms after the last
        // accepted key are consumed and ignored. Example: accepted at t=1000, then 1200 is dropped
        // (200 < 240), and 1250 is accepted because the timestamp only moves on accepted keys.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE && new Date().getTime() - lastOnKeyDown < 240)
            return true;
        lastOnKeyDown = new Date().getTime();
        // In full screen, the first accepted key only restores the controls and is consumed, so it
        // neither seeks nor moves focus.
        if (iffullscreen == 1) {
            iffullscreen = 0;
            firstLinearLayout.setVisibility(View.VISIBLE);
            firstButtons[recordButtonFocus].requestFocus();
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Playlist children exist only after layout, so the width is taken from the first
            // visible child's right edge on the first key press that finds one.
            if (oneBlockDis == 0 && recyclerViewPlayList.getChildAt(0) != null) {
                oneBlockDis = recyclerViewPlayList.getChildAt(0).getRight();
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewPlayList.getLayoutManager();
            // Index of the visible item in the middle. Example: first visible 2 and last visible 8
            // give 2 + (8 - 2) / 2 = 5. Scrolling starts once storePosotion passes this point,
            // which keeps focus near the centre.
            int middlePosition = layoutManager.findFirstVisibleItemPosition() +
                    (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()) / 2;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the playlist row or its button returns to the remembered first-row
                    // button and hides the time labels shown for the playlist.
                    if (secondButtons[0].hasFocus() || recyclerViewPlayList.hasFocus()) {
                        firstButtons[recordButtonFocus].requestFocus();
                        textViewplayingTime.setVisibility(View.GONE);
                        textViewAllTime.setVisibility(View.GONE);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN: //下
                    // Down from the shop button jumps back to the remembered button. Down inside
                    // the playlist is consumed so focus cannot drop out of the row.
                    if (firstButtons[7].hasFocus()) {
                        firstButtons[recordButtonFocus].requestFocus();
                        return true;
                    } else if (recyclerViewPlayList.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT: //左
                    if (recyclerViewPlayList.hasFocus()) {
                        // Moving left past item 0 (storePosotion -1) in channel mode hands focus
                        // to the playlist button. Otherwise, once at or before the middle item,
                        // the row scrolls left by one item width. Example: middle 5, position 5
                        // becomes 4 and the row scrolls by -oneBlockDis.
                        storePosotion--;
                        if (storePosotion == -1 && moviePlayType == 0)
                            secondButtons[0].requestFocus();
                        if (storePosotion <= middlePosition)
                            recyclerViewPlayList.scrollBy(-(oneBlockDis), 0);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: //右
                    // The position is counted up on every right press, whatever has focus. It only
                    // scrolls the row when the playlist is focused, an item width is known, and
                    // the position is past the middle.
                    storePosotion++;
                    if (recyclerViewPlayList.hasFocus() && oneBlockDis != 0)
                        if (storePosotion > middlePosition)
                            recyclerViewPlayList.scrollBy((oneBlockDis), 0);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: //暫停->播放 / 播放->暫停
                    // One play/pause key toggles playback, chosen by the pauseorplay flag that
                    // setPlayVideo and setPauseVideo keep up to date.
                    if (pauseorplay == 0)
                        setPlayVideo();
                    else
                        setPauseVideo();
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND: //倒播
                    CTNQuickBackward();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: //快進
                    CTNQuickForward();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY: //播放
                    setPlayVideo();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE: //暫停
                    setPauseVideo();
                    break;
            }
        }
        // Keys not consumed above still reach the default handling, so normal focus navigation and
        // Back go on working.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancels the marquee, restart, progress and label timers so none of their tasks touch views
     * after teardown. It then closes the player, empties the cache directory, saves the playlist
     * index, and unbinds the service bound in service().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        marqueeTimer.cancel();
        if (changeMarqueeTimer != null)
            changeMarqueeTimer.cancel();
        if (restartMarqueeTimer != null)
            restartMarqueeTimer.cancel();
        if (timer1 != null)
            timer1.cancel();
        if (hideProcessBarTimer != null)
            hideProcessBarTimer.cancel();
        if (webview1 != null)
            webview1.closePlayer();
        try {
            trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // newchannel starts at -1 and nothing shown sets it to 0, so the index is saved under the
        // current movie's key here.
        if (newchannel != 0) {
            sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
            sharedPreferences.edit()
                    .putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex)
                    .commit();
        }
        // Pairs with bindService in service(); the connection object must be the same one passed
        // there.
        unbindService(serviceConnection);
    }

    /**
     * Views are looked up before parsePlayList starts, because the Handler uses them once the list
     * arrives. pb is assigned after the worker starts, which still works: the Handler's messages
     * are handled on the main thread only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_video_else_youtubeplayer_l);
        dbHelper = new MySQLite(this);
        // The extra's key is itself read from a string resource, so sender and receiver must use
        // the same resource.
        userId = getIntent().getStringExtra(getResources().getString(R.string.userId));
        // The movie must be present; parsePlayList and the Handler dereference it without a null
        // check.
        cmoreboxMovie = (CmoreboxMovie) getIntent().getSerializableExtra("CmoreMovie");
        marqueeLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_vod_marquee);
        textViewplayingTime = (TextView) findViewById(R.id.textView_vod_playingTime);
        textViewAllTime = (TextView) findViewById(R.id.textView_vod_movieAllTime);
        textViewMarQuee = (TextView) findViewById(R.id.textView_vod_Marquee);
        firstButtons[0] = (Button) findViewById(R.id.button_vod_AdClear);
        firstButtons[1] = (Button) findViewById(R.id.button_vod_FullWidows);
        firstButtons[2] = (Button) findViewById(R.id.button_vod_Pauseplay);
        firstButtons[3] = (Button) findViewById(R.id.button_vod_MovieForward);
        firstButtons[4] = (Button) findViewById(R.id.button_vod_MovieBack);
        firstButtons[5] = (Button) findViewById(R.id.button_vod_NextMovie);
        firstButtons[6] = (Button) findViewById(R.id.button_vod_PreMovie);
        firstButtons[7] = (Button) findViewById(R.id.button_vod_GoShop);
        // The shop button stays hidden until the first marquee tick shows an entry with text.
        firstButtons[7].setVisibility(View.GONE);
        pdLinearLayout = (LinearLayout) findViewById(R.id.pdLinearLayout);
        // The progress row appears only when the player first reports PLAYING.
        pdLinearLayout.setVisibility(View.GONE);
        firstLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_vod_first);
        secondLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_vod_second);
        thridLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_vod_thrid);
        secondButtons[0] = (Button) findViewById(R.id.button_vod_ChannelPlayList);
        // Every first-row button shares the same focus and click listeners, which branch on the
        // view id. Only the last button, the shop link, gets underlined text.
        for (int i = 0; i < firstButtons.length; i++) {
            firstButtons[i].setTextSize(16);
            firstButtons[i].setOnFocusChangeListener(onFocusChangeListener);
            firstButtons[i].setOnClickListener(onClickListener);
            if (i == firstButtons.length - 1) {
                firstButtons[i].setPaintFlags(firstButtons[i].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }
        for (int i = 0; i < secondButtons.length; i++) {
            secondButtons[i].setTextSize(22);
            secondButtons[i].setOnFocusChangeListener(onFocusChangeListener);
            secondButtons[i].setOnClickListener(onClickListener);
        }
        recyclerViewPlayList = (RecyclerView) findViewById(R.id.recyclerView_vod_PlayList);
        // onKeyDown casts the layout manager to LinearLayoutManager to find the middle item, so
        // this must stay a LinearLayoutManager.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPlayList.setLayoutManager(layoutManager2);
        webview1 = (YoutubeTvView) findViewById(R.id.draggablePanel_vodplayer);
        webview1.setVolume(100);
        parsePlayList(cmoreboxMovie, CURRENTCHANNEL);  // 從播放列表找播放中影片
        pb = (ProgressBar) findViewById(R.id.pb);
        service();
    }

    private Runnable onStopPostRunnable = null;

    /**
     * On connect, registers a callback that takes marquee lists from the service, then polls the
     * service for a new marquee list every 30 seconds on a daemon Timer thread.
     */
    public void service() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (DataBaseLoadNewService.MyBinder) service;
                binder.getService().setCallBackCmoreVOD(new DataBaseLoadNewService.CallBackCmoreVOD() {
                    @Override
                    public void getServiceCmoreVODMarquee(ArrayList<CmoreVODMarquee> cmoreVODMarqueeList) {
                        // The list is rebuilt on each delivery: cleared, a fixed house entry put
                        // at index 0, then the service's items appended. Example: 3 items from the
                        // service make 4 entries. startMarquee then restarts rotation against the
                        // new list.
                        AllCmoreVODMarqueeList.clear();
                        CmoreVODMarquee cmoreVODMarquee = new CmoreVODMarquee();
                        cmoreVODMarquee.setShopid("CmoreTV");
                        cmoreVODMarquee.setShopname("CmoreTV");
                        cmoreVODMarquee.setMarqueeTitle("無所不在的播放、傳播、行銷");
                        cmoreVODMarquee.setMarqueeMemo("");
                        cmoreVODMarquee.setMarqueeURL("http://www.tv-portal.example/index_download.php?device=ott");
                        AllCmoreVODMarqueeList.add(0, cmoreVODMarquee);
                        AllCmoreVODMarqueeList.addAll(cmoreVODMarqueeList);
                        Log.w("CmoreVODMarqueeList", "" + cmoreVODMarqueeList.size());
                        startMarquee();
                    }

                    // This screen only needs the marquee callback, so the other callbacks of the
                    // interface are left empty.
                    @Override
                    public void getServiceVODClass(ArrayList<String> strings) {

                    }

                    @Override
                    public void getServiceCmoreVODDatas(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODViewRecord(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODSubscriptDJ(ArrayList<CmoreDJ> cmoreDJS) {

                    }

                    @Override
                    public void getServiceCmoreVODMyLoveMovie(ArrayList<CmoreboxData> cmoreboxDatas) {

                    }

                    @Override
                    public void getServiceCmoreVODSearchDJ(ArrayList<CmoreDJ> cmoreDJS) {

                    }

                    @Override
                    public void getServiceCmoreVODDramaHotData(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODDramaClassData(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODDramaViewRecord(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODMovieHotData(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODMovieClassData(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODMovieViewRecord(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }
                });
                // First request fires at once, then every 30000 ms. The last argument is true
                // until the first marquee tick has run, and false after that.
                marqueeTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (firstEnter)
                            binder.getCallbackCmoreVODMarquee(userId, "", movieType,"",true);//倒數抓跑馬燈
                        else
                            binder.getCallbackCmoreVODMarquee(userId, "", movieType,"",false);//倒數抓跑馬燈
                    }
                }, 0, 30000);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // BIND_AUTO_CREATE starts the service if it is not already running, so the marquee works
        // without anyone starting it first.
        bindService(new Intent(CmoreVideoYoutube.this, DataBaseLoadNewService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Shows the marquee and restarts rotation. It cancels any pending six-minute restart and any
     * old rotation timer first, so only one rotation Timer is ever live. The period in ms comes
     * from a string resource parsed as an integer.
     */
    public void startMarquee() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This exact text is what the ad button's click handler compares against to decide
                // whether to hide or show the marquee.
                firstButtons[0].setText("廣告X");
                marqueeLinearLayout.setVisibility(View.VISIBLE);
            }
        });
        if (restartMarqueeTimer != null)
            restartMarqueeTimer.cancel();
        if (changeMarqueeTimer != null)
            changeMarqueeTimer.cancel();
        changeMarqueeTimer = new Timer(true);
        changeMarqueeTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The size is checked on the Timer thread. Reading the entry and updating views
                // happen in the posted UI runnable.
                if (AllCmoreVODMarqueeList.size() > 0)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Advances round-robin. Example: with 4 entries, flag 3 becomes 4,
                            // which wraps to 0.
                            marqueeFlag++;
                            if (marqueeFlag >= AllCmoreVODMarqueeList.size())
                                marqueeFlag = 0;
                            if (AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeTitle().equals("") &&
                                    AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeMemo().equals("")) {
                                // An entry with empty title and memo leaves the text as it was.
                                // Shop-button visibility is only decided on the very first tick,
                                // while firstEnter is still true.
                                if (firstEnter)
                                    firstButtons[7].setVisibility(View.GONE);
                            } else {
                                if (firstEnter) {
                                    if (changeMarqueeTimer != null)
                                        firstButtons[7].setVisibility(View.VISIBLE);
                                }
                                // Builds "[shop]     title     memo". The red span runs from 0 to
                                // the shop name's length plus 2, which covers both brackets.
                                // Example: a 5-character name colours characters 0 to 6.
                                String temp = "[" + AllCmoreVODMarqueeList.get(marqueeFlag).getShopname() + "]"
                                        + "     " +
                                        AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeTitle() + "     "
                                        + AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeMemo();
                                SpannableString msp = new SpannableString(temp);
                                msp.setSpan(new ForegroundColorSpan(Color.RED), 0, AllCmoreVODMarqueeList.get(marqueeFlag).getShopname().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Ellipsized text is shown first. Three seconds later, a one-shot
                                // Timer switches to MARQUEE and selects the view, which TextView
                                // needs before it scrolls.
                                textViewMarQuee.setEllipsize(TextUtils.TruncateAt.END);
                                textViewMarQuee.setText(msp);
                                final Timer timer = new Timer();
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                textViewMarQuee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                                textViewMarQuee.setSelected(true);
                                            }
                                        });
                                        // The task cancels its own Timer after its first run, so
                                        // the 1000 ms period never repeats.
                                        timer.cancel();
                                    }
                                }, 3000, 1000);
                            }
                            // Cleared after the first UI tick. This both locks the shop button's
                            // visibility and changes the flag sent to the service on later polls.
                            firstEnter = false;
                        }
                    });
            }
        }, 0, Integer.valueOf(getResources().getString(R.string.changeMarqueeTime)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate and only sets the flag. Later resumes, such as after
        // the shop or web screen, use sharedPreferences, which parsePlayList has assigned by then.
        if (!backFlag) {
            IntentFilter sofIntentFilter = new IntentFilter();
            sofIntentFilter.addAction(getApplicationContext().getPackageName());
            backFlag = true;
        } else {
            onStopPostRunnable = new Runnable() {
                @Override
                public void run() {
                    getVideoLastPosition(now_videoid);
                }
            };

            // what 0 matches neither case in controlHandler, so this only reloads nowplaylistIndex
            // from preferences, where the current index is saved first.
            sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex).commit();
            Message message = new Message();
            message.what = 0;
            controlHandler.sendMessage(message);
        }
    }


    /**
     * Loads the movie's video list off the main thread, then asks controlHandler to pick and play
     * a video, with the mode as the message code. The second integer argument to the list reader
     * is 0 for playlist-type movies and 1 otherwise.
     */
    private void parsePlayList(final CmoreboxMovie listInfo, final int mode) {
        // Assigned before the worker starts, because the Handler reads from it when the message
        // arrives.
        sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
        // Fetched on the worker thread; ChannelItemsData, which the playlist adapter shows, is
        // refilled on the UI thread just before the handler message arrives.
        final ArrayList<CmoreboxMovie> playList = new ArrayList<>();
        Thread parsePlayListThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listInfo.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                        playList.addAll(((TvApplication) getApplication()).readContentHelper
                                .CmoreBoxParsePlayListGetVideoList(listInfo, true, 0, 50));
                    } else {
                        playList.addAll(((TvApplication) getApplication()).readContentHelper
                                .CmoreBoxParsePlayListGetVideoList(listInfo, true, 1, 50));
                    }

                } catch (JSONException e) {
                    // On a JSON error the list stays empty, and the Handler then falls back to the
                    // movie's own video id.
                    e.printStackTrace();
                }
                // The post and the message go to the same Handler from the same thread, so they
                // run in order. ChannelItemsData is therefore refilled before handleMessage reads
                // it.
                controlHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChannelItemsData.clear();
                        ChannelItemsData.addAll(playList);
                    }
                });
                Message message = new Message();
                message.what = mode;
                controlHandler.sendMessage(message);
            }
        });
        parsePlayListThread.start();
    }

    /**
     * Created as a field on the main thread, so every message and post runs on the UI thread.
     */
    private Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, including code 0 from onResume, reloads the index saved under the
            // current movie id, defaulting to 0.
            nowplaylistIndex = sharedPreferences.getInt("nowplaylist" +
                    cmoreboxMovie.getId(), 0);
            switch (msg.what) {
                case CURRENTCHANNEL:
                    if (ChannelItemsData.size() != 0) {
                        // A saved index past the end is clamped. Example: saved 12 with 10 items
                        // gives 9.
                        if (nowplaylistIndex > ChannelItemsData.size() - 1) {
                            nowplaylistIndex = ChannelItemsData.size() - 1;
                        }
                        now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                    } else {
                        now_videoid = cmoreboxMovie.getVideoid();//最愛or歷史
                    }
                    // Only the initial load comes through here, so the player listener is attached
                    // once. Channel changes use getVideoLastPosition directly.
                    initializeYoutubeFragment();
                    break;
                case CHANGECHANNEL:
                    if (ChannelItemsData.size() != 0) {
                        if (nowplaylistIndex > ChannelItemsData.size() - 1) {
                            nowplaylistIndex = ChannelItemsData.size() - 1;
                        }
                        now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                    } else {
                        now_videoid = cmoreboxMovie.getVideoid();//最愛or歷史
                    }
                    getVideoLastPosition(now_videoid);
                    break;
            }
        }
    };

    /**
     * Gives the focused view the selected background and everything else the unselected one. Most
     * first-row buttons record their index and collapse the playlist row (weights 10 and 0). The
     * shop button's id is not handled, so focusing it leaves recordButtonFocus unchanged.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_vod_select_style);
                int id = v.getId();
                switch (id) {
                    case R.id.button_vod_FullWidows:
                        recordButtonFocus = 1;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 0));
                        break;
                    case R.id.button_vod_MovieForward:
                        recordButtonFocus = 3;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 0));
                        break;
                    case R.id.button_vod_MovieBack:
                        recordButtonFocus = 4;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 0));
                        break;
                    case R.id.button_vod_Pauseplay:
                        recordButtonFocus = 2;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 0));
                        break;
                    case R.id.button_vod_AdClear:
                        recordButtonFocus = 0;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 0));
                        break;
                    case R.id.button_vod_ChannelPlayList:
                        // Focusing the playlist button opens the playlist row at a 7-to-3 split.
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 7));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 3));
                        // If the row was showing same-class items, it switches back to the channel
                        // list before being shown.
                        if (moviePlayType == 1) {
                            setPlayListAdapter(ChannelItemsData, nowplaylistIndex);
                            moviePlayType = 0;
                        }
                        // The time labels stay visible while the playlist row is open. The key
                        // handlers hide them again on the way back up.
                        textViewplayingTime.setVisibility(View.VISIBLE);
                        textViewAllTime.setVisibility(View.VISIBLE);
                        break;
                    case R.id.button_vod_NextMovie:
                        recordButtonFocus = 5;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 0));
                        break;
                    case R.id.button_vod_PreMovie:
                        recordButtonFocus = 6;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 0));
                        break;
                    case R.id.button_vod_addCmbox:
                        recordButtonFocus = 7;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                0, 0));
                        break;
                    default:
                        break;
                }

            } else {
                v.setBackgroundResource(R.drawable.cmore_all_unselect_style);
            }
        }
    };

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.button_vod_FullWidows:
                    // Hides the control row. The next Back or accepted key brings it back, because
                    // iffullscreen is checked first in both handlers.
                    firstLinearLayout.setVisibility(View.GONE);
                    iffullscreen = 1;
                    break;
                case R.id.button_vod_ChannelPlayList:
                    // Clicking the playlist button moves focus into the RecyclerView and marks the
                    // button as selected but unfocused.
                    v.setBackgroundResource(R.drawable.cmore_vod_select_unfocus_style);
                    recyclerViewPlayList.requestFocus();
                    break;
                case R.id.button_vod_addCmbox:
                    channelToCmoreBox();
                    break;
                case R.id.button_vod_PreMovie:
                    CTNPreMovie();
                    break;
                case R.id.button_vod_MovieBack:
                    CTNQuickBackward();
                    break;
                case R.id.button_vod_NextMovie:
                    CTNNextMovie();
                    break;
                case R.id.button_vod_MovieForward:
                    CTNQuickForward();
                    break;
                case R.id.button_vod_Pauseplay:
                    BTNpauseplay(v);
                    break;
                case R.id.button_vod_Recommend:
                    v.setBackgroundResource(R.drawable.cmore_vod_select_unfocus_style);
                    recyclerViewPlayList.requestFocus();
                    break;
                // The button's text doubles as its state. While it reads "廣告X", a click hides the
                // marquee and schedules a restart six minutes later. Otherwise the click shows it
                // again, and startMarquee resets the text.
                case R.id.button_vod_AdClear:
                    Button button = (Button) v;
                    if (button.getText().equals(("廣告X"))) {
                        button.setText("顯示廣告");
                        marqueeLinearLayout.setVisibility(View.GONE);
                        restartMarquee();
                    } else {
                        startMarquee();
                    }
                    break;
                case R.id.button_vod_GoShop:
                    // Acts on the entry currently shown (marqueeFlag). The house entry added in
                    // the service callback opens the web screen at its URL. Any other shop id
                    // loads that shop's data and opens the shop screen, but only when the load
                    // reports no error.
                    if (AllCmoreVODMarqueeList.size() > 0 && !AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("")) {
                        if (AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("CmoreTV")) {
                            CmoreboxWeb cmoreboxWeb = new CmoreboxWeb();
                            cmoreboxWeb.setChannelname(AllCmoreVODMarqueeList.get(marqueeFlag).getShopname());
                            cmoreboxWeb.setChannelnum("0");
                            cmoreboxWeb.setType("web");
                            cmoreboxWeb.setWebUrl(AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeURL());
                            Intent intent = new Intent(CmoreVideoYoutube.this,
                                    ShowCmoreWeb.class);
                            intent.putExtra("Web", cmoreboxWeb);
                            startActivity(intent);
                        } else {
                            String shopid = AllCmoreVODMarqueeList.get(marqueeFlag).getShopid();
                            DatabaseLoadVODShopProcess databaseLoadVODShopProcess = new DatabaseLoadVODShopProcess(CmoreVideoYoutube.this, shopid);
                            databaseLoadVODShopProcess.LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack() {
                                @Override
                                public void onVODShopData(Exception error, CmoreShop cmoreShop) {
                                    if (error == null) {
                                        Intent intent = new Intent(CmoreVideoYoutube.this, CmoreShopActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("shopdata", cmoreShop);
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
     * Same toggle as the media play/pause key, keyed on pauseorplay rather than on the button.
     */
    public void BTNpauseplay(View view) {
        Button btn = (Button) view;
        if (pauseorplay == 0)
            setPlayVideo();
        else
            setPauseVideo();
    }

    /**
     * Both the fast-forward key and the on-screen button call this, so changing the step of 5
     * affects both.
     */
    public void CTNQuickForward() {
        webview1.moveForward(5);
    }

    /**
     * Shared by the rewind key and the back button, in the same way as CTNQuickForward.
     */
    public void CTNQuickBackward() {
        webview1.moveBackward(5);
    }

    /**
     * Steps back and wraps to the end. Example: index 0 with 10 items gives 9. An empty list only
     * shows a toast and changes nothing.
     */
    public void CTNPreMovie() {
        if (ChannelItemsData.size() != 0) {
            nowplaylistIndex--;
            if (nowplaylistIndex < 0) {
                nowplaylistIndex = ChannelItemsData.size() - 1;
            }
            now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
            getVideoLastPosition(now_videoid);
        } else {
            Toast.makeText(this, getString(R.string.no_previous_video), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Steps forward and wraps to the start. Example: index 9 with 10 items gives 0.
     */
    public void CTNNextMovie() {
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

    /**
     * The adapter is created and wired once, on first use. Later calls only swap the data and the
     * highlighted position. Scrolling to the position keeps the playing item on screen.
     */
    private void setPlayListAdapter(ArrayList<CmoreboxMovie> ItemData, int position) {
        if (cmoreVODPlayerAdapter == null) {
            cmoreVODPlayerAdapter = new CmoreVODPlayerAdapter(this);
            cmoreVODPlayerAdapter.setItemData(ItemData);
            cmoreVODPlayerAdapter.setPlayingPosition(position);
            cmoreVODPlayerAdapter.setOnKeyListener(itemOnKeyListener);
            cmoreVODPlayerAdapter.setOnClickListener(cmoreOnClickListener);
            recyclerViewPlayList.setAdapter(cmoreVODPlayerAdapter);
        } else {
            cmoreVODPlayerAdapter.setItemData(ItemData);
            cmoreVODPlayerAdapter.setPlayingPosition(position);
        }
        cmoreVODPlayerAdapter.notifyDataSetChanged();
        recyclerViewPlayList.scrollToPosition(position);
    }

    /**
     * In channel mode, the chosen item is played from its saved offset. In same-class mode, it
     * becomes the new channel, whose list is then loaded. In both cases the playlist row is
     * collapsed and focus returns to the remembered first-row button.
     */
    public CmoreVODPlayerAdapter.OnClickListener cmoreOnClickListener = new CmoreVODPlayerAdapter.OnClickListener() {
        @Override
        public void onClickListener(View v, int position) {
            if (moviePlayType == 0) {
                Toast.makeText(CmoreVideoYoutube.this, ChannelItemsData.get(position).getVideoTitle(), Toast.LENGTH_SHORT).show();
                nowplaylistIndex = position;
                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            } else if (moviePlayType == 1) {
                Toast.makeText(CmoreVideoYoutube.this, SameClassTypeItemData.get(position).getVideoTitle(), Toast.LENGTH_SHORT).show();
                nowplaylistIndex = position;
                now_videoid = SameClassTypeItemData.get(nowplaylistIndex).getVideoid();
                changeChannel(SameClassTypeItemData.get(nowplaylistIndex));
            }
            secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 10));
            thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    0, 0));
            firstButtons[recordButtonFocus].requestFocus();
        }
    };

    /**
     * Only updates storePosotion from the adapter's own position on left or right presses, so the
     * scroll math in onKeyDown starts from the item that really has focus.
     */
    public CmoreVODPlayerAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreVODPlayerAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            Message msg = new Message();
            msg.what = 1;

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyId = keyCode;

                switch (keyId) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT: //右
                        storePosotion = position;
                        if (moviePlayType == 0) {
                            msg.arg1 = 0;
                            msg.arg2 = storePosotion;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT: //左
                        storePosotion = position;
                        break;
                }
            }
        }
    };

    /**
     * Runs only when a non-empty userId was passed in. The upload goes on its own thread, and
     * failures are only printed, with no message on screen.
     */
    public void channelToCmoreBox() {
        if (userId != null && !userId.equals("")) {
            Thread uploadproductthread = new Thread(new Runnable() {
                @Override
                public void run() {
                    DatabaseUpLoadDJOrProductProcess db = new DatabaseUpLoadDJOrProductProcess(CmoreVideoYoutube.this, userId, cmoreboxMovie.getPlayListChannelName(), cmoreboxMovie.getDJId(), cmoreboxMovie.getId() + "");
                    try {

                        db.UpLoadDataToCmoreBox();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            uploadproductthread.start();
        }
    }



    /**
     * Does nothing if rotation was never started. Otherwise it stops rotation and starts a daemon
     * Timer whose task runs once, 360000 ms (six minutes) later, restarting the marquee and then
     * cancelling itself.
     */
    public void restartMarquee() { //停止跑馬燈，之後再重新啟動
        if (changeMarqueeTimer != null) {
            changeMarqueeTimer.cancel();
            restartMarqueeTimer = new Timer(true);
            restartMarqueeTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    startMarquee();
                    cancel();
                }
            }, 360000, 1000);
        }
    }

    /**
     * Starts the current video, or the movie's own video when the list is empty, and then attaches
     * the listener that runs progress display and auto-advance.
     */
    private void initializeYoutubeFragment() {
        if (ChannelItemsData.size() == 0)
            getVideoLastPosition(cmoreboxMovie.getVideoid());
        else
            getVideoLastPosition(ChannelItemsData.get(nowplaylistIndex).getVideoid());
        webview1.addPlayerListener(new IPlayerListener() {
            @Override
            public void onPlayerReady(VideoInfo videoInfo) {

            }

            @Override
            public void onPlayerStateChange(VideoState state, long duration, float loadedFraction,
                                            float startSeconds, VideoInfo videoInfo) {
                // timeframe is taken from the startSeconds argument in ms. Example: 212.5 gives
                // 212500, and jumpstep is then 212500 / 50 = 4250.
                int duration1 = timeframe = (int) (startSeconds * 1000);
                if (state.name().equals("PLAYING")) {
                    Log.w("170519", "PlaybackEvent onPlaying");
                    // On PLAYING, the 100 ms progress Timer and the one-shot label hide after 3
                    // seconds are both recreated. Cancelling the old ones first keeps repeated
                    // PLAYING events from stacking timers.
                    try10countToChangeChannel = 0;
                    if (timer1 != null)
                        timer1.cancel();
                    timer1 = new Timer(true);
                    timer1.schedule(new TimerTaskUpdateprogress(), 0, 100);
                    if (hideProcessBarTimer != null)
                        hideProcessBarTimer.cancel();
                    hideProcessBarTimer = new Timer(true);
                    hideProcessBarTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    textViewplayingTime.setVisibility(View.GONE); //隱藏played Time
                                    textViewAllTime.setVisibility(View.GONE);
                                }
                            });
                            cancel();
                        }
                    }, 3000, 1000);
                    Log.d("170519", "PlayerStateChange onVideoStarted");
                    try {
                        timeframe = duration1;
                        jumpstep = timeframe / 50;
                        // A length of 0 is treated as a live stream: the label reads "直播" and the
                        // bar is shown full and red. Any other length sets the bar's maximum in ms
                        // and a cyan bar.
                        if (timeframe == 0) {
                            textViewAllTime.setTextColor(Color.RED);
                            textViewAllTime.setText("直播");
                            pb.setMax(100);
                            pb.setProgress(100);
                            pb.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                        } else {
                            textViewAllTime.setTextColor(Color.WHITE);
                            textViewAllTime.setText(Utils.getDurationBreakdown(timeframe));
                            pb.setMax(timeframe); //最大值
                            pb.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);
                        }
                        pdLinearLayout.setVisibility(View.VISIBLE);
                    } catch (Exception aa) {

                    }
                } else if (state.name().equals("ENDED")) {
                    // On ENDED, the index moves to the next video and wraps to 0 past the end. If
                    // the movie's random field equals the LTVPlayMode_newrepeat resource string,
                    // it always restarts at 0. Example: 10 items at index 9 gives 10, which
                    // becomes 0.
                    nowplaylistIndex++;
                    if (nowplaylistIndex > ChannelItemsData.size() - 1 || //移到第一位
                            cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_newrepeat))) {
                        nowplaylistIndex = 0; //移到第一位
                    }
                    if (ChannelItemsData.size() == 0)
                        getVideoLastPosition(cmoreboxMovie.getVideoid());
                    else
                        getVideoLastPosition(ChannelItemsData.get(nowplaylistIndex).getVideoid());
                } else if (state.name().equals("BUFFERING")) {
                } else if (state.name().equals("UNSTARTED")) {

                }
            }
        });
    }

    /**
     * Saves the index under the old movie's id before replacing the movie. The new movie's list is
     * then loaded with CHANGECHANNEL, and the Handler reads that movie's own saved index, which is
     * 0 if none exists.
     */
    private void changeChannel(CmoreboxMovie CmoreMovie) {
        if (internetTimer != null) {
            internetTimer.cancel();
            internetTimer = null;
        }
        if (VideoStopTimer != null) {
            VideoStopTimer.cancel();
            VideoStopTimer = null;
        }
        sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
        sharedPreferences.edit()
                .putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex)
                .commit();
        cmoreboxMovie = CmoreMovie;
        parsePlayList(cmoreboxMovie, CHANGECHANNEL);  // 切換播放中影片
    }

    /**
     * Reads the saved offset for a video from the videoinfo table, column 1 parsed as an integer.
     * Negative values and missing rows give 0. It then plays the video, seeks by that offset,
     * refreshes the playlist, and points Down from the first seven buttons to the playlist button.
     * Example: a stored "120" leads to moveForward(120).
     */
    private void getVideoLastPosition(String videoid) {
        try {
            int LastPosition = 0;
            Cursor cursor = dbHelper.db.rawQuery(
                    "select * from videoinfo where videoid=?", new String[]{String.valueOf(videoid)});
            // With no rows, moveToNext returns false and getCount is 0. The && then skips
            // getString, so an empty result is never read.
            cursor.moveToNext();
            if (cursor.getCount() > 0 &&
                    Integer.parseInt(cursor.getString(1)) >= 0) {
                LastPosition = Integer.parseInt(cursor.getString(1));
            }
            cursor.close();
            if (webview1 != null) {
                webview1.playVideo(videoid);
                webview1.moveForward(LastPosition);
            }
            setPlayListAdapter(ChannelItemsData, nowplaylistIndex);
            for (int i = 0; i < firstButtons.length - 1; i++) {
                firstButtons[i].setNextFocusDownId(R.id.button_vod_ChannelPlayList);
            }
        } catch (IllegalStateException e) {
            Toast.makeText(CmoreVideoYoutube.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only logs its seconds argument; nothing is stored.
     */
    private void setVideoLastPosition(String videoid, boolean videoflag, int seconds) {
        Log.d("170606", seconds + "進入");
    }

    /**
     * The player is toggled only when it is not already playing, so this never pauses a running
     * video. The flag is set to 1 even when the player is missing.
     */
    private void setPlayVideo() {
        if (webview1 != null && !webview1.isPlaying()) {
            webview1.playPause();
        }
        pauseorplay = 1;
    }

    /**
     * The paused flag is set only when a player exists to pause.
     */
    private void setPauseVideo() {
        if (webview1 != null) {
            webview1.pause();
            pauseorplay = 0;
        }
    }


    /**
     * Runs every 100 ms from timer1. It converts the player's current position to ms, updates the
     * label on the UI thread, and moves the bar. Exceptions are swallowed, so a failed read just
     * skips that tick.
     */
    public class TimerTaskUpdateprogress extends TimerTask {
        @Override
        public void run() {
            try {
                if (webview1 != null) {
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
     * Shared between the timer thread, which writes it, and the UI runnable, which formats it.
     */
    private int progressStatus = 0;

    /**
     * Returns the display height from Display.getSize, which is in pixels, minus 155, or 0 if
     * reading the display fails. Example: 1080 gives 925.
     */
    public int getScreenHeightInDPs() {
        int screenWidthInDp = 0;
        int screenHeightInDp = 0;
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidthInDp = size.x;
            screenHeightInDp = size.y;
        } catch (Exception e) {
            Log.i("CTU", "1=" + e.getMessage());
            return 0;
        }
        return screenHeightInDp - 155;
    }

    /**
     * Deletes the app's cache directory and everything in it, ignoring any error.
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
     * Deletes children depth-first and stops at the first child that fails, returning false. Plain
     * files, and directories once emptied, are removed by the final delete call.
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


}
