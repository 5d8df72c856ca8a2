/*
 * Sends the type, data and login id as a form-encoded POST to a URL taken from string resources,
 * parses the JSON reply into CmoreWebRTC entries and passes them to a CallBack. LoadWebRTCData
 * does all network and parsing work on a new thread and returns null at once, so results arrive
 * only through CallBack.onWebRTCData, on that worker thread. Success arrives as (null, list) and
 * failure as (exception, null). The reply text and the parsed entries live in instance fields, so
 * one instance carries state from earlier calls.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT.API;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT.Model.CmoreWebRTC;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreWebRTCProcess {

    Context context;
    private Gson gson = new Gson();
    InputStream is;
    String type,data,userId;
    String state     = "";
    String error    = "";
    /**
     * Entries from every data array whose result is "0"; it is never cleared, so a second call on
     * the same instance appends to the earlier entries, and every callback receives this same list
     * object.
     */
    ArrayList<CmoreWebRTC> cmoreWebRTCArrayList = new ArrayList<>();

    /**
     * The values are stored and sent later as they are; String.valueOf turns a null one into the
     * text "null" before encoding.
     */
    public DatabaseLoadCmoreWebRTCProcess(Context context,String type,String data,String userId) {
        this.context = context;
        this.type = type;
        this.data = data;
        this.userId = userId;
    }

    public String LoadWebRTCData(final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection conn = null;
                try {
                    URL url = new URL(context.getResources().getString(R.string.itemWebRTCBookURL));
                    // Each value is URL-encoded as UTF-8, e.g. type "a b" becomes "a+b", so spaces
                    // or an & inside data cannot split the form fields.
                    String urlParameters = "type="+URLEncoder.encode(String.valueOf(type), "UTF-8")
                            +"&data="+URLEncoder.encode(String.valueOf(data), "UTF-8")
                            +"&loginid="+URLEncoder.encode(String.valueOf(userId), "UTF-8");
                    // Content-Length needs the byte count; URL encoding leaves only ASCII, so here
                    // bytes and characters match.
                    byte[] postData = urlParameters.getBytes(StandardCharsets.UTF_8);
                    int postDataLength = postData.length;
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    // Redirects are not followed, so a 3xx reply counts as a non-200 code below
                    // and reaches the callback as an error.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setRequestProperty("Content-Length", Integer.toString( postDataLength ));
                    // try-with-resources closes the request stream once the body is written.
                    try( DataOutputStream wr = new DataOutputStream( conn.getOutputStream())) {
                        wr.write( postData );
                    }

                    OutputStream os = conn.getOutputStream();
                    os.flush();
                    os.close();

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        for (int length; (length = is.read(buffer)) != -1; ) {
                            baos.write(buffer, 0, length);
                        }
                        is.close();
                        state = baos.toString();
                        baos.close();

                        // An empty body reaches the callback as an error.
                        if (state.length()!=0){

                            // The reply must be a JSON array of objects that each carry a result
                            // string; any other shape throws JSONException, which the catch
                            // reports to the callback.
                            JSONArray jsonArray = new JSONArray(state);
                            for (int a = 0 ; a<jsonArray.length() ; a++) {
                                JSONObject stateJSONObject = jsonArray.getJSONObject(a);
                                // Only objects whose result is "0" add entries; if none match, the
                                // callback is not called at all.
                                if (stateJSONObject.getString("result").equals("0")) {

                                    JSONArray dataJSONArray = stateJSONObject.getJSONArray("data");
                                    for (int b = 0 ; b < dataJSONArray.length() ; b++){
                                        JSONObject iotJSONObject = dataJSONArray.getJSONObject(b);
                                        CmoreWebRTC cmoreWebRTC = new CmoreWebRTC();
                                        cmoreWebRTC.setRTCid(iotJSONObject.getString("id"));
                                        cmoreWebRTC.setRTCname(iotJSONObject.getString("name"));
                                        cmoreWebRTC.setRTCuser(iotJSONObject.getString("user"));
                                        cmoreWebRTCArrayList.add(cmoreWebRTC);
                                    }
                                    // Runs once per matching object with the whole list so far;
                                    // two "0" objects holding 2 and 1 items give callbacks with 2
                                    // and then 3 entries.
                                    callBack.onWebRTCData(null,cmoreWebRTCArrayList);
                                }
                            }

                        }else {
                            Log.w("state","null");
                            throw new Exception("empty reply");
                        }
                    } else {
                        // A non-200 code reaches the callback as an error.
                        Log.w("responseCode",responseCode+"");
                        throw new Exception("responseCode " + responseCode);
                    }

                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also reached when the callback itself throws or when parsing fails after an
                    // earlier success callback, so a listener can get a success followed by an
                    // error.
                    callBack.onWebRTCData(e,null);
                } finally {
                    if (is != null) {
                        try { is.close(); } catch (IOException ignored) { }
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
     * Gets either an exception with a null list or a null exception with the entries; it runs on
     * the worker thread, so UI work must be posted to the main thread.
     */
    public interface CallBack{
        void onWebRTCData(Exception error,ArrayList<CmoreWebRTC> cmoreWebRTCArrayList);
    }
}
