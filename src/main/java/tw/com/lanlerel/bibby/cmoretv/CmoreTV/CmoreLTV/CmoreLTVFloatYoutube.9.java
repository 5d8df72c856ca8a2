package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggablePanel;

public class CmoreLTVFloatYoutube extends FragmentActivity implements LTVChannelInfoDialogFragment.FragmentCallBack, CmoreNetWorkCheck.NetWorkCallback {

    CmoreboxMovie cmoreboxMovie;
    Timer timer1,VideoStopTimer;
    DraggablePanel draggablePanel;
    int nowplaylistIndex,day;
    private YouTubePlayer youtubePlayer;
    private YouTubePlayerSupportFragment youtubeFragment;
    Timer internetTimer;


    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<>();
    TextView textViewAllTime ,textViewNowChannelInfo;
    String recommendId="";
    AlertDialog hideWidowsDialog;
    int try10countToChangeChannel =0;
    int timeframe =0;
    int jumpstep =0;
    ProgressBar pb ;
    int recordNextOrPre=1;
    CmoreNetWorkCheck cmoreNetWorkCheck;
    int internetError=0;
    Timer hideProcessBarTimer;
    SharedPreferences sharedPreferences;

    String now_videoid;

    private Runnable onStopPostRunnable;

    /**
     * Runs on the Timer thread. The text update is posted to the UI thread. Exceptions are caught,
     * because an uncaught one would end the Timer thread and stop all later updates.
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


    private void initializeYoutubeFragment(){


        if (youtubeFragment != null) {
            youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                    Log.w("170519","onInitializationSuccess");

                    // A restored player resumes by itself, so a video is loaded only on a fresh
                    // init.
                    if (!wasRestored) {

                        youtubePlayer = player;

                        // With no channel list, the channel's single video is played instead.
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
                                    // The network dialog is closed once playback actually starts.
                                    if (hideWidowsDialog != null) {
                                        hideWidowsDialog.cancel();
                                    }
                                }
                            });

                            // Reaching playback clears the run of failed attempts used for
                            // switching channels.
                            try10countToChangeChannel=0;

                            timer1 = new Timer(true);
                            // Progress is polled every 100 ms on a daemon timer thread.
                            timer1.schedule(new TimerTaskUpdateprogress(), 0, 100);
                            hideProcessBarTimer = new Timer(true);
                            // The task first runs after 3 s and cancels itself on that run, so the
                            // 1000 ms rate is never reached.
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

                            // Pausing is not a network stall, so the buffering watchdog is
                            // dropped.
                            if (internetTimer != null) {
                                internetTimer.cancel();
                                internetTimer=null;
                            }

                        }

                        @Override
                        public void onStopped() {
                            Log.w("170519","PlaybackEvent onStopped");

                            // This is a one-shot hook: it runs on the first onStopped and is
                            // cleared so later stops do not repeat it.
                            if (onStopPostRunnable != null) {
                                onStopPostRunnable.run();
                                onStopPostRunnable = null;
                            }

                            // Only one stop timer is pending at a time. Ten seconds after a stop,
                            // now_videoid is reloaded and the timer cancels itself, so its 1000 ms
                            // period never fires. If buffering ends before then, the timer is
                            // cancelled in onBuffering.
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

                            if(bool){

                                //處理  buffering 5分鐘後 close APP

                                if (internetTimer != null) {
                                    internetTimer.cancel();
                                }

                                // Each new buffering start replaces the watchdog. If buffering
                                // lasts 1000 * 60 * 5 = 300000 ms (5 minutes), the activity
                                // finishes. Buffering ending or a pause cancels it.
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
                            // Recommend data is parsed only when the loaded id differs from the
                            // last one, so reloading the same video does no repeat parsing.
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

                            nowplaylistIndex++;

                            // Past the last item the index wraps to 0. In the
                            // LTVPlayMode_newrepeat mode it is always reset to 0, so the list
                            // restarts from the first item after every video.
                            if(nowplaylistIndex>ChannelItemsData.size()-1 || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_newrepeat))){
                                nowplaylistIndex = 0;
                            }

                            // With an empty list the same single video plays again after it ends.
                            if(ChannelItemsData.size()==0){
                                getVideoLastPosition(cmoreboxMovie.getVideoid());
                            }else {
                                getVideoLastPosition(ChannelItemsData.get(nowplaylistIndex).getVideoid());
                            }

                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {
                            Log.w("......", errorReason.name());

                            // Error reasons are matched by enum name.
                            if(errorReason.name().equals("INTERNAL_ERROR") || errorReason.name().equals("NETWORK_ERROR")) {

                                //跳出重新連線
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The internetError flag lets only one network dialog
                                        // open. Once it is set, later INTERNAL_ERROR or
                                        // NETWORK_ERROR events show nothing until the flag goes
                                        // back to 0.
                                        if (internetError == 0) {
                                            internetError = 1;
                                            cmoreNetWorkCheck = new CmoreNetWorkCheck(CmoreLTVFloatYoutube.this);
                                            cmoreNetWorkCheck.showNetWorkDia();

                                        }
                                    }
                                });

                            }else if(errorReason.name().equals("UNAUTHORIZED_OVERLAY")){

                                // UNAUTHORIZED_OVERLAY stops playback when the player view is
                                // covered or too small. Maximizing the panel first gives the
                                // player full size before play() resumes it.
                                draggablePanel.maximize();
                                youtubePlayer.play();

                            }else{

                                //判斷是否有備份換台單
                                if(ChannelItemsData.size()!=0) {
                                    //若換台失敗次數超過20次 或是 超過換台單長度 則 換台
                                    try10countToChangeChannel++;
                                    // Switch channel once failures in a row exceed 20 or exceed
                                    // the list length minus one. With 5 items that happens on the
                                    // 5th failure (5 > 4), so each item gets at most about one
                                    // try. The counter is reset in onPlaying.
                                    if (try10countToChangeChannel > 20 || try10countToChangeChannel > ChannelItemsData.size() - 1) {
                                        try {
                                            // NOT_PLAYABLE is reported with a fixed message, and
                                            // other reasons are reported by their enum name. Both
                                            // then switch channel in the last direction,
                                            // recordNextOrPre.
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

                                        // Skip to the next item, wrapping to the first after the
                                        // last.
                                        nowplaylistIndex = nowplaylistIndex + 1;
                                        if (nowplaylistIndex > ChannelItemsData.size() - 1) {
                                            nowplaylistIndex = 0;
                                        }

                                        now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                                        getVideoLastPosition(now_videoid);

                                    }

                                }else{

                                    // With no list there is no item to skip to, so any other error
                                    // reports and switches channel at once.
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

                                    // The index is pulled back to 0 if it runs past a non-empty
                                    // list. With an empty list the method returns, so no UI text,
                                    // duration or saved preferences are updated.
                                    if(ChannelItemsData.size()<=nowplaylistIndex && ChannelItemsData.size()>0){
                                        nowplaylistIndex=0;
                                    }else if(ChannelItemsData == null || ChannelItemsData.size()==0){
                                        return;
                                    }

                                    // In the LTVPlayMode_dif1PL and LTVPlayMode_difZPL modes, the
                                    // current video id and day are saved under keys prefixed with
                                    // the channel id, for example "<id>-videoId" and "<id>-day".
                                    if(cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL)) || cmoreboxMovie.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))){
                                        sharedPreferences.edit().putString(cmoreboxMovie.getId() + "-videoId", ChannelItemsData.get(nowplaylistIndex).getVideoid()).putInt(cmoreboxMovie.getId() + "-day", day).commit();
                                    }

                                    if(cmoreboxMovie.getCmoreLTV().getShowTime().equals("0")) {
                                        textViewNowChannelInfo.setText("\n影片名稱\n" + ChannelItemsData.get(nowplaylistIndex).getVideoTitle());
                                    }else{
                                        // The upload time is the studio text up to its first "T",
                                        // so "YYYY-MM-DDThh:mm:ss" shows as "YYYY-MM-DD".
                                        textViewNowChannelInfo.setText("上傳時間\n" +ChannelItemsData.get(nowplaylistIndex).getStudio().substring(0, ChannelItemsData.get(nowplaylistIndex).getStudio().indexOf("T")) + "\n\n影片名稱\n" + ChannelItemsData.get(nowplaylistIndex).getVideoTitle());
                                    }

                                    try {

                                        Log.w("TIME TOTAL",""+youtubePlayer.getDurationMillis());

                                        timeframe = youtubePlayer.getDurationMillis();
                                        // One fiftieth of the duration, for example 600000 ms
                                        // gives a jump step of 12000 ms. For live streams the
                                        // duration is 0, so the step is 0 too.
                                        jumpstep = timeframe / 50;

                                        // a zero duration means a live stream
                                        if(timeframe==0){
                                            textViewNowChannelInfo.setText("\nLive直播\n\n影片名稱\n" + ChannelItemsData.get(nowplaylistIndex).getVideoTitle());
                                            textViewAllTime.setTextColor(Color.RED);
                                            textViewAllTime.setText("直播");

                                            // For live streams the bar is shown full and red,
                                            // since there is no position to track.
                                            pb.setMax(100);
                                            pb.setProgress(100);
                                            pb.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                                        }else{

                                            textViewAllTime.setTextColor(Color.WHITE);
                                            textViewAllTime.setText(Utils.getDurationBreakdown(timeframe));

                                            // The bar maximum is in milliseconds to match
                                            // getCurrentTimeMillis, which the progress task writes
                                            // into it.
                                            pb.setMax(timeframe);
                                            pb.getProgressDrawable().setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);

                                        }

                                        sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
                                        // This records the channel id of the last channel that
                                        // started playing.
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


}
