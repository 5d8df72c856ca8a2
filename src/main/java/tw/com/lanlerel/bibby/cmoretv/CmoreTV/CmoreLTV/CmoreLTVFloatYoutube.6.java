package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.API.DatabaseLoadCmoreLTVFailProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Model.CmoreLTV;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadMarqueeProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.MarqueeTextView;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.ToastSetData;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggablePanel;

public class CmoreLTVFloatYoutube extends FragmentActivity implements LTVChannelInfoDialogFragment.FragmentCallBack, CmoreNetWorkCheck.NetWorkCallback {

    DataBaseLoadNewService.MyBinder binder;
    ServiceConnection serviceConnection;
    MySQLite dbHelper;
    DatabaseLoadCmoreLTVFailProcess databaseLoadCmoreLTVFailProcess;
    ToastSetData toastSetData;
    String userId;
    CmoreboxMovie cmoreboxMovie;
    ProgressBar pb;
    LinearLayout pdLinearLayout;
    View view1, view2;
    TextView textViewChannelInfoNum, textViewChannelName, textViewPreChannelInfo, textViewNextChannelInfo;
    TextView textViewThisChannelInfoNum, textViewThisChannelName;
    LinearLayout linearLayout_ltv_nowChannelInfo, totalLinearLayout;
    TextView textViewNowChannelName, textViewNowChannelInfo;
    TextView textViewplayingTime, textViewAllTime;
    MarqueeTextView textViewMarQuee;

    LinearLayout firstLinearLayout, secondLinearLayout, thridLinearLayout;
    LinearLayout marqueeLinearLayout;
    /**
     * Thirteen slots, filled at indices 0 to 12 in onCreate. The styling loop treats index 0 and
     * the last index specially.
     */
    Button[] firstButtons = new Button[13];
    TextView[] secondTextViews = new TextView[2];

    Timer changeMarqueeTimer, restartMarqueeTimer;
    RecyclerView recyclerViewPlayList;
    //auto on list的const list
    int quickChannelNum[] = {47, 49, 51, 52, 53, 57, 91, 95, 96},
            quickChannelNum1[] = {46, 47, 48, 50, 51, 52, 53, 91, 95, 96};
    int quickChannelNum2[] = {57, 58, 59, 60, 61, 62, 63};
    int quickChannelNum3[] = {64, 65};
    ArrayList<CmoreboxMovie> AllChannelArrayList = new ArrayList<>(), ChannelItemsData = new ArrayList<>(),
            ChannelQuickLIVEArrayList = new ArrayList<>(),
            ChannelQuickNEWSArrayList = new ArrayList<>(),
            ChannelQuickMONEYArrayList = new ArrayList<>(),
            ChannelQuickMOVIEArrayList = new ArrayList<>();


    CmoreboxMovie changeCmoreboxMovie;
    ArrayList<CmoreVODMarquee> AllCmoreVODMarqueeList = new ArrayList<>();
    /**
     * -1 means no entry has been shown yet. The first timer tick moves it to 0.
     */
    int marqueeFlag = -1;

    boolean getNext50MovieFlag = false;
    boolean firstEnter = true;

    DraggablePanel draggablePanel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_ltv_youtubeplayer_l);


        /** 初始化Component **/
        dbHelper = new MySQLite(this);
        databaseLoadCmoreLTVFailProcess = new DatabaseLoadCmoreLTVFailProcess(this);
        toastSetData = new ToastSetData(this);

        userId = getIntent().getStringExtra(getResources().getString(R.string.userId));
        cmoreboxMovie = (CmoreboxMovie) getIntent().getSerializableExtra(getResources().getString(R.string.DataLTV));
        changeCmoreboxMovie = cmoreboxMovie;


        AllChannelArrayList.addAll(getLTVAllChannelData());

        /** 這裡為LTV相關的頻道快捷 **/
        //收集LIVE
        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            for (int j = 0; j < quickChannelNum.length; j++) {
                if (AllChannelArrayList.get(i).getId() == quickChannelNum[j])
                    ChannelQuickLIVEArrayList.add(AllChannelArrayList.get(i));
            }
        }

        //收集NEWS
        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            for (int j = 0; j < quickChannelNum1.length; j++) {
                if (AllChannelArrayList.get(i).getId() == quickChannelNum1[j])
                    ChannelQuickNEWSArrayList.add(AllChannelArrayList.get(i));
            }
        }

        //收集MONEY
        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            for (int j = 0; j < quickChannelNum2.length; j++) {
                if (AllChannelArrayList.get(i).getId() == quickChannelNum2[j])
                    ChannelQuickMONEYArrayList.add(AllChannelArrayList.get(i));
            }
        }

        //收集MOVIE
        for (int i = 0; i < AllChannelArrayList.size(); i++) {
            for (int j = 0; j < quickChannelNum3.length; j++) {
                if (AllChannelArrayList.get(i).getId() == quickChannelNum3[j])
                    ChannelQuickMOVIEArrayList.add(AllChannelArrayList.get(i));
            }
        }


        /** 頻道資訊 **/
        // 即將播出
        view1 = getLayoutInflater().inflate(R.layout.cmore_ltv_youtbeplayer_channelinfo_l, null, false);
        textViewChannelInfoNum = (TextView) view1.findViewById(R.id.textView_channelNum);
        textViewChannelName = (TextView) view1.findViewById(R.id.textView_channelName);
        textViewPreChannelInfo = (TextView) view1.findViewById(R.id.textView_ltv_pre_channelinfo);
        textViewNextChannelInfo = (TextView) view1.findViewById(R.id.textView_ltv_next_channelInfo);


        // The two info panels split the screen width 75/25 at a quarter of its height. On
        // 1920x1080 this panel is 1440x270 and view2 is 480x270.
        int w = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
        int h = (int) (getResources().getDisplayMetrics().heightPixels * 0.25);
        LinearLayout.LayoutParams LP1 = new LinearLayout.LayoutParams(w, h);
        view1.setLayoutParams(LP1);

        // channelinfo 的按鈕
        view2 = getLayoutInflater().inflate(R.layout.cmore_ltv_youtbeplayer_thischannelinfo_l, null, false);
        textViewThisChannelInfoNum = (TextView) view2.findViewById(R.id.textView_channelNum);
        textViewThisChannelName = (TextView) view2.findViewById(R.id.textView_channelName);
        int w1 = (int) (getResources().getDisplayMetrics().widthPixels * 0.25);
        int h1 = (int) (getResources().getDisplayMetrics().heightPixels * 0.25);
        LinearLayout.LayoutParams LP2 = new LinearLayout.LayoutParams(w1, h1);
        view2.setLayoutParams(LP2);


        linearLayout_ltv_nowChannelInfo = (LinearLayout) findViewById(R.id.linearLayout_ltv_nowChannelInfo);
        textViewNowChannelName = (TextView) findViewById(R.id.textView_ltv_thisChannelName);
        textViewNowChannelInfo = (TextView) findViewById(R.id.textView_ltv_thisChannelInfo);

        totalLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_ltv_total);

        textViewplayingTime = (TextView)findViewById(R.id.textView_ltv_playingTime);
        textViewAllTime = (TextView)findViewById(R.id.textView_ltv_movieAllTime);

        textViewMarQuee = (MarqueeTextView) findViewById(R.id.textView_ltv_Marquee);

        /** LTV相關 **/
        firstButtons[0] = (Button) findViewById(R.id.button_ltv_ChannelNum);
        firstButtons[1] = (Button) findViewById(R.id.button_ltv_NextChannel);
        firstButtons[2] = (Button) findViewById(R.id.button_ltv_PreChannel);
        firstButtons[3] = (Button) findViewById(R.id.button_ltv_FullWidows); //全螢幕
        firstButtons[4] = (Button) findViewById(R.id.button_ltv_SelectChannel);
        firstButtons[5] = (Button) findViewById(R.id.button_ltv_ChannelQuick);

        firstButtons[6] = (Button) findViewById(R.id.button_ltv_Pauseplay);
        firstButtons[7] = (Button) findViewById(R.id.button_ltv_MovieForward);
        firstButtons[8] = (Button) findViewById(R.id.button_ltv_MovieBack);

        firstButtons[9] = (Button) findViewById(R.id.button_ltv_AdClear);
        firstButtons[10] = (Button) findViewById(R.id.button_ltv_PreMovie);
        firstButtons[11] = (Button) findViewById(R.id.button_ltv_NextMovie);
        firstButtons[12] = (Button) findViewById(R.id.button_ltv_GoShop);

        //隱藏播放時間
        textViewplayingTime.setVisibility(View.GONE);
        textViewAllTime.setVisibility(View.GONE);



        if (cmoreboxMovie != null) {
            firstButtons[0].setText("頻道\n" + cmoreboxMovie.getId());
        }


        //隱藏前/下一首按鈕
        firstButtons[10].setVisibility(View.GONE);
        firstButtons[11].setVisibility(View.GONE);

        marqueeLinearLayout = (LinearLayout) findViewById(R.id.linearLayout_ltv_marquee);
        pdLinearLayout = (LinearLayout) findViewById(R.id.pdLinearLayout);

        /** 第二三層 **/
        firstLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_ltv_first);
        secondLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_ltv_second);
        thridLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout_ltv_thrid);

        /** 第二三層的功能設定相關 **/
        secondTextViews[0] = (TextView) findViewById(R.id.textView_ltv_ChannelPlayList);
        secondTextViews[1] = (TextView) findViewById(R.id.textView_ltv_Recommend);

        // Button 0 gets size 16. Every other button gets size 14 and white text, except the last
        // one (index 12), which keeps its color and is underlined instead.
        for (int i = 0; i < firstButtons.length; i++) {
            if (i == 0) firstButtons[i].setTextSize(16);
            else {
                firstButtons[i].setTextSize(14);
                if (i != firstButtons.length - 1)
                    firstButtons[i].setTextColor(Color.WHITE);
            }

            if (i == firstButtons.length - 1)
                firstButtons[i].setPaintFlags(firstButtons[i].getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            firstButtons[i].setOnFocusChangeListener(onFocusChangeListener);
            firstButtons[i].setOnClickListener(onClickListener);
        }

        for (int i = 0; i < secondTextViews.length; i++) {
            secondTextViews[i].setTextSize(22);
            if (i == 1) {
                SpannableString spannableString = new SpannableString(secondTextViews[i].getText());
                // The size-16 span covers all but the last two characters, so those two keep the
                // size 22 set above. The TextView's text must have at least two characters, or the
                // span end goes negative.
                spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, secondTextViews[i].getText().length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondTextViews[i].setText(spannableString);
            }
            secondTextViews[i].setOnFocusChangeListener(onFocusChangeListener);
            secondTextViews[i].setOnClickListener(onClickListener);
        }

        recyclerViewPlayList = (RecyclerView) findViewById(R.id.recyclerView_ltv_PlayList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewPlayList.setLayoutManager(linearLayoutManager);
        if (cmoreboxMovie != null)
            parsePlayList(cmoreboxMovie, 111);

        draggablePanel = (DraggablePanel) findViewById(R.id.draggablePanel_ltvplayer);

        pb = (ProgressBar) findViewById(R.id.pb);

        /** 排程 且取得廣告清單 **/
        getMarquee();

        Intent Intent = new Intent(CmoreLTVFloatYoutube.this, DataBaseLoadNewService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The callback appends each batch to ChannelItemsData. It clears
                // getNext50MovieFlag even when the batch is empty, so another fetch can be
                // requested.
                binder = (DataBaseLoadNewService.MyBinder) service;//取得所返回的中間人IBinder
                binder.getService().setCallBack50MOVIE(new DataBaseLoadNewService.CallBack50Movie() {
                    @Override
                    public void getServiceCmoreLTV50ListDatas(ArrayList<CmoreboxMovie> cmoreLTV50ListDatas) {
                        if (cmoreLTV50ListDatas.size() > 0) {
                            Log.w("解析完50部", "Finish");
                            ChannelItemsData.addAll(cmoreLTV50ListDatas);
                        }
                        getNext50MovieFlag = false;
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(Intent, serviceConnection,
                CmoreLTVFloatYoutube.this.BIND_AUTO_CREATE);


        initializeDraggablePanel();
        hookDraggablePanelListeners();
    }
    //取得LTV頻道資料
    private ArrayList<CmoreboxMovie> getLTVAllChannelData() {
        ArrayList<CmoreboxMovie> datas = new ArrayList<CmoreboxMovie>();
        Cursor cursor;

        try {
            // The non-demo branch below stops at the first channel id above 100. That only drops
            // every later channel if rows come back in ascending channel-number order, so keep
            // this ORDER BY together with that break.
            cursor = dbHelper.db.rawQuery("select * from LTVinfo where Channeldisplay='1' ORDER BY CAST(ChannelNum AS '999')", null);
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); ; ) {

                    // The demo user gets every displayed channel. Any other user's list ends at
                    // the first row whose id is over 100, and the remaining rows are never read.
                    if (!userId.equals(getResources().getString(R.string.USER_DEMO1))) {
                        if (Integer.valueOf(cursor.getString(1)) > 100) {
                            break;
                        }
                    }


                    // Rows with an empty column 2 or column 4 are skipped. The cursor still
                    // advances below, so one bad row does not end the loop.
                    if (!(cursor.getString(4)).equals("") && !(cursor.getString(2)).equals("")) {
                        CmoreLTV ltv = new CmoreLTV();

                        ltv.setPgmID(cursor.getString(1));
                        ltv.setPgmName(cursor.getString(2));
                        ltv.setShowTime(cursor.getString(3));
                        ltv.setw(cursor.getString(4));
                        ltv.sett(cursor.getString(5));
                        ltv.setm(cursor.getString(6));

                        CmoreboxMovie channel = new CmoreboxMovie();
                        channel.setId(Integer.valueOf(cursor.getString(1)));
                        channel.setChannelname(cursor.getString(2));
                        channel.setPlayListChannelName(cursor.getString(2));
                        channel.setVideoType(getResources().getString(R.string.videotype_LTV));
                        channel.setBackgroundImageUrl("");
                        channel.setVideoUrl("");
                        channel.setCardImageUrl("");
                        channel.setBigClass("類第四台/LTV");
                        channel.setSmallClass("免費頻道");
                        channel.setCmoreLTV(ltv);

                        datas.add(channel);
                    }
                    // moveToNext returns false after the last row, which is the normal exit of
                    // this open-ended loop.
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        } catch (IllegalStateException e) {
            Toast.makeText(CmoreLTVFloatYoutube.this, "" + e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

        // This returns an empty list when the table has no matching rows, or when the query raised
        // IllegalStateException after the toast.
        return datas;
    }


    //計時器讀取廣告
    public void getMarquee() {
        new DatabaseLoadMarqueeProcess(this, "", "", "first").LoadMarqueeData(new DatabaseLoadMarqueeProcess.CallBack() {
            @Override
            public void onMarqueeData(Exception exception, ArrayList<CmoreVODMarquee> marqueeArrayList) {
                // On failure the previous marquee list is kept and no timer is started.
                if (exception == null) {
                    AllCmoreVODMarqueeList.clear();
                    AllCmoreVODMarqueeList.addAll(marqueeArrayList);
                    startMarquee();
                }
            }
        });
    }

    //計時器開始執行
    public void startMarquee() {
        // The button text goes through runOnUiThread, so this method may be called from a non-UI
        // thread such as the load callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                firstButtons[9].setText("廣告X");
            }
        });

        if (restartMarqueeTimer != null) restartMarqueeTimer.cancel();

        // A daemon timer, so it does not keep the process alive on its own.
        changeMarqueeTimer = new Timer(true);

        // The period comes from a string resource, parsed as milliseconds. The first tick runs
        // immediately.
        changeMarqueeTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The size is checked on the timer thread, but the list is indexed later on the UI
                // thread.
                if (AllCmoreVODMarqueeList.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // marqueeFlag starts at -1, so the first tick shows entry 0. With 3
                            // entries the sequence is 0, 1, 2, 0, ...
                            marqueeFlag++;
                            if (marqueeFlag >= AllCmoreVODMarqueeList.size()) {
                                marqueeFlag = 0;
                            }


                            // An entry with empty title and memo leaves the current marquee text
                            // unchanged. On the first tick it also hides the shop button.
                            if (AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeTitle().equals("") && AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeMemo().equals("")) {
                                //第一廣告
                                if (firstEnter) {
                                    firstButtons[12].setVisibility(View.GONE);
                                }
                            } else {
                                //顯示購物按鈕
                                if (firstEnter) {
                                    if (changeMarqueeTimer != null)
                                        firstButtons[12].setVisibility(View.VISIBLE);
                                }

                                SpannableString spannableString = new SpannableString("[" + AllCmoreVODMarqueeList.get(marqueeFlag).getShopname() + "]     " + AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeTitle() + "     " + AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeMemo());
                                // The red span covers "[" + shop name + "]", hence the length plus
                                // 2. For shop name "ABC" it colors "[ABC]", characters 0 to 5.
                                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, AllCmoreVODMarqueeList.get(marqueeFlag).getShopname().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // The text first shows truncated with an ellipsis. After 3 seconds
                                // it switches to scrolling.
                                textViewMarQuee.setEllipsize(TextUtils.TruncateAt.END);
                                textViewMarQuee.setText(spannableString);
                                new Timer().scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Scrolling only runs while the view is selected, so
                                                // setSelected(true) must follow the ellipsize
                                                // change.
                                                textViewMarQuee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                                textViewMarQuee.setSelected(true);
                                            }
                                        });
                                        // The task cancels itself after its first run, so the 1000
                                        // ms period never repeats.
                                        cancel();
                                    }
                                }, 3000, 1000);
                            }
                            firstEnter = false;
                        }
                    });
                }
            }
        }, 0, Integer.valueOf(getResources().getString(R.string.changeMarqueeTime)));
    }

}
