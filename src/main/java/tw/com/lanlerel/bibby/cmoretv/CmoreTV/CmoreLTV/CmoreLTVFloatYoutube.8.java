package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.youtube.player.YouTubePlayer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

public class CmoreLTVFloatYoutube extends FragmentActivity implements LTVChannelInfoDialogFragment.FragmentCallBack, CmoreNetWorkCheck.NetWorkCallback {

    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<CmoreboxMovie>();
    int nowplaylistIndex;
    Timer changeMarqueeTimer;
    Timer restartMarqueeTimer;
    AlertDialog internetDialog;
    String selectChannelNum = "";
    Timer jumpChannelTimer;
    TextView textViewDisplayNum;
    private YouTubePlayer youtubePlayer;
    ArrayList<CmoreboxMovie> RecommendItemData = new ArrayList<CmoreboxMovie>();
    String now_videoid;

    /**
     * Steps back in the list chosen by playingMovieType and wraps from the first item to the last,
     * e.g. size 5 and index 0 gives 4. An empty list only shows a toast, and any other type does
     * nothing.
     */
    public void CTNPreMovie() {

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

    /**
     * Mirrors CTNPreMovie: steps forward and wraps from the last item back to index 0.
     */
    public void CTNNextMovie() {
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

    /**
     * Selects the list used by previous and next: 0 for ChannelItemsData, 1 for RecommendItemData.
     */
    int playingMovieType = 0;

    /**
     * Each call restarts the 3 second timer, so the jump happens 3 seconds after the last key. Up
     * to three digits accumulate and a fourth starts a new number, e.g. "1", "2", "3" gives "123",
     * then "4" gives "4". An empty string clears the entry.
     */
    public void setjumpChannel(String selectChannelNum) {
        if (jumpChannelTimer != null) {
            jumpChannelTimer.cancel();
        }
        // A daemon timer, so a pending jump does not keep the process alive.
        jumpChannelTimer = new Timer(true);
        jumpChannelTimer.schedule(new MyTimerTask(this), 3000);//3秒後執行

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

    int internetError = 0;

    @Override
    public void netWorkStatus(final int flag) {
        // The dialog and player calls below touch the UI, so they are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (flag == 9) {
                    // Cancel any earlier dialog so only one is on screen.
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

                    // Back and Escape are swallowed so the user cannot dismiss this dialog; only a
                    // later status call cancels it.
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
                    // Reloads the current channel item from the position already reached rather
                    // than from the start.
                    youtubePlayer.loadVideo(ChannelItemsData.get(nowplaylistIndex).getVideoid(), youtubePlayer.getCurrentTimeMillis());
                } else if (flag == -3) {
                    if (internetDialog != null) {
                        internetDialog.cancel();
                    }
                }
            }
        });
    }

    /**
     * Stores the playback position of now_videoid; does nothing until the player is set.
     */
    public void setViewMovieDate() {
        if (youtubePlayer != null) {
            this.setVideoLastPosition(now_videoid, false, youtubePlayer.getCurrentTimeMillis());
        }
    }

    /**
     * Acts only when a marquee timer exists: it stops that timer and schedules the marquee to
     * start again later.
     */
    public void restartMarquee() {
        if (changeMarqueeTimer != null) {
            changeMarqueeTimer.cancel();
            restartMarqueeTimer = new Timer(true);
            // Runs once: after 360000 ms (6 minutes) it restarts the marquee and then cancels
            // itself, so the 1000 ms period never fires a second time.
            restartMarqueeTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    startMarquee();
                    cancel();
                }
            }, 360000, 1000);//6分鐘執行
        }
    }
}
