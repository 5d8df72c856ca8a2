/*
 * Shows one shop's page on a TV-style screen. It reads the shop object and user id from the
 * hosting activity's intent, then fills in the logo, name, product strip, QR code and marquee, and
 * builds a detail area below the buttons. Four buttons share one click listener and one focus
 * listener; focusing subscribe, info or news swaps the detail area to page 0, 1 or 2 through
 * changeTab, which hides the previous page and reuses or creates a ShopAttentFragment kept under a
 * tag. Network work goes through the Database*Process helpers and a marquee AsyncTask, whose
 * results are applied on the UI thread. The subscribe button's own text doubles as the
 * subscription state that the click handler reads.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadSubScriptListProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadSubScriptProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseUpLoadShopOrProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Adapter.ProductAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopSubScript;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.TvApplication;
import tw.com.lanlerel.bibby.cmoretv.helper.ReadContentHelper;

public class CmoreShopFragment extends Fragment {

    /**
     * Placeholders, one per detail page index; changeTab uses them for their class name in
     * fragment tags and as a fallback before a page has been added.
     */
    ArrayList<Fragment> fragmentArrayList;

    CmoreShop cmoreShop;

    /**
     * Replaced in onActivityCreated by the shop's own product list, which is the list the adapter
     * shows.
     */
    ArrayList<CmoreProduct> ProductData = new ArrayList<CmoreProduct>();

    ProductAdapter productAdapter;

    String userid;

    ImageView QRcodeImageView;

    Button shopSubscribeButton, shopInfo, shopnews, intoCmBox;

    /**
     * mCurrentFrgment is the page currently in R.id.container and is hidden on the next changeTab;
     * shopPagesFragment is only used to call the static newInstance, which needs no instance.
     */
    ShopAttentFragment mCurrentFrgment, shopPagesFragment;

    View view;

    /**
     * Product count used for the position counter; zero switches the screen to a focused subscribe
     * button instead of a product strip.
     */
    int productNum = 0;

    TextView marquee;

    String marqueeURI;

    Intent activityIntent;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vodshop_l, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity must have been started with a serializable "shopdata" extra and an extras
        // bundle, since both are dereferenced before any view is filled.
        activityIntent = getActivity().getIntent();
        final Bundle bundle = activityIntent.getExtras();
        cmoreShop = (CmoreShop) activityIntent.getSerializableExtra("shopdata");
        productNum = cmoreShop.getshopemt().size();
        ProductData = cmoreShop.getshopemt();

        // A missing user id becomes the empty string, which this fragment treats as not logged in:
        // the subscription lookup is skipped and the subscribe button only shows a toast.
        userid = bundle.getString(getActivity().getResources().getString(R.string.userId),"");

        ImageView djlogo = (ImageView) view.findViewById(R.id.djlogo);
        Glide.with(getActivity()).load(cmoreShop.getshoplogoURL()).fitCenter().into(djlogo);
        TextView djname = (TextView) view.findViewById(R.id.djname);
        djname.setText(cmoreShop.getshopname());
        // Shorter names get larger text: a 9-character name fails the <8 test and passes <10, so
        // it is drawn at 30; 15 or more characters drop to 24 and are cut with an ellipsis.
        if (cmoreShop.getshopname().length() < 8){
            djname.setTextSize(32);
        }else if(cmoreShop.getshopname().length() < 10){
            djname.setTextSize(30);
        }else if(cmoreShop.getshopname().length() < 12){
            djname.setTextSize(28);
        }else if(cmoreShop.getshopname().length() < 15){
            djname.setTextSize(26);
        }else {
            djname.setEllipsize(TextUtils.TruncateAt.END);
            djname.setTextSize(24);
        }
        shopSubscribeButton = (Button)view.findViewById(R.id.subscribebt);
        marquee = (TextView)view.findViewById(R.id.djmarquee);
        final TextView productNumTextView = (TextView)view.findViewById(R.id.productNumTextview);
        if ( productNum > 0) {
            // The counter starts at the first item, so five products read 1/5.
            productNumTextView.setText("商品數(1/" + productNum + ")");
            RecyclerView sourceRecyclerView = (RecyclerView) view.findViewById(R.id.productlist);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            sourceRecyclerView.setLayoutManager(linearLayoutManager);
            productAdapter = new ProductAdapter(ProductData);
            sourceRecyclerView.setAdapter(productAdapter);
            productAdapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {

                    // Fetches full details of the clicked product by shop id and the product id at
                    // the same position in the shop's list.
                    DatabaseLoadVODProductProcess databaseLoadVODProductProcess = new DatabaseLoadVODProductProcess(getActivity(), cmoreShop.getshopid(), cmoreShop.getshopemt().get(position).getproductId(), "");
                    databaseLoadVODProductProcess.LoadVODProductData(new DatabaseLoadVODProductProcess.CallBack() {
                        @Override
                        public void onVODProductData(Exception e, ArrayList<CmoreProduct> ProductData) {
                            if (e == null){
                                // Only opens the detail screen while this fragment is resumed, so
                                // a reply arriving after onPause does not start another activity;
                                // only the first returned product is passed on.
                                if (enterShowProduct == false){
                                    Intent intent = new Intent(getActivity(),ShowProductInfoActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("productdata",ProductData.get(0));
                                    bundle.putString(getActivity().getResources().getString(R.string.userId),userid);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });
            productAdapter.setOnKeyListener(new ProductAdapter.ItemOnKeyListener() {
                @Override
                public void onKey(View v, int pos, KeyEvent event, int keyCode) {
                        // The counter shows the listener's keyCode argument plus one over the
                        // total, so an argument of 2 with 5 products reads 3/5.
                        productNumTextView.setText("商品數(" + (keyCode+1) + "/" + productNum + ")");
                }
            });
        }else {
            // With no products the strip is never set up, and focus goes to the subscribe button,
            // which also gets its focused background.
            shopSubscribeButton.requestFocus();
            shopSubscribeButton.setBackgroundResource(R.drawable.shopsubscribestyles);
        }
        // Asks whether this user already subscribes to the shop; a true answer flips the button to
        // the "取消訂閱" label, so the next click sends the cancel request.
        if (!userid.equals("")){
            DatabaseLoadSubScriptListProcess databaseLoadSubScriptListProcess = new DatabaseLoadSubScriptListProcess(getActivity(), cmoreShop.getshopid(), userid);
            databaseLoadSubScriptListProcess.LoadSubScriptListData(new DatabaseLoadSubScriptListProcess.CallBack() {
                @Override
                public void onSubScriptListData(Exception e, boolean value) {
                    if (e == null){
                        if (value && getActivity() != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shopSubscribeButton.setText("取消訂閱");
                                }
                            });
                        }
                    }
                }

                // This overload does nothing here.
                @Override
                public void onSubScriptListData(Exception e, ArrayList<CmoreShopSubScript> ShopSubScriptData) {

                }
            });
        }
        shopInfo = (Button) view.findViewById(R.id.infobt);
        shopnews = (Button) view.findViewById(R.id.newsbt);
        intoCmBox = (Button) view.findViewById(R.id.intocmoreboxbt);

        QRcodeImageView = (ImageView) view.findViewById(R.id.cmoredmqrcode);

        getQRcodeImage(QRcodeImageView,cmoreShop.getshopid());

        // All four buttons share these listeners, which tell them apart by view id.
        shopSubscribeButton.setOnClickListener(onClicklistener);
        shopInfo.setOnClickListener(onClicklistener);
        shopnews.setOnClickListener(onClicklistener);
        intoCmBox.setOnClickListener(onClicklistener);

        shopSubscribeButton.setOnFocusChangeListener(onFocusChangeListener);
        shopInfo.setOnFocusChangeListener(onFocusChangeListener);
        shopnews.setOnFocusChangeListener(onFocusChangeListener);
        intoCmBox.setOnFocusChangeListener(onFocusChangeListener);

        // Marquee text loads in the background; initFragment then shows page 0 in the detail area.
        setmarquee();

        initFragment();
    }

    /**
     * Encodes a fixed shop page address with the shop id appended as a 400x400 QR bitmap and puts
     * it in the given view. An empty id leaves the view untouched; if encoding throws, the bitmap
     * stays null and the view is cleared.
     */
    public void getQRcodeImage(ImageView qRcodeImageView,String shopid){
        if (!shopid.equals("")){
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = null;
            try {
                bitmap = barcodeEncoder.encodeBitmap("https://shop.example/VDM/VDM.php?maid=" + shopid, BarcodeFormat.QR_CODE, 400, 400);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            qRcodeImageView.setImageBitmap(bitmap);

        }
    }

    /**
     * Starts the marquee download for this shop; the reply is parsed and shown by
     * DownloadTaskMarguee.onPostExecute, and any exception while starting is swallowed.
     */
    private void setmarquee(){
        try {
            marqueeURI = "http://shop.example/marquee_json.php?maid=" + cmoreShop.getshopid();


            DownloadTaskMarguee asyncTask = new DownloadTaskMarguee();

            asyncTask.execute(marqueeURI);



        }catch (Exception e){

        }
    }
    /**
     * Creates four placeholder pages for indexes 0 to 3 and shows page 0; it must run after
     * cmoreShop is set, because new pages are built from it.
     */
    private void initFragment() {
        fragmentArrayList = new ArrayList<Fragment>();
        fragmentArrayList.add(new ShopAttentFragment());
        fragmentArrayList.add(new ShopAttentFragment());
        fragmentArrayList.add(new ShopAttentFragment());
        fragmentArrayList.add(new ShopAttentFragment());
        changeTab(0);
    }

    /**
     * Index of the page last requested; it forms part of each page's fragment tag.
     */
    int currentIndex;
    private void changeTab(int i) {
        currentIndex = i;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Hides rather than removes, so pages already added keep their views and state and can be
        // shown again.
        if (mCurrentFrgment != null) {
            transaction.hide(mCurrentFrgment);
            Log.w("hide",mCurrentFrgment.getClass().getName()+currentIndex);
        }
        // Tags are the class name plus the index, so each index has at most one added page; the
        // first request for an index finds nothing and falls back to the unadded placeholder.
        ShopAttentFragment currentFragment = (ShopAttentFragment)getFragmentManager().findFragmentByTag(fragmentArrayList.get(currentIndex).getClass().getName()+currentIndex);
        if (currentFragment == null) {
            currentFragment = (ShopAttentFragment) fragmentArrayList.get(i);
        }
        // A page not yet added is replaced by a fresh instance carrying the shop and the index as
        // its mode, and added under its tag; for index 1 the first focus adds a new page and later
        // focuses only show it.
        if (!currentFragment.isAdded()) {
            Log.w("isAdded",currentFragment.getClass().getName()+currentIndex);
            currentFragment =  shopPagesFragment.newInstance(cmoreShop,i);
            transaction.add(R.id.container, currentFragment,currentFragment.getClass().getName()+currentIndex);
        } else {
            Log.w("show",currentFragment.getClass().getName()+currentIndex);
            transaction.show(currentFragment);
        }
        mCurrentFrgment = currentFragment;


        transaction.commit();
    }


    /**
     * False while resumed and true after onPause; gates opening the product detail screen from a
     * late callback.
     */
    boolean enterShowProduct;

    public View.OnClickListener onClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request flag comes from the button text: "訂閱店家" sends "0" and "取消訂閱" sends "1".
            // The reply's boolean then sets the label again, true meaning the user is now
            // subscribed.
            switch (v.getId()){
                case R.id.subscribebt:
                    if (!userid.equals("")){
                        DatabaseLoadSubScriptProcess databaseLoadSubScriptProcess = null;
                        if (shopSubscribeButton.getText().equals("訂閱店家")){
                            databaseLoadSubScriptProcess = new DatabaseLoadSubScriptProcess(getActivity(),cmoreShop.getshopid(),userid,"0");
                        }else if (shopSubscribeButton.getText().equals("取消訂閱")){
                            databaseLoadSubScriptProcess = new DatabaseLoadSubScriptProcess(getActivity(),cmoreShop.getshopid(),userid,"1");
                        }

                        databaseLoadSubScriptProcess.LoadSubScriptData(new DatabaseLoadSubScriptProcess.CallBack() {
                            @Override
                            public void onSubScriptData(Exception e, boolean value) {
                                // A reply after the fragment has detached is dropped, since
                                // getActivity() then returns null.
                                if(e == null && getActivity() != null){
                                    if (value){
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                shopSubscribeButton.setText("取消訂閱");
                                                Toast.makeText(getActivity(),"可收到店家的最新消息",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }else {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                shopSubscribeButton.setText("訂閱店家");
                                                Toast.makeText(getActivity(),"取消訂閱",Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                }
                            }
                        });
                    }else {
                        Toast.makeText(getActivity(),"尚未登入無法訂閱",Toast.LENGTH_SHORT).show();
                    }

                    break;
                // Clicking the news button only shows a toast; its page is reached by focus.
                case R.id.newsbt:
                    Toast.makeText(getActivity(),"建置中，敬請期待",Toast.LENGTH_SHORT).show();
                    break;
                case R.id.intocmoreboxbt:

                    // Sends the user id, shop name and shop id through the upload helper; failures
                    // are only logged.
                    DatabaseUpLoadShopOrProductProcess databaseUpLoadShopOrProductProcess = new DatabaseUpLoadShopOrProductProcess(getActivity(),userid,cmoreShop.getshopname(),cmoreShop.getshopid(),"");

                    try {
                        databaseUpLoadShopOrProductProcess.UpLoadDataToCmoreBox();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        enterShowProduct = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        enterShowProduct = true;
    }

    public View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus drives the detail area: subscribe, info and news select pages 0, 1 and 2,
            // while the last button only changes its look. Losing focus resets any button to the
            // unselected background.
            if (hasFocus){
                switch (v.getId()){
                    case R.id.subscribebt:
                        shopSubscribeButton.setBackgroundResource(R.drawable.shopsubscribestyles);
                        changeTab(0);
                        break;
                    case R.id.infobt:
                        shopInfo.setBackgroundResource(R.drawable.shopinfostyles);
                        changeTab(1);
                        break;
                    case R.id.newsbt:
                        shopnews.setBackgroundResource(R.drawable.shopnewsstyles);
                        changeTab(2);
                        break;
                    case R.id.intocmoreboxbt:
                        intoCmBox.setBackgroundResource(R.drawable.shopintocmboxstyles);
                        break;
                }
            }else {
                v.setBackgroundResource(R.drawable.shopunselectstyles);
            }

        }
    };

    /**
     * Fetches the marquee JSON off the main thread and writes the combined text into the marquee
     * view in onPostExecute on the main thread.
     */
    private class DownloadTaskMarguee extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... uri) {
            try {
                Log.w("跑馬燈",uri[0] + "");
                if (getActivity() != null) {
                    String result = "";
                    result = ((TvApplication) getActivity().getApplication()).readContentHelper.GetContentHandler(ReadContentHelper.HttpMethod.GET, uri[0], 30000);
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Expects an array of objects; for each with result "0", its data entries become
                // title, space, memo and a wide gap. The message is reset per matching object, so
                // only the last one survives: one entry with title A and memo B yields "A B" plus
                // 18 spaces.
                if (result != null && !result.equals("")) {

                        String message = "";

                        JSONArray mainarray = new JSONArray(result);

                        for (int i = 0 ; i < mainarray.length() ; i++){
                            JSONObject marqueeObject = mainarray.getJSONObject(i);

                            if (marqueeObject.getString("result").equals("0")){
                                JSONArray jsonArray = marqueeObject.getJSONArray("data");
                                message = "";
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    JSONObject datatext = jsonArray.getJSONObject(k);
                                    message += datatext.getString("title");
                                    message += " ";
                                    message += datatext.getString("memo");
                                    message += "                  ";
                                }
                            }
                        }
                        marquee.setText(message);
                        // A TextView set to marquee ellipsizing scrolls only while selected or
                        // focused, so selecting it starts the scroll without taking focus.
                        marquee.setSelected(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
