package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;
import java.util.ArrayList;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.LTVAllChannelViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Adapter.LTVSideAllChannelViewAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreNetWorkCheck;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

/**
 * Activity for live channel playback driven by a remote control. It has a quick category grid, a
 * full channel grid, a side channel list and a full-screen control bar. The key listeners keep the
 * focused row in view by scrolling one block per press.
 */
public class CmoreLTVFloatYoutube extends FragmentActivity implements LTVChannelInfoDialogFragment.FragmentCallBack, CmoreNetWorkCheck.NetWorkCallback {

    //全部、新聞、財經、影劇小頻道選單
    RecyclerView channelQuickRecyclerView;

    //全部頻道公頻道選單
    RecyclerView allChannelRecyclerView;

    //右側小面板頻道選單
    RecyclerView sideRecyclerView;

    //全部、新聞、財經、影劇小頻道選單
    AlertDialog channelQucikDialog;

    //所有頻道公頻道選單
    AlertDialog allChannelDialog;

    //所有頻道公頻道選單
    AlertDialog selectChanneldialog;

    //頻道側邊面板選單AlertDialog
    AlertDialog sideChannelDialog;

    //控制側邊面板選單AlertDialog
    AlertDialog sideControlDialog;

    View view1;

    //小頻道選單的Adapter
    LTVAllChannelViewAdapter ltvRecyclerViewAdapter2;

    //將要切換的頻道
    CmoreboxMovie changeCmoreboxMovie;

    /**
     * Full channel list. Picks from the category lists below are matched here by id.
     */
    ArrayList<CmoreboxMovie> AllChannelArrayList = new ArrayList<>();

    ArrayList<CmoreboxMovie> ChannelQuickLIVEArrayList = new ArrayList<>();
    ArrayList<CmoreboxMovie> ChannelQuickNEWSArrayList = new ArrayList<>();
    ArrayList<CmoreboxMovie> ChannelQuickMONEYArrayList = new ArrayList<>();
    ArrayList<CmoreboxMovie> ChannelQuickMOVIEArrayList = new ArrayList<>();


    int timeframe = 0;
    /**
     * Compared with the picked channel's id to detect a repeat selection. Starts at -1.
     */
    int newchannel = -1;

    int iffullscreen = 0;

    int changeChannelIndex = 0;
    int allChannelOneBolckDis = 0;

    /**
     * Positions per row that the grid up/down handlers step by. With 3, position 5 targets 2 on up
     * and 8 on down.
     */
    int rowNum = 3;

    /**
     * Step for the single-column side list, where up/down move one position.
     */
    int sideRowNum = 1;


    public View.OnFocusChangeListener QuickButtonOnFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_title_style);
                switch (v.getId()) {
                    case R.id.ltv_live:
                        ltvRecyclerViewAdapter2.setChannelDatas(ChannelQuickLIVEArrayList);
                        // changeQuickFlag records which quick list the adapter now shows.
                        // AllChannelonClickListener indexes that same list with the clicked
                        // position, so the flag and setChannelDatas have to change together.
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


    public View.OnClickListener onDraggableClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bottom control bar is built only when iffullscreen is 1. Otherwise the click
            // does nothing.
            if (iffullscreen == 1) {
                View view1 = getLayoutInflater().inflate(R.layout.cmore_ltv_sidecontrol_adapter_l, null, false);


                Button movieback_button = (Button) view1.findViewById(R.id.button_ltv_side_MovieBack);
                Button play_button = (Button) view1.findViewById(R.id.button_ltv_side_PlayPause);
                Button movieforward_button = (Button) view1.findViewById(R.id.button_ltv_side_MovieForward);
                movieback_button.setOnClickListener(onClickListener);
                play_button.setOnClickListener(onClickListener);
                movieforward_button.setOnClickListener(onClickListener);

                movieback_button.setOnFocusChangeListener(onSideFocusListener);
                play_button.setOnFocusChangeListener(onSideFocusListener);
                movieforward_button.setOnFocusChangeListener(onSideFocusListener);
                // With timeframe 0 the seek buttons are hidden and the play button is labelled as
                // live, leaving one control.
                if (timeframe == 0) {
                    movieback_button.setVisibility(View.GONE);
                    movieforward_button.setVisibility(View.GONE);
                    play_button.setText("直播");
                }
                sideControlDialog = new AlertDialog.Builder(CmoreLTVFloatYoutube.this).setView(view1)
                        .show();

                // The bar is half the screen wide and 15% high. On 1920x1080 that is 960x162
                // pixels.
                int dialogwidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.5);
                int dialogheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.15);
                sideControlDialog.getWindow().setLayout(dialogwidth, dialogheight);
                WindowManager.LayoutParams params = sideControlDialog.getWindow().getAttributes();
                // dimAmount 0 keeps the picture behind the bar undimmed. The changed params take
                // effect through setAttributes below.
                params.dimAmount = 0;
                sideControlDialog.getWindow().setWindowAnimations(R.style.ltvSideChannelDiaAnim);
                sideControlDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                sideControlDialog.getWindow().setAttributes(params);

                sideControlDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Handled on key release. Back, escape or up closes the bar and resumes
                        // playback through playVideo(). Returning false leaves the key to the
                        // dialog's default handling as well.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                if (sideControlDialog != null) {
                                    sideControlDialog.cancel();
                                    playVideo();
                                }
                            }
                        }
                        return false;
                    }
                });
            }
        }
    };


    //全螢幕的遙控器監聽器
    public View.OnFocusChangeListener onSideFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.cmore_ltv_select_style);
            } else {
                v.setBackgroundResource(R.drawable.cmore_ltv_unselect_style);
            }
        }
    };


    /**
     * Set on focus of a quick button: 0 LIVE, 1 NEWS, 2 MONEY, 3 MOVIE list.
     */
    int changeQuickFlag = 0;

    public LTVAllChannelViewAdapter.ItemOnKeyListener AllChannelItemOnKeyListener = new LTVAllChannelViewAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // One block's scroll distance is the bottom edge of the first child on screen. It
                // is read fresh on each press because it changes as the list scrolls. Only
                // ACTION_DOWN is handled, so each press scrolls at most one block.
                allChannelOneBolckDis = channelQuickRecyclerView.getChildAt(0).getBottom();
                GridLayoutManager manager = ((GridLayoutManager) channelQuickRecyclerView.getLayoutManager());
                int showBlock = manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition();

                // half is the adapter position midway through the visible items. A move whose
                // target is at or above it scrolls up, and one past it scrolls down, which keeps
                // focus near the middle. Example: first visible 6, last visible 17 gives showBlock
                // 11 and half 6 + 11/2 = 11.
                int half = showBlock / 2 + manager.findFirstVisibleItemPosition();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // The item one row up is rowNum positions back. With rowNum 3, position 14
                        // targets 11, which is <= half 11 in the example above, so the list
                        // scrolls up one block.
                        int one_rowUP = position - rowNum;
                        Log.w("" + one_rowUP, half + "," + allChannelOneBolckDis + "," + manager.findLastVisibleItemPosition() + "," + manager.findFirstVisibleItemPosition());
                        if (one_rowUP <= half) {
                            channelQuickRecyclerView.scrollBy(0, -allChannelOneBolckDis);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        int one_rowDOWN = position + rowNum;
                        Log.w("" + one_rowDOWN, half + "," + allChannelOneBolckDis + "," + manager.findLastVisibleItemPosition() + "," + manager.findFirstVisibleItemPosition());
                        if (one_rowDOWN > half) {
                            channelQuickRecyclerView.scrollBy(0, allChannelOneBolckDis);
                        }

                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        break;
                }
            }
        }
    };

    public LTVAllChannelViewAdapter.ItemOnKeyListener AllChannelListItemOnKeyListener = new LTVAllChannelViewAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                allChannelOneBolckDis = allChannelRecyclerView.getChildAt(0).getBottom();
                GridLayoutManager manager = ((GridLayoutManager) allChannelRecyclerView.getLayoutManager());
                int showBlock = manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition();
                // This midpoint sits one position later than in the quick grid. With first 6 and
                // last 17 it is 12, so a down move scrolls only when its target passes 12.
                int half = showBlock / 2 + manager.findFirstVisibleItemPosition() + 1;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        int one_rowUP = position - rowNum;
                        Log.w("" + one_rowUP, half + "," + allChannelOneBolckDis + "," + manager.findLastVisibleItemPosition() + "," + manager.findFirstVisibleItemPosition());
                        if (one_rowUP <= half) {
                            allChannelRecyclerView.scrollBy(0, -allChannelOneBolckDis);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        int one_rowDOWN = position + rowNum;
                        Log.w("" + one_rowDOWN, half + "," + allChannelOneBolckDis + "," + manager.findLastVisibleItemPosition() + "," + manager.findFirstVisibleItemPosition());
                        if (one_rowDOWN > half) {
                            allChannelRecyclerView.scrollBy(0, allChannelOneBolckDis);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        break;
                }
            }
        }
    };

    public LTVSideAllChannelViewAdapter.ItemOnKeyListener SideAllChannelListItemOnKeyListener = new LTVSideAllChannelViewAdapter.ItemOnKeyListener() {
        @Override
        public void onKey(View v, int keyCode, KeyEvent event, int position) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                allChannelOneBolckDis = sideRecyclerView.getChildAt(0).getBottom();
                LinearLayoutManager manager = ((LinearLayoutManager) sideRecyclerView.getLayoutManager());
                // The side list uses a LinearLayoutManager. The same midpoint rule applies, with a
                // step of sideRowNum.
                int showBlock = manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition();
                int half = showBlock / 2 + manager.findFirstVisibleItemPosition();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        int one_rowUP = position - sideRowNum;
                        Log.w("" + one_rowUP, half + "," + allChannelOneBolckDis + "," + manager.findLastVisibleItemPosition() + "," + manager.findFirstVisibleItemPosition());
                        if (one_rowUP <= half) {
                            sideRecyclerView.scrollBy(0, -allChannelOneBolckDis);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        int one_rowDOWN = position + sideRowNum;
                        Log.w("" + one_rowDOWN, half + "," + allChannelOneBolckDis + "," + manager.findLastVisibleItemPosition() + "," + manager.findFirstVisibleItemPosition());
                        if (one_rowDOWN > half) {
                            sideRecyclerView.scrollBy(0, allChannelOneBolckDis);
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left or right from the side channel list closes the side panel.
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        sideChannelDialog.cancel();
                        break;
                }
            }
        }
    };


    public LTVAllChannelViewAdapter.OnClickListener AllChannelonClickListener = new LTVAllChannelViewAdapter.OnClickListener() {
        @Override
        public void onClickListener(View v, int position) {
            switch (changeQuickFlag) {
                //找出當前按下的影音在哪一筆
                case 0:
                    // The clicked entry is looked up by id in AllChannelArrayList, so
                    // changeChannelIndex is its index in the full list, not in the category list.
                    for (int i = 0; i < AllChannelArrayList.size(); i++) {
                        if (AllChannelArrayList.get(i).getId() == ChannelQuickLIVEArrayList.get(position).getId()) {
                            changeCmoreboxMovie = AllChannelArrayList.get(i);
                            changeChannelIndex = i;
                            break;
                        }
                    }
                    break;
                case 1:
                    for (int i = 0; i < AllChannelArrayList.size(); i++) {
                        if (AllChannelArrayList.get(i).getId() == ChannelQuickNEWSArrayList.get(position).getId()) {
                            changeCmoreboxMovie = AllChannelArrayList.get(i);
                            changeChannelIndex = i;
                            break;
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < AllChannelArrayList.size(); i++) {
                        if (AllChannelArrayList.get(i).getId() == ChannelQuickMONEYArrayList.get(position).getId()) {
                            changeCmoreboxMovie = AllChannelArrayList.get(i);
                            changeChannelIndex = i;
                            break;
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < AllChannelArrayList.size(); i++) {
                        if (AllChannelArrayList.get(i).getId() == ChannelQuickMOVIEArrayList.get(position).getId()) {
                            changeCmoreboxMovie = AllChannelArrayList.get(i);
                            changeChannelIndex = i;
                            break;
                        }
                    }
                    break;
            }

            // Picking the channel whose id equals newchannel only shows a toast and leaves the
            // dialog open. Any other pick closes the dialog and switches.
            if (newchannel == changeCmoreboxMovie.getId()) {
                Toast.makeText(CmoreLTVFloatYoutube.this, "目前就在此頻道", Toast.LENGTH_SHORT).show();
            } else {
                if (channelQucikDialog != null) {
                    channelQucikDialog.cancel();
                }
                // changeCmoreboxMovie and changeChannelIndex are set above before changeChannel
                // runs.
                changeChannel(2);
            }
        }
    };


    public LTVAllChannelViewAdapter.OnClickListener AllChannelListonClickListener = new LTVAllChannelViewAdapter.OnClickListener() {
        @Override
        public void onClickListener(View v, int position) {

            //找出當前按下的影音在哪一筆
            for (int i = 0; i < AllChannelArrayList.size(); i++) {
                // This list shows AllChannelArrayList itself. The search stops at the first item
                // with the clicked id, which is the clicked position unless an earlier entry
                // shares that id.
                if (AllChannelArrayList.get(i).getId() == AllChannelArrayList.get(position).getId()) {
                    changeCmoreboxMovie = AllChannelArrayList.get(i);
                    changeChannelIndex = i;
                    break;
                }
            }
            if (newchannel == changeCmoreboxMovie.getId()) {
                Toast.makeText(CmoreLTVFloatYoutube.this, "目前就在此頻道", Toast.LENGTH_SHORT).show();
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


    public LTVSideAllChannelViewAdapter.OnClickListener AllSideChannelListonClickListener = new LTVSideAllChannelViewAdapter.OnClickListener() {
        @Override
        public void onClickListener(View v, int position) {

            //找出當前按下的影音在哪一筆
            for (int i = 0; i < AllChannelArrayList.size(); i++) {
                if (AllChannelArrayList.get(i).getId() == AllChannelArrayList.get(position).getId()) {
                    changeCmoreboxMovie = AllChannelArrayList.get(i);
                    changeChannelIndex = i;
                    break;
                }
            }
            if (newchannel == changeCmoreboxMovie.getId()) {
                Toast.makeText(CmoreLTVFloatYoutube.this, "目前就在此頻道", Toast.LENGTH_SHORT).show();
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


}
