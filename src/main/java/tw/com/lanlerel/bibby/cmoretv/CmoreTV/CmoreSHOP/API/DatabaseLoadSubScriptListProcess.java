/*
 * Reads the endpoint from a string resource, posts the URL-encoded user id, and reads the whole
 * reply into memory before parsing it as a JSON array of envelope objects. Each data row of an
 * envelope whose result is "0" becomes a subscription entry with id, name and logo, and a row
 * whose id equals shopId sets the flag. The list and flag live on the instance and are never
 * reset, so on a reused instance rows pile up and the flag, once true, stays true. The callback's
 * two methods are then called in a fixed order: list first, then flag.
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

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreShopSubScript;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Posts a user id to the shop-subscription-list URL on a worker thread and reports the shops the
 * user subscribes, and whether shopId is one of them, through CallBack on that thread.
 */
public class DatabaseLoadSubScriptListProcess {
    /**
     * Used only to look up the URL string resource on the worker thread.
     */
    Context context;
    InputStream is ;
    String state = "";
    String error = "";
    /**
     * Compared by equals with each returned id; the user id, not this, is what the server
     * receives.
     */
    String shopId = "";
    String userId = "";
    /**
     * Handed to the callback as this same object, so later loads on this instance change the list
     * the caller holds.
     */
    ArrayList<CmoreShopSubScript> AllSubScript = new ArrayList<CmoreShopSubScript>();
    /**
     * Set only on a match and never cleared, so it reports whether any load on this instance has
     * seen shopId.
     */
    boolean isSubScript = false;

    public  DatabaseLoadSubScriptListProcess(Context mContext, String id, String uid){
        context = mContext;
        shopId = id;
        userId = uid;
    }

    /**
     * Always returns null. Unless an exception is thrown, both callbacks fire once: the list, then
     * whether shopId is in it (false for an empty shopId).
     */
    public String LoadSubScriptListData(final CallBack callBack){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    URL url = new URL(context.getResources().getString(R.string.itemShopSubScriptListURL));
                    // String.valueOf turns a null userId into the text "null", which is then sent
                    // as the id.
                    String postData =  "userid=" + URLEncoder.encode(String.valueOf(userId), "UTF-8");

                    // Content-Length counts bytes after encoding: "userid=7" is 8 bytes.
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
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        ByteArrayOutputStream baos =new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024];
                        int len=0;

                        try {
                            while((len=is.read(buffer))!=-1){
                                baos.write(buffer,0,len);
                            }
                        } finally {
                            // The nested finally makes sure the connection is dropped even when
                            // closing the stream throws.
                            try {
                                is.close();
                            } finally {
                                conn.disconnect();
                            }
                        }
                        state =baos.toString();
                        baos.close();

                        // An empty 200 body keeps the list as it was and the flag false, and still
                        // reports success.
                        if (state.length() != 0) {
                            JSONArray jsonArray = new JSONArray(state);

                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String getresult = jsonObject.getString("result");
                                // Kept on the instance only; neither callback receives it.
                                error = jsonObject.getString("error");

                                if(getresult.equals("0")) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    for (int j=0; j<data.length(); j++) {
                                        JSONObject shopObject = data.getJSONObject(j);
                                        CmoreShopSubScript subScript = new CmoreShopSubScript();
                                        subScript.setshopSubScriptid(shopObject.getString("id"));
                                        subScript.setshopSubScriptname(shopObject.getString("name"));
                                        subScript.setShopSubScriptLogourl(shopObject.getString("logo"));
                                        // The match is exact and case-sensitive, so an id that
                                        // differs only in case or spacing leaves the flag false.
                                        if(subScript.getshopSubScriptid().equals(shopId)){
                                            isSubScript = true;
                                        }
                                        AllSubScript.add(subScript);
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
                    // Both calls are inside the try, so an exception thrown from either callback
                    // is caught and both callbacks then run again with that exception.
                    callBack.onSubScriptListData(null,AllSubScript);
                    callBack.onSubScriptListData(null,isSubScript);
                }catch(Exception e) {
                    e.printStackTrace();
                    // On failure the list arrives as null and the flag as false, so false alone
                    // does not mean the user does not subscribe.
                    callBack.onSubScriptListData(e,null);
                    callBack.onSubScriptListData(e,false);
                }
            }
        }).start();
        return null;
    }

    /**
     * Java picks the overload by the second argument's type; a null second argument in the
     * caller's own code would need a cast.
     */
    public interface CallBack{
        void onSubScriptListData(Exception e,ArrayList<CmoreShopSubScript> responseData  );
        void onSubScriptListData(Exception e,boolean value);
    }
}
