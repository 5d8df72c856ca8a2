/*
 * Reads the endpoint from a string resource, sends an empty form POST, and reads the whole reply
 * into memory before parsing it as a JSON array of envelope objects. Each envelope whose result is
 * "0" contributes its data entries, read as plain strings, to the instance list in reply order.
 * The list, reply text and last error are never cleared, so a second load on the same instance
 * returns the first load's names as well. Because the names come back as bare strings, no ids
 * travel with them.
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Posts to the product-class URL on a worker thread and reports the names of the product
 * classes through CallBack on that thread.
 */
public class DatabaseLoadShopProductClassProcess {
    /**
     * Used only to look up the URL string resource on the worker thread.
     */
    Context context;
    InputStream is ;
    String state = "";
    String error = "";
    /**
     * Passed to the callback as this same object, so later loads on this instance change a list
     * the caller may already hold.
     */
    ArrayList<String> AllProductClass = new ArrayList<String>();

    public  DatabaseLoadShopProductClassProcess(Context mContext){
        context = mContext;
    }

    /**
     * Always returns null. Unless an exception is thrown, the callback fires once, and the list is
     * empty after a non-200 status or an empty body.
     */
    public String LoadShopProductClassData(final CallBack callBack){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    URL url = new URL(context.getResources().getString(R.string.itemShopProductClassURL));
                    // The body is empty, so postDataBytes has length 0 and Content-Length is sent
                    // as "0".
                    String postData =  "";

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

                    // Closing the wrapper closes the request stream, which ends the empty body
                    // before the status is read.
                    try(DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                        wr.write(postDataBytes);
                    }

                    OutputStream sendDataStream = conn.getOutputStream();
                    sendDataStream.flush();
                    sendDataStream.close();

                    // A timeout throws and reaches the catch; any non-200 status, redirects
                    // included, is only logged and still reported as success.
                    int responseCode=conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        ByteArrayOutputStream baos =new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024];
                        int len=0;

                        // The finally closes the stream and drops the connection even when a read
                        // throws, before that exception goes to the catch.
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

                        // An empty body leaves the list as it was and still reports success; a
                        // body that is not a JSON array throws.
                        if (state.length() != 0) {
                            JSONArray jsonArray = new JSONArray(state);

                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String getresult = jsonObject.getString("result");
                                // Stored on the instance only; the callback does not receive it.
                                error = jsonObject.getString("error");

                                if(getresult.equals("0")) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    for (int j=0; j<data.length(); j++) {
                                        AllProductClass.add(data.getString(j));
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
                    // callback runs again with it and a null list.
                    callBack.onShopProductClassData(null,AllProductClass);
                }catch(Exception e) {
                    e.printStackTrace();
                    callBack.onShopProductClassData(e,null);
                }
            }
        }).start();
        return null;
    }

    /**
     * Either e is null with a non-null list, or e is set with a null list.
     */
    public interface CallBack{
        void onShopProductClassData(Exception e,ArrayList<String> responseData  );
    }
}
