/*
 * Shows a six-column Leanback grid whose contents depend on the MODE extra of the hosting
 * activity's intent: installed apps in APP mode, YouTube-based video entries in VOD mode, products
 * or shops in SHOP mode, and creators in DJ mode. Every non-APP load goes through a loader object
 * whose callback hands back a list, which is then wrapped in a fresh ArrayObjectAdapter on the
 * main thread. One click listener dispatches on the clicked item's type. It either returns a
 * chosen app to the caller as an activity result or starts a product, shop, creator or player
 * screen. The intent, userid and itemName read during setup are reused by that listener.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP.PackageAllApps;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadAllShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Adapter.SHOPPresenter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.CmoreShopActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.ShowProductInfoActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadAllDJProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API.DatabaseLoadCmoreVODProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.CmoreDJActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.CmoreVODTestFloatYoutube;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmBoxCancelAppCardPresenter;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.WebVideoShopPresenter;

/**
 * Needs a host activity whose intent carries extras, MODE among them; both setup and the click
 * listener read those extras through the it field.
 */
public class SelectDataPageFragment extends VerticalGridFragment {
    private static final String TAG = SelectDataPageFragment.class.getSimpleName();

    private static final int NUM_COLUMNS = 6; //多少個項目為一列


    SharedPreferences sharedPreferences;
    /**
     * Every installed app returned by PackageAllApps.getAllApps; filled only in APP mode, where it
     * becomes the grid's item list.
     */
    List<PackageInfo> pkgAppsList;
    /**
     * Replaced, never updated in place: each load builds a new adapter with a presenter suited to
     * its item type and passes it to setAdapter.
     */
    private ArrayObjectAdapter OKmAdapter;
    /**
     * The host activity's intent, kept so the click listener can still read the SHOPCLASS extra
     * after setup has finished.
     */
    Intent it;
    /**
     * Read from the extra whose key is the R.string.userId text, defaulting to ""; forwarded to
     * every screen this fragment starts and to the code-1 app result, but not to the code-0 app
     * result.
     */
    String userid;
    /**
     * Sub-mode selector from the ITEMNAME extra, defaulting to ""; it picks the VOD creator
     * argument and the SHOP loader, decides the product ACTION extra, and is passed on to the
     * player.
     */
    String itemName;
    public static SelectDataPageFragment newInstance() {
        return new SelectDataPageFragment();
    }

    /**
     * Builds the grid and its content before registering listeners; this runs in onCreate, when
     * the fragment is attached, so getActivity() and its intent are available.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        setupFragment();
        setupEventListeners();
	}

    private void setupFragment() {
        // ZOOM_FACTOR_NONE keeps focused cards at their size and false turns off dimming of
        // unfocused cards; the presenter is installed before any branch below calls setAdapter.
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_NONE,false);
        gridPresenter.setNumberOfColumns(NUM_COLUMNS);
        setGridPresenter(gridPresenter);
        it=getActivity().getIntent();
        // getExtras() must be non-null here, and MODE is read without a default, so every launch
        // has to supply it.
        userid=it.getExtras().getString(getActivity().getResources().getString(R.string.userId),"");
        itemName = it.getExtras().getString("ITEMNAME", "");
        // Exactly one branch runs per MODE value; a value other than APP, VOD, SHOP or DJ leaves
        // the grid with no adapter.
        if (it.getExtras().getString("MODE").equals("APP")) {
            // The Applist extra is handed only to the card presenter, while the grid's items come
            // from PackageAllApps, so every installed app is listed and the presenter gets Applist
            // alongside them.
            ArrayList<PackageInfo> packageNames = (ArrayList<PackageInfo>) it.getExtras().getSerializable("Applist");
            setTitle("設定APP(新增+/刪減-)");
            OKmAdapter = new ArrayObjectAdapter(new CmBoxCancelAppCardPresenter(packageNames));
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            pkgAppsList = PackageAllApps.getAllApps(getActivity());
            // Inserting at index 0 into the new, empty adapter is the same as appending the whole
            // list in order.
            OKmAdapter.addAll(0, pkgAppsList);
            setAdapter(OKmAdapter);
        }else if (it.getExtras().getString("MODE").equals("VOD")){
            setTitle(it.getExtras().getString("VODCLASS"));
            String Creator = "";
            // Creator stays "" unless itemName equals the myVODInfo string, in which case the
            // current userid is passed as the loader's creator argument; the addVODClass case and
            // the fallback both give "".
            if(itemName.equals(getString(R.string.addVODClass))){
                Creator = "";
            }else if(itemName.equals(getString(R.string.myVODInfo))){
                Creator = userid;
            }else{
                Creator = "";
            }
            // Final so the anonymous callback can fill it; it holds the converted entries that the
            // adapter is built from and that the later loop rewrites slot by slot.
            final ArrayList<CmoreboxMovie> AllLoadPlayListCmoreVODData = new ArrayList<CmoreboxMovie>();
            DatabaseLoadCmoreVODProcess DLCVP = new DatabaseLoadCmoreVODProcess(getActivity(),Creator,it.getExtras().getString("VODCLASS"),"");
            DLCVP.LoadCmoreVODData(new DatabaseLoadCmoreVODProcess.CallBack() {
                @Override
                public void onCmoreVODData(Exception exception, ArrayList<CmoreboxMovie> GetCmoreVODData){
                    // On a load failure nothing happens, so the grid keeps whatever adapter it
                    // had, which is none on the first load.
                    if (exception == null) {
                        // Clearing first means a repeated callback does not append a second copy
                        // of the entries.
                        AllLoadPlayListCmoreVODData.clear();
                        for (int i = 0; i < GetCmoreVODData.size(); i++) {
                            String url = "";
                            CmoreboxMovie movie = GetCmoreVODData.get(i);
                            // The URL form decides the id. For example, ".../playlist?list=PLx"
                            // gives "PLx" as a playlist. "watch?v=abc" gives "abc" as a video,
                            // unless a non-empty list parameter is present, in which case the list
                            // wins. "youtu.be/abc?t=5" gives "abc", the text after the slash up
                            // to any query. A URL matching none of these keeps url as "".
                            if (GetCmoreVODData.get(i).getVideoUrl().split("playlist\\?list\\=").length > 1) {
                                Uri parseUri = Uri.parse(GetCmoreVODData.get(i).getVideoUrl());
                                url = parseUri.getQueryParameter("list");
                                movie.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                                movie.setPlayListId(url);
                            } else if (GetCmoreVODData.get(i).getVideoUrl().split("com\\/watch\\?v\\=").length > 1) {
                                Uri parsedUri = Uri.parse(GetCmoreVODData.get(i).getVideoUrl());
                                if(parsedUri.getQueryParameter("list") != null &&parsedUri.getQueryParameter("list").length() > 0 ){
                                    url = parsedUri.getQueryParameter("list");
                                    movie.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                                    movie.setPlayListId(url);
                                }else{
                                    url = parsedUri.getQueryParameter("v");
                                    movie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                    movie.setPlayListId("");
                                }
                            }else if(GetCmoreVODData.get(i).getVideoUrl().split("youtu\\.be\\/").length > 1){
                                url = GetCmoreVODData.get(i).getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                                movie.setVideoType(getResources().getString(R.string.youtubetype_video));
                                movie.setPlayListId("");
                            }
                            // Because movie is the same object as GetCmoreVODData.get(i), setters
                            // that copy its own id, channel name, small class and Vdm leave them
                            // unchanged; the effective edits are the extracted id, the playlist
                            // channel name, the DJ name in channelnum, the emptied image URLs and
                            // the big class.
                            movie.setId(GetCmoreVODData.get(i).getId());
                            movie.setPlayListChannelName(GetCmoreVODData.get(i).getChannelname());
                            // Both category and videoid receive the extracted id; an empty
                            // category later marks an entry whose URL matched none of the
                            // recognised forms.
                            movie.setCategory(url);
                            movie.setVideoid(url);
                            movie.setChannelname(GetCmoreVODData.get(i).getChannelname());
                            // Channelnum carries the DJ name, which the click handler shows in its
                            // toasts.
                            movie.setChannelnum(GetCmoreVODData.get(i).getDJName());
                            movie.setBackgroundImageUrl("");
                            movie.setCardImageUrl("");
                            // Every entry from this load gets the VOD big class, the value the
                            // click handler checks before opening the player.
                            movie.setBigClass(getActivity().getResources().getString(R.string.VODBigName));
                            movie.setSmallClass(GetCmoreVODData.get(i).getSmallClass());
                            movie.setVideoVdm(GetCmoreVODData.get(i).getVideoVdm());
                            AllLoadPlayListCmoreVODData.add(movie);
                        }
                        // The adapter swap is posted to the main thread so the view change happens
                        // there whichever thread runs the callback; it is queued before the loop
                        // below, which keeps running inside the callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                OKmAdapter = new ArrayObjectAdapter(new WebVideoShopPresenter());
                                OKmAdapter.addAll(0, AllLoadPlayListCmoreVODData);
                                setAdapter(OKmAdapter);
                            }
                        });
                        // Resolves each entry: a matched playlist or video is looked up through
                        // the application's readContentHelper, and the first returned item
                        // replaces the entry in the list at the same index.
                        for (int j = 0; j < AllLoadPlayListCmoreVODData.size(); j++) {
                            CmoreboxMovie oneMovie = AllLoadPlayListCmoreVODData.get(j);
                            List<CmoreboxMovie> movies = new ArrayList<CmoreboxMovie>();
                            // An entry with an empty category or no video type is marked "mistake"
                            // and kept as it is.
                            if (!oneMovie.getCategory().equals("") && oneMovie.getVideoType() != null) {
                                // Playlists and single videos call the same helper with different
                                // numeric arguments, (3, 1) and (1, 50); a JSONException is
                                // printed and leaves movies empty.
                                if (oneMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                    try {
                                        movies = ((TvApplication) getActivity().getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(oneMovie, true, 3, 1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (oneMovie.getVideoType().equals(getResources().getString(R.string.youtubetype_video))) {
                                    try {
                                        movies = ((TvApplication) getActivity().getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(oneMovie, true, 1, 50);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // An empty result, including one left by a JSONException, marks
                                // the entry "error" and puts it back as the only item, so
                                // movies.get(0) below always has an element; for example, a lookup
                                // returning no items leaves slot j holding the original entry with
                                // card image URL "error".
                                if (movies.size() < 1) {
                                    oneMovie.setCardImageUrl("error");
                                    movies.add(0, oneMovie);
                                }
                            } else {
                                oneMovie.setCardImageUrl("mistake");
                                movies.add(0, oneMovie);
                            }
                            AllLoadPlayListCmoreVODData.set(j, movies.get(0));
                        }
                    }
                }
            });
        }else if (it.getExtras().getString("MODE").equals("SHOP")){
            // SHOPCLASS is read as a String in this branch but as a CmoreShopClass in the next
            // two, so the caller must store the type that matches itemName.
            if(itemName.equals(getActivity().getResources().getString(R.string.SHOP_productclass))){
                setTitle("商城("+it.getExtras().getString("SHOPCLASS")+")");
                // Loads products for the class given as the loader's fourth argument, with the
                // other two string arguments empty.
                DatabaseLoadVODProductProcess DLVPCP = new DatabaseLoadVODProductProcess(getActivity(),"","",it.getExtras().getString("SHOPCLASS"));
                DLVPCP.LoadVODProductClassDatas(new DatabaseLoadVODProductProcess.CallBack3() {
                    @Override
                    public void onVODProductClassDatas(Exception e, ArrayList<CmoreProduct> ProductDataList) {
                        if (e == null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Product cards use SHOPPresenter; the shop and DJ lists below
                                    // reuse the app card presenter with a null app list.
                                    OKmAdapter = new ArrayObjectAdapter(new SHOPPresenter());
                                    OKmAdapter.addAll(0, ProductDataList);
                                    setAdapter(OKmAdapter);
                                }
                            });
                        }
                    }
                });
            }else if(itemName.equals(getActivity().getResources().getString(R.string.SHOP_shopSearch))){
                setTitle(((CmoreShopClass) it.getExtras().getSerializable("SHOPCLASS")).getShopClassName());
                // Shop search passes "" as the second argument and the selected class id as the
                // third.
                DatabaseLoadAllShopProcess DLASP = new DatabaseLoadAllShopProcess(getActivity(),"",((CmoreShopClass) it.getExtras().getSerializable("SHOPCLASS")).getShopClassId());
                DLASP.LoadAllShopData(new DatabaseLoadAllShopProcess.CallBack() {
                    @Override
                    public void onAllShopData(Exception e, ArrayList<CmoreShop> ShopDataList){
                        if(e == null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OKmAdapter = new ArrayObjectAdapter(new CmBoxCancelAppCardPresenter(null));
                                    OKmAdapter.addAll(0, ShopDataList);
                                    setAdapter(OKmAdapter);
                                }
                            });
                        }
                    }
                });
            }else if(itemName.equals(getActivity().getResources().getString(R.string.SHOP_shopDistrictClass))){
                setTitle(((CmoreShopClass) it.getExtras().getSerializable("SHOPCLASS")).getShopClassName());
                // Differs from the search branch only in the second argument, taken from the
                // string extra keyed by the PAASENCODEID text.
                DatabaseLoadAllShopProcess DLASP = new DatabaseLoadAllShopProcess(getActivity(),it.getStringExtra(getResources().getString(R.string.PAASENCODEID)),((CmoreShopClass) it.getExtras().getSerializable("SHOPCLASS")).getShopClassId());
                DLASP.LoadAllShopData(new DatabaseLoadAllShopProcess.CallBack() {
                    @Override
                    public void onAllShopData(Exception e, ArrayList<CmoreShop> ShopDataList){
                        if(e == null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OKmAdapter = new ArrayObjectAdapter(new CmBoxCancelAppCardPresenter(null));
                                    OKmAdapter.addAll(0, ShopDataList);
                                    setAdapter(OKmAdapter);
                                }
                            });
                        }
                    }
                });
            }else{
                // Any other itemName loads with both filter arguments empty and uses a fixed
                // title.
                setTitle("全部店家");
                DatabaseLoadAllShopProcess DLASP = new DatabaseLoadAllShopProcess(getActivity(),"","");
                DLASP.LoadAllShopData(new DatabaseLoadAllShopProcess.CallBack() {
                    @Override
                    public void onAllShopData(Exception e, ArrayList<CmoreShop> ShopDataList){
                        if(e == null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OKmAdapter = new ArrayObjectAdapter(new CmBoxCancelAppCardPresenter(null));
                                    OKmAdapter.addAll(0, ShopDataList);
                                    setAdapter(OKmAdapter);
                                }
                            });
                        }
                    }
                });
            }
        }else if (it.getExtras().getString("MODE").equals("DJ")){
            setTitle("創作者(DJ)");
            // Creators load with an empty string argument and are shown as returned, with no
            // conversion step.
            DatabaseLoadAllDJProcess DLDP = new DatabaseLoadAllDJProcess(getActivity(),"");
            DLDP.LoadAllDJData(new DatabaseLoadAllDJProcess.CallBack() {
                @Override
                public void onAllDJData(Exception e, ArrayList<CmoreDJ> DJDataList){
                    if(e == null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                OKmAdapter = new ArrayObjectAdapter(new CmBoxCancelAppCardPresenter(null));
                                OKmAdapter.addAll(0, DJDataList);
                                setAdapter(OKmAdapter);
                            }
                        });
                    }
                }
            });
        }
    }
    /**
     * Both listeners are set once in onCreate and serve every mode.
     */
    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Only logs the selection; focus changes have no other effect.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            Log.d(TAG, "onItemSelected");
        }
    }

    /**
     * Dispatches on the runtime type of the clicked item, matching the lists loaded in
     * setupFragment; an item of any other type is ignored.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
       public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof PackageInfo) {
                PackageInfo app_now = (PackageInfo) item;
                ImageCardView view = (ImageCardView) itemViewHolder.view;
                // ConstantState is compared instead of Drawable objects because getDrawable
                // returns a new Drawable on each call, while copies loaded from one resource share
                // a ConstantState.
                if(view.getBadgeImage().getConstantState().equals(getActivity().getResources().getDrawable(R.drawable.ic_addapp).getConstantState())){
                    Intent intent = new Intent();
                    Bundle extras = new Bundle();
                    extras.putParcelable("appInfo", app_now);
                    intent.putExtras(extras);
                    // Code 0 carries only the PackageInfo and the other badge returns code 1 with
                    // the userid as well, so the caller tells the cases apart by code; 0 has the
                    // same value as Activity.RESULT_CANCELED and 1 that of RESULT_FIRST_USER.
                    getActivity().setResult(0, intent);
                    getActivity().finish();
                }else if(!view.getBadgeImage().getConstantState().equals(getActivity().getResources().getDrawable(R.drawable.ic_addapp).getConstantState())){
                    Intent intent = new Intent();
                    Bundle extras = new Bundle();
                    extras.putParcelable("appInfo", app_now);
                    extras.putString(getActivity().getResources().getString(R.string.userId),userid);
                    intent.putExtras(extras);
                    getActivity().setResult(1, intent);
                    getActivity().finish();
                }
            }else if(item instanceof CmoreProduct){
                CmoreProduct p = (CmoreProduct)item;
                Intent intent = new Intent(getActivity(), ShowProductInfoActivity.class );
                Bundle bundle = new Bundle();
                bundle.putSerializable("productdata",p);
                // The ACTION extra set to HOME is added only when the grid was not opened as a
                // product class list.
                if(!itemName.equals(getActivity().getResources().getString(R.string.SHOP_productclass))){
                    bundle.putString("ACTION","HOME");
                }
                bundle.putString(getActivity().getResources().getString(R.string.userId),userid);
                intent.putExtras(bundle);
                startActivity(intent);
            }else if(item instanceof CmoreShop){
                final CmoreShop s= (CmoreShop)item;
                // The shop is loaded again by its shopid and the detail screen receives that fresh
                // record rather than the clicked one; on a load error the click does nothing.
                DatabaseLoadVODShopProcess DLVSP = new DatabaseLoadVODShopProcess(getActivity(),s.getshopid());
                DLVSP.LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack() {
                    @Override
                    public void onVODShopData(Exception e, CmoreShop ShopData) {
                        if(e == null){
                            Intent intent = new Intent(getActivity(),CmoreShopActivity.class );
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("shopdata",ShopData);
                            bundle.putString("SHOPCLASS",it.getExtras().getString("SHOPCLASS"));
                            bundle.putString(getActivity().getResources().getString(R.string.userId),userid);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    }
                });
            }else if(item instanceof CmoreDJ){
                CmoreDJ DJ = (CmoreDJ)item;
                Intent intent = new Intent(getActivity(), CmoreDJActivity.class );
                Bundle bundle = new Bundle();
                bundle.putSerializable("DJDATA",DJ);
                bundle.putString(getActivity().getResources().getString(R.string.userId),userid);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }else if(item instanceof CmoreboxMovie){
                CmoreboxMovie oneMovie = (CmoreboxMovie) item;
                // These markers are the card image URLs the VOD loop sets for unresolved entries,
                // so such cards show a toast instead of opening the player.
                if(oneMovie.getCardImageUrl().equals("error") || oneMovie.getCardImageUrl().equals("mistake")) {
                    Toast.makeText(getActivity(), oneMovie.getChannelnum() + "無影片或維修中", Toast.LENGTH_SHORT).show();
                }else {
                    // Only entries with the VOD big class open the player, receiving the userid,
                    // the movie itself and itemName as extras; any other movie shows a loading
                    // toast.
                    if (oneMovie.getBigClass().equals(getActivity().getResources().getString(R.string.VODBigName))) {
                        Intent intent;
                        // Either youtube_isweb value opens CmoreVODTestFloatYoutube: the player
                        // for "0" is not in the tree.
                        if (getResources().getString(R.string.youtube_isweb).equals("0")) {
                            intent = new Intent(getActivity(), CmoreVODTestFloatYoutube.class);
                        } else {
                            intent = new Intent(getActivity(), CmoreVODTestFloatYoutube.class);
                        }
                        intent.putExtra(getActivity().getResources().getString(R.string.userId), userid);
                        intent.putExtra("CmoreMovie", oneMovie);
                        intent.putExtra("ITEMNAME", itemName);
                        getActivity().startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), oneMovie.getChannelnum() + "載入中...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
