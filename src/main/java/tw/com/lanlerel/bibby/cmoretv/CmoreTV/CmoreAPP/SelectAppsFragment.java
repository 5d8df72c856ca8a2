/*
 * Shows a six-column Leanback grid whose content depends on the MODE extra of the launching
 * activity's Intent. APP lists installed apps, and a click returns the chosen one to the caller
 * with result code 0 (add) or 1 (remove), then finishes. VOD loads video entries and derives a
 * YouTube id and type from each link. SHOP loads products or shops, and DJ loads creators, each
 * shown by replacing the adapter from a loader callback. The Intent, userid and itemName are kept
 * in fields because the click listener reads them again to choose and fill the screen it opens for
 * an item.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP;

import android.content.Intent;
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
import androidx.core.app.ActivityOptionsCompat;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadAllShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.CmoreShopActivity;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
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
import tw.com.lanlerel.bibby.cmoretv.ui.DetailsActivity;

public class SelectAppsFragment extends VerticalGridFragment {
    /**
     * Passed to the grid presenter in setupFragment; each row of the grid holds this many cards.
     */
    private static final int NUM_COLUMNS = 6;
    /**
     * Replaced by a new adapter whenever a loader finishes, rather than updated in place; only APP
     * mode builds it synchronously inside setupFragment.
     */
    private ArrayObjectAdapter OKmAdapter;
    /**
     * Filled only in APP mode; stays null in every other mode.
     */
    List<PackageInfo> pkgAppsList = null;
    /**
     * Kept after setup so click handling can reread the VODCLASS and SHOPCLASS extras when it
     * builds the next Intent.
     */
    Intent it;
    String userid;
    String itemName;
    /**
     * VOD mode only: cleared and refilled on each loader callback, then its entries are handed to
     * the grid adapter.
     */
    ArrayList<CmoreboxMovie> AllLoadPlayListCmoreVODData = new ArrayList<>();
    private static final String TAG = SelectAppsFragment.class.getSimpleName();

    public static SelectAppsFragment newInstance() {
        return new SelectAppsFragment();
    }

    /**
     * Builds the grid and starts any loading before the listeners are attached; the listeners
     * dispatch on the item's class, so they work with whichever adapter arrives later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setupFragment();
        setupEventListeners();
    }

    private void setupFragment() {
        // Zoom factor NONE and a false focus-dimmer flag mean a focused card neither grows nor
        // dims the others.
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(
                FocusHighlight.ZOOM_FACTOR_NONE, false);
        gridPresenter.setNumberOfColumns(NUM_COLUMNS);

        setGridPresenter(gridPresenter);
        // Precondition: the launching Intent must carry extras that include MODE, because
        // getExtras() and the MODE string are dereferenced without null checks; a MODE outside
        // APP, VOD, SHOP and DJ leaves the grid with no adapter.
        it = getActivity().getIntent();
        // The extra key comes from a string resource, and a missing value becomes "", which is
        // later forwarded to the screens opened on click.
        userid = it.getExtras().getString(getActivity().getResources().getString(R.string.userId), "");
        itemName = it.getExtras().getString("ITEMNAME", "");
        if (it.getExtras().getString("MODE").equals("APP")) {
            // The user's current apps go to the card presenter. The click handler later
            // reads the badge it shows to choose add or remove.
            ArrayList<PackageInfo> userPACKAGEList = (ArrayList<PackageInfo>) it.getExtras().getSerializable("Applist");

            setTitle("設定APP(新增+/刪減-)");
            OKmAdapter = new ArrayObjectAdapter(new CmBoxCancelAppCardPresenter(userPACKAGEList));

            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            // Adding at index 0 of an empty adapter simply fills it in list order.
            pkgAppsList = PackageAllApps.getAllApps(getActivity());

            OKmAdapter.addAll(0, pkgAppsList);

            setAdapter(OKmAdapter);
        } else if (it.getExtras().getString("MODE").equals("VOD")) {
            // VODCLASS is both the title and the class filter passed to the VOD loader, and is
            // forwarded again as MovieType on click.
            setTitle(it.getExtras().getString("VODCLASS"));
            // itemName picks the loader's first argument: addVODClass leaves it empty, myVODInfo
            // passes the user id, and any other name also leaves it empty.
            String CheckType = "";
            if (itemName.equals(getString(R.string.addVODClass))) {
                CheckType = "";
            } else if (itemName.equals(getString(R.string.myVODInfo))) {
                CheckType = userid;
            }

            new DatabaseLoadCmoreVODProcess(getActivity(), CheckType, it.getExtras().getString("VODCLASS"), "").LoadCmoreVODData(new DatabaseLoadCmoreVODProcess.CallBack() {
                @Override
                public void onCmoreVODData(Exception e, ArrayList<CmoreboxMovie> cmoreVODData) {
                    if (e == null) {
                        AllLoadPlayListCmoreVODData.clear();
                        for (int i = 0; i < cmoreVODData.size(); i++) {
                            CmoreboxMovie tmpvod = cmoreVODData.get(i);
                            Uri oslo = Uri.parse(cmoreVODData.get(i).getVideoUrl());
                            String UVideoid = "";
                            if (oslo.getQueryParameter("list") != null) {
                                UVideoid = oslo.getQueryParameter("list");
                                tmpvod.setVideoType(getResources().getString(R.string.youtubetype_playlist));
                                tmpvod.setPlayListId(UVideoid);
                            } else if (oslo.getQueryParameter("v") != null) {
                                UVideoid = oslo.getQueryParameter("v");
                                tmpvod.setVideoType(getResources().getString(R.string.youtubetype_video));
                                tmpvod.setPlayListId("");
                            } else if (cmoreVODData.get(i).getVideoUrl().split("youtu\\.be\\/").length > 1) {
                                UVideoid = cmoreVODData.get(i).getVideoUrl().split("youtu\\.be\\/")[1].split("\\?")[0];
                                tmpvod.setVideoType(getResources().getString(R.string.youtubetype_video));
                                tmpvod.setPlayListId("");
                            }
                            tmpvod.setId(cmoreVODData.get(i).getId());
                            tmpvod.setPlayListChannelName(cmoreVODData.get(i).getChannelname());
                            // Category and video id both hold the derived id; an empty category
                            // marks the entry as an unrecognized link for the loop below.
                            tmpvod.setCategory(UVideoid);//playlist or video id
                            tmpvod.setVideoid(UVideoid);
                            tmpvod.setChannelname(cmoreVODData.get(i).getChannelname());
                            // The DJ name goes into channelnum, which the click handler puts in
                            // front of its toast messages.
                            tmpvod.setChannelnum(cmoreVODData.get(i).getDJName());
                            // Images start empty; the click handler treats the card image values
                            // "error" and "mistake" as unplayable, and plain "" is not one of
                            // them.
                            tmpvod.setBackgroundImageUrl("");
                            tmpvod.setCardImageUrl("");

                            // This value is what the click handler compares to route the item to
                            // CmoreVODTestFloatYoutube.
                            tmpvod.setBigClass(getActivity().getResources().getString(R.string.VODBigName));
                            tmpvod.setSmallClass(cmoreVODData.get(i).getSmallClass());
                            tmpvod.setVideoVdm(cmoreVODData.get(i).getVideoVdm());
                            AllLoadPlayListCmoreVODData.add(tmpvod);
                        }
                        // The new adapter uses WebVideoShopPresenter and replaces whatever adapter
                        // the grid held before.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                OKmAdapter = new ArrayObjectAdapter(new WebVideoShopPresenter());
                                OKmAdapter.addAll(0, AllLoadPlayListCmoreVODData);
                                setAdapter(OKmAdapter);
                            }
                        });
                        // Each entry is filled in place with the first video the read helper
                        // finds, so the card the grid already shows gets it: playlists use
                        // (true, 3, 1), single videos use (true, 1, 50). An empty
                        // result or a JSONException keeps the original entry with card image
                        // "error". A type that is neither playlist nor video also ends as "error".
                        for (int i = 0; i < AllLoadPlayListCmoreVODData.size(); i++) {
                            CmoreboxMovie tmovie = AllLoadPlayListCmoreVODData.get(i);
                            ArrayList<CmoreboxMovie> CmoreLoadPlayList = new ArrayList<>();
                            // Both a non-empty category and a non-null type are required; for
                            // example, a link matching none of the three patterns above has
                            // category "" and ends as "mistake" rather than "error".
                            if (!AllLoadPlayListCmoreVODData.get(i).getCategory().equals("") && (AllLoadPlayListCmoreVODData.get(i).getVideoType() != null)) {
                                if (AllLoadPlayListCmoreVODData.get(i).getVideoType().equals(getResources().getString(R.string.youtubetype_playlist))) {
                                    try {
                                        CmoreLoadPlayList = ((TvApplication) getActivity().getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(tmovie, true, 3, 1);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                } else if (AllLoadPlayListCmoreVODData.get(i).getVideoType().equals(getResources().getString(R.string.youtubetype_video))) {
                                    try {
                                        CmoreLoadPlayList = ((TvApplication) getActivity().getApplication()).readContentHelper.CmoreBoxParsePlayListGetVideoList(tmovie, true, 1, 50);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }

                                if (CmoreLoadPlayList.size() < 1) {
                                    tmovie.setCardImageUrl("error");// error
                                    CmoreLoadPlayList.add(0, tmovie);
                                }
                            } else {
                                tmovie.setCardImageUrl("mistake");// mistake
                                CmoreLoadPlayList.add(0, tmovie);
                            }
                            // Index 0 is either the helper's first result or the original entry
                            // marked "error" or "mistake", so the list length never changes.
                            AllLoadPlayListCmoreVODData.set(i, CmoreLoadPlayList.get(0));
                        }
                    }
                }
            });
        } else if (it.getExtras().getString("MODE").equals("SHOP")) {
            // Matching the product-class item name shows products of SHOPCLASS; any other item
            // name shows every shop.
            if (itemName.equals(getActivity().getResources().getString(R.string.SHOP_productclass))) {
                setTitle("商城(" + it.getExtras().getString("SHOPCLASS") + ")");
                //商城選單 產品
                new DatabaseLoadVODProductProcess(getActivity(), "", "", it.getExtras().getString("SHOPCLASS")).LoadVODProductClassDatas(new DatabaseLoadVODProductProcess.CallBack3() {
                    @Override
                    public void onVODProductClassDatas(Exception e, ArrayList<CmoreProduct> productList) {
                        if (e == null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Products use the same card presenter as VOD entries.
                                    OKmAdapter = new ArrayObjectAdapter(new WebVideoShopPresenter());
                                    OKmAdapter.addAll(0, productList);
                                    setAdapter(OKmAdapter);
                                }
                            });
                        }
                    }
                });
            } else {
                setTitle("全部店家");
                //商城畫面 店家
                new DatabaseLoadAllShopProcess(getActivity(), "", "").LoadAllShopData(new DatabaseLoadAllShopProcess.CallBack() {
                    @Override
                    public void onAllShopData(Exception e, ArrayList<CmoreShop> cmboxMovies) {
                        if (e == null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    OKmAdapter = new ArrayObjectAdapter(new CmBoxCancelAppCardPresenter(null));
                                    OKmAdapter.addAll(0, cmboxMovies);
                                    setAdapter(OKmAdapter);
                                }
                            });
                        }
                    }
                });
            }
        } else if (it.getExtras().getString("MODE").equals("DJ")) {
            setTitle("創作者(DJ)");
            // On error the grid stays empty; on success the creators fill a new adapter on the UI
            // thread.
            new DatabaseLoadAllDJProcess(getActivity(), "").LoadAllDJData(new DatabaseLoadAllDJProcess.CallBack() {
                @Override
                public void onAllDJData(Exception e, ArrayList<CmoreDJ> cmboxMovies) {
                    if (e == null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                OKmAdapter = new ArrayObjectAdapter(new CmBoxCancelAppCardPresenter(null));
                                OKmAdapter.addAll(0, cmboxMovies);
                                setAdapter(OKmAdapter);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Selection only logs, so all behaviour lives in the click listener.
     */
    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }


    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            // nothing to-do
            Log.d(TAG, "onItemSelected");
        }
    }

    /**
     * Dispatches on the runtime class of the clicked item; an item of any other class is ignored.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            // click app item -> add to or remove from my apps
            if (item instanceof PackageInfo) {
                final PackageInfo Info = (PackageInfo) item;
                final ImageCardView imageCardView = (ImageCardView) itemViewHolder.view;
                // Comparing ConstantState tells whether the card's badge was drawn from ic_addapp;
                // that badge means add (result code 0), any other badge means remove (result code
                // 1, with the user id added). The two conditions are exact opposites, so one
                // branch always runs.
                if (imageCardView.getBadgeImage().getConstantState().equals(getActivity().getResources().getDrawable(R.drawable.ic_addapp).getConstantState())) {
                    Log.w("ADD APP", Info.applicationInfo.packageName);
                    Intent ok = new Intent(); // pass pkgInfo
                    Bundle bun = new Bundle();
                    bun.putParcelable("appInfo", Info);
                    ok.putExtras(bun);
                    // The caller reads the chosen app from the "appInfo" parcelable and the action
                    // from the result code; finish() closes the picker right after.
                    getActivity().setResult(0, ok);
                    getActivity().finish();
                } else if (!imageCardView.getBadgeImage().getConstantState().equals(getActivity().getResources().getDrawable(R.drawable.ic_addapp).getConstantState())) {
                    Log.w("DEL APP", Info.applicationInfo.packageName);
                    Intent ok = new Intent(); // pass pkgInfo
                    Bundle bun = new Bundle();
                    bun.putParcelable("appInfo", Info);
                    bun.putString(getActivity().getResources().getString(R.string.userId), userid);
                    ok.putExtras(bun);
                    getActivity().setResult(1, ok);
                    getActivity().finish();
                }
            } else if (item instanceof CmoreProduct) {
                // Opens product details directly with the clicked object, marking the request with
                // ACTION "HOME" and the user id.
                CmoreProduct shopData = (CmoreProduct) item;
                Intent intent = new Intent(getActivity(), ShowProductInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("productdata", shopData);
                bundle.putString("ACTION", "HOME");
                bundle.putString(getActivity().getResources().getString(R.string.userId), userid);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (item instanceof CmoreShop) {
                CmoreShop Data = (CmoreShop) item;
                // The full shop record is fetched by shop id before CmoreShopActivity opens; if
                // the fetch reports an error, the click does nothing.
                new DatabaseLoadVODShopProcess(getActivity(), Data.getshopid()).LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack() {
                    @Override
                    public void onVODShopData(Exception e, CmoreShop shopData) {
                        if (e == null) {
                            Intent intent = new Intent(getActivity(), CmoreShopActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("shopdata", shopData);
                            // Forwards SHOPCLASS from the launching Intent; in the all-shops path
                            // this is whatever that Intent carried, possibly null.
                            bundle.putString("SHOPCLASS", it.getExtras().getString("SHOPCLASS"));
                            bundle.putString(getActivity().getResources().getString(R.string.userId), userid);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    }
                });
            } else if (item instanceof CmoreDJ) {
                // The creator object is passed whole as DJDATA, together with the item name and
                // user id.
                CmoreDJ Data = (CmoreDJ) item;
                final Intent intent = new Intent(getActivity(), CmoreDJActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DJDATA", Data);
                bundle.putString(getActivity().getResources().getString(R.string.userId), userid);
                intent.putExtra("ITEMNAME", itemName);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else if (item instanceof CmoreboxMovie) {
                CmoreboxMovie DJVOD = (CmoreboxMovie) item;
                // Entries marked by the VOD loading loop are not opened; the toast names the entry
                // through channelnum, which in VOD mode holds the DJ name.
                if (DJVOD.getCardImageUrl().equals("error") || DJVOD.getCardImageUrl().equals("mistake")) {
                    Toast.makeText(getActivity(), DJVOD.getChannelnum() + "無影片或維修中", Toast.LENGTH_SHORT).show();
                } else if (DJVOD.getBigClass().equals(getActivity().getResources().getString(R.string.VODBigName))) {
                    Intent intent = new Intent(getActivity(), CmoreVODTestFloatYoutube.class);
                    intent.putExtra("USERID", userid);
                    intent.putExtra("CmoreMovie", DJVOD);
                    intent.putExtra("MovieType", it.getExtras().getString("VODCLASS"));
                    intent.putExtra("ITEMNAME", itemName);
                    getActivity().startActivity(intent);
                } else {
                    // Other movies need a non-empty video id. For LTV types, ids 200 and 222 go
                    // under "LTVBUSINESS" and any other id under "LTV"; non-LTV movies go under
                    // "Movie". For example, id 222 with the LTV type is sent as LTVBUSINESS.
                    if (null != (DJVOD.getVideoid()) && !DJVOD.getVideoid().toString().equals("")) {
                        Intent intent = new Intent(getActivity(), DetailsActivity.class);
                        if (DJVOD.getVideoType().equals(getResources().getString(R.string.typeLTV))) {
                            if ((DJVOD.getId() == 200) || (DJVOD.getId() == 222)) {
                                intent.putExtra("LTVBUSINESS", DJVOD);
                            } else {
                                intent.putExtra("LTV", DJVOD);
                            }
                        } else {
                            intent.putExtra("Movie", DJVOD);
                        }
                        intent.putExtra("USERID", userid);

                        // Shares the card's main image as the scene-transition element named
                        // "hero"; the target activity must use the same transition name for the
                        // animation to link them.
                        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                getActivity(),
                                ((ImageCardView) itemViewHolder.view).getMainImageView(),
                                "hero"
                        ).toBundle();
                        getActivity().startActivity(intent, bundle);
                    } else {
                        // An empty or null video id only shows a loading toast, and no screen
                        // opens.
                        Toast.makeText(getActivity(), DJVOD.getChannelnum() + "載入中...", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
