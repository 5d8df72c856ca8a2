package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.youtube.player.YouTubePlayer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.API.DatabaseLoadCmoreLTVFailProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.CmoreLTVPlayerAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

public class CmoreLTVFloatYoutube extends FragmentActivity implements LTVChannelInfoDialogFragment.FragmentCallBack, CmoreNetWorkCheck.NetWorkCallback{

    AlertDialog internetDialog;
    LTVChannelInfoDialogFragment ltvChannelInfoDialogFragment;
    SharedPreferences sharedPreferences;
    String now_videoid;
    CmoreboxMovie cmoreboxMovie;

    CmoreNetWorkCheck cmoreNetWorkCheck;
    DatabaseLoadCmoreLTVFailProcess databaseLoadCmoreLTVFailProcess;
    private Runnable onStopPostRunnable;
    RecyclerView recyclerViewPlayList;
    private YouTubePlayer youtubePlayer;
    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<>();
    ArrayList<CmoreboxMovie> RecommendItemData = new ArrayList<>();
    boolean backFlag = false;

    public void sendFailChannel(String categoryID, int category, String problem) throws Exception{
        databaseLoadCmoreLTVFailProcess.sendLTVFailData(categoryID, category, problem);
    }

    @Override
    public void sendKeyCode(int keyCode) {
        // Any key other than D-pad center hides the channel info dialog; center triggers
        // changeChannel(0).
        if (keyCode!=KeyEvent.KEYCODE_DPAD_CENTER){
            ltvChannelInfoDialogFragment.getDialog().hide();
        }else {
            changeChannel(0);
        }
    }

    int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    CmoreLTVPlayerAdapter cmoreLTVPlayerAdapter;

    String recordDate;
    int day;
    /**
     * "dd" yields "01".."31"; Integer.valueOf reads "07" as 7.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd");
    /**
     * timeframe and jumpstep are in milliseconds, because they are compared with
     * getCurrentTimeMillis().
     */
    int timeframe = 0;
    int jumpstep = 0;
    //pause or play
    int pauseorplay = 0;
    int internetError = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // internetError 1 means a network failure is pending. Resuming re-runs the check behind a
        // "checking" dialog.
        if (internetError==1){
            if (cmoreNetWorkCheck!=null) {
                cmoreNetWorkCheck.closeDia();
                cmoreNetWorkCheck.oneMoreCheck();
                if (internetDialog != null)
                    internetDialog.cancel();

                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.VERTICAL);
                TextView warm = new TextView(this);
                warm.setText("\n網路檢查中...\n");
                warm.setTextColor(Color.WHITE);
                warm.setTextSize(24);
                ll.addView(warm);
                internetDialog = new AlertDialog.Builder(this).setView(ll).show();
                internetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        // Back and Escape are consumed, so the dialog cannot be dismissed while
                        // the check runs.
                        if (i==KeyEvent.KEYCODE_BACK || i==KeyEvent.KEYCODE_ESCAPE)
                            return true;
                        return false;
                    }
                });
            }
        }
        // The first resume only sets the flag. Later resumes without a network error restore the
        // last position of now_videoid through message 0.
        if (!backFlag){
            backFlag = true;
        }else if (internetError==0){
            onStopPostRunnable = new Runnable() {
                @Override
                public void run() {
                    getVideoLastPosition(now_videoid);
                }
            };
            Message message1 = new Message();
            message1.what = 0;
            controlHandler.sendMessage(message1);
        }
    }

    /**
     * Resolves which source, mode and type apply today from the w/t/m JSON of listInfo. It then
     * fills ChannelItemsData on a background thread and signals controlHandler with the given
     * message when done.
     */
    private void parsePlayList(CmoreboxMovie listInfo, final int message) {

        Date date = new Date();
        recordDate = sdf.format(date);
        // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this maps Monday..Saturday to
        // 1..6 and Sunday to 7. The keys w1..w7, t1..t7 and m1..m7 are therefore read Monday
        // first. dayOfWeek is captured once when the activity is created, not on each call.
        day = dayOfWeek -1;
        if(day==0)
            day=7;
        JSONObject cmoreLTVw = null;
        JSONObject cmoreLTVt = null;
        JSONObject cmoreLTVm = null;
        try {
            cmoreLTVw = new JSONObject(listInfo.getCmoreLTV().getw());
            cmoreLTVt = new JSONObject(listInfo.getCmoreLTV().gett());
            cmoreLTVm = new JSONObject(listInfo.getCmoreLTV().getm());
            // When t1 holds "6", entry 1 is used whatever the weekday; otherwise the entry for
            // today's weekday is used.
            if (cmoreLTVt.getString("t1").equals("6")) {
                listInfo.setVideoRandom(cmoreLTVt.getString("t1"));
                listInfo.setVideoType(cmoreLTVm.getString("m1"));
                if (!cmoreLTVw.isNull("w1")) {
                    listInfo.setCategory(cmoreLTVw.getString("w1"));
                    listInfo.setPlayListId(cmoreLTVw.getString("w1"));
                    listInfo.setPlayListToken(cmoreLTVw.getString("w1"));
                }
            } else {
                listInfo.setVideoRandom(cmoreLTVt.getString("t" + day));
                listInfo.setVideoType(cmoreLTVm.getString("m" + day));
                if (!cmoreLTVw.isNull("w" + day)) {
                    listInfo.setCategory(cmoreLTVw.getString("w" + day));
                    listInfo.setPlayListId(cmoreLTVw.getString("w" + day));
                    listInfo.setPlayListToken(cmoreLTVw.getString("w" + day));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigned before the thread starts, because the thread reads it.
        sharedPreferences = getSharedPreferences("sharedPreferences", Activity.MODE_PRIVATE);
        // Cleared on the calling thread and refilled by the background thread below.
        ChannelItemsData.clear();
        // Final copies let the anonymous Runnable capture the parsed objects. Each one stays null
        // if its JSON failed to parse.
        final JSONObject finalJsonObjectW = cmoreLTVw;
        final JSONObject finalJsonObjectT = cmoreLTVt;
        final JSONObject finalJsonObjectM = cmoreLTVm;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random)) || listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_new))) {
                        int count = 0;
                        // Counts consecutive entries from w1 and stops at the first missing or
                        // null key, so a gap hides every later entry.
                        while (!finalJsonObjectW.isNull("w" + (count + 1))) {
                            count++;
                        }
                        // pick one of the lists by the day of the month
                        int ended = ((Integer.valueOf(recordDate) % (count)) + 1);

                        listInfo.setCategory(finalJsonObjectW.getString("w" + ended));
                        listInfo.setPlayListId(finalJsonObjectW.getString("w" + ended));
                        listInfo.setVideoRandom(finalJsonObjectT.getString("t" + ended));
                        listInfo.setVideoType(finalJsonObjectM.getString("m" + ended));
                        if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                            ChannelItemsData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 5, 50));
                        }else if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))){
                            ChannelItemsData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 0, 50));
                        }else {
                            ChannelItemsData.add(listInfo);
                        }
                        // keep the stored position for today, otherwise pick a new one
                        if (ChannelItemsData.size() > 0) {
                            int nowPlay = 0;
                            String sharedPreferencesDate = sharedPreferences.getString("date" + listInfo.getId(), "");
                            int nowPlayList = sharedPreferences.getInt("nowplaylist" + listInfo.getId(), -1);
                            if (nowPlayList != -1) {
                                // recordDate is only the day of the month, so the same day number
                                // in a later month counts as the same day.
                                if (!recordDate.equals(sharedPreferencesDate)) {
                                    if (listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_random))) {
                                        // Math.random() is below 1, so the index is 0..size-1.
                                        nowPlay = (int) (Math.random() * (ChannelItemsData.size()));
                                    } else if (!listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_new))) {
                                        nowPlay = nowPlayList;
                                    }
                                } else {
                                    nowPlay = nowPlayList;
                                }
                            }
                            // commit() writes synchronously, which is acceptable here because this
                            // runs off the UI thread.
                            sharedPreferences.edit().putString("date" + listInfo.getId(), String.valueOf(recordDate)).putInt("nowplaylist" + listInfo.getId(), nowPlay).commit();
                        }
                    }  else if (listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_dif1PL))) {
                        // Takes one video from each listed source in order. listInfo is
                        // overwritten on every pass, so it ends holding the last entry's values.
                        int count = 0;
                        while (!finalJsonObjectW.isNull("w" + (count + 1))) {
                            listInfo.setCategory(finalJsonObjectW.getString("w" + (count + 1)));
                            listInfo.setPlayListId(finalJsonObjectW.getString("w" + (count + 1)));
                            listInfo.setVideoRandom(finalJsonObjectT.getString("t" + (count + 1)));
                            listInfo.setVideoType(finalJsonObjectM.getString("m" + (count + 1)));
                            if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                                ChannelItemsData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 5, 1));
                            }else if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                                ChannelItemsData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 0, 1));
                            }
                            count++;
                        }
                    }  else if (listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_difZPL))) {
                        int count = 0;
                        final ArrayList<ArrayList<CmoreboxMovie>> itemLists = new ArrayList<>();
                        while (!finalJsonObjectW.isNull("w" + (count + 1))) {
                            listInfo.setCategory(finalJsonObjectW.getString("w" + (count + 1)));
                            listInfo.setPlayListId(finalJsonObjectW.getString("w" + (count + 1)));
                            listInfo.setVideoRandom(finalJsonObjectT.getString("t" + (count + 1)));
                            listInfo.setVideoType(finalJsonObjectM.getString("m" + (count + 1)));
                            if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                                itemLists.add(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 5, 50));
                            } else if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                                itemLists.add(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 0, 50));
                            }
                            count++;
                        }
                        // interleave the lists one video at a time
                        for (int i = 0; i < 50; i++) {
                            for (int j = 0; j < itemLists.size(); j++) {
                                if (i < itemLists.get(j).size()) {

                                    if (itemLists.get(j).get(i).getErrorMsg()!=null && !itemLists.get(j).get(i).getErrorMsg().equals("")){
                                        try {
                                            sendFailChannel(itemLists.get(j).get(i).getCategory(), cmoreboxMovie.getId(), "網址失效(ex.單一影片或網頁)(完整版)");
                                        }catch (Exception e){/**/}
                                    }else {
                                        ChannelItemsData.add(itemLists.get(j).get(i));
                                    }
                                }
                            }
                        }
                    } else {
                        if (listInfo.getVideoRandom().equals(getResources().getString(R.string.LTVPlayMode_live))) {
                            int count = 0;
                            while (!finalJsonObjectW.isNull("w" + (count + 1))) {
                                count++;
                            }
                            // Live mode always plays entry 1.
                            listInfo.setCategory(finalJsonObjectW.getString("w1"));
                            listInfo.setPlayListId(finalJsonObjectW.getString("w1"));
                            listInfo.setVideoRandom(finalJsonObjectT.getString("t1"));
                            listInfo.setVideoType(finalJsonObjectM.getString("m1"));
                            if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                                ChannelItemsData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 5, 50));
                            } else if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                                ChannelItemsData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 0, 50));
                            } else {
                                ChannelItemsData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 6, 1));
                            }
                        } else {
                            if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_channel_string))) {
                                ChannelItemsData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 5, 50));
                            } else if (listInfo.getVideoType().equals(getResources().getString(R.string.youtube_playlist_string))) {
                                ChannelItemsData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(listInfo, true, 0, 50));
                            } else {
                                ChannelItemsData.add(listInfo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even after a JSONException, so the handler always receives the requested
                // message, possibly with an empty list.
                Message message1 = new Message();
                message1.what = message;
                controlHandler.sendMessage(message1);
            }
        }).start();
    }

    /**
     * Fills RecommendItemData on a background thread. No message is sent when it finishes, so
     * readers may see a partly filled list.
     */
    private void parseRecommendData(String category) {
        RecommendItemData.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CmoreboxMovie tempMovie = new CmoreboxMovie();
                    tempMovie.setChannelname(cmoreboxMovie.getChannelname());
                    tempMovie.setChannelnum(cmoreboxMovie.getChannelnum());
                    tempMovie.setCategory(category);
                    RecommendItemData.addAll(((TvApplication) getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(tempMovie, true, 4, 50));
                    Log.w("RecommendItemData", ""+RecommendItemData.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The adapter is created and attached once; later calls only swap the data and the playing
     * position.
     */
    private void setPlayListAdapter(ArrayList<CmoreboxMovie> itemData, int position) {
        if(cmoreLTVPlayerAdapter==null) {
            cmoreLTVPlayerAdapter = new CmoreLTVPlayerAdapter(this);
            cmoreLTVPlayerAdapter.setItemData(itemData);
            cmoreLTVPlayerAdapter.setPlayingPosition(position);
            cmoreLTVPlayerAdapter.setOnKeyListener(itemOnKeyListener);
            cmoreLTVPlayerAdapter.setOnClickListener(cmoreOnClickListener);
            recyclerViewPlayList.setAdapter(cmoreLTVPlayerAdapter);
        }else{
            cmoreLTVPlayerAdapter.setItemData(itemData);
            cmoreLTVPlayerAdapter.setPlayingPosition(position);
        }
        cmoreLTVPlayerAdapter.notifyDataSetChanged();
        recyclerViewPlayList.scrollToPosition(position);
    }

    public void BTNpauseplay(View view){
        Button pauseplay = (Button) view;
        // State and label change only when a player exists, so the button text never drifts from
        // the real state.
        if (pauseorplay == 0) {
            if (youtubePlayer!=null) {
                youtubePlayer.pause();
                pauseplay.setText("播放");
                pauseorplay = 1;
            }
        }else{
            if (youtubePlayer!=null) {
                youtubePlayer.play();
                pauseplay.setText("暫停");
                pauseorplay = 0;
            }
        }
    }

    public void CTNQuickForward(){
        // Seeks only if the target stays below timeframe; otherwise nothing happens. youtubePlayer
        // must be non-null.
        if((youtubePlayer.getCurrentTimeMillis() + jumpstep)<timeframe){
            youtubePlayer.seekToMillis(youtubePlayer.getCurrentTimeMillis() + jumpstep);
        }
    }

    public void CTNQuickBackward(){
        // Clamps at 0. Example: at 3000 ms with jumpstep 10000, it seeks to 0.
        if((youtubePlayer.getCurrentTimeMillis() - jumpstep)>0){
            youtubePlayer.seekToMillis(youtubePlayer.getCurrentTimeMillis() - jumpstep);
        }else{
            youtubePlayer.seekToMillis(0);
        }
    }
}
