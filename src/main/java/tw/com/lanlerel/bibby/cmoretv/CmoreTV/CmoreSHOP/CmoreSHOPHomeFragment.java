/*
 * Shows a shop section as a leanback browse screen of multi-row pages, fed by a bound data
 * service. onCreate reads the user id, encode id and row count, then binds the service. When the
 * service connects, the fragment registers a callback, copies any cached lists and asks for fresh
 * ones, and each list callback then replaces its list. setData picks one list by the current
 * title, cuts it into pages, reorders each page and hands the rows to the browse adapter,
 * reporting the page count to the host through FragmentCallBack. Clicks open detail or list
 * screens, some after an extra asynchronous load, while selection tracking feeds the key
 * forwarding in onKeyDown.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadShopDistrictClassProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopSubScript;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter.VODPresenter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Adapter.VODStringPresenter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.DataBaseLoadNewService;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.FragmentTitleSize;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.SelectDataPageActivity;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.ui.CustomListRow;
import tw.com.lanlerel.bibby.cmoretv.ui.CustomListRowPresenter;

public class CmoreSHOPHomeFragment extends BrowseFragment {
    SharedPreferences sharedPreferences;
    /**
     * Set from the host activity in onAttach; setData and the district load call its dataNum after
     * each rebuild, so it must be set before any data arrives.
     */
    public FragmentCallBack fragmentCallBack;

    /**
     * Read from the launching intent's extras, or empty if absent; passed to every binder query
     * and forwarded in each click's bundle.
     */
    String userId;
    /**
     * Read from the private preferences file under the PAASENCODEID key; used by the shop-class
     * request, the district load and the CmoreShopClass click bundle.
     */
    String encodeId;

    /**
     * Static, so it is shared by every instance of this fragment; the selection listener writes it
     * and onKeyDown reads it to decide whether DPAD_LEFT is forwarded.
     */
    static boolean moveToLeftFocus;

    /**
     * Null until the service connects; the product-class callback reads it again later to check
     * the cache.
     */
    DataBaseLoadNewService.MyBinder binder;
    /**
     * Assigned inside setupFragment during onCreate and passed to unbindService in onDestroy, so
     * bind and unbind use the same connection object.
     */
    ServiceConnection serviceConnection;

    /**
     * Reassigned for every page built in setData; each page gets a new HeaderItem with id 2 and an
     * empty name.
     */
    HeaderItem header;

    String VODCLASS;
    private int NUM_ITEM_ROWS1;
    /**
     * Parsed from R.string.ROW_NUM in onCreate; it sets both the number of grid rows per page and,
     * times 5, the page size in setData, so it must be positive or the page count divides by zero.
     */
    private int NUM_ITEM_ROWS2;
    static int rowNum = 5;

    static int selectIndex;


    ArrayObjectAdapter arrayObjectAdapter;
    /**
     * Rebuilt on every setData call; the asynchronous district load compares against it to detect
     * a newer rebuild.
     */
    ArrayObjectAdapter mRowsAdapter;

    /**
     * Lists that the service callbacks fill and setData reads. Each list callback clears its list
     * and copies in the new data, while onServiceConnected first appends any cached copy.
     */
    ArrayList<String> vodClassList=new ArrayList<>();
    ArrayList<CmoreShop> shopSearchShop=new ArrayList<>();
    ArrayList<CmoreShopClass> shopClassList=new ArrayList<>();
    ArrayList<CmoreShopSubScript> shopMySubscriptShop=new ArrayList<>();
    ArrayList<CmoreProduct> shopViewRecord=new ArrayList<>();
    ArrayList<CmoreboxData> shopMyLoveProduct=new ArrayList<>();

    FragmentTitleSize fragmentTitleSize;
    /**
     * Current view title; setData compares it against resource strings to choose the source list,
     * and the String and CmoreShopClass click handlers send it as ITEMNAME. The initial value is
     * used for the first build from the service.
     */
    String itemTitle="產品分類";

    Timer timer = new Timer(true);

    /**
     * On API 23 and later the framework calls this overload; the cast throws ClassCastException
     * unless the host activity implements FragmentCallBack.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        fragmentCallBack=(FragmentCallBack) getActivity();
    }

    /**
     * Older platforms call only this overload, so the callback is assigned here for them; on API
     * 23 and later this method is reached through super.onAttach(context), and the version check
     * leaves the assignment to onAttach(Context).
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            fragmentCallBack = (FragmentCallBack) getActivity();
        }
    }

    /**
     * Forwards key presses to the caller's handler as a Message with what 0: arg1 0 for BACK, and
     * for DPAD_LEFT when focus is in a first-column position, and arg1 4 for DPAD_DOWN. Key-up
     * events and other keys send nothing. A new Message is built per call because a sent Message
     * belongs to the handler's queue.
     */
    public void onKeyDown(int keyCode, KeyEvent event, Handler mHandler) {

        Message message=new Message();
        message.what=0;
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:
                    message.arg1=0;
                    mHandler.sendMessage(message);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left is forwarded only when the selection listener has marked the current
                    // item as lying in the first getNumRows() positions of its row; otherwise
                    // nothing is sent.
                    if(moveToLeftFocus) {
                        message.arg1=0;
                        mHandler.sendMessage(message);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    message.arg1=4;
                    mHandler.sendMessage(message);
                    break;
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in setupFragment, using the connection object that onCreate
        // stored.
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences=getActivity().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        // getExtras() must be non-null: a launching intent without extras throws
        // NullPointerException here. The key comes from R.string.userId, the same key used in the
        // click bundles.
        userId=getActivity().getIntent().getExtras().getString(getResources().getString(R.string.userId),"");
        encodeId=sharedPreferences.getString(getResources().getString(R.string.PAASENCODEID),"");
        VODCLASS=getActivity().getIntent().getExtras().getString("VODCLASS","");


        // Hides the leanback header panel, so the screen shows only the rows.
        setHeadersState(HEADERS_DISABLED);
        setHeadersTransitionOnBackEnabled(true);


        // Integer.valueOf throws NumberFormatException if the resource text is not a number.
        NUM_ITEM_ROWS2=Integer.valueOf(getActivity().getString(R.string.ROW_NUM));
        NUM_ITEM_ROWS1=Integer.valueOf(getActivity().getString(R.string.ROW_NUM1));

        // Bind the data service; rows are built once its data arrives
        setupFragment();

        setupEventListeners();

        // Created after the bind call, yet setData can use it safely: onServiceConnected is
        // delivered on the main thread, so it cannot run before onCreate returns.
        fragmentTitleSize=new FragmentTitleSize();
    }


    /**
     * Binds DataBaseLoadNewService with BIND_AUTO_CREATE, which starts the service if it is not
     * running; all data wiring happens in onServiceConnected.
     */
    private void setupFragment() {

        Intent intent=new Intent(getActivity(), DataBaseLoadNewService.class);

        getActivity().bindService(intent, serviceConnection= new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast assumes the service's onBind returns its MyBinder.
                binder=(DataBaseLoadNewService.MyBinder) service;

                // The callback is registered before the cached reads and the getCallback requests
                // below, so results delivered through it after those requests reach this fragment.
                binder.getService().setCallBackCmoreSHOP(new DataBaseLoadNewService.CallBackCmoreShop() {
                    @Override
                    public void getServiceViewRecord(ArrayList<CmoreProduct> viewRecord) {
                        Log.w("getServiceViewRecord",""+viewRecord.size());
                        // clear then addAll replaces the contents in place, keeping the same list
                        // object that setData reads.
                        shopViewRecord.clear();
                        shopViewRecord.addAll(viewRecord);
                    }

                    @Override
                    public void getServiceCmoreShopSubScript(ArrayList<CmoreShopSubScript> CmoreShopSubScript) {
                        Log.w("CmoreShopSubScript",""+CmoreShopSubScript.size());
                        shopMySubscriptShop.clear();
                        shopMySubscriptShop.addAll(CmoreShopSubScript);
                    }

                    @Override
                    public void getServiceCmoreShopProductClass(ArrayList<String> classtype) {
                        // Does nothing once the fragment is detached, because runOnUiThread below
                        // needs the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        Log.w("CmoreShopProductClass",""+classtype.size());
                        vodClassList.clear();
                        vodClassList.addAll(classtype);
                        // Rebuilds only when the binder has no cached product-class list for this
                        // user. When a cache exists, the grid was already built from it in
                        // onServiceConnected, and the new data waits in vodClassList for the next
                        // setData call.
                        if(binder.getCmoreShopProductClass(userId)==null){
                            // setData changes leanback adapters, so it is posted to the main
                            // thread whatever thread delivers this callback.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setData(itemTitle);
                                }
                            });
                        }
                    }

                    @Override
                    public void getServiceCmoreShopAllShop(ArrayList<CmoreShop> shop) {
                        Log.w("CmoreShopAllShop",""+shop.size());
                        shopSearchShop.clear();
                        shopSearchShop.addAll(shop);
                    }

                    @Override
                    public void getServiceCmoreSHOPClass(ArrayList<CmoreShopClass> CmoreShopClass) {
                        Log.w("CmoreShopClass",""+CmoreShopClass.size());
                        shopClassList.clear();
                        shopClassList.addAll(CmoreShopClass);
                    }

                    @Override
                    public void getServiceCmoreSHOPMyLoveMovie(ArrayList<CmoreboxData> CmoreSHOPMyLoveMovie) {
                        Log.w("CmoreSHOPMyLoveMovie",""+CmoreSHOPMyLoveMovie.size());
                        shopMyLoveProduct.clear();
                        shopMyLoveProduct.addAll(CmoreSHOPMyLoveMovie);
                    }

                    // Marquee data is accepted but not used on this screen.
                    @Override
                    public void getServiceCmoreSHOPMarquee(ArrayList<CmoreVODMarquee> cmoreVODMarquee) {


                    }
                });

                // Builds the grid at once from the binder's cached product classes when they
                // exist, so the screen is filled before fresh data arrives. Each getter is called
                // twice, once for the null check and once for the copy.
                if(binder.getCmoreShopProductClass(userId)!=null){
                    vodClassList.addAll(binder.getCmoreShopProductClass(userId));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData(itemTitle);
                        }
                    });
                };

                // Seeds the other lists from the cache with addAll and no clear; the matching
                // callbacks later clear and replace them.
                if(binder.getCmoreShopAllShop(userId)!=null){shopSearchShop.addAll(binder.getCmoreShopAllShop(userId));};
                if(binder.getCmoreShopClass(userId)!=null){shopClassList.addAll(binder.getCmoreShopClass(userId));};
                if(binder.getCmoreShopSubScript(userId)!=null){shopMySubscriptShop.addAll(binder.getCmoreShopSubScript(userId));};
                if(binder.getCmoreShopViewRecord(userId)!=null){shopViewRecord.addAll(binder.getCmoreShopViewRecord(userId));};
                if(binder.getCmoreSHOPMyLoveMovie(userId)!=null){shopMyLoveProduct.addAll(binder.getCmoreSHOPMyLoveMovie(userId));};

                // Asks the service for fresh data for each list; results come back through the
                // callback registered above. Only the shop-class request also takes encodeId.
                binder.getCallbackCmoreShopProductClass(userId);
                binder.getCallbackCmoreShopViewRecord(userId);
                binder.getCallbackCmoreShopSubScript(userId);
                binder.getCallbackCmoreShopAllShop(userId);
                binder.getCallbackCmoreShopAllClass(userId,encodeId);
                binder.getCallbackCmoreShopMyLoveMovie(userId);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        },Context.BIND_AUTO_CREATE);

    }

    /**
     * Rebuilds the whole browse adapter for the given title and stores it as itemTitle. Each
     * branch splits its source list into pages of NUM_ITEM_ROWS2*5 items, reorders each page and
     * wraps it in one CustomListRow laid out in NUM_ITEM_ROWS2 rows. A title that matches no
     * branch leaves the adapter empty, and the host gets dataNum(0).
     */
    public void setData(String itemTitle){
        this.itemTitle=itemTitle;
        fragmentTitleSize.setFragmentTitleSize(getTitleView(),itemTitle);

        CustomListRowPresenter listRowPresenter = new CustomListRowPresenter();
        listRowPresenter.setKeepChildForeground(true);



        // A new adapter on each call, so rows from an earlier title never mix in; the district
        // branch relies on this to spot stale results.
        mRowsAdapter = new ArrayObjectAdapter(listRowPresenter);

        if(itemTitle.equals(getActivity().getResources().getString(R.string.SHOP_productclass))){

            // num counts full pages, and the loop runs to num inclusive so the remainder gets its
            // own page. With NUM_ITEM_ROWS2 = 2 the page size is 10, so 23 classes give num = 2
            // and pages of 10, 10 and 3. An exact multiple such as 20 ends with an empty page that
            // is still added, and an empty list gives one empty row.
            int num=vodClassList.size()/(NUM_ITEM_ROWS2*5);

            for (int i = 0; i <=num; i++) {
                if(i==0) {
                    header = new HeaderItem(2, "");
                }else {

                    header = new HeaderItem(2, "");
                }
                ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(new VODStringPresenter());
                if(i==num){
                    // The last page takes whatever remains, from NUM_ITEM_ROWS2*i*5 to the end of
                    // the list.
                    List list=new ArrayList(vodClassList.subList(NUM_ITEM_ROWS2*i*5,vodClassList.size()));
                    List printOrderList=new ArrayList();

                // reorder so items fill the grid column by column
                if(list.size()!=0){
                    // The partial last page uses a stride of ceil(size / NUM_ITEM_ROWS2) instead
                    // of 5. With 7 items and 2 rows the stride is 4: pass j=0 takes positions 0
                    // and 4, j=1 takes 1 and 5, j=2 takes 2 and 6, j=3 takes 3, giving
                    // 0,4,1,5,2,6,3.
                    int intOfAddposition=(int)Math.ceil((double) list.size()/(double)NUM_ITEM_ROWS2);
                    int j=0;
                    // Each pass j takes the positions whose remainder by the stride is j, so every
                    // position is taken exactly once, and the loop ends once all are taken, after
                    // at most stride passes.
                    while (printOrderList.size()!=list.size()){
                        for (int k = 0; k < list.size() ; k++) {
                            if(k%intOfAddposition==j){
                                printOrderList.add(list.get(k));
                            }
                        }
                        j++;
                    }
                }

                    arrayObjectAdapter.addAll(0, printOrderList);
                }else{
                    // A full page holds exactly NUM_ITEM_ROWS2*5 items, copied out of the sublist.
                    List list=new ArrayList(vodClassList.subList(NUM_ITEM_ROWS2*i*5,NUM_ITEM_ROWS2*(i+1)*5));
                    List printOrderList=new ArrayList();

                if(list.size()!=0){
                    int j=0;
                    // Full pages use a stride of 5. With NUM_ITEM_ROWS2 = 2, items 0 to 9 become
                    // 0,5,1,6,2,7,3,8,4,9, pairing each item with the one five places later.
                    while (printOrderList.size()!=list.size()){
                        for (int k = 0; k < list.size() ; k++) {
                            if(k%5==j){
                                printOrderList.add(list.get(k));
                            }
                        }
                        j++;
                    }
                }
                    arrayObjectAdapter.addAll(0, printOrderList);
                }

                CustomListRow row = new CustomListRow(header, arrayObjectAdapter);
                // The row count set here matches the NUM_ITEM_ROWS2 that the reordering above was
                // computed for.
                row.setNumRows(NUM_ITEM_ROWS2);
                mRowsAdapter.add(row);
            }
        }else if(itemTitle.equals(getActivity().getResources().getString(R.string.SHOP_shopSearch))){

            // The shop-search title pages through shopClassList with the same paging and reorder
            // as the product classes, shown with VODStringPresenter.
            int num=shopClassList.size()/(NUM_ITEM_ROWS2*5);

            for (int i = 0; i <=num; i++) {
                if(i==0) {
                    header = new HeaderItem(2, "");
                }else {

                    header = new HeaderItem(2, "");
                }
                ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(new VODStringPresenter());
                if(i==num){
                    List list=new ArrayList(shopClassList.subList(NUM_ITEM_ROWS2*i*5,shopClassList.size()));
                    List printOrderList=new ArrayList();

                    if(list.size()!=0){
                        int intOfAddposition=(int)Math.ceil((double) list.size()/(double)NUM_ITEM_ROWS2);
                        int j=0;
                        while (printOrderList.size()!=list.size()){
                            for (int k = 0; k < list.size() ; k++) {
                                if(k%intOfAddposition==j){
                                    printOrderList.add(list.get(k));
                                }
                            }
                            j++;
                        }
                    }
                    arrayObjectAdapter.addAll(0, printOrderList);
                }else{
                    List list=new ArrayList(shopClassList.subList(NUM_ITEM_ROWS2*i*5,NUM_ITEM_ROWS2*(i+1)*5));
                    List printOrderList=new ArrayList();

                    if(list.size()!=0){
                        int j=0;
                        while (printOrderList.size()!=list.size()){
                            for (int k = 0; k < list.size() ; k++) {
                                if(k%5==j){
                                    printOrderList.add(list.get(k));
                                }
                            }
                            j++;
                        }
                    }
                    arrayObjectAdapter.addAll(0, printOrderList);
                }
                CustomListRow row = new CustomListRow(header, arrayObjectAdapter);
                row.setNumRows(NUM_ITEM_ROWS2);
                mRowsAdapter.add(row);
            }
        }else if(itemTitle.equals(getActivity().getResources().getString(R.string.SHOP_shopDistrictClass))){

            Log.w("....商圈",userId+"IN");

            // Captures the adapter built by this call. The load below is asynchronous; if setData
            // runs again before it returns, mRowsAdapter no longer matches and the stale result is
            // dropped.
            final ArrayObjectAdapter districtRowsAdapter=mRowsAdapter;
            // No rows are added synchronously here, so the dataNum call at the end of setData
            // reports 0 and an empty adapter is attached; the rows appear when this load calls
            // back and adds them to that same adapter.
            new DatabaseLoadShopDistrictClassProcess(getActivity(),encodeId).LoadShopProductClassData(new DatabaseLoadShopDistrictClassProcess.CallBack() {
                @Override
                public void onShopProductClassData(Exception e,ArrayList<CmoreShopClass> AllClassList) {
                    // A failed load or a detached fragment leaves the district grid empty; nothing
                    // is retried.
                    if(e==null && getActivity()!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(districtRowsAdapter!=mRowsAdapter){
                                    return;
                                }
                                // Same paging and reorder as the other branches, applied to the
                                // freshly loaded list.
                                int num=AllClassList.size()/(NUM_ITEM_ROWS2*5);

                                for (int i = 0; i <=num; i++) {
                                    if (i == 0) {
                                        header = new HeaderItem(2, "");
                                    } else {

                                        header = new HeaderItem(2, "");
                                    }
                                    ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(new VODStringPresenter());
                                    if (i == num) {
                                        List list = new ArrayList(AllClassList.subList(NUM_ITEM_ROWS2 * i * 5, AllClassList.size()));
                                        List printOrderList = new ArrayList();

                                        if (list.size() != 0) {
                                            int intOfAddposition = (int) Math.ceil((double) list.size() / (double) NUM_ITEM_ROWS2);
                                            int j = 0;
                                            while (printOrderList.size() != list.size()) {
                                                for (int k = 0; k < list.size(); k++) {
                                                    if (k % intOfAddposition == j) {
                                                        printOrderList.add(list.get(k));
                                                    }
                                                }
                                                j++;
                                            }
                                        }
                                        arrayObjectAdapter.addAll(0, printOrderList);
                                    } else {
                                        List list = new ArrayList(AllClassList.subList(NUM_ITEM_ROWS2 * i * 5, NUM_ITEM_ROWS2 * (i + 1) * 5));
                                        List printOrderList = new ArrayList();

                                        if (list.size() != 0) {
                                            int j = 0;
                                            while (printOrderList.size() != list.size()) {
                                                for (int k = 0; k < list.size(); k++) {
                                                    if (k % 5 == j) {
                                                        printOrderList.add(list.get(k));
                                                    }
                                                }
                                                j++;
                                            }
                                        }
                                        arrayObjectAdapter.addAll(0, printOrderList);
                                    }
                                    CustomListRow row = new CustomListRow(header, arrayObjectAdapter);
                                    row.setNumRows(NUM_ITEM_ROWS2);
                                    mRowsAdapter.add(row);

                                    // Reports the running count after each added page, so the host
                                    // sees 1, 2 and so on up to the final number of pages.
                                    fragmentCallBack.dataNum(mRowsAdapter.size());

                                }
                            }
                        });
                    }
                }
            });

        }else if(itemTitle.equals(getActivity().getResources().getString(R.string.SHOP_viewRecord))){

            // Viewed products are paged the same way but shown with VODPresenter; only the
            // presenter and the source list differ from the branches above.
            int num=shopViewRecord.size()/(NUM_ITEM_ROWS2*5);

            for (int i = 0; i <=num; i++) {
                if(i==0) {
                    header = new HeaderItem(2, "");
                }else {

                    header = new HeaderItem(2, "");
                }
                ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(new VODPresenter());
                if(i==num){
                    List list=new ArrayList(shopViewRecord.subList(NUM_ITEM_ROWS2*i*5,shopViewRecord.size()));
                    List printOrderList=new ArrayList();

                    if(list.size()!=0){
                        int intOfAddposition=(int)Math.ceil((double) list.size()/(double)NUM_ITEM_ROWS2);
                        int j=0;
                        while (printOrderList.size()!=list.size()){
                            for (int k = 0; k < list.size() ; k++) {
                                if(k%intOfAddposition==j){
                                    printOrderList.add(list.get(k));
                                }
                            }
                            j++;
                        }
                    }
                    arrayObjectAdapter.addAll(0, printOrderList);
                }else{
                    List list=new ArrayList(shopViewRecord.subList(NUM_ITEM_ROWS2*i*5,NUM_ITEM_ROWS2*(i+1)*5));
                    List printOrderList=new ArrayList();

                    if(list.size()!=0){
                        int j=0;
                        while (printOrderList.size()!=list.size()){
                            for (int k = 0; k < list.size() ; k++) {
                                if(k%5==j){
                                    printOrderList.add(list.get(k));
                                }
                            }
                            j++;
                        }
                    }
                    arrayObjectAdapter.addAll(0, printOrderList);
                }
                CustomListRow row = new CustomListRow(header, arrayObjectAdapter);
                row.setNumRows(NUM_ITEM_ROWS2);
                mRowsAdapter.add(row);
            }
        }else if(itemTitle.equals(getActivity().getResources().getString(R.string.SHOP_subScript))){

            // Subscribed shops, paged the same way and shown with VODPresenter.
            int num=shopMySubscriptShop.size()/(NUM_ITEM_ROWS2*5);

            for (int i = 0; i <=num; i++) {
                if(i==0) {
                    header = new HeaderItem(2, "");
                }else {

                    header = new HeaderItem(2, "");
                }
                ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(new VODPresenter());
                if(i==num){
                    List list=new ArrayList(shopMySubscriptShop.subList(NUM_ITEM_ROWS2*i*5,shopMySubscriptShop.size()));
                    List printOrderList=new ArrayList();

                    if(list.size()!=0){
                        int intOfAddposition=(int)Math.ceil((double) list.size()/(double)NUM_ITEM_ROWS2);
                        int j=0;
                        while (printOrderList.size()!=list.size()){
                            for (int k = 0; k < list.size() ; k++) {
                                if(k%intOfAddposition==j){
                                    printOrderList.add(list.get(k));
                                }
                            }
                            j++;
                        }
                    }
                    arrayObjectAdapter.addAll(0, printOrderList);
                }else{
                    List list=new ArrayList(shopMySubscriptShop.subList(NUM_ITEM_ROWS2*i*5,NUM_ITEM_ROWS2*(i+1)*5));
                    List printOrderList=new ArrayList();

                    if(list.size()!=0){
                        int j=0;
                        while (printOrderList.size()!=list.size()){
                            for (int k = 0; k < list.size() ; k++) {
                                if(k%5==j){
                                    printOrderList.add(list.get(k));
                                }
                            }
                            j++;
                        }
                    }
                    arrayObjectAdapter.addAll(0, printOrderList);
                }
                CustomListRow row = new CustomListRow(header, arrayObjectAdapter);
                row.setNumRows(NUM_ITEM_ROWS2);
                mRowsAdapter.add(row);
            }
        }else if(itemTitle.equals(getActivity().getResources().getString(R.string.SHOP_addloveProduct))){

            // Favourite items, held as CmoreboxData, paged the same way and shown with
            // VODPresenter.
            int num=shopMyLoveProduct.size()/(NUM_ITEM_ROWS2*5);

            for (int i = 0; i <=num; i++) {
                if(i==0) {
                    header = new HeaderItem(2, "");
                }else {

                    header = new HeaderItem(2, "");
                }
                ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(new VODPresenter());
                if(i==num){
                    List list=new ArrayList(shopMyLoveProduct.subList(NUM_ITEM_ROWS2*i*5,shopMyLoveProduct.size()));
                    List printOrderList=new ArrayList();

                    if(list.size()!=0){
                        int intOfAddposition=(int)Math.ceil((double) list.size()/(double)NUM_ITEM_ROWS2);
                        int j=0;
                        while (printOrderList.size()!=list.size()){
                            for (int k = 0; k < list.size() ; k++) {
                                if(k%intOfAddposition==j){
                                    printOrderList.add(list.get(k));
                                }
                            }
                            j++;
                        }
                    }
                    arrayObjectAdapter.addAll(0, printOrderList);
                }else{
                    List list=new ArrayList(shopMyLoveProduct.subList(NUM_ITEM_ROWS2*i*5,NUM_ITEM_ROWS2*(i+1)*5));
                    List printOrderList=new ArrayList();

                    if(list.size()!=0){
                        int j=0;
                        while (printOrderList.size()!=list.size()){
                            for (int k = 0; k < list.size() ; k++) {
                                if(k%5==j){
                                    printOrderList.add(list.get(k));
                                }
                            }
                            j++;
                        }
                    }
                    arrayObjectAdapter.addAll(0, printOrderList);
                }
                CustomListRow row = new CustomListRow(header, arrayObjectAdapter);
                row.setNumRows(NUM_ITEM_ROWS2);
                mRowsAdapter.add(row);
            }
        }

        // Tells the host how many pages the new adapter holds before it is attached.
        fragmentCallBack.dataNum(mRowsAdapter.size());

        // Replaces the browse adapter, dropping the rows of the previous title.
        setAdapter(mRowsAdapter);
    }

    /**
     * Installed once in onCreate; the listeners stay in place across all later setData rebuilds.
     */
    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            // The cast holds because setData adds only CustomListRow rows.
            CustomListRow customListRow=(CustomListRow) row;
            // Positions below getNumRows(), for example 0 and 1 when NUM_ITEM_ROWS2 is 2, set
            // moveToLeftFocus to true. indexOf matches by equals, so a repeated item reports its
            // first position.
            if(((ArrayObjectAdapter)customListRow.getAdapter()).indexOf(item)<customListRow.getNumRows()){
                moveToLeftFocus=true;
            }else {
                moveToLeftFocus=false;
            }
        }
    }

    /**
     * Routes a clicked item by its runtime type; a type not checked below does nothing.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {

            // Product-class names arrive as Strings: the selection screen gets the name as
            // SHOPCLASS and the current title as ITEMNAME.
            if (item instanceof String) {

                Intent intent=new Intent(getActivity(),SelectDataPageActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("MODE","SHOP");
                bundle.putString(getActivity().getResources().getString(R.string.userId),userId);
                bundle.putString("SHOPCLASS",(String) item);
                bundle.putString("ITEMNAME",itemTitle);

                intent.putExtras(bundle);
                startActivity(intent);


            } else if(item instanceof CmoreShopClass) {

                // Shop classes are sent whole as a Serializable SHOPCLASS, and encodeId is added,
                // unlike the String case.
                Intent intent=new Intent(getActivity(),SelectDataPageActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("MODE","SHOP");
                bundle.putString(getActivity().getResources().getString(R.string.userId),userId);
                bundle.putString(getActivity().getResources().getString(R.string.PAASENCODEID),encodeId);
                bundle.putSerializable("SHOPCLASS",(CmoreShopClass) item);
                bundle.putString("ITEMNAME",itemTitle);
                intent.putExtras(bundle);
                startActivity(intent);

            } else if (item instanceof CmoreProduct) {

                // Products already carry their data, so the info screen opens without another
                // load.
                CmoreProduct cmoreProduct=(CmoreProduct) item;

                Intent intent=new Intent(getActivity(),ShowProductInfoActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("productdata",cmoreProduct);
                bundle.putString("ACTION","HOME");
                bundle.putString(getActivity().getResources().getString(R.string.userId),userId);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (item instanceof CmoreShop) {

                CmoreShop cmoreShop=(CmoreShop)item;

                // Shops are reloaded by id first; the shop screen opens only if the load succeeds
                // and the fragment is still attached. SHOPCLASS is copied from this activity's own
                // intent extras and is null there if absent.
                new DatabaseLoadVODShopProcess(getActivity(),cmoreShop.getshopid()).LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack(){
                    @Override
                    public void onVODShopData(Exception e,CmoreShop CmoreShopData) {
                        if(e==null && getActivity()!=null){
                            Intent intent=new Intent(getActivity(),CmoreShopActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("shopdata",CmoreShopData);
                            bundle.putString("SHOPCLASS",getActivity().getIntent().getExtras().getString("SHOPCLASS"));
                            bundle.putString(getActivity().getResources().getString(R.string.userId),userId);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    }
                });

            } else if (item instanceof CmoreShopSubScript) {

                CmoreShopSubScript cmoreShopSubScript=(CmoreShopSubScript)item;

                // Subscriptions load the shop by their own id in the same way, but without the
                // SHOPCLASS extra.
                new DatabaseLoadVODShopProcess(getActivity(),cmoreShopSubScript.getshopSubScriptid()).LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack(){
                    @Override
                    public void onVODShopData(Exception e,CmoreShop CmoreShopData) {
                        if(e==null && getActivity()!=null){
                            Intent intent=new Intent(getActivity(),CmoreShopActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("shopdata",CmoreShopData);
                            bundle.putString(getActivity().getResources().getString(R.string.userId),userId);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    }
                });
            } else if (item instanceof CmoreboxData) {

                CmoreboxData cmoreboxData=(CmoreboxData)item;
                // Favourites are resolved to products through the shop id and info id, with an
                // empty third argument. The info screen gets the first product, so an empty result
                // list throws IndexOutOfBoundsException at get(0).
                new DatabaseLoadVODProductProcess(getActivity(),cmoreboxData.getshopinfo_shopid(),cmoreboxData.getshopinfo_id(),"").LoadVODProductData(new DatabaseLoadVODProductProcess.CallBack(){
                    @Override
                    public void onVODProductData(Exception e, ArrayList<CmoreProduct> CmoreProductList) {
                        if(e==null && getActivity()!=null){
                            Intent intent=new Intent(getActivity(),ShowProductInfoActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putBoolean("VIEWRECORD",true);
                            bundle.putString("ACTION","HOME");
                            bundle.putSerializable("productdata",CmoreProductList.get(0));
                            bundle.putString(getActivity().getResources().getString(R.string.userId),userId);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }



    /**
     * Implemented by the host activity. dataNum receives the number of page rows in the browse
     * adapter after each rebuild, and during the district load after each added page.
     */
    public interface FragmentCallBack{
        void dataNum(int num);
    };
}
