/*
 * Sends one form POST to the view-record URL on a new worker thread. It collects the "shopid" and
 * "productid" pairs of every result "0" object into the AllViewRecord list and hands that list to
 * the CallBack. The request, the reply and the list live in fields of the instance, which the
 * thread fills in. A thrown exception, from the network or the JSON, goes to the callback with a
 * null list instead.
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

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreViewRecord;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Posts the user's viewing of one product (type "0", with shop and product id) or only asks for
 * the records (type "1") on a worker thread, and reports the user's view records, newest first,
 * through CallBack on that thread.
 */
public class DatabaseUpLoadViewRecordProcess {
    Context context;
    /**
     * A field so the finally block can close it.
     */
    InputStream is ;
    String state = "";
    /**
     * Last "error" text read; nothing else in this class reads it.
     */
    String error = "";
    String userId = "";
    /**
     * Sent without URL encoding, like userId.
     */
    String type = "";
    String shopId = "";
    String productId = "";
    /**
     * Filled only by appends and never cleared, so a second call on the same instance returns the
     * first call's records too.
     */
    ArrayList<CmoreViewRecord> AllViewRecord = new ArrayList<CmoreViewRecord>();

    /**
     * Stores the arguments only; nothing is sent until LoadViewData.
     */
    public  DatabaseUpLoadViewRecordProcess(Context mContext, String uid, String recordType, String id, String pid){
        context = mContext;
        userId = uid;
        type = recordType;
        shopId = id;
        productId = pid;
    }

    /**
     * Always returns null. Unless an exception is thrown, the callback fires once, and the list is
     * empty after a non-200 status or an empty body.
     */
    public String LoadViewData(final CallBack callBack){

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try{

                    URL url = new URL(context.getResources().getString(R.string.itemShopViewRecordURL));
                    // userid and type go out unencoded; maid and id are encoded, and a null in
                    // either makes URLEncoder.encode throw into the catch block. For user "u1", a
                    // type "1" request with empty ids reads "userid=u1&type=1&maid=&id=".
                    String postData =  "userid=" + userId + "&type=" + type + "&maid=" + URLEncoder.encode(shopId, "UTF-8") + "&id=" + URLEncoder.encode(productId, "UTF-8");

                    byte[] postDataBytes = postData.getBytes(StandardCharsets.UTF_8);
                    // Content-Length counts these UTF-8 bytes.
                    int postDataLength = postDataBytes.length;

                    conn = (HttpURLConnection) url.openConnection();

                    conn.setDoOutput(true);
                    // Redirects are not followed, so a 3xx gives the empty list.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    // Timeouts throw into the catch block, so the callback gets the exception.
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

                    int responseCode=conn.getResponseCode();
                    // Any other status is only logged; the callback still gets the list, which is
                    // empty for a fresh instance.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        ByteArrayOutputStream baos =new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024];
                        int len=0;

                        while((len=is.read(buffer))!=-1){
                            baos.write(buffer,0,len);
                        }
                        is.close();
                        // Decoded with the platform's default charset.
                        state =baos.toString();
                        baos.close();

                        if (state.length() != 0) {
                            JSONArray jsonArray = new JSONArray(state);

                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // A missing "result" or "error" throws and fails the whole call.
                                String getresult = jsonObject.getString("result");
                                error = jsonObject.getString("error");

                                if(getresult.equals("0")) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    // Records are appended in the reply's order; a result other
                                    // than "0" adds none.
                                    for (int j=0; j<data.length(); j++) {
                                        JSONObject recordObject = data.getJSONObject(j);
                                        CmoreViewRecord viewRecord = new CmoreViewRecord();
                                        viewRecord.setshopid(recordObject.getString("shopid"));
                                        viewRecord.setproductid(recordObject.getString("productid"));
                                        AllViewRecord.add(viewRecord);
                                    }
                                }
                            }
                        }else {
                            Log.w("state", "null" );
                        }
                    } else {
                        Log.w("responseCode", responseCode + "" );
                    }
                    conn.disconnect();
                    // The field itself is passed, not a copy, and the call runs on the worker
                    // thread.
                    callBack.onVODShopData(null,AllViewRecord);
                }catch(Exception e) {
                    e.printStackTrace();
                    callBack.onVODShopData(e,null);
                } finally {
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
     * Exactly one argument is null in each call: the exception on success, the list on failure.
     */
    public interface CallBack{
        void onVODShopData(Exception e,ArrayList<CmoreViewRecord> responseData  );
    }
}
