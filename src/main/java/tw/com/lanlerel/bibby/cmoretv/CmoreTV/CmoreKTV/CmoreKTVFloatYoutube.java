/*
 * Runs a KTV playback screen that plays a room's song queue in a YouTube player inside a draggable
 * panel, with a control bar and pop-up dialogs for choosing, queuing and removing songs. On
 * creation it binds to DataBaseLoadNewService, copies whatever song lists the binder already
 * holds, registers callbacks that replace those lists when fresh data arrives, and starts the
 * player through controlHandler once the room queue is known. The head of playCmoreKTVArrayList
 * becomes storeCmoreKTV, the song being shown. Each time that song ends, is skipped or fails, the
 * room queue is fetched again and its new head is played. When the queue is empty the screen
 * closes. Song browsing runs as a chain of dialogs: a category row, then a language, singer or
 * length row, then a grid of songs, then an add/delete dialog. Network failures raise a checking
 * dialog, and playback resumes at the same position when netWorkStatus reports the link is back.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.CmoreHomeActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVFailSongProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVRecordProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVRoomLoveSongProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVRoomProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVSongrProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Adapter.CmoreKTVContextAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Adapter.CmoreKTVItemAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Adapter.CmoreKTVLanContextAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggableListener;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggablePanel;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.MoviePosterFragment;

/**
 * Implements CmoreNetWorkCheck.NetWorkCallback so the network checker created in onCreate and in
 * the player error handler can report status back through netWorkStatus. Most fields are shared
 * between the service callbacks, the dialogs and the player listeners, so a field replaced in one
 * place is read later by another.
 */
public class CmoreKTVFloatYoutube extends FragmentActivity implements CmoreNetWorkCheck.NetWorkCallback {
    /**
     * Holds the YouTube player fragment on top and a poster fragment below. It is set up in
     * onCreate before the service is bound, so youtubeFragment exists by the time controlHandler
     * asks it to initialize.
     */
    DraggablePanel draggablePanel;
    private YouTubePlayerSupportFragment youtubeFragment;
    /**
     * Stays null until the YouTube fragment reports a successful initialization. pauseVideo and
     * playVideo check for null before using it.
     */
    private YouTubePlayer youtubePlayer;

    SharedPreferences sharedPreferences;
    /**
     * width and height are the display size in pixels read in onCreate, and each dialog is sized
     * to the full width and half the height. iffullscreen is 1 while the control bar is hidden and
     * 0 otherwise. internetError is 1 from the first network error until netWorkStatus reports the
     * link restored, which keeps the network dialog from being opened twice.
     */
    int width, height, iffullscreen = 0, internetError = 0;
    AlertDialog actionDialog, LanSongDialog, playListDialog, internetDialog, searchSongDialog;
    CmoreNetWorkCheck cmoreNetWorkCheck;
    LinearLayout firstLinearLayout;
    /**
     * Indexes 0 to 7 follow the order of the findViewById calls in onCreate. Index 1 is the
     * full-screen button, which onBackPressed falls back to for focus.
     */
    Button[] firstButtons = new Button[8];
    TextView textViewRoomNum;
    /**
     * clickTitleString records which top-level list was opened last, the book list or the playing
     * list. contextClickListener reads it to decide whether its first button adds a song to the
     * room or deletes it.
     */
    String selectClassString, clickTitleString, selectSongLenLanString, roomNum, userId;
    ImageView imageViewCC, imageViewVoice;
    Toast toast;
    /**
     * contextClickListener reads items from this field, so every dialog that routes clicks to
     * contextClickListener must first assign the adapter it shows here. Otherwise a position would
     * be looked up in the wrong list.
     */
    CmoreKTVContextAdapter cmoreKTVContextAdapter;
    CheckBox checkBox;
    EditText editTextInputSelect;

    /**
     * Holds the room queue as last received. Its first element is the song handed to the player
     * when controlHandler starts playback.
     */
    ArrayList<CmoreKTV> playCmoreKTVArrayList = new ArrayList<CmoreKTV>();
    /**
     * Full song catalogue. The language, singer-name and title-length filters in the dialog
     * listeners scan it linearly, element by element.
     */
    ArrayList<CmoreKTV> AllCmoreKTVArrayList = new ArrayList<CmoreKTV>();
    ArrayList<CmoreKTV> NewCmoreKTVArrayList = new ArrayList<CmoreKTV>();
    ArrayList<CmoreKTV> HotCmoreKTVArrayList = new ArrayList<CmoreKTV>();
    ArrayList<CmoreKTV> LanCmoreKTVArrayList = new ArrayList<CmoreKTV>();
    ArrayList<CmoreKTV> SingrCmoreKTVArrayList = new ArrayList<CmoreKTV>();
    /**
     * Scratch lists for the second- and third-level dialogs. Each listener clears the list it owns
     * and refills it before showing a grid, so a grid shows a copy of the chosen source list at
     * the moment of the click.
     */
    ArrayList<CmoreKTV> storeMySongList = new ArrayList<CmoreKTV>();
    ArrayList<CmoreKTV> RoomBoxSongList = new ArrayList<CmoreKTV>();
    ArrayList<CmoreKTV> RoomHotSongList = new ArrayList<CmoreKTV>();
    ArrayList<CmoreKTV> RoomLoveSongList = new ArrayList<CmoreKTV>();
    ArrayList<CmoreKTV> storeOneSingrList = new ArrayList<CmoreKTV>();
    /**
     * Holds one CmoreKTV per title-length label, with the label stored as the singer name, so the
     * song grid adapter can display the labels. thridSongLenContextClickListener reads them back
     * from the singer-name text view.
     */
    ArrayList<CmoreKTV> storeSongLenList = new ArrayList<CmoreKTV>();

    /**
     * The song currently loaded in the player. It is replaced when the queue is fetched again
     * after a song ends, is skipped or fails. The love button, the error handler, the
     * start-of-video handler and netWorkStatus all read it.
     */
    CmoreKTV storeCmoreKTV;
    /**
     * Top-level category labels from the starting intent, shown in the song-list dialog.
     * itemClickListener compares the clicked label against string resources to pick the next menu.
     */
    ArrayList<String> KTVTITLES = new ArrayList<String>();
    ArrayList<String> LanClassCmoreKTVArrayList = new ArrayList<String>(), SingrClassCmoreKTVArrayList = new ArrayList<String>(), SongLenClassCmoreKTVArrayList = new ArrayList<String>(), StringClassCmoreKTVArrayList = new ArrayList<String>(), MySongClassCmoreKTVArrayList = new ArrayList<String>();
    /**
     * Handles message 0, which either starts playback of the queue head or closes the screen.
     */
    private Handler controlHandler;
    int nowplaylistIndex = 0;
    DataBaseLoadNewService.MyBinder binder;
    ServiceConnection serviceConnection;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /**
         * 長按防彈
         */
        Date date = new Date();
        // Returning true marks the event as consumed, so the framework does no focus movement or
        // click for the swallowed press.
        if (keyCode != KeyEvent.KEYCODE_BACK && date.getTime() - lastOnKeyDown < 240)
            return true;
        lastOnKeyDown = date.getTime();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time in milliseconds of the last accepted key press. It starts at 0, so the first press is
     * always accepted.
     */
    long lastOnKeyDown = 0;
    /**
     * Last view that gained focus through onFocusChangeListener. This covers the control bar
     * buttons and the dialog buttons that use that listener. onBackPressed returns focus to it
     * when leaving full screen.
     */
    View lastFocusedRecyclerItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply the draggable panel, the control bar and the eight buttons looked
        // up below. Each button reference is used without a null check.
        setContentView(R.layout.cmore_ktv_youtubeplayer_l);

        /**
         * 網路狀態 Dialog
         */
        cmoreNetWorkCheck = new CmoreNetWorkCheck(this);

        sharedPreferences = this.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        // The room number and account read here are passed to every room and service request
        // below. Both default to an empty string when absent.
        this.roomNum = sharedPreferences.getString(getResources().getString(R.string.KTVRoomNum), "");
        width = this.getResources().getDisplayMetrics().widthPixels;
        height = this.getResources().getDisplayMetrics().heightPixels;
        userId = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT), "");
        /**
         * KTV Menu
         */
        this.KTVTITLES.addAll(getIntent().getStringArrayListExtra("KTVTITLES"));
        /**
         * KTV 點歌Menu
         */
        if (!userId.equals("")) {
            this.MySongClassCmoreKTVArrayList.add(this.getResources().getString(R.string.HOME_CmBox));
        }
        this.MySongClassCmoreKTVArrayList.add(this.getResources().getString(R.string.ktvhitrate));
        this.MySongClassCmoreKTVArrayList.add(this.getResources().getString(R.string.ktvmylove));

        String[] LanArr = this.getResources().getStringArray(R.array.ktvlanarr); // 依語言
        LanClassCmoreKTVArrayList = new ArrayList<>(Arrays.asList(LanArr));

        String[] SingrClassArr = this.getResources().getStringArray(R.array.ktvsingrclassarr); // 依歌手
        SingrClassCmoreKTVArrayList = new ArrayList<>(Arrays.asList(SingrClassArr));

        String[] SongLenArr = this.getResources().getStringArray(R.array.ktvsonglenarr); // 依歌名字數
        SongLenClassCmoreKTVArrayList = new ArrayList<>(Arrays.asList(SongLenArr));

        String[] StringSelectArr = this.getResources().getStringArray(R.array.ktvstrselectclassarr); // 依詞條搜尋
        StringClassCmoreKTVArrayList = new ArrayList<>(Arrays.asList(StringSelectArr));
        // Wraps each title-length label in a CmoreKTV so the same grid adapter used for songs can
        // show the labels.
        for (int i = 0; i < SongLenClassCmoreKTVArrayList.size(); i++) {
            CmoreKTV cmoreKTV = new CmoreKTV();
            cmoreKTV.setKTVSingerName(SongLenClassCmoreKTVArrayList.get(i));
            storeSongLenList.add(cmoreKTV);
        }

        firstLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_ktv_first);
        imageViewCC = (ImageView) findViewById(R.id.imageView_ktv_player_cc);
        imageViewVoice = (ImageView) findViewById(R.id.imageView_ktv_player_voice);
        textViewRoomNum = (TextView) findViewById(R.id.textView_ktv_player_roomNum);
        textViewRoomNum.setText("房號\n" + this.roomNum);
        firstButtons[0] = (Button) findViewById(R.id.button_ktv_AdClear);
        firstButtons[1] = (Button) findViewById(R.id.button_ktv_FullScreen);
        firstButtons[2] = (Button) findViewById(R.id.button_ktv_Pauseplay);
        firstButtons[3] = (Button) findViewById(R.id.button_ktv_NextMovie);
        firstButtons[4] = (Button) findViewById(R.id.button_ktv_playlist);
        firstButtons[5] = (Button) findViewById(R.id.button_ktv_songlist);
        firstButtons[6] = (Button) findViewById(R.id.button_ktv_exit);
        firstButtons[7] = (Button) findViewById(R.id.button_ktv_love);
        // Every control bar button shares one focus listener and one click listener. The click
        // listener tells the buttons apart by view id.
        for (int i = 0; i < this.firstButtons.length; i++) {
            this.firstButtons[i].setTextSize(16);
            this.firstButtons[i].setOnFocusChangeListener(onFocusChangeListener);
            this.firstButtons[i].setOnClickListener(onClickListener);
        }

        // The no-argument Handler binds to the looper of the thread that creates it. Created here
        // in onCreate, it runs handleMessage on the main thread, which the fragment initialization
        // and Toast need.
        controlHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // An empty queue at start-up shows an error toast and closes the screen
                    // instead of starting a player with nothing to play.
                    if (playCmoreKTVArrayList.size() > 0) {
                        // 播放中的歌
                        storeCmoreKTV = playCmoreKTVArrayList.get(0);
                        initializeYoutubeFragment();
                    } else {
                        Toast.makeText(CmoreKTVFloatYoutube.this, "歌曲有誤", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        };

        draggablePanel = (DraggablePanel) findViewById(R.id.draggablePanel_ktvplayer);
        // The panel must be set up before the player is initialized, because
        // initializeYoutubeFragment uses the youtubeFragment created here.
        initializeDraggablePanel();
        hookDraggablePanelListeners();

        Intent bindIntent = new Intent(this, DataBaseLoadNewService.class);
        // On connection the callbacks are registered first, then the binder's cached lists are
        // copied, then refreshes are requested. The callbacks are therefore already listening when
        // the refreshed data arrives.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                binder = (DataBaseLoadNewService.MyBinder) iBinder;
                binder.getService().setCallBackCmoreKTV(new DataBaseLoadNewService.CallBackCmoreKTV() {
                    @Override
                    public void getServiceCmoreKTVData(ArrayList<CmoreKTV> cmoreKTVS) {
                        AllCmoreKTVArrayList.clear();
                        AllCmoreKTVArrayList.addAll(cmoreKTVS);
                    }

                    @Override
                    public void getServiceCmoreKTVNewData(ArrayList<CmoreKTV> cmoreKTVS) {
                        NewCmoreKTVArrayList.clear();
                        NewCmoreKTVArrayList.addAll(cmoreKTVS);
                    }

                    @Override
                    public void getServiceCmoreKTVHotData(ArrayList<CmoreKTV> cmoreKTVS) {
                        HotCmoreKTVArrayList.clear();
                        HotCmoreKTVArrayList.addAll(cmoreKTVS);
                    }

                    @Override
                    public void getServiceCmoreKTVSingrNameData(ArrayList<CmoreKTV> cmoreKTVS) {
                        SingrCmoreKTVArrayList.clear();
                        SingrCmoreKTVArrayList.addAll(cmoreKTVS);
                    }

                    @Override
                    public void getServiceCmoreKTVBoxData(ArrayList<CmoreKTV> cmoreKTVS) {
                        RoomBoxSongList.clear();
                        RoomBoxSongList.addAll(cmoreKTVS);
                    }

                    @Override
                    public void getServiceCmoreKTVRoomSongr(ArrayList<CmoreKTV> cmoreKTVS) {
                        playCmoreKTVArrayList.clear();
                        playCmoreKTVArrayList.addAll(cmoreKTVS);
                        // Playback is started from this callback only when the binder had no
                        // cached room list. When a cached list existed, onServiceConnected already
                        // started playback from it.
                        if (binder.getCmoreKTVRoomSongrData(userId) == null) {
                            // 等待房間資料  並開啟 Fragment
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    controlHandler.sendMessage(msg);
                                }
                            });
                        }
                    }

                    @Override
                    public void getServiceCmoreKTVRoomHotSongr(ArrayList<CmoreKTV> cmoreKTVS) {
                        RoomHotSongList.clear();
                        RoomHotSongList.addAll(cmoreKTVS);
                    }

                    @Override
                    public void getServiceCmoreKTVRoomLoveSong(ArrayList<CmoreKTV> cmoreKTVS) {
                        RoomLoveSongList.clear();
                        RoomLoveSongList.addAll(cmoreKTVS);
                    }
                });

                // Each cached list is copied only when the binder returns non-null for it, so a
                // missing cache leaves the list empty until the matching callback fills it.
                if (binder.getCmoreKTVData(userId) != null) {
                    AllCmoreKTVArrayList.clear();
                    AllCmoreKTVArrayList.addAll(binder.getCmoreKTVData(userId));
                }
                if (binder.getCmoreKTVNewData(userId) != null) {
                    NewCmoreKTVArrayList.clear();
                    NewCmoreKTVArrayList.addAll(binder.getCmoreKTVNewData(userId));
                }
                if (binder.getCmoreKTVHotData(userId) != null) {
                    HotCmoreKTVArrayList.clear();
                    HotCmoreKTVArrayList.addAll(binder.getCmoreKTVHotData(userId));
                }
                if (binder.getCmoreKTVSingrNameData(userId) != null) {
                    SingrCmoreKTVArrayList.clear();
                    SingrCmoreKTVArrayList.addAll(binder.getCmoreKTVSingrNameData(userId));
                }
                // When a cached room queue exists, playback starts right away from it instead of
                // waiting for the refresh requested below.
                if (binder.getCmoreKTVRoomSongrData(userId) != null) {
                    playCmoreKTVArrayList.clear();
                    playCmoreKTVArrayList.addAll(binder.getCmoreKTVRoomSongrData(userId));
                    // 等待房間資料  並開啟 Fragment
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 0;
                            controlHandler.sendMessage(msg);
                        }
                    });
                }
                if (binder.getCmoreKTVBoxData(userId) != null) {
                    RoomBoxSongList.clear();
                    RoomBoxSongList.addAll(binder.getCmoreKTVBoxData(userId));
                }
                if (binder.getCmoreKTVRoomHotSongrData(userId) != null) {
                    RoomHotSongList.clear();
                    RoomHotSongList.addAll(binder.getCmoreKTVRoomHotSongrData(userId));
                }
                if (binder.getCmoreKTVRoomLoveSongData(userId) != null) {
                    RoomLoveSongList.clear();
                    RoomLoveSongList.addAll(binder.getCmoreKTVRoomLoveSongData(userId));
                }
                // Requests fresh copies of the lists. The results arrive through the callbacks
                // registered above. The room queue and room hot list are requested for the current
                // room number.
                binder.getCallbackCmoreKTVData(userId);
                binder.getCallbackCmoreKTVNewData(userId);
                binder.getCallbackCmoreKTVHotData(userId);
                binder.getCallbackCmoreKTVSingrNameData(userId);
                binder.getCallbackCmoreKTVBoxData(userId);
                binder.getCallbackCmoreKTVRoomSongrData(userId, roomNum);
                binder.getCallbackCmoreKTVRoomHotSongrData(userId, roomNum);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        };
        // BIND_AUTO_CREATE creates the service if it is not already running. onDestroy unbinds
        // with the same serviceConnection.
        bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 點歌邏輯
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_ktv_FullScreen:
                    // Hides the control bar and records full-screen mode. onBackPressed reads the
                    // flag to show the bar again instead of opening the exit dialog.
                    iffullscreen = 1;
                    firstLinearLayout.setVisibility(View.GONE);
                    break;
                case R.id.button_ktv_songlist:     // 點歌清單
                    // Sets the mode read by contextClickListener. Songs reached from this dialog
                    // get an "add" button instead of "delete".
                    clickTitleString = getResources().getString(R.string.ktvbooklist);
                    LinearLayout linearLayout = new LinearLayout(CmoreKTVFloatYoutube.this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);
                    RecyclerView recyclerView = new RecyclerView(CmoreKTVFloatYoutube.this);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CmoreKTVFloatYoutube.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    CmoreKTVItemAdapter cmoreKTVItemAdapter = new CmoreKTVItemAdapter(CmoreKTVFloatYoutube.this);
                    cmoreKTVItemAdapter.setDataSource(KTVTITLES);
                    cmoreKTVItemAdapter.setClickListener(itemClickListener);
                    recyclerView.setAdapter(cmoreKTVItemAdapter);
                    // Height 0 with weight 5 lets the horizontal category row fill the vertical
                    // layout.
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5);
                    linearLayout.addView(recyclerView, layoutParams1);
                    // The dialog spans the full screen width and half its height, sits at the top
                    // and does not dim the player behind it. Every browsing dialog here uses the
                    // same sizing.
                    playListDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(linearLayout).show();
                    playListDialog.getWindow().setLayout(width, (int) (height * 0.5));
                    Window playListWindow = playListDialog.getWindow();
                    playListWindow.getAttributes().dimAmount = 0;
                    playListWindow.setGravity(Gravity.TOP);
                    break;
                case R.id.button_ktv_playlist:
                    // Fetches the room's current queue from the server instead of using
                    // playCmoreKTVArrayList. Nothing is shown when the request reports an
                    // exception.
                    new DatabaseLoadCmoreKTVSongrProcess(CmoreKTVFloatYoutube.this, "view", roomNum, "").LoadCmoreKTVGetSongr(new DatabaseLoadCmoreKTVSongrProcess.CallBack() {
                        @Override
                        public void onCmoreKTVGetSongr(Exception ex, ArrayList<CmoreKTV> cmoreKTVArrayList) {
                            if (ex == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Set only once the fetch succeeds, so a failed fetch
                                        // leaves the previous mode in place. In this mode
                                        // contextClickListener offers "delete".
                                        clickTitleString = getResources().getString(R.string.ktvplayinglist);
                                        LinearLayout linearLayout2 = new LinearLayout(CmoreKTVFloatYoutube.this);
                                        linearLayout2.setOrientation(LinearLayout.VERTICAL);
                                        linearLayout2.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);
                                        RecyclerView recyclerView2 = new RecyclerView(CmoreKTVFloatYoutube.this);
                                        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(CmoreKTVFloatYoutube.this, 3);
                                        // Assigned to the field because contextClickListener reads
                                        // items from cmoreKTVContextAdapter by position.
                                        cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVFloatYoutube.this);
                                        cmoreKTVContextAdapter.setDataSource(cmoreKTVArrayList);
                                        cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
                                        recyclerView2.setLayoutManager(gridLayoutManager1);
                                        recyclerView2.setAdapter(cmoreKTVContextAdapter);
                                        linearLayout2.addView(recyclerView2);
                                        playListDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(linearLayout2).show();
                                        playListDialog.getWindow().setLayout(width, (int) (height * 0.5));
                                        Window playListWindow = playListDialog.getWindow();
                                        playListWindow.getAttributes().dimAmount = 0;
                                        playListWindow.setGravity(Gravity.TOP);
                                    }
                                });
                            }
                        }
                    });
                    break;
                case R.id.button_ktv_love:
                    // A song can be added to favourites only when it has an id and is not a box
                    // entry. The success toast appears as soon as the request is sent, and the
                    // request's callback does nothing with its result.
                    if (storeCmoreKTV != null && storeCmoreKTV.getKTVId() != null && !storeCmoreKTV.getKTVSub().equals("BOX")) {
                        new DatabaseLoadCmoreKTVRoomLoveSongProcess(CmoreKTVFloatYoutube.this, "add", userId, storeCmoreKTV.getKTVId(), "").LoadCmoreKTVRoomLoveSongData(new DatabaseLoadCmoreKTVRoomLoveSongProcess.CallBack() {
                            @Override
                            public void onCmoreKTVData(Exception ex, ArrayList<CmoreKTV> cmoreKTVArrayList) {

                            }
                        });
                        Toast.makeText(CmoreKTVFloatYoutube.this, "加入收藏", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CmoreKTVFloatYoutube.this, "無法收藏", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.button_ktv_NextMovie:
                    // Skips the current song by removing it from the room queue. delViewRoomSongr
                    // then plays the new head or closes the screen.
                    delViewRoomSongr();
                    Log.w("del", "刪除成功");
                    break;
                case R.id.button_ktv_Pauseplay:
                    // Toggles by reading the button's own label. A label other than "播放" or "暫停"
                    // changes nothing.
                    Button button = (Button) v;
                    if (button.getText().equals("播放")) {
                        playVideo();
                        button.setText("暫停");
                    } else {
                        if (button.getText().equals("暫停")) {
                            pauseVideo();
                            button.setText("播放");
                        }
                    }
                    break;
                case R.id.button_ktv_exit:
                    onExit();
                    break;
            }
        }
    };

    /**
     * 刪除投影中的歌
     */
    public void delViewRoomSongr() {
        if (storeCmoreKTV != null && storeCmoreKTV.getKTVOrderId() != null) {
            new DatabaseLoadCmoreKTVRoomProcess(CmoreKTVFloatYoutube.this, "del", "", "", storeCmoreKTV.getKTVOrderId(), "", "", "", "").LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
                @Override
                public void onCmoreKTVGetRoom(Exception ex, String msg) {
                    if (ex == null) {
                        new DatabaseLoadCmoreKTVSongrProcess(CmoreKTVFloatYoutube.this, "view", roomNum, "").LoadCmoreKTVGetSongr(new DatabaseLoadCmoreKTVSongrProcess.CallBack() {
                            @Override
                            public void onCmoreKTVGetSongr(Exception ex, ArrayList<CmoreKTV> cmoreKTVArrayList) {
                                if (ex == null) {
                                    if (cmoreKTVArrayList.size() > 0) {
                                        storeCmoreKTV = cmoreKTVArrayList.get(0);
                                        // Loading through the existing player keeps the listeners
                                        // set in initializeYoutubeFragment. onVideoStarted then
                                        // refreshes the icons and sends the play record for the
                                        // new storeCmoreKTV.
                                        youtubePlayer.loadVideo(storeCmoreKTV.getKTVVideoURL());
                                    } else {
                                        finish();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 清除房間內資料
     */
    public void setClear() {
        new DatabaseLoadCmoreKTVRoomProcess(CmoreKTVFloatYoutube.this, "alldel", roomNum, "", "", "", "", "", "").LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
            @Override
            public void onCmoreKTVGetRoom(Exception ex, String msg) {

            }
        });
    }

    /**
     * Youtube 播放器
     */
    private void initializeYoutubeFragment() {
        youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean b) {
                Log.w("170519", "onInitializationSuccess");
                // b is the restored flag. The first video is loaded only on a fresh start.
                youtubePlayer = player;
                if (!b) {
                    youtubePlayer.loadVideo(storeCmoreKTV.getKTVVideoURL()); //快读加载视频
                }
                youtubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() { // 播放事件
                    @Override
                    public void onPlaying() { // 播放中
                        Log.w("170519", "PlaybackEvent onPlaying");
                    }

                    @Override
                    public void onPaused() { // 暫停中
                        Log.w("170519", "PlaybackEvent onPaused");
                    }

                    @Override
                    public void onStopped() { // 停止播放
                        Log.w("170519", "PlaybackEvent onStopped");
                    }

                    @Override
                    public void onBuffering(boolean b) { // 緩衝中
                        Log.w("170519", "PlaybackEvent onBuffering : " + b);
                    }

                    @Override
                    public void onSeekTo(int i) { // 快轉至
                        Log.w("170519", "PlaybackEvent onSeekTo : " + i);
                    }
                });

                youtubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() { // 播放狀態
                    @Override
                    public void onAdStarted() {
                        Log.d("170519", "PlayerStateChange onAdStarted");
                    }

                    @Override
                    public void onLoaded(String s) {
                        Log.d("170519", "PlayerStateChange onLoaded : " + s);
                    }

                    @Override
                    public void onLoading() {
                        Log.d("170519", "PlayerStateChange onLoading");
                    }

                    @Override
                    public void onVideoEnded() {
                        // Playing to the end removes the song from the room queue and moves on to
                        // the next one.
                        delViewRoomSongr();
                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {
                        Log.w("20190415", errorReason.toString());
                        // Internal and network errors do not skip the song. They open the network
                        // dialog once, guarded by internetError, and playback resumes when
                        // netWorkStatus later reports flag 1.
                        if (errorReason.name().equals("INTERNAL_ERROR") || errorReason.name().equals("NETWORK_ERROR")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (internetError == 0) {
                                        internetError = 1;
                                        cmoreNetWorkCheck = new CmoreNetWorkCheck(CmoreKTVFloatYoutube.this);
                                        cmoreNetWorkCheck.showNetWorkDia();
                                    }
                                }
                            });
                        } else if (errorReason.name().equals("UNAUTHORIZED_OVERLAY")) {
                            draggablePanel.maximize();
                            youtubePlayer.play();
                        } else {
                            // Any other error skips to the next song. For non-box songs the reason
                            // is mapped to a label and reported as a failed song unless the label
                            // is the network one.
                            delViewRoomSongr();
                            String StoreONError = "";
                            if (!storeCmoreKTV.getKTVSub().equals("BOX")) {
                                if (errorReason.toString().equals("UNKNOWN")) {
                                    StoreONError = "影片失效";
                                } else if (errorReason.toString().equals("NOT_PLAYABLE")) {
                                    StoreONError = "不能再OTT上播";
                                } else if (errorReason.toString().equals("INTERNAL_ERROR") || errorReason.toString().equals("NETWORK_ERROR")) {
                                    StoreONError = "網路不穩";
                                } else {
                                    StoreONError = "其他問題";
                                }
                                if (!StoreONError.equals("網路不穩")) {
                                    DatabaseLoadCmoreKTVFailSongProcess databaseLoadCmoreKTVFailSongProcess = new DatabaseLoadCmoreKTVFailSongProcess(CmoreKTVFloatYoutube.this, storeCmoreKTV.getKTVId(), StoreONError);
                                    // A failure while reporting is only printed, so the skip
                                    // already under way is not interrupted.
                                    try {
                                        databaseLoadCmoreKTVFailSongProcess.LoadCmoreKTVFailSong();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onVideoStarted() {
                        // The icons are views, so they are set on the UI thread. The subtitle icon
                        // has three cases (subtitled, box subtitled, none) and the vocal icon has
                        // two, each chosen by comparing fields of storeCmoreKTV with string
                        // resources.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (storeCmoreKTV.getKTVSub().equals(getResources().getString(R.string.ktvcc))) {
                                    imageViewCC.setBackgroundResource(R.drawable.cmore_ktv_type_cc_pic);
                                } else if (storeCmoreKTV.getKTVSub().equals(getResources().getString(R.string.ktvboxcc))) {
                                    imageViewCC.setBackgroundResource(R.drawable.cmore_ktv_type_boxcc_pic);
                                } else {
                                    imageViewCC.setBackgroundResource(R.drawable.cmore_ktv_type_nocc_pic);
                                }
                                if (storeCmoreKTV.getKTVStyle().equals(getResources().getString(R.string.ktvvoice))) {
                                    imageViewVoice.setBackgroundResource(R.drawable.cmore_ktv_type_voice_pic);
                                } else {
                                    imageViewVoice.setBackgroundResource(R.drawable.cmore_ktv_type_novoice_pic);
                                }
                            }
                        });
                        // 紀錄數 +1
                        new DatabaseLoadCmoreKTVRecordProcess(CmoreKTVFloatYoutube.this, storeCmoreKTV.getKTVId()).LoadCmoreKTVRecord(new DatabaseLoadCmoreKTVRecordProcess.CallBack() {
                            @Override
                            public void onCmoreKTVRecord(Exception ex, boolean flag) {

                            }
                        });
                        // Marks this room order as played on the server. The callback ignores the
                        // result.
                        new DatabaseLoadCmoreKTVRoomProcess(CmoreKTVFloatYoutube.this, "click", "", "", storeCmoreKTV.getKTVOrderId(), "", "", "", "").LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
                            @Override
                            public void onCmoreKTVGetRoom(Exception ex, String msg) {

                            }
                        });
                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // A failed initialization is only logged. youtubePlayer stays null, so the play
                // and pause helpers do nothing.
                Log.d("170519", "onInitializationFailure : " + youTubeInitializationResult.toString());
            }
        });
    }

    /**
     * Puts the player fragment on top and the poster fragment below, then sizes the top view to
     * the display height in pixels with no bottom margin. Any exception during setup is swallowed,
     * which leaves the panel partly configured.
     */
    private void initializeDraggablePanel() {
        try {
            youtubeFragment = new YouTubePlayerSupportFragment();
            draggablePanel.setFragmentManager(getSupportFragmentManager());
            draggablePanel.setTopFragment(youtubeFragment);
            MoviePosterFragment moviePosterFragment = new MoviePosterFragment();
            draggablePanel.setBottomFragment(moviePosterFragment);
            draggablePanel.initializeView();
            draggablePanel.setTopViewHeight1(this.getScreenHeightInDPs());
            draggablePanel.setTopFragmentMarginBottom(0);
        } catch (Exception e) {
        }
    }

    private void hookDraggablePanelListeners() {
        // Links the panel gestures to playback: maximizing resumes the video, and minimizing or
        // closing to either side pauses it.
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

    /**
     * Pauses only a player that exists and is playing. Exceptions from the player are swallowed,
     * so a player that cannot be used is simply left alone.
     */
    private void pauseVideo() {
        try {
            if (youtubePlayer != null && youtubePlayer.isPlaying()) {
                youtubePlayer.pause();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Plays only when the player exists and is not already playing. Exceptions are swallowed, as
     * in pauseVideo.
     */
    private void playVideo() {
        try {
            if (youtubePlayer != null && !youtubePlayer.isPlaying()) {
                youtubePlayer.play();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns the display height in pixels as reported by Display.getSize. No density scaling is
     * applied. The width read alongside it is not used. It returns 0 if reading the display
     * throws.
     */
    public int getScreenHeightInDPs() {
        int scaledDP = 0;
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            int width = point.x;
            int height = point.y;
            scaledDP = height;
        } catch (Exception e) {
            Log.i("CTU", "1=" + e.getMessage());
        }
        return scaledDP;
    }

    /**
     * Deletes the app cache directory and everything under it, the directory included. Any
     * exception stops the deletion quietly.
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
     * Deletes depth first. It returns false at the first child that cannot be deleted and leaves
     * the rest in place. An empty directory or a plain file skips the loop and goes straight to
     * delete(). An exception while listing is swallowed, and deletion of dir itself is still
     * attempted.
     */
    public static boolean deleteDir(File dir) {
        boolean result = true;
        try {
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        result = false;
                        return result;
                    }
                }
            }
        } catch (Exception e) {
        }
        return dir.delete();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen after a network error closes the checker's dialog, asks it to
        // check again and shows a "checking" message. The result arrives later through
        // netWorkStatus.
        if (this.internetError == 1) {
            if (this.cmoreNetWorkCheck != null) {
                this.cmoreNetWorkCheck.closeDia();
                this.cmoreNetWorkCheck.oneMoreCheck();
                if (internetDialog != null) {
                    internetDialog.cancel();
                }
                LinearLayout linerLayout1 = new LinearLayout(CmoreKTVFloatYoutube.this);
                linerLayout1.setOrientation(LinearLayout.VERTICAL);
                final TextView message = new TextView(CmoreKTVFloatYoutube.this);
                message.setText("\n網路檢查中...\n");
                message.setTextColor(Color.WHITE);
                message.setTextSize(24);
                linerLayout1.addView(message);
                internetDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(linerLayout1).show();
                // Back and Escape are consumed so the checking dialog cannot be dismissed by hand.
                // Only netWorkStatus closes it.
                internetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The exit dialog and the playlist dialogs are both stored in playListDialog, so whichever
        // was shown last is cancelled here. The service is unbound with the connection bound in
        // onCreate.
        super.onDestroy();
        if (playListDialog != null) {
            playListDialog.cancel();
        }
        unbindService(serviceConnection);
    }

    @Override
    public void onBackPressed() {
        // In full-screen mode Back only restores the control bar and focus. Otherwise it asks for
        // confirmation through onExit.
        if (iffullscreen == 1) {
            firstLinearLayout.setVisibility(View.VISIBLE);
            if (lastFocusedRecyclerItem != null) {
                lastFocusedRecyclerItem.requestFocus();
            } else {
                firstButtons[1].requestFocus();
            }
            iffullscreen = 0;
        } else {
            onExit();
        }
    }

    /**
     * Builds the exit confirmation with a "keep song list" check box, ticked by default, and three
     * buttons in the order KTV home, home, cancel. The dialog is stored in playListDialog, so the
     * cancel button and onDestroy can close it.
     */
    public void onExit() {
        LinearLayout linearLayout_exit = new LinearLayout(CmoreKTVFloatYoutube.this);
        linearLayout_exit.setOrientation(LinearLayout.VERTICAL);
        final TextView texttitleView = new TextView(CmoreKTVFloatYoutube.this);
        texttitleView.setText("提醒");
        texttitleView.setTextSize(24);
        texttitleView.setTextColor(Color.WHITE);
        texttitleView.setBackgroundResource(R.color.CmoreOTTDiaTitle);
        final TextView textView = new TextView(CmoreKTVFloatYoutube.this);
        textView.setText("\n確認要離開KTV?\n\n");
        textView.setTextSize(24);
        textView.setTextColor(Color.WHITE);
        checkBox = new CheckBox(CmoreKTVFloatYoutube.this);
        checkBox.setText("保留歌單");
        checkBox.setChecked(true);
        // Pressing down from the check box moves focus to the KTV-home button through the id
        // assigned to it below.
        checkBox.setNextFocusDownId(R.id.ktv_backKTVHome);
        LinearLayout linearLayout = new LinearLayout(CmoreKTVFloatYoutube.this);
        LinearLayout.LayoutParams layoutParams = null;
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button back1Button = new Button(CmoreKTVFloatYoutube.this);
        Button back2Button = new Button(CmoreKTVFloatYoutube.this);
        Button back3Button = new Button(CmoreKTVFloatYoutube.this);
        back2Button.setId(R.id.ktv_backKTVHome);
        back2Button.setText("回KTV主選單");
        back2Button.setTextSize(20);
        back2Button.setTextColor(Color.WHITE);
        // The KTV-home button starts out highlighted and is the intended default choice.
        back2Button.requestFocus();
        back2Button.setBackgroundResource(R.color.CmoreOTTSelect);
        back1Button.setText("回首頁");
        back1Button.setTextSize(20);
        back1Button.setTextColor(Color.WHITE);
        back1Button.setBackgroundResource(R.color.CmoreOTTUnSelect);
        back3Button.setText("取消");
        back3Button.setTextSize(20);
        back3Button.setTextColor(Color.WHITE);
        back3Button.setBackgroundResource(R.color.CmoreOTTUnSelect);
        back1Button.setOnClickListener(backOnClickListener);
        back2Button.setOnClickListener(backOnClickListener);
        back3Button.setOnClickListener(backOnClickListener);
        back1Button.setOnFocusChangeListener(backOnFocusChangeListener);
        back2Button.setOnFocusChangeListener(backOnFocusChangeListener);
        back3Button.setOnFocusChangeListener(backOnFocusChangeListener);
        // Width 0 with weight 1 splits the button row into three equal parts.
        layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        linearLayout.addView(back2Button, layoutParams);
        linearLayout.addView(back1Button, layoutParams);
        linearLayout.addView(back3Button, layoutParams);

        // Weights 2, 5, 1 and 2 share the dialog's height between the title, message, check box
        // and button row.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2);
        linearLayout_exit.addView(texttitleView, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5);
        linearLayout_exit.addView(textView, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        linearLayout_exit.addView(checkBox, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2);
        linearLayout_exit.addView(linearLayout, layoutParams);

        playListDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(linearLayout_exit).show();
    }

    /**
     * 網路狀態回呼
     */
    @Override
    public void netWorkStatus(final int flag) {
        // The callback is moved to the UI thread because it updates dialogs and the player. Only
        // flags 1, 9 and -3 are acted on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Flag 1 closes the checking dialog, clears internetError so a later error can
                // open the dialog again, and reloads the same video at the player's current time,
                // so playback continues where it stopped.
                if (flag == 1) {
                    if (internetDialog != null) {
                        internetDialog.cancel();
                    }
                    internetError = 0;
                    youtubePlayer.loadVideo(storeCmoreKTV.getKTVVideoURL(), youtubePlayer.getCurrentTimeMillis());
                } else if (flag == 9) {
                    if (internetDialog != null) {
                        internetDialog.cancel();
                    }
                    LinearLayout linerLayout1 = new LinearLayout(CmoreKTVFloatYoutube.this);
                    linerLayout1.setOrientation(LinearLayout.VERTICAL);
                    final TextView message = new TextView(CmoreKTVFloatYoutube.this);
                    message.setText("\n網路檢查中...\n");
                    message.setTextColor(Color.WHITE);
                    message.setTextSize(24);
                    linerLayout1.addView(message);
                    internetDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(linerLayout1).show();
                    internetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                } else if (flag == -3 && internetDialog != null) {
                    internetDialog.cancel();
                }
            }
        });
    }

    /**
     * {@link OnFocusChangeListener}<br>
     * UI-Button焦點事件<br>
     * 有焦點改變底圖<br>
     * 無焦點回復底圖
     */
    public OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                lastFocusedRecyclerItem = v;
            } else {
                v.setBackgroundResource(R.drawable.cmore_all_unselect_style);
            }
        }
    };

    /**
     * {@link OnFocusChangeListener}<br>
     * UI-Dialog焦點事件<br>
     * 有焦點改變底圖<br>
     * 無焦點回復底圖
     */
    public OnFocusChangeListener backOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.color.CmoreOTTSelect);
            } else {
                v.setBackgroundResource(R.color.CmoreOTTUnSelect);
            }
        }
    };

    /**
     * {@link android.view.View.OnClickListener} <br>
     * 離開Dialog(取消、首頁、KTV首頁)  <br>
     */
    public OnClickListener backOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof Button) {
                Button button = (Button) v;
                switch (button.getText().toString()) {
                    case "回KTV主選單":
                        // When the check box is cleared, result code 11 is set before finish so
                        // the calling activity receives it. When ticked, the screen closes with no
                        // result set.
                        if (checkBox.isChecked()) {
                            finish();
                        } else {
                            setResult(11);
                            finish();
                        }
                        break;
                    case "回首頁":
                        // Going home starts CmoreHomeActivity and then closes this screen. Result
                        // code 11 is set first only when the check box is cleared.
                        if (checkBox.isChecked()) {
                            Intent i = new Intent(CmoreKTVFloatYoutube.this, CmoreHomeActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            setResult(11);
                            Intent i = new Intent(CmoreKTVFloatYoutube.this, CmoreHomeActivity.class);
                            startActivity(i);
                            finish();
                        }
                        break;
                    case "取消":
                        // Closes whatever dialog playListDialog holds at that moment, which is the
                        // exit dialog that was shown last.
                        playListDialog.cancel();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Opens the second-level menu for a category from the song-list dialog, chosen by comparing
     * the clicked title with string resources. "New" and "hot" go straight to a song grid. The
     * other categories show a horizontal row of choices with their own click listeners. A title
     * that matches no branch shows an empty list with no adapter.
     */
    public CmoreKTVItemAdapter.ItemClickListener itemClickListener = new CmoreKTVItemAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            TextView textView = (TextView) v.findViewById(R.id.textView_ktv_title);
            selectClassString = textView.getText().toString();
            LinearLayout linearLayout = new LinearLayout(CmoreKTVFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);
            RecyclerView recyclerView = new RecyclerView(CmoreKTVFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVFloatYoutube.this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Created before the branch so the new and hot branches can use it. It is stored in
            // the field that contextClickListener reads.
            cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVFloatYoutube.this);
            if (selectClassString.equals(getResources().getString(R.string.ktvitemmysonglist))) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CmoreKTVFloatYoutube.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                CmoreKTVLanContextAdapter cmoreKTVLanContextAdapter = new CmoreKTVLanContextAdapter(CmoreKTVFloatYoutube.this);
                cmoreKTVLanContextAdapter.setDataSource(MySongClassCmoreKTVArrayList);
                cmoreKTVLanContextAdapter.setOnClickListener(secondMySongContextClickListener);
                recyclerView.setAdapter(cmoreKTVLanContextAdapter);
            } else if (selectClassString.equals(getResources().getString(R.string.ktvitemnew))) {  // New
                cmoreKTVContextAdapter.setDataSource(NewCmoreKTVArrayList);
                cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
                recyclerView.setAdapter(cmoreKTVContextAdapter);
            } else if (selectClassString.equals(getResources().getString(R.string.ktvitemhot))) {  // Hot
                cmoreKTVContextAdapter.setDataSource(HotCmoreKTVArrayList);
                cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
                recyclerView.setAdapter(cmoreKTVContextAdapter);
            } else if (selectClassString.equals(getResources().getString(R.string.ktvitemlan))) {  // 語言分類
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CmoreKTVFloatYoutube.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                CmoreKTVLanContextAdapter cmoreKTVLanContextAdapter = new CmoreKTVLanContextAdapter(CmoreKTVFloatYoutube.this);
                cmoreKTVLanContextAdapter.setDataSource(LanClassCmoreKTVArrayList);
                cmoreKTVLanContextAdapter.setOnClickListener(secondContextClickListener);
                recyclerView.setAdapter(cmoreKTVLanContextAdapter);
            } else if (selectClassString.equals(getResources().getString(R.string.ktvitemsingr))) { // 依歌手
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CmoreKTVFloatYoutube.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                CmoreKTVLanContextAdapter cmoreKTVLanContextAdapter = new CmoreKTVLanContextAdapter(CmoreKTVFloatYoutube.this);
                cmoreKTVLanContextAdapter.setDataSource(SingrClassCmoreKTVArrayList);
                cmoreKTVLanContextAdapter.setOnClickListener(secondClassContextClickListener);
                recyclerView.setAdapter(cmoreKTVLanContextAdapter);
            } else if (selectClassString.equals(getResources().getString(R.string.ktvitemsonglen))) { // 依歌曲字數
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CmoreKTVFloatYoutube.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                CmoreKTVLanContextAdapter cmoreKTVLanContextAdapter = new CmoreKTVLanContextAdapter(CmoreKTVFloatYoutube.this);
                cmoreKTVLanContextAdapter.setDataSource(LanClassCmoreKTVArrayList);
                cmoreKTVLanContextAdapter.setOnClickListener(secondSongLenClassContextClickListener);
                recyclerView.setAdapter(cmoreKTVLanContextAdapter);
            } else if (selectClassString.equals(getResources().getString(R.string.ktvitemstring))) {  // 依詞條搜尋
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CmoreKTVFloatYoutube.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                CmoreKTVLanContextAdapter cmoreKTVLanContextAdapter = new CmoreKTVLanContextAdapter(CmoreKTVFloatYoutube.this);
                cmoreKTVLanContextAdapter.setDataSource(StringClassCmoreKTVArrayList);
                cmoreKTVLanContextAdapter.setOnClickListener(secondStringClickListener);
                recyclerView.setAdapter(cmoreKTVLanContextAdapter);
            }
            linearLayout.addView(recyclerView);
            // Stored in searchSongDialog, which is separate from the dialogs that follow, so later
            // dialogs open on top of this one instead of replacing its reference.
            searchSongDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(linearLayout).show();
            searchSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window2 = searchSongDialog.getWindow();
            window2.getAttributes().dimAmount = 0;
            window2.setGravity(Gravity.TOP);
        }
    };

    /**
     * De:<br>
     * 二次Menu <br>
     */
    public CmoreKTVLanContextAdapter.ItemClickListener secondMySongContextClickListener = new CmoreKTVLanContextAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            TextView textViewTitle = (TextView) v.findViewById(R.id.textView_ktv_lan_name);
            storeMySongList.clear();
            LinearLayout linearLayout = new LinearLayout(CmoreKTVFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);
            RecyclerView recyclerView = new RecyclerView(CmoreKTVFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVFloatYoutube.this, 3);
            cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVFloatYoutube.this);
            recyclerView.setLayoutManager(gridLayoutManager);
            if (textViewTitle.getText().toString().equals(getResources().getString(R.string.HOME_CmBox))) {
                storeMySongList.addAll(RoomBoxSongList);
            } else if (textViewTitle.getText().toString().equals(getResources().getString(R.string.ktvhitrate))) {
                storeMySongList.addAll(RoomHotSongList);
            } else if (textViewTitle.getText().toString().equals(getResources().getString(R.string.ktvmylove))) {
                storeMySongList.addAll(RoomLoveSongList);
            }
            cmoreKTVContextAdapter.setDataSource(storeMySongList);
            cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
            recyclerView.setAdapter(cmoreKTVContextAdapter);
            linearLayout.addView(recyclerView);
            LanSongDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(linearLayout).show();
            LanSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window2 = LanSongDialog.getWindow();
            window2.getAttributes().dimAmount = 0;
            window2.setGravity(Gravity.TOP);
        }
    };

    /**
     * De:<br>
     * 二次Menu <br>
     */
    public CmoreKTVLanContextAdapter.ItemClickListener secondContextClickListener = new CmoreKTVLanContextAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            TextView textViewTitle = (TextView) v.findViewById(R.id.textView_ktv_lan_name);
            LanCmoreKTVArrayList.clear();
            for (int i = 0; i < AllCmoreKTVArrayList.size(); i++) {
                if (AllCmoreKTVArrayList.get(i).getKTVLanguage().equals(textViewTitle.getText().toString())) {
                    LanCmoreKTVArrayList.add(AllCmoreKTVArrayList.get(i));
                }
            }
            LinearLayout linearLayout = new LinearLayout(CmoreKTVFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);
            RecyclerView recyclerView = new RecyclerView(CmoreKTVFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVFloatYoutube.this, 3);
            cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVFloatYoutube.this);
            recyclerView.setLayoutManager(gridLayoutManager);
            cmoreKTVContextAdapter.setDataSource(LanCmoreKTVArrayList);
            cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
            recyclerView.setAdapter(cmoreKTVContextAdapter);
            linearLayout.addView(recyclerView);
            LanSongDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(linearLayout).show();
            LanSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window2 = LanSongDialog.getWindow();
            window2.getAttributes().dimAmount = 0;
            window2.setGravity(Gravity.TOP);
        }
    };

    /**
     * De:<br>
     * 二次Menu <br>
     * 歌手名放置
     */
    public CmoreKTVLanContextAdapter.ItemClickListener secondClassContextClickListener = new CmoreKTVLanContextAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            TextView textViewTitle = (TextView) v.findViewById(R.id.textView_ktv_lan_name);
            storeOneSingrList.clear();
            for (int i = 0; i < SingrCmoreKTVArrayList.size(); i++) {
                // The comparison is exact string equality on getKTVAtt, so case or spacing
                // differences exclude an entry.
                if (SingrCmoreKTVArrayList.get(i).getKTVAtt().equals(textViewTitle.getText().toString())) {
                    storeOneSingrList.add(SingrCmoreKTVArrayList.get(i));
                }
            }
            LinearLayout linearLayout = new LinearLayout(CmoreKTVFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);
            RecyclerView recyclerView = new RecyclerView(CmoreKTVFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVFloatYoutube.this, 3);
            CmoreKTVContextAdapter cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVFloatYoutube.this);
            recyclerView.setLayoutManager(gridLayoutManager);
            cmoreKTVContextAdapter.setDataSource(storeOneSingrList);
            cmoreKTVContextAdapter.setOnClickListener(thridContextClickListener);
            recyclerView.setAdapter(cmoreKTVContextAdapter);
            linearLayout.addView(recyclerView);
            LanSongDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(linearLayout).show();
            LanSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window2 = LanSongDialog.getWindow();
            window2.getAttributes().dimAmount = 0;
            window2.setGravity(Gravity.TOP);
        }
    };

    /**
     * De:<br>
     * 二次Menu <br>
     * 歌手名放置
     */
    public CmoreKTVLanContextAdapter.ItemClickListener secondSongLenClassContextClickListener = new CmoreKTVLanContextAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            selectSongLenLanString = LanClassCmoreKTVArrayList.get(position);
            LinearLayout linearLayout = new LinearLayout(CmoreKTVFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);
            RecyclerView recyclerView = new RecyclerView(CmoreKTVFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVFloatYoutube.this, 3);
            // A local adapter, so the field used by contextClickListener keeps pointing at the
            // previous song grid while this row of length labels is shown.
            CmoreKTVContextAdapter cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVFloatYoutube.this);
            recyclerView.setLayoutManager(gridLayoutManager);
            cmoreKTVContextAdapter.setDataSource(storeSongLenList);
            cmoreKTVContextAdapter.setOnClickListener(thridSongLenContextClickListener);
            recyclerView.setAdapter(cmoreKTVContextAdapter);
            linearLayout.addView(recyclerView);
            LanSongDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(linearLayout).show();
            LanSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window2 = LanSongDialog.getWindow();
            window2.getAttributes().dimAmount = 0;
            window2.setGravity(Gravity.TOP);
        }
    };

    /**
     * De:<br>
     * 二次Menu <br>
     * 詞條搜尋輸入
     */
    public CmoreKTVLanContextAdapter.ItemClickListener secondStringClickListener = new CmoreKTVLanContextAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            TextView textView = (TextView) v.findViewById(R.id.textView_ktv_lan_name);
            View entryElement = LayoutInflater.from(CmoreKTVFloatYoutube.this).inflate(R.layout.cmore_ktv_input_dialog_l, null, false);
            TextView textViewTitle = (TextView) entryElement.findViewById(R.id.textView_ktv_input_title);
            textViewTitle.setText(textView.getText().toString() + "搜尋");
            editTextInputSelect = (EditText) entryElement.findViewById(R.id.editText_ktv_input_str);
            Button button_OK = (Button) entryElement.findViewById(R.id.button_ktv_input_OK);
            Button button_Cancel = (Button) entryElement.findViewById(R.id.button_ktv_input_Cancel);
            button_OK.setOnFocusChangeListener(onFocusChangeListener);
            button_Cancel.setOnFocusChangeListener(onFocusChangeListener);
            button_OK.setOnClickListener(onDiaClickListener);
            button_Cancel.setOnClickListener(onDiaClickListener);
            // Overwrites LanSongDialog, so onDiaClickListener's cancel closes this input dialog.
            LanSongDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(entryElement).show();
            LanSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window2 = LanSongDialog.getWindow();
            window2.getAttributes().dimAmount = 0;
            window2.setGravity(Gravity.TOP);
        }
    };

    /**
     * De:<br>
     * 二次Menu 搜尋結果OnclickListener<br>
     */
    public View.OnClickListener onDiaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button button = (Button) v;
            if (button.getText().toString().equals("確定")) {
                Log.w("......", editTextInputSelect.getText().toString());
            } else {
                LanSongDialog.cancel();
            }
        }
    };

    /**
     * De:<br>
     * 三次Menu <br>
     */
    public CmoreKTVContextAdapter.ItemClickListener thridContextClickListener = new CmoreKTVContextAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            TextView textViewTitle = (TextView) v.findViewById(R.id.textView_ktv_singer_name);
            LanCmoreKTVArrayList.clear();
            for (int i = 0; i < AllCmoreKTVArrayList.size(); i++) {
                if (AllCmoreKTVArrayList.get(i).getKTVSingerName().equals(textViewTitle.getText().toString())) {
                    LanCmoreKTVArrayList.add(AllCmoreKTVArrayList.get(i));
                }
            }
            LinearLayout linearLayout = new LinearLayout(CmoreKTVFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);
            RecyclerView recyclerView = new RecyclerView(CmoreKTVFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVFloatYoutube.this, 3);
            cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVFloatYoutube.this);
            recyclerView.setLayoutManager(gridLayoutManager);
            cmoreKTVContextAdapter.setDataSource(LanCmoreKTVArrayList);
            cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
            recyclerView.setAdapter(cmoreKTVContextAdapter);
            linearLayout.addView(recyclerView);
            LanSongDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(linearLayout).show();
            LanSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window2 = LanSongDialog.getWindow();
            window2.getAttributes().dimAmount = 0;
            window2.setGravity(Gravity.TOP);
        }
    };

    /**
     * De:<br>
     * 依歌曲字數歌手名放置
     */
    public CmoreKTVContextAdapter.ItemClickListener thridSongLenContextClickListener = new CmoreKTVContextAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            TextView textViewTitle = (TextView) v.findViewById(R.id.textView_ktv_singer_name);
            // A new list on every click, unlike the shared scratch lists, so earlier grids keep
            // their own data.
            ArrayList<CmoreKTV> storeSongLenLanList = new ArrayList<CmoreKTV>();
            for (int i = 0; i < AllCmoreKTVArrayList.size(); i++) {
                if (AllCmoreKTVArrayList.get(i).getKTVLanguage().equals(selectSongLenLanString)) {
                    // length() counts UTF-16 units, which equals the character count for CJK
                    // titles in the basic plane.
                    if ((AllCmoreKTVArrayList.get(i).getKTVTitle().length() == Integer.valueOf(textViewTitle.getText().toString().substring(0, 1))) || (textViewTitle.getText().toString().equals("9字以上") && AllCmoreKTVArrayList.get(i).getKTVTitle().length() >= Integer.valueOf(textViewTitle.getText().toString().substring(0, 1)))) {
                        storeSongLenLanList.add(AllCmoreKTVArrayList.get(i));
                    }
                }
            }
            LinearLayout linearLayout = new LinearLayout(CmoreKTVFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);
            RecyclerView recyclerView = new RecyclerView(CmoreKTVFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVFloatYoutube.this, 3);
            cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVFloatYoutube.this);
            recyclerView.setLayoutManager(gridLayoutManager);
            cmoreKTVContextAdapter.setDataSource(storeSongLenLanList);
            cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
            recyclerView.setAdapter(cmoreKTVContextAdapter);
            linearLayout.addView(recyclerView);
            LanSongDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(linearLayout).show();
            LanSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window2 = LanSongDialog.getWindow();
            window2.getAttributes().dimAmount = 0;
            window2.setGravity(Gravity.TOP);
        }
    };

    /**
     * De:<br>
     * *歌曲選擇*<br>
     */
    public CmoreKTVContextAdapter.ItemClickListener contextClickListener = new CmoreKTVContextAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View v, final int position) {
            LinearLayout linearLayout = new LinearLayout(CmoreKTVFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView textView = new TextView(CmoreKTVFloatYoutube.this);
            textView.setTextSize(28);
            textView.setTextColor(Color.WHITE);
            textView.setText(cmoreKTVContextAdapter.getItem(position).getKTVTitle() + "-" + cmoreKTVContextAdapter.getItem(position).getKTVSingerName());
            LinearLayout linearLayout_button = new LinearLayout(CmoreKTVFloatYoutube.this);
            linearLayout_button.setOrientation(LinearLayout.HORIZONTAL);
            Button button_one = new Button(CmoreKTVFloatYoutube.this);
            Button button_two = new Button(CmoreKTVFloatYoutube.this);
            Button button_three = new Button(CmoreKTVFloatYoutube.this);
            // Only the book-list mode offers adding. The playing-list mode, and any other value
            // that clickTitleString holds, offers deletion.
            if (clickTitleString.equals(getResources().getString(R.string.ktvbooklist))) {  // 歌單
                button_one.setText("加入");
            } else {
                button_one.setText("刪除");
            }
            button_one.setTextSize(22);
            button_one.setTextColor(Color.WHITE);
            button_one.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            button_one.setOnFocusChangeListener(onFocusChangeListener);
            // requestFocus is called before the dialog is shown, so which view first receives
            // focus depends on the dialog's own focus handling.
            button_one.requestFocus();

            button_two.setText("插播");
            button_two.setTextSize(22);
            button_two.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
            button_two.setOnFocusChangeListener(onFocusChangeListener);
            button_two.setTextColor(Color.WHITE);

            button_three.setText("返回");
            button_three.setTextSize(22);
            button_three.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
            button_three.setOnFocusChangeListener(onFocusChangeListener);
            button_three.setTextColor(Color.WHITE);

            LinearLayout.LayoutParams params = null;
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            linearLayout_button.addView(button_one, params);
            linearLayout_button.addView(button_two, params);
            linearLayout_button.addView(button_three, params);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5);
            linearLayout.addView(textView, params);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 5);
            linearLayout.addView(linearLayout_button, params);
            actionDialog = new AlertDialog.Builder(CmoreKTVFloatYoutube.this).setView(linearLayout).show();
            Window window2 = actionDialog.getWindow();
            window2.getAttributes().dimAmount = 0;
            window2.setGravity(Gravity.TOP);
            button_one.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any earlier toast is cancelled first, so quick repeated actions do not queue
                    // messages.
                    if (toast != null) {
                        toast.cancel();
                    }
                    if (clickTitleString.equals(getResources().getString(R.string.ktvbooklist))) {  // 歌單
                        DatabaseLoadCmoreKTVRoomProcess databaseLoadCmoreKTVRoomProcess;
                        // Box entries are added with type "1" along with their title and video
                        // URL. Ordinary songs are added with type "0" and their id alone.
                        if (cmoreKTVContextAdapter.getItem(position).getKTVSub().equals("BOX")) { // CMBOX
                            databaseLoadCmoreKTVRoomProcess = new DatabaseLoadCmoreKTVRoomProcess(CmoreKTVFloatYoutube.this, "add", roomNum, cmoreKTVContextAdapter.getItem(position).getKTVId(), "", "", "1", cmoreKTVContextAdapter.getItem(position).getKTVTitle(), cmoreKTVContextAdapter.getItem(position).getKTVVideoURL());
                        } else { // 一般MV
                            databaseLoadCmoreKTVRoomProcess = new DatabaseLoadCmoreKTVRoomProcess(CmoreKTVFloatYoutube.this, "add", roomNum, cmoreKTVContextAdapter.getItem(position).getKTVId(), "", "", "0", "", "");
                        }
                        // The title is read at click time so the toast names this song, even if
                        // the adapter field changes before the reply arrives.
                        final String addedTitle = cmoreKTVContextAdapter.getItem(position).getKTVTitle();
                        databaseLoadCmoreKTVRoomProcess.LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
                            @Override
                            public void onCmoreKTVGetRoom(final Exception ex, String msg) {
                                // The reply is moved to the UI thread before building the toast,
                                // which reports success or failure according to the exception.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ex == null) {
                                            toast = Toast.makeText(CmoreKTVFloatYoutube.this, addedTitle + " 成功加入播放清單", Toast.LENGTH_SHORT);
                                        } else {
                                            toast = Toast.makeText(CmoreKTVFloatYoutube.this, addedTitle + " 加入失敗", Toast.LENGTH_SHORT);
                                        }
                                        toast.show();
                                    }
                                });
                            }
                        });
                    } else {
                        // Removes the order at this position from the room. The success toast is
                        // shown without waiting for the result, which the callback ignores.
                        new DatabaseLoadCmoreKTVRoomProcess(CmoreKTVFloatYoutube.this, "del", roomNum, "", cmoreKTVContextAdapter.getItem(position).getKTVOrderId(), "", "", "", "").LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
                            @Override
                            public void onCmoreKTVGetRoom(Exception ex, String msg) {

                            }
                        });
                        toast = Toast.makeText(CmoreKTVFloatYoutube.this, cmoreKTVContextAdapter.getItem(position).getKTVTitle() + " 刪除成功", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    // The action dialog closes straight after sending the request in either mode.
                    // The add result still appears later as a toast.
                    actionDialog.cancel();
                }
            });
            button_two.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only shows a confirmation toast and closes the dialog. No request is sent to
                    // the room.
                    toast = Toast.makeText(CmoreKTVFloatYoutube.this, cmoreKTVContextAdapter.getItem(position).getKTVTitle() + " 插播成功", Toast.LENGTH_SHORT);
                    toast.show();
                    actionDialog.cancel();
                }
            });
            button_three.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionDialog.cancel();
                }
            });
        }
    };
}
