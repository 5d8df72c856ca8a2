/*
 * Posts a shop id and a class to the AllShopURL endpoint on a worker thread and returns the listed
 * shops as CmoreShop objects through a callback. LoadAllShopData builds a form body, writes it,
 * reads the whole response, and parses a JSON array whose entries with result "0" carry a data
 * array of id, name and logo objects. Parsed shops accumulate in the AllShopId field, so repeated
 * calls on one instance append to the same list. An exception yields a callback with the exception
 * and a null list; a non-200 status, an empty body or a non-"0" result still ends in a callback
 * with the list, which may be empty.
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

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShop;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadAllShopProcess {
    Context context;
    InputStream is ;
    String state = "";
    String encodeId = "";
    String typeClass = "";
    String userId = "";
    String error = "";
    /**
     * Shared by every call on this instance and handed to the callback itself, not a copy.
     */
    ArrayList<CmoreShop> AllShopId = new ArrayList<CmoreShop>();
    static int instanceCount = 0;
    int thisInstanceNumber = DatabaseLoadAllShopProcess.instanceCount;

    public  DatabaseLoadAllShopProcess(Context mContext, String id,String classtype){
        context = mContext;
        typeClass = classtype;
        encodeId = id;
    }

    /**
     * Returns null immediately; results arrive only through the callback, which runs on the worker
     * thread.
     */
    public String LoadAllShopData(final CallBack callBack){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    URL url = new URL(context.getResources().getString(R.string.AllShopURL));
                    // encodeId is not form-encoded here, so a '&' or '=' inside it would split the
                    // fields; typeClass is form-encoded.
                    String postData =  "id=" + encodeId + "&class=" + URLEncoder.encode(typeClass, "UTF-8");

                    // Content-Length must count UTF-8 bytes, not characters. For example, id "ab"
                    // and class "c" give "id=ab&class=c", which is 13 bytes.
                    byte[] postDataBytes = postData.getBytes(StandardCharsets.UTF_8);
                    int postDataLength = postDataBytes.length;

                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    conn.setDoOutput(true);
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));

                    // Try-with-resources closes the request stream after writing, which completes
                    // the body before the response is read.
                    try(DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                        wr.write(postDataBytes);
                    }

                    OutputStream sendDataStream = conn.getOutputStream();
                    sendDataStream.flush();
                    sendDataStream.close();

                    // getResponseCode sends the request and waits for the status. Any status other
                    // than 200 skips parsing and passes the list back unchanged.
                    int responseCode=conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        // This inner finally closes the stream and disconnects even if parsing
                        // throws; the exception then still reaches the outer catch.
                        try {
                        ByteArrayOutputStream baos =new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024];
                        int len=0;

                        while((len=is.read(buffer))!=-1){
                            baos.write(buffer,0,len);
                        }
                        is.close();
                        // Decoded with the platform default charset.
                        state =baos.toString();
                        baos.close();

                        if (state.length() != 0) {
                            JSONArray jsonArray = new JSONArray(state);

                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String getresult = jsonObject.getString("result");

                                // Overwritten per entry, so only the last entry's value survives,
                                // and it is never passed to the caller.
                                error = jsonObject.getString("error");

                                // Only "0" entries add shops. A missing "id", "name" or "logo" key
                                // throws JSONException and turns the whole call into an error
                                // callback.
                                if(getresult.equals("0")) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    for (int j=0; j<data.length(); j++) {
                                        CmoreShop mShop = new CmoreShop();
                                        JSONObject jsonObject1 = data.getJSONObject(j);
                                        mShop.setshopid(jsonObject1.getString("id"));                //shop_id
                                        mShop.setshopname(jsonObject1.getString("name"));           //shop_name
                                        mShop.setshoplogoURL(jsonObject1.getString("logo"));   //shop_logo

                                        AllShopId.add(mShop);
                                    }
                                }
                            }
                        }else {
                            Log.w("state", "null" );
                        }
                        } finally {
                            is.close();
                            conn.disconnect();
                        }
                    } else {
                        Log.w("responseCode", responseCode + "" );
                    }
                    conn.disconnect();
                    // Reached on every path without an exception, including a non-200 status. The
                    // caller can tell such a failure from an empty result only by the list's size.
                    callBack.onAllShopData(null,AllShopId);

                }catch(Exception e) {
                    e.printStackTrace();
                    // The list is null here, so callers must check the exception before using the
                    // list.
                    callBack.onAllShopData(e,null);
                }
            }
        }).start();
        return null;
    }

    public interface CallBack{
        void onAllShopData(Exception e,ArrayList<CmoreShop> responseData  );
    }
}
