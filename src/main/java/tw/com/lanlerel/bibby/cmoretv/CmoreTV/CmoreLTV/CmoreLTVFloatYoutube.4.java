package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Timer;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.CmoreLTVPlayerAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.LTVAllChannelViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

/**
 * Player screen with a button row, a channel or recommendation list, number-pad channel jumping
 * and an all-channel grid dialog. Its listeners keep which list is shown apart from which list the
 * playing video came from.
 */
public class CmoreLTVFloatYoutube extends FragmentActivity implements LTVChannelInfoDialogFragment.FragmentCallBack,
        CmoreNetWorkCheck.NetWorkCallback {
    LinearLayout secondLinearLayout, thridLinearLayout, linearLayout_ltv_nowChannelInfo;
    Button[] firstButtons = new Button[13];

    ArrayList<CmoreboxMovie> AllChannelArrayList = new ArrayList<>();
    ArrayList<CmoreboxMovie> ChannelItemsData = new ArrayList<>();
    ArrayList<CmoreboxMovie> RecommendItemData = new ArrayList<>();

    CmoreboxMovie changeCmoreboxMovie;
    /**
     * Position in the list named by playingMovieType. It has no meaning for the other list.
     */
    int nowplaylistIndex;
    String now_videoid;
    String userId;
    int moviePlayType = 0;// 0頻道 1推薦
    int playingMovieType = 0;// 0頻道 1推薦
    TextView textViewNowChannelName, textViewplayingTime, textViewAllTime, textViewDisplayNum, textViewThisChannelInfoNum, textViewThisChannelName;
    // jump
    String selectChannelNum = "";
    Timer jumpChannelTimer;
    AlertDialog allChannelDialog, selectChanneldialog;
    RecyclerView allChannelRecyclerView;
    /**
     * Index into firstButtons for the button that had focus last. Focus goes back to it after a
     * list item is picked. The focus listener writes values 0 to 11, and the default 1 matches the
     * next-channel button.
     */
    int recordButtonFocus = 1;
    /**
     * Used as the span count of a vertical GridLayoutManager, so this is the number of channels
     * per row in the all-channel dialog.
     */
    int rowNum = 3;


    public View.OnClickListener selectChannelNumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_allChannel:
                    // Clear the typed digits and stop the pending jump countdown, so it cannot
                    // fire while the grid dialog is open.
                    selectChannelNum = "";
                    textViewDisplayNum.setText(selectChannelNum);
                    if (jumpChannelTimer != null)
                        jumpChannelTimer.cancel();
                    allChannelRecyclerView = new RecyclerView(CmoreLTVFloatYoutube.this);
                    LTVAllChannelViewAdapter allChannelViewAdapter = new LTVAllChannelViewAdapter(CmoreLTVFloatYoutube.this, 0, true);
                    allChannelViewAdapter.setChannelDatas(AllChannelArrayList);
                    allChannelViewAdapter.setOnClickListener(AllChannelListonClickListener);
                    allChannelViewAdapter.setOnKeyListener(AllChannelListItemOnKeyListener);
                    allChannelRecyclerView.setAdapter(allChannelViewAdapter);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(CmoreLTVFloatYoutube.this, rowNum);
                    allChannelRecyclerView.setLayoutManager(gridLayoutManager);
                    // Dialog is sized to 90% of the screen, e.g. 1920x1080 gives 1728x972.
                    int allChannelDialog_width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                    int allChannelDialog_height = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);
                    allChannelDialog = new AlertDialog.Builder(CmoreLTVFloatYoutube.this).setView(allChannelRecyclerView).show();
                    // The size is applied after show(), because an AlertDialog window resets its
                    // layout when it is first shown.
                    allChannelDialog.getWindow().setLayout(allChannelDialog_width, allChannelDialog_height);
                    break;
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
                case R.id.button_allChannelpage: {
                    setViewMovieDate();
                    // Close the number dialog before finish(), so its window does not outlive this
                    // activity.
                    if (selectChanneldialog != null) {
                        selectChanneldialog.cancel();
                    }
                    Intent intent = new Intent(CmoreLTVFloatYoutube.this, CmoreLTVPageActivity.class);
                    // The extra key is read from a string resource, so the receiving activity must
                    // look it up with the same resource.
                    intent.putExtra(getResources().getString(R.string.userId), userId);
                    startActivity(intent);
                    finish();
                }
                    break;
                case R.id.button_selectback:
                    if (selectChanneldialog != null) {
                        selectChanneldialog.cancel();
                        // Null it so the later null checks treat the dialog as closed.
                        selectChanneldialog = null;
                    }
                    break;
            }
        }
    };

    public View.OnFocusChangeListener LTVNumSelectFocusLintener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                // The countdown is only restarted while a jump is already pending. Moving focus
                // between digit buttons gives the user another 3000 ms to keep typing.
                if (jumpChannelTimer != null) {
                    jumpChannelTimer.cancel();
                    // Daemon timer, so a pending countdown does not keep the process alive.
                    jumpChannelTimer = new Timer(true);
                    jumpChannelTimer.schedule(new MyTimerTask(CmoreLTVFloatYoutube.this), 3000);
                }
            } else {
                v.setBackgroundResource(R.drawable.cmore_ltv_unselect_selectnumber_style);
            }
        }
    };

    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
                linearLayout_ltv_nowChannelInfo.setVisibility(View.GONE);
                switch (v.getId()) {
                    case R.id.textView_ltv_ChannelPlayList:// 頻道列表
                        // Weights 13/7 give the list area room. The button cases use 10/0, which
                        // collapses the third layout.
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 13));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7));
                        // The adapter is rebuilt only when switching from the recommendation list.
                        // Focusing this tab again keeps the current adapter and its scroll
                        // position.
                        if (moviePlayType == 1) {
                            // Highlight the playing item only if it came from the channel list.
                            // Otherwise -1 means nothing is marked.
                            int playlistIndex = (playingMovieType == 0) ? nowplaylistIndex : -1;
                            setPlayListAdapter(ChannelItemsData, playlistIndex);
                            moviePlayType = 0;
                        }
                        textViewplayingTime.setVisibility(View.VISIBLE);
                        textViewAllTime.setVisibility(View.VISIBLE);
                        break;
                    case R.id.textView_ltv_Recommend:// 推薦
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 13));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 7));
                        if (moviePlayType == 0) {
                            // Same rule for the recommendation list: mark the playing item only if
                            // it came from this list.
                            int playlistIndex = (playingMovieType == 1) ? nowplaylistIndex : -1;
                            setPlayListAdapter(RecommendItemData, playlistIndex);
                            moviePlayType = 1;
                        }
                        textViewplayingTime.setVisibility(View.VISIBLE);
                        textViewAllTime.setVisibility(View.VISIBLE);
                        break;
                    case R.id.button_ltv_ChannelNum:
                        recordButtonFocus = 0;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        // changeCmoreboxMovie must be set before this button can gain focus, or
                        // these reads fail.
                        textViewThisChannelInfoNum.setText("" + changeCmoreboxMovie.getId());
                        textViewThisChannelName.setText(changeCmoreboxMovie.getChannelname());
                        // This button uses its own focused style, overriding the generic one set
                        // above.
                        v.setBackgroundResource(R.drawable.cmore_ltv_select_title_style);
                        linearLayout_ltv_nowChannelInfo.setVisibility(View.VISIBLE);
                        textViewNowChannelName.setText(changeCmoreboxMovie.getChannelname());
                        break;
                    case R.id.button_ltv_PreChannel:
                        recordButtonFocus = 2;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_NextChannel:
                        recordButtonFocus = 1;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_FullWidows:
                        recordButtonFocus = 3;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_SelectChannel:
                        recordButtonFocus = 4;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_ChannelQuick:
                        recordButtonFocus = 5;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_Pauseplay:
                        recordButtonFocus = 6;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_MovieForward:
                        recordButtonFocus = 7;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_MovieBack:
                        recordButtonFocus = 8;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_AdClear:
                        recordButtonFocus = 9;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_PreMovie:
                        recordButtonFocus = 10;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    case R.id.button_ltv_NextMovie:
                        recordButtonFocus = 11;
                        secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
                        thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
                        break;
                    default:
                        break;
                }
            } else {
                if (v.getId() == R.id.button_ltv_ChannelNum) {
                    // The channel-number button falls back to a solid colour instead of the shared
                    // unfocused drawable.
                    v.setBackgroundColor(Color.argb(255, 44, 22, 0));
                } else {
                    v.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
                }
            }
        }
    };

    public CmoreLTVPlayerAdapter.OnClickListener cmoreOnClickListener = new CmoreLTVPlayerAdapter.OnClickListener() {
        @Override
        public void onClickListener(View v, int nowplaylistIndex2) {
            // The clicked index refers to the list currently shown, so moviePlayType picks which
            // list to read. The index must be within that list's size.
            if (moviePlayType == 0) {
                Toast.makeText(CmoreLTVFloatYoutube.this, ChannelItemsData.get(nowplaylistIndex2).getVideoTitle(), Toast.LENGTH_SHORT).show();
                nowplaylistIndex = nowplaylistIndex2;
                // Record the source list, so switching tabs later highlights the playing item only
                // in its own list.
                playingMovieType = 0;
                now_videoid = ChannelItemsData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            } else if (moviePlayType == 1) {
                Toast.makeText(CmoreLTVFloatYoutube.this, RecommendItemData.get(nowplaylistIndex2).getVideoTitle(), Toast.LENGTH_SHORT).show();
                nowplaylistIndex = nowplaylistIndex2;
                playingMovieType = 1;
                now_videoid = RecommendItemData.get(nowplaylistIndex).getVideoid();
                getVideoLastPosition(now_videoid);
            }
            // Collapse the third layout after a pick, matching the button-row layout.
            secondLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 10));
            thridLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0));
            //移動焦點
            firstButtons[recordButtonFocus].requestFocus();
        }
    };
}
