/*
 * Shows one video category, either drama or featured movies, as a Leanback browse page whose rows
 * are multi-row grids of movie cards, and passes remote-control keys and the row count back to the
 * host activity. In onCreate it binds DataBaseLoadNewService. Once connected, it registers a
 * callback, draws any lists the binder already caches for the user, and then asks the service to
 * load the class, hot and view-record lists; results come back through the callback and refill the
 * shared lists. setData and setVoice each pick one list, drop cards whose image URL is "error" or
 * "mistake", cut the result into blocks and install a new rows adapter. A static flag written by
 * the selection listener tells onKeyDown whether a left press may leave the grid, and the click
 * listener starts the player for a card.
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
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODMovieProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter.VODPresenter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.FragmentTitleSize;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.ui.CustomListRow;
import tw.com.lanlerel.bibby.cmoretv.ui.CustomListRowPresenter;

/**
 * Both attach paths cast the host activity to FragmentCallBack without checking, so a host that
 * does not implement it throws ClassCastException on attach.
 */
public class SelectMovieClassFragment extends BrowseFragment {

    /**
     * A new adapter is built on every setData or setVoice call, so rows from an earlier list are
     * never kept.
     */
    private ArrayObjectAdapter mRowsAdapter;
    /**
     * Both come from the launching intent's extras. VODCLASS chooses the drama or featured-movie
     * branch, and ITEMNAME is forwarded to the player.
     */
    String ITEMNAME,VODCLASS;
    /**
     * Number of grid rows inside each list row, parsed from R.string.ROW_NUM; one block holds
     * NUM_ITEM_ROWS2 * 5 cards.
     */
    private   int NUM_ITEM_ROWS2;
    HeaderItem header;
    ServiceConnection serviceConnection;
    DataBaseLoadNewService.MyBinder binder;
    private int NUM_ITEM_ROWS1;
    FragmentTitleSize fragmentTitleSize;
    SharedPreferences sharedPreferences;
    String userId;
    /**
     * Full class list from the service. setVoice and the subclass branch of setData filter it, and
     * its first 100 entries seed AllCmoreVODNewData.
     */
    ArrayList<CmoreboxMovie> AllLoadPlayListCmoreVODData = new ArrayList<>();
    /**
     * The list currently shown; each setData or setVoice call clears and refills it before cutting
     * it into rows.
     */
    ArrayList<CmoreboxMovie> storeLoadClassMovieList = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllCmoreVODViewRecordData = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllCmoreVODHotData = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllCmoreVODNewData = new ArrayList<>();
    ArrayList<CmoreboxMovie> AllCmoreVODVoiceData = new ArrayList<>();
    Timer timer = new Timer(true);
    /**
     * Static, so every instance of this fragment shares it; true while the selected card is among
     * the first getNumRows() positions of its row.
     */
    static boolean moveToLeftFocus = false;
    public FragmentCallBack fragmentCallBack;

    //Fragment傳給Activity資料的介面
    public interface FragmentCallBack{
        /**
         * Receives the number of list rows after each redraw by setData or setVoice.
         */
        public void dataNum(int data);
    }


    //Fragment將資料傳給Activity
    @Override
    public void onAttach(Context activity){
        super.onAttach(activity);
        // Runs the cast on the Context path, which the platform uses from API 23 upward.
        fragmentCallBack = (FragmentCallBack)getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Below API 23 only the Activity overload is called by the platform, so the callback must
        // be captured here for those levels.
        if (Build.VERSION.SDK_INT < 23) {
            fragmentCallBack = (FragmentCallBack)getActivity();
        }
    }

    /**
     * Turns key presses into messages for the host's handler: what is always 0, arg1 is 0 for back
     * and for left from the first column, and 4 for down. Key-up events and other keys send
     * nothing.
     */
    public void onKeyDown(int keyCode, KeyEvent event, Handler handler){


        // A fresh Message is built on every call, because a Message already handed to a Handler
        // must not be sent again.
        Message m = new Message();
        m.what=0;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left is forwarded only when the selection sits in the first positions of its
                    // row; anywhere else this method sends nothing.
                    if (moveToLeftFocus) {       //item有在最上層才能返回sidepannel
                        m.arg1=0;
                        handler.sendMessage(m);
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    m.arg1=0;
                    handler.sendMessage(m);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    m.arg1=4;
                    handler.sendMessage(m);
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the connection created in setupFragment, so onCreate must have run for this to
        // succeed.
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getActivity().getSharedPreferences("sharedPreferences",Context.MODE_PRIVATE);
        // The extra's key is read from a resource. An empty userId later selects the hot list
        // instead of the view record, and the same value is sent with every service request.
        userId =  getActivity().getIntent().getStringExtra(getResources().getString(R.string.userId));
        // getExtras() must return non-null; missing keys fall back to the empty string.
        Bundle bundle= getActivity().getIntent().getExtras();
        ITEMNAME = bundle.getString("ITEMNAME", "");
        VODCLASS = bundle.getString("VODCLASS", "");

        // Headers are off, so every HeaderItem is built with a blank name.
        setHeadersState(BrowseFragment.HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);
        // Integer.valueOf throws NumberFormatException if the resource text is not an integer.
        NUM_ITEM_ROWS2 = Integer.valueOf(getActivity().getString(R.string.ROW_NUM));
        NUM_ITEM_ROWS1 = Integer.valueOf(getActivity().getString(R.string.ROW_NUM1));
        // Binding is asynchronous, so the page stays empty until onServiceConnected or a service
        // callback calls setData.
        setupFragment();
        setupEventListeners();
        // setData needs this object. It is ready in time because onServiceConnected is delivered
        // on the main thread only after onCreate returns.
        fragmentTitleSize = new FragmentTitleSize();
    }

    /** 開啟service服務 資料庫取得資料在service內處理  成功後用callback回傳*/
    private void setupFragment() {
        final Intent mIntent = new Intent(getActivity(), DataBaseLoadNewService.class);
        // The connection is kept in a field so onDestroy can unbind it; BIND_AUTO_CREATE creates
        // the service if it is not already running.
        getActivity().bindService(mIntent, serviceConnection =new ServiceConnection(){

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder = (DataBaseLoadNewService.MyBinder)service;
                // The callback is registered before the load requests at the end of this method,
                // so their results have somewhere to go.
                binder.getService().setCallBackCmoreVOD(new DataBaseLoadNewService.CallBackCmoreVOD() {
                    @Override
                    public void getServiceCmoreVODViewRecord(ArrayList<CmoreboxMovie> CmoreVODViewRecordData) {
                    }

                    @Override
                    public void getServiceCmoreVODMovieViewRecord(ArrayList<CmoreboxMovie> CmoreVODViewRecordData) {
                        // A result can arrive after the fragment has left its activity; returning
                        // early avoids calling runOnUiThread on null.
                        if (getActivity() == null) {
                            return;
                        }
                        AllCmoreVODViewRecordData.clear();
                        AllCmoreVODViewRecordData.addAll(CmoreVODViewRecordData);

                        // Redraws only when the binder has no cached record for this user. When a
                        // cached record exists, the startup runnable has already drawn the page.
                        if(binder.getCmoreVODMovieViewReCord(userId)==null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses a literal label; setData compares TypeName with
                                    // resource strings, and if it matches none of them it is
                                    // handled as a subclass name.
                                    if (!userId.equals(""))
                                        setData("最近瀏覽");
                                }
                            });
                        }
                    }

                    @Override
                    public void getServiceCmoreVODDramaViewRecord(ArrayList<CmoreboxMovie> CmoreVODViewRecordData) {
                        if (getActivity() == null) {
                            return;
                        }
                        AllCmoreVODViewRecordData.clear();
                        AllCmoreVODViewRecordData.addAll(CmoreVODViewRecordData);

                        // Same rule as the movie record callback above, applied to the drama
                        // record.
                        if(binder.getCmoreVODDramaViewReCord(userId)==null) {
                            getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!userId.equals(""))
                                setData("最近瀏覽");
                            }
                        });}
                    }

                    @Override
                    public void getServiceVODClass(ArrayList<String> VODClassList) {

                    }

                    @Override
                    public void getServiceCmoreVODDatas(ArrayList<CmoreboxMovie> data) {

                    }

                    @Override
                    public void getServiceCmoreVODDramaClassData(ArrayList<CmoreboxMovie> CmoreVODData) {
                        // Replaces the class list and rebuilds the new-release list from its first
                        // 100 entries. Nothing is redrawn here; later setData calls read the
                        // updated lists.
                        AllLoadPlayListCmoreVODData.clear();
                        AllLoadPlayListCmoreVODData.addAll(CmoreVODData);
                        AllCmoreVODNewData.clear();
                        for(int j=0;j<100 && j<AllLoadPlayListCmoreVODData.size();j++){
                            AllCmoreVODNewData.add(AllLoadPlayListCmoreVODData.get(j));
                        }


                        // Removes repeats by equals, scanning j from the end so a removal never
                        // shifts an index not yet visited. Example: [A,B,A,C,B] becomes [A,B,C,B]
                        // at i=0 and [A,B,C] at i=1.
                        for (int i = 0; i < AllCmoreVODNewData.size() - 1; i++) {
                            //“外循環”：停在“歷遍的數” 從第一個到倒數第二個
                            for (int j = AllCmoreVODNewData.size() - 1; j > i; j--) {
                                //“內循環”：從最後一個往前和第i個比
                                if (AllCmoreVODNewData.get(j).equals(AllCmoreVODNewData.get(i)))
                                {
                                    //刪除重複的項目
                                    AllCmoreVODNewData.remove(j);
                                }
                            }
                        }

                    }

                    @Override
                    public void getServiceCmoreVODMovieClassData(ArrayList<CmoreboxMovie> CmoreVODData) {
                        // Same handling as the drama class callback, for featured movies.
                        AllLoadPlayListCmoreVODData.clear();
                        AllLoadPlayListCmoreVODData.addAll(CmoreVODData);
                        AllCmoreVODNewData.clear();
                        for(int j=0;j<100 && j<AllLoadPlayListCmoreVODData.size();j++){
                            AllCmoreVODNewData.add(AllLoadPlayListCmoreVODData.get(j));
                        }


                        for (int i = 0; i < AllCmoreVODNewData.size() - 1; i++) {
                            //“外循環”：停在“歷遍的數” 從第一個到倒數第二個
                            for (int j = AllCmoreVODNewData.size() - 1; j > i; j--) {
                                //“內循環”：從最後一個往前和第i個比
                                if (AllCmoreVODNewData.get(j).equals(AllCmoreVODNewData.get(i)))
                                {
                                    //刪除重複的項目
                                    AllCmoreVODNewData.remove(j);
                                }
                            }
                        }
                    }

                    @Override
                    public void getServiceCmoreVODDramaHotData(ArrayList<CmoreboxMovie> CmoreVODHotData) {
                        if (getActivity() == null) {
                            return;
                        }
                        AllCmoreVODHotData.clear();
                        AllCmoreVODHotData.addAll(CmoreVODHotData);

                        // The hot list is drawn only for an empty userId and only when the binder
                        // had nothing cached. A user with an id is shown the view record instead.
                        if(binder.getCmoreVODDramaHotData(userId)==null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (userId.equals(""))
                                        setData(getResources().getString(R.string.hotDramaVOD));
                                }
                            });}
                    }

                    @Override
                    public void getServiceCmoreVODMovieHotData(ArrayList<CmoreboxMovie> CmoreVODHotData) {
                        if (getActivity() == null) {
                            return;
                        }
                        Log.w("MovieHotData", "" + CmoreVODHotData.size());
                        AllCmoreVODHotData.clear();
                        AllCmoreVODHotData.addAll(CmoreVODHotData);

                        // Same cache check and guest-only redraw as the drama hot callback.
                        if(binder.getCmoreVODMovieHotData(userId)==null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (userId.equals(""))
                                        setData(getResources().getString(R.string.hotMovieVOD));
                                }
                            });}
                    }

                    @Override
                    public void getServiceCmoreVODMyLoveMovie(ArrayList<CmoreboxData> MyLoveMovieList) {

                    }

                    @Override
                    public void getServiceCmoreVODMarquee(ArrayList<CmoreVODMarquee> CmoreVODMarquee) {

                    }
                    @Override
                    public void getServiceCmoreVODSubscriptDJ(ArrayList<CmoreDJ> cmoreDJ) {

                    }
                    @Override
                    public void getServiceCmoreVODSearchDJ(ArrayList<CmoreDJ> cmoreDJ) {

                    }
                });

                // Draws whatever the binder already holds, on the UI thread because setData
                // replaces the adapter and sets the title.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the record and class lists are cleared here; the new and hot lists
                        // are appended to as they are.
                        AllCmoreVODViewRecordData.clear();
                        AllLoadPlayListCmoreVODData.clear();

                        // Any VODCLASS other than these two literals loads nothing and draws
                        // nothing.
                        if(VODCLASS.equals("電視劇")){

                            // Each getter is called twice: the first call only checks for null,
                            // and the second supplies the data.
                            if (binder.getCmoreVODDramaClassData(userId)!=null) {
                                AllLoadPlayListCmoreVODData.addAll(binder.getCmoreVODDramaClassData(userId));
                                for(int j=0;j<100 && j<AllLoadPlayListCmoreVODData.size();j++){
                                    AllCmoreVODNewData.add(AllLoadPlayListCmoreVODData.get(j));
                                }
                            }

                            if (binder.getCmoreVODDramaHotData(userId)!=null) {
                                AllCmoreVODHotData.addAll(binder.getCmoreVODDramaHotData(userId));
                            }

                            // With a user id, the page is drawn only if a view record is cached.
                            // With an empty id, the hot list is drawn at once, even if it is
                            // empty.
                            if (!userId.equals("")) {
                                if (binder.getCmoreVODDramaViewReCord(userId)!=null) {
                                    AllCmoreVODViewRecordData.addAll(binder.getCmoreVODDramaViewReCord(userId));
                                    setData(getResources().getString(R.string.viewRecordVOD));
                                }
                            }
                            else{
                                setData(getResources().getString(R.string.hotDramaVOD));
                            }
                        }

                        else if(VODCLASS.equals("電影-精選")) {
                            // Mirrors the drama branch with the movie getters.
                            if (binder.getCmoreVODMovieClassData(userId)!=null) {
                                AllLoadPlayListCmoreVODData.addAll(binder.getCmoreVODMovieClassData(userId));
                                for(int j=0;j<100 && j<AllLoadPlayListCmoreVODData.size();j++){
                                    AllCmoreVODNewData.add(AllLoadPlayListCmoreVODData.get(j));
                                }
                            }

                            if (binder.getCmoreVODMovieHotData(userId)!=null) {
                                AllCmoreVODHotData.addAll(binder.getCmoreVODMovieHotData(userId));
                            }

                            if (!userId.equals("")) {
                                if (binder.getCmoreVODMovieViewReCord(userId)!=null) {
                                    AllCmoreVODViewRecordData.addAll(binder.getCmoreVODMovieViewReCord(userId));
                                    setData(getResources().getString(R.string.viewRecordVOD));
                                }
                            }
                            else{
                                setData(getResources().getString(R.string.hotMovieVOD));
                            }
                        }


                    }});

                //向service要求載入資料，結果由callback回傳
                if(VODCLASS.equals("電視劇")){
                    // Asks the service to load fresh lists, which come back through the callback
                    // registered above; the view record is requested only for a non-empty userId.
                    binder.getCallbackCmoreVODDramaData(userId);
                    if (!userId.equals(""))
                        binder.getCallbackCmoreVODDramaViewReCord(userId);
                    binder.getCallbackCmoreVODDramaHotData(userId);
                }

                else if(VODCLASS.equals("電影-精選")) {
                    // Same three requests for featured movies.
                    binder.getCallbackCmoreVODMovieData(userId);
                    if (!userId.equals(""))
                        binder.getCallbackCmoreVODMovieViewReCord(userId);
                    binder.getCallbackCmoreVODMovieHotData(userId);
                }

            }
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);


    }
    /**語音搜尋：依片名篩選並顯示結果*/
    public void setVoice(String vodvoice){

        // Voice search keeps cards whose channel name contains vodvoice. An empty vodvoice matches
        // every card, since indexOf("") returns 0. The result is laid out in the same way setData
        // does.
        storeLoadClassMovieList.clear();
        AllCmoreVODVoiceData.clear();

        if(AllLoadPlayListCmoreVODData.size()>0){
            for(int a =0;a<AllLoadPlayListCmoreVODData.size();a++){
                // Cards marked "error" or "mistake" are left out of the results.
                if((!AllLoadPlayListCmoreVODData.get(a).getCardImageUrl().equals("error"))&&(!AllLoadPlayListCmoreVODData.get(a).getCardImageUrl().equals("mistake"))){
                    if(AllLoadPlayListCmoreVODData.get(a).getChannelname().indexOf(vodvoice)!=-1) {
                        AllCmoreVODVoiceData.add(AllLoadPlayListCmoreVODData.get(a));
                    }
                }
            }
        }
        storeLoadClassMovieList.addAll(AllCmoreVODVoiceData);
        // The title shows the match count, for example 語音搜尋(7).
        fragmentTitleSize.setFragmentTitleSize(getTitleView(),"語音搜尋" + "(" + storeLoadClassMovieList.size() + ")");

        CustomListRowPresenter cp = new CustomListRowPresenter();
        // Each redraw gets a new presenter with keep-child-foreground turned on.
        cp.setKeepChildForeground(true);

        mRowsAdapter = new ArrayObjectAdapter(cp);

        // Number of full blocks. With NUM_ITEM_ROWS2 = 3 a block is 15 cards, so 32 cards give
        // NUM_ROWS = 2.
        int NUM_ROWS = storeLoadClassMovieList.size() / (NUM_ITEM_ROWS2 * 5);


        // Runs NUM_ROWS + 1 times, and the last pass takes the remainder. 32 cards give blocks
        // 0–14, 15–29 and 30–31. When the size is an exact multiple, or zero, the last row is
        // empty but is still added.
        for (int i = 0; i <= NUM_ROWS; i++) {
            if (i == NUM_ROWS) {
                // Both branches build the same blank header.
                header = new HeaderItem(2, "");

            }
            else {
                header = new HeaderItem(2, "");
            }


            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new VODPresenter());

            if (i == NUM_ROWS) {
                // The remainder starts at the end of the last full block and runs to the end of
                // the list.
                ArrayList<CmoreboxMovie> outofindex99 = new ArrayList<>(storeLoadClassMovieList.subList((NUM_ITEM_ROWS2 * i * 5),storeLoadClassMovieList.size()));

                ArrayList<CmoreboxMovie> outoftmp = new ArrayList<>();
                if(outofindex99.size()!=0){
                    // Reorders the remainder with stride ValueRow = ceil(n / NUM_ITEM_ROWS2). For
                    // n = 7 and 3 rows, ValueRow = 3 and the order is 0,3,6,1,4,2,5. Each index
                    // has exactly one residue, so the while loop ends after ValueRow passes.
                    int ValueRow = (int) Math.ceil((double) outofindex99.size() / (double) NUM_ITEM_ROWS2);
                    int t=0;
                    while(outoftmp.size()!=outofindex99.size()){
                        for (int k = 0; k < (outofindex99.size()); k++) {
                            if (k % ValueRow == t) {
                                outoftmp.add(outofindex99.get(k));
                            }
                        }
                        t++;
                    }
                }

                listRowAdapter.addAll(0,outoftmp);
            }
            else {
                // A full block of NUM_ITEM_ROWS2 * 5 cards.
                ArrayList<CmoreboxMovie> outofindex99 = new ArrayList<>(storeLoadClassMovieList.subList((NUM_ITEM_ROWS2 *i*5),((NUM_ITEM_ROWS2 *i*5)+(NUM_ITEM_ROWS2*5))));
                ArrayList<CmoreboxMovie> outoftmp = new ArrayList<>();
                if(outofindex99.size()!=0) {
                    int t = 0;
                    // Transposes the block with stride 5. For 15 cards the order is
                    // 0,5,10,1,6,11,…, so each group of NUM_ITEM_ROWS2 consecutive adapter items
                    // holds cards five apart in the original order.
                    int ValueRow = 5;
                    while (outoftmp.size() != outofindex99.size()) {

                        for (int k = 0; k < (outofindex99.size()); k++) {
                            if (k % ValueRow == t) {
                                outoftmp.add(outofindex99.get(k));
                            }


                        }
                        t++;
                    }
                }
                listRowAdapter.addAll(0, outoftmp);
            }
            CustomListRow row = new CustomListRow(header, listRowAdapter);
            // The row's grid gets NUM_ITEM_ROWS2 rows, which matches the block size used above.
            row.setNumRows(NUM_ITEM_ROWS2);
            mRowsAdapter.add(row);
        }

        //回傳列數給Activity
        fragmentCallBack.dataNum(mRowsAdapter.size());

        setAdapter(mRowsAdapter);
    }


    /**依類別名稱顯示對應的影片*/
    public void setData(String TypeName) {

        // Chooses a source list by comparing TypeName with resource labels; any other TypeName is
        // treated as a subclass name and filtered from the class list.
        storeLoadClassMovieList.clear();

        if(TypeName.equals(getResources().getString(R.string.viewVoiceVOD))) {
            storeLoadClassMovieList.addAll(AllCmoreVODVoiceData);
        }
        else if (TypeName.equals(getResources().getString(R.string.viewRecordVOD))) {
            if(AllCmoreVODViewRecordData.size()>0){
                for(int a =0;a<AllCmoreVODViewRecordData.size();a++){
                    // Removes marked cards from the source list itself, so the purge lasts beyond
                    // this call. The a-- makes the loop revisit the index that the next item
                    // shifts into.
                    if ((AllCmoreVODViewRecordData.get(a).getCardImageUrl().equals("error"))||(AllCmoreVODViewRecordData.get(a).getCardImageUrl().equals("mistake")))
                    {
                        AllCmoreVODViewRecordData.remove(a);
                        a--;
                    }
                }
            }
            storeLoadClassMovieList.addAll(AllCmoreVODViewRecordData);
        }
        else if(TypeName.equals(getResources().getString(R.string.hotMovieVOD))||TypeName.equals(getResources().getString(R.string.hotDramaVOD))) {
            if(AllCmoreVODHotData.size()>0){
                for(int a =0;a<AllCmoreVODHotData.size();a++){
                    if ((AllCmoreVODHotData.get(a).getCardImageUrl().equals("error"))||(AllCmoreVODHotData.get(a).getCardImageUrl().equals("mistake")))
                    {
                        AllCmoreVODHotData.remove(a);
                        a--;
                    }
                }
            }
            storeLoadClassMovieList.addAll(AllCmoreVODHotData);
        }
        else if(TypeName.equals(getResources().getString(R.string.newMovieVOD))||TypeName.equals(getResources().getString(R.string.newDramaVOD))) {
            if(AllCmoreVODNewData.size()>0){
                for(int a =0;a<AllCmoreVODNewData.size();a++){
                    if ((AllCmoreVODNewData.get(a).getCardImageUrl().equals("error"))||(AllCmoreVODNewData.get(a).getCardImageUrl().equals("mistake")))
                    {
                        AllCmoreVODNewData.remove(a);
                        a--;
                    }
                }
            }
            storeLoadClassMovieList.addAll(AllCmoreVODNewData);
        }
        else {
            if(AllLoadPlayListCmoreVODData.size()>0){
                for (int a=0;a<AllLoadPlayListCmoreVODData.size();a++){
                    // Keeps a movie if any of its subclass names equals TypeName; the break
                    // ensures a movie with the name listed twice is added only once.
                    for(int j=0;j<AllLoadPlayListCmoreVODData.get(a).getsubClassNameList().size();j++){
                       if(AllLoadPlayListCmoreVODData.get(a).getsubClassNameList().get(j).equals(TypeName)) {
                           if((!AllLoadPlayListCmoreVODData.get(a).getCardImageUrl().equals("error"))&&(!AllLoadPlayListCmoreVODData.get(a).getCardImageUrl().equals("mistake"))){
                               storeLoadClassMovieList.add(AllLoadPlayListCmoreVODData.get(a));
                               break;
                           }
                       }
                    }
                }
            }
        }




        CustomListRowPresenter cp = new CustomListRowPresenter();
        cp.setKeepChildForeground(true);

        mRowsAdapter = new ArrayObjectAdapter(cp);

        // Subclass and voice titles show a count, while the record, hot and new lists show the
        // label alone.
        if (!TypeName.equals(getActivity().getResources().getString(R.string.viewRecordVOD))&&
                !TypeName.equals(getActivity().getResources().getString(R.string.hotMovieVOD))&&
                !TypeName.equals(getActivity().getResources().getString(R.string.hotDramaVOD))&&
                !TypeName.equals(getActivity().getResources().getString(R.string.newMovieVOD))&&
                !TypeName.equals(getActivity().getResources().getString(R.string.newDramaVOD)))
            fragmentTitleSize.setFragmentTitleSize(getTitleView(),TypeName + "(" + storeLoadClassMovieList.size() + ")");
        else
            fragmentTitleSize.setFragmentTitleSize(getTitleView(),TypeName);


        // Block layout identical to setVoice: full blocks of NUM_ITEM_ROWS2 * 5 cards transposed
        // with stride 5, then a remainder using stride ceil(n / NUM_ITEM_ROWS2).
        int NUM_ROWS = storeLoadClassMovieList.size() / (NUM_ITEM_ROWS2 * 5);


        for (int i = 0; i <= NUM_ROWS; i++) {
            if (i == NUM_ROWS) {
                header = new HeaderItem(2, "");

            }
            else {
                header = new HeaderItem(2, "");
            }


            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new VODPresenter());

            if (i == NUM_ROWS) {
                ArrayList<CmoreboxMovie> outofindex99 = new ArrayList<>(storeLoadClassMovieList.subList((NUM_ITEM_ROWS2 * i * 5),storeLoadClassMovieList.size()));

                ArrayList<CmoreboxMovie> outoftmp = new ArrayList<>();
                if(outofindex99.size()!=0){
                    // For example, 4 leftover cards with 3 rows give ValueRow = 2 and the order
                    // 0,2,1,3.
                    int ValueRow = (int) Math.ceil((double) outofindex99.size() / (double) NUM_ITEM_ROWS2);
                    int t=0;
                    while(outoftmp.size()!=outofindex99.size()){
                        for (int k = 0; k < (outofindex99.size()); k++) {
                            if (k % ValueRow == t) {
                                outoftmp.add(outofindex99.get(k));
                            }
                        }
                        t++;
                    }
                }

                listRowAdapter.addAll(0,outoftmp);
            }
            else {
                ArrayList<CmoreboxMovie> outofindex99 = new ArrayList<>(storeLoadClassMovieList.subList((NUM_ITEM_ROWS2 *i*5),((NUM_ITEM_ROWS2 *i*5)+(NUM_ITEM_ROWS2*5))));
                ArrayList<CmoreboxMovie> outoftmp = new ArrayList<>();
                if(outofindex99.size()!=0) {
                    int t = 0;
                    int ValueRow = 5;
                    while (outoftmp.size() != outofindex99.size()) {

                        for (int k = 0; k < (outofindex99.size()); k++) {
                                if (k % ValueRow == t) {
                                    outoftmp.add(outofindex99.get(k));
                                }


                        }
                        t++;
                    }
                }
                listRowAdapter.addAll(0, outoftmp);
            }
            CustomListRow row = new CustomListRow(header, listRowAdapter);
            row.setNumRows(NUM_ITEM_ROWS2);
            mRowsAdapter.add(row);
        }

        //回傳列數給Activity
        fragmentCallBack.dataNum(mRowsAdapter.size());

        // Replaces the previous adapter, so the page shows only the list chosen by this call.
        setAdapter(mRowsAdapter);


    }

    private void setupEventListeners() {
        // Click and selection listeners apply to every row that setData or setVoice builds.
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**記錄目前選取位置
     * index小於列數代表在最上層，按左鍵可返回*/
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            // The cast holds because every row added by this class is a CustomListRow.
            CustomListRow listRow = (CustomListRow)row;
            //Get the index for an item in the ArrayObjectAdapter.
            int x = ((ArrayObjectAdapter)listRow.getAdapter()).indexOf(item);
            // Index is the position in the transposed adapter, so indexes below getNumRows() are
            // the cards placed first in the row.
            if(x < listRow.getNumRows()) {
                moveToLeftFocus = true;
            }
            else {
                moveToLeftFocus = false;
            }

        }
    }

    /**影片點擊事件 如果無影片或維修中 移除項目並顯示toast*/
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            CmoreboxMovie LineCmoreboxData = (CmoreboxMovie) item;

            CustomListRow listRow = (CustomListRow)row;
            // A marked card is taken out of its row and a toast shows its channel number; nothing
            // opens.
            if (LineCmoreboxData.getCardImageUrl().equals("error") || LineCmoreboxData.getCardImageUrl().equals("mistake")) {
                ((ArrayObjectAdapter)listRow.getAdapter()).remove(item);
                Toast.makeText(getActivity(), LineCmoreboxData.getChannelnum() + "無影片或維修中", Toast.LENGTH_SHORT).show();
            }


            else {
                // Only cards whose big class equals the VODBigName resource open the player;
                // clicks on any other card do nothing.
                if (LineCmoreboxData.getBigClass().equals(getActivity().getResources().getString(R.string.VODBigName))) {
                    // Reports the click for this movie id through the "click" process before
                    // starting playback.
                    DatabaseLoadCmoreVODMovieProcess mDatabaseLoadCmoreVODMovieProcess = new DatabaseLoadCmoreVODMovieProcess(getActivity(), "click", "" + LineCmoreboxData.getId(),"");
                    mDatabaseLoadCmoreVODMovieProcess.setVODClick();

                    Intent intent;

                    // Either youtube_isweb value opens CmoreVODTestFloatYoutube: the player for
                    // "0" is not in the tree.
                    if (getResources().getString(R.string.youtube_isweb).equals("0")) {
                        intent = new Intent(getActivity(), CmoreVODTestFloatYoutube.class);
                    } else {
                        intent = new Intent(getActivity(), CmoreVODTestFloatYoutube.class);
                    }
                    // The player receives the user id, the whole movie object, its small class as
                    // MovieType, and the ITEMNAME from this fragment's intent.
                    intent.putExtra("USERID", userId);
                    intent.putExtra("CmoreMovie", LineCmoreboxData);
                    intent.putExtra("MovieType", LineCmoreboxData.getSmallClass());
                    intent.putExtra("ITEMNAME", ITEMNAME);
                    getActivity().startActivity(intent);


                }
            }



        }
    }






}
