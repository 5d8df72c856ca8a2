/*
 * Builds a leanback browse screen for one of six video-on-demand lists and opens the right screen
 * when an item is clicked. In onCreate the fragment binds to DataBaseLoadNewService and registers
 * a callback. It fills its six lists from the binder's getters and later replaces them whenever
 * the service calls back. setData(listName) picks one list by comparing the name to string
 * resources. It cuts that list into pages of NUM_ITEM_ROWS2 × 5 cards and reorders each page so
 * the cards read across the grid rows. The click listener routes on the item's runtime type, and
 * onKeyDown turns key presses into handler messages for the host activity.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.core.app.ActivityOptionsCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter.VODPresenter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter.VODStringPresenter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.FragmentTitleSize;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.SelectDataPageActivity;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.ui.CustomListRow;
import tw.com.lanlerel.bibby.cmoretv.ui.CustomListRowPresenter;
import tw.com.lanlerel.bibby.cmoretv.ui.DetailsActivity;

/**
 * Host activities must implement FragmentCallBack, because both onAttach overloads cast the
 * activity to it without a check. All six data lists are mutated on the main thread, either inside
 * runOnUiThread or from onServiceConnected, so setData, which also runs there, reads them without
 * locking.
 */
public class CmoreVODFragment extends BrowseFragment {
    /**
     * Reassigned once per page row inside setData; each HeaderItem gets id 2 and an empty title,
     * so rows show no header text.
     */
    HeaderItem header;
    /**
     * Rebuilt from scratch on every setData call and then handed to setAdapter, so the previous
     * grid is replaced, not appended to.
     */
    ArrayObjectAdapter mRowsAdapter;
    ArrayObjectAdapter arrayObjectAdapter;
    /**
     * Number of grid rows inside each page row, parsed from the ROW_NUM string resource; it also
     * sets the page size as NUM_ITEM_ROWS2 × 5 cards.
     */
    private int NUM_ITEM_ROWS2;
    private int NUM_ITEM_ROWS1;
    /**
     * Static, so its value is shared by every instance of this fragment; set by the selection
     * listener and read in onKeyDown.
     */
    static boolean moveToLeftFocus;
    FragmentTitleSize fragmentTitleSize;
    SharedPreferences sharedPreferences;
    /**
     * Category names shown as text cards when the list name matches R.string.addVODClass; these
     * strings are also the VODCLASS value sent on click.
     */
    ArrayList<String> vodClassList = new ArrayList<String>();
    ArrayList<CmoreDJ> vodSearchDJ = new ArrayList<CmoreDJ>();
    ArrayList<CmoreDJ> vodMySubscriptDJ = new ArrayList<>();
    ArrayList<CmoreboxMovie> vodViewRecord = new ArrayList<>();
    ArrayList<CmoreboxData> vodMyLoveMovie = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllLoadPlayListCmoreVODData = new ArrayList<>();
    Timer timer = new Timer(true);
    /**
     * Set in onAttach from the host activity; setData reports the number of page rows it built
     * through dataNum.
     */
    public FragmentCallBack fragmentCallBack;
    String userId="";
    /**
     * Implemented by the host activity to receive, after each setData, how many page rows the grid
     * now holds.
     */
    public interface FragmentCallBack {
        void dataNum(int i);
    }

    /**
     * The cast throws ClassCastException when the host activity does not implement
     * FragmentCallBack.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentCallBack = (FragmentCallBack) getActivity();
    }

    /**
     * The platform Fragment calls onAttach(Context) only from API 23 on, so below 23 this overload
     * is the one that sets the callback; from 23 on the Context overload already did.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            fragmentCallBack = (FragmentCallBack) getActivity();
        }
    }

    //mainActivity  fragment 將keydown 傳遞回來 按左移方向鍵會取消焦點
    public void onKeyDown(int keyCode, KeyEvent event, Handler handler) {
        // Only ACTION_DOWN events are handled, and every message has what = 0. BACK always sends
        // arg1 = 0, and DOWN always sends arg1 = 4. LEFT sends arg1 = 0 only when the last
        // selected card sits in the first column of its row. A fresh Message per call is needed
        // because a Message cannot be sent twice.
        Message msg = new Message();
        msg.what = 0;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                msg.arg1 = 0;
                handler.sendMessage(msg);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // While focus is not on the first column, LEFT sends nothing, so the grid moves
                // focus one column left as usual.
                if (moveToLeftFocus) {
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                msg.arg1 = 4;
                handler.sendMessage(msg);
            }
        }
    }

    //宣告service
    DataBaseLoadNewService.MyBinder binder;
    /**
     * Kept so onDestroy can unbind the same connection that setupFragment bound.
     */
    ServiceConnection serviceConnection;
    /**
     * Passed to setData on the first load and sent as ITEMNAME on clicks. setData builds rows only
     * when this text equals one of its six string resources; otherwise no branch runs and no
     * adapter is set.
     */
    String itemTitle="頻道分類";


    /**
     * Undoes the bindService in setupFragment, using the connection object stored in
     * serviceConnection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unbindService(serviceConnection);
    }

    /**
     * The setup order matters: sharedPreferences and userId are read first, because the service
     * connection passes userId to every binder call. fragmentTitleSize is assigned before the main
     * thread goes back to its message queue, and setData needs it. The connection callback and
     * every runOnUiThread post run later from that queue.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //sharedPreferences 初始化
        sharedPreferences = getActivity().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        // userId comes from the host activity's launching intent, under the key held in
        // R.string.userId. It is null if that extra is missing, and it is forwarded as-is to the
        // binder and to every launched screen.
        userId=getActivity().getIntent().getStringExtra(getResources().getString(R.string.userId));

        //fragment 狀態 設定
        setHeadersState(HEADERS_DISABLED);
        // With headers disabled, only the rows area is shown.
        setHeadersTransitionOnBackEnabled(true);

        //取得行的數目（磁磚的數目）
        NUM_ITEM_ROWS2 = Integer.valueOf(getActivity().getString(R.string.ROW_NUM));
        // Integer.valueOf throws NumberFormatException if either resource string is not a plain
        // integer.
        NUM_ITEM_ROWS1 = Integer.valueOf(getActivity().getString(R.string.ROW_NUM1));

        // Binding starts here; data arrives asynchronously through onServiceConnected, so the grid
        // stays empty until setData runs.
        setupFragment();
        setupEventListeners();

        //動態調整標題字體大小
        fragmentTitleSize = new FragmentTitleSize();
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not yet running. The connection object is
     * stored in serviceConnection in the same expression, so onDestroy can unbind it.
     */
    private void setupFragment() {
        //綁定服務 到 cmoreDatabase  這樣 才可以呼叫bind 裡面的 內容
        Intent intent = new Intent(getActivity(), DataBaseLoadNewService.class);
        // Everything below runs on the main thread once the binding completes. The callback is
        // registered first; then each list is filled from the binder's getters, skipping any that
        // return null; then the getCallback* requests are issued.
        getActivity().bindService(intent, serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                //拿到binder 實體 就可以呼叫 方法內容
                binder = (DataBaseLoadNewService.MyBinder) iBinder;

                //設定接收 服務回傳資料的回調
                binder.getService().setCallBackCmoreVOD(new DataBaseLoadNewService.CallBackCmoreVOD() {
                    // Each update callback has the same shape: it returns if the fragment is no
                    // longer attached, then swaps the list contents on the UI thread. Apart from
                    // getServiceVODClass, none of them calls setData, so the visible grid keeps
                    // showing the old cards until setData runs again.
                    @Override
                    public void getServiceCmoreVODDatas(final ArrayList<CmoreboxMovie> vodDatas) {
                        // getActivity() is null once the fragment is detached; returning here
                        // avoids calling runOnUiThread on a null activity.
                        if (getActivity() == null) {
                            return;
                        }
                        //如果有新的資料 重新執行執行查詢
                        Log.w("CmoreVODDatas", vodDatas.size() + "");
                        // The list is cleared and refilled inside the posted Runnable, so it only
                        // changes on the main thread, where setData reads it.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AllLoadPlayListCmoreVODData.clear();
                                AllLoadPlayListCmoreVODData.addAll(vodDatas);
                            }
                        });
                    }

                    @Override
                    public void getServiceCmoreVODSearchDJ(final ArrayList<CmoreDJ> searchDJ) {
                        if (getActivity() == null) {
                            return;
                        }
                        //如果有新的資料 重新執行執行查詢
                        Log.w("CmoreVODSearchDJ", searchDJ.size() + "");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vodSearchDJ.clear();
                                vodSearchDJ.addAll(searchDJ);
                            }
                        });
                    }

                    @Override
                    public void getServiceCmoreVODSubscriptDJ(final ArrayList<CmoreDJ> subScriptDJ) {
                        if (getActivity() == null) {
                            return;
                        }
                        //如果有新的資料 重新執行執行查詢
                        Log.w("CmoreVODSubscriptDJ", subScriptDJ.size() + "");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vodMySubscriptDJ.clear();
                                vodMySubscriptDJ.addAll(subScriptDJ);
                            }
                        });
                    }

                    @Override
                    public void getServiceCmoreVODViewRecord(final ArrayList<CmoreboxMovie> viewRecord) {
                        if (getActivity() == null) {
                            return;
                        }
                        //如果有新的資料 重新執行執行查詢
                        Log.w("CmoreVODViewRecord", viewRecord.size() + "");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vodViewRecord.clear();
                                vodViewRecord.addAll(viewRecord);
                            }
                        });
                    }


                    // Besides replacing vodClassList, this callback is the only one that can
                    // rebuild the grid on its own.
                    @Override
                    public void getServiceVODClass(final ArrayList<String> vodClass) {
                        if (getActivity() == null) {
                            return;
                        }
                        //如果有新的資料 重新執行執行查詢
                        Log.w("getServiceVODClass", vodClass.size() + "");
                        // This post is queued before the setData post below, so by the time
                        // setData runs, vodClassList already holds the new categories.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                vodClassList.clear();
                                vodClassList.addAll(vodClass);
                            }
                        });
                        //防止資料初始化完成
                        if (binder.getCmoreVODClass(userId) == null) {
                            // Runs only when the binder's direct getter still returns null for
                            // this user, meaning the initial load in onServiceConnected skipped
                            // setData. Rebuilding here then shows the categories that just
                            // arrived.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setData(itemTitle);
                                }
                            });
                        }


                    }

                    @Override
                    public void getServiceCmoreVODMyLoveMovie(final ArrayList<CmoreboxData> vodMyLoveMovie) {
                        if (getActivity() == null) {
                            return;
                        }
                        //如果有新的資料 重新執行執行查詢
                        Log.w("CmoreVODMyLoveMovie", vodMyLoveMovie.size() + "");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CmoreVODFragment.this.vodMyLoveMovie.clear();
                                CmoreVODFragment.this.vodMyLoveMovie.addAll(vodMyLoveMovie);
                            }
                        });
                    }

                    // These callbacks are empty, so movie-class, drama-class, per-type
                    // view-record, marquee and hot-list updates do not affect this screen.
                    @Override
                    public void getServiceCmoreVODMovieClassData(ArrayList<CmoreboxMovie> vodMovieClass) {

                    }

                    @Override
                    public void getServiceCmoreVODDramaClassData(ArrayList<CmoreboxMovie> vodDramaClass) {

                    }

                    @Override
                    public void getServiceCmoreVODMovieViewRecord(ArrayList<CmoreboxMovie> viewMovieRecord) {

                    }

                    @Override
                    public void getServiceCmoreVODDramaViewRecord(ArrayList<CmoreboxMovie> viewDramaRecord) {

                    }

                    @Override
                    public void getServiceCmoreVODMarquee(ArrayList<CmoreVODMarquee> marquees) {

                    }

                    @Override
                    public void getServiceCmoreVODMovieHotData(ArrayList<CmoreboxMovie> cmoreboxMovieHotList) {

                    }

                    @Override
                    public void getServiceCmoreVODDramaHotData(ArrayList<CmoreboxMovie> cmoreboxDramaHotList) {

                    }
                });

                //剛進入 初始化去取得一次資料
                //防止是空值 一定要做防空動作 不然 service 沒 onCreate 到 就執行getXXX() 就會掛
                if (binder.getCmoreVODClass(userId) != null) {
                    // The getter is called twice, once for the null check and once for the copy.
                    // addAll appends, so the list holds only what the binder returned, because it
                    // starts empty after onCreate.
                    vodClassList.addAll(binder.getCmoreVODClass(userId));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData(itemTitle);
                        }
                    });
                }

                // The other lists are seeded the same way but do not trigger a redraw; they are
                // shown only when setData is later called with their list name.
                if (binder.getCmoreVODSearchDJ(userId) != null) {
                    vodSearchDJ.addAll(binder.getCmoreVODSearchDJ(userId));
                }

                if (binder.getCmoreVODSubScriptJD(userId) != null) {
                    vodMySubscriptDJ.addAll(binder.getCmoreVODSubScriptJD(userId));
                }

                if (binder.getCmoreVODViewReCord(userId) != null) {
                    vodViewRecord.addAll(binder.getCmoreVODViewReCord(userId));
                }

                if (binder.getCmoreVODMyLoveMovie(userId) != null) {
                    vodMyLoveMovie.addAll(binder.getCmoreVODMyLoveMovie(userId));
                }
                // AllLoadPlayListCmoreVODData backs the R.string.myVODInfo branch of setData.
                if (binder.getCmoreVODData(userId) != null) {
                    AllLoadPlayListCmoreVODData.addAll(binder.getCmoreVODData(userId));
                }

                // These requests come after setCallBackCmoreVOD, so any callback they trigger
                // finds the listener already registered.
                binder.getCallbackCmoreVODData(userId);
                binder.getCallbackCmoreVODClass(userId);
                binder.getCallbackCmoreVODSearchDJ(userId);
                binder.getCallbackCmoreVODSubScriptJD(userId);
                binder.getCallbackCmoreVODViewReCord(userId);
                binder.getCallbackCmoreVODMyLoveMovie(userId);
            }

            // Left empty: the lists keep their last contents, and binder keeps its last value
            // after a disconnect.
            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    //根據傳入的資料 做不同內容的 初始化
    public void setData(String ListName) {

        // Sets the title size first, so the title is updated even when listName matches no branch
        // and no rows are built.
        fragmentTitleSize.setFragmentTitleSize(getTitleView(), ListName);

        // A single presenter instance is shared by every page row built in this call.
        CustomListRowPresenter cus = new CustomListRowPresenter();
        cus.setKeepChildForeground(true);
        // The six branches below differ only in their source list and card presenter. Text cards
        // use VODStringPresenter; the others use VODPresenter. Each branch slices its list into
        // pages of NUM_ITEM_ROWS2 × 5 items. Each page becomes one CustomListRow with
        // NUM_ITEM_ROWS2 grid rows, and then the row count is reported and the adapter set.
        mRowsAdapter = new ArrayObjectAdapter(cus);

        // The list name is compared with resource strings, so a title not among the six resources
        // leaves the screen unchanged apart from the title size.
        if (ListName.equals(getActivity().getResources().getString(R.string.addVODClass))) {
            // headerNum counts the full pages, and the loop runs headerNum + 1 times so the last
            // pass takes the remainder. With NUM_ITEM_ROWS2 = 2 and 23 items, a page is 10 cards,
            // headerNum = 2, and the slices are [0,10), [10,20) and [20,23). With exactly 20 items
            // the last slice is [20,20), which is empty, so an empty row is still added. With 0
            // items there is a single empty row.
            int headerNum = vodClassList.size() / (NUM_ITEM_ROWS2 * 5);
            for (int i = 0; i <= headerNum; i++) {
                if (i == 0) {
                    header = new HeaderItem(2, "");
                } else {
                    header = new HeaderItem(2, "");
                }

                ArrayObjectAdapter ao=new ArrayObjectAdapter(new VODStringPresenter());

                // The last pass handles a partial (or empty) page, whose card count is not a full
                // NUM_ITEM_ROWS2 × 5, so it uses a different column count below.
                if (i==headerNum)
                {
                    // A copy of the subList is taken, so later changes to vodClassList do not
                    // reach the slice.
                    List<String> CutImgOneLine = new ArrayList<>(vodClassList.subList(NUM_ITEM_ROWS2*i*5,vodClassList.size()));    //剪切張數

                    //如果數量不等於0 執行邏輯
                    List<String> LoadMyMovieList=new ArrayList<>();
                    //重新排列順序 使資料依直行填入
                    if (CutImgOneLine.size()!=0){
                        // sizeNum is the number of grid columns the partial page needs, since a
                        // column holds NUM_ITEM_ROWS2 cards. For 3 leftover items and 2 rows,
                        // sizeNum = ceil(3/2) = 2.
                        int sizeNum= (int) Math.ceil((double) CutImgOneLine.size()/ NUM_ITEM_ROWS2);
                        int _id=0;    //起始位置
                        // Pass _id collects every index whose remainder mod sizeNum equals _id, so
                        // after sizeNum passes each item has been added exactly once and the sizes
                        // match. For 3 items with sizeNum = 2 the order becomes 0, 2, 1. Filled
                        // down each column of 2, that puts 0, 1 on the top row and 2 below.
                        while (LoadMyMovieList.size()!=CutImgOneLine.size())
                        {
                            for (int j=0;j<CutImgOneLine.size();j++)
                            {
                                if (j%sizeNum==_id)
                                {
                                    LoadMyMovieList.add(CutImgOneLine.get(j));
                                }
                            }
                            _id+=1;
                        }

                    }
                    // Inserting at position 0 of the new adapter is the same as appending, because
                    // the adapter starts empty.
                    ao.addAll(0,LoadMyMovieList);
                }
                else
                {
                    // A full page always holds exactly NUM_ITEM_ROWS2 × 5 items, so the end index
                    // never passes the list size here.
                    List<String> CutImgOneLine = new ArrayList<>(vodClassList.subList(NUM_ITEM_ROWS2*i*5,NUM_ITEM_ROWS2*(i+1)*5));    //剪切張數
                    //如果數量不等於0 執行邏輯
                    List<String> LoadMyMovieList=new ArrayList<>();
                    //重新排列順序 使資料依直行填入
                    if (CutImgOneLine.size()!=0){
                        int _id=0;    //起始位置
                        while (LoadMyMovieList.size()!=CutImgOneLine.size())
                        {
                            for (int j=0;j<CutImgOneLine.size();j++)
                            {
                                // Modulus 5 fixes each grid row at 5 columns. For a 10-item page
                                // the order becomes 0,5,1,6,2,7,3,8,4,9. Filled down columns of 2,
                                // that puts items 0–4 across the top row and 5–9 across the
                                // bottom, keeping the list order readable left to right.
                                if (j%5==_id)
                                {
                                    LoadMyMovieList.add(CutImgOneLine.get(j));
                                }
                            }
                            _id+=1;
                        }

                    }
                    ao.addAll(0,LoadMyMovieList);
                }

                // Each page row reuses the HeaderItem assigned at the top of this loop pass.
                CustomListRow row = new CustomListRow(header, ao);
                // The grid row count must match the NUM_ITEM_ROWS2 used in the reordering above,
                // or the cards no longer line up in list order.
                row.setNumRows(NUM_ITEM_ROWS2);
                mRowsAdapter.add(row);
            }
            // Reports the number of page rows just built, which is headerNum + 1 for any branch
            // that runs.
            fragmentCallBack.dataNum(mRowsAdapter.size());
            // Replacing the adapter redraws the whole grid with the new pages.
            setAdapter(mRowsAdapter);
        }
        else if (ListName.equals(getActivity().getResources().getString(R.string.searchDJ)))
        {
            // Same paging as the category branch, built over the DJ search results with
            // VODPresenter cards.
            int headerNum = vodSearchDJ.size() / (NUM_ITEM_ROWS2 * 5);
            for (int i = 0; i <= headerNum; i++) {
                if (i == 0) {
                    header = new HeaderItem(2, "");
                } else {
                    header = new HeaderItem(2, "");
                }

                // DJ cards are CmoreDJ objects, which the click listener sends to CmoreDJActivity.
                ArrayObjectAdapter ao=new ArrayObjectAdapter(new VODPresenter());

                if (i==headerNum)
                {
                    List<CmoreDJ> CutImgOneLine = new ArrayList<>(vodSearchDJ.subList(NUM_ITEM_ROWS2*i*5,vodSearchDJ.size()));    //剪切張數

                    //如果數量不等於0 執行邏輯
                    List<CmoreDJ> LoadMyMovieList=new ArrayList<>();
                    //重新排列順序 使資料依直行填入
                    if (CutImgOneLine.size()!=0){
                        int sizeNum= (int) Math.ceil((double) CutImgOneLine.size()/ NUM_ITEM_ROWS2);
                        int _id=0;    //起始位置
                        while (LoadMyMovieList.size()!=CutImgOneLine.size())
                        {
                            for (int j=0;j<CutImgOneLine.size();j++)
                            {
                                if (j%sizeNum==_id)
                                {
                                    LoadMyMovieList.add(CutImgOneLine.get(j));
                                }
                            }
                            _id+=1;
                        }

                    }
                    ao.addAll(0,LoadMyMovieList);
                }
                else
                {
                    List<CmoreDJ> CutImgOneLine = new ArrayList<>(vodSearchDJ.subList(NUM_ITEM_ROWS2*i*5,NUM_ITEM_ROWS2*(i+1)*5));    //剪切張數
                    //如果數量不等於0 執行邏輯
                    List<CmoreDJ> LoadMyMovieList=new ArrayList<>();
                    //重新排列順序 使資料依直行填入
                    if (CutImgOneLine.size()!=0){
                        int _id=0;    //起始位置
                        while (LoadMyMovieList.size()!=CutImgOneLine.size())
                        {
                            for (int j=0;j<CutImgOneLine.size();j++)
                            {
                                if (j%5==_id)
                                {
                                    LoadMyMovieList.add(CutImgOneLine.get(j));
                                }
                            }
                            _id+=1;
                        }

                    }
                    ao.addAll(0,LoadMyMovieList);
                }

                CustomListRow row = new CustomListRow(header, ao);
                row.setNumRows(NUM_ITEM_ROWS2);
                mRowsAdapter.add(row);
            }
            fragmentCallBack.dataNum(mRowsAdapter.size());
            setAdapter(mRowsAdapter);
        }
        else if (ListName.equals(getActivity().getResources().getString(R.string.viewRecordVOD)))
        {
            // Same paging over the viewing record; its CmoreboxMovie cards go through the movie
            // branch of the click listener.
            int headerNum = vodViewRecord.size() / (NUM_ITEM_ROWS2 * 5);
            for (int i = 0; i <= headerNum; i++) {
                if (i == 0) {
                    header = new HeaderItem(2, "");
                } else {
                    header = new HeaderItem(2, "");
                }

                ArrayObjectAdapter ao=new ArrayObjectAdapter(new VODPresenter());

                if (i==headerNum)
                {
                    List<CmoreboxMovie> CutImgOneLine = new ArrayList<>(vodViewRecord.subList(NUM_ITEM_ROWS2*i*5,vodViewRecord.size()));    //剪切張數

                    //如果數量不等於0 執行邏輯
                    List<CmoreboxMovie> LoadMyMovieList=new ArrayList<>();
                    //重新排列順序 使資料依直行填入
                    if (CutImgOneLine.size()!=0){
                        int sizeNum= (int) Math.ceil((double) CutImgOneLine.size()/ NUM_ITEM_ROWS2);
                        int _id=0;    //起始位置
                        while (LoadMyMovieList.size()!=CutImgOneLine.size())
                        {
                            for (int j=0;j<CutImgOneLine.size();j++)
                            {
                                if (j%sizeNum==_id)
                                {
                                    LoadMyMovieList.add(CutImgOneLine.get(j));
                                }
                            }
                            _id+=1;
                        }

                    }
                    ao.addAll(0,LoadMyMovieList);
                }
                else
                {
                    List<CmoreboxMovie> CutImgOneLine = new ArrayList<>(vodViewRecord.subList(NUM_ITEM_ROWS2*i*5,NUM_ITEM_ROWS2*(i+1)*5));    //剪切張數
                    //如果數量不等於0 執行邏輯
                    List<CmoreboxMovie> LoadMyMovieList=new ArrayList<>();
                    //重新排列順序 使資料依直行填入
                    if (CutImgOneLine.size()!=0){
                        int _id=0;    //起始位置
                        while (LoadMyMovieList.size()!=CutImgOneLine.size())
                        {
                            for (int j=0;j<CutImgOneLine.size();j++)
                            {
                                if (j%5==_id)
                                {
                                    LoadMyMovieList.add(CutImgOneLine.get(j));
                                }
                            }
                            _id+=1;
                        }

                    }
                    ao.addAll(0,LoadMyMovieList);
                }

                CustomListRow row = new CustomListRow(header, ao);
                row.setNumRows(NUM_ITEM_ROWS2);
                mRowsAdapter.add(row);
            }
            fragmentCallBack.dataNum(mRowsAdapter.size());
            setAdapter(mRowsAdapter);
        }
        else if (ListName.equals(getActivity().getResources().getString(R.string.mySubScriptDJ)))
        {
            // Same paging over the user's subscribed DJs, also CmoreDJ cards.
            int headerNum = vodMySubscriptDJ.size() / (NUM_ITEM_ROWS2 * 5);
            for (int i = 0; i <= headerNum; i++) {
                if (i == 0) {
                    header = new HeaderItem(2, "");
                } else {
                    header = new HeaderItem(2, "");
                }

                ArrayObjectAdapter ao=new ArrayObjectAdapter(new VODPresenter());

                if (i==headerNum)
                {
                    List<CmoreDJ> CutImgOneLine = new ArrayList<>(vodMySubscriptDJ.subList(NUM_ITEM_ROWS2*i*5,vodMySubscriptDJ.size()));    //剪切張數

                    //如果數量不等於0 執行邏輯
                    List<CmoreDJ> LoadMyMovieList=new ArrayList<>();
                    //重新排列順序 使資料依直行填入
                    if (CutImgOneLine.size()!=0){
                        int sizeNum= (int) Math.ceil((double) CutImgOneLine.size()/ NUM_ITEM_ROWS2);
                        int _id=0;    //起始位置
                        while (LoadMyMovieList.size()!=CutImgOneLine.size())
                        {
                            for (int j=0;j<CutImgOneLine.size();j++)
                            {
                                if (j%sizeNum==_id)
                                {
                                    LoadMyMovieList.add(CutImgOneLine.get(j));
                                }
                            }
                            _id+=1;
                        }

                    }
                    ao.addAll(0,LoadMyMovieList);
                }
                else
                {
                    List<CmoreDJ> CutImgOneLine = new ArrayList<>(vodMySubscriptDJ.subList(NUM_ITEM_ROWS2*i*5,NUM_ITEM_ROWS2*(i+1)*5));    //剪切張數
                    //如果數量不等於0 執行邏輯
                    List<CmoreDJ> LoadMyMovieList=new ArrayList<>();
                    //重新排列順序 使資料依直行填入
                    if (CutImgOneLine.size()!=0){
                        int _id=0;    //起始位置
                        while (LoadMyMovieList.size()!=CutImgOneLine.size())
                        {
                            for (int j=0;j<CutImgOneLine.size();j++)
                            {
                                if (j%5==_id)
                                {
                                    LoadMyMovieList.add(CutImgOneLine.get(j));
                                }
                            }
                            _id+=1;
                        }

                    }
                    ao.addAll(0,LoadMyMovieList);
                }

                CustomListRow row = new CustomListRow(header, ao);
                row.setNumRows(NUM_ITEM_ROWS2);
                mRowsAdapter.add(row);
            }
            fragmentCallBack.dataNum(mRowsAdapter.size());
            setAdapter(mRowsAdapter);
        }
        else if (ListName.equals(getActivity().getResources().getString(R.string.myVODLoveVideo)))
        {
            // Same paging over the favourites list; its CmoreboxData items are routed by their
            // gettype() value on click.
            int headerNum = vodMyLoveMovie.size() / (NUM_ITEM_ROWS2 * 5);
            for (int i = 0; i <= headerNum; i++) {
                if (i == 0) {
                    header = new HeaderItem(2, "");
                } else {
                    header = new HeaderItem(2, "");
                }

                ArrayObjectAdapter ao=new ArrayObjectAdapter(new VODPresenter());

                if (i==headerNum)
                {
                    List<CmoreboxData> CutImgOneLine = new ArrayList<>(vodMyLoveMovie.subList(NUM_ITEM_ROWS2*i*5,vodMyLoveMovie.size()));    //剪切張數

                    //如果數量不等於0 執行邏輯
                    List<CmoreboxData> LoadMyMovieList=new ArrayList<>();
                    //重新排列順序 使資料依直行填入
                    if (CutImgOneLine.size()!=0){
                        int sizeNum= (int) Math.ceil((double) CutImgOneLine.size()/ NUM_ITEM_ROWS2);
                        int _id=0;    //起始位置
                        while (LoadMyMovieList.size()!=CutImgOneLine.size())
                        {
                            for (int j=0;j<CutImgOneLine.size();j++)
                            {
                                if (j%sizeNum==_id)
                                {
                                    LoadMyMovieList.add(CutImgOneLine.get(j));
                                }
                            }
                            _id+=1;
                        }

                    }
                    ao.addAll(0,LoadMyMovieList);
                }
                else
                {
                    List<CmoreboxData> CutImgOneLine = new ArrayList<>(vodMyLoveMovie.subList(NUM_ITEM_ROWS2*i*5,NUM_ITEM_ROWS2*(i+1)*5));    //剪切張數
                    //如果數量不等於0 執行邏輯
                    List<CmoreboxData> LoadMyMovieList=new ArrayList<>();
                    //重新排列順序 使資料依直行填入
                    if (CutImgOneLine.size()!=0){
                        int _id=0;    //起始位置
                        while (LoadMyMovieList.size()!=CutImgOneLine.size())
                        {
                            for (int j=0;j<CutImgOneLine.size();j++)
                            {
                                if (j%5==_id)
                                {
                                    LoadMyMovieList.add(CutImgOneLine.get(j));
                                }
                            }
                            _id+=1;
                        }

                    }
                    ao.addAll(0,LoadMyMovieList);
                }

                CustomListRow row = new CustomListRow(header, ao);
                row.setNumRows(NUM_ITEM_ROWS2);
                mRowsAdapter.add(row);
            }
            fragmentCallBack.dataNum(mRowsAdapter.size());
            setAdapter(mRowsAdapter);
        }
        else if (ListName.equals(getActivity().getResources().getString(R.string.myVODInfo)))
        {
            // Same paging over AllLoadPlayListCmoreVODData, which is the list the service
            // refreshes through getServiceCmoreVODDatas.
            int headerNum = AllLoadPlayListCmoreVODData.size() / (NUM_ITEM_ROWS2 * 5);
            for (int i = 0; i <= headerNum; i++) {
                if (i == 0) {
                    header = new HeaderItem(2, "");
                } else {
                    header = new HeaderItem(2, "");
                }

                ArrayObjectAdapter ao=new ArrayObjectAdapter(new VODPresenter());

                if (i==headerNum)
                {
                    List<CmoreboxMovie> CutImgOneLine = new ArrayList<>(AllLoadPlayListCmoreVODData.subList(NUM_ITEM_ROWS2*i*5,AllLoadPlayListCmoreVODData.size()));    //剪切張數

                    //如果數量不等於0 執行邏輯
                    List<CmoreboxMovie> LoadMyMovieList=new ArrayList<>();
                    //重新排列順序 使資料依直行填入
                    if (CutImgOneLine.size()!=0){
                        int sizeNum= (int) Math.ceil((double) CutImgOneLine.size()/ NUM_ITEM_ROWS2);
                        int _id=0;    //起始位置
                        while (LoadMyMovieList.size()!=CutImgOneLine.size())
                        {
                            for (int j=0;j<CutImgOneLine.size();j++)
                            {
                                if (j%sizeNum==_id)
                                {
                                    LoadMyMovieList.add(CutImgOneLine.get(j));
                                }
                            }
                            _id+=1;
                        }

                    }
                    ao.addAll(0,LoadMyMovieList);
                }
                else
                {
                    List<CmoreboxMovie> CutImgOneLine = new ArrayList<>(AllLoadPlayListCmoreVODData.subList(NUM_ITEM_ROWS2*i*5,NUM_ITEM_ROWS2*(i+1)*5));    //剪切張數
                    //如果數量不等於0 執行邏輯
                    List<CmoreboxMovie> LoadMyMovieList=new ArrayList<>();
                    //重新排列順序 使資料依直行填入
                    if (CutImgOneLine.size()!=0){
                        int _id=0;    //起始位置
                        while (LoadMyMovieList.size()!=CutImgOneLine.size())
                        {
                            for (int j=0;j<CutImgOneLine.size();j++)
                            {
                                if (j%5==_id)
                                {
                                    LoadMyMovieList.add(CutImgOneLine.get(j));
                                }
                            }
                            _id+=1;
                        }

                    }
                    ao.addAll(0,LoadMyMovieList);
                }

                CustomListRow row = new CustomListRow(header, ao);
                row.setNumRows(NUM_ITEM_ROWS2);
                mRowsAdapter.add(row);
            }
            // The six branches are mutually exclusive, so at most one adapter is set and one count
            // is reported per call.
            fragmentCallBack.dataNum(mRowsAdapter.size());
            setAdapter(mRowsAdapter);
        }
    }

    /**
     * Both listeners are created once, in onCreate, and serve every adapter that setData later
     * installs.
     */
    private void setupEventListeners() {
        //按下物件時 事件
        setOnItemViewClickedListener(new ItemViewClickedListener());
        //選到物件或移到物件時 事件
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    //選到物件或移到物件時 事件
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        /**
         * The row is cast to CustomListRow, which holds because setData adds only CustomListRow
         * objects to the adapter.
         */
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            //判斷 focus 在左邊 或 右邊
            CustomListRow c_row = (CustomListRow) row;
            // The item's position in its page row's adapter is used here, not in the full source
            // list.
            int index = ((ArrayObjectAdapter) c_row.getAdapter()).indexOf(item);
            // Cards fill down each column first, so positions 0 to getNumRows()-1 form the
            // leftmost column. With 2 grid rows, positions 0 and 1 set moveToLeftFocus, so the
            // next LEFT press is handed to the host activity.
            if (index < c_row.getNumRows()) {
                moveToLeftFocus = true;
            } else {
                moveToLeftFocus = false;
            }
        }
    }

    // implementation of OnItemViewClickedListener
    //按下物件時 事件
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        /**
         * The item's runtime type picks the target screen. Class-name strings open a list page,
         * DJs open the DJ screen, and movies open either the player or the details screen.
         * CmoreboxData entries are routed by their type field, and any other item type does
         * nothing.
         */
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Category strings carry MODE, userId, the category name and the current list title to
            // the next screen.
            if (item instanceof String) {
                Intent intent;
                Bundle bundle =new Bundle();
                bundle.putString("MODE","VOD");
                bundle.putString(getActivity().getResources().getString(R.string.userId),userId);
                bundle.putString("VODCLASS", (String) item);
                bundle.putString("ITEMNAME",itemTitle);

                // These two category names open SelectMovieClassActivity; every other category
                // name opens SelectDataPageActivity with the same bundle.
                if (item.equals("電視劇")||item.equals("電影-精選"))
                {
                    intent = new Intent(getActivity(), SelectMovieClassActivity.class);
                }
                else
                {
                    intent = new Intent(getActivity(), SelectDataPageActivity.class);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
            else if (item instanceof CmoreDJ)
            {
                CmoreDJ cmoreDJ=(CmoreDJ)item;
                // The whole CmoreDJ is passed under DJDATA. Unlike the favourites path below,
                // userId is not added here.
                Intent intent = new Intent(getActivity(), CmoreDJActivity.class).putExtra("DJDATA",cmoreDJ);
                getActivity().startActivity(intent);

            }
            else if (item instanceof CmoreboxMovie) {
                // The checks below run in order: the error image markers first, then the VOD big
                // class, then a missing video id, and only then the details screen.
                CmoreboxMovie cmoreboxData = (CmoreboxMovie) item;
                // A card image URL of "error" or "mistake" marks an entry with no playable video,
                // so only a toast with its channel number is shown.
                if (cmoreboxData.getCardImageUrl().equals("error")||cmoreboxData.getCardImageUrl().equals("mistake"))
                {
                    Toast.makeText(getActivity(), cmoreboxData.getChannelnum() + "無影片或維修中", Toast.LENGTH_SHORT).show();
                }
                else if (cmoreboxData.getBigClass().equals(getActivity().getResources().getString(R.string.VODBigName))) {
                    // Both branches of the youtube_isweb check create the same
                    // CmoreVODTestFloatYoutube intent. The player receives the movie, userId, the
                    // list title, and the small class as MovieType.
                    Intent intent;
                    if (getResources().getString(R.string.youtube_isweb).equals("0")) {
                        intent=new Intent(getActivity(), CmoreVODTestFloatYoutube.class) ;
                    }
                    else {
                        intent=new Intent(getActivity(), CmoreVODTestFloatYoutube.class) ;
                    }
                    intent.putExtra("USERID",userId);
                    intent.putExtra("CmoreMovie", cmoreboxData);
                    intent.putExtra("MovieType", cmoreboxData.getSmallClass());    //給予影片類型 決定哪一個類型播放器
                    intent.putExtra("ITEMNAME",itemTitle);
                    getActivity().startActivity(intent);
                }
                else {
                    // A null or empty video id shows a loading toast instead of opening details.
                    if (cmoreboxData.getVideoid()==null||cmoreboxData.getVideoid().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), cmoreboxData.getChannelnum()+ "載入中...", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The extra key tells DetailsActivity how to treat the movie. LTV-type
                        // entries with id 200 or 222 use LTVBUSINESS, other LTV entries use LTV,
                        // and all other types use Movie.
                        Intent intent = new Intent(getActivity(), DetailsActivity.class);

                        //ltv 影片 id 為 200 或 222 時 以 LTVBUSINESS 傳遞
                        if (cmoreboxData.getVideoType().equals(getResources().getString(R.string.typeLTV)))
                        {
                            if (cmoreboxData.getId()==200||cmoreboxData.getId()==222)
                            {
                                intent.putExtra("LTVBUSINESS", (CmoreboxMovie) item);
                            }
                            else
                            {
                                intent.putExtra("LTV", (CmoreboxMovie) item);
                            }
                        }
                        else
                        {
                            intent.putExtra("Movie", (CmoreboxMovie) item);
                        }
                        intent.putExtra("USERID",userId);
                        // The shared-element transition named "hero" starts from the card's main
                        // image. This cast requires the clicked view to be an ImageCardView, which
                        // depends on VODPresenter's card view.
                        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                getActivity(),
                                ((ImageCardView) itemViewHolder.view).getMainImageView(),
                                "hero").toBundle();
                        getActivity().startActivity(intent, bundle);
                    }
                }
            }
            else if (item instanceof  CmoreboxData)
            {
                // Favourites hold either a DJ or a DJ product. Any other gettype() value falls
                // through both checks, and the click does nothing.
                CmoreboxData cmoreboxData=(CmoreboxData) item;
                // The DJ path builds a Bundle, so userId travels with DJDATA, unlike the plain
                // CmoreDJ click above.
                if (cmoreboxData.gettype().equals(getActivity().getResources().getString(R.string.dj)))
                {
                    CmoreDJ cmoreDJ=cmoreboxData.getCmoreDJ();
                    Intent intent = new Intent(getActivity(), CmoreDJActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DJDATA",cmoreDJ);
                    bundle.putString(getActivity().getResources().getString(R.string.userId),userId);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
                else if (cmoreboxData.gettype().equals(getActivity().getResources().getString(R.string.djproduct)))
                {
                    // Same player launch as the VOD movie path, using the wrapped CmoreboxMovie.
                    // It also adds ACTION = HOME, which the player reads as the action to take on
                    // return.
                    Intent intent;
                    if (getResources().getString(R.string.youtube_isweb).equals("0")) {
                        intent=new Intent(getActivity(), CmoreVODTestFloatYoutube.class) ;
                    }
                    else {
                        intent=new Intent(getActivity(), CmoreVODTestFloatYoutube.class) ;
                    }
                    intent.putExtra("CmoreMovie",cmoreboxData.getCmoreboxMovie());
                    intent.putExtra("USERID",userId);
                    intent.putExtra("MovieType",cmoreboxData.getCmoreboxMovie().getSmallClass());    //給予影片類型 決定哪一個類型播放器
                    intent.putExtra("ACTION","HOME");    //這個是回傳執行動作
                    intent.putExtra("ITEMNAME",itemTitle);
                    getActivity().startActivity(intent);
                }
            }
        }
    }
}
