/*
 * Plays the song queue of one karaoke room in an embedded YoutubeTvView and lets a key-driven user
 * browse, queue, delete and favourite songs through stacked pop-up dialogs. On create it binds to
 * DataBaseLoadNewService, registers a callback that refills the activity's song lists when fresh
 * data arrives, copies whatever lists the binder already caches, and then requests a refresh. When
 * the room queue reaches the activity, message 0 is posted to controlHandler, which starts the
 * first song. Queue changes, the play record and favourites go to the server through the
 * DatabaseLoad*Process classes, whose results come back through callbacks; view updates from those
 * callbacks are moved to the UI thread with runOnUiThread. Browsing walks from a first-level title
 * through category, language, singer or title-length lists down to contextClickListener, which
 * reads items from the adapter held in the cmoreKTVContextAdapter field.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.bmartel.youtubetv.YoutubeTvView;
import fr.bmartel.youtubetv.listener.IPlayerListener;
import fr.bmartel.youtubetv.model.VideoInfo;
import fr.bmartel.youtubetv.model.VideoState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.CmoreHomeActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVRecordProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVRoomLoveSongProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVRoomProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API.DatabaseLoadCmoreKTVSongrProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Adapter.CmoreKTVContextAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Adapter.CmoreKTVItemAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Adapter.CmoreKTVLanContextAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Holds every song list, dialog and UI flag as a field shared by the key handlers, the service
 * callback and the many listeners. Lists filled from the service are cleared and refilled in
 * place, so those list objects stay the same for the activity's life. LanClassCmoreKTVArrayList,
 * SingrClassCmoreKTVArrayList and SongLenClassCmoreKTVArrayList are the exception: onCreate
 * replaces them once with new lists.
 */
public class CmoreKTVTestFloatYoutube extends FragmentActivity {
    SharedPreferences sharedPreferences;
    /**
     * Room number read from shared preferences, or "" when none is stored; it is shown in
     * textViewRoomNum and sent with every room queue request.
     */
    String roomNum;
    /**
     * Player view taken from the layout. Every play, pause and close goes through it, and
     * initializeYoutubeFragment adds the state listener that drives the icons and the play record.
     */
    YoutubeTvView webview1;
    TextView textViewRoomNum;
    ImageView imageViewCC, imageViewVoice;
    /**
     * Eight control-bar buttons whose index order is fixed by onCreate: 0 AdClear, 1 FullScreen, 2
     * Pauseplay, 3 NextMovie, 4 playlist, 5 songlist, 6 exit, 7 love. onKeyDown and onBackPressed
     * pick the button to refocus by index after leaving fullscreen, so reordering the assignments
     * changes which button gets focus.
     */
    Button[] firstButtons = new Button[8];
    /**
     * Container of the control bar. It is hidden with GONE for fullscreen and made VISIBLE again
     * by onKeyDown or onBackPressed.
     */
    LinearLayout firstLinearLayout;
    /**
     * Kept as a field so onDestroy can unbind with the same connection object that bindService
     * received.
     */
    ServiceConnection serviceConnection;
    /**
     * Null until onServiceConnected runs. The room-queue callback reads it again each time room
     * data arrives.
     */
    DataBaseLoadNewService.MyBinder binder;
    //用來換歌時放目前撥放的影片資訊
    CmoreKTV storeCmoreKTV;
    //已記錄撥放紀錄與播出次數的影片
    CmoreKTV recordedCmoreKTV;
    //(包含排播的全部歌曲資料)
    ArrayList<CmoreKTV> playCmoreKTVArrayList = new ArrayList<>();
    //(全部歌曲)
    ArrayList<CmoreKTV> AllCmoreKTVArrayList = new ArrayList<>();
    //(新歌)
    ArrayList<CmoreKTV> NewCmoreKTVArrayList = new ArrayList<>();
    //(熱門歌)
    ArrayList<CmoreKTV> HotCmoreKTVArrayList = new ArrayList<>();
    //(同語系)
    ArrayList<CmoreKTV> LanCmoreKTVArrayList = new ArrayList<>();
    //(歌手)
    ArrayList<CmoreKTV> SingrCmoreKTVArrayList = new ArrayList<>();
    //(三層SelectClass)
    ArrayList<CmoreKTV> storeMySongList = new ArrayList<>();
    //(放我的歌boxlist)
    ArrayList<CmoreKTV> RoomBoxSongList = new ArrayList<>();
    //(放熱門歌boxlist)
    ArrayList<CmoreKTV> RoomHotSongList = new ArrayList<>();
    //(放最愛歌boxlist)
    ArrayList<CmoreKTV> RoomLoveSongList = new ArrayList<>();
    //(特定歌手清單)
    ArrayList<CmoreKTV> storeOneSingrList = new ArrayList<>();
    //(特定歌曲長度清單)
    ArrayList<CmoreKTV> storeSongLenList = new ArrayList<>();
    //(第一層Title)
    ArrayList<String> KTVTITLES = new ArrayList<>();
    //(language sort)
    ArrayList<String> LanClassCmoreKTVArrayList = new ArrayList<>();
    //(SingrClass)
    ArrayList<String> SingrClassCmoreKTVArrayList = new ArrayList<>();
    //(SongLenClass)
    ArrayList<String> SongLenClassCmoreKTVArrayList = new ArrayList<>();
    //(MysongClass)
    ArrayList<String> MySongClassCmoreKTVArrayList = new ArrayList<>();
    /**
     * iffullscreen is 1 while the control bar is hidden and 0 otherwise. pauseorplay is 1 after
     * setPlayVideo and 0 after setPauseVideo; it starts at 1 because playback begins as soon as
     * the queue loads.
     */
    int nowplaylistIndex = 0, iffullscreen = 0, pauseorplay = 1;
    /**
     * Screen size in pixels, read once in onCreate. Every list dialog is sized to this full width
     * and to half of this height.
     */
    int width, height;
    //(給WenService用的)
    String userId;
    ///////////////////////////////////////////////////////////////詢問dialog///////////////////////////////////////////////////////////////
    //放checkbox
    CheckBox checkBox;
    ///////////////////////////////////////////////////////////////選區資訊///////////////////////////////////////////////////////////////
    //main select class string
    String clickTitleString;
    //classtitlesecond String
    String selectClassString;
    //選中class lanclass
    String selectSongLenLanString;

    /**
     * playListDialog is assigned by the playing-list dialog, the song-list dialog and the exit
     * dialog, so it refers to whichever of them was shown last. The exit dialog's cancel button
     * and onDestroy both close their dialog through this field.
     */
    AlertDialog actionDialog, playListDialog, searchSongDialog, LanSongDialog;
    /**
     * Most recent toast from the song action dialog. It is cancelled before a new one is shown, so
     * quick presses replace the message instead of queueing several.
     */
    Toast toast;
    /**
     * Adapter whose items contextClickListener reads by position, so any grid wired to
     * contextClickListener must store its adapter here. The singer grid and the title-length grid
     * use a local adapter with other listeners, and they leave this field unchanged.
     */
    CmoreKTVContextAdapter cmoreKTVContextAdapter;
    /**
     * Time in milliseconds of the last key that passed the filter, used for the 240 ms debounce in
     * onKeyDown.
     */
    long lastOnKeyDown = 0;

    /**
     * Filters keys before the default handling. Within 240 ms of the previous accepted key, every
     * key except Back is swallowed, so a repeated key acts only once. In fullscreen, the first key
     * that passes the filter only restores the control bar. Otherwise media keys control the
     * player and then go on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a key pressed 100 ms after the last accepted one returns true here and is
        // dropped. A key pressed 300 ms after it goes on and becomes the new reference time.
        if (keyCode != KeyEvent.KEYCODE_BACK && (new Date().getTime() - lastOnKeyDown) < 240) {
            return true;
        }
        // The timestamp is updated for every key that passes the filter, Back included, so Back
        // also restarts the 240 ms window for the keys that follow.
        lastOnKeyDown = new Date().getTime();

        // Any key that passes the filter, whatever it is, only brings the control bar back and
        // focuses the FullScreen button. Returning true keeps that key from reaching the media
        // switch and super.onKeyDown.
        if (iffullscreen == 1) {
            iffullscreen = 0;
            firstLinearLayout.setVisibility(View.VISIBLE);
            firstButtons[1].requestFocus();
            return true;
        }

        // Media keys act only on ACTION_DOWN, and they still fall through to super.onKeyDown
        // afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    setPauseVideo();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    setPlayVideo();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // PLAY_PAUSE toggles according to pauseorplay rather than asking the player,
                    // so setPlayVideo and setPauseVideo must keep that flag in step with the
                    // player.
                    if (pauseorplay == 0) {
                        setPlayVideo();
                    } else {
                        setPauseVideo();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the settings and resource arrays, wires the control bar and the player, then binds the
     * service. Nothing plays until the service delivers the room queue. The launching intent must
     * carry a KTVTITLES string list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_ktv_test_youtubeplayer_l);
        sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        // The preference key is itself a string resource. A missing value leaves roomNum as "".
        roomNum = sharedPreferences.getString(getResources().getString(R.string.KTVRoomNum), "");
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
        // userId is passed with every binder call, and it decides whether the box category is
        // offered below.
        userId = sharedPreferences.getString(getResources().getString(R.string.PAASACCOUNT), "");

        // These titles become the first-level entries of the song-list dialog. itemClickListener
        // matches the clicked one against the ktvitem* string resources.
        KTVTITLES.addAll(getIntent().getStringArrayListExtra("KTVTITLES"));

        // Without an account the box entry is left out, so the my-songs list has two entries
        // instead of three. secondMySongContextClickListener matches entries by label, so the
        // missing entry needs no other handling.
        if (!userId.equals(""))
            MySongClassCmoreKTVArrayList.add(getResources().getString(R.string.HOME_CmBox));
        MySongClassCmoreKTVArrayList.add(getResources().getString(R.string.ktvhitrate));
        MySongClassCmoreKTVArrayList.add(getResources().getString(R.string.ktvmylove));

        String[] stringArray = getResources().getStringArray(R.array.ktvlanarr);
        // These three lists are replaced here rather than filled in place, so this must happen
        // before any adapter or listener reads them.
        LanClassCmoreKTVArrayList = new ArrayList<>(Arrays.asList(stringArray));

        String[] stringArray1 = getResources().getStringArray(R.array.ktvsingrclassarr);
        SingrClassCmoreKTVArrayList = new ArrayList<>(Arrays.asList(stringArray1));

        String[] stringArray2 = getResources().getStringArray(R.array.ktvsonglenarr);
        SongLenClassCmoreKTVArrayList = new ArrayList<>(Arrays.asList(stringArray2));
        // Each length label is wrapped in a CmoreKTV as its singer name so the song-grid adapter
        // can list it. thridSongLenContextClickListener later reads the label back from the
        // clicked textView_ktv_singer_name view.
        for (int x = 0; x < SongLenClassCmoreKTVArrayList.size(); x++) {
            CmoreKTV cmoreKTV = new CmoreKTV();
            cmoreKTV.setKTVSingerName(SongLenClassCmoreKTVArrayList.get(x));
            storeSongLenList.add(cmoreKTV);
        }

        firstLinearLayout = findViewById(R.id.LinearLayout_ktv_first);
        imageViewCC = findViewById(R.id.imageView_ktv_player_cc);
        imageViewVoice = findViewById(R.id.imageView_ktv_player_voice);

        textViewRoomNum = findViewById(R.id.textView_ktv_player_roomNum);
        textViewRoomNum.setText("房號\n" + roomNum);

        firstButtons[0] = findViewById(R.id.button_ktv_AdClear);
        firstButtons[1] = findViewById(R.id.button_ktv_FullScreen);
        firstButtons[2] = findViewById(R.id.button_ktv_Pauseplay);
        firstButtons[3] = findViewById(R.id.button_ktv_NextMovie);
        firstButtons[4] = findViewById(R.id.button_ktv_playlist);
        firstButtons[5] = findViewById(R.id.button_ktv_songlist);
        firstButtons[6] = findViewById(R.id.button_ktv_exit);
        firstButtons[7] = findViewById(R.id.button_ktv_love);

        // All eight control buttons share the same focus and click listeners; onClickListener
        // tells them apart by view id.
        for (int x = 0; x < firstButtons.length; x++) {
            firstButtons[x].setTextSize(16);
            firstButtons[x].setOnFocusChangeListener(onFocusChangeListener);
            firstButtons[x].setOnClickListener(onClickListener);
        }

        webview1 = findViewById(R.id.draggablePanel_ltvplayer);
        webview1.setVolume(100);

        // Inside onServiceConnected the callback is registered first, then the cached lists are
        // copied, then fresh data is requested. This way each requested refresh already has a
        // receiver when it is delivered.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (DataBaseLoadNewService.MyBinder) service;
                // Each callback clears its list and refills it, so a later delivery replaces the
                // earlier contents instead of appending to them.
                binder.getService().setCallBackCmoreKTV(new DataBaseLoadNewService.CallBackCmoreKTV() {
                    @Override
                    public void getServiceCmoreKTVData(ArrayList<CmoreKTV> cmoreKTVArrayList) {
                        AllCmoreKTVArrayList.clear();
                        AllCmoreKTVArrayList.addAll(cmoreKTVArrayList);
                    }

                    @Override
                    public void getServiceCmoreKTVNewData(ArrayList<CmoreKTV> cmoreKTVArrayList) {
                        NewCmoreKTVArrayList.clear();
                        NewCmoreKTVArrayList.addAll(cmoreKTVArrayList);
                    }

                    @Override
                    public void getServiceCmoreKTVHotData(ArrayList<CmoreKTV> cmoreKTVArrayList) {
                        HotCmoreKTVArrayList.clear();
                        HotCmoreKTVArrayList.addAll(cmoreKTVArrayList);
                    }

                    @Override
                    public void getServiceCmoreKTVSingrNameData(ArrayList<CmoreKTV> cmoreKTVArrayList) {
                        SingrCmoreKTVArrayList.clear();
                        SingrCmoreKTVArrayList.addAll(cmoreKTVArrayList);
                    }

                    @Override
                    public void getServiceCmoreKTVBoxData(ArrayList<CmoreKTV> cmoreKTVArrayList) {
                        RoomBoxSongList.clear();
                        RoomBoxSongList.addAll(cmoreKTVArrayList);
                    }

                    @Override
                    public void getServiceCmoreKTVRoomSongr(ArrayList<CmoreKTV> cmoreKTVArrayList) {
                        // Replaces the room queue. Playback is started from this callback only
                        // when getCmoreKTVRoomSongrData still returns null; onServiceConnected
                        // starts it directly when that cached value is non-null.
                        playCmoreKTVArrayList.clear();
                        playCmoreKTVArrayList.addAll(cmoreKTVArrayList);
                        if (binder.getCmoreKTVRoomSongrData(userId) == null) {
                            // The message is posted from the UI thread. controlHandler then reads
                            // playCmoreKTVArrayList and either starts its first song or closes the
                            // activity when the queue is empty.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 0;
                                    controlHandler.sendMessage(message);
                                }
                            });
                        }
                    }

                    @Override
                    public void getServiceCmoreKTVRoomHotSongr(ArrayList<CmoreKTV> cmoreKTVArrayList) {
                        RoomHotSongList.clear();
                        RoomHotSongList.addAll(cmoreKTVArrayList);
                    }

                    @Override
                    public void getServiceCmoreKTVRoomLoveSong(ArrayList<CmoreKTV> cmoreKTVArrayList) {
                        RoomLoveSongList.clear();
                        RoomLoveSongList.addAll(cmoreKTVArrayList);
                    }
                });

                // Each cached list is copied only when the binder returns non-null, so a missing
                // cache leaves the list as it was, which is empty on first connection.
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
                // A cached room queue starts playback at once through message 0, without waiting
                // for the refresh below.
                if (binder.getCmoreKTVRoomSongrData(userId) != null) {
                    playCmoreKTVArrayList.clear();
                    playCmoreKTVArrayList.addAll(binder.getCmoreKTVRoomSongrData(userId));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = 0;
                            controlHandler.sendMessage(message);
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

                //回調以確保資料最新
                binder.getCallbackCmoreKTVData(userId);
                binder.getCallbackCmoreKTVNewData(userId);
                binder.getCallbackCmoreKTVHotData(userId);
                binder.getCallbackCmoreKTVSingrNameData(userId);
                binder.getCallbackCmoreKTVBoxData(userId);
                // The room queue and room hit-list requests are keyed by roomNum as well as
                // userId. Favourites are only taken from the cache in this method.
                binder.getCallbackCmoreKTVRoomSongrData(userId, roomNum);
                binder.getCallbackCmoreKTVRoomHotSongrData(userId, roomNum);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // BIND_AUTO_CREATE creates the service if it is not running; the binding is released in
        // onDestroy.
        Intent serviceintent = new Intent(this, DataBaseLoadNewService.class);
        bindService(serviceintent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there.
     * Message 0 is its only command and starts playback of the queue head.
     */
    private Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (playCmoreKTVArrayList.size() > 0) {
                        // The first queued entry becomes the current song.
                        // initializeYoutubeFragment reads storeCmoreKTV, so it must be set before
                        // that call.
                        storeCmoreKTV = playCmoreKTVArrayList.get(0);
                        initializeYoutubeFragment();
                    } else {
                        // An empty queue leaves nothing to play, so the activity shows an error
                        // toast and closes.
                        Toast.makeText(CmoreKTVTestFloatYoutube.this, "歌曲有誤", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing until storeCmoreKTV is set, which happens once playback starts. An item with no
     * order id does nothing.
     */
    public void delViewRoomSongr() {
        if (storeCmoreKTV != null && storeCmoreKTV.getKTVOrderId() != null) {
            // Two chained requests: first delete the current order from the room queue, then fetch
            // roomNum's queue again and play its new head. If either request reports an exception,
            // nothing further happens and the current song stays.
            new DatabaseLoadCmoreKTVRoomProcess(this, "del", "", "", storeCmoreKTV.getKTVOrderId(), "", "", "", "").LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
                @Override
                public void onCmoreKTVGetRoom(Exception e, String msg) {
                    if (e == null) {
                        new DatabaseLoadCmoreKTVSongrProcess(CmoreKTVTestFloatYoutube.this, "view", roomNum, "").LoadCmoreKTVGetSongr(new DatabaseLoadCmoreKTVSongrProcess.CallBack() {
                            @Override
                            public void onCmoreKTVGetSongr(Exception e, ArrayList<CmoreKTV> cmoreKTVList) {
                                if (e == null) {
                                    if (cmoreKTVList.size() > 0) {
                                        // A fresh object from the reloaded list replaces
                                        // storeCmoreKTV, so the next PLAYING report counts as a
                                        // new song even when the same song repeats. Example: with
                                        // queue [A, A], pressing Next removes the first A, and the
                                        // second A is a different object, so it is recorded again.
                                        storeCmoreKTV = cmoreKTVList.get(0);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The player is driven from the UI thread, as in the
                                                // other callbacks of this activity.
                                                webview1.playVideo(storeCmoreKTV.getKTVVideoURL());
                                            }
                                        });
                                    } else {
                                        // If the queue is empty after the delete, the activity
                                        // closes.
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
     * 清除撥放歌單資料
     */
    public void setClear() {
        // Asks the server to delete every entry of roomNum's queue. The callback ignores the
        // outcome, so callers get no success or failure signal.
        new DatabaseLoadCmoreKTVRoomProcess(this, "alldel", roomNum, "", "", "", "", "", "").LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
            @Override
            public void onCmoreKTVGetRoom(Exception e, String msg) {

            }
        });
    }

    /**
     * Starts the current song and adds the state listener. The listener reads storeCmoreKTV each
     * time it fires, so song changes made later by delViewRoomSongr are picked up without adding
     * another listener.
     */
    private void initializeYoutubeFragment() {
        webview1.playVideo(storeCmoreKTV.getKTVVideoURL());
        webview1.addPlayerListener(new IPlayerListener() {

            @Override
            public void onPlayerReady(VideoInfo videoInfo) {

            }

            @Override
            public void onPlayerStateChange(VideoState videoState, long l, float v, float v1, VideoInfo videoInfo) {
                // This runs on every PLAYING report from the player. The icons update each time;
                // the play record and click count update once per song.
                if (videoState.name().equals("PLAYING")) {
                    // The icon updates touch views, so they run on the UI thread. They read
                    // storeCmoreKTV when they run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //單一是單CC雙是雙CC
                            if (storeCmoreKTV.getKTVSub().equals(getResources().getString(R.string.ktvcc))) {
                                imageViewCC.setBackgroundResource(R.drawable.cmore_ktv_type_cc_pic);
                            } else if (storeCmoreKTV.getKTVSub().equals(getResources().getString(R.string.ktvboxcc))) {
                                imageViewCC.setBackgroundResource(R.drawable.cmore_ktv_type_boxcc_pic);
                            } else {
                                imageViewCC.setBackgroundResource(R.drawable.cmore_ktv_type_nocc_pic);
                            }

                            //看有沒有人聲
                            if (storeCmoreKTV.getKTVStyle().equals(getResources().getString(R.string.ktvvoice))) {
                                imageViewVoice.setBackgroundResource(R.drawable.cmore_ktv_type_voice_pic);
                            } else {
                                imageViewVoice.setBackgroundResource(R.drawable.cmore_ktv_type_novoice_pic);
                            }
                        }
                    });
                    // This is a reference comparison, not an id comparison. After a pause, the
                    // same object reports PLAYING again and is skipped. A new object for the same
                    // song, as loaded by delViewRoomSongr, is recorded.
                    if (recordedCmoreKTV != storeCmoreKTV) {
                        // The song is marked as recorded before the requests are sent, so further
                        // PLAYING reports arriving while they run do not send the requests twice.
                        // The record request uses the song id, the click-count request uses the
                        // queue order id, and both results are ignored.
                        recordedCmoreKTV = storeCmoreKTV;
                        //更新撥放紀錄
                        new DatabaseLoadCmoreKTVRecordProcess(CmoreKTVTestFloatYoutube.this, storeCmoreKTV.getKTVId()).LoadCmoreKTVRecord(new DatabaseLoadCmoreKTVRecordProcess.CallBack() {
                            @Override
                            public void onCmoreKTVRecord(Exception e, boolean msg) {
                            }
                        });
                        //更新播出次數
                        new DatabaseLoadCmoreKTVRoomProcess(CmoreKTVTestFloatYoutube.this, "click", "", "", storeCmoreKTV.getKTVOrderId(), "", "", "", "").LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
                            @Override
                            public void onCmoreKTVGetRoom(Exception e, String msg) {

                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Deletes the app cache directory and everything in it through deleteDir. Any exception is
     * swallowed, and no result is returned to the caller.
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
     * Recursive delete, children first, because File.delete removes only empty directories. It
     * returns false as soon as one child cannot be deleted, which leaves that child's later
     * siblings and the directory itself in place. For a plain file it just deletes the file and
     * returns the result.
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
     * 影片撥放
     */
    private void setPlayVideo() {
        if (webview1 != null) {
            // playPause toggles, so it is called only when the player is not already playing;
            // calling it during playback would pause the video instead.
            if (!webview1.isPlaying()) {
                webview1.playPause();
            }
            pauseorplay = 1;
        }
    }

    /**
     * 影片暫停
     */
    private void setPauseVideo() {
        if (webview1 != null) {
            webview1.pause();
            // pause is called without checking the player state, and the flag is set to 0 either
            // way.
            pauseorplay = 0;
        }
    }

    /**
     * Handles presses on the control bar, dispatched by view id.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_ktv_Pauseplay:
                    Button button = (Button) v;
                    // Toggles by the button's current label, which serves as its state.
                    // setPlayVideo and setPauseVideo update pauseorplay at the same time.
                    if (button.getText().equals("播放")) {
                        setPlayVideo();
                        button.setText("暫停");
                    } else if (button.getText().equals("暫停")) {
                        setPauseVideo();
                        button.setText("播放");
                    }
                    break;
                case R.id.button_ktv_FullScreen:
                    // Hides the bar; the next key that passes the filter, or Back, restores it.
                    firstLinearLayout.setVisibility(View.GONE);
                    iffullscreen = 1;
                    break;
                case R.id.button_ktv_playlist:
                    // Fetches the room queue from the server on every press, so the dialog shows
                    // the current entries. If the request reports an error, no dialog appears.
                    new DatabaseLoadCmoreKTVSongrProcess(CmoreKTVTestFloatYoutube.this, "view", roomNum, "").LoadCmoreKTVGetSongr(new DatabaseLoadCmoreKTVSongrProcess.CallBack() {
                        @Override
                        public void onCmoreKTVGetSongr(Exception e, ArrayList<CmoreKTV> cmoreKTVList) {
                            if (e == null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The playing-list title makes contextClickListener offer
                                        // "刪除" for songs picked in this dialog.
                                        clickTitleString = getResources().getString(R.string.ktvplayinglist);
                                        LinearLayout linearLayout = new LinearLayout(CmoreKTVTestFloatYoutube.this);
                                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                                        linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);

                                        RecyclerView recyclerView = new RecyclerView(CmoreKTVTestFloatYoutube.this);
                                        GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVTestFloatYoutube.this, 3);
                                        cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVTestFloatYoutube.this);
                                        cmoreKTVContextAdapter.setDataSource(cmoreKTVList);
                                        cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
                                        recyclerView.setLayoutManager(gridLayoutManager);
                                        recyclerView.setAdapter(cmoreKTVContextAdapter);

                                        linearLayout.addView(recyclerView);

                                        playListDialog = new AlertDialog.Builder(CmoreKTVTestFloatYoutube.this).setView(linearLayout).show();
                                        // Full width, half the screen height, pinned to the top
                                        // and with no dimming, so the lower part of the video
                                        // stays visible and undarkened.
                                        playListDialog.getWindow().setLayout(width, (int) (height * 0.5));
                                        Window window = playListDialog.getWindow();
                                        window.getAttributes().dimAmount = 0f;
                                        window.setGravity(Gravity.TOP);
                                    }
                                });
                            }
                        }
                    });
                    break;
                case R.id.button_ktv_NextMovie:
                    // Removes the current order and moves on to the next queued song through
                    // delViewRoomSongr.
                    delViewRoomSongr();
                    Log.w("del", "刪除成功");
                    break;
                case R.id.button_ktv_songlist:
                    // The book-list title makes contextClickListener offer "加入" for songs reached
                    // from this dialog.
                    clickTitleString = getResources().getString(R.string.ktvbooklist);
                    LinearLayout linearLayout = new LinearLayout(CmoreKTVTestFloatYoutube.this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);

                    RecyclerView recyclerView = new RecyclerView(CmoreKTVTestFloatYoutube.this);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CmoreKTVTestFloatYoutube.this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    CmoreKTVItemAdapter cmoreKTVItemAdapter = new CmoreKTVItemAdapter(CmoreKTVTestFloatYoutube.this);
                    // The first level shows the KTVTITLES strings, and itemClickListener handles a
                    // pick.
                    cmoreKTVItemAdapter.setDataSource(KTVTITLES);
                    cmoreKTVItemAdapter.setClickListener(itemClickListener);
                    recyclerView.setAdapter(cmoreKTVItemAdapter);

                    // Weight 5 with zero height lets the strip take the space of the vertical
                    // LinearLayout.
                    linearLayout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5));

                    playListDialog = new AlertDialog.Builder(CmoreKTVTestFloatYoutube.this).setView(linearLayout).show();
                    playListDialog.getWindow().setLayout(width, (int) (height * 0.5));
                    Window window = playListDialog.getWindow();
                    window.getAttributes().dimAmount = 0f;
                    window.setGravity(Gravity.TOP);
                    break;
                case R.id.button_ktv_exit:
                    onExit();
                    break;
                case R.id.button_ktv_AdClear:
                    break;
                case R.id.button_ktv_love:
                    // Favouriting needs a current song with an id, and songs whose sub is "BOX"
                    // are excluded. The "加入收藏" toast is shown as soon as the request is sent, not
                    // when it finishes.
                    if (storeCmoreKTV != null && storeCmoreKTV.getKTVId() != null && !storeCmoreKTV.getKTVSub().equals("BOX")) {
                        new DatabaseLoadCmoreKTVRoomLoveSongProcess(CmoreKTVTestFloatYoutube.this, "add", userId, storeCmoreKTV.getKTVId(), "").LoadCmoreKTVRoomLoveSongData(new DatabaseLoadCmoreKTVRoomLoveSongProcess.CallBack() {
                            @Override
                            public void onCmoreKTVData(Exception e, ArrayList<CmoreKTV> cmoreKTVArrayList) {

                            }
                        });
                        Toast.makeText(CmoreKTVTestFloatYoutube.this, "加入收藏", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CmoreKTVTestFloatYoutube.this, "無法收藏", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Second level of the song list. The clicked title text is matched against the ktvitem*
     * resources to pick the data and the next listener. A title that matches none of them leaves
     * the RecyclerView without an adapter, so that dialog is empty.
     */
    public CmoreKTVItemAdapter.ItemClickListener itemClickListener = new CmoreKTVItemAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            TextView textView = view.findViewById(R.id.textView_ktv_title);
            selectClassString = textView.getText().toString();
            LinearLayout linearLayout = new LinearLayout(CmoreKTVTestFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);

            RecyclerView recyclerView = new RecyclerView(CmoreKTVTestFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVTestFloatYoutube.this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            // The shared adapter field is replaced before the branch is known. Only the new and
            // hot branches fill this adapter and wire contextClickListener to it.
            cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVTestFloatYoutube.this);
            if (selectClassString.equals(getResources().getString(R.string.ktvitemmysonglist))) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CmoreKTVTestFloatYoutube.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                CmoreKTVLanContextAdapter cmoreKTVLanContextAdapter = new CmoreKTVLanContextAdapter(CmoreKTVTestFloatYoutube.this);
                // My-songs branch: a horizontal strip of the category labels built in onCreate,
                // with two or three entries depending on userId.
                cmoreKTVLanContextAdapter.setDataSource(MySongClassCmoreKTVArrayList);
                cmoreKTVLanContextAdapter.setOnClickListener(secondMySongContextClickListener);
                recyclerView.setAdapter(cmoreKTVLanContextAdapter);
            } else if (selectClassString.equals(getResources().getString(R.string.ktvitemnew))) {
                cmoreKTVContextAdapter.setDataSource(NewCmoreKTVArrayList);
                cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
                recyclerView.setAdapter(cmoreKTVContextAdapter);
            } else if (selectClassString.equals(getResources().getString(R.string.ktvitemhot))) {
                cmoreKTVContextAdapter.setDataSource(HotCmoreKTVArrayList);
                cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
                recyclerView.setAdapter(cmoreKTVContextAdapter);
            } else if (selectClassString.equals(getResources().getString(R.string.ktvitemlan))) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CmoreKTVTestFloatYoutube.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                CmoreKTVLanContextAdapter cmoreKTVLanContextAdapter = new CmoreKTVLanContextAdapter(CmoreKTVTestFloatYoutube.this);
                // Language branch: lists the language labels; secondContextClickListener filters
                // the catalogue by the picked language.
                cmoreKTVLanContextAdapter.setDataSource(LanClassCmoreKTVArrayList);
                cmoreKTVLanContextAdapter.setOnClickListener(secondContextClickListener);
                recyclerView.setAdapter(cmoreKTVLanContextAdapter);
            } else if (selectClassString.equals(getResources().getString(R.string.ktvitemsingr))) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CmoreKTVTestFloatYoutube.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                CmoreKTVLanContextAdapter cmoreKTVLanContextAdapter = new CmoreKTVLanContextAdapter(CmoreKTVTestFloatYoutube.this);
                // Singer branch: lists the singer classes from ktvsingrclassarr;
                // secondClassContextClickListener handles a pick.
                cmoreKTVLanContextAdapter.setDataSource(SingrClassCmoreKTVArrayList);
                cmoreKTVLanContextAdapter.setOnClickListener(secondClassContextClickListener);
                recyclerView.setAdapter(cmoreKTVLanContextAdapter);
            } else if (selectClassString.equals(getResources().getString(R.string.ktvitemsonglen))) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CmoreKTVTestFloatYoutube.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                CmoreKTVLanContextAdapter cmoreKTVLanContextAdapter = new CmoreKTVLanContextAdapter(CmoreKTVTestFloatYoutube.this);
                // Title-length branch: first asks for a language using the same language labels,
                // then secondSongLenClassContextClickListener offers the length labels.
                cmoreKTVLanContextAdapter.setDataSource(LanClassCmoreKTVArrayList);
                cmoreKTVLanContextAdapter.setOnClickListener(secondSongLenClassContextClickListener);
                recyclerView.setAdapter(cmoreKTVLanContextAdapter);
            }
            linearLayout.addView(recyclerView);

            // This dialog opens on top of the song-list dialog, which stays open beneath it.
            searchSongDialog = new AlertDialog.Builder(CmoreKTVTestFloatYoutube.this).setView(linearLayout).show();
            searchSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window = searchSongDialog.getWindow();
            window.getAttributes().dimAmount = 0f;
            window.setGravity(Gravity.TOP);
        }
    };

    //secondtitle key
    public CmoreKTVLanContextAdapter.ItemClickListener secondMySongContextClickListener = new CmoreKTVLanContextAdapter.ItemClickListener() {
        // For the my-songs branch, copies the box, hit-rate or favourite list chosen by label into
        // storeMySongList. It then shows that list as a song grid wired to contextClickListener.
        // The copy is taken at click time, so later service updates to the source list appear only
        // after the label is clicked again.
        @Override
        public void onItemClick(View view, int position) {
            TextView textView = view.findViewById(R.id.textView_ktv_lan_name);
            // A label that matches none of the three leaves storeMySongList empty, and the grid
            // shows nothing.
            storeMySongList.clear();
            if (textView.getText().toString().equals(getResources().getString(R.string.HOME_CmBox))) {
                storeMySongList.addAll(RoomBoxSongList);
            } else if (textView.getText().toString().equals(getResources().getString(R.string.ktvhitrate))) {
                storeMySongList.addAll(RoomHotSongList);
            } else if (textView.getText().toString().equals(getResources().getString(R.string.ktvmylove))) {
                storeMySongList.addAll(RoomLoveSongList);
            }

            LinearLayout linearLayout = new LinearLayout(CmoreKTVTestFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);

            RecyclerView recyclerView = new RecyclerView(CmoreKTVTestFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVTestFloatYoutube.this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVTestFloatYoutube.this);
            cmoreKTVContextAdapter.setDataSource(storeMySongList);
            cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
            recyclerView.setAdapter(cmoreKTVContextAdapter);

            linearLayout.addView(recyclerView);

            LanSongDialog = new AlertDialog.Builder(CmoreKTVTestFloatYoutube.this).setView(linearLayout).show();
            LanSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window = LanSongDialog.getWindow();
            window.getAttributes().dimAmount = 0f;
            window.setGravity(Gravity.TOP);
        }
    };

    //secondtitle key
    public CmoreKTVLanContextAdapter.ItemClickListener secondContextClickListener = new CmoreKTVLanContextAdapter.ItemClickListener() {
        // Keeps, in catalogue order, the songs of AllCmoreKTVArrayList whose language equals the
        // clicked label. It shows them as a grid wired to contextClickListener and stores that
        // grid's adapter in the field.
        @Override
        public void onItemClick(View view, int position) {
            TextView textView = view.findViewById(R.id.textView_ktv_lan_name);
            // LanCmoreKTVArrayList is shared with thridContextClickListener. Both clear it first,
            // so it holds only the latest filter result.
            LanCmoreKTVArrayList.clear();
            for (int x = 0; x < AllCmoreKTVArrayList.size(); x++) {
                if (AllCmoreKTVArrayList.get(x).getKTVLanguage().equals(textView.getText().toString())) {
                    LanCmoreKTVArrayList.add(AllCmoreKTVArrayList.get(x));
                }
            }

            LinearLayout linearLayout = new LinearLayout(CmoreKTVTestFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);

            RecyclerView recyclerView = new RecyclerView(CmoreKTVTestFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVTestFloatYoutube.this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVTestFloatYoutube.this);
            cmoreKTVContextAdapter.setDataSource(LanCmoreKTVArrayList);
            cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
            recyclerView.setAdapter(cmoreKTVContextAdapter);

            linearLayout.addView(recyclerView);

            LanSongDialog = new AlertDialog.Builder(CmoreKTVTestFloatYoutube.this).setView(linearLayout).show();
            LanSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window = LanSongDialog.getWindow();
            window.getAttributes().dimAmount = 0f;
            window.setGravity(Gravity.TOP);
        }
    };
    //signal key
    public CmoreKTVLanContextAdapter.ItemClickListener secondClassContextClickListener = new CmoreKTVLanContextAdapter.ItemClickListener() {
        // Lists the singers of the clicked class: the entries of SingrCmoreKTVArrayList whose
        // KTVAtt equals the label, kept in storeOneSingrList. A singer pick goes on to
        // thridContextClickListener.
        @Override
        public void onItemClick(View view, int position) {
            TextView textView = view.findViewById(R.id.textView_ktv_lan_name);
            storeOneSingrList.clear();
            for (int x = 0; x < SingrCmoreKTVArrayList.size(); x++) {
                if (SingrCmoreKTVArrayList.get(x).getKTVAtt().equals(textView.getText().toString())) {
                    storeOneSingrList.add(SingrCmoreKTVArrayList.get(x));
                }
            }

            LinearLayout linearLayout = new LinearLayout(CmoreKTVTestFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);

            RecyclerView recyclerView = new RecyclerView(CmoreKTVTestFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVTestFloatYoutube.this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Local adapter, not the field: thridContextClickListener reads the singer name from
            // the clicked view, so it does not need the field. The field keeps pointing at the
            // earlier grid.
            CmoreKTVContextAdapter cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVTestFloatYoutube.this);
            cmoreKTVContextAdapter.setDataSource(storeOneSingrList);
            cmoreKTVContextAdapter.setOnClickListener(thridContextClickListener);
            recyclerView.setAdapter(cmoreKTVContextAdapter);

            linearLayout.addView(recyclerView);

            LanSongDialog = new AlertDialog.Builder(CmoreKTVTestFloatYoutube.this).setView(linearLayout).show();
            LanSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window = LanSongDialog.getWindow();
            window.getAttributes().dimAmount = 0f;
            window.setGravity(Gravity.TOP);
        }
    };

    //signal key
    public CmoreKTVContextAdapter.ItemClickListener thridContextClickListener = new CmoreKTVContextAdapter.ItemClickListener() {
        // Fourth level of the singer path: shows every catalogue song whose singer name equals the
        // text of the clicked singer cell. The grid is wired to contextClickListener, and its
        // adapter is stored in the field for that listener.
        @Override
        public void onItemClick(View view, int position) {
            TextView textView = view.findViewById(R.id.textView_ktv_singer_name);
            LanCmoreKTVArrayList.clear();
            for (int x = 0; x < AllCmoreKTVArrayList.size(); x++) {
                // Exact string match, so only songs whose singer name is written exactly as in the
                // clicked cell are listed.
                if (AllCmoreKTVArrayList.get(x).getKTVSingerName().equals(textView.getText().toString())) {
                    LanCmoreKTVArrayList.add(AllCmoreKTVArrayList.get(x));
                }
            }

            LinearLayout linearLayout = new LinearLayout(CmoreKTVTestFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);

            RecyclerView recyclerView = new RecyclerView(CmoreKTVTestFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVTestFloatYoutube.this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVTestFloatYoutube.this);
            cmoreKTVContextAdapter.setDataSource(LanCmoreKTVArrayList);
            cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
            recyclerView.setAdapter(cmoreKTVContextAdapter);

            linearLayout.addView(recyclerView);

            LanSongDialog = new AlertDialog.Builder(CmoreKTVTestFloatYoutube.this).setView(linearLayout).show();
            LanSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window = LanSongDialog.getWindow();
            window.getAttributes().dimAmount = 0f;
            window.setGravity(Gravity.TOP);
        }
    };

    //secondtitle key
    public CmoreKTVLanContextAdapter.ItemClickListener secondSongLenClassContextClickListener = new CmoreKTVLanContextAdapter.ItemClickListener() {
        // Stores the chosen language by position in LanClassCmoreKTVArrayList, the list this strip
        // was built from, then shows the title-length labels from storeSongLenList.
        @Override
        public void onItemClick(View view, int position) {
            selectSongLenLanString = LanClassCmoreKTVArrayList.get(position);

            LinearLayout linearLayout = new LinearLayout(CmoreKTVTestFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);

            RecyclerView recyclerView = new RecyclerView(CmoreKTVTestFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVTestFloatYoutube.this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            // Local adapter wired to thridSongLenContextClickListener, which reads the label from
            // the clicked view, so the cmoreKTVContextAdapter field is left unchanged.
            CmoreKTVContextAdapter cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVTestFloatYoutube.this);
            cmoreKTVContextAdapter.setDataSource(storeSongLenList);
            cmoreKTVContextAdapter.setOnClickListener(thridSongLenContextClickListener);
            recyclerView.setAdapter(cmoreKTVContextAdapter);

            linearLayout.addView(recyclerView);

            LanSongDialog = new AlertDialog.Builder(CmoreKTVTestFloatYoutube.this).setView(linearLayout).show();
            LanSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window = LanSongDialog.getWindow();
            window.getAttributes().dimAmount = 0f;
            window.setGravity(Gravity.TOP);
        }
    };

    //songlen key
    public CmoreKTVContextAdapter.ItemClickListener thridSongLenContextClickListener = new CmoreKTVContextAdapter.ItemClickListener() {
        // Filters the catalogue by the language chosen one step earlier and by a title length
        // taken from the clicked label. The first character of the label is parsed as the length.
        // A label starting with "4" keeps titles of exactly 4 characters. The label "9字以上" parses
        // to 9 and also keeps longer titles, so a 12-character title matches.
        @Override
        public void onItemClick(View view, int position) {
            TextView textView = view.findViewById(R.id.textView_ktv_singer_name);
            // The result goes into a fresh local list, so later filters that reuse the shared
            // lists do not change this grid.
            ArrayList<CmoreKTV> store = new ArrayList<>();
            for (int x = 0; x < AllCmoreKTVArrayList.size(); x++) {
                if (AllCmoreKTVArrayList.get(x).getKTVLanguage().equals(selectSongLenLanString)) {
                    // Integer.valueOf runs for each song in the chosen language and throws
                    // NumberFormatException if the label does not start with a digit.
                    // String.length counts UTF-16 units, so a character outside the Basic
                    // Multilingual Plane counts as two.
                    if (AllCmoreKTVArrayList.get(x).getKTVTitle().length() == Integer.valueOf(textView.getText().toString().substring(0, 1)) || (textView.getText().toString().equals("9字以上") && (AllCmoreKTVArrayList.get(x).getKTVTitle().length() >= Integer.valueOf(textView.getText().toString().substring(0, 1))))) {
                        store.add(AllCmoreKTVArrayList.get(x));
                    }
                }
            }

            LinearLayout linearLayout = new LinearLayout(CmoreKTVTestFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.cmore_ktv_bg_pic);

            RecyclerView recyclerView = new RecyclerView(CmoreKTVTestFloatYoutube.this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreKTVTestFloatYoutube.this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            cmoreKTVContextAdapter = new CmoreKTVContextAdapter(CmoreKTVTestFloatYoutube.this);
            cmoreKTVContextAdapter.setDataSource(store);
            cmoreKTVContextAdapter.setOnClickListener(contextClickListener);
            recyclerView.setAdapter(cmoreKTVContextAdapter);

            linearLayout.addView(recyclerView);

            LanSongDialog = new AlertDialog.Builder(CmoreKTVTestFloatYoutube.this).setView(linearLayout).show();
            LanSongDialog.getWindow().setLayout(width, (int) (height * 0.5));
            Window window = LanSongDialog.getWindow();
            window.getAttributes().dimAmount = 0f;
            window.setGravity(Gravity.TOP);
        }
    };

    /**
     * Opens an action dialog for a song in any grid wired here. The item is read by position
     * through the cmoreKTVContextAdapter field, so the field must still hold the clicked grid's
     * adapter. clickTitleString picks the first action: add to the room queue when browsing from
     * the song list, delete when browsing the playing list.
     */
    public CmoreKTVContextAdapter.ItemClickListener contextClickListener = new CmoreKTVContextAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, final int position) {
            LinearLayout linearLayout = new LinearLayout(CmoreKTVTestFloatYoutube.this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView textView = new TextView(CmoreKTVTestFloatYoutube.this);
            textView.setTextSize(28);
            textView.setTextColor(Color.WHITE);
            textView.setText(cmoreKTVContextAdapter.getItem(position).getKTVTitle() + "-" + cmoreKTVContextAdapter.getItem(position).getKTVSingerName());
            LinearLayout functionLinearLayout = new LinearLayout(CmoreKTVTestFloatYoutube.this);
            functionLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

            Button insertButton = new Button(CmoreKTVTestFloatYoutube.this);
            Button insertPlayButton = new Button(CmoreKTVTestFloatYoutube.this);
            Button cancelButton = new Button(CmoreKTVTestFloatYoutube.this);

            if (clickTitleString.equals(getResources().getString(R.string.ktvbooklist))) {
                insertButton.setText("加入");
            } else {
                insertButton.setText("刪除");
            }

            insertButton.setTextSize(22);
            insertButton.setTextColor(Color.WHITE);
            insertButton.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            insertButton.setOnFocusChangeListener(onFocusChangeListener);
            // Focus starts on the first action button, and the shared focus listener gives it the
            // selected background.
            insertButton.requestFocus();

            insertPlayButton.setText("插播");
            insertPlayButton.setTextSize(22);
            insertPlayButton.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
            insertPlayButton.setOnFocusChangeListener(onFocusChangeListener);
            insertPlayButton.setTextColor(Color.WHITE);

            cancelButton.setText("返回");
            cancelButton.setTextSize(22);
            cancelButton.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
            cancelButton.setOnFocusChangeListener(onFocusChangeListener);
            cancelButton.setTextColor(Color.WHITE);

            // Three equal-width action buttons: zero width with weight 1 each.
            functionLinearLayout.addView(insertButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            functionLinearLayout.addView(insertPlayButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            functionLinearLayout.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5));
            linearLayout.addView(functionLinearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5));

            actionDialog = new AlertDialog.Builder(CmoreKTVTestFloatYoutube.this).setView(linearLayout).show();
            final Window window = actionDialog.getWindow();
            window.getAttributes().dimAmount = 0f;
            window.setGravity(Gravity.TOP);

            insertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels any toast still showing, so the new result replaces it.
                    if (toast != null)
                        toast.cancel();
                    if (clickTitleString.equals(getResources().getString(R.string.ktvbooklist))) {
                        DatabaseLoadCmoreKTVRoomProcess databaseLoadCmoreKTVRoomProcess;
                        // Box songs are sent with the flag "1" together with their title and video
                        // URL. Other songs are sent with "0" and empty strings for those two
                        // fields.
                        if (cmoreKTVContextAdapter.getItem(position).getKTVSub().equals("BOX")) {
                            databaseLoadCmoreKTVRoomProcess = new DatabaseLoadCmoreKTVRoomProcess(CmoreKTVTestFloatYoutube.this, "add", roomNum, cmoreKTVContextAdapter.getItem(position).getKTVId(), "", "", "1", cmoreKTVContextAdapter.getItem(position).getKTVTitle(), cmoreKTVContextAdapter.getItem(position).getKTVVideoURL());
                        } else {
                            databaseLoadCmoreKTVRoomProcess = new DatabaseLoadCmoreKTVRoomProcess(CmoreKTVTestFloatYoutube.this, "add", roomNum, cmoreKTVContextAdapter.getItem(position).getKTVId(), "", "", "0", "", "");
                        }
                        // Read before the request, so the toast names this song even if the
                        // adapter field is replaced before the callback arrives.
                        final String title = cmoreKTVContextAdapter.getItem(position).getKTVTitle();
                        databaseLoadCmoreKTVRoomProcess.LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
                            @Override
                            public void onCmoreKTVGetRoom(final Exception e, String msg) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (toast != null)
                                            toast.cancel();
                                        // The toast reports success only when the callback's
                                        // exception is null.
                                        toast = Toast.makeText(CmoreKTVTestFloatYoutube.this, title + (e == null ? " 成功加入播放清單" : " 加入播放清單失敗"), Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                });
                            }
                        });
                    } else {
                        // The delete uses the item's queue order id. The "刪除成功" toast below is
                        // shown without waiting for the callback.
                        new DatabaseLoadCmoreKTVRoomProcess(CmoreKTVTestFloatYoutube.this, "del", roomNum, "", cmoreKTVContextAdapter.getItem(position).getKTVOrderId(), "", "", "", "").LoadCmoreKTVGetRoom(new DatabaseLoadCmoreKTVRoomProcess.CallBack() {
                            @Override
                            public void onCmoreKTVGetRoom(Exception e, String msg) {

                            }
                        });
                        toast = Toast.makeText(CmoreKTVTestFloatYoutube.this, cmoreKTVContextAdapter.getItem(position).getKTVTitle() + " 刪除成功", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    // Closing the action dialog leaves the list dialogs beneath it open.
                    actionDialog.cancel();
                }
            });

            //插播
            insertPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toast = Toast.makeText(CmoreKTVTestFloatYoutube.this, cmoreKTVContextAdapter.getItem(position).getKTVTitle() + " 插播成功", Toast.LENGTH_SHORT);
                    toast.show();
                    actionDialog.cancel();
                }
            });

            //返回
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionDialog.cancel();
                }
            });
        }
    };




    /**
     * Focus highlight shared by the control bar and the action buttons: the selected background on
     * focus, the unselected one otherwise.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            } else {
                v.setBackgroundResource(R.drawable.cmore_all_unselect_style);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Releases the player, the dialog last held in playListDialog and the service binding. The
     * binding has to be released because onCreate bound it to this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview1 != null)
            webview1.closePlayer();
        if (playListDialog != null)
            playListDialog.cancel();
        unbindService(serviceConnection);
    }

    /**
     * Back leaves fullscreen first and focuses the Pauseplay button. Outside fullscreen it opens
     * the exit dialog instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        if (iffullscreen == 1) {
            iffullscreen = 0;
            firstLinearLayout.setVisibility(View.VISIBLE);
            firstButtons[2].requestFocus();
        } else {
            onExit();
        }
    }

    /**
     * Builds the exit prompt: a title, a question, a "保留歌單" checkbox that starts checked, and
     * three buttons. backOnClickListener matches the buttons by their label text, so changing a
     * label here means changing it there too.
     */
    public void onExit() {
        LinearLayout linearLayout = new LinearLayout(CmoreKTVTestFloatYoutube.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(CmoreKTVTestFloatYoutube.this);
        textView.setText("提醒");
        textView.setTextSize(24);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.color.CmoreOTTDiaTitle);

        TextView textView1 = new TextView(CmoreKTVTestFloatYoutube.this);
        textView1.setText("\n確認要離開KTV?\n\n");
        textView1.setTextSize(24);
        textView1.setTextColor(Color.WHITE);

        checkBox = new CheckBox(CmoreKTVTestFloatYoutube.this);
        checkBox.setText("保留歌單");
        checkBox.setChecked(true);
        // Moving down from the checkbox focuses the KTV-menu button, which receives this id below.
        checkBox.setNextFocusDownId(R.id.ktv_backKTVHome);

        LinearLayout linearLayout1 = new LinearLayout(CmoreKTVTestFloatYoutube.this);
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

        Button button = new Button(CmoreKTVTestFloatYoutube.this);
        Button button1 = new Button(CmoreKTVTestFloatYoutube.this);
        Button button2 = new Button(CmoreKTVTestFloatYoutube.this);

        button1.setId(R.id.ktv_backKTVHome);
        button1.setText("回KTV主選單");
        button1.setTextSize(20);
        button1.setTextColor(Color.WHITE);
        button1.requestFocus();
        // button1 gets the selected colour up front to match its requestFocus call; the other two
        // start unselected.
        button1.setBackgroundResource(R.color.CmoreOTTSelect);

        button.setText("回首頁");
        button.setTextSize(20);
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.color.CmoreOTTUnSelect);

        button2.setText("取消");
        button2.setTextSize(20);
        button2.setTextColor(Color.WHITE);
        button2.setBackgroundResource(R.color.CmoreOTTUnSelect);

        button.setOnClickListener(backOnClickListener);
        button1.setOnClickListener(backOnClickListener);
        button2.setOnClickListener(backOnClickListener);

        button.setOnFocusChangeListener(backOnFocusChangeListener);
        button1.setOnFocusChangeListener(backOnFocusChangeListener);
        button2.setOnFocusChangeListener(backOnFocusChangeListener);

        linearLayout1.addView(button1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        linearLayout1.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        linearLayout1.addView(button2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2));
        linearLayout.addView(textView1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 5));
        linearLayout.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        linearLayout.addView(linearLayout1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 2));

        // Stored in playListDialog so that "取消" and onDestroy can close it.
        playListDialog = new AlertDialog.Builder(CmoreKTVTestFloatYoutube.this).setView(linearLayout).show();
    }

    /**
     * Acts on the pressed button's label. With the checkbox unchecked, result code 11 is set
     * before finishing, and a caller that used startActivityForResult receives it; with the box
     * checked, no result is set. "回首頁" also starts CmoreHomeActivity before finishing, and "取消"
     * only closes the exit dialog.
     */
    public View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof Button) {
                Button button = (Button) v;
                switch (button.getText().toString()) {
                    case "回首頁":
                        if (checkBox.isChecked()) {
                            Intent intent = new Intent(CmoreKTVTestFloatYoutube.this, CmoreHomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            setResult(11);
                            Intent intent = new Intent(CmoreKTVTestFloatYoutube.this, CmoreHomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    case "回KTV主選單":
                        if (checkBox.isChecked()) {
                            finish();
                        } else {
                            setResult(11);
                            finish();
                        }
                        break;
                    case "取消":
                        playListDialog.cancel();
                        break;
                }
            }
        }
    };

    /**
     * Focus colours for the exit dialog's buttons: the selected colour on focus and the unselected
     * colour otherwise.
     */
    public View.OnFocusChangeListener backOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.color.CmoreOTTSelect);
            } else {
                v.setBackgroundResource(R.color.CmoreOTTUnSelect);
            }
        }
    };
}
