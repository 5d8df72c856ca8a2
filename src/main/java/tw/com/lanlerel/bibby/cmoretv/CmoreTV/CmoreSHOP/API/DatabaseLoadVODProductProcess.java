/*
 * Fetches product records over HTTP POST from an endpoint whose URL comes from a string resource,
 * on a fresh background thread, and hands them back through a callback. The three methods send
 * different form bodies: a shop and product id, a class value, or a list of shop/product id pairs
 * sent one after another. Each reads the whole reply and parses it as a JSON array of result
 * objects. Every entry of a "data" array whose result is "0" becomes a product with its shop
 * attached. All three share the instance's fields, appending to one product list and overwriting
 * the last body and error text, and each returns null at once.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreProduct;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * The constructor's ids and class are read only when a method runs, and every method's results
 * collect in the same list on this object.
 */
public class DatabaseLoadVODProductProcess {
    /**
     * Used only to read the endpoint URL from resources.
     */
    Context context;
    /**
     * shopId and productId are sent only by LoadVODProductData, which also copies productId into
     * every product it parses.
     */
    String shopId;
    String productId;
    /**
     * typeClass is sent only by LoadVODProductClassDatas.
     */
    String typeClass;

    public DatabaseLoadVODProductProcess(Context context, String shopId, String productId, String typeClass) {
        this.context = context;
        this.shopId = shopId;
        this.productId = productId;
        this.typeClass = typeClass;
    }


    static int instanceCount;
    /**
     * Holds the most recent reply body as text and is replaced on each response read; an empty
     * string after a read means the reply had no body.
     */
    String state = "";
    /**
     * Holds the "error" text of the last reply element parsed, so with several elements or several
     * requests only the latest survives.
     */
    String error = "";
    /**
     * The open response stream is kept in a field so the finally blocks can close it if reading or
     * parsing throws midway.
     */
    InputStream is;
    /**
     * Every method appends to this one list and none clears it, so a second call on the same
     * object also returns the earlier products, and the callbacks receive this very list.
     */
    ArrayList<CmoreProduct> productArrayList = new ArrayList<>();
    /**
     * Set once at construction from the static instanceCount.
     */
    int thisInstanceNumber = instanceCount;

    /**
     * Used by LoadVODProductClassDatas; err is null with the list on success, or holds the
     * exception with a null list.
     */
    public interface CallBack3 {
        void onVODProductClassDatas(Exception err, ArrayList<CmoreProduct> productArrayList);
    }
    /**
     * Used by LoadVODProductData and LoadVODProductDatas, with the same pairing of (null, list) or
     * (exception, null).
     */
    public interface CallBack {
        void onVODProductData(Exception err, ArrayList<CmoreProduct> productArrayList);
    }

    /**
     * The return value is always null; results come only through callBack. It fires exactly once,
     * after the request ends, with the whole list. A non-200 status, an empty body or anything
     * that throws before it gives callBack (e, null) instead. If callBack itself throws, that is
     * only printed.
     */
    public String LoadVODProductData (final CallBack callBack) {
        // The request runs on a new thread, so callBack is also invoked on that thread and not on
        // the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                // Marks that the success callback has started, so the catch below can tell a
                // failed request from an exception thrown by callBack.
                boolean delivered = false;
                try {
                    // All three methods use the same resource string for the endpoint; only the
                    // form body differs.
                    URL url = new URL(context.getResources().getString(R.string.itemProductDataURL));
                    // shopId and productId are form-encoded as UTF-8.
                    String urlParameters = "maid=" + URLEncoder.encode(shopId, "UTF-8") + "&id=" + URLEncoder.encode(productId, "UTF-8");     //傳送參數
                    byte[] postData = urlParameters.getBytes(StandardCharsets.UTF_8);
                    // Content-Length is the byte count of the encoded body; for shopId "A1" and
                    // productId "B2" the body "maid=A1&id=B2" is 13 bytes.
                    int postDataLength = postData.length;

                    conn = (HttpURLConnection) url.openConnection();
                    // Output must be enabled before the body can be written through
                    // getOutputStream.
                    conn.setDoOutput(true);
                    // Redirects are not followed, so a 3xx answer ends up in the non-200 branch
                    // and is reported as an error.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    // A connect that takes over 10 seconds, or a read that stalls for over 5
                    // seconds, throws a timeout that lands in the catch and reaches callBack as an
                    // error.
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                    conn.setUseCaches(false);
                    // Try-with-resources closes the stream once the body is written.
                    try(DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                        wr.write(postData);
                    }
                    //建立連接
                    OutputStream os = conn.getOutputStream();
                    os.flush();
                    os.close();

                    //確認
                    int responseCode = conn.getResponseCode();

                    // Only status 200 leads to parsing; any other code is logged and thrown as an
                    // exception naming it, for example "responseCode 404".
                    if (responseCode == 200) {
                        // 讀取
                        is = conn.getInputStream();
                        // The body is copied in 1024-byte chunks until read returns -1 at end of
                        // stream, so its length doesn't need to be known in advance.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] byteBuffer = new byte[1024];
                        byte[] byteData = null;
                        int nLength = 0;
                        while ((nLength = is.read(byteBuffer)) != -1) {
                            baos.write(byteBuffer, 0, nLength);
                        }
                        byteData = baos.toByteArray();
                        is.close();
                        // The bytes are decoded with the platform default charset.
                        state = new String(byteData);
                        baos.close();

                        // An empty body is logged here and reported as an error.
                        if(state.length() != 0) {
                            // The reply must be a JSON array; a JSON object or other text throws
                            // JSONException and goes to the catch.
                            JSONArray datas_member = new JSONArray(state);

                            for (int i = 0; i < datas_member.length(); i++) {
                                JSONObject jsonObj = datas_member.getJSONObject(i);
                                // getString throws on a missing "result" or "error" key, which
                                // ends parsing and sends (e, null), though products already
                                // appended stay in the shared list.
                                String result = jsonObj.getString("result");
                                error = jsonObj.getString("error");

                                // Only elements whose result is "0" contribute products; the
                                // others are skipped after their error text is stored.
                                if (result.equals("0")) {
                                    JSONArray datas = jsonObj.getJSONArray("data");

                                    // Each entry of "data" becomes one product; a missing key read
                                    // below throws and stops the whole parse.
                                    for (int k = 0; k < datas.length(); k++) {
                                        CmoreProduct cmoreProduct = new CmoreProduct();
                                        JSONObject product = datas.getJSONObject(k);
                                        //商家資料
                                        JSONObject store = new JSONObject(product.getString("store"));
                                        CmoreShop cmoreShop = new CmoreShop();
                                        cmoreShop.setshopname(store.getString("name"));
                                        cmoreShop.setshopmaid(store.getString("uid"));
                                        cmoreShop.setshoplogoURL(store.getString("logo"));
                                        cmoreShop.setshopsub(store.getString("sub"));
                                        cmoreProduct.setCmoreShop(cmoreShop);
                                        //商品資料
                                        cmoreProduct.setproductId(productId);
                                        cmoreProduct.setproductname(product.getString("t"));
                                        // Prices get a "$" prefix, so p "120" becomes "$120"; an
                                        // empty s gives an empty discount price, and s "99" gives
                                        // "$99".
                                        cmoreProduct.setproductoriprice("$" + product.getString("p"));
                                        cmoreProduct.setproductdiscountprice(product.getString("s").equals("") ? "" : "$" + product.getString("s"));
                                        cmoreProduct.setproducttel(product.getString("tel"));
                                        cmoreProduct.setproductaddress(product.getString("add"));
                                        cmoreProduct.setproductVideo(product.getString("u"));
                                        cmoreProduct.setproductdetail(product.getString("d"));
                                        cmoreProduct.setproducttype(product.getString("type"));
                                        cmoreProduct.setproductbuy(product.getString("buy"));
                                        // Only this method sets the remark; the other two never
                                        // set it.
                                        cmoreProduct.setproductremark(product.getString("sub"));
                                        cmoreProduct.setproductclass(product.getString("class"));
                                        // A sub that reads as the text "null" replaces the remark
                                        // just set with an empty string.
                                        if (product.getString("sub").equals("null") || product.getString("sub").equals(null)){
                                            cmoreProduct.setproductremark("");
                                        }
                                        cmoreProduct.setproductlogo(product.getString("logo"));
                                        //商品圖片
                                        JSONArray img = product.getJSONArray("img");
                                        String[] picturelInString = new String[img.length()];
                                        for (int j = 0; j < img.length(); j++){
                                            picturelInString[j] = product.getString("p" + (j + 1));
                                        }
                                        cmoreProduct.setproductpicture(picturelInString);
                                        // The product is added only after all its fields have
                                        // parsed, so a failing entry leaves no half-filled product
                                        // in the list.
                                        productArrayList.add(cmoreProduct);
                                    }
                                }
                            }
                        }else{
                            Log.w("state","null");
                            throw new Exception("empty reply");
                        }
                    }else{
                        Log.w("responseCode",""+responseCode);
                        throw new Exception("responseCode " + responseCode);
                    }
                    // delivered is set before the call so that an exception thrown by callBack is
                    // not answered by a second, error callback.
                    delivered = true;
                    callBack.onVODProductData(null, productArrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!delivered) callBack.onVODProductData(e, null);
                } finally {
                    // is may still be open if reading or parsing threw; any exception from closing
                    // it is ignored.
                    if (is != null) {
                        try { is.close(); } catch (Exception ignored) { }
                    }
                    // Releases the connection in every outcome, success or failure.
                    if (conn != null) conn.disconnect();
                }

            }
        }).start();

        // Returns before the thread finishes, so the caller gets null while the request is still
        // in flight.
        return null;
    }

    /**
     * callBack3 fires once on success, after parsing. It also fires after a non-200 status or an
     * empty body, with whatever the list already holds. If anything throws before it, callBack3
     * gets (e, null) instead; an exception thrown by callBack3 itself is only printed.
     */
    public String LoadVODProductClassDatas(final CallBack3 callBack3) {
        // As in LoadVODProductData, the work runs on a new thread and callBack3 is invoked there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                boolean delivered = false;
                try {
                    URL url = new URL(context.getResources().getString(R.string.itemProductDataURL));

                    // typeClass is form-encoded as UTF-8.
                    String urlParameters = "class=" + URLEncoder.encode(typeClass, "UTF-8");     //傳送參數
                    byte[] postData = urlParameters.getBytes(StandardCharsets.UTF_8);
                    int postDataLength = postData.length;

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    // Redirects are not followed, so a 3xx status is treated as non-200 and only
                    // logged, and callBack3 still gets the list with no products from this call.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                    conn.setUseCaches(false);
                    try(DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                        wr.write(postData);
                    }

                    //建立連接
                    OutputStream os = conn.getOutputStream();
                    os.flush();
                    os.close();
                    //確認
                    int responseCode = conn.getResponseCode();
                    // Both a non-200 status and an empty body fall through to the callback with
                    // err null, so a caller cannot tell them from a reply that held no products.
                    if (responseCode == 200) {

                        // 讀取
                        is = conn.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] byteBuffer = new byte[1024];
                        byte[] byteData = null;
                        int nLength = 0;
                        while ((nLength = is.read(byteBuffer)) != -1) {
                            baos.write(byteBuffer, 0, nLength);
                        }
                        byteData = baos.toByteArray();
                        is.close();
                        state = new String(byteData);
                        baos.close();

                        if(state.length() != 0) {
                            // Parsing matches LoadVODProductData except that ids come from each
                            // entry and no remark is set.
                            JSONArray datas_member = new JSONArray(state);
                            for (int i = 0; i < datas_member.length(); i++) {

                                JSONObject jsonObj = datas_member.getJSONObject(i);
                                String result = jsonObj.getString("result");
                                error = jsonObj.getString("error");

                                if (result.equals("0")) {
                                    JSONArray datas = jsonObj.getJSONArray("data");

                                    for (int k = 0; k < datas.length(); k++) {
                                        CmoreProduct cmoreProduct = new CmoreProduct();
                                        JSONObject product = datas.getJSONObject(k);
                                        //商家資料
                                        JSONObject store = new JSONObject(product.getString("store"));
                                        CmoreShop cmoreShop = new CmoreShop();
                                        cmoreShop.setshopname(store.getString("name"));
                                        cmoreShop.setshopmaid(store.getString("uid"));
                                        cmoreShop.setshoplogoURL(store.getString("logo"));
                                        cmoreShop.setshopsub(store.getString("sub"));
                                        cmoreProduct.setCmoreShop(cmoreShop);
                                        //商品資料
                                        cmoreProduct.setproductId(product.getString("id"));
                                        cmoreProduct.setproductname(product.getString("t"));
                                        cmoreProduct.setproductoriprice("$" + product.getString("p"));
                                        cmoreProduct.setproductdiscountprice(product.getString("s").equals("") ? "" : "$" + product.getString("s"));
                                        cmoreProduct.setproducttel(product.getString("tel"));
                                        cmoreProduct.setproductaddress(product.getString("add"));
                                        cmoreProduct.setproductVideo(product.getString("u"));
                                        cmoreProduct.setproductclass(product.getString("class"));
                                        cmoreProduct.setproductdetail(product.getString("d"));
                                        cmoreProduct.setproducttype(product.getString("type"));
                                        cmoreProduct.setproductbuy(product.getString("buy"));
                                        cmoreProduct.setproductlogo(product.getString("logo"));
                                        //商品圖片
                                        JSONArray img = product.getJSONArray("img");
                                        String[] picturelInString = new String[img.length()];
                                        for (int j = 0; j < img.length(); j++){
                                            // Picture keys p1, p2 and on are read up to the img
                                            // count, as in the first method.
                                            picturelInString[j] = product.getString("p" + (j + 1));
                                        }
                                        cmoreProduct.setproductpicture(picturelInString);
                                        productArrayList.add(cmoreProduct);
                                    }
                                }
                            }
                        }else{
                            Log.w("state","null");
                        }
                    }else{
                        Log.w("responseCode",""+responseCode);
                    }
                    // The connection is released before the callback, so it is already closed
                    // while callBack3 works with the list.
                    conn.disconnect();
                    // delivered is set first so that a failure inside callBack3 does not trigger a
                    // second, error callback.
                    delivered = true;
                    callBack3.onVODProductClassDatas(null, productArrayList);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (!delivered) callBack3.onVODProductClassDatas(e, null);
                } finally {
                    // Closes the response stream if parsing threw before it was closed; close
                    // errors are ignored.
                    if (is != null) {
                        try { is.close(); } catch (Exception ignored) { }
                    }
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
        // Null is returned at once, and the list arrives later through callBack3.
        return null;
    }

    /**
     * shopids and productids are paired by index. productids must have at least as many items as
     * shopids, or get(i) throws. Requests run one after another on a single thread. callBack fires
     * once after all pairs. An empty shopids gives an immediate callback with the list as it
     * stands. An exception thrown by callBack itself is only printed.
     */
    public String LoadVODProductDatas (final CallBack callBack, ArrayList<String> shopids, ArrayList<String> productids) {
        // One thread handles all pairs in order, so a slow pair delays every later one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                boolean delivered = false;
                try {
                    // The loop is driven by the size of shopids, so any productids entry beyond
                    // that size is never sent.
                    for (int i = 0; i < shopids.size(); i++) {
                        URL url = new URL(context.getResources().getString(R.string.itemProductDataURL));
                        // Pair i sends shopids.get(i) as maid and productids.get(i) as id, each
                        // form-encoded as UTF-8.
                        String urlParameters = "maid=" + URLEncoder.encode(shopids.get(i), "UTF-8") + "&id=" + URLEncoder.encode(productids.get(i), "UTF-8");     //傳送參數
                        byte[] postData = urlParameters.getBytes(StandardCharsets.UTF_8);
                        int postDataLength = postData.length;

                        // conn is reassigned for every pair, so finally sees only the last one;
                        // earlier ones are released by the disconnect at the end of each pass.
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setDoOutput(true);
                        conn.setInstanceFollowRedirects(false);
                        conn.setRequestMethod("POST");
                        conn.setReadTimeout(5000);
                        conn.setConnectTimeout(10000);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        conn.setRequestProperty("charset", "utf-8");
                        conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                        conn.setUseCaches(false);
                        try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                            wr.write(postData);
                        }

                        //建立連接
                        OutputStream os = conn.getOutputStream();
                        os.flush();
                        os.close();

                        //確認
                        int responseCode = conn.getResponseCode();

                        // A non-200 status or an empty body for one pair is only logged, and the
                        // loop moves on to the next pair.
                        if (responseCode == 200) {

                            // 讀取
                            is = conn.getInputStream();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            byte[] byteBuffer = new byte[1024];
                            byte[] byteData = null;
                            int nLength = 0;
                            while ((nLength = is.read(byteBuffer)) != -1) {
                                baos.write(byteBuffer, 0, nLength);
                            }
                            byteData = baos.toByteArray();
                            is.close();
                            state = new String(byteData);
                            baos.close();

                            if(state.length() != 0) {
                                // An exception here or in any later step stops the loop, skips the
                                // remaining pairs and sends (e, null), even if earlier pairs
                                // already added products to the shared list.
                                JSONArray datas_member = new JSONArray(state);

                                // The inner index is i1 because i still counts the pairs.
                                for (int i1 = 0; i1 < datas_member.length(); i1++) {
                                    JSONObject jsonObj = datas_member.getJSONObject(i1);
                                    String result = jsonObj.getString("result");
                                    // error ends up holding the error text of the last element of
                                    // the last reply parsed.
                                    error = jsonObj.getString("error");

                                    if (result.equals("0")) {
                                        JSONArray datas = jsonObj.getJSONArray("data");
                                        for (int k = 0; k < datas.length(); k++) {
                                            CmoreProduct cmoreProduct = new CmoreProduct();
                                            JSONObject product = datas.getJSONObject(k);
                                            //商家資料
                                            JSONObject store = new JSONObject(product.getString("store"));
                                            CmoreShop cmoreShop = new CmoreShop();
                                            cmoreShop.setshopname(store.getString("name"));
                                            cmoreShop.setshopmaid(store.getString("uid"));
                                            cmoreShop.setshoplogoURL(store.getString("logo"));
                                            cmoreShop.setshopsub(store.getString("sub"));
                                            cmoreProduct.setCmoreShop(cmoreShop);
                                            //商品資料
                                            cmoreProduct.setproductId(product.getString("id"));
                                            cmoreProduct.setproductname(product.getString("t"));
                                            cmoreProduct.setproductoriprice("$" + product.getString("p"));
                                            cmoreProduct.setproductdiscountprice(product.getString("s").equals("") ? "" : "$" + product.getString("s"));
                                            cmoreProduct.setproducttel(product.getString("tel"));
                                            cmoreProduct.setproductaddress(product.getString("add"));
                                            cmoreProduct.setproductVideo(product.getString("u"));
                                            cmoreProduct.setproductclass(product.getString("class"));
                                            cmoreProduct.setproductdetail(product.getString("d"));
                                            cmoreProduct.setproducttype(product.getString("type"));
                                            cmoreProduct.setproductbuy(product.getString("buy"));
                                            cmoreProduct.setproductlogo(product.getString("logo"));
                                            //商品圖片
                                            JSONArray img = product.getJSONArray("img");
                                            String[] picturelInString = new String[img.length()];
                                            for (int j = 0; j < img.length(); j++) {
                                                picturelInString[j] = product.getString("p" + (j + 1));
                                            }
                                            cmoreProduct.setproductpicture(picturelInString);
                                            productArrayList.add(cmoreProduct);
                                        }
                                    }
                                }
                            }else{
                                Log.w("state","null");
                            }
                        }else{
                            Log.w("responseCode",""+responseCode);
                        }
                        // Each pair's connection is released before the next one opens.
                        conn.disconnect();
                    }
                    // Reached only after every pair is done, giving one callback for the whole
                    // batch with all the products gathered.
                    delivered = true;
                    callBack.onVODProductData(null, productArrayList);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (!delivered) callBack.onVODProductData(e, null);
                } finally {
                    // Closes the stream of the pair being read when something threw.
                    if (is != null) {
                        try { is.close(); } catch (Exception ignored) { }
                    }
                    if (conn != null) conn.disconnect();
                }

            }
        }).start();

        // Returns null at once, before any pair has been sent.
        return null;
    }
}
