/*
 * Reads the endpoint from a string resource and posts the shop id, user id and type together in
 * one form body. The reply is read into memory and parsed as a JSON array of envelope objects; the
 * flag becomes true only when some data row of an envelope whose result is "0" has an id equal to
 * shopId. Only that flag reaches the caller: no list of shops is kept. The flag lives on the
 * instance and is never reset, so after one true result every later call on the same instance also
 * reports true.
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

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Subscribes the user to one shop (type "0") or cancels it (type "1") on a worker thread, and
 * reports through CallBack on that thread whether the user subscribes the shop afterwards.
 */
public class DatabaseLoadSubScriptProcess {
    /**
     * Used only to look up the URL string resource on the worker thread.
     */
    Context context;
    InputStream is ;
    String state = "";
    String error = "";
    String shopId = "";
    String userId = "";
    String type = "";
    /**
     * Starts false and is only ever set to true.
     */
    boolean isSubScript = false;

    public  DatabaseLoadSubScriptProcess(Context mContext, String id, String uid, String subScriptType){
        context = mContext;
        shopId = id;
        userId = uid;
        type = subScriptType;
    }

    /**
     * Always returns null. The reply lists the shops the user subscribes after the change. Unless
     * an exception is thrown, the callback fires once.
     */
    public String LoadSubScriptData(final CallBack callBack){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    URL url = new URL(context.getResources().getString(R.string.itemShopSubScriptURL));
                    // Only shopId is URL-encoded; userId and type are appended as given.
                    String postData =  "maid=" + URLEncoder.encode(shopId, "UTF-8") + "&userid=" + userId + "&type=" + type;

                    // Content-Length must match these bytes, not the string length, or the server
                    // may cut or wait on the body.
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

                    // Closing the wrapper closes the request stream and ends the body before the
                    // status is read.
                    try(DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                        wr.write(postDataBytes);
                    }

                    OutputStream sendDataStream = conn.getOutputStream();
                    sendDataStream.flush();
                    sendDataStream.close();

                    int responseCode=conn.getResponseCode();
                    // A non-200 status, redirects included, is only logged and then reported as
                    // false with no exception.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        ByteArrayOutputStream baos =new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024];
                        int len=0;

                        // The finally closes the stream and drops the connection even when a read
                        // throws.
                        try {
                            while((len=is.read(buffer))!=-1){
                                baos.write(buffer,0,len);
                            }
                        } finally {
                            is.close();
                            conn.disconnect();
                        }
                        state =baos.toString();
                        baos.close();

                        // An empty 200 body reports false without an error; a body that is not a
                        // JSON array throws.
                        if (state.length() != 0) {
                            JSONArray jsonArray = new JSONArray(state);

                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String getresult = jsonObject.getString("result");
                                error = jsonObject.getString("error");

                                if(getresult.equals("0")) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    for (int j=0; j<data.length(); j++) {
                                        // The match is exact on the id string, so one matching row
                                        // in any successful envelope is enough to report true.
                                        if(data.getJSONObject(j).getString("id").equals(shopId)){
                                            isSubScript = true;
                                        }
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
                    // Inside the try, so an exception thrown by the callback is caught and the
                    // callback runs again with it and false.
                    callBack.onSubScriptData(null,isSubScript);
                }catch(Exception e) {
                    e.printStackTrace();
                    // False here comes with the exception, so it does not show the subscription
                    // state.
                    callBack.onSubScriptData(e,false);
                }
            }
        }).start();
        return null;
    }

    public interface CallBack{
        void onSubScriptData(Exception e,boolean value);
    }
}
