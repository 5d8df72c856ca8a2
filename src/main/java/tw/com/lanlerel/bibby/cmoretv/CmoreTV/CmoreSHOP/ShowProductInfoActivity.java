package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseUpLoadShopOrProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseUpLoadViewRecordProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Adapter.ShowProductAdapter;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShowProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreViewRecord;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.GetQRCodeImage;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Product page for the CmoreProduct in the intent extra "productdata": name, prices, remark,
 * detail, shop and the buy link's QR code on the left, its pictures in a list on the right (led
 * by a "title_pic" entry); a clicked picture is shown large. "VIEWRECORD" true records the view
 * for the user in the userId extra. Opened from a home list ("ACTION" = "HOME"), back asks
 * through BackPageSelectActivity whether to go back or on to the product's shop.
 */
public class ShowProductInfoActivity extends Activity {

    CmoreProduct cmoreProduct;

    String userid;

    String action;

    ImageView productImageView;

    ArrayList<CmoreShowProduct> showProductList = new ArrayList<CmoreShowProduct>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showproduct_l);

        Bundle bundle = getIntent().getExtras();
        cmoreProduct = (CmoreProduct) bundle.getSerializable("productdata");
        userid = bundle.getString(getResources().getString(R.string.userId), "");
        action = bundle.getString("ACTION", "");

        productImageView = (ImageView) findViewById(R.id.productimage);
        Glide.with(this).load(cmoreProduct.getproductlogo()).fitCenter().into(productImageView);
        ((TextView) findViewById(R.id.productname)).setText(cmoreProduct.getproductname());
        TextView productPrice = (TextView) findViewById(R.id.productprice);
        // As on the product cards: the discount follows the original price when there is one.
        if (cmoreProduct.getproductdiscountprice().equals("")) {
            productPrice.setText("原價" + cmoreProduct.getproductoriprice());
        } else {
            productPrice.setText("原價" + cmoreProduct.getproductoriprice() + "  特價" + cmoreProduct.getproductdiscountprice());
        }
        ((TextView) findViewById(R.id.productremark)).setText(cmoreProduct.getproductremark());
        ((TextView) findViewById(R.id.productdetail)).setText(cmoreProduct.getproductdetail());
        // The buy link as a QR code, as the shop page shows its own; none for an empty link.
        ((ImageView) findViewById(R.id.productbuyqrcode)).setImageBitmap(new GetQRCodeImage().getQRcodeImage(cmoreProduct.getproductbuy()));
        ((TextView) findViewById(R.id.productshop)).setText(cmoreProduct.getCmoreShop().getshopname()
                + "\n電話 " + cmoreProduct.getproducttel() + "\n地址 " + cmoreProduct.getproductaddress());

        // Entry 0 is the "title_pic" icon, so the adapter's first focus (position 1) is the first
        // picture.
        CmoreShowProduct titlePic = new CmoreShowProduct();
        titlePic.setdataType("title_pic");
        showProductList.add(titlePic);
        for (String picture : cmoreProduct.getproductpicture()) {
            CmoreShowProduct showProduct = new CmoreShowProduct();
            showProduct.setdataType("picture");
            showProduct.setpictrueURL(picture);
            showProductList.add(showProduct);
        }
        RecyclerView pictureRecyclerView = (RecyclerView) findViewById(R.id.productpiclist);
        pictureRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ShowProductAdapter showProductAdapter = new ShowProductAdapter(showProductList);
        showProductAdapter.setFocusPosition(1, true);
        showProductAdapter.setOnItemClickListener(new ShowProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position > 0) {
                    Glide.with(ShowProductInfoActivity.this).load(showProductList.get(position).getpictrueURL()).fitCenter().into(productImageView);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
        pictureRecyclerView.setAdapter(showProductAdapter);

        // Puts this product (its id after the shop's) into the user's media library.
        Button addLoveButton = (Button) findViewById(R.id.addlovebt);
        addLoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatabaseUpLoadShopOrProductProcess(ShowProductInfoActivity.this, userid, cmoreProduct.getproductname(),
                        cmoreProduct.getCmoreShop().getshopmaid(), cmoreProduct.getproductId()).UpLoadDataToCmoreBox();
            }
        });

        // type "0" records the view; the records it answers are read by the shop home's list.
        if (bundle.getBoolean("VIEWRECORD", false) && !userid.equals("")) {
            new DatabaseUpLoadViewRecordProcess(this, userid, "0", cmoreProduct.getCmoreShop().getshopmaid(), cmoreProduct.getproductId())
                    .LoadViewData(new DatabaseUpLoadViewRecordProcess.CallBack() {
                        @Override
                        public void onVODShopData(Exception e, ArrayList<CmoreViewRecord> responseData) {
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        if (action.equals("HOME")) {
            Intent intent = new Intent(this, BackPageSelectActivity.class);
            intent.putExtra("CLASS", getResources().getString(R.string.typeSHOP));
            startActivityForResult(intent, 0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * "BACKACTION" "HOME" goes back; the shop type opens the product's shop in place of this page.
     * Leaving the choice with back returns no data and keeps this page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (data.getStringExtra("BACKACTION").equals(getResources().getString(R.string.typeSHOP))) {
            new DatabaseLoadVODShopProcess(this, cmoreProduct.getCmoreShop().getshopmaid()).LoadVODShopData(new DatabaseLoadVODShopProcess.CallBack() {
                @Override
                public void onVODShopData(Exception e, CmoreShop CmoreShopData) {
                    if (e == null) {
                        Intent intent = new Intent(ShowProductInfoActivity.this, CmoreShopActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("shopdata", CmoreShopData);
                        bundle.putString(getResources().getString(R.string.userId), userid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        } else {
            finish();
        }
    }
}
