/*
 * Shows a Leanback browse screen with rows of cards for one big class at a time. The rows come
 * from class lists passed in the launching Intent and from data sent by a bound
 * DataBaseLoadNewService. onCreate reads the user id and class lists, then binds the service. On
 * connection, cached CmoreBox items and YouTube movies are copied into the fragment's lists,
 * YouTube small classes are appended to classList, and changeData(0) builds the rows. changeData
 * gives each class under the chosen big class one row of matching items and reports the row count
 * to the host activity through FragmentCallBack. Selection records whether focus is in a row's
 * first column so onKeyDown can forward a left press, and clicks open a screen chosen by item
 * type.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX;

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
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Adapter.BOXPresenter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSETTING.CmoreSettingFloatYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.CmoreShopActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopSubScript;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.ShowProductInfoActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.CmoreDJActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.CmoreVODTestFloatYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVideoFloatYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreWeb.ShowCmoreWeb;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.FragmentTitleSize;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxWeb;
import tw.com.lanlerel.bibby.cmoretv.dataprovider.Item;
import tw.com.lanlerel.bibby.cmoretv.ui.CustomListRow;
import tw.com.lanlerel.bibby.cmoretv.ui.CustomListRowPresenter;


public class CmoreBoxHomeFragment extends BrowseFragment {
    /**
     * Read from the launching Intent in onCreate; used as the key for every binder lookup and
     * forwarded as an extra to most opened screens.
     */
    String userId;

    /**
     * Static, so every instance shares one flag; the selection listener writes it and onKeyDown
     * reads it to decide whether a left press is forwarded.
     */
    static boolean moveFocusRecyclerView;
    /**
     * Both are parsed from string resources in onCreate; NUM_ITEM_ROWS2 sets how many rows each
     * CustomListRow lays out.
     */
    private int NUM_ITEM_ROWS2, NUM_ITEM_ROWS1;
    FragmentTitleSize fragmentTitleSize;

    /**
     * Order matters: changeData walks this list in order, so row order follows it, and YouTube
     * playlist entries are appended after the classes from the Intent.
     */
    ArrayList<CmoreboxClass> classList = new ArrayList<>(); //影片大類別,影片小類別
    /**
     * Indexed by the pos argument of changeData; the service paths always pass 0, so this list
     * must not be empty once data arrives.
     */
    ArrayList<String> AllbigClassList = new ArrayList<>();//影片大類別

    //YouTube 影片資料
    ArrayList<CmoreboxMovie> AllYouTubeList = new ArrayList<>();

    /**
     * Holds CmoreboxWeb, CmoreboxData and CmoreboxMovie items together; each delivery replaces the
     * whole contents.
     */
    ArrayList<Item> AllCmoreBoxDataList = new ArrayList<>();

    Timer timer = new Timer(true);
    /**
     * Null until onServiceConnected runs, so nothing outside the connection callbacks may use it
     * before binding completes.
     */
    DataBaseLoadNewService.MyBinder binder;
    ServiceConnection serviceConnection;

    SharedPreferences sharedPreferences;
    ArrayObjectAdapter arrayObjectAdapter;
    /**
     * A new instance is created by every changeData call and handed to setAdapter, so the previous
     * page's rows are discarded.
     */
    ArrayObjectAdapter mRowsAdapter;  // for changing data

    HeaderItem header;

    /**
     * Assigned in onAttach by casting the host activity, so the host must implement
     * FragmentCallBack or attaching throws ClassCastException.
     */
    public FragmentCallBack fragmentCallBack;
    public interface FragmentCallBack{
        /**
         * Receives the number of non-empty rows built for the current big class.
         */
        void dataNum(int dataNum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in setupFragment; uses the same connection object, which
        // is only created there.
        getActivity().unbindService(serviceConnection);
    }

    /**
     * Sends a Message with what 0: arg1 4 for D-pad down, arg1 0 for back and for a left press
     * made from a row's first column; other keys send nothing.
     */
    public void onKeyDown(int keyCode, KeyEvent event,Handler handler){
        //Forwards D-pad and back key presses to the given handler
        Message msg=new Message();
        msg.what=0;

        // Only key-down events count, so each press is forwarded once and the matching key-up is
        // ignored.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN: // 向下
                    msg.arg1=4;
                    handler.sendMessage(msg);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: // 向右
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT: // 向左
                    // moveFocusRecyclerView comes from the last selection; for example, with two
                    // rows per list row, selecting item index 1 sets it and index 2 clears it, so
                    // left is forwarded only in the first case.
                    if(moveFocusRecyclerView) {
                        msg.arg1=0;
                        handler.sendMessage(msg);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP: // 向上

                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER: //中心
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER+11: //
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back uses the same arg1 as the forwarded left press, so the handler receives
                    // identical messages for both.
                    msg.arg1=0;
                    handler.sendMessage(msg);
                    break;
                default:
                    break;
            }

        }

        return ;
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // On API 23 and above this overload runs and sets the callback; the cast throws if the
        // host activity lacks the interface.
        fragmentCallBack= (FragmentCallBack) getActivity();
    }

    // onAttach(Context) is not called below API 23, so the callback is set here for those versions
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From API 23 the Context overload already assigns the callback, so the version check
        // keeps the assignment to one place per platform level.
        if (Build.VERSION.SDK_INT < 23) {
            fragmentCallBack= (FragmentCallBack) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences=getActivity().getSharedPreferences("sharedPreferences",Context.MODE_PRIVATE);
        userId = getActivity().getIntent().getStringExtra(getResources().getString(R.string.userId));
        // The launching Intent must carry this serializable collection and the big class string
        // list; if either extra is missing, addAll receives null and throws NullPointerException.
        classList.addAll((Collection<CmoreboxClass>)getActivity().getIntent().getExtras()
                .getSerializable(getActivity().getResources().getString(R.string.DataBoxClass)));
        AllbigClassList.addAll(getActivity().getIntent().getStringArrayListExtra(getResources().getString(R.string.DataBoxBigClass)));

        // Headers are turned off, so the side header panel never shows; switching big class
        // happens only through changeData calls from outside.
        setHeadersState(BrowseFragment.HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);

        // Integer.valueOf throws NumberFormatException if these resources are not plain integers.
        NUM_ITEM_ROWS2 = Integer.valueOf(getActivity().getString(R.string.ROW_NUM));
        NUM_ITEM_ROWS1 = Integer.valueOf(getActivity().getString(R.string.ROW_NUM1));

        fragmentTitleSize=new FragmentTitleSize();

        // Binding starts here; no rows are shown until the service connects and supplies data.
        setupFragment();
        setupEventListeners();

    }

    private void setupFragment() {
        // Binds with BIND_AUTO_CREATE; the connection registers a data callback, draws from the
        // binder's cached data, then asks the binder to push fresh data through that callback.
        Intent intent = new Intent(getActivity(), DataBaseLoadNewService.class);
        serviceConnection =new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                binder=(DataBaseLoadNewService.MyBinder) service;
                // The callback is registered before the cached data is read, so deliveries caused
                // by the requests at the end of this method reach the fragment.
                binder.getService().setCallBackCmoreBOX(new DataBaseLoadNewService.CallBackCmoreBOX() {
                    @Override
                    public void getServiceData(final ArrayList<Item> items, ArrayList<CmoreboxWeb> webArrayList) {
                        // Deliveries can come after the fragment is detached; getActivity() is
                        // then null and the data is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.w("getServiceData",""+items.size());
                        AllCmoreBoxDataList.clear();
                        AllCmoreBoxDataList.addAll(items);

                        // Redraws big class 0 only when the binder still has no cached data for
                        // this user. runOnUiThread is used because setAdapter touches views.
                        if(binder.getCmoreboxData(userId)==null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    changeData(0);
                                }
                            });
                        }
                    }

                    @Override
                    public void getServiceYouTubeData(ArrayList<CmoreboxMovie> cmoreboxMovies) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Collects every movie's small class, then LinkedHashSet drops repeats
                        // while keeping first-seen order.
                        Log.w("getServiceYouTubeData",""+cmoreboxMovies.size());
                        AllYouTubeList.clear();
                        AllYouTubeList.addAll(cmoreboxMovies);

                        ArrayList<String> YouTubeSmallClass = new ArrayList<>();
                        for(int i = 0; i<cmoreboxMovies.size(); i++){
                            YouTubeSmallClass.add(cmoreboxMovies.get(i).getSmallClass());
                        }
                        Set<String> uniqueInput = new LinkedHashSet<String>(YouTubeSmallClass); // 去除重複但維持順序
                        YouTubeSmallClass = new ArrayList<String>(uniqueInput);

                        // Each distinct small class not yet in classList becomes one entry under
                        // the YouTube playlist big class, appended to classList; this callback does
                        // not redraw. For small classes [A, B, A, C], LinkedHashSet gives [A, B, C],
                        // so up to three entries are added in that order.
                        for(int i=0; i<YouTubeSmallClass.size(); i++){
                            if (hasClass(getResources().getString(R.string.youtubeplaylist), YouTubeSmallClass.get(i))) {
                                continue;
                            }
                            CmoreboxClass cmoreboxClass = new CmoreboxClass();
                            cmoreboxClass.setbigClassName(getResources().getString(R.string.youtubeplaylist));
                            cmoreboxClass.setsmallClassName(YouTubeSmallClass.get(i));
                            classList.add(cmoreboxClass);
                        }
                    }

                    @Override
                    public void getServiceCmoreBoxClass(ArrayList<CmoreboxClass> cmoreboxClasses) {

                    }
                });

                //cmorebox 資料
                if(binder.getCmoreboxData(userId)!=null) {
                    // Cached data path: when the binder already holds items for this user, they
                    // are copied in and page 0 is drawn right away.
                    AllCmoreBoxDataList.clear();
                    AllCmoreBoxDataList.addAll(binder.getCmoreboxData(userId));
                    // onServiceConnected runs on the main thread, so runOnUiThread runs
                    // changeData(0) at once, before the YouTube classes below are appended to
                    // classList.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changeData(0);
                        }
                    });
                }

                //youtube data
                if(binder.getYouTubeData(userId)!=null) {
                    // Cached YouTube movies are copied in, and each distinct small class, in
                    // first-seen order, becomes a YouTube playlist entry appended to classList.
                    AllYouTubeList.clear();
                    AllYouTubeList.addAll(binder.getYouTubeData(userId));

                    //取class名稱
                    ArrayList<String> YouTubeSmallClass = new ArrayList<>();
                    for(int i = 0; i<AllYouTubeList.size(); i++){
                        YouTubeSmallClass.add(AllYouTubeList.get(i).getSmallClass());
                    }
                    Set<String> uniqueInput = new LinkedHashSet<String>(YouTubeSmallClass); // 去除重複但維持順序
                    YouTubeSmallClass = new ArrayList<String>(uniqueInput);

                    for(int i=0; i<YouTubeSmallClass.size(); i++){
                        CmoreboxClass cmoreboxClass = new CmoreboxClass();
                        cmoreboxClass.setbigClassName(getResources().getString(R.string.youtubeplaylist));
                        cmoreboxClass.setsmallClassName(YouTubeSmallClass.get(i));
                        classList.add(cmoreboxClass);
                    }
                }

                //回傳load data
                binder.getCallbackCmoreboxData(userId);//CmoreBox data
                // Together with the call above, asks the binder to deliver CmoreBox and YouTube
                // data; results arrive later in getServiceData and getServiceYouTubeData.
                binder.getCallbackYouTubeData(userId);//YouTube data

            }
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
            }
        };
        // The bind is asynchronous; onServiceConnected runs later on the main thread.
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Scans classList for an entry with both names equal; entries with a null small name never
     * match. For example, with an entry (playlist, A), hasClass(playlist, A) is true and
     * hasClass(playlist, B) is false.
     */
    private boolean hasClass(String bigName, String smallName) {
        for (CmoreboxClass c : classList) {
            if (bigName.equals(c.getbigClassName()) && c.getsmallClassName() != null
                    && c.getsmallClassName().equals(smallName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one row per classList entry whose big class equals AllbigClassList.get(pos). pos must
     * be a valid index or get throws. The title view is sized for that big class name.
     */
    public void changeData(int pos){
        fragmentTitleSize.setFragmentTitleSize(getTitleView(), AllbigClassList.get(pos));
        ArrayList<CmoreboxWeb> mwClass = new ArrayList<CmoreboxWeb>();
        ArrayList<CmoreboxMovie> mClass = new ArrayList<CmoreboxMovie>();
        ArrayList<CmoreboxData> mbClass = new ArrayList<CmoreboxData>();

        // One row presenter is created per call and shared by all rows of this page.
        CustomListRowPresenter clrp=new CustomListRowPresenter();
        clrp.setKeepChildForeground(true);

        // Create row adapter
        mRowsAdapter = new ArrayObjectAdapter(clrp);

        // A fresh card adapter is made for every class entry, including entries under other big
        // classes, which are then left unused.
        for (int j = 0; j < classList.size(); j++) {
            // Create card presenter
            arrayObjectAdapter = new ArrayObjectAdapter(new BOXPresenter());

            if((classList.get(j).getbigClassName()).equals(AllbigClassList.get(pos))){

                // YouTube playlist entries take their cards from AllYouTubeList, matched on small
                // class only; other classes are filled from AllCmoreBoxDataList.
                if((classList.get(j).getbigClassName()).equals(getResources().getString(R.string.youtubeplaylist))){
                    for(int a=0; a<AllYouTubeList.size(); a++){
                        if(AllYouTubeList.get(a).getSmallClass().equals(classList.get(j).getsmallClassName())){
                            arrayObjectAdapter.add(AllYouTubeList.get(a));
                        }
                    }
                }else{
                    // Each item must match the entry's big and small class names; the one-element
                    // lists only hold the cast item while it is compared.
                    for(int q = 0; q<AllCmoreBoxDataList.size(); q++){

                        if(AllCmoreBoxDataList.get(q) instanceof CmoreboxWeb){
                            mwClass.clear();
                            mwClass.add((CmoreboxWeb) AllCmoreBoxDataList.get(q));
                            if((mwClass.get(0).getBigClass().equals(classList.get(j).getbigClassName())) && (mwClass.get(0).getSmallClass().equals(classList.get(j).getsmallClassName()))){
                                arrayObjectAdapter.add(mwClass.get(0));
                            }
                        }else if(AllCmoreBoxDataList.get(q) instanceof CmoreboxData){
                            mbClass.clear();
                            mbClass.add((CmoreboxData) AllCmoreBoxDataList.get(q));
                            if((mbClass.get(0).getbig().equals(classList.get(j).getbigClassName())) && (mbClass.get(0).getsmall().equals(classList.get(j).getsmallClassName()))){
                                arrayObjectAdapter.add(mbClass.get(0));
                            }
                        }else if(AllCmoreBoxDataList.get(q) instanceof CmoreboxMovie){
                            mClass.clear();
                            mClass.add((CmoreboxMovie) AllCmoreBoxDataList.get(q));
                            if((mClass.get(0).getBigClass().equals(classList.get(j).getbigClassName())) && (mClass.get(0).getSmallClass().equals(classList.get(j).getsmallClassName()))){
                                Log.w(".......1",mClass.get(0).getCardImageUrl());
                                arrayObjectAdapter.add(mClass.get(0));
                            }
                        }
                    }
                }

                // Classes with no matching item produce no row. For example, five classes under
                // the chosen big class with two of them empty give three rows, and dataNum
                // receives 3.
                if (arrayObjectAdapter.size() > 0) {
                    header = new HeaderItem(classList.get(j).getsmallClassName());

                    CustomListRow rowh=new CustomListRow(header, arrayObjectAdapter);
                    rowh.setNumRows(NUM_ITEM_ROWS2);

                    mRowsAdapter.add(rowh);
                }

            }

        }
        // The host learns the row count before the adapter is installed.
        fragmentCallBack.dataNum(mRowsAdapter.size());

        setAdapter(mRowsAdapter);
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }


    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {

            // Records whether the selected item lies in the first column of its row
            CustomListRow rowh=(CustomListRow) row;
            // The casts hold because changeData adds only CustomListRow rows backed by
            // ArrayObjectAdapter.
            ArrayObjectAdapter rowAdaptercurrent=(ArrayObjectAdapter) rowh.getAdapter();
            int idx=rowAdaptercurrent.indexOf(item);
            // Items with an index below the row count count as first-column items; for example,
            // with getNumRows() of 2, indexes 0 and 1 set the flag and index 2 clears it.
            if (idx < rowh.getNumRows()) {
                moveFocusRecyclerView = true;
            } else {
                moveFocusRecyclerView = false;
            }

        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

            // A CmoreDJ card opens the DJ screen with the DJ object and user id in the extras.
            if (item instanceof CmoreDJ){
                CmoreDJ dj = (CmoreDJ)item;
                Intent intent = new Intent(getActivity(), CmoreDJActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DJDATA", dj);
                bundle.putString(getActivity().getResources().getString(R.string.userId), userId);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);

            }else if(item instanceof CmoreShopSubScript){
                final CmoreShopSubScript subScript = (CmoreShopSubScript)item;
                // The shop is loaded asynchronously by its subscript id; the shop screen opens
                // only when no exception is reported, otherwise nothing happens.
                DatabaseLoadVODShopProcess databaseLoadVODShopProcess = new DatabaseLoadVODShopProcess(getActivity(), subScript.getshopSubScriptid());
                databaseLoadVODShopProcess.LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack() {
                    @Override
                    public void onVODShopData(Exception e, CmoreShop cmoreShop) {
                        if(e==null){
                            Intent intent = new Intent(getActivity(), CmoreShopActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("shopdata", cmoreShop);
                            bundle.putString(getActivity().getResources().getString(R.string.userId), userId);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    }
                });
            }else if(item instanceof CmoreProduct){
                CmoreProduct cmoreProduct = (CmoreProduct) item;
                Intent intent = new Intent(getActivity(),ShowProductInfoActivity.class);
                Bundle mBundle = new Bundle();
                // Product cards open the product info screen with the view-record flag and the
                // HOME action marker.
                mBundle.putBoolean("VIEWRECORD", true);
                mBundle.putString("ACTION", "HOME");
                mBundle.putSerializable("productdata",  cmoreProduct);
                intent.putExtras(mBundle);
                startActivity(intent);
            }else if(item instanceof CmoreboxData){

                CmoreboxData cmoreboxData = (CmoreboxData)item;

                // CmoreboxData items dispatch on gettype() compared with resource strings; a type
                // matching none of the four branches does nothing.
                if(cmoreboxData.gettype().equals(getResources().getString(R.string.dj))){ //跳到DJ
                    CmoreDJ dj = cmoreboxData.getCmoreDJ();
                    Intent intent = new Intent(getActivity(), CmoreDJActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DJDATA", dj);
                    bundle.putString(getResources().getString(R.string.userId), userId);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }else if(cmoreboxData.gettype().equals(getResources().getString(R.string.djproduct))){ //跳到DJ Product
                    Intent intent;

                    // Either youtube_isweb value opens CmoreVODTestFloatYoutube: the player for "0"
                    // is not in the tree. In the YouTube card branch below, the test is for "1".
                    if ( getResources().getString(R.string.youtube_isweb).equals("0")){
                        intent = new Intent(getActivity(), CmoreVODTestFloatYoutube.class);
                    }else {
                        intent = new Intent(getActivity(), CmoreVODTestFloatYoutube.class);
                    }

                    intent.putExtra("CmoreMovie", cmoreboxData.getCmoreboxMovie());
                    intent.putExtra("USERID", userId);
                    intent.putExtra("ACTION", "HOME");
                    getActivity().startActivity(intent);
                }else if(cmoreboxData.gettype().equals(getResources().getString(R.string.shop))){ //跳到Shop
                    // Loads the shop by its shopinfo_maid and opens the shop screen only when the
                    // load reports no exception.
                    DatabaseLoadVODShopProcess databaseLoadVODShopProcess = new DatabaseLoadVODShopProcess(getActivity(), cmoreboxData.getshopinfo_maid());
                    databaseLoadVODShopProcess.LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack() {
                        @Override
                        public void onVODShopData(Exception e, CmoreShop cmoreShop) {
                            if(e==null){
                                Intent intent = new Intent(getActivity(), CmoreShopActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("shopdata", cmoreShop);
                                bundle.putString(getActivity().getResources().getString(R.string.userId), userId);
                                intent.putExtras(bundle);
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                }else if (cmoreboxData.gettype().equals(getResources().getString(R.string.product))){ //<--商品
                    // Loads products by shop id and item id; on success the first product is
                    // shown, so the returned list must hold at least one element or get(0) throws.
                    DatabaseLoadVODProductProcess process = new DatabaseLoadVODProductProcess(getActivity() , cmoreboxData.getshopinfo_shopid() , cmoreboxData.getshopinfo_id() , "");
                    process.LoadVODProductData(new DatabaseLoadVODProductProcess.CallBack() {
                        @Override
                        public void onVODProductData(Exception e, ArrayList<CmoreProduct> arrayList) {
                            if(e==null){
                                Intent intent = new Intent(getActivity(), ShowProductInfoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("VIEWRECORD", true);
                                bundle.putString("ACTION", "HOME");
                                bundle.putSerializable("productdata", arrayList.get(0));
                                bundle.putString(getActivity().getResources().getString(R.string.userId), userId);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }else if(item instanceof CmoreboxMovie){
                //YouTube
                CmoreboxMovie cmoreboxMovie = ( CmoreboxMovie)item;

                // Movies whose card image URL is the marker "error" or "mistake" open nothing and
                // only show a short toast.
                if(cmoreboxMovie.getCardImageUrl().equals("error") || cmoreboxMovie.getCardImageUrl().equals("mistake") ){
                    Toast.makeText(getActivity(), "無影片或維修中", Toast.LENGTH_SHORT).show();
                }else{
                    // A null or empty category shows a loading toast instead of opening the
                    // player.
                    if(cmoreboxMovie.getCategory()==null || cmoreboxMovie.getCategory().equals("")){
                        Toast.makeText(getActivity(), "載入中...", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent;
                        // youtube_isweb equal to "1" opens CmoreVideoFloatYoutube; any other value
                        // opens CmoreSettingFloatYoutube.
                        if (getResources().getString(R.string.youtube_isweb).equals("1")){
                            intent = new Intent(getActivity(), CmoreVideoFloatYoutube.class);
                        }else {
                            intent = new Intent(getActivity(), CmoreSettingFloatYoutube.class);
                        }
                        intent.putExtra("CmoreMovie", cmoreboxMovie);
                        intent.putExtra("USERID", userId);
                        getActivity().startActivity(intent);
                    }
                }
            } else if (item instanceof CmoreboxWeb) {
                CmoreboxWeb cmoreboxWeb = (CmoreboxWeb) item;

                Intent intent = new Intent(getActivity(), ShowCmoreWeb.class);
                intent.putExtra("Web", cmoreboxWeb);
                // Starts a shared-element transition named "hero" from the card's main image; the
                // cast requires the card view to be an ImageCardView.
                Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), ((ImageCardView) itemViewHolder.view).getMainImageView(),"hero").toBundle();
                getActivity().startActivity(intent, bundle);
            }


        }
    }



}
