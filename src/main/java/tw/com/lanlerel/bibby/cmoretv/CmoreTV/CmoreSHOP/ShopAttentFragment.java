/*
 * One page of the shop detail area, whose layout and content are chosen by the integer mode passed
 * to newInstance together with the shop. Arguments are read in onAttach, so they are in place
 * before onCreateView builds the view: mode 0 shows the shop's text, 1 a horizontal strip of its
 * pictures, 2 a vertical news list filled by an asynchronous load, and 3 a fixed layout. Any other
 * mode yields no view.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadNewsProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Adapter.ShopInfoPicAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Adapter.ShopNewsAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreNews;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.R;

public class ShopAttentFragment extends Fragment {

    /**
     * Bundle key for the serialized shop; the mode is stored under "MODE".
     */
    private static String ARG_PARAM = "CMORESHOPDATA";
    private int pageMode;
    private CmoreShop mParam;

    private Activity mActivity;

    /**
     * This factory sets the arguments that both onAttach overloads read; an instance made with the
     * plain constructor has no arguments to read.
     */
    public static ShopAttentFragment newInstance(CmoreShop SHOPDATA,int DATA) {
        ShopAttentFragment f = new ShopAttentFragment();
        Bundle b = new Bundle();
        b.putSerializable(ARG_PARAM, SHOPDATA);
        b.putInt("MODE",DATA);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast assumes the fragment is hosted by an Activity.
        mActivity = (Activity) context;

        mParam = (CmoreShop) getArguments().getSerializable(ARG_PARAM);
        // The mode defaults to 0, the text page, when absent.
        pageMode = getArguments().getInt("MODE",0);
    }

    // onAttach(Context) is not called below API 23, so the same is done here for those versions
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            mActivity = activity;
            mParam = (CmoreShop) getArguments().getSerializable(ARG_PARAM);
            pageMode = getArguments().getInt("MODE",0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = null;

        // mParam must already be set, which onAttach ensures for instances built by newInstance.
        if (pageMode == 0){
            view = inflater.inflate(R.layout.fragment_shopattent_l,container,false);
            TextView shopinfotextview = (TextView)view.findViewById(R.id.shopinfotv);
            shopinfotextview.setText(mParam.getshopsub());
        }else if (pageMode == 1){
            view = inflater.inflate(R.layout.fragment_shopinfo_l,container,false);
            ShopInfoPicAdapter shopInfoPicAdapter = new ShopInfoPicAdapter(mParam.getshoppics());
            RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.infoRecyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(shopInfoPicAdapter);
        }else if (pageMode == 2){
            view = inflater.inflate(R.layout.fragment_shopnews_l,container,false);
            RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.newsRecyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            final ShopNewsAdapter shopNewsAdapter = new ShopNewsAdapter();
            recyclerView.setAdapter(shopNewsAdapter);

            // News loads by shop id; the adapter starts empty and is filled when the reply
            // arrives.
            DatabaseLoadNewsProcess databaseLoadNewsProcess = new DatabaseLoadNewsProcess(getActivity(),mParam.getshopid());
            databaseLoadNewsProcess.LoadNewsData(new DatabaseLoadNewsProcess.CallBack() {
                @Override
                public void onVODShopData(Exception e, final ArrayList<CmoreNews> ShopData) {
                    Activity activity = getActivity();
                    // The reply is dropped if it failed or the fragment has been detached;
                    // otherwise the list is swapped in and redrawn on the UI thread.
                    if (e == null && activity != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shopNewsAdapter.setDataSource(ShopData);
                                shopNewsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });


        } else if (pageMode == 3){
            view = inflater.inflate(R.layout.fragment_shoptocmbox_l,container,false);
        }

        // Null for modes outside 0 to 3, which leaves the page without a view.
        return view;
    }

}
