/*
 * Exercises the shop screens through the shared Host against the stub server, whose store is reset
 * before and after each test. Two tests launch the shop home and move with D-pad keys; the others
 * load a shop or a product with the app's own loader classes, bridging each callback into a
 * CompletableFuture, then start the screen with an intent carrying the loaded object and read its
 * texts by view id. Subscribing is checked by finishing and reopening the page so the state is
 * read again, and the product test also decodes the buy-link QR bitmap and reads the view records
 * back through the upload loader.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODProductProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseLoadVODShopProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API.DatabaseUpLoadViewRecordProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreViewRecord;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * The shop screens in the host with the stub server: the shop home lists what the server has and
 * opens a shop's page with its products; the page subscribes; the product page shows its product
 * and its buy link as a QR code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class ShopScreensTest {
    /**
     * Assigned in setUp, right before the store reset, so each test sees the same server data.
     */
    Host host;

    @Before
    public void setUp() {
        host = Host.get();
        host.server.store.reset();
    }

    @After
    public void tearDown() {
        host.server.store.reset();
    }

    @Test
    public void shopHomeOpensASubscribedShopWithItsProducts() throws Exception {
        host.launch("CmoreSHOPHomeActivity", Map.of("USERID", "u1"));
        host.run(3000);
        // The category names must all appear among the visible texts once the home has loaded.
        assertTrue(host.texts().values().containsAll(List.of("美食", "蔬果", "服飾")));

        // Four downs reach the list holding 田園果舖; right then center opens that shop's page.
        for (int i = 0; i < 4; i++) host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        host.run(1000);
        assertTrue(host.texts().containsValue("田園果舖"));
        host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        host.run(3000);

        assertTrue(host.activity() instanceof CmoreShopActivity);
        Map<String, String> texts = host.texts();
        assertEquals("田園果舖", texts.get("djname"));
        assertEquals("愛文芒果禮盒", texts.get("item_title"));
        // trim drops surrounding whitespace, so only the marquee's words are compared.
        assertEquals("當季芒果到貨 產地直送", texts.get("djmarquee").trim());
    }

    @Test
    public void districtsThatComeAfterMovingOnStayOutOfTheNextList() throws Exception {
        host.launch("CmoreSHOPHomeActivity", Map.of("USERID", "u1"));
        host.run(3000);
        // past the districts (their load still on its way) to the view records
        for (int i = 0; i < 3; i++) host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        host.run(2000);

        Map<String, String> texts = host.texts();
        assertTrue(texts.containsValue("愛文芒果禮盒"));
        assertFalse(texts.containsValue("中山商圈"));
    }

    @Test
    public void subscribingFromTheShopPageShowsInTheNextRead() throws Exception {
        openShopPage("s1");
        // A shop u1 has not subscribed to shows 訂閱店家; after the click and the server round trip
        // the button shows 取消訂閱.
        assertEquals("訂閱店家", host.texts().get("subscribebt"));
        host.click("subscribebt");
        host.run(2000);
        assertEquals("取消訂閱", host.texts().get("subscribebt"));

        // Finishing and reopening loads the shop again through the loader, so the subscribed label
        // has to come from what the server stored.
        host.activity().finish();
        openShopPage("s1");
        assertEquals("取消訂閱", host.texts().get("subscribebt"));
    }

    @Test
    public void productPageShowsItsProductRecordsTheViewAndLeadsToItsShop() throws Exception {
        // a product with no discount
        JsonArray stored = host.server.store.get("shop-products").getAsJsonArray().deepCopy();
        stored.get(0).getAsJsonObject().addProperty("s", "");
        host.server.store.put("shop-products", stored);
        // The loader answers through a callback; completing a future with the list turns that into
        // a blocking get with a 10-second limit.
        CompletableFuture<ArrayList<CmoreProduct>> products = new CompletableFuture<>();
        new DatabaseLoadVODProductProcess(host.app, "s1", "p1", "").LoadVODProductData((e, list) -> products.complete(list));
        Intent intent = new Intent(host.app, ShowProductInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("productdata", products.get(10, TimeUnit.SECONDS).get(0));
        // These extras open the page as from a home list for user u1, which is what later makes
        // back offer a way to the shop.
        intent.putExtra("VIEWRECORD", true);
        intent.putExtra("ACTION", "HOME");
        intent.putExtra("USERID", "u1");
        host.app.startActivity(intent);
        host.run(2000);

        Map<String, String> texts = host.texts();
        assertEquals("紅燒牛肉麵", texts.get("productname"));
        // With the discount entry blanked, the price text shows only the original price.
        assertEquals("原價$180", texts.get("productprice"));
        assertEquals("牛腱燉四小時", texts.get("productdetail"));
        // the buy link as a QR code
        Bitmap qr = ((BitmapDrawable) ((ImageView) host.activity().findViewById(R.id.productbuyqrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("http://shop.example/buy/p1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
        // the "title_pic" entry and the product's two pictures
        assertEquals(3, ((RecyclerView) host.activity().findViewById(R.id.productpiclist)).getAdapter().getItemCount());
        CompletableFuture<ArrayList<CmoreViewRecord>> records = new CompletableFuture<>();
        // Reading u1's view records back returns p1 first, showing that opening the page uploaded
        // a view.
        new DatabaseUpLoadViewRecordProcess(host.app, "u1", "1", "", "").LoadViewData((e, list) -> records.complete(list));
        assertEquals("p1", records.get(10, TimeUnit.SECONDS).get(0).getproductid());

        // opened from a home list, back asks where to: this product's shop
        host.key(KeyEvent.KEYCODE_BACK);
        host.run(1000);
        assertEquals("返回此店家", host.texts().get("backShopButton"));
        host.click("backShopButton");
        host.run(3000);
        assertTrue(host.activity() instanceof CmoreShopActivity);
        // The back-to-shop button opens the product's own shop, 好味小吃, and not the shop used by the
        // other tests.
        assertEquals("好味小吃", host.texts().get("djname"));
    }

    /** The shop's page for user u1, with the shop as the app's loader reads it. */
    private void openShopPage(String shopId) throws Exception {
        // The shop is loaded the same way the app loads it and passed as the shopdata extra.
        CompletableFuture<CmoreShop> shop = new CompletableFuture<>();
        new DatabaseLoadVODShopProcess(host.app, shopId).LoadVODShopData((e, s) -> shop.complete(s));
        Intent intent = new Intent(host.app, CmoreShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("shopdata", shop.get(10, TimeUnit.SECONDS));
        intent.putExtra("USERID", "u1");
        host.app.startActivity(intent);
        host.run(2000);
    }
}
