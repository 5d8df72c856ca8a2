/*
 * Plays a channel's list of YouTube videos on a TV screen driven by a remote, with a row of
 * control buttons, a horizontal playlist strip and a rotating text marquee. onCreate wires the
 * views and calls parsePlayList, which loads the channel's videos on a worker thread and then
 * messages controlHandler. The handler picks the video at the saved index and passes it to
 * getVideoLastPosition, which reads a stored start offset from SQLite, plays and seeks the player,
 * and refreshes the strip. The current index lives in nowplaylistIndex and is saved in
 * SharedPreferences under "nowplaylist" plus the channel id, so it carries across channel switches
 * and restarts. A bound service returns marquee entries every 30 seconds, startMarquee cycles
 * through them on a timer, and onDestroy cancels the timers, closes the player and unbinds the
 * service.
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
import android.text.SpannableString;
import android.text.Spanned;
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
 * Nearly all state sits in fields shared by the UI thread, the Timer threads and the playlist
 * loader thread. The key, click and focus handlers below all read and move the same focus and
 * index fields, so a change to one handler's focus rules usually needs a matching change in the
 * others.
 */
public class CmoreVideoFloatYoutube extends FragmentActivity {

    /**
     * The player view; every play, pause, seek and position read goes through it, and most calls
     * check it for null first.
     */
    YoutubeTvView webview1;
    //自動轉新頻道的計數器
    int try10countToChangeChannel = 0;
    //紀錄一格物件有多大
    int oneBlockDis = 0;
    /**
     * Non-null means the "press again" toast is showing; onBackPressed finishes the activity on
     * the next back press while this is set.
     */
    Toast showBackToast;
    /**
     * Its db is queried in getVideoLastPosition for the saved offset of a video in the videoinfo
     * table.
     */
    MySQLite dbHelper;
    //marquee
    Timer marqueeTimer = new Timer(true);
    
    /**
     * Progress updater that runs every 100 ms; it is replaced on each PLAYING event so that only
     * one updater runs, and it is cancelled in onDestroy.
     */
    Timer timer1;
    Timer VideoStopTimer;

    //網路監控
    Timer internetTimer;
    //消除上方進度紀錄
    Timer hideProcessBarTimer;
    //動態跑馬燈
    Timer changeMarqueeTimer, restartMarqueeTimer;

    String  ITEMNAME = "";
    /**
     * Read from the intent under a resource-string key; it is sent with each marquee request and
     * to the shop screen, and channelToCmoreBox does nothing when it is null or empty.
     */
    String   userId;
    String recommendId = "";
    /**
     * Sent as the type argument of every marquee request; this class leaves it at its empty
     * default.
     */
    String movieType = "";
    /**
     * 0 means the strip shows ChannelItemsData and a click plays that item; 1 means the strip
     * shows SameClassTypeItemData and a click switches channel.
     */
    int moviePlayType = 0;
    /**
     * Duration of the current video in milliseconds, taken from the latest player state change; 0
     * is treated as a live stream.
     */
    int timeframe = 0;
    /**
     * One fiftieth of the duration, e.g. 120000 ms gives 2400 ms.
     */
    int jumpstep = 0;

    /**
     * Its max is set to the duration in ms so that the progress written by
     * TimerTaskUpdateprogress, also in ms, fills it exactly.
     */
    ProgressBar pb;
    TextView textViewplayingTime , textViewAllTime,textViewMarQuee;
    LinearLayout marqueeLinearLayout;
    /**
     * onDestroy saves the playlist index unless this equals 0; it starts at -1.
     */
    int newchannel = -1;
    //目前的頻道編號
    int  nowplaylistIndex , pauseorplay = 1;
    //點播
    String now_videoid;
    /**
     * Slots are fixed by onCreate: 0 ad toggle, 1 full screen, 2 pause/play, 3 forward, 4 back, 5
     * next, 6 previous, 7 shop. recordButtonFocus indexes into this array to restore focus.
     */
    Button[] firstButtons = new Button[8];
    /**
     * Holds the single playlist button that sits between the top row and the strip.
     */
    Button[] secondButtons = new Button[1];
    //全螢幕
    int iffullscreen = 1;
    /**
     * Must be assigned before controlHandler handles a message, because the handler reads the
     * saved index from it; parsePlayList assigns it before starting its thread.
     */
    SharedPreferences sharedPreferences;
    /**
     * Weights on these two rows decide whether the strip is visible: 10 and 0 hide it, 7 and 3
     * show it.
     */
    LinearLayout firstLinearLayout,secondLinearLayout;
    LinearLayout thridLinearLayout, pdLinearLayout;
    //目前焦點的按鈕
    int recordButtonFocus = 3;
//Cmore頻道
    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<>();
    /**
     * The channel being played; its id builds the preference key for the saved index, and
     * changeChannel replaces it.
     */
    CmoreboxMovie cmoreboxMovie;

    /**
     * Message code that plays the saved video and also registers the player listener; used on
     * first load.
     */
    private  static final int CURRENTCHANNEL = 111;
    /**
     * Message code that only plays the saved video, reusing the listener added on first load; used
     * after a channel switch.
     */
    private  static final int CHANGECHANNEL = 444;
    /**
     * Position of the focused strip item as the key handlers track it; it is compared against the
     * centre item to decide when to scroll.
     */
    int storePosotion = 0;

    //Cmore點播
    //跑馬燈
    int marqueeFlag = -1;
    /**
     * Items for the strip when moviePlayType is 1; a click on one becomes the new channel.
     */
    ArrayList<CmoreboxMovie> SameClassTypeItemData = new ArrayList<>();
    RecyclerView recyclerViewPlayList;
    CmoreVODPlayerAdapter cmoreVODPlayerAdapter;

    /**
     * Written on the Timer thread and read inside the posted UI runnable, in milliseconds.
     */
    private int progressStatus = 0;

    /**
     * False until the first onResume; after that each onResume saves the index and messages the
     * handler.
     */
    boolean backFlag = false;

    private Runnable onStopPostRunnable;
    /**
     * True until the first marquee tick runs on the UI thread; while true, the shop button's
     * visibility follows the entry shown and marquee requests pass true as their last argument.
     */
    boolean firstEnter = true;

    private String last_error_video_id="";

    /**
     * Slot 0 is a fixed entry added in the service callback, followed by the entries from the
     * service; marqueeFlag indexes the entry on screen.
     */
    ArrayList<CmoreVODMarquee> AllCmoreVODMarqueeList = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllCmoreVODThisClassDatas = new ArrayList<>();
    /**
     * Set once the service connects; the marquee timer is only started after that, so it never
     * sees it null.
     */
    DataBaseLoadNewService.MyBinder binder;
    ServiceConnection serviceConnection;
    /**
     * Created during construction on the main thread, so this handler and the runnables posted to
     * it run on the UI thread.
     */
    private Handler controlHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each message reloads the index from preferences, overriding the in-memory value with
            // the one saved for the current channel id.
            nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
            switch (msg.what) {
                case CURRENTCHANNEL:
                    if(ChannelItemsData.size() != 0) {
                        // Clamps a stale saved index to the last item, e.g. a saved 12 with 10
                        // items becomes 9; the clamp only changes memory, not the saved value.
                        if(nowplaylistIndex > ChannelItemsData.size() - 1) nowplaylistIndex = ChannelItemsData.size() - 1;
                        now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                    }else{
                        // An empty list means the movie is a single video, so its own id is
                        // played.
                        now_videoid = cmoreboxMovie.getVideoid();
                    }
                    // Plays the chosen video and also adds the player listener, which drives
                    // progress and auto-advance.
                    initializeYoutubeFragment();
                    break;
                case CHANGECHANNEL :
                    if(ChannelItemsData.size() != 0) {
                        if(nowplaylistIndex > ChannelItemsData.size() - 1) nowplaylistIndex = ChannelItemsData.size() - 1;
                        now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                    }else{
                        now_videoid = cmoreboxMovie.getVideoid();
                    }
                    // Plays without adding another listener, since initializeYoutubeFragment
                    // already registered one on first load.
                    getVideoLastPosition(now_videoid);
                    break;
            }
        }
    };
    /**
     * Time of the last accepted key press, used to drop repeats that come within 240 ms.
     */
    long lastOnKeyDown = 0;

    /**
     * Back works in stages: it first leaves full screen, then moves focus up from the strip to the
     * playlist button and from there to the top row, and only at the top row does a press ask for
     * a second press to exit.
     */
    @Override
    public void onBackPressed() {
        if(iffullscreen == 1)
        {
            iffullscreen = 0;
            firstLinearLayout.setVisibility(View.VISIBLE);
            firstButtons[recordButtonFocus].requestFocus();
            return;
        }
        // From the strip, focus returns to the button that opened it for the current play type.
        if(recyclerViewPlayList.hasFocus())
        {
            if(moviePlayType == 0){
                secondButtons[0].requestFocus();
            }else if(moviePlayType == 1){
                secondButtons[1].requestFocus();
            }
        }else if(secondButtons[0].hasFocus()){
            firstButtons[recordButtonFocus].requestFocus();
            textViewplayingTime.setVisibility(View.GONE);
            textViewAllTime.setVisibility(View.GONE);
        }else {
            // The first press keeps the toast in the field; any later back press while the field
            // is set cancels it and finishes, since the field is not cleared when the toast times
            // out.
            if (showBackToast == null) {
                showBackToast = Toast.makeText(CmoreVideoFloatYoutube.this, "再按一次返回結束", Toast.LENGTH_LONG);
                showBackToast.show();
            }else {
                showBackToast.cancel();
                showBackToast = null;
                if(webview1 != null) webview1.pause();
                finish();
            }
        }
    }

    /**
     * Presses other than back and escape that come within 240 ms of the last accepted press are
     * swallowed. For example, two right presses 100 ms apart move focus only once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //0.24秒內有重複事件不接受
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE &&(new Date().getTime() - lastOnKeyDown) < 240) {
            return true;
        }

        //記錄此次按鍵時間
        lastOnKeyDown = new Date().getTime();
        // In full screen any accepted key only brings back the top row and focuses the remembered
        // button; the key itself is consumed.
        if(iffullscreen == 1)
        {
            iffullscreen = 0;
            firstLinearLayout.setVisibility(View.VISIBLE);
            firstButtons[recordButtonFocus].requestFocus();
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            //算出一個block多大
            if(oneBlockDis == 0 && recyclerViewPlayList.getChildAt(0) != null)
            {
                // The right edge of the first child is used as one item's width and becomes the
                // scroll step; it is measured once, at the first key press after the strip has
                // children.
                oneBlockDis = recyclerViewPlayList.getChildAt(0).getRight();
            }
            final LinearLayoutManager layoutManager = ((LinearLayoutManager)recyclerViewPlayList.getLayoutManager());
            //算出中間格子左右placecount ， 用來當成中間要開始移動的格子index
            int placeCountToCenter = layoutManager.findFirstVisibleItemPosition() + (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition())/2;
            switch(keyCode){
                //左鍵
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if(recyclerViewPlayList.hasFocus()) {
                        // Moving left from the first item, storePosotion becomes -1, and in play
                        // type 0 focus jumps up to the playlist button.
                        storePosotion--;
                        if(storePosotion == -1 && moviePlayType == 0) secondButtons[0].requestFocus();
                        if ((storePosotion) <= placeCountToCenter) {
                            recyclerViewPlayList.scrollBy(-oneBlockDis, 0);
                        }
                    }
                    return super.onKeyDown(keyCode, event);
                //右鍵
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The count moves even when the strip is not focused; itemOnKeyListener resets
                    // it to the adapter's position on the next strip key.
                    storePosotion++;
                    if (recyclerViewPlayList.hasFocus()) {
                        //如果目前focus的位置超過中間
                        if (oneBlockDis != 0 && (storePosotion) > placeCountToCenter) {
                            recyclerViewPlayList.scrollBy(oneBlockDis, 0);
                        }
                    }
                    return super.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from the playlist button or the strip returns to the top row and hides
                    // the time labels; the key is consumed so the default focus search does not
                    // also move.
                    if (secondButtons[0].hasFocus() || recyclerViewPlayList.hasFocus()) {
                        firstButtons[recordButtonFocus].requestFocus();
                        textViewplayingTime.setVisibility(View.GONE);
                        textViewAllTime.setVisibility(View.GONE);

                        return true;
                    }
                    return super.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    //商店按鈕往下時回到記錄的按鈕
                    if (firstButtons[7].hasFocus()) {
                        firstButtons[recordButtonFocus].requestFocus();
                        return true;
                    }
                    //右下角的focus不要洩漏到第一個按鈕
                    if (recyclerViewPlayList.hasFocus()) {
                        return true;
                    }
                    return  super.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    // Remote rewind and fast forward use the same step as the on-screen buttons.
                    CTNQuickBackward();
                    return super.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    CTNQuickForward();
                    return super.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // pauseorplay is 0 after a pause, so this toggles based on the last command
                    // sent rather than on the player's state.
                    if(pauseorplay == 0)
                    {
                        setPlayVideo();
                    }else {
                        setPauseVideo();
                    }
                    return super.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    setPlayVideo();
                    return super.onKeyDown(keyCode, event);
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    setPauseVideo();
                    return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters: views and listeners first, then the player, then parsePlayList, which sets
     * sharedPreferences and leads to the first playback, and last the service binding that starts
     * the marquee.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_video_youtubeplayer_l);
        dbHelper = new MySQLite(this);
        userId = getIntent().getStringExtra(getResources().getString(R.string.userId));
        // Required: the playlist, preference keys, channel switching and the shop upload all
        // dereference this movie.
        cmoreboxMovie = (CmoreboxMovie) getIntent().getSerializableExtra("CmoreMovie");
        marqueeLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_vod_marquee);

        textViewplayingTime =(TextView) findViewById(R.id.textView_vod_playingTime);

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
        // The shop button stays hidden until the marquee shows an entry with text.
        firstButtons[7].setVisibility(View.GONE);
        pdLinearLayout = (LinearLayout) findViewById(R.id.pdLinearLayout);
        // The progress row stays hidden until the first PLAYING event.
        pdLinearLayout.setVisibility(View.GONE);

        firstLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_vod_first);
        secondLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_vod_second);
        thridLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_vod_thrid);
        secondButtons[0] = (Button) findViewById(R.id.button_vod_ChannelPlayList);

        for(int buttonindex = 0;buttonindex < firstButtons.length;buttonindex++){
            firstButtons[buttonindex].setTextSize(16);
            firstButtons[buttonindex].setOnFocusChangeListener(onFocusChangeListener);
            firstButtons[buttonindex].setOnClickListener(onClickListener);
            // Only the last button, the shop button, is underlined.
            if(buttonindex == firstButtons.length - 1) firstButtons[buttonindex].setPaintFlags(firstButtons[buttonindex].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        for(int buttonindex = 0; buttonindex < secondButtons.length;buttonindex++){
            secondButtons[buttonindex].setTextSize(22);
            secondButtons[buttonindex].setOnFocusChangeListener(onFocusChangeListener);
            secondButtons[buttonindex].setOnClickListener(onClickListener);
        }

        recyclerViewPlayList = (RecyclerView)findViewById(R.id.recyclerView_vod_PlayList);
        LinearLayoutManager  linearLayoutManager= new  LinearLayoutManager(this);
        // A horizontal strip; the left and right scrolling in onKeyDown depends on this.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewPlayList.setLayoutManager(linearLayoutManager);


        webview1 = (YoutubeTvView) findViewById(R.id.draggablePanel_vodplayer);
        webview1.setVolume(100);

        // Starts the first load; the handler then plays the saved video and registers the player
        // listener.
        parsePlayList(cmoreboxMovie ,CURRENTCHANNEL);
        pb = (ProgressBar) findViewById(R.id.pb);
        service();

    }
    /**
     * Binds the service; when it connects, a marquee callback is registered and a 30-second
     * repeating fetch starts at once. Of the callback methods, only the marquee one does any work
     * here.
     */
    public void service(){
        Intent intent = new Intent(this , DataBaseLoadNewService.class);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                binder = (DataBaseLoadNewService.MyBinder)iBinder;
                binder.getService().setCallBackCmoreVOD(new DataBaseLoadNewService.CallBackCmoreVOD() {
                    @Override
                    public void getServiceCmoreVODDatas(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODMyLoveMovie(ArrayList<CmoreboxData> cmoreboxDatas) {

                    }

                    @Override
                    public void getServiceCmoreVODViewRecord(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODSubscriptDJ(ArrayList<CmoreDJ> subscriptDJ) {

                    }

                    @Override
                    public void getServiceCmoreVODMovieViewRecord(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }
                    @Override
                    public void getServiceCmoreVODMovieHotData(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODMovieClassData(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODDramaViewRecord(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }
                    @Override
                    public void getServiceCmoreVODDramaHotData(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODDramaClassData(ArrayList<CmoreboxMovie> cmoreboxMovies) {

                    }

                    @Override
                    public void getServiceCmoreVODSearchDJ(ArrayList<CmoreDJ> searchDJ) {

                    }

                    @Override
                    public void getServiceVODClass(ArrayList<String> VODClass) {

                    }



                    @Override
                    public void getServiceCmoreVODMarquee(ArrayList<CmoreVODMarquee> cmorevodMarquee) {
                        // Rebuilds the list on each response: the fixed entry goes to slot 0 and
                        // the service entries follow, so the list is never empty after a response.
                        AllCmoreVODMarqueeList.clear();
                        CmoreVODMarquee cmoreVODMarquee = new CmoreVODMarquee();
                        cmoreVODMarquee.setShopid("CmoreTV");
                        cmoreVODMarquee.setShopname("CmoreTV");
                        cmoreVODMarquee.setMarqueeTitle("無所不在的播放、傳播、行銷");
                        cmoreVODMarquee.setMarqueeMemo("");
                        cmoreVODMarquee.setMarqueeURL("http://www.vodsite.example/index_download.php?device=ott");
                        AllCmoreVODMarqueeList.add(0,cmoreVODMarquee);

                        AllCmoreVODMarqueeList.addAll(cmorevodMarquee);
                        Log.w("CmoreVODMarqueeList" , cmorevodMarquee.size()+"");
                        // Restarts the rotation so that the new list is used at once; startMarquee
                        // cancels the rotation and any pending restart first.
                        startMarquee();
                    }
                });
                // First fetch runs immediately, then one every 30000 ms; the last argument is true
                // only until the first marquee tick has run.
                marqueeTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if(firstEnter){
                            binder.getCallbackCmoreVODMarquee(userId,"",movieType,"", true);
                        }else{
                            binder.getCallbackCmoreVODMarquee(userId,"",movieType,"",false);
                        }
                    }
                },0,30*1000);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };

        // BIND_AUTO_CREATE starts the service if needed; onDestroy unbinds using the same
        // connection object.
        bindService(intent , serviceConnection ,BIND_AUTO_CREATE);
    }
    /**
     * Shows the marquee row and resets the ad button's label to the "hide" state, cancels any
     * pending six-minute restart and the running rotation, then starts a new rotation whose period
     * is the changeMarqueeTime resource parsed as milliseconds, so that resource must hold a plain
     * integer.
     */
    public void startMarquee(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                firstButtons[0].setText("廣告X");
                marqueeLinearLayout.setVisibility(View.VISIBLE);
            }
        });
        if(restartMarqueeTimer != null) restartMarqueeTimer.cancel();
        if(changeMarqueeTimer != null) changeMarqueeTimer.cancel();

        changeMarqueeTimer = new Timer(true);
        changeMarqueeTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Ticks before the first service response find an empty list and do nothing.
                if(AllCmoreVODMarqueeList.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // marqueeFlag starts at -1, so the first tick shows slot 0; it wraps,
                            // e.g. with 3 entries it goes 0, 1, 2, 0.
                            marqueeFlag++;
                            if (marqueeFlag >= AllCmoreVODMarqueeList.size())
                                marqueeFlag = 0;
                            // An entry whose title and memo are both empty is skipped on screen,
                            // so the previous text stays; only during the first tick does it hide
                            // the shop button.
                            if(AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeTitle().equals("") && AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeMemo().equals("")){
                                if(firstEnter) firstButtons[7].setVisibility(View.GONE);
                            }else{
                                if(firstEnter && changeMarqueeTimer != null) firstButtons[7].setVisibility(View.VISIBLE);

                                // Text is laid out as "[shop]     title     memo", five spaces
                                // between the parts.
                                SpannableString spannableString = new SpannableString("[" + AllCmoreVODMarqueeList.get(marqueeFlag).getShopname() + "]" + "     " + AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeTitle() + "     " + AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeMemo());
                                // The red span covers the brackets and the shop name, i.e. the
                                // name length plus 2; for a 3-letter name characters 0 to 4 are
                                // red.
                                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, AllCmoreVODMarqueeList.get(marqueeFlag).getShopname().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                // Text is first shown cut off with an ellipsis and switched to
                                // scrolling three seconds later; scrolling starts only while the
                                // view is selected.
                                textViewMarQuee.setEllipsize(TextUtils.TruncateAt.END);
                                textViewMarQuee.setText(spannableString);

                                // A fixed-rate timer that cancels itself after the first run, so
                                // it acts once after 3 seconds.
                                final Timer timer = new Timer();
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //三秒後改成跑馬燈
                                                textViewMarQuee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                                textViewMarQuee.setSelected(true);
                                            }
                                        });
                                        timer.cancel();
                                    }
                                },3 *1000,1000);
                            }
                            // From here on the rotation no longer changes the shop button's
                            // visibility, and later fetches pass false.
                            firstEnter = false;
                        }
                    });
                }
            }
        } ,0 , Integer.valueOf(getResources().getString(R.string.changeMarqueeTime)));
    }

    /**
     * Stops every timer and the player, clears the cache directory, saves the current index for
     * the channel, then unbinds the service bound in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(marqueeTimer != null) marqueeTimer.cancel();
        if(changeMarqueeTimer != null) changeMarqueeTimer.cancel();
        if(restartMarqueeTimer != null) restartMarqueeTimer.cancel();
        if(timer1 != null) timer1.cancel();
        if(hideProcessBarTimer != null) hideProcessBarTimer.cancel();
        if(webview1 != null) webview1.closePlayer();
        try {
            trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //換頻道的時候不去記錄播放哪一個
        if(newchannel != 0) {
            sharedPreferences = getSharedPreferences("sharedPreferences" , Context.MODE_PRIVATE);
            sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(),nowplaylistIndex).commit();
        }
        unbindService(serviceConnection);
    }
    /**
     * The first resume, right after onCreate, only sets backFlag; later resumes, such as returning
     * from the shop or web screens, save the index for the channel and send a message with what 0
     * to the handler.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(!backFlag){
            new IntentFilter(getApplicationContext().getPackageName());
            backFlag = true;
        }
        else {
            onStopPostRunnable = new Runnable() {
                @Override
                public void run() {
                    getVideoLastPosition(now_videoid);
                }
            };

            sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex).commit();
            Message message = new Message();
            message.what = 0;
            controlHandler.sendMessage(message);


        }
    }

    /**
     * Asks for up to 50 items, passing 0 when the movie's video type equals the playlist type
     * resource and 1 otherwise.
     */
    private void parsePlayList(final CmoreboxMovie listinfo , final int setMode){
        // The list is fetched on the worker thread, and ChannelItemsData, which the playlist
        // adapter shows, is refilled on the UI thread just before the handler gets the message.
        // The message is sent even after a JSONException, so an empty list makes the handler play
        // the movie's own video.
        sharedPreferences = getSharedPreferences("sharedPreferences" , Context.MODE_PRIVATE);
        // Final so that both the worker thread and the posted runnable can use it; the runnable
        // copies it into ChannelItemsData on the UI thread.
        final ArrayList<CmoreboxMovie> playList = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(listinfo.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))){
                        playList.addAll(((TvApplication)getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listinfo , true , 0, 50));
                    }else {
                        playList.addAll(((TvApplication)getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listinfo , true , 1, 50));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The runnable and the message go to the same handler with no delay, so the list
                // copy always runs before the message that reads ChannelItemsData.
                controlHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChannelItemsData.clear();
                        ChannelItemsData.addAll(playList);
                    }
                });
                Message message =  new Message();
                message.what = setMode;
                controlHandler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Creates the adapter and its key and click listeners once and reuses them afterwards; each
     * call passes the list, marks the playing item and scrolls the strip to it.
     */
    private void setPlayListAdapter(ArrayList<CmoreboxMovie> cmoreboxMoviesArrayList ,int nowplaylistIndex){
            if(cmoreVODPlayerAdapter == null) {
                cmoreVODPlayerAdapter = new CmoreVODPlayerAdapter(this);
                cmoreVODPlayerAdapter.setItemData(cmoreboxMoviesArrayList);
                cmoreVODPlayerAdapter.setPlayingPosition(nowplaylistIndex);
                cmoreVODPlayerAdapter.setOnKeyListener(itemOnKeyListener);
                cmoreVODPlayerAdapter.setOnClickListener(cmoreOnClickListener);
                recyclerViewPlayList.setAdapter(cmoreVODPlayerAdapter);
            }else{
                cmoreVODPlayerAdapter.setItemData(cmoreboxMoviesArrayList);
                cmoreVODPlayerAdapter.setPlayingPosition(nowplaylistIndex);
            }
            cmoreVODPlayerAdapter.notifyDataSetChanged();
            recyclerViewPlayList.scrollToPosition(nowplaylistIndex);
    }
    public  void BTNpauseplay(View button) {
        Button Btn = (Button)button;
        if (pauseorplay == 0) {
               setPlayVideo();
        } else{
            setPauseVideo();
        }
    }
    /**
     * Both seek buttons and the media keys move the player by the same fixed amount of 5 in either
     * direction.
     */
    public void CTNQuickForward(){
        webview1.moveForward(5);
    }
    public void CTNQuickBackward(){
        webview1.moveBackward(5);
    }
    /**
     * Steps back and wraps from the first item to the last, e.g. with 4 items index 0 becomes 3;
     * an empty list only shows a toast.
     */
    public void CTNPreMovie() {
        if(ChannelItemsData.size() != 0){
            nowplaylistIndex --;
            if(nowplaylistIndex < 0) nowplaylistIndex = ChannelItemsData.size() - 1;
            now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
            getVideoLastPosition(now_videoid);
        }else{
            Toast.makeText(this, getString(R.string.no_previous_video), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Steps forward and wraps past the end, e.g. with 4 items index 3 becomes 0.
     */
    public void CTNNextMovie() {
        if(ChannelItemsData.size() != 0){
            nowplaylistIndex ++;
            if(nowplaylistIndex > ChannelItemsData.size() - 1) nowplaylistIndex = 0;
            now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
            getVideoLastPosition(now_videoid);
        }else{
            Toast.makeText(this, getString(R.string.no_next_video), Toast.LENGTH_SHORT).show();
        }
    }
    //cmoeBox區域
    public void channelToCmoreBox() {
        // Uploads the channel name, DJ id and movie id on a background thread; a failure is only
        // printed.
        if (userId != null && !userId.equals("")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DatabaseUpLoadDJOrProductProcess upLoadDJOrProductProcess = new DatabaseUpLoadDJOrProductProcess(CmoreVideoFloatYoutube.this,userId, cmoreboxMovie.getPlayListChannelName(),cmoreboxMovie.getDJId(), cmoreboxMovie.getId() + "");
                    try {
                        upLoadDJOrProductProcess.UpLoadDataToCmoreBox();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
    /**
     * Works only when a rotation exists: it stops the rotation and starts it again after 1000*60*6
     * = 360000 ms, six minutes. The task cancels itself after its first run, so the repeat period
     * of 1000 never matters.
     */
    public void restartMarquee(){
        if (changeMarqueeTimer != null){
        changeMarqueeTimer.cancel();
        //六分鐘後恢復跑馬燈
        restartMarqueeTimer = new Timer(true);
            restartMarqueeTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                startMarquee();
                cancel();
            }
        }, 1000*60*6, 1000);
        }
    }

    /**
     * Starts the current video and adds the listener that runs progress, live display and
     * auto-advance; the handler calls this only for CURRENTCHANNEL, so one listener is added per
     * first load.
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
            public void onPlayerStateChange(VideoState videoState, long elapsedTimeMs, float speed , float durationSeconds, VideoInfo videoInfo) {
                //影片總長度換算成毫秒
                int  duration = (int) (durationSeconds * 1000);
                timeframe = duration ;

                // The state is matched by enum name; a PLAYING event replaces the progress timer
                // and schedules the time labels to hide 3 seconds later.
                if (videoState.name().equals("PLAYING")) {
                    Log.w("170519", "PlaybackEvent onPlaying");
                    //消除錯誤影片自動轉換頻道!
                    try10countToChangeChannel = 0;

                    if(timer1 != null) timer1.cancel();
                    timer1 = new Timer(true);
                    timer1.schedule(new TimerTaskUpdateprogress(), 0, 100);

                    //玩幾秒後消除漸層進度紀錄
                    if(hideProcessBarTimer != null) hideProcessBarTimer.cancel();
                    hideProcessBarTimer = new Timer(true);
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
                            cancel();
                        }
                    }, 3 * 1000, 1000);

                    Log.d("170519", "PlayerStateChange onVideoStarted");
                    try {
                        timeframe = duration ;
                        // The duration is stored again here because this branch also derives
                        // jumpstep and the bar setup from it.
                        jumpstep = timeframe / 50;

                        // A zero duration is shown as live: red label and a full red bar.
                        if (timeframe == 0) {
                            textViewAllTime.setTextColor(Color.RED);
                            textViewAllTime.setText("直播");
                            pb.setMax(100);
                            pb.setProgress(100);
                            pb.getProgressDrawable().setColorFilter(
                                    Color.RED, PorterDuff.Mode.SRC_IN);
                        } else {
                            textViewAllTime.setTextColor(Color.WHITE);
                            textViewAllTime.setText(Utils.getDurationBreakdown(timeframe));
                            pb.setMax(timeframe);

                            pb.getProgressDrawable().setColorFilter(
                                    Color.CYAN, PorterDuff.Mode.SRC_IN);
                        }
                        pdLinearLayout.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                } else if (videoState.name().equals("ENDED")) {
                    // After a video ends the index moves forward and wraps to 0 past the end, e.g.
                    // with 5 items index 4 becomes 5 and then 0. When the movie's random setting
                    // equals the newrepeat resource the index is always reset to 0, and an empty
                    // list replays the movie's own video.
                    nowplaylistIndex ++;
                    if(nowplaylistIndex > ChannelItemsData.size() - 1 || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_newrepeat)) ) nowplaylistIndex = 0;
                    if (ChannelItemsData.size() == 0)
                        getVideoLastPosition(cmoreboxMovie.getVideoid());
                    else
                        getVideoLastPosition(ChannelItemsData.get(nowplaylistIndex).getVideoid());
                } else if (videoState.name().equals("BUFFERING")) {
                } else if (videoState.name().equals("UNSTARTED")) {

                }

            }

        });
    }
    /**
     * Stops the two timers, saves the index under the old channel's id, makes the given movie the
     * channel and reloads it with CHANGECHANNEL, so the handler reads the index saved for the new
     * channel.
     */
    private void changeChannel(CmoreboxMovie nowcmoreboxMovie) {
        if(internetTimer != null){
            internetTimer.cancel();
            internetTimer = null;
        }
        if(VideoStopTimer != null){
            VideoStopTimer.cancel();
            VideoStopTimer = null;
        }
        sharedPreferences = getSharedPreferences("sharedPreferences" , Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex).commit();
        //改變頻道之後要把原本的頻道記錄起來
        cmoreboxMovie = nowcmoreboxMovie;
        parsePlayList(cmoreboxMovie ,CHANGECHANNEL);
    }
    private void getVideoLastPosition(String videoid){
        int lastPosition = 0;
        try {
            // The video id is the only query argument, so the number of rows depends on whether a
            // row exists for that id.
            final Cursor cu = dbHelper.db.rawQuery("select * from videoinfo where videoid=?", new String[]{String.valueOf(videoid)});
            // moveToNext runs before the count check; with no rows it returns false and the count
            // of 0 skips the read.
            cu.moveToNext();
            if(cu.getCount() > 0 ) {
                // Column 1 holds the saved offset as text and is parsed as an int; negative values
                // become 0.
                lastPosition = Integer.parseInt(cu.getString(1));
                if (lastPosition < 0) lastPosition = 0;
            }
            cu.close();
            if(webview1 != null){
                // Plays first and then moves forward by the saved offset, so a 0 offset starts at
                // the beginning.
                webview1.playVideo(videoid);
                webview1.moveForward(lastPosition);
            }
            // Every play refreshes the strip so that it marks and scrolls to the playing index.
            setPlayListAdapter(ChannelItemsData,nowplaylistIndex);
            //設定按鈕往下的焦點
            for(int i = 0 ;i<firstButtons.length - 1;i++){
                firstButtons[i].setNextFocusDownId(R.id.button_vod_ChannelPlayList);
            }
        }catch (IllegalStateException e){
            Toast.makeText(this , ""+ e.getMessage() , Toast.LENGTH_LONG).show();
        }
    }
    private void setVideoLastPosition(String videoid, boolean ifFirst, int VideoLastPosition){
        Log.d("170606" , VideoLastPosition + "進入");

    }

    /**
     * playPause toggles, so it is called only when the player is not already playing; otherwise it
     * would pause. pauseorplay becomes 1 either way.
     */
    private void setPlayVideo(){
        //已經是播放狀態不需要在play
        if ((webview1 != null)&&(!webview1.isPlaying())) {
            webview1.playPause();
        }
        pauseorplay = 1;
    }
    /**
     * The pause state is recorded only when there is a player to pause.
     */
    private void setPauseVideo(){
        if (webview1 != null) {
            webview1.pause();
            pauseorplay = 0;
        }
    }
    /**
     * Runs on the Timer thread every 100 ms from each PLAYING event; the position is multiplied by
     * 1000 to get milliseconds, and the time label is set on the UI thread.
     */
    public class TimerTaskUpdateprogress extends TimerTask {
        @Override
        public void run() {
            try {
                if (webview1 != null) {
                    progressStatus = (int)(webview1.getCurrentPosition()*1000);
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

    //按鈕事件
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        // Dispatches on the clicked view's id.
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.button_vod_addCmbox:
                    channelToCmoreBox();
                    break;
                case R.id.button_vod_NextMovie:
                    CTNNextMovie();
                    break;
                case R.id.button_vod_MovieForward:
                    CTNQuickForward();
                    break;
                case R.id.button_vod_Pauseplay:
                    BTNpauseplay(view);
                    break;
                case R.id.button_vod_PreMovie:
                    CTNPreMovie();
                    break;
                case R.id.button_vod_MovieBack:
                    CTNQuickBackward();
                    break;

                // Hides the top row; the next key press or back press in onKeyDown or
                // onBackPressed brings it back.
                case R.id.button_vod_FullWidows:
                    firstLinearLayout.setVisibility(View.GONE);
                    iffullscreen = 1;

                    break;
                case R.id.button_vod_AdClear:
                    Button button = (Button)view;
                    // The button's label holds the marquee state: with the "hide" label it hides
                    // the marquee and schedules a restart in six minutes; with any other label it
                    // starts the marquee now, and startMarquee puts the "hide" label back.
                    if(button.getText().equals("廣告X")){
                        button.setText("顯示廣告");
                        marqueeLinearLayout.setVisibility(View.GONE);
                        //六分鐘後恢復跑馬燈
                        restartMarquee();
                    }else{
                        //運作跑馬燈機制!
                        startMarquee();
                    }
                    break;
                case R.id.button_vod_ChannelPlayList:
                    // Opening the strip gives the button an unfocused background while focus moves
                    // into the list.
                    view.setBackgroundResource(R.drawable.cmore_vod_select_unfocus_style);
                    recyclerViewPlayList.requestFocus();
                    break;
                case R.id.button_vod_Recommend:

                    view.setBackgroundResource(R.drawable.cmore_vod_select_unfocus_style);
                    recyclerViewPlayList.requestFocus();
                    break;
                case R.id.button_vod_GoShop:
                    // Acts on the entry on screen. The fixed "CmoreTV" entry opens its URL in the
                    // web screen; any other shop id loads that shop's data and opens the shop
                    // screen only if the load reports no exception.
                    if( AllCmoreVODMarqueeList.size() > 0 && !AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("")){
                        if(AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("CmoreTV")) {
                            CmoreboxWeb cmoreboxWeb = new CmoreboxWeb();
                            cmoreboxWeb.setChannelname(AllCmoreVODMarqueeList.get(marqueeFlag).getShopname());
                            cmoreboxWeb.setChannelnum("0");
                            cmoreboxWeb.setType("web");
                            cmoreboxWeb.setWebUrl(AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeURL());

                            Intent intent = new Intent(CmoreVideoFloatYoutube.this, ShowCmoreWeb.class);
                            intent.putExtra("Web", cmoreboxWeb);
                            startActivity(intent);
                        }else{
                            new DatabaseLoadVODShopProcess(CmoreVideoFloatYoutube.this , AllCmoreVODMarqueeList.get(marqueeFlag).getShopid()).LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack() {
                                @Override
                                public void onVODShopData(Exception e, CmoreShop cmoreShop) {
                                    if(e == null){
                                        Intent intent = new Intent(CmoreVideoFloatYoutube.this , CmoreShopActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("shopdata" , cmoreShop);
                                        bundle.putString(getResources().getString(R.string.userId),userId);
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
    //檢查每個按鈕有沒有focus
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        // A focused button gets the selected background and its slot is stored in
        // recordButtonFocus for restoring focus later. The playlist button sets the rows to 7 and
        // 3 so that the strip shows; every other button sets 10 and 0 to hide it.
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(hasFocus){
                view.setBackgroundResource(R.drawable.cmore_vod_select_style);
                switch (view.getId()){
                    case R.id.button_vod_addCmbox:
                        recordButtonFocus = 7;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0));
                        break;
                    case R.id.button_vod_AdClear:
                        recordButtonFocus = 0;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0));
                        break;
                    case R.id.button_vod_ChannelPlayList:
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,7));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,3));
                        // Coming back from the type-1 list, the strip is refilled with the
                        // channel's items and the type is reset to 0.
                        if(moviePlayType == 1) {
                            setPlayListAdapter(ChannelItemsData, nowplaylistIndex);
                            moviePlayType = 0;
                        }
                        textViewplayingTime.setVisibility(View.VISIBLE);
                        textViewAllTime.setVisibility(View.VISIBLE);
                        break;

                    case R.id.button_vod_MovieBack:
                        recordButtonFocus = 4;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0));
                        break;
                    case R.id.button_vod_MovieForward:
                        recordButtonFocus = 3;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0));
                        break;
                    case R.id.button_vod_NextMovie:
                        recordButtonFocus = 5;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0));
                        break;
                    case R.id.button_vod_Pauseplay:
                        recordButtonFocus = 2;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0));
                        break;
                    case R.id.button_vod_PreMovie:
                        recordButtonFocus = 6;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0));
                        break;
                    case R.id.button_vod_FullWidows:
                        recordButtonFocus = 1;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0));
                        break;
                }
            }else {
                // Losing focus restores the unselected background.
                view.setBackgroundResource(R.drawable.cmore_all_unselect_style);
            }
        }
    };
    /**
     * The same index means different things by play type: in type 0 it plays that item of the
     * channel, and in type 1 it makes that item the new channel. Either way the strip then
     * collapses and focus returns to the remembered top-row button.
     */
    public   CmoreVODPlayerAdapter.OnClickListener cmoreOnClickListener = new CmoreVODPlayerAdapter.OnClickListener() {
        @Override
        public void onClickListener(View view, int index) {
            if(moviePlayType == 0) {
                Toast.makeText(CmoreVideoFloatYoutube.this, ChannelItemsData.get(index).getVideoTitle(), Toast.LENGTH_SHORT).show();
                nowplaylistIndex = index;
                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            }else if (moviePlayType == 1) {
                Toast.makeText(CmoreVideoFloatYoutube.this, SameClassTypeItemData.get(index).getVideoTitle(), Toast.LENGTH_SHORT).show();
                nowplaylistIndex = index;
                now_videoid = SameClassTypeItemData.get(nowplaylistIndex).getVideoid();
                changeChannel(SameClassTypeItemData.get(nowplaylistIndex));
            }
            secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,10));
            thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0));
            firstButtons[recordButtonFocus].requestFocus();
        }
    };
    //recyclerViewPlayList adapter 的按鍵監聽
    public CmoreVODPlayerAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreVODPlayerAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent keyEvent , int storePosition) {
            Message message = new Message();
            message.what = 1;
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        storePosotion = storePosition;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        storePosotion = storePosition;
                        if(moviePlayType == 0){
                            message.arg1 = 0;
                            message.arg2 = storePosotion;
                        }
                        break;
                }
            }
        }
    };
    //擷取視訊螢幕高
    public int getScreenHeightInDPs() {
        // Returns the display height in pixels minus 155, e.g. 1080 gives 925, or 0 if reading the
        // display throws.
        int screenHeight = 0;
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.x;
            screenHeight = size.y - 155;
            return screenHeight;
        } catch (Exception e) {
            Log.i("CTU", "1="+e.getMessage());
            return 0;
        }
    }
    //清除快取
    public static void trimCache(Context context) {
        // Deletes the app's cache directory and everything in it; any exception is ignored.
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Deletes depth first: every child is removed before its parent, and the first child that
     * fails stops the walk and returns false, leaving the rest in place. For a file, or a
     * directory whose children are all gone, the result is that of deleting it.
     */
    public static boolean deleteDir(File dir) {
        try{
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }catch (Exception e){

        }
        return dir.delete();
    }

}
