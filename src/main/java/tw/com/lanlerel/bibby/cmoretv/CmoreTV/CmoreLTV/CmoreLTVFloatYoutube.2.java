package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.youtube.player.YouTubePlayer;
import java.util.ArrayList;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.LTVAllChannelViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.CmoreShopActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb.ShowCmoreWeb;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.ToastSetData;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.other.Utils;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggablePanel;

/**
 * Activity that plays a YouTube stream inside a DraggablePanel and drives channel, seek and
 * marquee controls through one shared click listener.
 */
public class CmoreLTVFloatYoutube extends FragmentActivity implements LTVChannelInfoDialogFragment.FragmentCallBack, CmoreNetWorkCheck.NetWorkCallback {
    AlertDialog channelQucikDialog;
    AlertDialog selectChanneldialog;

    ArrayList<CmoreboxMovie> ChannelQuickLIVEArrayList = new ArrayList<>();

    RecyclerView channelQuickRecyclerView;
    LTVAllChannelViewAdapter ltvRecyclerViewAdapter2;
    RecyclerView recyclerViewPlayList;

    LinearLayout firstLinearLayout;
    LinearLayout pdLinearLayout;

    String selectChannelNum = "";
    /**
     * 0 means playing, with the pause/play button labelled "暫停"; the full-screen path keeps the
     * two in step.
     */
    int pauseorplay = 0;
    /**
     * Set to 1 once the control layouts are hidden for full screen.
     */
    int iffullscreen = 0;
    /**
     * Used as the span count of the quick-channel grid, so a vertical grid gets three items per
     * row.
     */
    int rowNum = 3;
    /**
     * Valid values are 0 to 3, one per category button in the quick dialog; any other value leaves
     * every button unstyled and unfocused.
     */
    int changeQuickFlag = 0;
    TextView textViewDisplayNum;

    Button[] buttonNums;
    Button[] firstButtons = new Button[13];

    private YouTubePlayer youtubePlayer;

    DraggablePanel draggablePanel;
    String userId;

    LinearLayout marqueeLinearLayout;
    ArrayList<CmoreVODMarquee> AllCmoreVODMarqueeList = new ArrayList<>();
    /**
     * Index of the current marquee entry; -1 means none has been chosen yet.
     */
    int marqueeFlag = -1;
    View view1;
    ToastSetData toastSetData;
    /**
     * Dispatches on view id, so several buttons, including the side-panel copies, can share cases.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_ltv_NextChannel:
                    changeChannel(1);
                    break;
                case R.id.button_ltv_PreChannel:
                    changeChannel(0);
                    break;
                case R.id.button_ltv_ChannelNum:
                    changeChannel(1);
                    break;
                case R.id.textView_ltv_ChannelPlayList:
                    v.setBackgroundResource(R.drawable.cmore_ltv_select_unfocus_style);
                    recyclerViewPlayList.requestFocus();
                    break;
                case R.id.textView_ltv_Recommend:
                    v.setBackgroundResource(R.drawable.cmore_ltv_select_unfocus_style);
                    recyclerViewPlayList.requestFocus();
                    break;
                case R.id.button_ltv_FullWidows:
                    firstLinearLayout.setVisibility(View.GONE);
                    pdLinearLayout.setVisibility(View.GONE);
                    iffullscreen = 1;

                    // The panel takes focus so key events reach the player while the control
                    // layouts are gone.
                    draggablePanel.setFocusable(true);
                    draggablePanel.requestFocus();
                    if (youtubePlayer != null) {
                        youtubePlayer.play();
                        // Index 6 is the pause/play button; its label is reset here because play()
                        // was just called.
                        firstButtons[6].setText("暫停");
                        pauseorplay = 0;
                    }


                    // The hint toast sits at the top, 60 px down, so it does not cover the centre
                    // of the video.
                    toastSetData.setToastPosition(Gravity.TOP, 0, 60);
                    toastSetData.setToast("返回鍵可取消全螢幕", Toast.LENGTH_LONG);
                    break;
                case R.id.button_ltv_ChannelQuick:
                    // The quick dialog and its adapter are rebuilt on every click, and the fields
                    // are overwritten with the new instances.
                    LinearLayout linearLayout5 = new LinearLayout(CmoreLTVFloatYoutube.this);
                    linearLayout5.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout linearLayout6 = new LinearLayout(CmoreLTVFloatYoutube.this);
                    linearLayout6.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout6.setBackgroundColor(Color.GRAY);

                    Button bt = new Button(CmoreLTVFloatYoutube.this);
                    bt.setId(R.id.ltv_live);
                    bt.setText("直播台");
                    bt.setTextSize(24);
                    bt.setOnFocusChangeListener(QuickButtonOnFocusListener);
                    Button bt1 = new Button(CmoreLTVFloatYoutube.this);
                    bt1.setId(R.id.ltv_news);
                    bt1.setText("新聞台");
                    bt1.setTextSize(24);
                    bt1.setOnFocusChangeListener(QuickButtonOnFocusListener);
                    Button bt2 = new Button(CmoreLTVFloatYoutube.this);
                    bt2.setId(R.id.ltv_money);
                    bt2.setText("財經台");
                    bt2.setTextSize(24);
                    bt2.setOnFocusChangeListener(QuickButtonOnFocusListener);
                    Button bt3 = new Button(CmoreLTVFloatYoutube.this);
                    bt3.setId(R.id.ltv_movie);
                    bt3.setText("電影台");
                    bt3.setTextSize(24);
                    bt3.setOnFocusChangeListener(QuickButtonOnFocusListener);

                    // Highlights the category matching changeQuickFlag. The same flag picks the
                    // focused button once the dialog is shown.
                    if (changeQuickFlag == 0) {
                        bt.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                        bt1.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt2.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt3.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                    } else if (changeQuickFlag == 1) {
                        bt.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt1.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                        bt2.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt3.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                    } else if (changeQuickFlag == 2) {
                        bt.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt1.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt2.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                        bt3.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                    } else if (changeQuickFlag == 3) {
                        bt.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt1.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt2.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                        bt3.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                    }

                    linearLayout6.addView(bt, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    linearLayout6.addView(bt1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    linearLayout6.addView(bt2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    linearLayout6.addView(bt3, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    channelQuickRecyclerView = new RecyclerView(CmoreLTVFloatYoutube.this);
                    // The grid always shows ChannelQuickLIVEArrayList, whichever category is
                    // highlighted.
                    ltvRecyclerViewAdapter2 = new LTVAllChannelViewAdapter(CmoreLTVFloatYoutube.this, 0, true);
                    ltvRecyclerViewAdapter2.setChannelDatas(ChannelQuickLIVEArrayList);
                    ltvRecyclerViewAdapter2.setOnClickListener(AllChannelonClickListener);
                    ltvRecyclerViewAdapter2.setOnKeyListener(AllChannelItemOnKeyListener);
                    channelQuickRecyclerView.setAdapter(ltvRecyclerViewAdapter2);
                    GridLayoutManager gridLayoutManager1 = new GridLayoutManager(CmoreLTVFloatYoutube.this, rowNum);
                    channelQuickRecyclerView.setLayoutManager(gridLayoutManager1);

                    // Fixed pixel heights: 150 for the tab row and 800 for the grid, regardless of
                    // screen density.
                    linearLayout5.addView(linearLayout6, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
                    linearLayout5.addView(channelQuickRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));

                    // The dialog is sized to 80% of the screen; a 1920x1080 display gives
                    // 1536x864.
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
                    channelQucikDialog = new android.app.AlertDialog.Builder(CmoreLTVFloatYoutube.this).setView(linearLayout5).show();
                    // Resized after show(), once the dialog's window exists with its content.
                    channelQucikDialog.getWindow().setLayout(width, height);

                    // Focus is requested after show() so the button is already attached to the
                    // dialog window.
                    if (changeQuickFlag == 0) {
                        bt.requestFocus();
                    } else if (changeQuickFlag == 1) {
                        bt1.requestFocus();
                    } else if (changeQuickFlag == 2) {
                        bt2.requestFocus();
                    } else if (changeQuickFlag == 3) {
                        bt3.requestFocus();
                    }
                    break;
                case R.id.button_ltv_AdClear:
                    Button clearAD = (Button) v;
                    // The button's own label doubles as the show/hide state. Changing that text
                    // without changing this comparison breaks the toggle.
                    if (clearAD.getText().equals("廣告X")) {
                        clearAD.setText("顯示廣告");
                        marqueeLinearLayout.setVisibility(View.GONE);
                        restartMarquee();
                    } else {
                        startMarquee();
                    }
                    break;
                case R.id.button_ltv_GoShop:
                    // Nothing happens when there are no marquee entries or the current one has an
                    // empty shop id.
                    if (AllCmoreVODMarqueeList.size() > 0) {
                        if (!AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("")) {
                            // The shop id "CmoreTV" opens the marquee URL as a web page instead of
                            // a shop.
                            if (AllCmoreVODMarqueeList.get(marqueeFlag).getShopid().equals("CmoreTV")) {
                                CmoreboxWeb cmoreboxWeb = new CmoreboxWeb();
                                cmoreboxWeb.setChannelname(AllCmoreVODMarqueeList.get(marqueeFlag).getShopname());
                                // Web entries opened from the marquee carry channel number "0" and
                                // type "web".
                                cmoreboxWeb.setChannelnum("0");
                                cmoreboxWeb.setType("web");
                                cmoreboxWeb.setWebUrl(AllCmoreVODMarqueeList.get(marqueeFlag).getMarqueeURL());
                                Intent intent = new Intent(CmoreLTVFloatYoutube.this, ShowCmoreWeb.class);
                                intent.putExtra("Web", cmoreboxWeb);
                                startActivity(intent);
                            } else {
                                String getShopid = AllCmoreVODMarqueeList.get(marqueeFlag).getShopid();
                                // Shop data loads asynchronously. The shop screen opens only when
                                // no error comes back, and errors are dropped without feedback.
                                final DatabaseLoadVODShopProcess databaseLoadVODShopProcess = new DatabaseLoadVODShopProcess(CmoreLTVFloatYoutube.this, getShopid);
                                databaseLoadVODShopProcess.LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack() {
                                    @Override
                                    public void onVODShopData(Exception error, CmoreShop data) {
                                        if (error == null) {
                                            Intent intent = new Intent(CmoreLTVFloatYoutube.this, CmoreShopActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("shopdata", data);
                                            // The user id is stored under a key read from a string
                                            // resource, so the receiving activity must use the
                                            // same resource.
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
                case R.id.button_ltv_NextMovie:
                    CTNNextMovie();
                    break;
                case R.id.button_ltv_PreMovie:
                    CTNPreMovie();
                    break;
                case R.id.button_ltv_side_PlayPause:
                case R.id.button_ltv_Pauseplay:
                    BTNpauseplay(v);
                    break;
                case R.id.button_ltv_MovieForward:
                case R.id.button_ltv_side_MovieForward:
                    toastSetData.setToastPosition(Gravity.RIGHT, 30, 0);
                    // The time shown is read before CTNQuickForward() runs, so it is the position
                    // before the jump.
                    toastSetData.setToast("快轉至\n" + Utils.getDurationBreakdown(youtubePlayer.getCurrentTimeMillis()), Toast.LENGTH_SHORT);
                    CTNQuickForward();
                    break;
                case R.id.button_ltv_side_MovieBack:
                case R.id.button_ltv_MovieBack:
                    toastSetData.setToastPosition(Gravity.LEFT, 30, 0);
                    // As with forward, the toast shows the position before CTNQuickBackward()
                    // runs.
                    toastSetData.setToast("倒轉至\n" + Utils.getDurationBreakdown(youtubePlayer.getCurrentTimeMillis()), Toast.LENGTH_SHORT);
                    CTNQuickBackward();
                    break;
                case R.id.button_ltv_SelectChannel:
                    // Clears digits left from an earlier entry before the number pad opens.
                    selectChannelNum = "";


                    View selectView = LayoutInflater.from(CmoreLTVFloatYoutube.this).inflate(R.layout.cmore_ltv_selectnum_l, null, false);
                    textViewDisplayNum = selectView.findViewById(R.id.textView_displayNum);
                    // Indices 0 to 9 hold the digit buttons, so an index equals its digit. 10 is
                    // clear, 11 is back, 12 is the page button and 13 is all channels.
                    buttonNums = new Button[14];

                    buttonNums[0] = selectView.findViewById(R.id.button_selectnum0);
                    buttonNums[1] = selectView.findViewById(R.id.button_selectnum1);
                    buttonNums[2] = selectView.findViewById(R.id.button_selectnum2);
                    buttonNums[3] = selectView.findViewById(R.id.button_selectnum3);
                    buttonNums[4] = selectView.findViewById(R.id.button_selectnum4);
                    buttonNums[5] = selectView.findViewById(R.id.button_selectnum5);
                    buttonNums[6] = selectView.findViewById(R.id.button_selectnum6);
                    buttonNums[7] = selectView.findViewById(R.id.button_selectnum7);
                    buttonNums[8] = selectView.findViewById(R.id.button_selectnum8);
                    buttonNums[9] = selectView.findViewById(R.id.button_selectnum9);
                    buttonNums[10] = selectView.findViewById(R.id.button_selectclear);
                    buttonNums[11] = selectView.findViewById(R.id.button_selectback);
                    buttonNums[12] = selectView.findViewById(R.id.button_allChannelpage);
                    buttonNums[13] = selectView.findViewById(R.id.button_allChannel);
                    for (int i = 0; i < buttonNums.length; i++) {
                        buttonNums[i].setOnClickListener(selectChannelNumListener);
                        buttonNums[i].setOnFocusChangeListener(LTVNumSelectFocusLintener);
                    }
                    // The page button is wired like the others but kept hidden in this dialog.
                    buttonNums[12].setVisibility(View.GONE);

                    selectChanneldialog = new android.app.AlertDialog.Builder(CmoreLTVFloatYoutube.this).setView(selectView).show();
                    break;
            }
        }
    };
    /**
     * Only logs the touch action. Returning false leaves the event unconsumed, so normal click and
     * focus handling still run.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.w("....", event.getAction()+"..v");
            return false;
        }
    };


}
