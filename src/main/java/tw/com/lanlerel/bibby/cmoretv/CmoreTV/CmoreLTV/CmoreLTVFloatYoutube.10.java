package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggableListener;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggablePanel;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.MoviePosterFragment;

/**
 * Full-screen YouTube player for live channels, inside a DraggablePanel. Number entry,
 * previous/next and the side menu switch channels. Resume positions are kept in SQLite per channel
 * or per video.
 */
public class CmoreLTVFloatYoutube extends FragmentActivity implements LTVChannelInfoDialogFragment.FragmentCallBack,
        CmoreNetWorkCheck.NetWorkCallback {
    DraggablePanel draggablePanel;
    LinearLayout toastView;
    ProgressBar pb;
    TextView textViewplayingTime;


    AlertDialog selectChanneldialog; //頻道選擇器
    Timer changeChannelTimer; //換頻時間
    int changeChannelIndex=0; //換頻目標位置
    Toast channelInfoToast; //頻道資訊toast
    AlertDialog sideChannelDialog; //側邊選單dialog

    private int progressStatus = 0;

    private YouTubePlayer youtubePlayer;
    private YouTubePlayerSupportFragment youtubeFragment;
    View view1; //頻道資訊view

    Button[] firstButtons = new Button[13];

    ArrayList<CmoreboxMovie> AllChannelArrayList = new ArrayList<>();
    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<>();
    ArrayList<CmoreboxMovie> RecommendItemData = new ArrayList<>();


    TextView textViewChannelInfoNum; //頻道資訊num
    TextView textViewChannelName; //頻道資訊channelname
    TextView textViewNowChannelName;//播放資訊channelname
    TextView textViewPreChannelInfo; //上一個頻道資訊
    TextView textViewNextChannelInfo;//下一個頻道資訊
    String selectChannelNum = "";
    int try10countToChangeChannel = 0;
    int newchannel = -1;
    int playingMovieType = 0;
    int recordNextOrPre = 1;
    int nowplaylistIndex;
    String recordDate;

    MySQLite dbHelper;

    SharedPreferences sharedPreferences;
    CmoreboxMovie cmoreboxMovie, changeCmoreboxMovie;

    AlertDialog hideWidowsDialog;


    /**
     * Only logs. Returning false leaves the event unconsumed, so the panel's own handling still
     * runs.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.w("....", event.getAction() + "..v");
            return false;
        }
    };

    private void getVideoLastPosition(String videoId) {
        try {
            int mtime = 0;
            // In these three play modes each channel has one row in LTVVideoTime. Playback resumes
            // only if the stored video id and record date both match. Otherwise it starts at 0.
            if (cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random))
                    || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))
                    || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                Cursor cursor = dbHelper.db.rawQuery("select * from LTVVideoTime where channelnum=?",
                        new String[]{String.valueOf(cmoreboxMovie.getId())});

                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    // Columns are read by position from select *, so the table's column order must
                    // match these indices.
                    if (videoId.equals(cursor.getString(1)) && recordDate.equals(cursor.getString(2))) {

                        // Stored times are milliseconds, matching loadVideo. Negative values are
                        // clamped to 0.
                        mtime = Integer.parseInt(cursor.getString(3)) < 0 ? 0 : Integer.parseInt(cursor.getString(3));
                    }

                }
                cursor.close();
                youtubePlayer.loadVideo(videoId, mtime);
            } else {
                // Other modes key videoinfo by channel id and video id, e.g. channel 12 and video
                // "abc" give "12-abc".
                Cursor cursor = dbHelper.db.rawQuery("select * from videoinfo where videoid=?",
                        new String[]{cmoreboxMovie.getId() + "-" + videoId});

                cursor.moveToNext();
                if (cursor.getCount() > 0) {
                    mtime = Integer.parseInt(cursor.getString(1)) < 0 ? 0 : Integer.parseInt(cursor.getString(1));
                }
                cursor.close();
                youtubePlayer.loadVideo(videoId, mtime);
            }

            if (playingMovieType == 0) {
                setPlayListAdapter(ChannelItemsData, nowplaylistIndex);
                // Only the first 12 of the 13 buttons get the new focus-down target. The last one
                // keeps its own.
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
            Toast.makeText(this, "" + e.getMessage(), 1).show();

        }

    }

    /**
     * One-shot task: both branches end in cancel(). It acts only while digits are typed and the
     * channel selector is showing.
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
                int newchannel = Integer.valueOf(selectChannelNum);

                for (int i = 0; i < AllChannelArrayList.size(); i++) {
                    if (AllChannelArrayList.get(i).getId() == newchannel) {
                        foundChannelId = AllChannelArrayList.get(i).getId();
                        changeCmoreboxMovie = AllChannelArrayList.get(i);
                        changeChannelIndex = i;
                        break;
                    }
                }
                // Picking the current channel leaves selectChannelNum untouched, so the typed
                // digits stay.
                if (newchannel == cmoreboxMovie.getId()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CmoreLTVFloatYoutube.this, "目前就在此頻道", 0).show();
                        }
                    });
                } else if (foundChannelId > 0) {
                    // The digits are cleared before switching so a later run does not act on them
                    // again. The switch is posted to the UI thread because changeChannel updates
                    // views.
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
                            Toast.makeText(CmoreLTVFloatYoutube.this, "沒有" + finalNewchannel + "頻道", 0).show();
                        }
                    });
                }


                cancel();
            } else {

                cancel();
            }

        }

    }



    Timer VideoStopTimer;


    /**
     * isReset sets the stored time to 0 but keeps the row. A reset with no existing row writes
     * nothing. Any database error is swallowed.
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


    int golbelChannelNum;

    /**
     * Polls the player's position. The text is set on the UI thread.
     */
    public class TimerTaskUpdateprogress extends TimerTask {
        @Override
        public void run() {

            try {
                if (youtubePlayer != null) {

                    progressStatus = youtubePlayer.getCurrentTimeMillis();
                    runOnUiThread(new Runnable() {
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

    Timer internetTimer;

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
        // Maximizing resumes playback. Minimizing or closing to either side pauses it.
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
            if (youtubePlayer != null && youtubePlayer.isPlaying()) {
                youtubePlayer.pause();
            }
        } catch (Exception e) {

        }

    }

    private void playVideo() {
        try {
            if (youtubePlayer != null && !youtubePlayer.isPlaying()) {
                youtubePlayer.play();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Returns the display height in pixels as reported by Display.getSize, or 0 on failure.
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
                // A new dialog is built only when none is showing, so repeated calls do not stack
                // dialogs.
                if (hideWidowsDialog == null || !hideWidowsDialog.isShowing()) {
                    View view = getLayoutInflater().inflate(R.layout.cmore_ltv_hidewindows_l, null, false);
                    hideWidowsDialog = new AlertDialog.Builder(CmoreLTVFloatYoutube.this).setView(view).show();
                    int width = getResources().getDisplayMetrics().widthPixels;
                    // 35% of the screen height, e.g. 1920 px gives 672 px, at full width.
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.35);
                    hideWidowsDialog.getWindow().setLayout(width, height);

                    WindowManager.LayoutParams lp = hideWidowsDialog.getWindow().getAttributes();
                    // No dimming, so the video behind stays fully visible.
                    lp.dimAmount = 0.0f;
                    hideWidowsDialog.getWindow().setAttributes(lp);
                }
            }
        });


    }

    private void changeChannel(final int mode) {
        try10countToChangeChannel = 0;
        recordNextOrPre = mode;
        if (recordNextOrPre==2)
        {
            recordNextOrPre=1;
        }
        // Every channel change clears the whole cache directory before the next playlist loads.
        trimCache(this);
        if (internetTimer != null) {
            internetTimer.cancel();
            internetTimer = null;
        }
        if (VideoStopTimer != null) {
            VideoStopTimer.cancel();
            VideoStopTimer = null;
        }
        // Mode 0 steps to the previous channel and mode 1 to the next, both wrapping around. Mode
        // 2 keeps the changeCmoreboxMovie and changeChannelIndex already set by MyTimerTask.
        // recordNextOrPre stores 2 as 1.
        if (mode != 2) {


            // If the current id is not in the list, the index stays 0, so mode 0 jumps to the last
            // channel and mode 1 to index 1.
            int tempChannelnum = 0;
            for (int i = 0; i < AllChannelArrayList.size(); i++) {
                if (AllChannelArrayList.get(i).getId() == changeCmoreboxMovie.getId()) {
                    tempChannelnum = i;
                    break;
                }
            }


            if (mode == 0) {


                tempChannelnum = tempChannelnum - 1;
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
        // Neighbours wrap around. With 5 channels, index 0 gives previous 4 and next 1, and index
        // 4 gives next 0.
        int PreChannelIndex = (changeChannelIndex - 1) < 0 ? AllChannelArrayList.size() - 1 : changeChannelIndex - 1;
        int NextChannnelIndex = (changeChannelIndex + 1) > AllChannelArrayList.size() - 1 ? 0 : changeChannelIndex + 1;
        textViewPreChannelInfo.setText(AllChannelArrayList.get(PreChannelIndex).getId() + " "
                + AllChannelArrayList.get(PreChannelIndex).getChannelname());
        textViewNextChannelInfo.setText(AllChannelArrayList.get(NextChannnelIndex).getId() + " "
                + AllChannelArrayList.get(NextChannnelIndex).getChannelname());
        if (channelInfoToast != null) {
            channelInfoToast.cancel();
            toastView.removeAllViews();
        }

        // A view can have only one parent, so view1 is removed from the previous toast's layout
        // above before being added to this new one; without that, addView throws
        // IllegalStateException on the second channel change.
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
        // A daemon timer, so it does not keep the process alive.
        changeChannelTimer = new Timer(true);
        final CmoreboxMovie finalChangeCmoreboxMovie = changeCmoreboxMovie;

        // Runs once: a 2 s delay, then the task cancels itself on its first run. Each call cancels
        // the pending timer first, so only the last of several quick channel presses takes effect.
        changeChannelTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                if (finalChangeCmoreboxMovie.getCmoreLTV().getw() != null && !finalChangeCmoreboxMovie.getCmoreLTV().getw().equals("")) {
                    sharedPreferences = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
                    // The playlist index is saved under the channel being left, so this must run
                    // before cmoreboxMovie is reassigned below.
                    sharedPreferences.edit().putInt("nowplaylist" + cmoreboxMovie.getId(), nowplaylistIndex).commit();
                    setViewMovieDate();
                    cmoreboxMovie = finalChangeCmoreboxMovie;

                    parsePlayList(cmoreboxMovie, 444);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CmoreLTVFloatYoutube.this, "尚無" + finalChangeCmoreboxMovie.getChannelnum(), 0).show();
                        }
                    });

                }

                // A switch picked from the side menu closes that menu once the change has run.
                if (mode == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sideChannelDialog != null)
                                sideChannelDialog.cancel();
                        }
                    });

                }
                cancel();
            }
        }, 2*1000, 1*1000);

    }

    /**
     * Depth-first delete that stops at the first child that fails. The directory itself is deleted
     * last.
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
     * The cache directory itself is deleted along with its contents.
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
