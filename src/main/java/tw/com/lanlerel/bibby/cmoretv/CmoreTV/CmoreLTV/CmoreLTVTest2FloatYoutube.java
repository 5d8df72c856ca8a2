/*
 * Runs a channel-surfing video screen: a YoutubeTvView plays the current channel's videos, while a
 * top row of buttons, a horizontal playlist strip, number-pad and grid dialogs and a rotating ad
 * marquee handle navigation. Channels come from a local SQLite table. parsePlayList picks the
 * playlist slot from a channel's JSON and fetches its videos on a worker thread, then hands the
 * list and a CURRENTCHANNEL or CHANGECHANNEL message to controlHandler, which picks the start
 * index and plays through getVideoLastPosition. changeChannel moves a target channel and swaps it
 * in after a two-second timer. Positions live in SQLite and playlist indexes in SharedPreferences,
 * and a bound service appends more videos as the strip nears its end.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.app.Activity;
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

import fr.bmartel.youtubetv.YoutubeTvView;
import fr.bmartel.youtubetv.listener.IPlayerListener;
import fr.bmartel.youtubetv.model.VideoInfo;
import fr.bmartel.youtubetv.model.VideoState;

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
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;

public class CmoreLTVTest2FloatYoutube extends Activity implements LTVChannelInfoDialogFragment.FragmentCallBack {
    /**
     * The video player view; every play, pause, seek and position read in this activity goes
     * through it, and onDestroy closes it.
     */
    YoutubeTvView webview1;
    RecyclerView recyclerViewPlayList;
    /**
     * Holds the id last passed to parseRecommendData from the PLAYING branch of the player
     * listener.
     */
    String recommendId = "";
    /**
     * The 14 buttons of the number pad, rebuilt each time the select-channel dialog opens: digits
     * 0 to 9 at their own index, then clear, back, channel page and all channels.
     */
    Button[] buttonNums;
    LinearLayout toastView;
    /**
     * Top control row. The index of each button is the value recordButtonFocus takes when it gains
     * focus; index 0 shows the channel number and index 12 is the shop button, which the key
     * handling and styling treat apart from the rest.
     */
    Button[] firstButtons = new Button[13];
    /**
     * Read once when the activity is built, so a session that runs past midnight keeps the old
     * weekday. Calendar counts Sunday as 1 and Saturday as 7; parsePlayList turns this into day,
     * with Monday as 1 and Sunday as 7.
     */
    int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    /**
     * Formats only the day of the month, so recordDate and every stored date it is compared with
     * are two-digit strings such as 05 or 28.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd");
    ProgressBar pb;
    TextView textViewMarQuee, textViewPreChannelInfo, textViewNextChannelInfo, textViewplayingTime, textViewAllTime, textViewNowChannelName, textViewNowChannelInfo;
    LinearLayout firstLinearLayout, marqueeLinearLayout, pdLinearLayout, linearLayout_ltv_nowChannelInfo, totalLinearLayout;
    LinearLayout secondLinearLayout, thridLinearLayout;
    /**
     * Tab labels above the strip: index 0 is the channel playlist and index 1 the recommendations,
     * matching the values of moviePlayType and playingMovieType, so either flag can index this
     * array.
     */
    TextView[] secondTextViews = new TextView[2];
    MySQLite dbHelper;
    String userId;
    CmoreboxMovie cmoreboxMovie, changeCmoreboxMovie;
    CmoreLTVPlayerAdapter cmoreLTVPlayerAdapter;
    LTVAllChannelViewAdapter ltvRecyclerViewAdapter2;
    /**
     * Message codes for controlHandler after a playlist load: CURRENTCHANNEL for the starting
     * channel from onCreate, CHANGECHANNEL after a switch. Any other code, such as 0 from
     * onResume, only re-derives the playlist index.
     */
    private static final int CURRENTCHANNEL = 111;
    private static final int CHANGECHANNEL = 444;
    /**
     * True while a request for more channel videos is out; the service callback or a refused
     * request sets it back to false, so the strip's handler starts at most one request at a time.
     */
    boolean getNext50MovieFlag = false;

    /**
     * Digits typed on the number pad, never more than three; MyTimerTask reads it when the
     * countdown ends.
     */
    String selectChannelNum = "";
    //自使用FULLCHANNEL分類
    //--------------直播台-------------------------
    int quickChannelNum[] = {47, 49, 51, 52, 53, 57, 91, 95, 96};
    //--------------新聞台-------------------------
    int quickChannelNum1[] = {46, 47, 48, 50, 51, 52, 53, 91, 95, 96};
    //--------------財經台-------------------------
    int quickChannelNum2[] = {57, 58, 59, 60, 61, 62, 63};
    //--------------電影台-------------------------
    int quickChannelNum3[] = {64, 65};

    /**
     * Every channel the user may open, in the order the query returns. changeChannelIndex and the
     * prev/next stepping in changeChannel are positions in this list, and the quick lists and
     * grids map back to it by channel id.
     */
    ArrayList<CmoreboxMovie> AllChannelArrayList = new ArrayList<>();
    /**
     * Videos of the current channel. parsePlayList replaces its contents on the main thread, the
     * service callback appends later batches, and nowplaylistIndex points into it while
     * playingMovieType is 0.
     */
    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<>();
    /**
     * Recommended videos, filled on a worker thread by parseRecommendData; nowplaylistIndex points
     * into it while playingMovieType is 1.
     */
    ArrayList<CmoreboxMovie> RecommendItemData = new ArrayList<>();

    /**
     * Channels of the four quick-change categories, built once in onCreate by matching the
     * quickChannelNum arrays against AllChannelArrayList; ids with no channel are left out, and
     * one channel can sit in several lists.
     */
    ArrayList<CmoreboxMovie> ChannelQuickLIVEArrayList = new ArrayList<>();
    ArrayList<CmoreboxMovie> ChannelQuickNEWSArrayList = new ArrayList<>();
    ArrayList<CmoreboxMovie> ChannelQuickMONEYArrayList = new ArrayList<>();
    ArrayList<CmoreboxMovie> ChannelQuickMOVIEArrayList = new ArrayList<>();
    /**
     * Marquee entries shown in rotation; while it is empty, DPAD up is swallowed and the shop
     * button has nothing to open.
     */
    ArrayList<CmoreVODMarquee> AllCmoreVODMarqueeList = new ArrayList<>();
    /**
     * Background timers created as daemons, so none of them keeps the process alive; onDestroy
     * cancels four of them.
     */
    Timer VideoStopTimer, timer1, countAdsTimer, jumpChannelTimer, restartMarqueeTimer, internetTimer, changeChannelTimer, hideProcessBarTimer, changeMarqueeTimer, moviePlayTimer;
    int try10countToChangeChannel = 0;
    /**
     * playingDate holds the last position read from the player in whole seconds; day is today's
     * weekday with Monday as 1 and Sunday as 7, set by parsePlayList.
     */
    int playingDate, day;
    /**
     * recordDate is today's day of month as written by sdf; now_videoid is the id of the video
     * last chosen for playback, which setViewMovieDate uses as the key for the saved position.
     */
    String recordDate, now_videoid;
    /**
     * moviePlayType says which list the strip shows and playingMovieType which list the playing
     * video came from; they differ while the user browses recommendations during a channel video.
     */
    int moviePlayType = 0;//0 ChannelPlayList 1 Recommend
    int playingMovieType = 0;//0 ChannelPlayList 1 Recommend
    private Runnable onStopPostRunnable;


    /**
     * Position of the playing video in the list chosen by playingMovieType. It is stored per
     * channel under nowplaylist plus the channel id, which controlHandler reads back when that
     * channel loads again.
     */
    int nowplaylistIndex;
    int golbelChannelNum;

    RecyclerView channelQuickRecyclerView, allChannelRecyclerView;
    AlertDialog allChannelDialog, errorDialog, selectChanneldialog, channelQucikDialog;
    Toast channelInfoToast, showBackToast;

    LTVChannelInfoDialogFragment ltvChannelInfoDialogFragment;
    /**
     * oneBlockDis and allChannelOneBolckDis are an item width and a row height in pixels, measured
     * from the first child on first use; pauseorplay is 1 while playing and 0 when paused;
     * iffullscreen is 1 while the control row is hidden; storePosotion tracks the focused strip
     * item; changeQuickFlag 0 to 3 is the last quick category; marqueeFlag starts at -1 so the
     * first tick shows entry 0; recordNextOrPre is the direction used when a channel has no
     * videos.
     */
    int oneBlockDis = 0, timeframe = 0, jumpstep = 0, newchannel = -1, pauseorplay = 1, iffullscreen = 0, recordButtonFocus = 1, storePosotion = 0, changeChannelIndex = 0,
            allChannelOneBolckDis = 0, rowNum = 3, changeQuickFlag = 0, marqueeFlag = -1, recordNextOrPre=1;
    private int progressStatus = 0;

    /**
     * Set by the first onResume, which follows onCreate, so only later resumes, after returning
     * from another screen, send a message to controlHandler.
     */
    boolean backFlag = false;
    /**
     * True until the first marquee tick; only that tick may hide the shop button when its entry
     * has no text.
     */
    boolean firstEnter = true;
    /**
     * Becomes true once initializeYoutubeFragment has registered the player listener;
     * CHANGECHANNEL then plays through getVideoLastPosition so the listener is not added a second
     * time.
     */
    private boolean playerListenerAdded = false;
    TextView textViewThisChannelInfoNum, textViewThisChannelName, textViewChannelName, textViewChannelInfoNum, textViewDisplayNum;
    /**
     * Set when the service connects; the strip's handler asks it for more videos, and the callback
     * registered in onCreate appends them.
     */
    DataBaseLoadNewService.MyBinder binder;
    ServiceConnection serviceConnection;

    @Override
    public void onBackPressed() {
        // Back leaves one level at a time: full screen returns to the control row, the strip
        // returns to its tab, and a tab returns to the last focused top button.
        if (iffullscreen == 1) {
            iffullscreen = 0;
            firstLinearLayout.setVisibility(View.VISIBLE);
            firstButtons[recordButtonFocus].requestFocus();
        } else if (recyclerViewPlayList.hasFocus()) {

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
            // At the top level the first press only shows a toast; the next press saves the
            // position, pauses and closes. showBackToast is cleared only on exit, so no time limit
            // applies between the two presses.
            if (null == showBackToast) {
                showBackToast = Toast.makeText(this, "再按一次返回結束", Toast.LENGTH_LONG);
                showBackToast.show();

            } else {
                // Saving before finish lets the next visit resume this video where the play mode
                // supports it.
                setViewMovieDate();
                showBackToast.cancel();
                showBackToast = null;
                if (webview1 != null) {
                    webview1.pause();
                }
                finish();
            }

        }
    }

    /* 返回停用再使用 */
    @Override
    protected void onResume() {

        super.onResume();

        // The first resume comes straight after onCreate, where parsePlayList has already started
        // playback, so it only arms the flag.
        if (!backFlag) {
            backFlag = true;
        } else {

            onStopPostRunnable = new Runnable() {
                @Override
                public void run() {
                    getVideoLastPosition(now_videoid);
                }
            };

            // Code 0 matches neither case in controlHandler: the handler re-reads the playlist
            // index, or moves to another channel if the list is empty, without restarting the
            // video.
            Message msg = new Message();
            msg.what = 0;

            controlHandler.sendMessage(msg);

        }


    }

    /**
     * Runs on the main thread after parsePlayList has posted the new list. It first handles a
     * failed load, then sets nowplaylistIndex from the play mode and stored state, then starts
     * playback for CURRENTCHANNEL or CHANGECHANNEL. An empty list moves on in recordNextOrPre's
     * direction, so the user keeps flipping until some channel has videos.
     */
    private Handler controlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ChannelItemsData.size() > 0) {
                // A load error comes back as a single item carrying a message. Only the player-id
                // error is reported upstream, and a failed report is ignored; any error skips the
                // channel in the last direction.
                if (ChannelItemsData.size() == 1) {
                    if (ChannelItemsData.get(0).getErrorMsg() != null && !ChannelItemsData.get(0).getErrorMsg().equals("")) {
                        if (ChannelItemsData.get(0).getErrorMsg().equals(getResources().getString(R.string.youtube_ErrorID_string))) {

                            try {
                                sendFailChannel(cmoreboxMovie.getPlayListId(), cmoreboxMovie.getId(), "網址失效(ex.單一影片或網頁)(上架版)");
                            } catch (Exception e) {

                            }
                        }

                        changeChannel(recordNextOrPre);
                        return;
                    }
                }
                // Play modes are compared against string resources; a channel without a mode
                // starts at index 0.
                if (cmoreboxMovie.getVideoRandom() != null) {
                    if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_new))) {


                        // This mode remembers the first video of the list: if it is unchanged the
                        // stored index resumes, otherwise playback starts at the first item, whose
                        // id is then stored.
                        if (sharedPreferences.getString(cmoreboxMovie.getId() + "-videoId", "").equals(ChannelItemsData.get(0).getVideoid())) {
                            nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
                        } else {
                            nowplaylistIndex = 0;
                            sharedPreferences.edit().putString(cmoreboxMovie.getId() + "-videoId", ChannelItemsData.get(0).getVideoid()).commit();
                        }

                    } else if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_newrepeat))) {

                        // This mode always starts at the top of the list.
                        nowplaylistIndex = 0;

                    } else if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL)) || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                        // A stored index past the end, for example after the list shrank, is reset
                        // to 0 before it is read back.
                        if (sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0) >= ChannelItemsData.size()) {
                            sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), 0).commit();
                        }
                        // Resume only when the stored video still sits at the stored index and was
                        // recorded on today's weekday; the PLAYING branch of the player listener
                        // writes both values.
                        if (sharedPreferences.getString(cmoreboxMovie.getId() + "-videoId", "").equals(ChannelItemsData.get(sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0)).getVideoid()) && sharedPreferences.getInt(cmoreboxMovie.getId() + "-day", -1) == day) {
                            nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
                        } else {

                            // A weekday was stored, so this is a later day: dif1PL moves one item
                            // on while difZPL starts over, and a channel never recorded starts at
                            // 0. For dif1PL, stored index 2 in a list of 5 gives 3; in a list of
                            // 3, index 3 wraps to 0.
                            if (sharedPreferences.getInt(cmoreboxMovie.getId() + "-day", -1) != -1) {
                                if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))) {
                                    nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0) + 1;
                                } else {
                                    nowplaylistIndex = 0;
                                }
                            } else {
                                nowplaylistIndex = 0;
                            }


                            if (nowplaylistIndex > ChannelItemsData.size() - 1) {
                                nowplaylistIndex = 0;
                            }
                        }
                    } else {
                        // For random mode this is the index parsePlayList chose and stored.
                        nowplaylistIndex = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), 0);
                    }
                } else {
                    nowplaylistIndex = 0;
                }

                switch (msg.what) {
                    case CURRENTCHANNEL:

                        if (ChannelItemsData.size() == 0) {
                            changeChannel(1);
                        } else {

                            // Clamp for a stored index past the end of a shorter list; index 12
                            // with 8 items plays item 7.
                            if (nowplaylistIndex >= ChannelItemsData.size()) {
                                nowplaylistIndex = ChannelItemsData.size() - 1;
                            }

                            now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                            // Starts the first video and registers the player listener; this must
                            // happen once before CHANGECHANNEL can play through
                            // getVideoLastPosition alone.
                            initializeYoutubeFragment();
                        }
                        break;
                    case CHANGECHANNEL:
                        if (ChannelItemsData.size() != 0) {
                            if (nowplaylistIndex >= ChannelItemsData.size()) {
                                nowplaylistIndex = ChannelItemsData.size() - 1;
                            }
                            now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();

                            // A new channel always plays and shows its own playlist, not
                            // recommendations.
                            playingMovieType = 0;
                            moviePlayType = 0;
                            if (!playerListenerAdded) {
                                initializeYoutubeFragment();
                            } else {
                                getVideoLastPosition(now_videoid);
                            }


                        } else {
                            changeChannel(recordNextOrPre);
                        }


                        break;
                }
                return;
            }
            // Reached only when the list is empty.
            changeChannel(recordNextOrPre);

        }
    };


    long lastOnKeyDown = 0;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Keys other than back and escape are rate-limited: a press within 240 ms of the last
        // accepted one is swallowed, and only accepted presses update the time. With presses at 0,
        // 100 and 250 ms, the one at 100 is dropped and the one at 250 passes.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) {
            if (new Date().getTime() - lastOnKeyDown < 240) {

                return true;
            }
        }
        lastOnKeyDown = new Date().getTime();


        // In full screen any key only brings the control row back.
        if (iffullscreen == 1) {
            iffullscreen = 0;
            firstLinearLayout.setVisibility(View.VISIBLE);
            firstButtons[recordButtonFocus].requestFocus();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

            // With no marquee there is nothing above the top row, so up is swallowed.
            if (AllCmoreVODMarqueeList == null || AllCmoreVODMarqueeList.size() <= 0) {
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

            // With an empty playlist the strip has nothing to focus, so down keeps focus on the
            // top row.
            if (recyclerViewPlayList == null || ChannelItemsData.size() <= 0) {
                firstButtons[recordButtonFocus].requestFocus();
                return true;
            }

        }


        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            int lastVisibleItemPosition, firstVisibleItemPosition, centerPosition = 0;
            // The right edge of the first attached child is taken as one item's width, measured
            // once the strip has children.
            if (oneBlockDis == 0) {
                if (recyclerViewPlayList.getChildAt(0) != null) {
                    oneBlockDis = recyclerViewPlayList.getChildAt(0).getRight();
                }
            }

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerViewPlayList.getLayoutManager();
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Middle of the visible range; for visible items 3 to 9 it is 6.
            centerPosition = firstVisibleItemPosition + ((lastVisibleItemPosition - firstVisibleItemPosition) / 2);


            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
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

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // itemOnKeyListener also sets storePosotion from the focused item. Once the
                    // focus passes the middle, the strip scrolls one item so the focused item
                    // stays near the centre.
                    storePosotion++;
                    if (recyclerViewPlayList.hasFocus()) {
                        if (storePosotion > centerPosition) {

                            recyclerViewPlayList.scrollBy(oneBlockDis, 0);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    if (recyclerViewPlayList.hasFocus()) {

                        storePosotion--;
                        // Moving left from the first item returns focus to the tab of the list
                        // being shown.
                        if (storePosotion == -1) {
                            if (moviePlayType == 0) {
                                secondTextViews[0].requestFocus();
                            } else if (moviePlayType == 1) {
                                secondTextViews[1].requestFocus();
                            }
                        }

                        if (storePosotion <= centerPosition) {
                            recyclerViewPlayList.scrollBy(-oneBlockDis, 0);
                        }
                    }

                    break;

                // Channel up moves to the next channel in list order and channel down to the
                // previous one.
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    changeChannel(1);
                    break;
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    changeChannel(0);
                    break;

                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    setPauseVideo();

                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    setPlayVideo();
                    break;

                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    CTNQuickBackward();
                    break;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    CTNQuickForward();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Play/pause toggles by the remembered flag rather than by asking the player.
                    if (pauseorplay == 0) {
                        setPlayVideo();
                    } else {
                        setPauseVideo();
                    }
                    break;
            }


        }


        // Passing keys on keeps the default focus movement for every case above that did not
        // return.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stores the playlist index of the current channel so controlHandler can resume it on the
        // next visit; a channel whose id is 0 or less is not stored.
        if (newchannel != 0) {

            if (cmoreboxMovie != null) {
                if (cmoreboxMovie.getId() > 0) {

                    sharedPreferences = getSharedPreferences(SHARED_PREFERENCE, MODE_PRIVATE);
                    sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex).commit();

                }
            }
        }

        if (webview1 != null) {
            webview1.closePlayer();
        }

        // Cancelling stops further runs of the channel-switch, marquee and progress timers.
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
        // Clears the app's cache directory; a failure is printed and ignored.
        try {
            trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Matches the bindService call in onCreate.
        unbindService(serviceConnection);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_ltv_test_youtubeplayer_l);

        // The database helper must exist before getLTVAllChannelData runs below. The intent must
        // carry the user id, which that method compares, and may carry the starting channel.
        dbHelper = new MySQLite(CmoreLTVTest2FloatYoutube.this);
        userId = getIntent().getStringExtra(getResources().getString(R.string.userId));
        cmoreboxMovie = (CmoreboxMovie) getIntent().getSerializableExtra(getResources().getString(R.string.DataLTV));
        // The change target starts as the same object as the current channel; changeChannel steps
        // from it and later swaps it in.
        changeCmoreboxMovie = cmoreboxMovie;


        // Each quick list keeps the order of AllChannelArrayList, not the order of its id array;
        // channel 47, for example, lands in both the live and the news list.
        AllChannelArrayList.addAll(getLTVAllChannelData());
        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            for (int j = 0; j < quickChannelNum.length; j++) {
                if (AllChannelArrayList.get(i).getId() == quickChannelNum[j]) {
                    ChannelQuickLIVEArrayList.add(AllChannelArrayList.get(i));
                }

            }
        }


        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            for (int j = 0; j < quickChannelNum1.length; j++) {
                if (AllChannelArrayList.get(i).getId() == quickChannelNum1[j]) {
                    ChannelQuickNEWSArrayList.add(AllChannelArrayList.get(i));
                }

            }
        }

        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            for (int j = 0; j < quickChannelNum2.length; j++) {
                if (AllChannelArrayList.get(i).getId() == quickChannelNum2[j]) {
                    ChannelQuickMONEYArrayList.add(AllChannelArrayList.get(i));
                }

            }
        }

        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            for (int j = 0; j < quickChannelNum3.length; j++) {
                if (AllChannelArrayList.get(i).getId() == quickChannelNum3[j]) {
                    ChannelQuickMOVIEArrayList.add(AllChannelArrayList.get(i));
                }

            }
        }


        // Banner shown inside the channel-change toast, inflated once and moved into each new
        // toast by changeChannel. It takes 75% of the width and 25% of the height, 1440 by 270
        // pixels on a 1920 by 1080 display.
        view1 = getLayoutInflater().inflate(R.layout.cmore_ltv_youtbeplayer_channelinfo_l, null, false);

        textViewChannelInfoNum = view1.findViewById(R.id.textView_channelNum);
        textViewChannelName = view1.findViewById(R.id.textView_channelName);
        textViewPreChannelInfo = view1.findViewById(R.id.textView_ltv_pre_channelinfo);
        textViewNextChannelInfo = view1.findViewById(R.id.textView_ltv_next_channelInfo);

        int width0 = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        int height0 = (int) (getResources().getDisplayMetrics().heightPixels * 0.25);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width0, height0);
        view1.setLayoutParams(lp);

        // Panel for the current channel's number and name, filled when the channel-number button
        // gains focus; a quarter of width and height gives 480 by 270 on a 1920 by 1080 display.
        view2 = getLayoutInflater().inflate(R.layout.cmore_ltv_youtbeplayer_thischannelinfo_l, null, false);

        textViewThisChannelInfoNum = view2.findViewById(R.id.textView_channelNum);
        textViewThisChannelName = view2.findViewById(R.id.textView_channelName);

        int width2 = (int) (getResources().getDisplayMetrics().widthPixels * 0.25);
        int height2 = (int) (getResources().getDisplayMetrics().heightPixels * 0.25);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width2, height2);
        view2.setLayoutParams(lp2);

        linearLayout_ltv_nowChannelInfo = findViewById(R.id.linearLayout_ltv_nowChannelInfo);
        textViewNowChannelName = findViewById(R.id.textView_ltv_thisChannelName);
        textViewNowChannelInfo = findViewById(R.id.textView_ltv_thisChannelInfo);
        totalLinearLayout = findViewById(R.id.linearLayout_ltv_total);

        textViewplayingTime = findViewById(R.id.textView_ltv_playingTime);
        textViewAllTime = findViewById(R.id.textView_ltv_movieAllTime);
        textViewMarQuee = findViewById(R.id.textView_ltv_Marquee);
        // These indexes are the values recordButtonFocus holds; the focus listener assigns the
        // same numbers, so both must stay in step.
        firstButtons[0] = findViewById(R.id.button_ltv_ChannelNum);
        firstButtons[1] = findViewById(R.id.button_ltv_NextChannel);
        firstButtons[2] = findViewById(R.id.button_ltv_PreChannel);
        firstButtons[3] = findViewById(R.id.button_ltv_FullWidows);
        firstButtons[4] = findViewById(R.id.button_ltv_SelectChannel);
        firstButtons[5] = findViewById(R.id.button_ltv_ChannelQuick);
        firstButtons[6] = findViewById(R.id.button_ltv_Pauseplay);
        firstButtons[7] = findViewById(R.id.button_ltv_MovieForward);
        firstButtons[8] = findViewById(R.id.button_ltv_MovieBack);
        firstButtons[9] = findViewById(R.id.button_ltv_AdClear);
        firstButtons[10] = findViewById(R.id.button_ltv_PreMovie);
        firstButtons[11] = findViewById(R.id.button_ltv_NextMovie);
        firstButtons[12] = findViewById(R.id.button_ltv_GoShop);
        textViewplayingTime.setVisibility(View.GONE);
        textViewAllTime.setVisibility(View.GONE);
        if (cmoreboxMovie != null) {
            firstButtons[0].setText("頻道\n" + cmoreboxMovie.getId());
        }

        // The previous and next video buttons stay hidden, though their click handlers remain
        // wired.
        firstButtons[10].setVisibility(View.GONE);
        firstButtons[11].setVisibility(View.GONE);
        marqueeLinearLayout = findViewById(R.id.linearLayout_ltv_marquee);
        pdLinearLayout = findViewById(R.id.pdLinearLayout);
        // The progress row stays hidden until a video reports PLAYING.
        pdLinearLayout.setVisibility(View.GONE);
        firstLinearLayout = findViewById(R.id.LinearLayout_ltv_first);
        secondLinearLayout = findViewById(R.id.LinearLayout_ltv_second);
        thridLinearLayout = findViewById(R.id.LinearLayout_ltv_thrid);
        secondTextViews[0] = findViewById(R.id.textView_ltv_ChannelPlayList);
        secondTextViews[1] = findViewById(R.id.textView_ltv_Recommend);

        // Button 0 gets larger text; the others get white text except the last one, the shop
        // button, which is also underlined.
        for (int i = 0; i < firstButtons.length; i++) {
            if (i == 0) {
                firstButtons[i].setTextSize(16.0f);
            } else {
                firstButtons[i].setTextSize(14.0f);
                if (i != firstButtons.length - 1) {
                    firstButtons[i].setTextColor(Color.WHITE);
                }
            }
            //判斷最後一個,若為最後一個則加上底線
            if (i == firstButtons.length - 1) {
                firstButtons[i].setPaintFlags(firstButtons[i].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }

            firstButtons[i].setOnFocusChangeListener(onFocusChangeListener);
            firstButtons[i].setOnClickListener(onClickListener);
        }

        for (int i = 0; i < secondTextViews.length; i++) {
            secondTextViews[i].setTextSize(22.0f);
            if (i == 1) {//加入中文尺寸變化
                // All but the last two characters of the recommendation tab are drawn at 16 dip
                // while the tab is 22 sp, so the text needs at least two characters for setSpan to
                // accept the range; a six-character text shrinks characters 0 to 3.
                SpannableString ssBuilder = new SpannableString(secondTextViews[i].getText());
                ssBuilder.setSpan(
                        new AbsoluteSizeSpan(16, true),
                        0,
                        secondTextViews[i].getText().length() - 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                secondTextViews[i].setText(ssBuilder);
            }

            secondTextViews[i].setOnFocusChangeListener(onFocusChangeListener);
            secondTextViews[i].setOnClickListener(onClickListener);
        }

        recyclerViewPlayList = findViewById(R.id.recyclerView_ltv_PlayList);

        // Horizontal layout; onKeyDown casts the strip's layout manager to LinearLayoutManager to
        // find the visible items.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);


        recyclerViewPlayList.setLayoutManager(manager);
        webview1 = findViewById(R.id.draggablePanel_ltvplayer);
        webview1.setVolume(100);

        // Without a starting channel nothing loads until the user picks one.
        if (cmoreboxMovie != null) {
            parsePlayList(cmoreboxMovie, CURRENTCHANNEL);
        }
        pb = findViewById(R.id.pb);

        // The marquee loads independently of the playlist.
        getMarquee();


        // The service callback appends the next batch to the channel list and clears the request
        // flag, also when the batch is empty.
        Intent bindIntent = new Intent(this, DataBaseLoadNewService.class);//绑定自己的服务

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                binder = (DataBaseLoadNewService.MyBinder) service;
                binder.getService().setCallBack50MOVIE(new DataBaseLoadNewService.CallBack50Movie() {
                    @Override
                    public void getServiceCmoreLTV50ListDatas(ArrayList<CmoreboxMovie> CmoreLTV50List) {

                        if (CmoreLTV50List.size() > 0) {
                            Log.w("解析完50部", "Finish");
                            ChannelItemsData.addAll(CmoreLTV50List);
                        }

                        getNext50MovieFlag = false;

                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {


            }
        };
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);


    }


    private ArrayList<CmoreboxMovie> getLTVAllChannelData() {
        ArrayList<CmoreboxMovie> processData = new ArrayList<>();
        CmoreboxMovie cmoreboxMovie;
        try {
            // Only rows marked for display are read, ordered by the channel number cast in SQL.
            String sql = "select * from LTVinfo where Channeldisplay='1' ORDER BY CAST(ChannelNum AS '999')";
            final Cursor cursor = dbHelper.db.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    // Demo users see every row. For other users the first row whose column-1
                    // number exceeds 100 ends the loop, so no later row is read.
                    if ((userId.equals(getResources().getString(R.string.USER_DEMO1))) || Integer.valueOf(cursor.getString(1)) <= 100) {

                        // Rows without a schedule JSON in column 4 or a name in column 2 are
                        // skipped; in a do-while, continue still advances the cursor through the
                        // loop condition.
                        if (cursor.getString(4).equals("") || cursor.getString(2).equals("")) {
                            continue;
                        }
                        // Columns 3 to 6 hold the show-time flag and the three schedule JSON
                        // strings that parsePlayList reads through getw, gett and getm.
                        CmoreLTV cmoreLTV = new CmoreLTV();
                        cmoreLTV.setPgmID(cursor.getString(1));
                        cmoreLTV.setPgmName(cursor.getString(2));
                        cmoreLTV.setShowTime(cursor.getString(3));
                        cmoreLTV.setw(cursor.getString(4));
                        cmoreLTV.sett(cursor.getString(5));
                        cmoreLTV.setm(cursor.getString(6));


                        // Column 1 becomes the channel id, so it must parse as an integer; a
                        // non-numeric value throws NumberFormatException, which this method does
                        // not catch.
                        cmoreboxMovie = new CmoreboxMovie();
                        cmoreboxMovie.setId(Integer.valueOf(cursor.getString(1)));
                        cmoreboxMovie.setChannelname(cursor.getString(2));
                        cmoreboxMovie.setPlayListChannelName(cursor.getString(2));
                        cmoreboxMovie.setVideoType(getResources().getString(R.string.videotype_LTV));
                        cmoreboxMovie.setBackgroundImageUrl("");
                        cmoreboxMovie.setVideoUrl("");
                        cmoreboxMovie.setCardImageUrl("");
                        cmoreboxMovie.setBigClass("類第四台/LTV");
                        cmoreboxMovie.setSmallClass("免費頻道");
                        cmoreboxMovie.setCmoreLTV(cmoreLTV);
                        processData.add(cmoreboxMovie);

                    } else {
                        break;
                    }
                } while (cursor.moveToNext());

            }
            cursor.close();
        } catch (IllegalStateException e) {
            Toast.makeText(this, e.getMessage() + "", Toast.LENGTH_LONG).show();
        }
        return processData;
    }


    public void getMarquee() {


        // Loads marquee entries asynchronously; on success the list is replaced and rotation
        // starts, and on error nothing changes.
        new DatabaseLoadMarqueeProcess(CmoreLTVTest2FloatYoutube.this, "", "", "first").
                LoadMarqueeData(new DatabaseLoadMarqueeProcess.CallBack() {
                    @Override
                    public void onMarqueeData(Exception error, ArrayList<CmoreVODMarquee> marqueeDatas) {
                        if (null == error) {

                            AllCmoreVODMarqueeList.clear();
                            AllCmoreVODMarqueeList.addAll(marqueeDatas);

                            startMarquee();
                        }
                    }
                });
    }

    public void startMarquee() {

        // Shows the marquee row and resets the ad button to its hide label, since restartMarquee
        // calls this after the user hid the ads.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                firstButtons[9].setText("廣告X");
                marqueeLinearLayout.setVisibility(View.VISIBLE);

            }
        });

        // Cancels a pending six-minute restart so it does not start the rotation again later.
        if (restartMarqueeTimer != null) {
            restartMarqueeTimer.cancel();
        }
        // Ticks at once and then at the period in milliseconds given by a string resource; each
        // tick hands its UI work to the main thread.
        changeMarqueeTimer = new Timer(true);
        changeMarqueeTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {

                if (AllCmoreVODMarqueeList.size() > 0) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            //跑馬燈checkflag,若flag過大代表最後一個影片,則flag歸零
                            marqueeFlag++;
                            // marqueeFlag wraps to 0 after the last entry; with 3 entries it runs
                            // -1, then 0, 1, 2, 0.
                            if (marqueeFlag >= AllCmoreVODMarqueeList.size()) {
                                marqueeFlag = 0;
                            }

                            // An entry with neither title nor memo leaves the previous text; only
                            // on the first tick does it also hide the shop button.
                            if (AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeTitle().equals("") && AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeMemo().equals("")) {
                                if (firstEnter) {
                                    firstButtons[12].setVisibility(View.GONE);
                                }
                            } else {

                                // The text reads shop name in brackets, title and memo; the red
                                // span covers the name plus both brackets, so a three-letter name
                                // colours characters 0 to 5.
                                SpannableString ssBuilder = new SpannableString("[" + AllCmoreVODMarqueeList.get(marqueeFlag).getShopname() + "]     " + AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeTitle() + "     " + AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeMemo());
                                ssBuilder.setSpan(
                                        new ForegroundColorSpan(Color.RED),
                                        0,
                                        AllCmoreVODMarqueeList.get(marqueeFlag).getShopname().length() + 2,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                );
                                textViewMarQuee.setText(ssBuilder);

                            }

                            firstEnter = false;


                        }

                    });

                }
            }
        }, 0, Integer.valueOf(getResources().getString(R.string.changeMarqueeTime)));

    }

    /**
     * Passes the failing channel's playlist id, number and a note to the fail-report process;
     * controlHandler swallows any exception it throws.
     */
    public void sendFailChannel(String playlistid, int channelnum, String note) throws Exception {
        new DatabaseLoadCmoreLTVFailProcess(this).sendLTVFailData(playlistid, channelnum, note);
    }


    @Override
    public void sendKeyCode(int keycode) {

        // Callback from the channel info dialog fragment: center steps to the previous channel,
        // any other key hides the dialog.
        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                changeChannel(0);
                break;
            default:
                ltvChannelInfoDialogFragment.getDialog().hide();
                break;
        }
    }


    private void parsePlayList(CmoreboxMovie cmoreboxMovie, int permission) {
        // recordDate is the day of month. day maps Calendar's week onto Monday 1 to Sunday 7:
        // Sunday (1) becomes 0 and then 7, Monday (2) becomes 1.
        Date date = new Date();
        String format = sdf.format(date);
        recordDate = format;
        day = dayOfWeek - 1;
        if (day == 0) {
            day = 7;
        }
        // The three objects map slot keys w1, w2 and so on to the playlist or channel id, t1 and
        // on to the play mode, and m1 and on to the source type.
        JSONObject json1 = null, json3 = null, json4 = null;

        try {
            json1 = new JSONObject(cmoreboxMovie.getCmoreLTV().getw());
            json3 = new JSONObject(cmoreboxMovie.getCmoreLTV().gett());
            json4 = new JSONObject(cmoreboxMovie.getCmoreLTV().getm());
            // When "t1" holds "6", the first slot's w/t/m values apply on every weekday. Otherwise
            // the slot for today's weekday is used. A missing t or m key throws JSONException,
            // which is printed; the movie keeps whatever fields were set before the throw, and a
            // channel left without a play mode is skipped.
            if (json3.getString("t1").equals("6")) {
                cmoreboxMovie.setVideoRandom(json3.getString("t1"));
                cmoreboxMovie.setVideoType(json4.getString("m1"));
                if (!json1.isNull("w1")) {
                    cmoreboxMovie.setCategory(json1.getString("w1"));
                    cmoreboxMovie.setPlayListId(json1.getString("w1"));
                    cmoreboxMovie.setPlayListToken(json1.getString("w1"));
                }
            } else {
                cmoreboxMovie.setVideoRandom(json3.getString("t" + day));
                cmoreboxMovie.setVideoType(json4.getString("m" + day));
                if (!json1.isNull("w" + day)) {
                    cmoreboxMovie.setCategory(json1.getString("w" + day));
                    cmoreboxMovie.setPlayListId(json1.getString("w" + day));
                    cmoreboxMovie.setPlayListToken(json1.getString("w" + day));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Without a mode the channel cannot load: the list is cleared and the message sent at
            // once, so controlHandler finds it empty and moves on. runOnUiThread either clears now
            // or posts ahead of the message on the same main queue, so the clear always comes
            // first.
            if (cmoreboxMovie.getVideoRandom() == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChannelItemsData.clear();
                    }
                });
                controlHandler.sendEmptyMessage(permission);
                return;
            }
        }


        // Loaded here because the worker thread below reads and writes it.
        sharedPreferences = getSharedPreferences(SHARED_PREFERENCE, MODE_PRIVATE);

        // The list is cleared on the main thread, also when a channel switch calls this from its
        // timer. The thread below fills a list of its own, which replaces the shown one on the
        // main thread just before the handler message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelItemsData.clear();
            }
        });
        final JSONObject finalJson1 = json1;
        final JSONObject finalJson3 = json3;
        final JSONObject finalJson4 = json4;
        // Filled off the main thread and handed over only through controlHandler, so the shown
        // list never holds a half-built playlist.
        final ArrayList<CmoreboxMovie> playList = new ArrayList<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Random and new modes rotate one slot per day of month among the consecutive
                    // w keys. With N slots, slot (day mod N) + 1 is used: on day 17 with 3 slots,
                    // 17 mod 3 = 2 picks slot 3. At least w1 must exist, since N is the divisor.
                    if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random)) || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_new))) {

                        int count = 1;
                        while (true) {
                            if (!finalJson1.isNull("w" + count)) {
                                count++;
                            } else {
                                break;
                            }
                        }
                        int nowcount = Integer.valueOf(recordDate) % (count - 1);
                        nowcount += 1;
                        cmoreboxMovie.setCategory(finalJson1.getString("w" + nowcount));
                        cmoreboxMovie.setPlayListId(finalJson1.getString("w" + nowcount));
                        // The chosen slot's own t and m replace the channel's mode and type, so
                        // every check below uses that slot's values.
                        cmoreboxMovie.setVideoRandom(finalJson3.getString("t" + nowcount));
                        cmoreboxMovie.setVideoType(finalJson4.getString("m" + nowcount));
                        if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                            playList.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 5, 50));
                        } else if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                            playList.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 0, 50));
                        } else {
                            // A type that is neither channel nor playlist plays the channel item
                            // itself.
                            playList.add(cmoreboxMovie);
                        }

                        if (playList.size() > 0) {
                            String SharedPreferenceDate = sharedPreferences.getString("date" + cmoreboxMovie.getId(), "");
                            int SharedPreferencePlayListNum = sharedPreferences.getInt("nowplaylist" + cmoreboxMovie.getId(), -1);
                            // On a new day random mode draws a fresh index from 0 to size-1 and
                            // new mode restarts at 0; the same day keeps the stored index, and a
                            // channel with none stored starts at 0. Today's date and the index are
                            // then stored.
                            if (SharedPreferencePlayListNum != -1) {
                                if (!recordDate.equals(SharedPreferenceDate)) {
                                    if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random))) {
                                        SharedPreferencePlayListNum = (int) (Math.random() * playList.size());
                                    } else if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_new))) {
                                        SharedPreferencePlayListNum = 0;
                                    }
                                }
                            } else {
                                SharedPreferencePlayListNum = 0;
                            }

                            sharedPreferences.edit().putString("date" + cmoreboxMovie.getId(), String.valueOf(recordDate)).
                                    putInt("nowplaylist" + cmoreboxMovie.getId(), SharedPreferencePlayListNum).commit();
                        }


                    } else if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))) {

                        // Walks every slot and appends its fetch results in slot order; types
                        // other than channel or playlist add nothing. After the loop the channel
                        // carries the last slot's mode and type, which later checks read.
                        int count = 1;
                        while (true) {
                            if (!finalJson1.isNull("w" + count)) {
                                cmoreboxMovie.setCategory(finalJson1.getString("w" + count));
                                cmoreboxMovie.setPlayListId(finalJson1.getString("w" + count));
                                cmoreboxMovie.setVideoRandom(finalJson3.getString("t" + count));
                                cmoreboxMovie.setVideoType(finalJson4.getString("m" + count));
                                if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                                    playList.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 5, 1));
                                } else if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                                    playList.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 0, 1));
                                }


                                count++;
                            } else {
                                break;
                            }
                        }


                    } else if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {

                        // Fetches every slot, then interleaves them by rank: lists A of 3 and B of
                        // 2 give A0, B0, A1, B1, A2. Ranks from 50 on are left out.
                        ArrayList<ArrayList<CmoreboxMovie>> SetListArrayList = new ArrayList<>();

                        int count = 1;
                        while (true) {
                            if (!finalJson1.isNull("w" + count)) {
                                cmoreboxMovie.setCategory(finalJson1.getString("w" + count));
                                cmoreboxMovie.setPlayListId(finalJson1.getString("w" + count));
                                cmoreboxMovie.setVideoRandom(finalJson3.getString("t" + count));
                                cmoreboxMovie.setVideoType(finalJson4.getString("m" + count));
                                if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                                    SetListArrayList.add(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 5, 50));
                                } else if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                                    SetListArrayList.add(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 0, 50));
                                }
                                count++;
                            } else {
                                break;
                            }
                        }

                        for (int j = 0; j < 50; j++) {
                            for (int i = 0; i < SetListArrayList.size(); i++) {
                                if (j < SetListArrayList.get(i).size()) {
                                    playList.add(SetListArrayList.get(i).get(j));
                                }
                            }

                        }


                    } else if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_live))) {

                        //預設跑第一支Api
                        int count = 1;
                        while (true) {
                            if (!finalJson1.isNull("w" + count)) {
                                count++;
                            } else {
                                break;
                            }
                        }

                        // Live mode always loads slot 1, whatever the weekday.
                        cmoreboxMovie.setCategory(finalJson1.getString("w" + 1));
                        cmoreboxMovie.setPlayListId(finalJson1.getString("w" + 1));
                        cmoreboxMovie.setVideoRandom(finalJson3.getString("t" + 1));
                        cmoreboxMovie.setVideoType(finalJson4.getString("m" + 1));
                        if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                            playList.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 5, 50));
                        } else if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                            playList.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 0, 50));
                        } else {
                            playList.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 6, 1));
                        }


                    } else if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                        playList.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 5, 50));
                    } else if (cmoreboxMovie.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                        playList.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 0, 50));
                    } else {
                        playList.add(cmoreboxMovie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Both go to controlHandler's queue in order, so the new list is in place when the
                // message is handled.
                controlHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChannelItemsData.clear();
                        ChannelItemsData.addAll(playList);
                    }
                });
                Message msg = new Message();
                msg.what = permission;
                controlHandler.sendMessage(msg);

            }
        }).start();

    }

    private void parseRecommendData(String videoId) {
        // The list is emptied at once and refilled on a worker thread, so the recommendation tab
        // may show nothing or a partial list until the fetch ends. The query carries only the
        // channel's name and number plus the given id as category.
        RecommendItemData.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();
                    cmoreboxMovie.setChannelname(CmoreLTVTest2FloatYoutube.this.cmoreboxMovie.getChannelname());
                    cmoreboxMovie.setChannelnum(CmoreLTVTest2FloatYoutube.this.cmoreboxMovie.getChannelnum());
                    cmoreboxMovie.setCategory(videoId);
                    RecommendItemData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(cmoreboxMovie, true, 4, 50));
                    Log.w("RecommendItemData", RecommendItemData.size() + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void setPlayListAdapter(ArrayList<CmoreboxMovie> PlayListData, int playingPosition) {
        // The adapter is made once, with the key and click listeners, and afterwards only gets new
        // data and a highlight position; callers pass -1 when the shown list is not the one
        // playing.
        if (null == cmoreLTVPlayerAdapter) {
            cmoreLTVPlayerAdapter = new CmoreLTVPlayerAdapter(this);
            cmoreLTVPlayerAdapter.setItemData(PlayListData);
            cmoreLTVPlayerAdapter.setPlayingPosition(playingPosition);
            cmoreLTVPlayerAdapter.setOnKeyListener(itemOnKeyListener);
            cmoreLTVPlayerAdapter.setOnClickListener(cmoreOnClickListener);
            recyclerViewPlayList.setAdapter(cmoreLTVPlayerAdapter);
        } else {
            cmoreLTVPlayerAdapter.setItemData(PlayListData);
            cmoreLTVPlayerAdapter.setPlayingPosition(playingPosition);
        }

        cmoreLTVPlayerAdapter.notifyDataSetChanged();
        // Brings the playing item into view.
        recyclerViewPlayList.scrollToPosition(playingPosition);

    }


    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicking a tab moves focus into the strip; the tab takes an unfocused-look
            // background meanwhile.
            switch (view.getId()) {
                case R.id.textView_ltv_ChannelPlayList:
                case R.id.textView_ltv_Recommend:
                    view.setBackgroundResource(R.drawable.cmore_ltv_select_unfocus_style);
                    recyclerViewPlayList.requestFocus();
                    break;
                // The channel-number button acts like next channel.
                case R.id.button_ltv_ChannelNum:
                    changeChannel(1);
                    break;
                case R.id.button_ltv_NextChannel:
                    changeChannel(1);
                    break;

                case R.id.button_ltv_PreChannel:
                    changeChannel(0);
                    break;
                // Hides the control row; the next key or back press restores it.
                case R.id.button_ltv_FullWidows:
                    firstLinearLayout.setVisibility(View.GONE);
                    iffullscreen = 1;
                    break;
                case R.id.button_ltv_Pauseplay:
                    BTNpauseplay(view);
                    break;
                case R.id.button_ltv_MovieForward:
                    CTNQuickForward();
                    break;

                case R.id.button_ltv_MovieBack:
                    CTNQuickBackward();
                    break;
                case R.id.button_ltv_NextMovie:
                    CTNNextMovie();
                    break;
                case R.id.button_ltv_PreMovie:
                    CTNPreMovie();
                    break;

                //------------------跑馬燈切換廣告----------------------------//
                case R.id.button_ltv_AdClear:
                    // The label tells the state: while it reads the hide text the marquee is
                    // showing, so a click hides it and schedules the six-minute restart; otherwise
                    // the marquee shows again at once.
                    Button button = (Button) view;
                    if (button.getText().equals("廣告X")) {
                        button.setText("顯示廣告");

                        marqueeLinearLayout.setVisibility(View.GONE);

                        restartMarquee();
                    } else {
                        startMarquee();
                    }
                    break;
                //-----------------廣告按鈕------------------------------//
                case R.id.button_ltv_GoShop:
                    // Opens the target of the entry now in the marquee: one fixed shop id opens
                    // the entry's URL in the in-app web screen, and any other non-empty id loads
                    // that shop and opens it with the user id.
                    if (AllCmoreVODMarqueeList.size() > 0) {
                        if (!AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("")) {

                            if (AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("CmoreTV")) {

                                CmoreboxWeb cmoreboxWeb = new CmoreboxWeb();
                                cmoreboxWeb.setChannelname(AllCmoreVODMarqueeList.get(marqueeFlag).getShopname());
                                cmoreboxWeb.setChannelnum("0");
                                cmoreboxWeb.setType("web");
                                cmoreboxWeb.setWebUrl(AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeURL());
                                Intent intent = new Intent(CmoreLTVTest2FloatYoutube.this, ShowCmoreWeb.class);
                                intent.putExtra("Web", cmoreboxWeb);
                                startActivity(intent);

                            } else {

                                final String SHOPINTENTSHOPID = AllCmoreVODMarqueeList.get(marqueeFlag).getShopid();
                                new DatabaseLoadVODShopProcess(CmoreLTVTest2FloatYoutube.this, SHOPINTENTSHOPID)
                                        .LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack() {
                                            @Override
                                            public void onVODShopData(Exception error, final CmoreShop data) {
                                                if (error == null) {
                                                    Intent intent = new Intent(CmoreLTVTest2FloatYoutube.this, CmoreShopActivity.class);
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

                //------------選擇頻道----------------------//
                case R.id.button_ltv_SelectChannel:
                    // Opens the number pad with an empty number; digit buttons feed
                    // setjumpChannel, and the other four clear, close, open the channel page or
                    // show the full channel grid.
                    selectChannelNum = "";
                    View selectviewl = LayoutInflater.from(CmoreLTVTest2FloatYoutube.this).inflate(R.layout.cmore_ltv_selectnum_l, null, false);

                    textViewDisplayNum = selectviewl.findViewById(R.id.textView_displayNum);

                    buttonNums = new Button[14];
                    buttonNums[0] = selectviewl.findViewById(R.id.button_selectnum0);
                    buttonNums[1] = selectviewl.findViewById(R.id.button_selectnum1);
                    buttonNums[2] = selectviewl.findViewById(R.id.button_selectnum2);
                    buttonNums[3] = selectviewl.findViewById(R.id.button_selectnum3);
                    buttonNums[4] = selectviewl.findViewById(R.id.button_selectnum4);
                    buttonNums[5] = selectviewl.findViewById(R.id.button_selectnum5);
                    buttonNums[6] = selectviewl.findViewById(R.id.button_selectnum6);
                    buttonNums[7] = selectviewl.findViewById(R.id.button_selectnum7);
                    buttonNums[8] = selectviewl.findViewById(R.id.button_selectnum8);
                    buttonNums[9] = selectviewl.findViewById(R.id.button_selectnum9);
                    buttonNums[10] = selectviewl.findViewById(R.id.button_selectclear);
                    buttonNums[11] = selectviewl.findViewById(R.id.button_selectback);
                    buttonNums[12] = selectviewl.findViewById(R.id.button_allChannelpage);
                    buttonNums[13] = selectviewl.findViewById(R.id.button_allChannel);


                    for (int i = 0; i < buttonNums.length; i++) {
                        buttonNums[i].setOnClickListener(selectChannelNumListener);
                        buttonNums[i].setOnFocusChangeListener(LTVNumSelectFocusLintener);
                    }
                    selectChanneldialog = new AlertDialog.Builder(CmoreLTVTest2FloatYoutube.this)
                            .setView(selectviewl)
                            .show();
                    break;
                //------------快速換台----------//

                case R.id.button_ltv_ChannelQuick:

                    // Builds the quick-change dialog in code: a 150-pixel row of four category
                    // tabs over an 800-pixel three-column grid, with the dialog sized to 80% of
                    // the screen.
                    LinearLayout LinearLayout2 = new LinearLayout(CmoreLTVTest2FloatYoutube.this);
                    LinearLayout2.setOrientation(LinearLayout.VERTICAL);

                    final LinearLayout LinearLayout3 = new LinearLayout(CmoreLTVTest2FloatYoutube.this);
                    LinearLayout3.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout3.setBackgroundColor(Color.GRAY);

                    Button button1 = new Button(CmoreLTVTest2FloatYoutube.this);
                    button1.setId(R.id.ltv_live);
                    button1.setText("直播台");
                    button1.setTextSize(24.0f);
                    button1.setOnFocusChangeListener(QuickButtonOnFocusListener);

                    Button button2 = new Button(CmoreLTVTest2FloatYoutube.this);
                    button2.setId(R.id.ltv_news);
                    button2.setText("新聞台");
                    button2.setTextSize(24.0f);
                    button2.setOnFocusChangeListener(QuickButtonOnFocusListener);

                    Button button3 = new Button(CmoreLTVTest2FloatYoutube.this);
                    button3.setId(R.id.ltv_money);
                    button3.setText("財經台");
                    button3.setTextSize(24.0f);
                    button3.setOnFocusChangeListener(QuickButtonOnFocusListener);

                    Button button4 = new Button(CmoreLTVTest2FloatYoutube.this);
                    button4.setId(R.id.ltv_movie);
                    button4.setText("電影台");
                    button4.setTextSize(24.0f);
                    button4.setOnFocusChangeListener(QuickButtonOnFocusListener);

                    // The tab of the last used category is highlighted.
                    if (changeQuickFlag == 0) {
                        button1.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                        button2.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button3.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button4.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                    } else if (changeQuickFlag == 1) {
                        button1.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button2.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                        button3.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button4.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                    } else if (changeQuickFlag == 2) {
                        button1.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button2.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button3.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                        button4.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                    } else if (changeQuickFlag == 3) {
                        button1.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button2.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button3.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        button4.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                    }


                    LinearLayout3.addView(button1, new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    LinearLayout3.addView(button2, new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    LinearLayout3.addView(button3, new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    LinearLayout3.addView(button4, new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT, 1));




                    channelQuickRecyclerView = new RecyclerView(CmoreLTVTest2FloatYoutube.this);

                    // The grid starts with the live list; focusing the remembered tab below makes
                    // QuickButtonOnFocusListener load that category instead.
                    ltvRecyclerViewAdapter2 = new LTVAllChannelViewAdapter(CmoreLTVTest2FloatYoutube.this, 0, true);
                    ltvRecyclerViewAdapter2.setChannelDatas(ChannelQuickLIVEArrayList);
                    ltvRecyclerViewAdapter2.setOnClickListener(AllChannelonClickListener);
                    ltvRecyclerViewAdapter2.setOnKeyListener(AllChannelItemOnKeyListener);
                    channelQuickRecyclerView.setAdapter(ltvRecyclerViewAdapter2);
                    int rowNum = CmoreLTVTest2FloatYoutube.this.rowNum;
                    GridLayoutManager mgridlayoutmanager;
                    mgridlayoutmanager = new GridLayoutManager(CmoreLTVTest2FloatYoutube.this, rowNum);
                    channelQuickRecyclerView.setLayoutManager(mgridlayoutmanager);

                    LinearLayout2.addView(LinearLayout3, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            150));
                    LinearLayout2.addView(channelQuickRecyclerView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            800));

                    int channelquickwidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
                    int channelquickheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);

                    channelQucikDialog = new AlertDialog.Builder(CmoreLTVTest2FloatYoutube.this)
                            .setView(LinearLayout2)
                            .show();
                    channelQucikDialog.getWindow().setLayout(channelquickwidth, channelquickheight);
                    if (changeQuickFlag == 0) {
                        button1.requestFocus();
                    } else if (changeQuickFlag == 1) {
                        button2.requestFocus();
                    } else if (changeQuickFlag == 2) {
                        button3.requestFocus();
                    } else if (changeQuickFlag == 3) {
                        button4.requestFocus();
                    }

                    break;
            }
        }
    };


    public View.OnFocusChangeListener QuickButtonOnFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing a category tab swaps the grid's data and remembers the category, which
            // clicks and the next opening use.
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

    public LTVAllChannelViewAdapter.OnClickListener AllChannelonClickListener = new LTVAllChannelViewAdapter.OnClickListener() {
        @Override
        public void onClickListener(View view, int changepostion) {

            // Maps the clicked position in the active quick list back to the channel's index in
            // AllChannelArrayList, which changeChannel uses for the neighbour labels; if no id
            // matches, the previous target stays.
            switch (changeQuickFlag) {
                case 0:
                    for (int i = 0; i < AllChannelArrayList.size(); i++) {
                        if (AllChannelArrayList.get(i).getId() == ChannelQuickLIVEArrayList.get(changepostion).getId()) {
                            changeCmoreboxMovie = AllChannelArrayList.get(i);
                            changeChannelIndex = i;
                            break;
                        }
                    }

                    break;
                case 1:
                    for (int i = 0; i < AllChannelArrayList.size(); i++) {
                        if (AllChannelArrayList.get(i).getId() == ChannelQuickNEWSArrayList.get(changepostion).getId()) {
                            changeCmoreboxMovie = AllChannelArrayList.get(i);
                            changeChannelIndex = i;
                            break;
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < AllChannelArrayList.size(); i++) {
                        if (AllChannelArrayList.get(i).getId() == ChannelQuickMONEYArrayList.get(changepostion).getId()) {
                            changeCmoreboxMovie = AllChannelArrayList.get(i);
                            changeChannelIndex = i;
                            break;
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < AllChannelArrayList.size(); i++) {
                        if (AllChannelArrayList.get(i).getId() == ChannelQuickMOVIEArrayList.get(changepostion).getId()) {
                            changeCmoreboxMovie = AllChannelArrayList.get(i);
                            changeChannelIndex = i;
                            break;
                        }
                    }
                    break;
            }


            // Choosing the current channel only shows a toast; anything else closes the dialog and
            // jumps directly with code 2.
            if (cmoreboxMovie != null && cmoreboxMovie.getId() == changeCmoreboxMovie.getId()) {
                Toast.makeText(CmoreLTVTest2FloatYoutube.this, "目前就在此頻道", Toast.LENGTH_SHORT).show();
            } else {
                if (channelQucikDialog != null) {
                    channelQucikDialog.cancel();
                }

                changeChannel(2);
            }

        }
    };

    public LTVAllChannelViewAdapter.ItemOnKeyListener AllChannelItemOnKeyListener = new LTVAllChannelViewAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int nowRecommendstoreposition) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                int lastVisibleItemPosition, firstVisibleItemPosition, centerPosition = 0,
                        nextchoose;
                // Row height is measured once from the first child's bottom and is shared with the
                // full channel grid.
                if (allChannelOneBolckDis == 0) {
                    allChannelOneBolckDis = channelQuickRecyclerView.getChildAt(0).getBottom();
                }

                final GridLayoutManager layoutManager = (GridLayoutManager) channelQuickRecyclerView.getLayoutManager();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                centerPosition = firstVisibleItemPosition + ((lastVisibleItemPosition - firstVisibleItemPosition) / 2);

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:

                        // Scrolls one row when the target item crosses the middle of the visible
                        // range. With 3 columns, items 0 to 11 visible and middle 5, down from
                        // item 4 targets 7, which is past 5, so the grid scrolls one row.
                        nextchoose = nowRecommendstoreposition - rowNum;
                        Log.w("" + nextchoose, "" + centerPosition + "," + allChannelOneBolckDis + "," + layoutManager.findLastVisibleItemPosition() + "," + layoutManager.findFirstVisibleItemPosition());
                        if (nextchoose <= centerPosition) {
                            channelQuickRecyclerView.scrollBy(0, -allChannelOneBolckDis);

                        }

                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        nextchoose = nowRecommendstoreposition + rowNum;
                        Log.w("" + nextchoose, "" + centerPosition + "," + allChannelOneBolckDis + "," + layoutManager.findLastVisibleItemPosition() + "," + layoutManager.findFirstVisibleItemPosition());
                        if (nextchoose > centerPosition) {
                            channelQuickRecyclerView.scrollBy(0, allChannelOneBolckDis);

                        }
                        break;


                }
            }
        }
    };

    /**
     * Same row scrolling as the quick grid, applied to the full channel grid.
     */
    public LTVAllChannelViewAdapter.ItemOnKeyListener AllChannelListItemOnKeyListener = new LTVAllChannelViewAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int nowRecommendstoreposition) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                int lastVisibleItemPosition, firstVisibleItemPosition, centerPosition = 0,
                        nextchoose;
                if (allChannelOneBolckDis == 0) {
                    allChannelOneBolckDis = allChannelRecyclerView.getChildAt(0).getBottom();
                }

                final GridLayoutManager layoutManager = (GridLayoutManager) allChannelRecyclerView.getLayoutManager();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                centerPosition = firstVisibleItemPosition + ((lastVisibleItemPosition - firstVisibleItemPosition) / 2);

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:

                        nextchoose = nowRecommendstoreposition - rowNum;
                        Log.w("" + nextchoose, "" + centerPosition + "," + allChannelOneBolckDis + "," + layoutManager.findLastVisibleItemPosition() + "," + layoutManager.findFirstVisibleItemPosition());
                        if (nextchoose <= centerPosition) {
                            allChannelRecyclerView.scrollBy(0, -allChannelOneBolckDis);

                        }

                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        nextchoose = nowRecommendstoreposition + rowNum;
                        Log.w("" + nextchoose, "" + centerPosition + "," + allChannelOneBolckDis + "," + layoutManager.findLastVisibleItemPosition() + "," + layoutManager.findFirstVisibleItemPosition());
                        if (nextchoose > centerPosition) {
                            allChannelRecyclerView.scrollBy(0, allChannelOneBolckDis);

                        }
                        break;


                }
            }
        }
    };


    public LTVAllChannelViewAdapter.OnClickListener AllChannelListonClickListener = new LTVAllChannelViewAdapter.OnClickListener() {
        @Override
        public void onClickListener(View view, int changepostion) {
            // Finds the first channel with the clicked channel's id; with unique ids that is the
            // clicked position itself.
            for (int i = 0; i < AllChannelArrayList.size(); i++) {
                if (AllChannelArrayList.get(i).getId() == AllChannelArrayList.get(changepostion).getId()) {
                    changeCmoreboxMovie = AllChannelArrayList.get(i);
                    changeChannelIndex = i;
                    break;
                }

            }


            if (cmoreboxMovie != null && cmoreboxMovie.getId() == changeCmoreboxMovie.getId()) {
                Toast.makeText(CmoreLTVTest2FloatYoutube.this, "目前就在此頻道", Toast.LENGTH_SHORT).show();
            } else {


                // Both the grid and the number pad behind it close before the direct jump.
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
                // Drops any typed number and its countdown, then shows every channel in a
                // three-column grid at 90% of the screen.
                case R.id.button_allChannel:
                    if (jumpChannelTimer != null) {
                        jumpChannelTimer.cancel();
                    }
                    selectChannelNum = "";
                    textViewDisplayNum.setText(selectChannelNum);
                    allChannelRecyclerView = new RecyclerView(CmoreLTVTest2FloatYoutube.this);
                    LTVAllChannelViewAdapter ltvAllchannelViewAdapter = new LTVAllChannelViewAdapter(CmoreLTVTest2FloatYoutube.this, 0, true);
                    ltvAllchannelViewAdapter.setChannelDatas(AllChannelArrayList);
                    ltvAllchannelViewAdapter.setOnClickListener(AllChannelListonClickListener);
                    ltvAllchannelViewAdapter.setOnKeyListener(AllChannelListItemOnKeyListener);
                    allChannelRecyclerView.setAdapter(ltvAllchannelViewAdapter);
                    int rowNum = CmoreLTVTest2FloatYoutube.this.rowNum;
                    GridLayoutManager mgridlayoutmanager;
                    mgridlayoutmanager = new GridLayoutManager(CmoreLTVTest2FloatYoutube.this, rowNum);
                    allChannelRecyclerView.setLayoutManager(mgridlayoutmanager);

                    int allchannelwidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                    int allchannelheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);

                    allChannelDialog = new AlertDialog.Builder(CmoreLTVTest2FloatYoutube.this)
                            .setView(allChannelRecyclerView)
                            .show();
                    allChannelDialog.getWindow().setLayout(allchannelwidth, allchannelheight);
                    break;
                // Saves the position, closes the pad and opens the channel page screen with the
                // user id.
                case R.id.button_allChannelpage:
                    setViewMovieDate();
                    if (selectChanneldialog != null) {
                        selectChanneldialog.cancel();

                    }
                    Intent allchannelintent = new Intent(CmoreLTVTest2FloatYoutube.this, CmoreLTVPageActivity.class);
                    allchannelintent.putExtra(getResources().getString(R.string.userId), userId);
                    startActivity(allchannelintent);

                    break;
            }
        }
    };

    public void setjumpChannel(String num) {
        // Every press restarts a three-second countdown, so the jump happens three seconds after
        // the last press.
        if (jumpChannelTimer != null) {
            jumpChannelTimer.cancel();
        }
        jumpChannelTimer = new Timer(true);
        jumpChannelTimer.schedule(new MyTimerTask(this), 3000);
        if (!num.equals("")) {
            // Up to three digits build the number and a fourth starts a new one: presses 1, 2, 3,
            // 4 give 1, 12, 123 and then 4. An empty string clears it.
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
     * Runs on the timer thread when the countdown ends and acts only if a number was typed and the
     * pad is still open.
     */
    public class MyTimerTask extends java.util.TimerTask {
        private Context context;

        public MyTimerTask(Context activity) {
            super();
            this.context = activity;
        }

        @Override
        public void run() {
            if (selectChannelNum.length() > 0) {
                if (selectChanneldialog != null && selectChanneldialog.isShowing()) {
                    int num = -1;
                    // The lookup is by channel id, not by list position; a match also sets the
                    // change target and its index.
                    final int fixnum = Integer.valueOf(selectChannelNum);
                    for (int i = 0; i < AllChannelArrayList.size(); i++) {
                        if (AllChannelArrayList.get(i).getId() == fixnum) {
                            num = AllChannelArrayList.get(i).getId();
                            changeCmoreboxMovie = AllChannelArrayList.get(i);
                            changeChannelIndex = i;
                            break;
                        }
                    }
                    //判斷是不是目前頻道
                    if (fixnum == cmoreboxMovie.getId()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CmoreLTVTest2FloatYoutube.this, "目前就在此頻道", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (num > 0) {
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
                    } else if (fixnum == 0) {
                        Intent allchannelintent = new Intent(CmoreLTVTest2FloatYoutube.this, CmoreLTVPageActivity.class);
                        allchannelintent.putExtra(getResources().getString(R.string.userId), userId);
                        startActivity(allchannelintent);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CmoreLTVTest2FloatYoutube.this, "沒有" + fixnum + "頻道", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }


                }

            }

            // The task runs once.
            cancel();
        }

    }

    public View.OnFocusChangeListener LTVNumSelectFocusLintener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                view.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                // Moving focus on the pad also restarts the countdown, but only once a digit or
                // clear press has created the timer, so browsing the pad alone starts nothing.
                if (jumpChannelTimer != null) {

                    jumpChannelTimer.cancel();
                    jumpChannelTimer = new Timer(true);
                    jumpChannelTimer.schedule(new MyTimerTask(CmoreLTVTest2FloatYoutube.this), 3000);
                }

            } else {
                view.setBackgroundResource(R.drawable.cmore_ltv_unselect_selectnumber_style);
            }
        }
    };

    public void setViewMovieDate() {

        if (webview1 != null) {

            // Position in whole seconds, the unit moveForward takes when getVideoLastPosition
            // resumes it.
            playingDate = (int) webview1.getCurrentPosition();
            setVideoLastPosition(now_videoid, false, playingDate);

        }
    }

    public void BTNpauseplay(View v) {
        Button button = (Button) v;

        Log.w(".......", pauseorplay + "");

        if (pauseorplay == 0) {

            setPlayVideo();
        } else {
            setPauseVideo();
        }

    }

    public void CTNQuickForward() {
        // Skips 5 seconds, the same unit as the stored positions.
        webview1.moveForward(5);
    }


    public void CTNQuickBackward() {

        webview1.moveBackward(5);

    }


    public void CTNPreMovie() {
        // Steps back in the list the playing video came from and wraps: from index 0 of a 5-item
        // list it goes to 4.
        if (playingMovieType == 0) {
            if (ChannelItemsData.size() != 0) {
                nowplaylistIndex--;
                if (nowplaylistIndex < 0) {
                    nowplaylistIndex = ChannelItemsData.size() - 1;
                }
                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            } else {
                Toast.makeText(CmoreLTVTest2FloatYoutube.this, getString(R.string.no_previous_video), Toast.LENGTH_SHORT).show();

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
                Toast.makeText(CmoreLTVTest2FloatYoutube.this, getString(R.string.no_previous_video), Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void CTNNextMovie() {

        // Steps forward and wraps to 0 after the last item.
        if (playingMovieType == 0) {
            if (ChannelItemsData.size() != 0) {
                nowplaylistIndex++;
                if (nowplaylistIndex > ChannelItemsData.size() - 1) {
                    nowplaylistIndex = 0;
                }
                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            } else {
                Toast.makeText(CmoreLTVTest2FloatYoutube.this, getString(R.string.no_next_video), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(CmoreLTVTest2FloatYoutube.this, getString(R.string.no_next_video), Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void restartMarquee() {


        // Acts only if rotation has started: it stops the rotation and after 6 minutes (360000 ms)
        // calls startMarquee once, the task cancelling itself before its one-second period
        // repeats.
        if (changeMarqueeTimer != null) {
            changeMarqueeTimer.cancel();
            restartMarqueeTimer = new Timer(true);
            restartMarqueeTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    startMarquee();
                    cancel();
                }
            }, 1000 * 60 * 6, 1000);
        }

    }

    /* 播放影片 */

    private void initializeYoutubeFragment() {

        // Plays the current item, or the channel's own video id when the list is empty, then
        // registers the one player listener that drives progress, labels and auto-advance.
        if (ChannelItemsData.size() == 0) {
            getVideoLastPosition(cmoreboxMovie.getVideoid());
        } else {
            getVideoLastPosition(ChannelItemsData.get(nowplaylistIndex).getVideoid());
        }

        playerListenerAdded = true;
        webview1.addPlayerListener(new IPlayerListener() {
            @Override
            public void onPlayerReady(VideoInfo videoInfo) {

            }

            @Override
            public void onPlayerStateChange(VideoState videoState, long l, float v, float v1, VideoInfo videoInfo) {

                // v1 is the duration in seconds; timeframe holds it in milliseconds, with 0
                // meaning a live stream.
                timeframe = (int) (v1 * 1000);


                if (videoState.name().equals("PLAYING")) {

                    if (moviePlayTimer != null) {
                        moviePlayTimer.cancel();
                    }


                    // countAdsTimer, started on UNSTARTED, is stopped once playback begins.
                    countAdsTimer.cancel();

                    try10countToChangeChannel = 0;

                    if (timer1 != null) {
                        timer1.cancel();
                    }
                    // Progress refreshes every 100 ms while this video plays.
                    timer1 = new Timer(true);
                    timer1.schedule(new TimerTaskUpdateprogress(), 0, 100);

                    // Recommendations are requested for the channel's video id.
                    parseRecommendData(cmoreboxMovie.getVideoid());
                    recommendId = cmoreboxMovie.getVideoid();
                    CmoreLTVTest2FloatYoutube.this.runOnUiThread(new Runnable() {


                        @Override
                        public void run() {
                            // Guard before the list is read: an index past the end resets to 0,
                            // and an empty list ends the UI update.
                            if (ChannelItemsData.size() <= nowplaylistIndex && ChannelItemsData.size() > 0) {
                                nowplaylistIndex = 0;
                            } else {
                                if (ChannelItemsData == null) {
                                    return;
                                }
                                if (ChannelItemsData.size() == 0) {
                                    return;
                                }
                            }
                            // Records the video and weekday so controlHandler can resume the same
                            // item later the same day in the two per-playlist modes.
                            if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL)) || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                                sharedPreferences.edit().putString(cmoreboxMovie.getId() + "-videoId", ChannelItemsData.get(nowplaylistIndex).getVideoid()).putInt(cmoreboxMovie.getId() + "-day", day).commit();
                            }
                            // Show-time flag 0 shows only the title; otherwise the part of the
                            // upload field before T is shown too.
                            if (cmoreboxMovie.getCmoreLTV().getShowTime().equals("0")) {
                                textViewNowChannelInfo.setText("\n影片名稱\n" + ChannelItemsData.get(nowplaylistIndex).getVideoTitle());
                            } else {
                                textViewNowChannelInfo.setText("上傳時間\n" + (ChannelItemsData.get(nowplaylistIndex).getStudio() == null ? "" : ChannelItemsData.get(nowplaylistIndex).getStudio().split("T")[0]) + "\n\n影片名稱\n" + ChannelItemsData.get(nowplaylistIndex).getVideoTitle());
                            }


                            try {
                                Log.w(".....1", "" + timeframe);
                                // jumpstep is a fiftieth of the duration, 3000 ms for a 150-second
                                // video.
                                jumpstep = timeframe / 50;
                                // A zero duration counts as live: a full red bar and a live label.
                                // Otherwise the bar's maximum is the duration in milliseconds, the
                                // same unit as the progress values.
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

                                pdLinearLayout.setVisibility(View.VISIBLE);
                                sharedPreferences = getSharedPreferences(SHARED_PREFERENCE, MODE_PRIVATE);
                                // Remembers the last channel that actually played under the
                                // LTVRecordChannel key.
                                sharedPreferences.edit().putInt(getResources().getString(R.string.LTVRecordChannel), cmoreboxMovie.getId()).commit();


                            } catch (Exception e) {

                            }
                        }
                    });


                } else if (videoState.name().equals("ENDED")) {

                    // At the end the channel list advances and wraps, and newrepeat mode always
                    // returns to item 0; auto-advance follows ChannelItemsData.
                    nowplaylistIndex++;
                    if (nowplaylistIndex > ChannelItemsData.size() - 1 || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_newrepeat))) {
                        nowplaylistIndex = 0;
                    }

                    if (ChannelItemsData.size() == 0) {
                        getVideoLastPosition(cmoreboxMovie.getVideoid());
                    } else {
                        getVideoLastPosition(ChannelItemsData.get(nowplaylistIndex).getVideoid());
                    }


                } else if (videoState.name().equals("UNSTARTED")) {

                    // A fresh five-second timer starts for each UNSTARTED state, replacing any
                    // earlier one.
                    if (countAdsTimer != null) {
                        countAdsTimer.cancel();
                        countAdsTimer = null;
                    }
                    countAdsTimer = new Timer(true);
                    countAdsTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            if (countAdsTimer != null) {

                                if (videoState.name().equals("UNSTARTED")) {
                                    countAdsTimer.cancel();
                                }
                            }
                        }
                    }, 1000 * 5, 1000);
                }



            }

        });


    }


    /**
     * Every 100 ms, converts the player position from seconds to milliseconds for the time label
     * on the main thread and for the progress bar; any exception is ignored.
     */
    public class TimerTaskUpdateprogress extends TimerTask {
        @Override
        public void run() {
            try {
                if (null != webview1) {

                    progressStatus = (int) (webview1.getCurrentPosition() * 1000);
                    CmoreLTVTest2FloatYoutube.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            textViewplayingTime.setText("" + Utils.getDurationBreakdown(progressStatus));
                        }
                    });
                    pb.setProgress(progressStatus);
                }
            } catch(Exception e){
            }


        }
    }


    private void changeChannel(final int NextOrPre) {

        // NextOrPre 0 steps back, 1 forward, and 2 jumps to the target and index the caller
        // already set. The direction is kept for retries when a channel has no videos, and a
        // direct jump retries forward.
        recordNextOrPre = NextOrPre;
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

        if (NextOrPre != 2) {
            // The position is looked up by id each time; if the target is not found, num stays 0,
            // so next goes to item 1 and previous wraps to the last item.
            int num = 0;
            for (int i = 0; i < AllChannelArrayList.size(); i++) {
                if (AllChannelArrayList.get(i).getId() == changeCmoreboxMovie.getId()) {
                    num = i;
                    break;
                }
            }
            // Wraps at both ends: previous from item 0 gives the last item, next from the last
            // gives item 0.
            if (NextOrPre == 0) {
                num--;
                if (num < 0) {
                    changeCmoreboxMovie = AllChannelArrayList.get(AllChannelArrayList.size() - 1);
                    changeChannelIndex = AllChannelArrayList.size() - 1;
                } else {
                    changeCmoreboxMovie = AllChannelArrayList.get(num);
                    changeChannelIndex = num;
                }

            } else if (NextOrPre == 1) {
                num++;
                if (num >= AllChannelArrayList.size()) {
                    changeCmoreboxMovie = AllChannelArrayList.get(0);
                    changeChannelIndex = 0;
                } else {
                    changeCmoreboxMovie = AllChannelArrayList.get(num);
                    changeChannelIndex = num;
                }
            }
        }


        golbelChannelNum = changeCmoreboxMovie.getId();

        firstButtons[0].setText("頻道\n" + changeCmoreboxMovie.getId());
        textViewNowChannelName.setText(changeCmoreboxMovie.getChannelname());

        textViewChannelInfoNum.setText(changeCmoreboxMovie.getId() + "");

        textViewChannelName.setText(changeCmoreboxMovie.getChannelname());


        // Neighbour labels on the banner also wrap; in a list of 10 at index 0 they show items 9
        // and 1.
        int preint = changeChannelIndex - 1;
        if (preint < 0) {
            preint = AllChannelArrayList.size() - 1;
        }
        int nextint = changeChannelIndex + 1;
        if (nextint > AllChannelArrayList.size() - 1) {
            nextint = 0;
        }


        textViewPreChannelInfo.setText(AllChannelArrayList.get(preint).getId() + " " + AllChannelArrayList.get(preint).getChannelname());
        textViewNextChannelInfo.setText(AllChannelArrayList.get(nextint).getId() + " " + AllChannelArrayList.get(nextint).getChannelname());


        // view1 is reused, so it is taken out of the old toast's layout first; a view that still
        // has a parent cannot be added to another one.
        if (null != channelInfoToast) {
            channelInfoToast.cancel();
            toastView.removeAllViews();
        }
        // A text-less toast with a transparent background serves as a bottom banner holding view1.
        channelInfoToast = Toast.makeText(this, null, Toast.LENGTH_LONG);
        channelInfoToast.getView().setBackgroundColor(Color.TRANSPARENT);
        channelInfoToast.setGravity(Gravity.BOTTOM, 0, 0);
        toastView = (LinearLayout) channelInfoToast.getView();
        channelInfoToast.setView(toastView);

        toastView.addView(view1);
        channelInfoToast.setDuration(Toast.LENGTH_LONG);
        channelInfoToast.show();


        // Rapid presses keep cancelling this timer, so only the last target loads, 2 seconds after
        // the last press; the task cancels itself, so its one-second period never repeats.
        if (changeChannelTimer != null) {
            changeChannelTimer.cancel();
        }
        changeChannelTimer = new Timer(true);
        CmoreboxMovie finalChangeCmoreboxMovie = changeCmoreboxMovie;

        changeChannelTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; a target without schedule JSON only gets a toast.
                if (finalChangeCmoreboxMovie.getCmoreLTV().getw() != null && !finalChangeCmoreboxMovie.getCmoreLTV().getw().equals("")) {

                    // The old channel's index and video position are saved before the current
                    // channel changes, because both are keyed by the current channel's id.
                    sharedPreferences = getSharedPreferences(SHARED_PREFERENCE, MODE_PRIVATE);
                    sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex).commit();
                    setViewMovieDate();
                    cmoreboxMovie = finalChangeCmoreboxMovie;
                    parsePlayList(cmoreboxMovie, CHANGECHANNEL);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CmoreLTVTest2FloatYoutube.this, "尚無" + finalChangeCmoreboxMovie.getChannelnum(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                cancel();
            }
        }, 2000, 1000);
    }

    /* 取得目前秒數 */
    private void getVideoLastPosition(String videoId) {

        // Runs on the main thread for any caller. Random, dif1PL and difZPL modes resume from
        // LTVVideoTime, one row per channel: the saved seconds apply only if the same video was
        // saved on the same day of month, and negative values become 0. Other modes start the
        // video from the beginning.
        CmoreLTVTest2FloatYoutube.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random)) || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL)) || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                        String sql = "select * from LTVVideoTime where channelnum=?";
                        final Cursor cursor = dbHelper.db.rawQuery(sql, new String[]{String.valueOf(cmoreboxMovie.getId())});
                        cursor.moveToFirst();
                        int date = 0;
                        if (cursor.getCount() > 0) {
                            // Column 1 holds the video id, column 2 the day of month and column 3
                            // the seconds.
                            if (videoId.equals(cursor.getString(1)) && recordDate.equals(cursor.getString(2))) {
                                date = Integer.parseInt(cursor.getString(3));
                                if (date < 0) {
                                    date = 0;
                                }
                            }
                        }
                        cursor.close();


                        if (webview1 != null) {
                            webview1.playVideo(videoId);
                            webview1.moveForward(date);
                        }

                    } else {
                        String sql = "select * from videoinfo where videoid=?";
                        final Cursor cursor = dbHelper.db.rawQuery(sql, new String[]{cmoreboxMovie.getId() + "-" + videoId});

                        cursor.moveToNext();

                        if (cursor.getCount() > 0) {
                            Integer.parseInt(cursor.getString(1));
                        }
                        cursor.close();

                        if (webview1 != null) {
                            webview1.playVideo(videoId);
                        }

                    }

                    // The strip is then refreshed with the list the playing video came from, and
                    // down from every top button except the shop button leads to the matching tab.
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
                    Toast.makeText(CmoreLTVTest2FloatYoutube.this, e.getMessage() + "", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    /* 紀錄目前秒數 */
    private void setVideoLastPosition(String videoId, boolean DeleteAllRecommendData, int mtime) {

        // Mirror of getVideoLastPosition: resume modes keep one row per channel in LTVVideoTime,
        // overwritten with seconds, date and video, so only the latest video per channel is
        // remembered. Other modes keep one row per channel-and-video key in videoinfo. With the
        // delete flag a row is reset to 0 and none is created. Every exception is swallowed.
        try {
            if (!cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random)) && !cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL)) && !cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                String sql = "select * from videoinfo where videoid=?";
                // Key format is the channel id, a hyphen and the video id, for example 12-abc.
                final Cursor cursor = dbHelper.db.rawQuery(sql, new String[]{cmoreboxMovie.getId() + "-" + videoId});
                cursor.moveToNext();
                if (cursor.getCount() > 0) {
                    if (DeleteAllRecommendData == false) {
                        sql = "update videoinfo set mtime=? where videoid=?";
                        dbHelper.db.execSQL(sql, new Object[]{String.valueOf(mtime), cmoreboxMovie.getId() + "-" + videoId});
                    } else {
                        sql = "update videoinfo set mtime='0' where videoid=?";
                        dbHelper.db.execSQL(sql, new Object[]{cmoreboxMovie.getId() + "-" + videoId});
                    }

                } else {
                    if (DeleteAllRecommendData == false) {
                        sql = "insert into videoinfo  (videoid,mtime) values (?,?)";
                        dbHelper.db.execSQL(sql, new Object[]{cmoreboxMovie.getId() + "-" + videoId, String.valueOf(mtime)});
                    }
                }
                cursor.close();


            } else {
                String sql = "select * from LTVVideoTime where channelnum=?";
                final Cursor cursor = dbHelper.db.rawQuery(sql, new String[]{String.valueOf(cmoreboxMovie.getId())});
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    if (DeleteAllRecommendData == false) {
                        sql = "update LTVVideoTime set mtime=?,recorddate=?,videoid=? where channelnum=?";
                        dbHelper.db.execSQL(sql, new Object[]{String.valueOf(mtime), recordDate, videoId, String.valueOf(cmoreboxMovie.getId())});
                    } else {
                        sql = "update LTVVideoTime set mtime='0' where channelnum=?";
                        dbHelper.db.execSQL(sql, new Object[]{String.valueOf(cmoreboxMovie.getId())});
                    }

                } else {
                    if (DeleteAllRecommendData == false) {
                        sql = "insert into LTVVideoTime  (channelnum,videoid,recorddate,mtime) values (?,?,?,?)";
                        dbHelper.db.execSQL(sql, new Object[]{String.valueOf(cmoreboxMovie.getId()), videoId, recordDate, String.valueOf(mtime)});
                    }
                }
                cursor.close();
            }


        } catch (Exception e) {

        }

    }

    /* 停止影片 */
    private void setPauseVideo() {
        // The label switches to play and the flag to 0, which the toggles read.
        if (webview1 != null) {
            webview1.pause();

            firstButtons[6].setText("播放");
            pauseorplay = 0;
        }
    }

    /* 播放影片 */
    private void setPlayVideo() {

        if (webview1 != null) {

            // playPause toggles, so it is called only when the player is not already playing.
            if (webview1.isPlaying() != true) {
                webview1.playPause();
            }

            firstButtons[6].setText("暫停");
            pauseorplay = 1;
        }


    }


    View view1, view2;
    /**
     * Fetched as needed before use; keys include nowplaylist and date followed by the channel id,
     * and the channel id followed by -videoId or -day.
     */
    SharedPreferences sharedPreferences;
    /**
     * Name of the preferences file used throughout.
     */
    private static final String SHARED_PREFERENCE = "sharedPreferences";

    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Focus highlights the view and hides the channel info panel; each top button records
            // its index and collapses the strip row to weights 10 and 0. The shop button has no
            // case, so recordButtonFocus never points at it.
            if (b) {

                view.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                linearLayout_ltv_nowChannelInfo.setVisibility(View.GONE);
                switch (view.getId()) {
                    // Focusing the channel-number button shows the target channel's number and
                    // name in the info panel.
                    case R.id.button_ltv_ChannelNum:
                        view.setBackgroundResource(R.drawable.cmore_ltv_select_title_style);
                        recordButtonFocus = 0;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));

                        textViewThisChannelInfoNum.setText(changeCmoreboxMovie.getId() + "");
                        textViewThisChannelName.setText(changeCmoreboxMovie.getChannelname());
                        linearLayout_ltv_nowChannelInfo.setVisibility(View.VISIBLE);
                        textViewNowChannelName.setText(changeCmoreboxMovie.getChannelname());
                        break;
                    case R.id.button_ltv_NextChannel:
                        recordButtonFocus = 1;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
                        break;
                    case R.id.button_ltv_PreChannel:
                        recordButtonFocus = 2;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
                        break;

                    case R.id.button_ltv_FullWidows:
                        recordButtonFocus = 3;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
                        break;
                    case R.id.button_ltv_SelectChannel:
                        recordButtonFocus = 4;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
                        break;
                    case R.id.button_ltv_ChannelQuick:
                        recordButtonFocus = 5;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
                        break;
                    case R.id.button_ltv_Pauseplay:
                        recordButtonFocus = 6;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
                        break;
                    case R.id.button_ltv_MovieForward:
                        recordButtonFocus = 7;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
                        break;
                    case R.id.button_ltv_MovieBack:
                        recordButtonFocus = 8;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
                        break;
                    case R.id.button_ltv_AdClear:

                        recordButtonFocus = 9;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
                        break;
                    case R.id.button_ltv_PreMovie:
                        recordButtonFocus = 10;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
                        break;
                    case R.id.button_ltv_NextMovie:
                        recordButtonFocus = 11;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
                        break;
                    // Focusing a tab opens the strip row at weights 13 and 7 and, if the strip
                    // shows the other list, swaps it in; the playing item is highlighted only when
                    // it belongs to that list.
                    case R.id.textView_ltv_ChannelPlayList:
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 13f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7f));
                        if (moviePlayType == 1) {
                            int playingPosition = -1;
                            if (playingMovieType == 0) {
                                playingPosition = nowplaylistIndex;
                            }
                            setPlayListAdapter(ChannelItemsData, playingPosition);
                            moviePlayType = 0;
                        }
                        textViewplayingTime.setVisibility(View.VISIBLE);
                        textViewAllTime.setVisibility(View.VISIBLE);
                        break;
                    case R.id.textView_ltv_Recommend:

                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 13f));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7f));
                        if (moviePlayType == 0) {
                            int playingPosition = -1;
                            if (playingMovieType == 1) {
                                playingPosition = nowplaylistIndex;
                            }
                            setPlayListAdapter(RecommendItemData, playingPosition);
                            moviePlayType = 1;
                        }
                        textViewplayingTime.setVisibility(View.VISIBLE);
                        textViewAllTime.setVisibility(View.VISIBLE);


                        break;
                }

            } else {
                // Unfocused, the channel-number button gets a solid dark brown and the others the
                // unselected drawable.
                if (view.getId() == R.id.button_ltv_ChannelNum) {
                    view.setBackgroundColor(Color.argb(255, 44, 22, 0));
                } else {
                    view.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                }

            }
        }
    };

    public CmoreLTVPlayerAdapter.OnClickListener cmoreOnClickListener = new CmoreLTVPlayerAdapter.OnClickListener() {
        @Override
        public void onClickListener(View view, int position) {
            // Plays the clicked item from the list the strip shows, makes that list the playing
            // one, collapses the strip and returns focus to the last top button.
            if (moviePlayType == 0) {
                Toast.makeText(CmoreLTVTest2FloatYoutube.this, ChannelItemsData.get(position).getVideoTitle(), Toast.LENGTH_SHORT).show();
                nowplaylistIndex = position;
                playingMovieType = 0;
                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            } else if (moviePlayType == 1) {
                Toast.makeText(CmoreLTVTest2FloatYoutube.this, RecommendItemData.get(position).getVideoTitle(), Toast.LENGTH_SHORT).show();
                nowplaylistIndex = position;
                playingMovieType = 1;
                now_videoid = RecommendItemData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            }
            secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10f));
            thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0f));
            firstButtons[recordButtonFocus].requestFocus();
        }
    };


    public CmoreLTVPlayerAdapter.ItemOnKeyListener itemOnKeyListener = new CmoreLTVPlayerAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int storenum) {
            Message msg = new Message();
            msg.what = 1;
            // Right in the channel list records the focused position and tells handler, which may
            // fetch more videos; the right case runs on into the left case, which sets the same
            // position.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        storePosotion = storenum;
                        if (moviePlayType == 0) {
                            msg.arg1 = 0;
                            msg.arg2 = storePosotion;
                            handler.sendMessage(msg);
                        }
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        storePosotion = storenum;
                        break;
                }
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Within 10 items of the end of the channel list, with no request pending, asks the
            // service on a worker thread for the batch after the focused item. With 50 items,
            // right on item 40 triggers it. The two per-playlist modes never fetch more.
            if (msg.what == 1) {
                if (msg.arg1 == 0) {
                    if (msg.arg2 >= ChannelItemsData.size() - 10) {
                        if (!getNext50MovieFlag) {
                            final int flagIndex = msg.arg2;
                            Thread mThread = new Thread(new Runnable() {
                                public void run() {
                                    if (!cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL)) && !cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                                        Log.w("解析下50部", "OK");
                                        // The flag goes up before the request and back down if the
                                        // service declines; otherwise the service callback clears
                                        // it.
                                        getNext50MovieFlag = true;
                                        if (!binder.getCallbackCmoreLTV50ListData(ChannelItemsData.get(flagIndex))) {
                                            getNext50MovieFlag = false;
                                        }
                                    }
                                }
                            });
                            mThread.start();
                        }

                    }
                }
            }
        }
    };


    public int getScreenHeightInDPs() {
        // Returns the default display's height in pixels less 155, 925 for a 1080-pixel display,
        // or 0 if reading the display fails.
        int y = 0;
        try {
            Display displayObj = getWindowManager().getDefaultDisplay();
            Point displaySize = new Point();
            displayObj.getSize(displaySize);
            int x = displaySize.x;
            y = displaySize.y;


        } catch (Exception e) {
            Log.i("CTU", "1=" + e.getMessage());
            return 0;
        }
        return y - 155;
    }


    public static void trimCache(Context context) {
        // Deletes the app's cache directory with everything in it; failures are ignored.
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    public static boolean deleteDir(File dir) {

        try {

            // Deletes depth first and stops at the first child that cannot be deleted, returning
            // false; a plain file goes straight to delete.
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
        // 目录此时为空，可以删除
        return dir.delete();
    }


}
