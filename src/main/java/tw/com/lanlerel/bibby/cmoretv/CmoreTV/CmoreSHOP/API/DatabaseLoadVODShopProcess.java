/*
 * Builds one CmoreShop from a form POST of the shop id, on a new worker thread. The thread reads
 * the whole reply into state and parses it as a JSON array of result objects. Each data entry of a
 * result "0" becomes a shop with its picture URLs and its products, and each product is linked
 * back to that shop. The stream is a field so the finally block can close it on any path. The
 * outcome reaches the CallBack on the worker thread, not the main thread.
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
 * Posts one shop id to the shop-data URL on a worker thread and hands the whole shop (pictures
 * and products included) to a CallBack on that thread.
 */
public class DatabaseLoadVODShopProcess {
    /**
     * Used only to read the request URL from string resources.
     */
    Context context;
    InputStream is ;
    /**
     * Raw reply body; empty means no shop.
     */
    String state = "";
    /**
     * Error text of the last result object read; it goes into the no-shop exception message.
     */
    String error = "";
    String shopId = "";
    /**
     * Null until a result "0" carries a data entry, and still null after parsing means failure.
     * Nothing resets it between calls on one instance.
     */
    CmoreShop cmoreShop = null;

    /**
     * Stores the arguments; nothing is sent until LoadVODShopData.
     */
    public  DatabaseLoadVODShopProcess(Context mContext, String id){
        context = mContext;
        shopId = id;
    }

    /**
     * Always returns null. The callback fires once: with the shop, or with an exception and a null
     * shop when the reply names none (non-200 status, empty body, no result "0").
     */
    public String LoadVODShopData(final CallBack callBack){

        // A new thread per call, so the method returns before the request is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try{

                    URL url = new URL(context.getResources().getString(R.string.itemVodShopURL));
                    // The encoded id is form-safe ASCII: "a b" gives "maid=a+b". A null id makes
                    // URLEncoder.encode throw into the catch block.
                    String postData =  "maid=" + URLEncoder.encode(shopId, "UTF-8");

                    byte[] postDataBytes = postData.getBytes(StandardCharsets.UTF_8);
                    // Content-Length counts bytes; after encoding they equal the characters, so
                    // "maid=a+b" is 8.
                    int postDataLength = postDataBytes.length;

                    conn = (HttpURLConnection) url.openConnection();

                    conn.setDoOutput(true);
                    // Redirects are not followed, so a 3xx is not 200 and ends as the no-shop
                    // exception.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    // Timeouts (10 s to connect, 5 s between reads) throw into the catch block.
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));

                    try(DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                        wr.write(postDataBytes);
                    }

                    OutputStream sendDataStream = conn.getOutputStream();
                    sendDataStream.flush();
                    sendDataStream.close();

                    // Sends the request and blocks until the status arrives.
                    int responseCode=conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        ByteArrayOutputStream baos =new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024];
                        int len=0;

                        // Copies the body in chunks of up to 1024 bytes until read returns -1.
                        while((len=is.read(buffer))!=-1){
                            baos.write(buffer,0,len);
                        }
                        is.close();
                        // Decoded with the platform's default charset.
                        state =baos.toString();
                        baos.close();

                        if (state.length() != 0) {
                            // A body that is not a JSON array throws JSONException into the catch
                            // block.
                            JSONArray jsonArray = new JSONArray(state);

                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A missing "result" or "error" throws and fails the whole load.
                                String getresult = jsonObject.getString("result");
                                error = jsonObject.getString("error");

                                if(getresult.equals("0")) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    for (int j=0; j<data.length(); j++) {
                                        JSONObject shopObject = data.getJSONObject(j);
                                        //商家資料
                                        cmoreShop = new CmoreShop();
                                        cmoreShop.setshopid(shopObject.getString("id"));
                                        cmoreShop.setshopname(shopObject.getString("name"));
                                        cmoreShop.setshoplogoURL(shopObject.getString("logo"));
                                        cmoreShop.setshoptel(shopObject.getString("tel"));
                                        cmoreShop.setshopaddress(shopObject.getString("add"));
                                        cmoreShop.setshopsub(shopObject.getString("sub"));
                                        cmoreShop.setshopvideo(shopObject.getString("video"));
                                        cmoreShop.setshopkeyword(shopObject.getString("keyword"));
                                        //商家圖片
                                        JSONArray pics = shopObject.getJSONArray("pics");
                                        String[] picsInString = new String[pics.length()];
                                        for (int k=0; k<pics.length(); k++) {
                                            picsInString[k] = pics.getString(k);
                                        }
                                        cmoreShop.setshoppics(picsInString);
                                        //商品資料
                                        ArrayList<CmoreProduct> productArrayList = new ArrayList<>();
                                        JSONArray products = shopObject.getJSONArray("product");
                                        for (int k=0; k<products.length(); k++) {
                                            JSONObject product = products.getJSONObject(k);
                                            CmoreProduct cmoreProduct = new CmoreProduct();
                                            // Each product points back to its shop, whose name the
                                            // product page shows.
                                            cmoreProduct.setCmoreShop(cmoreShop);
                                            cmoreProduct.setproductId(product.getString("id"));
                                            cmoreProduct.setproductname(product.getString("t"));
                                            // Prices get a "$" prefix: "p":"100" becomes "$100".
                                            cmoreProduct.setproductoriprice("$" + product.getString("p"));
                                            // An empty sale price stays empty to mark no discount;
                                            // "s":"80" becomes "$80".
                                            cmoreProduct.setproductdiscountprice(product.getString("s").equals("") ? "" : "$" + product.getString("s"));
                                            cmoreProduct.setproductlogo(product.getString("logo"));
                                            // A JSON null remark reads as the text "null" and is
                                            // kept as an empty remark.
                                            cmoreProduct.setproductremark(product.getString("sub").equals("null") ? "" : product.getString("sub"));
                                            productArrayList.add(cmoreProduct);
                                        }
                                        cmoreShop.setshopemt(productArrayList);
                                    }
                                }
                            }
                        }else {
                            Log.w("state", "null" );
                        }
                    } else {
                        Log.w("responseCode", responseCode + "" );
                    }
                    // Released here on the normal path; finally disconnects again for paths that
                    // threw.
                    conn.disconnect();
                    // Callers open the shop page with what they get, so no shop is an error.
                    if (cmoreShop == null) {
                        throw new Exception("Error!! no shop " + shopId + " " + error);
                    }
                    // Runs on the worker thread, so a callback touching views must post to the
                    // main thread.
                    callBack.onVODShopData(null,cmoreShop);

                }catch(Exception e) {
                    e.printStackTrace();
                    // The no-shop exception lands here too, so any Exception reaches the callback
                    // with a null shop.
                    callBack.onVODShopData(e,null);
                } finally {
                    // Closes a stream left open by a failed read; close errors are ignored.
                    if (is != null) {
                        try { is.close(); } catch (Exception ignored) { }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
        return null;
    }

    /**
     * The thread's calls pass exactly one null argument: the exception on success, the shop on
     * failure.
     */
    public interface CallBack{
        void onVODShopData(Exception e,CmoreShop responseData);
    }
}
