/*
 * Fetches a product list for one id over HTTP GET on a worker thread and hands the parsed
 * AgriiProduct objects to a caller-supplied callback. The constructor stores the Context and the
 * id. LoadVODProductData appends that id to a URL resource string, reads the whole body into
 * memory, parses it as a JSON array of result entries, and fills productArrayList from each
 * successful entry's data array. The list and the raw response text live in fields, so reusing one
 * instance keeps adding to the same list. Results reach the caller only through CallBack, never
 * through the return value.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.API.DatabaseLoadFormatProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.AgriiProduct;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadAgriiKeywordProcess {

    Context context;
    /**
     * Kept as a field rather than a local so the finally block can close it; it stays null unless
     * the server answered 200.
     */
    InputStream is ;
    /**
     * Holds the raw body of the latest response; an empty body skips parsing entirely.
     */
    String state = "";
    /**
     * Overwritten by each parsed entry, so it keeps the last entry's "error" value; the callback
     * never receives it.
     */
    String error = "";
    String maId = "";
    ArrayList<AgriiProduct> productArrayList = new ArrayList<AgriiProduct>();
    static int instanceCount = 0;
    int thisInstanceNumber = DatabaseLoadAgriiKeywordProcess.instanceCount;

    public  DatabaseLoadAgriiKeywordProcess(Context mContext,String maid){
        context = mContext;
        maId = maid;
    }

    /**
     * Returns null at once, while the request runs on a new thread. The callback also runs on that
     * worker thread, so UI work inside it must be moved back to the main thread.
     */
    public String LoadVODProductData(final CallBack callBack){

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try{
                    // The request URL is the itemVodProductURL resource with maId appended as is.
                    URL url = new URL(context.getResources().getString(R.string.itemVodProductURL) + maId);
                    conn = (HttpURLConnection) url.openConnection();

                    conn.setDoOutput(false);
                    // Redirects are not followed, so a 3xx reply lands in the non-OK branch and is
                    // only logged.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("GET");
                    // A read stall over 5 s or a connect over 10 s throws a timeout exception,
                    // which the catch reports through the callback.
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setUseCaches(false);

                    int responseCode=conn.getResponseCode();
                    // Only 200 is parsed; any other status is logged and the callback is not
                    // called at all.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        ByteArrayOutputStream baos =new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024];
                        int len=0;

                        // Reads in 1024-byte chunks until read returns -1, so the whole body is
                        // buffered before parsing.
                        while((len=is.read(buffer))!=-1){
                            baos.write(buffer,0,len);
                        }
                        is.close();
                        // toString decodes the bytes with the platform default charset.
                        state =baos.toString();
                        baos.close();

                        Log.w(DatabaseLoadFormatProcess.class.getName(), state);
                        if (state.length() != 0) {
                            JSONArray jsonArray = new JSONArray(state);

                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getString throws JSONException when "result" or "error" is
                                // missing, which aborts the loop and goes to the catch.
                                String getresult = jsonObject.getString("result");
                                error = jsonObject.getString("error");

                                // Entries whose result is anything other than "0" add no products
                                // and trigger no callback.
                                if(getresult.equals("0")) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    for (int j=0; j<data.length(); j++) {
                                        AgriiProduct product = new AgriiProduct();
                                        JSONObject jsonObject1 = data.getJSONObject(j);
                                        product.setproductname(jsonObject1.getString("n"));          //product_name
                                        // The price gets a "$" prefix, so a "p" of "120" is stored
                                        // as "$120".
                                        product.setproductprice("$" + jsonObject1.getString("p"));   //product_price
                                        product.setproductURL(jsonObject1.getString("i"));         //product_id
                                        product.setproductclass(jsonObject1.getString("c"));    //product_class
                                        product.setproductpicture(jsonObject1.getString("u"));   //product_picture

                                        // A fixed remark is set only when maId equals this exact
                                        // keyword; for any other id the remark is left untouched.
                                        if (maId.equals("拍打神器")) {
                                            product.setproductremark("買五送一");
                                        }

                                        productArrayList.add(product);
                                    }
                                    // Fires once per successful entry with the same growing list.
                                    // For example, two "0" entries carrying 3 and 2 items produce
                                    // two callbacks, first with 3 items and then with that same
                                    // list holding 5.
                                    callBack.onVODProductData(null,productArrayList);
                                }
                            }
                        }else {
                            Log.w("state", "null" );
                        }
                    } else {
                        Log.w("responseCode", responseCode + "" );
                    }
                    conn.disconnect();
                }catch(Exception e) {
                    e.printStackTrace();
                    // Any exception sends the exception and a null list. If a later entry fails,
                    // this can come after callbacks that already delivered products.
                    callBack.onVODProductData(e,null);
                } finally {
                    // The stream may already be closed by the normal path; a second close is
                    // attempted and any error from it is ignored.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
        return null;
    }

    public interface CallBack{
        void onVODProductData(Exception e,ArrayList<AgriiProduct> responseData  );
    }
}
