/*
 * Shows a five-column grid of app tiles inside CmoreAppHomeActivity, filled according to the title
 * in its arguments. onAttach reads the arguments and casts the activity to FragmentCallBack;
 * onCreate then builds the grid from SharedPreferences or from fixed defaults and reports the tile
 * count back through dataNum. Clicking an app tile launches that app. Clicking the add tile opens
 * SelectAppsActivity, and onActivityResult adds or removes the returned app, saves the package
 * names and rebuilds the grid. The activity forwards keys to onKeyDown, which uses selectIndex,
 * kept up to date by the selection listener, to signal through the Handler when focus should go
 * back to the left list.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP.Adapter.APPPresenter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.FragmentTitleSize;
import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreAppHomeFragment extends VerticalGridFragment {

    /**
     * Result code meaning the returned app should be appended.
     */
    private static final int SELECTAPPSRESULTCODE = 0;
    /**
     * Result code meaning the returned app should be removed; it shares the value 1 with the
     * request code below, but the two are compared against different parameters.
     */
    private static final int CANCELAPPSRESULTCODE = 1;
    /**
     * Request code passed to startActivityForResult for the add tile and checked in
     * onActivityResult.
     */
    private static final int RESULTCODECODE = 1;

    ArrayObjectAdapter arrayObjectAdapter;
    String userId;
    String mode;
    SharedPreferences sharedPreferences;
    FragmentTitleSize fragmentTitleSize;
    /**
     * The apps shown as tiles, in display order; it is saved as a comma-joined list of package
     * names and also sent to SelectAppsActivity.
     */
    ArrayList<PackageInfo> storeAppList = new ArrayList<>();
    String itemTitle;
    /**
     * Each instance keeps its own. It holds the adapter index of the last selected grid item.
     */
    int selectIndex;// 目前選取item 的索引值
    /**
     * Static, so shared by every instance; it sets both the grid's column count and the
     * first-column test in onKeyDown, so the two stay in agreement.
     */
    static int  rowNum =5;// 每列欄數
    /**
     * Set in onAttach by casting the host activity, so the host must implement FragmentCallBack or
     * the cast throws ClassCastException.
     */
    public FragmentCallBack fragmentCallBack;//給Activity回調的參數

    /**
     * Handles only replies to the add tile's request and ignores a reply with no Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        if (requestCode == RESULTCODECODE) {
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(new APPPresenter());
            Bundle bundle = data.getExtras();
            PackageInfo packageInfo = bundle.getParcelable("appInfo");
            switch (resultCode) {
                case SELECTAPPSRESULTCODE:
                    // The size is checked before adding: with 19 entries the app is added to make
                    // 20, and with 20 a toast is shown and the list is unchanged.
                    if (storeAppList.size() < 20) {
                        storeAppList.add(packageInfo);
                    } else
                        Toast.makeText(getActivity(), "多媒體/APP數量已滿，無法再增加", Toast.LENGTH_SHORT).show();
                    break;
                case CANCELAPPSRESULTCODE:
                    // Removes only the first entry whose package name matches; the break also
                    // stops the loop before the removal shifts later indices.
                    for (int i = 0; i < storeAppList.size(); i++) {
                        if (storeAppList.get(i).packageName.equals(packageInfo.packageName)) {
                            storeAppList.remove(i);
                            break;
                        }
                    }
                    break;
            }
            if (storeAppList != null) {
                // Saves under applist the package names joined by commas, e.g. apps a, b, c become
                // a,b,c, which setupFragment later splits on commas; commit writes synchronously
                // before the log reads the value back.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
                String packageNameList = "";
                for (int i = 0; i < storeAppList.size(); i++) {
                    packageNameList += storeAppList.get(i).packageName;
                    if (i < storeAppList.size() - 1) {
                        packageNameList += ",";
                    }
                }
                sharedPreferences.edit().putString("applist", packageNameList).commit();
                Log.w("memoryapp", sharedPreferences.getString("applist", "null") + ".");
            }
            // A fresh adapter replaces the grid contents, with the add tile last, as in
            // setupFragment.
            adapter.addAll(0, storeAppList);
            adapter.add(getActivity().getResources().getString(R.string.addAPP));
            setAdapter(adapter);
        }
    }

    /**
     * Packs userId, the page index under MODE and the title under TITLENAME into the arguments
     * that onAttach reads.
     */
    public static CmoreAppHomeFragment newInstance(String userId,int mode, String itemTitle) {
        Bundle args = new Bundle();
        args.putString("USERID", userId);
        args.putInt("MODE",mode);
        args.putString("TITLENAME", itemTitle);
        CmoreAppHomeFragment fragment = new CmoreAppHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) { //API LEVEL 23起使用
        super.onAttach(context);
        this.userId = getArguments().getString("USERID", "");
        this.itemTitle = getArguments().getString("TITLENAME","");
        fragmentCallBack =(FragmentCallBack) getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Before API 23 the platform calls only this overload; from 23 on the Context overload has
        // already read the arguments, and the check keeps them from being read twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.userId = getArguments().getString("USERID", "");
            this.itemTitle = getArguments().getString("TITLENAME","");
            fragmentCallBack =(FragmentCallBack) getActivity();
        }
    }
    //=======================右邊執行所有事件活動================
    public void onKeyDown(int keyCode, KeyEvent keyEvent,Handler handler) {
          //發送message給Activity
          android.os.Message msg =new android.os.Message();
          // what is always 0; arg1 tells the activity's handler what happened, and only arg1 0
          // makes it return focus to the left list.
          msg.what=0;
        // Only presses are handled, so the matching release sends no second message.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK://回去時重新初始化方向及焦點
                        msg.arg1=0;
                        handler.sendMessage(msg);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        msg.arg1=4;
                        handler.sendMessage(msg);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT://位於最左欄時,焦點返回左側列表
                        // selectIndex modulo the column count is 0 in the first column: with five
                        // columns, index 5 gives 0 and hands focus back, while index 7 gives 2 and
                        // sends nothing, leaving the grid to move left.
                        if (selectIndex%rowNum==0){
                            msg.arg1=0;
                            handler.sendMessage(msg);
                        }
                        break;

                }//---------------END---------
        }
   }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preferences file that onActivityResult writes, so setupFragment sees the saved
        // list.
        sharedPreferences = getActivity().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        if (getActivity().getIntent().getStringExtra("MODE") != null)
            mode = getActivity().getIntent().getStringExtra("MODE");
        fragmentTitleSize = new FragmentTitleSize();
          // Needs itemTitle and fragmentCallBack, which onAttach has already filled.
          setupFragment();
        setupEventListeners();
    }
    private void setupFragment() {
        // No zoom and no dimming on focus, with rowNum columns.
        VerticalGridPresenter presenter = new VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_NONE, false);
        presenter.setNumberOfColumns(rowNum);
        setGridPresenter(presenter);
        setTitle(itemTitle);
        // The title chosen in the activity picks one of two sources; each one loads apps only
        // while storeAppList is empty.
        if (itemTitle.equals(getResources().getString(R.string.multiMediaAPP))) {
            try {
                arrayObjectAdapter = new ArrayObjectAdapter(new APPPresenter());
                if (storeAppList.size() < 1 || storeAppList == null) {
                    ArrayList<PackageInfo> allApps = PackageAllApps.getAllApps(getActivity());
                    String string = sharedPreferences.getString("applist", "0");
                    // A stored 0, the default, means nothing was saved; otherwise each saved name
                    // is matched to an installed app in saved order and names not installed are
                    // skipped, e.g. saved a,b,c with b missing gives a then c.
                    String str[] = string.split(",");
                    if (!sharedPreferences.getString("applist", "0").equals("0")) {
                        for (int j = 0; j < str.length; j++) {
                            for (int i = 0; i < allApps.size(); i++) {
                                if (str[j].equals(allApps.get(i).packageName)) {
                                    storeAppList.add(allApps.get(i));
                                    break;
                                }
                            }
                        }
                    } else {
                        // With nothing saved, defaults are picked in one pass over the installed
                        // apps, matched by package name or by visible label: the YouTube TV
                        // package is inserted at the front and the rest are appended in scan
                        // order.
                        for (int i = 0; i < allApps.size(); i++) {
                            if (allApps.get(i).packageName.equals("com.google.android.youtube.tv"))
                                storeAppList.add(0, allApps.get(i));
                            else if (allApps.get(i).packageName.equals("com.android.vending"))
                                storeAppList.add(allApps.get(i));
                            else if (allApps.get(i).packageName.equals("com.netflix.ninja"))
                                storeAppList.add(allApps.get(i));
                            else if (allApps.get(i).applicationInfo.loadLabel(getActivity().getPackageManager()).toString().equals("愛奇藝(電視/機上盒)"))
                                storeAppList.add(allApps.get(i));
                            else if (allApps.get(i).applicationInfo.loadLabel(getActivity().getPackageManager()).toString().equals("Netflix"))
                                storeAppList.add(allApps.get(i));
                            else if (allApps.get(i).applicationInfo.loadLabel(getActivity().getPackageManager()).toString().equals("LiTV線上影視"))
                                storeAppList.add(allApps.get(i));
                        }
                    }

                }
                // The add tile string goes after the apps; onItemClicked recognizes it by equality
                // with the same resource string.
                arrayObjectAdapter.addAll(0, storeAppList);
                arrayObjectAdapter.add(getActivity().getResources().getString(R.string.addAPP));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemTitle.equals(getResources().getString(R.string.HOME_CmGoogleService))) {
            try {
                arrayObjectAdapter = new ArrayObjectAdapter(new APPPresenter());
                if (storeAppList.size() < 1 || storeAppList == null) {
                    ArrayList<PackageInfo> allApps = PackageAllApps.getAllApps(getActivity());
                    // Same saved-list logic as above, under its own key.
                    String string = sharedPreferences.getString("googleapplist", "0");

                    String str[] = string.split(",");
                    if (!sharedPreferences.getString("googleapplist", "0").equals("0")) {
                        for (int j = 0; j < str.length; j++) {
                            for (int i = 0; i < allApps.size(); i++) {
                                if (str[j].equals(allApps.get(i).packageName)) {
                                    storeAppList.add(allApps.get(i));
                                    break;
                                }
                            }
                        }
                    } else {
                        // Eight fixed slots give the defaults a set order whatever the install
                        // order is; slots whose app is not installed stay null and are skipped
                        // below.
                        PackageInfo[] intArray = new PackageInfo[8];
                        for (int i = 0; i < allApps.size(); i++) {
                            if (allApps.get(i).packageName.equals("com.google.android.googlequicksearchbox"))
                                intArray[0] = allApps.get(i);
                            else if (allApps.get(i).packageName.equals("com.google.android.youtube.tv"))
                                intArray[1] = allApps.get(i);
                            else if (allApps.get(i).packageName.equals("com.google.android.apps.magazines"))
                                intArray[2] = allApps.get(i);
                            else if (allApps.get(i).packageName.equals("com.android.chrome"))
                                intArray[3] = allApps.get(i);
                            else if (allApps.get(i).packageName.equals("com.google.android.apps.photos"))
                                intArray[4] = allApps.get(i);
                            else if (allApps.get(i).packageName.equals("com.google.android.apps.docs"))
                                intArray[5] = allApps.get(i);
                            else if (allApps.get(i).packageName.equals("com.google.android.apps.maps"))
                                intArray[6] = allApps.get(i);
                            else if (allApps.get(i).packageName.equals("com.android.vending"))
                                intArray[7] = allApps.get(i);
                        }
                       for (int i = 0; i < intArray.length; i++) {
                            if (intArray[i]!= null) {
                                storeAppList.add(intArray[i]);
                            }
                        }
                    }
                }
                // No add tile is appended on this page.
                arrayObjectAdapter.addAll(0, storeAppList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       //資料回調
        fragmentCallBack.dataNum(arrayObjectAdapter.size());
        setAdapter(arrayObjectAdapter);
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Keeps the selected item's adapter index for the first-column test in onKeyDown;
            // indexOf gives -1 for an item that is not in the adapter.
            ArrayObjectAdapter arrayObjectAdapter = (ArrayObjectAdapter) getAdapter();
            selectIndex = arrayObjectAdapter.indexOf(item);
        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof PackageInfo) {
                PackageInfo packageInfo = (PackageInfo) item;
                Intent intent = null;
                //=================判定是否有安裝===================
                if (packageInfo.packageName.length() > 0)
                    intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageInfo.packageName);

                if (intent != null)
                    startActivity(intent);
                else
                    Toast.makeText(getActivity(), "未安裝此APP", Toast.LENGTH_SHORT).show();

            } else if (item.equals(getActivity().getString(R.string.addAPP))) {
                // The current list goes along as a Serializable ArrayList, and the reply arrives
                // in onActivityResult under request code RESULTCODECODE.
                Intent intent = new Intent(getActivity(), SelectAppsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("Applist", storeAppList);
                bundle.putString("MODE", "APP");
                bundle.putString(getActivity().getResources().getString(R.string.userId), userId);
                intent.putExtras(bundle);
                startActivityForResult(intent, RESULTCODECODE);
            }
        }
    }
    /**
     * Implemented by the host activity; dataNum receives the adapter size once setup has finished.
     */
    public interface  FragmentCallBack {
         void   dataNum(int size);
    }
}
