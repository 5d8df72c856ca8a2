/*
 * Plays a numbered list of TV-style channels in an embedded iframe video player, with a
 * remote-control overlay of buttons, playlist tabs, channel pickers and a rotating shop marquee.
 * onCreate loads the channels from the local LTVinfo table. parsePlayList then builds the current
 * channel's video list on a worker thread from the channel's w, t and m JSON for today, and hands
 * it to controlHandler, which picks the start index from SharedPreferences and starts or reloads
 * the player. changeChannel steps through AllChannelArrayList and waits two seconds before
 * reloading. Player callbacks advance videos, skip failures and switch channels, while resume
 * times go to SQLite through setVideoLastPosition and come back through getVideoLastPosition.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Model.CmoreLTV;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.CmoreShopActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadMarqueeProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb.ShowCmoreWeb;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.CmoreYTWebPlayer.IframeYoutubeView;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;

/**
 * Activity that also implements LTVChannelInfoDialogFragment.FragmentCallBack, so that dialog can
 * pass key codes back through sendKeyCode. Its fields are shared by the main thread, several
 * java.util.Timer threads and short-lived worker threads; most hand-offs go back to the main
 * thread through runOnUiThread or one of the two handlers.
 */
public class CmoreLTVTestFloatYoutube extends FragmentActivity  implements LTVChannelInfoDialogFragment.FragmentCallBack {

    /**
     * Message code for the first load started from onCreate; for it controlHandler calls
     * initializeYoutubeFragment directly.
     */
    private static final int CURRENTCHANNEL = 111;
    /**
     * Message code sent after a channel switch; for it controlHandler resets both list types to
     * the channel list and reuses the player once it has been initialized.
     */
    private static final int CHANGECHANNEL = 444;
    IframeYoutubeView youtubePlayer;
    /**
     * Progress bar that onDuration scales to the video length in milliseconds, or fills in red
     * when the duration is zero.
     */
    ProgressBar pb;
    /**
     * Last playback time copied from playingDate by TimerTaskUpdateprogress, in milliseconds, for
     * the elapsed-time label and the progress bar.
     */
    private int progressStatus = 0;
    /**
     * Started when the player reports UNSTARTED and cancelled when it reports PLAYING.
     */
    Timer countAdsTimer;
    /**
     * Id of the channel most recently targeted by changeChannel.
     */
    int golbelChannelNum;
    /**
     * Keypad buttons of the select-channel dialog, rebuilt each time the dialog opens: digits 0 to
     * 9 at their own index, then clear, back, channel page and all-channel grid at 10 to 13.
     */
    Button[] buttonNums;
    /**
     * Keypad dialog for typing a channel number; MyTimerTask acts on the typed number only while
     * this dialog is showing.
     */
    AlertDialog selectChanneldialog;
    AlertDialog  allChannelDialog;
    RecyclerView allChannelRecyclerView;
    AlertDialog channelQucikDialog;
    RecyclerView channelQuickRecyclerView;
    AlertDialog errorDialog;
    LTVChannelInfoDialogFragment ltvChannelInfoDialogFragment;
    private Runnable onStopPostRunnable;
    int day;
    /**
     * Runs on the main looper, because it is created as a field while the activity is built on the
     * main thread. It receives CURRENTCHANNEL or CHANGECHANNEL after parsePlayList has replaced
     * ChannelItemsData, chooses nowplaylistIndex from the play mode and SharedPreferences, then
     * starts the chosen video. An empty list, or a list whose only entry carries an error message,
     * makes it call changeChannel in the direction of the last move, so a run of broken channels
     * is skipped one after another.
     */
    private Handler controlHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (ChannelItemsData.size() > 0) {
                // A single entry with a non-empty error message stands for a failed fetch rather
                // than a video; only the error equal to youtube_ErrorID_string is reported before
                // the channel is skipped.
                if (ChannelItemsData.size() == 1 && ChannelItemsData.get(0).getErrorMsg() != null && !ChannelItemsData.get(0).getErrorMsg().equals("")) {
                    if (ChannelItemsData.get(0).getErrorMsg().equals(getResources().getString(R.string.youtube_ErrorID_string))) {
                        try {
                            // Any exception from the report is swallowed so the channel skip on
                            // the following step still happens.
                            sendFailChannel(cmoreboxMovie.getPlayListId(), cmoreboxMovie.getId(), "網址失效(ex.單一影片或網頁)");
                        } catch (Exception ex) {

                        }
                    }
                    changeChannel(recordNextOrPre);
                    return;
                }

                // The mode compared here is whatever parsePlayList left on cmoreboxMovie; its
                // worker can overwrite it with the t value of the playlist it picked or, in the
                // dif loops, of the last playlist it visited.
                if (cmoreboxMovie.getVideoRandom() != null) {
                    if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_new))) {
                        // In this mode the stored first video id works as a change marker: while
                        // the list still starts with the same video the stored index is resumed,
                        // and once a different first video appears the index restarts at 0 and the
                        // new id is stored.
                        if (sharedPreferences.getString(cmoreboxMovie.getId() + "-videoId", "").equals(ChannelItemsData.get(0).getVideoid())) {
                            nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
                        } else {
                            nowplaylistIndex = 0;
                            sharedPreferences.edit().putString(cmoreboxMovie.getId() + "-videoId", ChannelItemsData.get(0).getVideoid()).commit();
                        }
                    } else if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_newrepeat))) {
                        // newrepeat always starts from the top of the list.
                        nowplaylistIndex = 0;
                    } else if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL)) || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                        // A stored index past the end of today's list is first reset to 0 in the
                        // preferences, so the lookup on the following condition stays in range.
                        // Example: a stored 7 with five entries becomes 0.
                        if (sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0) >= ChannelItemsData.size()) {
                            sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), 0).commit();
                        }
                        // The stored index is resumed only when the video it points at is still
                        // the one onDuration recorded for this channel and the recorded weekday is
                        // today's.
                        if (sharedPreferences.getString(cmoreboxMovie.getId() + "-videoId", "").equals(ChannelItemsData.get(sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0)).getVideoid()) && sharedPreferences.getInt(cmoreboxMovie.getId() + "-day", -1) == day) {
                            nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
                        } else {
                            // Otherwise dif1PL moves one entry on from the stored index once any
                            // day has been recorded, while difZPL and a first visit start at 0.
                            // Example: five entries, stored index 2, stored day 3, today 4 gives
                            // index 3; a stored index of 4 would go to 5 and wrap to 0.
                            if (sharedPreferences.getInt(cmoreboxMovie.getId() + "-day", -1) != -1 && cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))) {
                                nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0) + 1;
                            } else {
                                nowplaylistIndex = 0;
                            }
                            if (nowplaylistIndex > ChannelItemsData.size() - 1) {
                                nowplaylistIndex = 0;
                            }
                        }
                    } else {
                        // Remaining modes, such as random or live, reuse the index parsePlayList
                        // stored under nowplaylist plus the channel id.
                        nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
                    }
                } else {
                    // A channel without any play mode starts at its first entry.
                    nowplaylistIndex = 0;
                }

                // Codes other than these two constants, such as the 0 sent from onResume, stop
                // after the index selection above.
                switch (msg.what) {
                    case CURRENTCHANNEL:
                        if (ChannelItemsData.size() != 0) {
                            // An index past the end is clamped, not wrapped, so it plays the last
                            // entry.
                            if (nowplaylistIndex >= ChannelItemsData.size()) {
                                nowplaylistIndex = ChannelItemsData.size() - 1;
                            }
                            now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                            initializeYoutubeFragment();
                        } else {
                            changeChannel(1);
                        }

                        break;
                    case CHANGECHANNEL:
                        if (ChannelItemsData.size() != 0) {
                            if (nowplaylistIndex >= ChannelItemsData.size()) {
                                nowplaylistIndex = ChannelItemsData.size() - 1;
                            }
                            now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                            // A channel switch always goes back to the channel list, both for what
                            // the playlist row shows and for where the playing video comes from.
                            playingMovieType = 0;
                            moviePlayType = 0;
                            // The player is initialized only once. Later switches just load the new
                            // video.
                            if (!playerInitialized) {
                                initializeYoutubeFragment();
                            } else {
                                getVideoLastPosition(now_videoid);
                            }
                        } else {
                            changeChannel(recordNextOrPre);
                        }
                        break;
                }
            } else {
                // No entries at all: move on to the neighbouring channel; recordNextOrPre is 1
                // after a direct pick, so such skips go forward.
                changeChannel(recordNextOrPre);
            }


        }
    };
    Timer hideProcessBarTimer;
    /**
     * Drives TimerTaskUpdateprogress every 100 ms while a video plays; it is replaced on each
     * PLAYING state and cancelled in onDestroy.
     */
    Timer timer1;
    /**
     * Count of consecutive player errors since the last PLAYING state; onError changes channel
     * once it exceeds 20 or the list size minus one.
     */
    int try10countToChangeChannel = 0;
    /**
     * Formats the two-digit day of the month; recordDate, the resume-time check and the daily
     * playlist pick compare only this string.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd");
    /**
     * Which list the playlist row displays: 0 for the channel's videos, 1 for recommendations.
     */
    int moviePlayType = 0;
    /**
     * Which list the playing video was taken from, with the same 0 and 1 values; next, previous
     * and getVideoLastPosition follow this one, while moviePlayType only decides what is
     * displayed.
     */
    int playingMovieType = 0;
    /**
     * Position of the focused playlist item as tracked by key events; it reaches -1 when moving
     * left past the first item, which sends focus back to the tab.
     */
    int storePosotion = 0;
    Timer VideoStopTimer;
    /**
     * True while a request for the next batch of channel videos is running, so handler does not
     * start a second one.
     */
    boolean getNext50MovieFlag = false;
    /**
     * Channel info panel placed inside the toast by changeChannel; the same view is reused for
     * every toast.
     */
    View view1;
    View view2;
    TextView textViewChannelInfoNum, textViewChannelName, textViewPreChannelInfo, textViewNextChannelInfo;
    TextView textViewThisChannelInfoNum, textViewThisChannelName,textViewMarQuee;
    LinearLayout toastView,pdLinearLayout;
    Toast channelInfoToast,showBackToast;
    LTVAllChannelViewAdapter ltvRecyclerViewAdapter2;
    TextView textViewplayingTime,textViewAllTime;
    LinearLayout totalLinearLayout,firstLinearLayout,secondLinearLayout,thridLinearLayout,marqueeLinearLayout;
    /**
     * Index 0 is the channel playlist tab and index 1 the recommendation tab, matching the values
     * of moviePlayType and playingMovieType so either can index this array.
     */
    TextView[] secondTextViews = new TextView[2];
    /**
     * Top row in a fixed order; indexes 0 to 11 are the values recordButtonFocus takes, and index
     * 12, the shop button, is treated apart in the styling loop and in the focus-down setup.
     */
    Button[] firstButtons = new  Button[13];
    LinearLayout linearLayout_ltv_nowChannelInfo;
    TextView textViewNowChannelName, textViewNowChannelInfo;
    RecyclerView recyclerViewPlayList;
    TextView textViewDisplayNum;
    /**
     * Index into firstButtons of the last focused top button, so focus can come back to it from
     * the lower rows; it starts on the next-channel button.
     */
    int recordButtonFocus = 1;
    /**
     * Read once when the activity object is built, with Calendar numbering Sunday 1 to Saturday 7;
     * parsePlayList turns it into day.
     */
    int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    SharedPreferences sharedPreferences;
    /**
     * One adapter serves both lists; setPlayListAdapter swaps its data instead of creating a new
     * one.
     */
    CmoreLTVPlayerAdapter cmoreLTVPlayerAdapter;
    /**
     * Set when the service connects; handler uses it to ask for further videos of the channel.
     */
    DataBaseLoadNewService.MyBinder binder;
    ServiceConnection serviceConnection;
    /**
     * jumpstep is set by onDuration to one fiftieth of the duration; newchannel is the field
     * onDuration's counterpart onDestroy checks before saving the index.
     */
    int jumpstep = 0, newchannel = -1;

    /**
     * Saves the current playlist index, releases the player, stops the timers, deletes the cache
     * directory and unbinds the service bound in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The index is saved under nowplaylist plus the channel id, the key parsePlayList and
        // controlHandler read on the next visit; channels with an id of 0 or less are not saved.
        if (newchannel != 0) {
            if (cmoreboxMovie != null && cmoreboxMovie.getId() > 0) {
                sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
                sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex).commit();
            }
        }
        if(youtubePlayer!=null){
            youtubePlayer.destroy();
        }

        if (changeChannelTimer != null) {
            changeChannelTimer.cancel();
        }
        if (changeMarqueeTimer != null) {
            changeMarqueeTimer.cancel();
        }
        if (restartMarqueeTimer != null) {
            restartMarqueeTimer.cancel();
        }
        if (timer1 != null) {
            timer1.cancel();
        }

        // A failure while clearing the cache is only logged, so the unbind below still runs.
        try {
            trimCache(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        unbindService(serviceConnection);
    }

    /**
     * Every channel from LTVinfo in query order; changeChannel steps and wraps over this list, and
     * every channel picker looks its choice up here by id.
     */
    ArrayList<CmoreboxMovie> AllChannelArrayList = new ArrayList<>();
    /**
     * Channel whose playlist is loaded and playing; parsePlayList and its worker write the chosen
     * playlist id, mode and type into this same object.
     */
    CmoreboxMovie cmoreboxMovie;
    /**
     * Channel chosen as the switch target; it runs ahead of cmoreboxMovie while the delay in
     * changeChannel is pending, and starts as the same object.
     */
    CmoreboxMovie changeCmoreboxMovie;
    String recommendId = "";
    /**
     * Digits typed on the keypad, at most three.
     */
    String selectChannelNum = "";
    Timer changeChannelTimer, jumpChannelTimer;
    /**
     * Row height in pixels, measured once from the first grid child and then shared by the
     * all-channel and quick-channel grids.
     */
    int allChannelOneBolckDis = 0;
    /**
     * Column count of both channel grids, which is also the position step for one row up or down.
     */
    int rowNum = 3;
    /**
     * Id of the video last handed to the player.
     */
    String now_videoid;
    /**
     * False until the first onResume, which follows onCreate and is skipped.
     */
    boolean backFlag = false;
    String userId;
    Timer internetTimer;
    /**
     * Builds the channel lists and the overlay, starts the first playlist load, fetches the
     * marquee and binds the service that supplies further batches of videos.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_ltv_iframe_youtubeplayer_l);
        dbHelper = new MySQLite(this);
        Intent intent = getIntent();
        // The user id must be read before getLTVAllChannelData, which compares it with the demo
        // account.
        userId = intent.getStringExtra(getResources().getString(R.string.userId));

        // Channel passed in as a serializable extra; without it no playlist load is started.
        cmoreboxMovie = (CmoreboxMovie) intent.getSerializableExtra(getResources().getString(R.string.DataLTV));
        // Both references start at the same object, so the first changeChannel steps from the
        // channel that was opened.
        changeCmoreboxMovie = cmoreboxMovie;

        // Each quick list is built by scanning AllChannelArrayList in order and keeping channels
        // whose id appears in the matching array, so the lists follow channel order rather than
        // array order and ids without a channel are left out.
        AllChannelArrayList.addAll(getLTVAllChannelData());
        for(int j=0;j<AllChannelArrayList.size();j++) {
            for(int i=0;i<quickChannelNum.length;i++) {
                if(AllChannelArrayList.get(j).getId()==quickChannelNum[i]) {
                    ChannelQuickLIVEArrayList.add(AllChannelArrayList.get(j));
                }
            }
        }
        for(int j=0;j<AllChannelArrayList.size();j++) {
            for(int i=0;i<quickChannelNum1.length;i++) {
                if(AllChannelArrayList.get(j).getId()==quickChannelNum1[i]) {
                    ChannelQuickNEWSArrayList.add(AllChannelArrayList.get(j));
                }
            }
        }
        for(int j=0;j<AllChannelArrayList.size();j++) {
            for(int i=0;i<quickChannelNum2.length;i++) {
                if(AllChannelArrayList.get(j).getId()==quickChannelNum2[i]) {
                    ChannelQuickMONEYArrayList.add(AllChannelArrayList.get(j));
                }
            }
        }
        for(int j=0;j<AllChannelArrayList.size();j++) {
            for(int i=0;i<quickChannelNum3.length;i++) {
                if(AllChannelArrayList.get(j).getId()==quickChannelNum3[i]) {
                    ChannelQuickMOVIEArrayList.add(AllChannelArrayList.get(j));
                }
            }
        }

        // Panel for the channel toast at 75 % of the screen width and 25 % of the height, for
        // example 1440 by 270 pixels on a 1920 by 1080 screen.
        view1 = getLayoutInflater().inflate(R.layout.cmore_ltv_youtbeplayer_channelinfo_l, null, false);
        textViewChannelInfoNum = (TextView) view1.findViewById(R.id.textView_channelNum);
        textViewChannelName = (TextView) view1.findViewById(R.id.textView_channelName);
        textViewPreChannelInfo = (TextView) view1.findViewById(R.id.textView_ltv_pre_channelinfo);
        textViewNextChannelInfo = (TextView) view1.findViewById(R.id.textView_ltv_next_channelInfo);

        int weights1 = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        int height1 = (int) (getResources().getDisplayMetrics().heightPixels * 0.25);

        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(weights1, height1);
        view1.setLayoutParams(ll1);


        // Panel at 25 % by 25 % of the screen, for example 480 by 270 pixels on 1920 by 1080.
        view2 = getLayoutInflater().inflate(R.layout.cmore_ltv_youtbeplayer_thischannelinfo_l, null, false);
        textViewThisChannelInfoNum = (TextView) view2.findViewById(R.id.textView_channelNum);
        textViewThisChannelName = (TextView) view2.findViewById(R.id.textView_channelName);
        int weights2 = (int) (getResources().getDisplayMetrics().widthPixels * 0.25);
        int height2 = (int) (getResources().getDisplayMetrics().heightPixels * 0.25);

        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(weights2, height2);
        view2.setLayoutParams(ll2);


        linearLayout_ltv_nowChannelInfo = (LinearLayout) findViewById(R.id.linearLayout_ltv_nowChannelInfo);
        textViewNowChannelName = (TextView) findViewById(R.id.textView_ltv_thisChannelName);
        textViewNowChannelInfo = (TextView) findViewById(R.id.textView_ltv_thisChannelInfo);


        totalLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_ltv_total);
        textViewplayingTime = (TextView) findViewById(R.id.textView_ltv_playingTime);
        textViewAllTime = (TextView) findViewById(R.id.textView_ltv_movieAllTime);
        textViewMarQuee = (TextView) findViewById(R.id.textView_ltv_Marquee);

        // The order of this array must match the recordButtonFocus values set in
        // onFocusChangeListener.
        firstButtons[0] = (Button) findViewById(R.id.button_ltv_ChannelNum);
        firstButtons[1] = (Button) findViewById(R.id.button_ltv_NextChannel);
        firstButtons[2] = (Button) findViewById(R.id.button_ltv_PreChannel);
        firstButtons[3] = (Button) findViewById(R.id.button_ltv_FullWidows);
        firstButtons[4] = (Button) findViewById(R.id.button_ltv_SelectChannel);
        firstButtons[5] = (Button) findViewById(R.id.button_ltv_ChannelQuick);
        firstButtons[6] = (Button) findViewById(R.id.button_ltv_Pauseplay);
        firstButtons[7] = (Button) findViewById(R.id.button_ltv_MovieForward);
        firstButtons[8] = (Button) findViewById(R.id.button_ltv_MovieBack);
        firstButtons[9] = (Button) findViewById(R.id.button_ltv_AdClear);
        firstButtons[10] = (Button) findViewById(R.id.button_ltv_PreMovie);
        firstButtons[11] = (Button) findViewById(R.id.button_ltv_NextMovie);
        firstButtons[12] = (Button) findViewById(R.id.button_ltv_GoShop);



        // The time labels stay hidden until a playlist tab takes focus.
        textViewplayingTime.setVisibility(View.GONE);
        textViewAllTime.setVisibility(View.GONE);
        if (cmoreboxMovie != null) {
            firstButtons[0].setText("頻道\n" + cmoreboxMovie.getId());
        }
        // The previous-video and next-video buttons start hidden.
        firstButtons[10].setVisibility(View.GONE);
        firstButtons[11].setVisibility(View.GONE);



        marqueeLinearLayout = (LinearLayout)findViewById(R.id.linearLayout_ltv_marquee);


        pdLinearLayout = (LinearLayout)findViewById(R.id.pdLinearLayout);
        pdLinearLayout.setVisibility(View.GONE);
        firstLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_ltv_first);
        secondLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_ltv_second);
        thridLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_ltv_thrid);
        secondTextViews[0] = (TextView) findViewById(R.id.textView_ltv_ChannelPlayList);
        secondTextViews[1] = (TextView) findViewById(R.id.textView_ltv_Recommend);



        // The channel button gets larger text; every other button gets size 14 and white text
        // except the last, the shop button, which keeps its own colour and is underlined.
        for (int i = 0; i < firstButtons.length; i++) {
            if(i==0){
                firstButtons[i].setTextSize(16);
            } else{
                firstButtons[i].setTextSize(14);
                if(i!=firstButtons.length - 1) {
                    firstButtons[i].setTextColor(Color.WHITE);
                }
            }
            if(i == firstButtons.length - 1) {
                firstButtons[i].setPaintFlags(firstButtons[i].getPaintFlags() |   Paint.UNDERLINE_TEXT_FLAG);
            }
            firstButtons[i].setOnFocusChangeListener(onFocusChangeListener);
            firstButtons[i].setOnClickListener(onClickListener);
        }

        for (int i = 0; i < secondTextViews.length; i++) {
            secondTextViews[i].setTextSize(22);
            if(i==1) {
                // On the recommendation tab every character except the last two is shrunk to 16
                // dip, leaving the last two at 22. Example: a six-character label gets the span
                // over characters 0 to 3.
                SpannableString spannableString = new SpannableString(secondTextViews[i].getText());
                AbsoluteSizeSpan sizeSpan_10 = new AbsoluteSizeSpan(16, true);
                spannableString.setSpan(sizeSpan_10, 0, secondTextViews[i].getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondTextViews[i].setText(spannableString);
            }
            secondTextViews[i].setOnFocusChangeListener(onFocusChangeListener);
            secondTextViews[i].setOnClickListener(onClickListener);
        }

        // The playlist row scrolls horizontally; onKeyDown scrolls it by one item width at a time.
        recyclerViewPlayList = (RecyclerView) findViewById(R.id.recyclerView_ltv_PlayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewPlayList.setLayoutManager(linearLayoutManager);


        // Any message this load sends is handled on the main looper only after onCreate returns,
        // by which point youtubePlayer below has been assigned.
        if (cmoreboxMovie != null) {
            parsePlayList(cmoreboxMovie, CURRENTCHANNEL);
        }

        youtubePlayer=(IframeYoutubeView)findViewById(R.id.draggablePanel_ltvplayer);

        // A fixed user agent string is put on the player's settings before it loads anything.
        youtubePlayer.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/72.0.3626.109 Safari/537.36");
        pb=(ProgressBar)findViewById(R.id.pb);

        getMarquee();




        // The service callback appends each further batch to ChannelItemsData and clears
        // getNext50MovieFlag whether or not the batch was empty, so handler can ask again.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (DataBaseLoadNewService.MyBinder) service;
                binder.getService().setCallBack50MOVIE(new DataBaseLoadNewService.CallBack50Movie() {
                    @Override
                    public void getServiceCmoreLTV50ListDatas(ArrayList<CmoreboxMovie> cmoreLTVDatas) {
                        if (cmoreLTVDatas.size() > 0) {
                            Log.w("解析完50部", "Finish");
                            ChannelItemsData.addAll(cmoreLTVDatas);
                        }
                        getNext50MovieFlag = false;
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        // BIND_AUTO_CREATE starts the service if it is not running; the matching unbindService is
        // in onDestroy.
        bindService(new Intent(this, DataBaseLoadNewService.class), serviceConnection, BIND_AUTO_CREATE);

    }



    MySQLite dbHelper;
    /**
     * Reads LTVinfo in the order given by the query into one CmoreboxMovie per channel, keeping
     * the schedule JSON of columns 4 to 6 on an attached CmoreLTV for parsePlayList. Column 1 is
     * the channel number, 2 the name and 3 the value onDuration compares with "0". Only
     * IllegalStateException is caught; it is shown in a toast and the channels read so far are
     * returned.
     */
    private ArrayList<CmoreboxMovie> getLTVAllChannelData() {
        ArrayList<CmoreboxMovie> CmoreTVArrayList = new ArrayList<>();

        try {
            Cursor channelArrayList = dbHelper.db.rawQuery("select * from LTVinfo ORDER BY CAST(ChannelNum AS '999')", null);
            if (channelArrayList.getCount() > 0) {

                channelArrayList.moveToFirst();
                do {
                    // Only the demo account sees channels above 100
                    if (!userId.equals(getResources().getString(R.string.USER_DEMO1))) {
                        // break, not continue: this relies on the query order, so every row after
                        // the first channel above 100 is dropped as well.
                        int channelnum = Integer.valueOf(channelArrayList.getString(1));
                        if (channelnum > 100) {
                            break;
                        }
                    }

                    // Rows without a name or without the w JSON are skipped; continue inside a
                    // do-while still reaches moveToNext, so the cursor advances.
                    if(channelArrayList.getString(4).equals("")||channelArrayList.getString(2).equals("")) continue;

                    CmoreLTV ltv22 = new CmoreLTV();
                    ltv22.setPgmID(channelArrayList.getString(1));
                    ltv22.setPgmName(channelArrayList.getString(2));
                    ltv22.setShowTime(channelArrayList.getString(3));
                    ltv22.setw(channelArrayList.getString(4));
                    ltv22.sett(channelArrayList.getString(5));
                    ltv22.setm(channelArrayList.getString(6));

                    CmoreboxMovie data = new CmoreboxMovie();
                    data.setId(Integer.valueOf(channelArrayList.getString(1)));
                    data.setChannelname(channelArrayList.getString(2));
                    data.setPlayListChannelName(channelArrayList.getString(2));
                    // Every channel gets the same type and classes here; parsePlayList may later
                    // replace the video type with the day's m value.
                    data.setVideoType(getResources().getString(R.string.videotype_LTV));
                    data.setBackgroundImageUrl("");
                    data.setVideoUrl("");
                    data.setCardImageUrl("");
                    data.setBigClass("類第四台/LTV");
                    data.setSmallClass("免費頻道");
                    data.setCmoreLTV(ltv22);
                    CmoreTVArrayList.add(data);
                }
                while (channelArrayList.moveToNext());
            }
            channelArrayList.close();
        } catch (IllegalStateException ex) {
            Toast.makeText(this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        return CmoreTVArrayList;
    }


    /**
     * Width of one playlist item in pixels, measured on the first key press that finds a child.
     */
    int oneBlockDis = 0;
    long lastOnKeyDown = 0;
    /**
     * Handles remote keys for the overlay. Keys other than back and escape that arrive within 240
     * ms of the last handled key are swallowed; in fullscreen the D-pad seeks. Otherwise it moves
     * focus between the top buttons, the tabs and the playlist row and scrolls the row so the
     * focused item stays near its middle, while media and channel keys map to play, pause, seek
     * and channel steps. Anything not consumed goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) {
            // A dropped key does not move the timestamp. Example: keys at 0, 100 and 250 ms: the
            // second is dropped and the third, 250 ms after the first handled one, gets through.
            if ((new Date().getTime() - lastOnKeyDown < 240)) {
                return true;
            }
        }
        lastOnKeyDown = (new Date()).getTime();

        // In fullscreen, D-pad keys seek within the current video
        if (iffullscreen == 1 && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
            CTNQuickBackward();
            return true;
        }
        if (iffullscreen == 1 && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            CTNQuickForward();
            return true;
        }

        // With no playlist data the down key goes straight back to the remembered top button
        // instead of into the empty row.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (recyclerViewPlayList == null || ChannelItemsData.size() <= 0)) {
            firstButtons[recordButtonFocus].requestFocus();
            return true;
        }
        // Up is consumed entirely while there are no marquee entries.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (AllCmoreVODMarqueeList == null || AllCmoreVODMarqueeList.size() <= 0) {

                return true;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first visible child's right edge is taken as the width of one item, including
            // any leading offset.
            if (oneBlockDis == 0 && recyclerViewPlayList.getChildAt(0) != null) {
                oneBlockDis = recyclerViewPlayList.getChildAt(0).getRight();
            }
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewPlayList.getLayoutManager();

            // The middle visible position decides when to scroll. Example: items 3 to 9 visible
            // gives total 6 and middle 6, so moving right past position 6 scrolls by one item
            // width.
            int total = linearLayoutManager.findLastVisibleItemPosition() - linearLayoutManager.findFirstVisibleItemPosition();

            int middle = total / 2 + linearLayoutManager.findFirstVisibleItemPosition();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up from a tab or the playlist returns to the remembered top button and hides
                    // the time labels again.
                    if (secondTextViews[0].hasFocus() || recyclerViewPlayList.hasFocus()) {
                        firstButtons[recordButtonFocus].requestFocus();
                        textViewplayingTime.setVisibility(View.GONE);
                        textViewAllTime.setVisibility(View.GONE);
                        return true;
                    } else if (firstButtons[recordButtonFocus].hasFocus() && marqueeLinearLayout.getVisibility() == View.GONE) {
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the shop button returns to the remembered top button; down from
                    // any other top button goes to the tab of the list that is playing.
                    if (firstButtons[12].hasFocus()) {
                        firstButtons[recordButtonFocus].requestFocus();
                        return true;
                    } else if (firstButtons[recordButtonFocus].hasFocus() && !firstButtons[12].hasFocus()) {
                        secondTextViews[playingMovieType].requestFocus();
                        return true;
                    } else if (recyclerViewPlayList.hasFocus()) {
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (recyclerViewPlayList.hasFocus()) {
                        // Moving left past the first item brings storePosotion to -1 and hands
                        // focus to the tab of the list being shown.
                        storePosotion--;
                        if (storePosotion == -1) {
                            if (moviePlayType == 0) {
                                secondTextViews[0].requestFocus();
                            } else if (moviePlayType == 1) {
                                secondTextViews[1].requestFocus();
                            }
                        }
                        if (storePosotion <= middle) {
                            recyclerViewPlayList.scrollBy(-oneBlockDis, 0);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    // The position is advanced even when the row is not focused; itemOnKeyListener
                    // sets it again from the focused item's position on left and right.
                    storePosotion++;
                    if (recyclerViewPlayList.hasFocus()) {
                        if (storePosotion > middle) {
                            recyclerViewPlayList.scrollBy(oneBlockDis, 0);
                        }
                    }

                    break;

                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // pauseorplay is 0 while paused, so this key resumes in that case and pauses
                    // otherwise.
                    if (pauseorplay == 0) {
                        setPlayVideo();
                    } else {
                        setPauseVideo();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    setPlayVideo();

                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    setPauseVideo();


                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    CTNQuickForward();


                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    CTNQuickBackward();

                    break;
                // Channel down steps to the previous channel, channel up to the next one.
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    changeChannel(0);


                    break;
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    changeChannel(1);


                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Back works from the inside out: leave fullscreen first, then move from the playlist to its
     * tab, then from a tab to the top buttons, and only then count towards leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if(iffullscreen==1){
            youtubePlayer.exitFullscreen();
            iffullscreen=0;
            return;
        }
        if (recyclerViewPlayList.hasFocus()) {
            if (moviePlayType == 0) {
                secondTextViews[0].requestFocus();
            } else if (moviePlayType == 1) {
                secondTextViews[1].requestFocus();
            }

            return;
        }
        if (secondTextViews[0].hasFocus() || secondTextViews[1].hasFocus()) {
            firstButtons[recordButtonFocus].requestFocus();
            textViewplayingTime.setVisibility(View.GONE);
            textViewAllTime.setVisibility(View.GONE);
        } else {
            // Leaving takes two presses: the first keeps the toast reference, and the next back
            // press that reaches this branch saves the resume time, pauses and finishes, however
            // much later it comes.
            if(showBackToast==null) {
                showBackToast=Toast.makeText(this, "再按一次返回結束", Toast.LENGTH_LONG);
                showBackToast.show();
            }else{
                setViewMovieDate();
                showBackToast.cancel();
                showBackToast=null;

                if (youtubePlayer!= null) {
                    youtubePlayer.pause();
                }

                this.finish();
            }

        }
    }

    /**
     * Routes clicks of the top buttons and the two tabs: the tabs move focus into the playlist
     * row, the channel buttons call changeChannel, and the two picker buttons build their dialogs
     * anew on every click.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textView_ltv_Recommend:
                    v.setBackgroundResource(R.drawable.cmore_ltv_select_unfocus_style);
                    recyclerViewPlayList.requestFocus();
                    break;
                case R.id.textView_ltv_ChannelPlayList:
                    v.setBackgroundResource(R.drawable.cmore_ltv_select_unfocus_style);
                    recyclerViewPlayList.requestFocus();
                    break;
                case R.id.button_ltv_PreChannel:
                    changeChannel(0);
                    break;
                case R.id.button_ltv_NextChannel:
                    changeChannel(1);
                    break;

                // Builds the quick-channel dialog from scratch each time: a row of four category
                // buttons over a three-column grid. The grid starts with the first category's
                // list, and the focus request at the end lets QuickButtonOnFocusListener swap in
                // the list for changeQuickFlag, so the dialog reopens on the last used category.
                case R.id.button_ltv_ChannelQuick:

                    LinearLayout linearLayout = new LinearLayout(CmoreLTVTestFloatYoutube.this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);


                    LinearLayout linearLayout1 = new LinearLayout(CmoreLTVTestFloatYoutube.this);
                    linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout1.setBackgroundColor(Color.GRAY);
                    Button button1 = new Button(CmoreLTVTestFloatYoutube.this);
                    button1.setId(R.id.ltv_live);
                    button1.setText("直播台");
                    button1.setTextSize(24);
                    button1.setOnFocusChangeListener(QuickButtonOnFocusListener);

                    Button button2 = new Button(CmoreLTVTestFloatYoutube.this);
                    button2.setId(R.id.ltv_news);
                    button2.setText("新聞台");
                    button2.setTextSize(24);
                    button2.setOnFocusChangeListener(QuickButtonOnFocusListener);

                    Button button3 = new Button(CmoreLTVTestFloatYoutube.this);
                    button3.setId(R.id.ltv_money);
                    button3.setText("財經台");
                    button3.setTextSize(24);
                    button3.setOnFocusChangeListener(QuickButtonOnFocusListener);

                    Button button4 = new Button(CmoreLTVTestFloatYoutube.this);
                    button4.setId(R.id.ltv_movie);
                    button4.setText("電影台");
                    button4.setTextSize(24);
                    button4.setOnFocusChangeListener(QuickButtonOnFocusListener);

                    if(changeQuickFlag == 0) {
                        button1.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                        button2.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button3.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button4.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                    } else if(changeQuickFlag == 1) {
                        button1.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button2.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                        button3.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button4.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                    } else if(changeQuickFlag == 2) {
                        button1.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button2.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button3.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                        button4.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                    } else if(changeQuickFlag == 3) {
                        button1.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button2.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button3.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button4.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                    }

                    // Equal weights with zero width split the row into four equal buttons.
                    linearLayout1.addView(button1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    linearLayout1.addView(button2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    linearLayout1.addView(button3, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    linearLayout1.addView(button4, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

                    channelQuickRecyclerView = new RecyclerView(CmoreLTVTestFloatYoutube.this);
                    ltvRecyclerViewAdapter2 = new LTVAllChannelViewAdapter(CmoreLTVTestFloatYoutube.this, 0, true);
                    ltvRecyclerViewAdapter2.setChannelDatas(ChannelQuickLIVEArrayList);
                    ltvRecyclerViewAdapter2.setOnClickListener(AllChannelonClickListener);
                    ltvRecyclerViewAdapter2.setOnKeyListener(AllChannelItemOnKeyListener);
                    channelQuickRecyclerView.setAdapter(  ltvRecyclerViewAdapter2);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreLTVTestFloatYoutube.this, rowNum);
                    channelQuickRecyclerView.setLayoutManager(gridLayoutManager);

                    // Fixed heights of 150 and 800 pixels for the button row and the grid inside
                    // the dialog.
                    linearLayout.addView(linearLayout1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
                    linearLayout.addView(channelQuickRecyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800));

                    int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
                    int h = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);

                    channelQucikDialog = new AlertDialog.Builder(CmoreLTVTestFloatYoutube.this)
                            .setView(linearLayout)
                            .show();
                    // The window is resized after show to 80 % of the screen each way, for example
                    // 1536 by 864 pixels on a 1920 by 1080 screen.
                    channelQucikDialog.getWindow().setLayout(w, h);

                    if(changeQuickFlag == 0) {
                        button1.requestFocus();
                    } else if(changeQuickFlag == 1) {
                        button2.requestFocus();
                    } else if(changeQuickFlag == 2) {
                        button3.requestFocus();
                    } else if(changeQuickFlag == 3) {
                        button4.requestFocus();
                    }

                    break;
                // Clears the typed digits and opens the keypad; the jump itself happens in
                // MyTimerTask three seconds after the last key.
                case R.id.button_ltv_SelectChannel:
                    selectChannelNum = "";

                    View view = LayoutInflater.from(CmoreLTVTestFloatYoutube.this).inflate(R.layout.cmore_ltv_selectnum_l, null, false);
                    textViewDisplayNum = (TextView) view.findViewById(R.id.textView_displayNum);

                    buttonNums = new Button[14];
                    buttonNums[0] = (Button) view.findViewById(R.id.button_selectnum0);
                    buttonNums[1] = (Button) view.findViewById(R.id.button_selectnum1);
                    buttonNums[2] = (Button) view.findViewById(R.id.button_selectnum2);
                    buttonNums[3] = (Button) view.findViewById(R.id.button_selectnum3);
                    buttonNums[4] = (Button) view.findViewById(R.id.button_selectnum4);
                    buttonNums[5] = (Button) view.findViewById(R.id.button_selectnum5);
                    buttonNums[6] = (Button) view.findViewById(R.id.button_selectnum6);
                    buttonNums[7] = (Button) view.findViewById(R.id.button_selectnum7);
                    buttonNums[8] = (Button) view.findViewById(R.id.button_selectnum8);
                    buttonNums[9] = (Button) view.findViewById(R.id.button_selectnum9);
                    buttonNums[10] = (Button) view.findViewById(R.id.button_selectclear);
                    buttonNums[11] = (Button) view.findViewById(R.id.button_selectback);
                    buttonNums[12] = (Button) view.findViewById(R.id.button_allChannelpage);
                    buttonNums[13] = (Button) view.findViewById(R.id.button_allChannel);

                    for (int i = 0; i < buttonNums.length; i++) {
                        buttonNums[i].setOnClickListener(selectChannelNumListener);
                        buttonNums[i].setOnFocusChangeListener(LTVNumSelectFocusLintener);
                    }

                    selectChanneldialog = new AlertDialog.Builder(CmoreLTVTestFloatYoutube.this)
                            .setView(view)
                            .show();

                    break;
                // The channel number button steps to the next channel.
                case R.id.button_ltv_ChannelNum:
                    changeChannel(1);

                    break;
                case R.id.button_ltv_FullWidows:
                    // iffullscreen makes onKeyDown map the D-pad to seeking and makes
                    // onBackPressed leave fullscreen first.
                    iffullscreen=1;

                    if (youtubePlayer!= null) {
                        youtubePlayer.play();
                        firstButtons[6].setText("暫停");
                        pauseorplay = 0;
                    }
                    youtubePlayer.playFullscreen();
                    Toast.makeText(CmoreLTVTestFloatYoutube.this, "返回鍵可取消全螢幕",Toast.LENGTH_LONG).show();

                    break;
                case R.id.button_ltv_MovieBack:
                    CTNQuickBackward();

                    break;
                case R.id.button_ltv_MovieForward:
                    CTNQuickForward();

                    break;
                case R.id.button_ltv_Pauseplay:
                    BTNpauseplay(v);

                    break;
                case R.id.button_ltv_PreMovie:
                    CTNPreMovie();

                    break;
                case R.id.button_ltv_NextMovie:
                    CTNNextMovie();

                    break;
                case R.id.button_ltv_AdClear:
                    Button bn = (Button) v;
                    // The label works as the state: while it shows the text set by startMarquee, a
                    // click hides the marquee and restartMarquee brings it back six minutes later;
                    // with the other label startMarquee shows it at once.
                    if (bn.getText().equals("廣告X")) {
                        bn.setText("顯示廣告");
                        marqueeLinearLayout.setVisibility(View.GONE);
                        restartMarquee();
                    } else {
                        startMarquee();
                    }
                    break;
                case R.id.button_ltv_GoShop:
                    // Acts on the marquee entry shown at the moment, marqueeFlag. An empty shop id
                    // does nothing; one fixed id opens the entry's URL in ShowCmoreWeb; any other
                    // id loads that shop asynchronously and opens CmoreShopActivity with the user
                    // id, only when the load succeeded.
                    if (AllCmoreVODMarqueeList.size() > 0) {
                        if (!AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("")) {
                            if (AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("CmoreTV")) {
                                CmoreboxWeb cmoreboxWeb = new CmoreboxWeb();
                                cmoreboxWeb.setChannelname(AllCmoreVODMarqueeList.get(marqueeFlag).getShopname());
                                cmoreboxWeb.setChannelnum("0");
                                cmoreboxWeb.setType("web");
                                cmoreboxWeb.setWebUrl(AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeURL());
                                Intent intent = new Intent(CmoreLTVTestFloatYoutube.this, ShowCmoreWeb.class);
                                intent.putExtra("Web", cmoreboxWeb);
                                startActivity(intent);
                            } else {
                                new DatabaseLoadVODShopProcess(CmoreLTVTestFloatYoutube.this, AllCmoreVODMarqueeList.get(marqueeFlag).getShopid()).LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack() {
                                    @Override
                                    public void onVODShopData(Exception e, final CmoreShop cmoreShop) {
                                        if (e == null) {
                                            Intent intent = new Intent(CmoreLTVTestFloatYoutube.this, CmoreShopActivity.class);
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
                    }

                    break;
            }
        }
    };
    /**
     * The first resume follows onCreate and only sets backFlag. Later ones, after returning from
     * another screen, send code 0, so controlHandler reruns just its index selection, or skips the
     * channel when its list is empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!backFlag) {
            backFlag = true;
        } else {
            onStopPostRunnable = new Runnable() {
                public void run() {
                    getVideoLastPosition(now_videoid);
                }
            };
            Message message = new Message();
            message.what = 0;
            controlHandler.sendMessage(message);
        }
    }

    /**
     * ChannelItemsData is replaced on the main thread by parsePlayList, appended to by the service
     * callback, and read on the main thread through controlHandler and the player callbacks.
     */
    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<>();
    /**
     * Recommendation list, cleared on the main thread and filled from the worker thread in
     * parseRecommendData.
     */
    ArrayList<CmoreboxMovie> RecommendItemData = new ArrayList<>();
    /**
     * Two-digit day of the month from the last parsePlayList call.
     */
    String recordDate;

    /**
     * Prepares a channel for playback. It takes today's entries of the channel's w, t and m JSON
     * objects, whose keys end in the weekday 1 to 7, and writes the playlist, mode and type into
     * the given CmoreboxMovie. A worker thread then builds the video list for that mode, publishes
     * it as ChannelItemsData on the main thread and sends token to controlHandler.
     */
    private void parsePlayList(CmoreboxMovie cmoreboxMovie, final int token) {
        Date date = new Date();
        recordDate = sdf.format(date);
        // Example: Sunday gives dayOfWeek 1, so day 0 becomes 7; Monday gives 1 and Saturday 6.
        day = dayOfWeek - 1;
        if (day == 0) {
            day = 7;
        }

        JSONObject jsonObjectM = null;
        JSONObject jsonObjectT = null;
        JSONObject jsonObjectW = null;

        try {
            jsonObjectW = new JSONObject(cmoreboxMovie.getCmoreLTV().getw());
            jsonObjectT = new JSONObject(cmoreboxMovie.getCmoreLTV().gett());
            jsonObjectM = new JSONObject(cmoreboxMovie.getCmoreLTV().getm());

            // The playlist key for the day is optional; without it the playlist fields keep their
            // earlier values.
            if (!jsonObjectW.isNull("w" + day)) {
                cmoreboxMovie.setCategory(jsonObjectW.getString("w" + day));
                cmoreboxMovie.setPlayListId(jsonObjectW.getString("w" + day));
                cmoreboxMovie.setPlayListToken(jsonObjectW.getString("w" + day));
            }

            // t<day> and m<day> must exist. A missing key throws JSONException, which is caught
            // below and leaves the earlier values in place; a channel left without a play mode is
            // skipped.
            cmoreboxMovie.setVideoRandom(jsonObjectT.getString("t" + day));
            cmoreboxMovie.setVideoType(jsonObjectM.getString("m" + day));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
        // The list is cleared on the main thread, also when a channel switch calls this from its
        // timer. The worker fills a list of its own, which replaces the shown one on the main
        // thread just before the message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelItemsData.clear();
            }
        });
        // Without a mode the message goes out at once, after the clear queued above, so
        // controlHandler sees an empty list and moves to another channel.
        if (cmoreboxMovie.getVideoRandom() == null) {
            controlHandler.sendEmptyMessage(token);
            return;
        }
        final CmoreboxMovie finalCmoreboxMovie = cmoreboxMovie;
        final JSONObject finalJsonObjectW = jsonObjectW;
        final JSONObject finalJsonObjectT = jsonObjectT;
        final JSONObject finalJsonObjectM = jsonObjectM;
        // Filled only by the worker and handed over in one step, so the displayed list is never
        // seen half built.
        final ArrayList<CmoreboxMovie> playList = new ArrayList<>();
        new Thread(new Runnable() {
            public void run() {
                try {

                    // In these modes one playlist is chosen by the day of the month instead of the
                    // weekday, and that playlist's own t and m values replace the mode and type.
                    if (finalCmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random))||finalCmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_new))||finalCmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_live))) {
                        // Pick one of the listed playlists (or a live channel's video) by the day of the month
                        int w = 1;
                        while (!finalJsonObjectW.isNull("w" + w)) {
                            w++;
                        }
                        // The consecutive w keys are counted first. Example: w1 to w3 present ends
                        // the loop at w = 4; on day 17 the pick is 17 % 3 + 1 = 3, so w3, and on
                        // day 18 it is w1.
                        int rand = Integer.valueOf(recordDate) % (w - 1) + 1;
                        finalCmoreboxMovie.setCategory(finalJsonObjectW.getString("w" + rand));
                        finalCmoreboxMovie.setPlayListId(finalJsonObjectW.getString("w" + rand));
                        finalCmoreboxMovie.setVideoRandom(finalJsonObjectT.getString("t" + rand));
                        finalCmoreboxMovie.setVideoType(finalJsonObjectM.getString("m" + rand));

                        // Channel-type and playlist-type sources go through the same helper with
                        // different selector arguments; both request a batch of 50.
                        if(finalCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                            playList.addAll(((TvApplication)getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(finalCmoreboxMovie, true, 5, 50));
                        } else if(finalCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                            playList.addAll(((TvApplication)getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(finalCmoreboxMovie, true, 0, 50));
                        } else {
                            // Any other video type (a single video) is fetched by its id as the only entry.
                            playList.addAll(((TvApplication)getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(finalCmoreboxMovie, true, 6, 1));
                        }

                        // The start index is decided once per day of the month and stored with
                        // that day. With no stored index it is 0; on a new day random draws a
                        // position, new restarts at 0 and others keep the stored index; on the
                        // same day the stored index stays. The mode compared is the t value of the
                        // playlist chosen above. Example: 40 videos and Math.random() 0.37 give
                        // index 14.
                        if (playList.size() > 0) {
                            String date = sharedPreferences.getString("date" + finalCmoreboxMovie.getId(), "");
                            int nowplaylistIndex1=0;
                            int nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + finalCmoreboxMovie.getId(), -1);
                            if (nowplaylistIndex != -1) {
                                if (!recordDate.equals(date)) {
                                    if (finalCmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random))) {
                                        nowplaylistIndex1 = (int) (Math.random() * playList.size());
                                    } else if (finalCmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_new))) {
                                        nowplaylistIndex1 = 0;
                                    } else {
                                        nowplaylistIndex1 = nowplaylistIndex;
                                    }
                                } else {
                                    nowplaylistIndex1 = nowplaylistIndex;
                                }
                            }

                            sharedPreferences.edit().putString("date" + finalCmoreboxMovie.getId(), String.valueOf(recordDate)).putInt("nowplaylist" + finalCmoreboxMovie.getId(), nowplaylistIndex1).commit();
                        }

                    } else if (finalCmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))) {
                        int w = 1;
                        while (!finalJsonObjectW.isNull("w" + w)) {
                            finalCmoreboxMovie.setCategory(finalJsonObjectW.getString("w" + w));
                            finalCmoreboxMovie.setPlayListId(finalJsonObjectW.getString("w" + w));
                            finalCmoreboxMovie.setVideoRandom(finalJsonObjectT.getString("t" + w));
                            finalCmoreboxMovie.setVideoType(finalJsonObjectM.getString("m" + w));

                            if(finalCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                                playList.addAll(((TvApplication)getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(finalCmoreboxMovie, true, 5, 1));
                            } else if(finalCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                                playList.addAll(((TvApplication)getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(finalCmoreboxMovie, true, 0, 1));
                            }
                            w++;
                        }

                    } else if (finalCmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                        // Fetches every listed playlist into its own list before merging them.
                        ArrayList<ArrayList<CmoreboxMovie>> arrayList = new ArrayList<>();
                        int w = 1;
                        while (!finalJsonObjectW.isNull("w" + w)) {
                            finalCmoreboxMovie.setCategory(finalJsonObjectW.getString("w" + w));
                            finalCmoreboxMovie.setPlayListId(finalJsonObjectW.getString("w" + w));
                            finalCmoreboxMovie.setVideoRandom(finalJsonObjectT.getString("t" + w));
                            finalCmoreboxMovie.setVideoType(finalJsonObjectM.getString("m" + w));

                            if(finalCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                                arrayList.add(((TvApplication)getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(finalCmoreboxMovie, true, 5, 50));
                            } else if(finalCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                                arrayList.add(((TvApplication)getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(finalCmoreboxMovie, true, 0, 50));
                            }

                            w++;
                        }
                        // Interleave the playlists one video at a time
                        for (int i = 0; i < 50; i++) {
                            for (int j = 0; j < arrayList.size(); j++) {
                                if (i < arrayList.get(j).size()) {
                                    playList.add(arrayList.get(j).get(i));
                                }
                            }
                        }

                    } else if(finalCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                        playList.addAll(((TvApplication)getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(finalCmoreboxMovie, true, 5, 50));
                    } else if(finalCmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                        playList.addAll(((TvApplication)getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(finalCmoreboxMovie, true, 0, 50));
                    } else {
                        playList.add(finalCmoreboxMovie);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                controlHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChannelItemsData.clear();
                        ChannelItemsData.addAll(playList);
                    }
                });
                Message message = new Message();
                message.what = token;
                controlHandler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Clears the recommendation list on the calling thread and refills it from a worker thread
     * with the entries the read-content helper returns for videoId, passed in the category field
     * of a temporary CmoreboxMovie carrying the current channel's name and number. Nothing is
     * notified when it finishes; the list is shown when the recommendation tab next takes focus.
     */
    private void  parseRecommendData(final String videoId) {
        RecommendItemData.clear();
        new Thread(new Runnable() {
            public void run() {
                try {
                    CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();
                    cmoreboxMovie.setChannelname(CmoreLTVTestFloatYoutube.this.cmoreboxMovie.getChannelname());
                    cmoreboxMovie.setChannelnum(CmoreLTVTestFloatYoutube.this.cmoreboxMovie.getChannelnum());
                    cmoreboxMovie.setCategory(videoId);
                    RecommendItemData.addAll(((TvApplication)getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 4, 50));
                    Log.w("RecommendItemData", "" + RecommendItemData.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Gives the focused view the selected style and hides the now-playing panel, then per view
     * sets the weights of the lower area and records which top button had focus. Losing focus
     * restores the unselected style.
     */
    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                linearLayout_ltv_nowChannelInfo.setVisibility(View.GONE);
                switch (v.getId()) {
                    case R.id.textView_ltv_Recommend:
                        // Weights 13 and 7 open the lower playlist area; the top-button cases use
                        // 10 and 0 to collapse it again.
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 13.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7.0f));
                        if (moviePlayType == 0) {
                            // The playing item is marked only when it came from the
                            // recommendations, and -1 marks nothing. The swap happens only when
                            // the other list was displayed, so refocusing the same tab leaves the
                            // row as it is.
                            int position = playingMovieType != 0 ? nowplaylistIndex : -1;

                            setPlayListAdapter(RecommendItemData, position);
                            moviePlayType = 1;
                        }
                        textViewplayingTime.setVisibility(View.VISIBLE);
                        textViewAllTime.setVisibility(View.VISIBLE);

                        break;
                    case R.id.textView_ltv_ChannelPlayList:
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 13.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7.0f));
                        if (moviePlayType == 1) {

                            int position = playingMovieType == 0 ? nowplaylistIndex : -1;
                            setPlayListAdapter(ChannelItemsData, position);
                            moviePlayType = 0;
                        }
                        textViewplayingTime.setVisibility(View.VISIBLE);
                        textViewAllTime.setVisibility(View.VISIBLE);

                        break;
                    case R.id.button_ltv_ChannelNum:
                        // Also shows the now-playing panel for this button only.
                        v.setBackgroundResource(R.drawable.cmore_ltv_select_title_style);
                        recordButtonFocus = 0;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f));
                        // These show changeCmoreboxMovie, the latest switch target, which can
                        // differ from the playing channel during the delay in changeChannel.
                        textViewThisChannelInfoNum.setText("" + changeCmoreboxMovie.getId());
                        textViewThisChannelName.setText(changeCmoreboxMovie.getChannelname());
                        linearLayout_ltv_nowChannelInfo.setVisibility(View.VISIBLE);
                        textViewNowChannelName.setText(changeCmoreboxMovie.getChannelname());
                        break;
                    case R.id.button_ltv_ChannelQuick:
                        // Each top button records its own firstButtons index so focus can return
                        // to it later.
                        recordButtonFocus = 5;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f));
                        break;
                    case R.id.button_ltv_SelectChannel:
                        recordButtonFocus = 4;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f));
                        break;
                    case R.id.button_ltv_PreChannel:
                        recordButtonFocus = 2;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f));
                        break;
                    case R.id.button_ltv_NextChannel:
                        recordButtonFocus = 1;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f));
                        break;
                    case R.id.button_ltv_Pauseplay:
                        recordButtonFocus = 6;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f));
                        break;
                    case R.id.button_ltv_FullWidows:
                        recordButtonFocus = 3;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f));
                        break;
                    case R.id.button_ltv_MovieForward:
                        recordButtonFocus = 7;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f));
                        break;
                    case R.id.button_ltv_MovieBack:
                        recordButtonFocus = 8;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f));
                        break;
                    case R.id.button_ltv_PreMovie:
                        recordButtonFocus = 10;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f));
                        break;
                    case R.id.button_ltv_NextMovie:
                        recordButtonFocus = 11;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f));
                        break;
                    case R.id.button_ltv_AdClear:
                        recordButtonFocus = 9;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f));
                        break;

                }
            } else {
                // The channel button uses a solid colour when unfocused; all other views go back
                // to the unselected drawable.
                if (v.getId() == R.id.button_ltv_ChannelNum) {
                    v.setBackgroundColor(Color.argb(255, 44, 22, 0));
                } else {
                    v.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                }
            }
        }
    };
    /**
     * Creates the shared adapter on first use and afterwards only swaps its data and highlighted
     * position, then refreshes it and scrolls to that position. A position of -1 marks no item.
     */
    private void setPlayListAdapter(ArrayList<CmoreboxMovie> itemData, int nowPlayListFlag) {
        if (cmoreLTVPlayerAdapter == null) {
            cmoreLTVPlayerAdapter = new CmoreLTVPlayerAdapter(this);
            cmoreLTVPlayerAdapter.setItemData(itemData);
            cmoreLTVPlayerAdapter.setPlayingPosition(nowPlayListFlag);
            cmoreLTVPlayerAdapter.setOnKeyListener(itemOnKeyListener);
            cmoreLTVPlayerAdapter.setOnClickListener(cmoreOnClickListener);
            recyclerViewPlayList.setAdapter(cmoreLTVPlayerAdapter);
        } else {
            cmoreLTVPlayerAdapter.setItemData(itemData);
            cmoreLTVPlayerAdapter.setPlayingPosition(nowPlayListFlag);
        }
        cmoreLTVPlayerAdapter.notifyDataSetChanged();
        recyclerViewPlayList.scrollToPosition(nowPlayListFlag);
    }
    /**
     * Runs every 100 ms on timer1's thread: copies playingDate, which onCurrentSecond keeps
     * current, posts the elapsed-time label to the UI thread and sets the progress bar. Exceptions
     * are caught so none ends the timer's thread.
     */
    public class TimerTaskUpdateprogress extends TimerTask {
        public void run() {
            try {
                if (youtubePlayer!= null) {
                    progressStatus = playingDate;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            textViewplayingTime.setText("" + Utils.getDurationBreakdown(progressStatus));
                        }
                    });
                    pb.setProgress(progressStatus);

                }

            } catch (Exception ex) {

            }
        }
    }
    /**
     * 1 while playing, 0 while paused; setPlayVideo and setPauseVideo keep it in step with the
     * button label.
     */
    int pauseorplay = 1;
    /**
     * Toggles playback from the play and pause button according to pauseorplay.
     */
    public void BTNpauseplay(View v) {
        Button bn = (Button) v;
        Log.w(".......", "" + pauseorplay);
        if (pauseorplay == 0) {
            setPlayVideo();
        } else {
            setPauseVideo();
        }
    }

    /**
     * Runs on jumpChannelTimer's thread three seconds after the last keypad key and acts only
     * while the keypad is still open. A number equal to the playing channel shows a toast, another
     * known channel closes the keypad and switches with changeChannel(2) on the UI thread, 0 opens
     * the channel page and anything else shows a not-found toast. Example: typing 7 and 2 with
     * channel 72 present switches to 72 after the pause.
     */
    public class MyTimerTask extends TimerTask {
        private Context context;

        public MyTimerTask(Context context) {
            this.context = context;
        }

        public void run() {
            if (selectChannelNum.length() > 0 && (selectChanneldialog != null && selectChanneldialog.isShowing())) {

                // This local variable hides the field of the same name, which stays unchanged.
                int newchannel = Integer.valueOf(selectChannelNum);
                int ifnew = -1;
                // The search stores the match in changeCmoreboxMovie and changeChannelIndex before
                // any branch runs, also when the number is the playing channel.
                for (int i = 0; i < AllChannelArrayList.size(); i++) {
                    if (AllChannelArrayList.get(i).getId() == newchannel) {
                        ifnew = AllChannelArrayList.get(i).getId();
                        changeCmoreboxMovie = AllChannelArrayList.get(i);
                        changeChannelIndex = i;
                        break;
                    }
                }
                if (newchannel == cmoreboxMovie.getId()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(CmoreLTVTestFloatYoutube.this, "目前就在此頻道", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else if (ifnew > 0) {

                    selectChannelNum = "";
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(selectChanneldialog!=null) {
                                selectChanneldialog.cancel();
                                selectChanneldialog = null;
                            }
                            changeChannel(2);
                        }
                    });

                } else if (newchannel == 0) {
                    Intent intent = new Intent(CmoreLTVTestFloatYoutube.this, CmoreLTVPageActivity.class);
                    intent.putExtra(getResources().getString(R.string.userId), userId);
                    startActivity(intent);

                } else {

                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(CmoreLTVTestFloatYoutube.this, "沒有" + newchannel + "頻道", Toast.LENGTH_SHORT).show();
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
     * Moving focus over the keypad restarts the three-second countdown, but only if a countdown
     * timer was created earlier, so browsing the keys postpones the jump.
     */
    public View.OnFocusChangeListener LTVNumSelectFocusLintener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                if (jumpChannelTimer != null) {
                    jumpChannelTimer.cancel();

                    jumpChannelTimer = new Timer(true);
                    jumpChannelTimer.schedule(new MyTimerTask(CmoreLTVTestFloatYoutube.this), 3000);
                }
            } else {
                v.setBackgroundResource(R.drawable.cmore_ltv_unselect_selectnumber_style);
            }
        }
    };
    /**
     * Digit buttons feed setjumpChannel; the clear button passes an empty string, which empties
     * the typed number.
     */
    public View.OnClickListener selectChannelNumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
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
                case R.id.button_selectback:
                    if (selectChanneldialog != null) {
                        selectChanneldialog.cancel();
                        selectChanneldialog = null;
                    }
                    break;
                // Empties the typed number and stops the countdown so no jump happens behind the
                // grid, then opens a three-column grid of every channel at 90 % of the screen.
                case R.id.button_allChannel:
                    selectChannelNum = "";
                    textViewDisplayNum.setText(selectChannelNum);

                    if (jumpChannelTimer != null) {
                        jumpChannelTimer.cancel();
                    }

                    allChannelRecyclerView = new RecyclerView(CmoreLTVTestFloatYoutube.this);
                    LTVAllChannelViewAdapter ltvRecyclerViewAdapter = new LTVAllChannelViewAdapter(CmoreLTVTestFloatYoutube.this, 0, true);
                    ltvRecyclerViewAdapter.setChannelDatas(AllChannelArrayList);
                    ltvRecyclerViewAdapter.setOnClickListener(AllChannelListonClickListener);
                    ltvRecyclerViewAdapter.setOnKeyListener(AllChannelListItemOnKeyListener);

                    allChannelRecyclerView.setAdapter(ltvRecyclerViewAdapter);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreLTVTestFloatYoutube.this, rowNum);
                    allChannelRecyclerView.setLayoutManager(gridLayoutManager);
                    int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                    int h = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);

                    allChannelDialog = new AlertDialog.Builder(CmoreLTVTestFloatYoutube.this)
                            .setView(allChannelRecyclerView)
                            .show();
                    allChannelDialog.getWindow().setLayout(w, h);

                    break;
                // Saves the resume time of the playing video before leaving for the channel page.
                case R.id.button_allChannelpage:
                    setViewMovieDate();
                    if (selectChanneldialog != null) {
                        selectChanneldialog.cancel();
                    }
                    Intent intent = new Intent(CmoreLTVTestFloatYoutube.this, CmoreLTVPageActivity.class);
                    intent.putExtra(getResources().getString(R.string.userId), userId);
                    startActivity(intent);

                    break;
            }
        }
    };
    /**
     * Finds the clicked channel by id in AllChannelArrayList, the same list the grid shows, so the
     * search stops at the clicked position unless an earlier channel shares its id, then switches
     * unless it is the playing channel.
     */
    public LTVAllChannelViewAdapter.OnClickListener AllChannelListonClickListener = new LTVAllChannelViewAdapter.OnClickListener() {
        @Override
        public void onClickListener(View view, int position) {

            for (int i = 0; i < AllChannelArrayList.size(); i++) {
                if (AllChannelArrayList.get(i).getId() == AllChannelArrayList.get(position).getId()) {
                    changeCmoreboxMovie = AllChannelArrayList.get(i);
                    changeChannelIndex = i;
                    break;
                }
            }
            if (cmoreboxMovie.getId() == changeCmoreboxMovie.getId()) {
                Toast.makeText(CmoreLTVTestFloatYoutube.this, "目前就在此頻道", Toast.LENGTH_SHORT).show();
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
     * Scrolls the all-channel grid by one row when up or down moves the target position onto or
     * past the middle visible position. Example with three columns: focus on 10 and positions 3 to
     * 17 visible gives middle 10; up targets 7, at most 10, so it scrolls up; down targets 13,
     * above 10, so it scrolls down.
     */
    public LTVAllChannelViewAdapter.ItemOnKeyListener AllChannelListItemOnKeyListener = new LTVAllChannelViewAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (allChannelOneBolckDis == 0) {
                    // Measured once; the value is shared with the quick-channel grid.
                    allChannelOneBolckDis = allChannelRecyclerView.getChildAt(0).getBottom();
                }
                GridLayoutManager gridLayoutManager = (GridLayoutManager) allChannelRecyclerView.getLayoutManager();

                int total = gridLayoutManager.findLastVisibleItemPosition() - gridLayoutManager.findFirstVisibleItemPosition();
                int middle = total / 2 + gridLayoutManager.findFirstVisibleItemPosition();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        int index = position - rowNum;
                        Log.w("" + index, middle + "," + allChannelOneBolckDis + "," + gridLayoutManager.findLastVisibleItemPosition() + "," + gridLayoutManager.findFirstVisibleItemPosition());
                        if (index <= middle) {
                            allChannelRecyclerView.scrollBy(0, -allChannelOneBolckDis);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        int index2 = position + rowNum;
                        Log.w("" + index2, middle + "," + allChannelOneBolckDis + "," + gridLayoutManager.findLastVisibleItemPosition() + "," + gridLayoutManager.findFirstVisibleItemPosition());
                        if (index2 > middle) {
                            allChannelRecyclerView.scrollBy(0, allChannelOneBolckDis);
                        }
                        break;
                }
            }
        }
    };
    /**
     * Same scrolling for the quick-channel grid; it shares allChannelOneBolckDis, so whichever
     * grid is used first sets the row height for both.
     */
    public LTVAllChannelViewAdapter.ItemOnKeyListener AllChannelItemOnKeyListener = new LTVAllChannelViewAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (allChannelOneBolckDis == 0) {
                    allChannelOneBolckDis = channelQuickRecyclerView.getChildAt(0).getBottom();
                }
                GridLayoutManager gridLayoutManager = (GridLayoutManager) channelQuickRecyclerView.getLayoutManager();

                int total = gridLayoutManager.findLastVisibleItemPosition() - gridLayoutManager.findFirstVisibleItemPosition();
                int middle = total / 2 + gridLayoutManager.findFirstVisibleItemPosition();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        int index = position - rowNum;
                        Log.w("" + index, middle + "," + allChannelOneBolckDis + "," + gridLayoutManager.findLastVisibleItemPosition() + "," + gridLayoutManager.findFirstVisibleItemPosition());
                        if (index <= middle) {
                            channelQuickRecyclerView.scrollBy(0, -allChannelOneBolckDis);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        int index2 = position + rowNum;
                        Log.w("" + index2, middle + "," + allChannelOneBolckDis + "," + gridLayoutManager.findLastVisibleItemPosition() + "," + gridLayoutManager.findFirstVisibleItemPosition());
                        if (index2 > middle) {
                            channelQuickRecyclerView.scrollBy(0, allChannelOneBolckDis);
                        }
                        break;
                }
            }
        }
    };
    /**
     * position indexes the quick list of the category in changeQuickFlag; the channel is then
     * found by id in AllChannelArrayList to get changeChannelIndex, which changeChannel uses for
     * the neighbour labels.
     */
    public LTVAllChannelViewAdapter.OnClickListener AllChannelonClickListener = new LTVAllChannelViewAdapter.OnClickListener() {
        @Override
        public void onClickListener(View view, int position) {
            if(changeQuickFlag == 0) {
                for (int i = 0; i < AllChannelArrayList.size(); i++) {
                    if (AllChannelArrayList.get(i).getId() == ChannelQuickLIVEArrayList.get(position).getId()) {
                        changeCmoreboxMovie = AllChannelArrayList.get(i);
                        changeChannelIndex = i;
                        break;
                    }
                }
            } else if(changeQuickFlag == 1) {
                for (int i = 0; i < AllChannelArrayList.size(); i++) {
                    if (AllChannelArrayList.get(i).getId() == ChannelQuickNEWSArrayList.get(position).getId()) {
                        changeCmoreboxMovie = AllChannelArrayList.get(i);
                        changeChannelIndex = i;
                        break;
                    }
                }
            } else if(changeQuickFlag == 2) {
                for (int i = 0; i < AllChannelArrayList.size(); i++) {
                    if (AllChannelArrayList.get(i).getId() == ChannelQuickMONEYArrayList.get(position).getId()) {
                        changeCmoreboxMovie = AllChannelArrayList.get(i);
                        changeChannelIndex = i;
                        break;
                    }
                }
            } else if(changeQuickFlag == 3) {
                for (int i = 0; i < AllChannelArrayList.size(); i++) {
                    if (AllChannelArrayList.get(i).getId() == ChannelQuickMOVIEArrayList.get(position).getId()) {
                        changeCmoreboxMovie = AllChannelArrayList.get(i);
                        changeChannelIndex = i;
                        break;
                    }
                }
            }


            if (cmoreboxMovie.getId() == changeCmoreboxMovie.getId()) {
                Toast.makeText(CmoreLTVTestFloatYoutube.this, "目前就在此頻道", Toast.LENGTH_SHORT).show();
            } else {
                if (channelQucikDialog != null) {
                    channelQucikDialog.cancel();
                }
                changeChannel(2);
            }
        }
    };
    /**
     * Index in AllChannelArrayList of changeCmoreboxMovie; every picker and changeChannel keep the
     * two in step.
     */
    int changeChannelIndex;
    /**
     * Channel ids of the four quick categories, used for changeQuickFlag 0 to 3 in this order; an
     * id can appear in more than one category, such as 47 in the first two.
     */
    int[] quickChannelNum = {47,49,51,52,53,57,91,95,96};
    int[] quickChannelNum1 = {46,47,48,50,51,52,53,91,95,96};
    int[] quickChannelNum2 = {57,58,59,60,61,62,63};
    int[] quickChannelNum3 = {64,65};
    ArrayList<CmoreboxMovie> ChannelQuickLIVEArrayList = new ArrayList<>();
    ArrayList<CmoreboxMovie> ChannelQuickNEWSArrayList = new ArrayList<>();
    ArrayList<CmoreboxMovie> ChannelQuickMONEYArrayList = new ArrayList<>();
    ArrayList<CmoreboxMovie> ChannelQuickMOVIEArrayList = new ArrayList<>();

    /**
     * Last focused quick category, 0 to 3; it is kept across openings of the quick dialog.
     */
    int changeQuickFlag = 0;
    /**
     * Focusing a category button shows that category's channels in the grid and records the
     * category in changeQuickFlag for the click handler.
     */
    public View.OnFocusChangeListener QuickButtonOnFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_title_style);
                switch (v.getId()){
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
     * Reports a failing channel with its playlist id and a reason text through
     * DatabaseLoadCmoreLTVFailProcess; every caller catches whatever it throws so playback
     * handling goes on.
     */
    public void sendFailChannel(String playListId, int channelnum, String failReason) throws Exception {
        new DatabaseLoadCmoreLTVFailProcess(CmoreLTVTestFloatYoutube.this).sendLTVFailData(playListId, channelnum, failReason);
    }

    /**
     * True until the first marquee tick; only that tick can hide the shop button.
     */
    boolean firstEnter = true;
    /**
     * Index of the playing video within the list named by playingMovieType; saved per channel
     * under nowplaylist plus the channel id.
     */
    int nowplaylistIndex;
    /**
     * Key codes from LTVChannelInfoDialogFragment: the center key steps to the previous channel
     * and any other key hides the fragment's dialog.
     */
    @Override
    public void sendKeyCode(int keyCode) {
        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            changeChannel(0);
        } else {
            ltvChannelInfoDialogFragment.getDialog().hide();
        }
    }

    ArrayList<CmoreVODMarquee> AllCmoreVODMarqueeList = new ArrayList<>();
    /**
     * Loads the marquee entries and, only on success, replaces the list and starts the rotation.
     */
    public void getMarquee() {
        new DatabaseLoadMarqueeProcess(this, "", "", "first").LoadMarqueeData(new DatabaseLoadMarqueeProcess.CallBack() {
            @Override
            public void onMarqueeData(Exception e, ArrayList<CmoreVODMarquee> cmoreVODMarquees) {
                if (e == null) {
                    AllCmoreVODMarqueeList.clear();
                    AllCmoreVODMarqueeList.addAll(cmoreVODMarquees);
                    startMarquee();
                }
            }
        });
    }
    Timer changeMarqueeTimer;
    Timer restartMarqueeTimer;
    /**
     * Index of the marquee entry on screen; it starts at -1 so the first tick shows entry 0, and
     * the shop button reads the same index.
     */
    int marqueeFlag =-1;
    /**
     * Plays the clicked item from whichever list the row displays and records that list in
     * playingMovieType; getVideoLastPosition resumes it where it was left. The lower area then
     * collapses and focus returns to the remembered top button.
     */
    public CmoreLTVPlayerAdapter.OnClickListener cmoreOnClickListener = new CmoreLTVPlayerAdapter.OnClickListener() {
        @Override
        public void onClickListener(View view, int position) {
            if (moviePlayType == 0) {
                Toast.makeText(CmoreLTVTestFloatYoutube.this, ChannelItemsData.get(position).getVideoTitle(), Toast.LENGTH_SHORT).show();

                nowplaylistIndex = position;
                playingMovieType = 0;
                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);

            } else if (moviePlayType == 1) {
                Toast.makeText(CmoreLTVTestFloatYoutube.this, RecommendItemData.get(position).getVideoTitle(), Toast.LENGTH_SHORT).show();
                nowplaylistIndex = position;
                playingMovieType = 1;
                now_videoid = RecommendItemData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);

            }
            secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10.0f));
            thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f));
            firstButtons[recordButtonFocus].requestFocus();
        }
    };
    /**
     * Keeps storePosotion in step with the focused item and, on right in the channel list, hands
     * the position to handler to check whether more videos are needed.
     */
    public CmoreLTVPlayerAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreLTVPlayerAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View view, int keyCode, KeyEvent event, int position) {
            Message message = new Message();
            message.what = 1;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        storePosotion = position;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        storePosotion = position;
                        if (moviePlayType == 0 ) {
                            message.arg1 = 0;
                            message.arg2 = position;
                            handler.sendMessage(message);
                        }

                        break;
                }
            }
        }

    };
    /**
     * Handles code 1 from itemOnKeyListener on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Near the end of the channel list, load the next batch
                    if (msg.arg1 == 0) {
                        // Example: with 50 videos, moving right on position 40 or later asks for
                        // more, since 40 >= 50 - 10; the flag blocks a second request until the
                        // service callback or a refused request clears it.
                        if (msg.arg2 >= ChannelItemsData.size() - 10 && !getNext50MovieFlag) {
                            final int position = msg.arg2;
                            new Thread(new Runnable() {
                                public void run() {
                                    // Lists built from several playlists in the dif modes are
                                    // never extended, and the flag stays false for them.
                                    if (!cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))&& !cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                                        Log.w("解析下50部", "OK");
                                        getNext50MovieFlag = true;
                                        // The request starts from the focused video; when the
                                        // binder answers false nothing will arrive, so the flag is
                                        // cleared here instead of in the service callback.
                                        if(!binder.getCallbackCmoreLTV50ListData(ChannelItemsData.get(position))) {
                                            getNext50MovieFlag = false;
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Shows the marquee, cancels a pending restart and starts a rotation timer with no delay and a
     * period in milliseconds parsed from the changeMarqueeTime string resource. Each tick advances
     * marqueeFlag on the UI thread, wrapping to 0, and shows the entry as bracketed shop name,
     * title and memo; an entry with empty title and memo leaves the previous text on screen.
     */
    public void startMarquee(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                firstButtons[9].setText("廣告X");
                marqueeLinearLayout.setVisibility(View.VISIBLE);
            }
        });
        if (restartMarqueeTimer != null) {
            restartMarqueeTimer.cancel();
        }
        changeMarqueeTimer = new Timer(true);
        changeMarqueeTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (AllCmoreVODMarqueeList.size() > 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            marqueeFlag++;
                            if (marqueeFlag >= AllCmoreVODMarqueeList.size()) {
                                marqueeFlag = 0;
                            }
                            // An empty entry hides the shop button, but only on the very first
                            // tick.
                            if (AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeTitle().equals("") && AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeMemo().equals("")) {
                                if (firstEnter) {
                                    firstButtons[12].setVisibility(View.GONE);
                                }

                            } else {
                                SpannableString spannableString = new SpannableString("[" + AllCmoreVODMarqueeList.get(marqueeFlag).getShopname() + "]     " + AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeTitle() + "     " + AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeMemo());
                                ForegroundColorSpan sizeSpan_14 = new ForegroundColorSpan(Color.RED);
                                // Example: shop name AB gives "[AB]     title     memo" with red
                                // over characters 0 to 3, the name plus its two brackets.
                                spannableString.setSpan(sizeSpan_14, 0, AllCmoreVODMarqueeList.get(marqueeFlag).getShopname().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textViewMarQuee.setText(spannableString);

                            }
                            firstEnter = false;
                        }
                    });
                }
            }
        }, 0, Integer.valueOf(getResources().getString(R.string.changeMarqueeTime)));
    }

    /**
     * Only when a rotation timer exists: stops it and schedules one startMarquee call 360000 ms,
     * six minutes, later; the task cancels itself after that first run, so its one-second period
     * never repeats.
     */
    public void restartMarquee(){
        if(changeMarqueeTimer!=null)
        {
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
     * Looks up the stored resume time for videoId, loads the video at that time and refreshes the
     * playlist row, all on the UI thread. Which table is read depends on the channel's mode,
     * matching the writes in setVideoLastPosition.
     */
    private void getVideoLastPosition(String videoId) {
        CmoreLTVTestFloatYoutube.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int mposition=0;
                    if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random)) || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))||cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                        // One resume position per channel, valid for the recorded day only
                        Cursor preVideoTime = dbHelper.db.rawQuery("select * from LTVVideoTime where channelnum=?", new String[]{String.valueOf(cmoreboxMovie.getId())});
                        preVideoTime.moveToFirst();
                        if (preVideoTime.getCount() > 0) {
                            // Resume only when the stored row is for this video and for
                            // recordDate; otherwise start at 0. Column 1 holds the video id, 2 the
                            // day and 3 the time in milliseconds from playingDate.
                            if (videoId.equals(preVideoTime.getString(1)) && recordDate.equals(preVideoTime.getString(2))) {
                                mposition = Integer.parseInt(preVideoTime.getString(3));
                                if (mposition < 0) mposition = 0;
                            }

                        }

                        preVideoTime.close();
                        if(youtubePlayer!= null) {
                            youtubePlayer.loadVideo(videoId, mposition);
                        }
                    } else {

                        // Other modes keep one row per channel and video, keyed as channel id,
                        // dash, video id; for example channel 12 and video abc use the key 12-abc.
                        Cursor preVideoTime = dbHelper.db.rawQuery("select * from videoinfo where videoid=?", new String[]{cmoreboxMovie.getId() + "-" + videoId});
                        preVideoTime.moveToNext();
                        if (preVideoTime.getCount() > 0) {
                            mposition = Integer.parseInt(preVideoTime.getString(1));
                            if (mposition < 0) mposition = 0;
                        }


                        preVideoTime.close();
                        if (youtubePlayer!= null) {
                            youtubePlayer.loadVideo(videoId, mposition);
                        }
                    }
                    // The row is refreshed for the list the video came from, and every top button
                    // except the shop button sends its down focus to that list's tab.
                    if (playingMovieType == 0) {
                        setPlayListAdapter(ChannelItemsData, nowplaylistIndex);
                        for (int i=0;i<firstButtons.length-1;i++){
                            firstButtons[i].setNextFocusDownId(R.id.textView_ltv_ChannelPlayList);
                        }
                    } else if (playingMovieType == 1) {
                        setPlayListAdapter(RecommendItemData, nowplaylistIndex);
                        for (int i=0;i<firstButtons.length-1;i++){
                            firstButtons[i].setNextFocusDownId(R.id.textView_ltv_Recommend);
                        }
                    }

                } catch (IllegalStateException ex) {
                    Toast.makeText(CmoreLTVTestFloatYoutube.this, "" + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Stores the resume time in the table getVideoLastPosition reads: one row per channel in the
     * random and dif modes, holding video id and day, otherwise one row per channel-and-video key.
     * With last true an existing row's time is set to 0 and no row is inserted. All exceptions are
     * swallowed, so a failed write keeps the previous value.
     */
    private void setVideoLastPosition(String videoId, boolean last, int recordlasttime) {
        try {
            if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random))||cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))||cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {

                Cursor preVideoTime = dbHelper.db.rawQuery("select * from LTVVideoTime where channelnum=?", new String[]{String.valueOf(cmoreboxMovie.getId())});
                preVideoTime.moveToFirst();
                if (preVideoTime.getCount() > 0) {
                    if (!last) {
                        String sql = "update LTVVideoTime set mtime=?,recorddate=?,videoid=?";
                        sql += " where channelnum=?";
                        dbHelper.db.execSQL(sql, new Object[]{String.valueOf(recordlasttime), String.valueOf(recordDate), String.valueOf(videoId), String.valueOf(cmoreboxMovie.getId())});
                    } else {
                        String sql = "update LTVVideoTime set mtime='0'";
                        sql += " where channelnum=?";
                        dbHelper.db.execSQL(sql, new Object[]{String.valueOf(cmoreboxMovie.getId())});
                    }

                } else {
                    if (!last) {
                        String sql = "insert into LTVVideoTime  (channelnum,videoid,recorddate,mtime) values (?,?,?,?)";
                        dbHelper.db.execSQL(sql, new Object[]{String.valueOf(cmoreboxMovie.getId()), String.valueOf(videoId), String.valueOf(recordDate), String.valueOf(recordlasttime)});
                    }
                }
                preVideoTime.close();
            } else {

                Cursor preVideoTime = dbHelper.db.rawQuery("select * from videoinfo where videoid=?", new String[]{cmoreboxMovie.getId() + "-" + videoId});
                preVideoTime.moveToNext();
                if (preVideoTime.getCount() > 0) {
                    if (!last) {
                        String sql = "update videoinfo set mtime=?";
                        sql += " where videoid=?";
                        dbHelper.db.execSQL(sql, new Object[]{String.valueOf(recordlasttime), cmoreboxMovie.getId() + "-" + videoId});
                    } else {
                        String sql = "update videoinfo set mtime='0'";
                        sql += " where videoid=?";
                        dbHelper.db.execSQL(sql, new Object[]{cmoreboxMovie.getId() + "-" + videoId});
                    }

                } else {
                    if (!last) {
                        String sql = "insert into videoinfo  (videoid,mtime) values (?,?)";
                        dbHelper.db.execSQL(sql, new Object[]{cmoreboxMovie.getId() + "-" + videoId, String.valueOf(recordlasttime)});
                    }
                }
                preVideoTime.close();
            }

        } catch (Exception ex) {

        }
    }
    private void setPlayVideo() {
        if(youtubePlayer!=null) {
            youtubePlayer.play();
            firstButtons[6].setText("暫停");
            pauseorplay = 1;
        }
    }

    private void setPauseVideo() {
        if(youtubePlayer!= null) {
            youtubePlayer.pause();
            firstButtons[6].setText("播放");
            pauseorplay = 0;
        }
    }
    /**
     * Used by the D-pad in fullscreen, the forward button and the fast-forward media key.
     */
    public void CTNQuickForward() {
        youtubePlayer.fastforward();
    }

    public void CTNQuickBackward() {

        youtubePlayer.rewind();
    }
    /**
     * Steps back in the list the playing video came from, wrapping from the first entry to the
     * last. Example: five entries at index 0 give index 4.
     */
    public void CTNPreMovie() {
        if (playingMovieType == 0) {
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
        } else if (playingMovieType == 1) {
            if (RecommendItemData.size() != 0) {
                nowplaylistIndex--;
                if (nowplaylistIndex < 0) {
                    nowplaylistIndex = RecommendItemData.size() - 1;
                }
                now_videoid = RecommendItemData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            } else {
                Toast.makeText(this, getString(R.string.no_previous_video), Toast.LENGTH_SHORT).show();
            }
        }

    }
    /**
     * Steps forward in the list the playing video came from, wrapping from the last entry to the
     * first. Example: five entries at index 4 give index 0.
     */
    public void CTNNextMovie() {
        if (playingMovieType == 0) {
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

        } else if (playingMovieType == 1) {
            if (RecommendItemData.size() != 0) {
                nowplaylistIndex++;
                if (nowplaylistIndex > RecommendItemData.size() - 1) {
                    nowplaylistIndex = 0;
                }
                now_videoid = RecommendItemData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            } else {
                Toast.makeText(this, getString(R.string.no_next_video), Toast.LENGTH_SHORT).show();
            }

        }

    }
    /**
     * Restarts the three-second countdown on every key, then appends the digit, starting over once
     * three digits are held; an empty string clears the number. Example: 1, 2, 3 show 123, and a
     * following 4 shows 4.
     */
    public void setjumpChannel(String num) {
        if (jumpChannelTimer != null) {
            jumpChannelTimer.cancel();

        }
        jumpChannelTimer = new Timer(true);
        jumpChannelTimer.schedule(new MyTimerTask(this), 3000);

        if (!num.equals("")) {
            if (selectChannelNum.length() < 3) {
                selectChannelNum += num;
            } else {
                selectChannelNum = num;
            }
        } else {
            selectChannelNum = "";
        }
        textViewDisplayNum.setText(selectChannelNum);

    }
    /**
     * Saves playingDate as the resume time of now_videoid on the playing channel; called before
     * leaving the screen and before loading a new channel.
     */
    public void setViewMovieDate() {
        if(youtubePlayer!= null)
        setVideoLastPosition(now_videoid, false, playingDate);
    }
    /**
     * playingDate is the current playback time and timeframe the duration, both in milliseconds.
     */
    int playingDate, timeframe = 0;
    /**
     * Set before the first initialize so later switches load videos into the existing player.
     */
    private boolean playerInitialized = false;

    /**
     * Sets up the player once and wires its callbacks, which drive the rest of playback: ready
     * loads the current video, ended advances, errors skip videos or channels, and the time
     * callbacks feed the progress display and the resume data.
     */
    private void initializeYoutubeFragment() {
        playerInitialized = true;
        youtubePlayer.initialize("", new IframeYoutubeView.YouTubeListener() {
            @Override
            public void onReady() {
                // With an empty list the channel's own video id is loaded.
                if (ChannelItemsData.size() == 0) {
                    getVideoLastPosition(cmoreboxMovie.getVideoid());
                } else {
                    getVideoLastPosition(ChannelItemsData.get(nowplaylistIndex).getVideoid());
                }
            }

            @Override
            public void onStateChange(IframeYoutubeView.STATE state) {

                Log.w("IframeYoutubeView.STATE" , state.name());
                // On PLAYING the error count resets, a fresh 100 ms progress timer starts and
                // recommendations are fetched for the video that is playing.
                if (state.name().equals("PLAYING")) {
                    countAdsTimer.cancel();
                    try10countToChangeChannel = 0;
                    if (timer1 != null) {
                        timer1.cancel();
                    }
                    timer1 = new Timer(true);
                    timer1.schedule(new TimerTaskUpdateprogress(), 0, 100);

                    // A recommended video uses its own id; a channel video uses the entry at
                    // nowplaylistIndex.
                    parseRecommendData(playingMovieType == 1 ? now_videoid : ChannelItemsData.get(nowplaylistIndex).getVideoid());
                    recommendId = cmoreboxMovie.getVideoid();
                } else if (state.name().equals("ENDED")) {
                    // At the end of the list, or always in newrepeat mode, playback goes back to
                    // index 0. Example: with ten entries index 9 ends, becomes 10 and wraps to 0.
                    nowplaylistIndex++;
                    if (nowplaylistIndex > ChannelItemsData.size() - 1 || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_newrepeat))) {
                        nowplaylistIndex = 0;
                    }

                    if (ChannelItemsData.size() == 0) {
                        getVideoLastPosition(cmoreboxMovie.getVideoid());
                    } else {
                        getVideoLastPosition(ChannelItemsData.get(nowplaylistIndex).getVideoid());
                    }



                } else if (state.name().equals("BUFFERING")) {
                } else if (state.name().equals("UNSTARTED")) {
                    // state is UNSTARTED inside this branch, so the first run after 5000 ms
                    // cancels the timer, unless PLAYING has cancelled it earlier.
                    if (countAdsTimer != null) {
                        countAdsTimer.cancel();
                        countAdsTimer = null;
                    }
                    countAdsTimer = new Timer(true);
                    countAdsTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            if (countAdsTimer != null) {
                                if (state.name().equals("UNSTARTED")) {
                                    countAdsTimer.cancel();
                                }

                            }
                        }
                    }, 5000, 1000);
                }
            }

            @Override
            public void onPlaybackQualityChange(String s) {
                Log.w("onPlaybackQualityChange", s);
            }

            @Override
            public void onPlaybackRateChange(String s) {
                Log.w("onPlaybackRateChange", s);
            }

            @Override
            public void onError(String s) {
                Log.w("onError", s);

                // Example: with five videos, errors 1 to 4 each skip ahead one video, wrapping at
                // the end, and the fifth consecutive error reports the channel and changes
                // channel; lists of 21 or more allow 20 skips.
                if (ChannelItemsData.size() != 0) {
                    try10countToChangeChannel++;
                    if (try10countToChangeChannel <= 20 && try10countToChangeChannel <= ChannelItemsData.size() - 1) {
                        nowplaylistIndex++;
                        if (nowplaylistIndex <= ChannelItemsData.size() - 1) {
                            now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                            getVideoLastPosition(now_videoid);
                        } else {
                            nowplaylistIndex = 0;
                            now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                            getVideoLastPosition(now_videoid);
                        }
                    } else {
                        try {
                            sendFailChannel(cmoreboxMovie.getPlayListId(), cmoreboxMovie.getId(), "過多影片不能播");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        changeChannel(recordNextOrPre);
                    }
                } else {
                    try {
                        sendFailChannel(cmoreboxMovie.getPlayListId(), cmoreboxMovie.getId(), "影片不能播");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    changeChannel(recordNextOrPre);
                }
            }


            @Override
            public void onApiChange(String s) {
                Log.w("onApiChange", s);
            }

            @Override
            public void onCurrentSecond(double v) {
                // Seconds to milliseconds, for example 12.5 becomes 12500.
                playingDate = (int) (v * 1000);
            }

            @Override
            public void onDuration(double v) {
                // The duration in milliseconds; zero is treated below as a live stream.
                timeframe = (int) (v * 1000);
                CmoreLTVTestFloatYoutube.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On the UI thread an index past the end of a non-empty list is reset to
                        // 0, and an empty list ends the update here.
                        if(ChannelItemsData.size() <= nowplaylistIndex && ChannelItemsData.size() > 0) {
                            nowplaylistIndex = 0;
                        } else if (ChannelItemsData == null || ChannelItemsData.size() == 0) {
                            return;
                        }
                        if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))|| cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                            // In the dif modes the playing video id and weekday are stored;
                            // controlHandler compares them on the next load to decide whether to
                            // resume or move on.
                            sharedPreferences.edit().putString(cmoreboxMovie.getId() + "-videoId", ChannelItemsData.get(nowplaylistIndex).getVideoid()).putInt(cmoreboxMovie.getId() + "-day", day).commit();
                        }

                        // A show-time value of "0" shows only the title; otherwise the text before
                        // the first T of getStudio is shown as the upload date.
                        if (cmoreboxMovie.getCmoreLTV().getShowTime().equals("0")) {
                            textViewNowChannelInfo.setText("\n影片名稱\n" + ChannelItemsData.get(nowplaylistIndex).getVideoTitle());
                        } else {
                            textViewNowChannelInfo.setText("上傳時間\n" + (ChannelItemsData.get(nowplaylistIndex).getStudio() == null ? "" : ChannelItemsData.get(nowplaylistIndex).getStudio().split("T")[0]) + "\n\n影片名稱\n" + ChannelItemsData.get(nowplaylistIndex).getVideoTitle());
                        }
                        try {
                            Log.w(".....1", "" + timeframe);
                            // Example: a 600000 ms video gives a jumpstep of 12000.
                            jumpstep = timeframe / 50;
                            // A zero duration means a live stream
                            if (timeframe == 0) {
                                textViewNowChannelInfo.setText("\nLive直播\n\n影片名稱\n" + ChannelItemsData.get(nowplaylistIndex).getVideoTitle());
                                textViewAllTime.setTextColor(Color.RED);
                                textViewAllTime.setText("直播");
                                pb.setMax(100);
                                pb.setProgress(100);
                                pb.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

                            } else {
                                textViewAllTime.setTextColor(Color.WHITE);
                                textViewAllTime.setText(Utils.getDurationBreakdown(timeframe));
                                pb.setMax(timeframe);
                                pb.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);
                            }
                            sharedPreferences =getSharedPreferences("sharedPreferences", MODE_PRIVATE);
                            // The playing channel's id is stored under the LTVRecordChannel key
                            // each time a duration arrives.
                            sharedPreferences.edit().putInt(getResources().getString(R.string.LTVRecordChannel), cmoreboxMovie.getId()).commit();
                        } catch (Exception ex) {

                        }
                    }
                });

            }

            @Override
            public void logs(String s) {
                Log.w("logs", s);
            }
        });
    }



    /**
     * Direction of the last channel move, 0 back or 1 forward, reused when a channel is skipped
     * automatically.
     */
    int recordNextOrPre = 1;

    /**
     * Moves the switch target, updates the labels and shows the channel toast at once, but loads
     * the new channel only 2000 ms later. Every call cancels the pending load, so rapid presses
     * load only the last target. Example: three presses of next within two seconds from index 4
     * show the channels at 5, 6 and 7, and only index 7 is loaded.
     */
    private void changeChannel(int flag) {
        recordNextOrPre = flag;
        // A direct pick counts as forward for later automatic skips.
        if (recordNextOrPre == 2) {
            recordNextOrPre = 1;
        }

        if (internetTimer != null) {
            internetTimer.cancel();
            internetTimer = null;
        }
        if (VideoStopTimer != null) {
            VideoStopTimer.cancel();
            VideoStopTimer = null;
        }
        // 0 = previous, 1 = next, 2 = changeCmoreboxMovie already chosen
        if (flag != 2) {
            int index = 0;
            // The step starts from changeCmoreboxMovie, the last target rather than the playing
            // channel, which lets repeated presses move further during the delay; a target that is
            // not found is stepped from index 0.
            for (int i = 0; i < AllChannelArrayList.size(); i++) {
                if (AllChannelArrayList.get(i).getId() == changeCmoreboxMovie.getId()) {
                    index = i;
                    break;
                }
            }
            if (flag == 0) {
                index--;

                if (index < 0) {

                    changeCmoreboxMovie = AllChannelArrayList.get(AllChannelArrayList.size() - 1);
                    changeChannelIndex = AllChannelArrayList.size() - 1;
                } else {

                    changeCmoreboxMovie = AllChannelArrayList.get(index);
                    changeChannelIndex = index;
                }
            } else if (flag == 1) {
                index++;
                if (index >= AllChannelArrayList.size()) {

                    changeCmoreboxMovie = AllChannelArrayList.get(0);
                    changeChannelIndex = 0;
                } else {
                    changeCmoreboxMovie = AllChannelArrayList.get(index);
                    changeChannelIndex = index;
                }
            }
        }

        golbelChannelNum = changeCmoreboxMovie.getId();
        firstButtons[0].setText("頻道\n" + changeCmoreboxMovie.getId());
        textViewNowChannelName.setText(changeCmoreboxMovie.getChannelname());
        textViewChannelInfoNum.setText("" + changeCmoreboxMovie.getId());
        textViewChannelName.setText(changeCmoreboxMovie.getChannelname());
        // Neighbours for the toast wrap around both ends. Example: ten channels at index 0 show
        // index 9 as previous and index 1 as next.
        int m = changeChannelIndex - 1;
        if (m < 0) {
            m = AllChannelArrayList.size() - 1;
        }
        int n = changeChannelIndex + 1;
        if (n > AllChannelArrayList.size() - 1) {
            n = 0;
        }

        textViewPreChannelInfo.setText("" + AllChannelArrayList.get(m).getId() + " " + AllChannelArrayList.get(m).getChannelname());
        textViewNextChannelInfo.setText("" + AllChannelArrayList.get(n).getId() + " " + AllChannelArrayList.get(n).getChannelname());

        // view1 is reused in every toast, so it is removed from the old toast's view first;
        // Android does not allow adding a view that already has a parent.
        if (channelInfoToast != null) {
            channelInfoToast.cancel();
            toastView.removeAllViews();
        }

        // Created with no text; its view becomes the container for view1, transparent and placed
        // at the bottom of the screen.
        channelInfoToast = Toast.makeText(this, null, Toast.LENGTH_LONG);
        channelInfoToast.getView().setBackgroundColor(Color.TRANSPARENT);
        channelInfoToast.setGravity(Gravity.BOTTOM, 0, 0);


        toastView = (LinearLayout) channelInfoToast.getView();
        channelInfoToast.setView(toastView);

        toastView.addView(view1);
        channelInfoToast.setDuration(Toast.LENGTH_LONG);
        channelInfoToast.show();

        if (changeChannelTimer != null) {
            changeChannelTimer.cancel();
        }


        // The target is captured now, so picking another channel needs a new call to take effect.
        final CmoreboxMovie finalChangeCmoreboxMovie = changeCmoreboxMovie;
        changeChannelTimer = new Timer(true);
        changeChannelTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. A target with w JSON saves the playing channel's index
                // and resume time, becomes cmoreboxMovie and is loaded with CHANGECHANNEL; a
                // target without it only shows a toast and the old channel keeps playing.
                if (finalChangeCmoreboxMovie.getCmoreLTV().getw()!= null&& !finalChangeCmoreboxMovie.getCmoreLTV().getw().equals("") ) {
                    sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
                    sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(),nowplaylistIndex).commit();
                    setViewMovieDate();
                    cmoreboxMovie = finalChangeCmoreboxMovie;
                    parsePlayList(cmoreboxMovie, CHANGECHANNEL);
                }else{
                    CmoreLTVTestFloatYoutube.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CmoreLTVTestFloatYoutube.this,"尚無"+finalChangeCmoreboxMovie.getChannelnum(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Cancelled after its first run, so the one-second period is never used.
                cancel();
            }
        }, 2000, 1000);
    }

    /**
     * Deletes the app's cache directory recursively; any exception is ignored.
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
     * Deletes children depth first and returns false at the first failure; otherwise returns the
     * result of deleting dir itself, so for the cache directory the directory itself goes too.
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
        } catch (Exception ex) {

        }


        return dir.delete();
    }
    /**
     * Returns the display height from Display.getSize, which is in pixels, minus 155, or 0 when
     * reading the display throws.
     */
    public int getScreenHeightInDPs() {
        int scWidth = 0;
        int scHeight = 0;
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            scWidth = size.x;
            scHeight = size.y;

        } catch (Exception ex) {
            Log.i("CTU", "1=" + ex.getMessage());

            return 0;
        }
        return scHeight-155;

    }
    /**
     * 1 while the player is fullscreen through the fullscreen button; onBackPressed sets it back
     * to 0.
     */
    int iffullscreen=0;

}
