/*
 * Fetches one user's class tree from the URL in the itemClassURL string resource and returns it as
 * a flat list. LoadBigClassData posts the user id on a new worker thread and parses the JSON
 * reply. It turns every small class under every big class into one CmoreboxClass, then posts the
 * outcome through a Handler to the thread that made the call. The list, the raw reply and the last
 * error text are instance fields, so every call on one instance shares them.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.API;

import android.content.Context;
import android.os.Handler;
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

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxClass;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DataBaseLoadClassProcess {
    Context context;
    String userId;
    String state = "";
    InputStream is;
    /**
     * Filled by the worker thread and never cleared, so a second call on the same instance appends
     * to what the first one added. On failure, the rows parsed before the error stay here even
     * though the callback gets null.
     */
    ArrayList<CmoreboxClass> boxClassArrayList = new ArrayList<>();
    /**
     * Holds the error value of the last reply element read. Success needs it to be the text
     * "null", which is what Android's getString returns for a JSON null.
     */
    String error = "";
    /**
     * Runs on the caller's thread with either a null exception and the list, or an exception and a
     * null list.
     */
    public interface Callback {
        void onResult(Exception err, ArrayList<CmoreboxClass> boxClassArrayList);
    }
    public DataBaseLoadClassProcess(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }
    /**
     * Returns null at once; the result arrives only through the callback. Must be called on a
     * thread that has a Looper, such as the main thread, because the no-argument Handler below
     * binds to the current thread's Looper.
     */
    public String LoadBigClassData(final Callback callback) {

        final Handler handler = new Handler(); // handler for run something on main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String itemClassUrl = context.getResources().getString(R.string.itemClassURL);
                    URL url = new URL(itemClassUrl);
                    // The id is URL-encoded into a form body, so an id of "a b" becomes
                    // "userid=a+b", 10 bytes. That byte count is sent as Content-Length.
                    String parameter = "userid=" + URLEncoder.encode(userId, "UTF-8");
                    byte[] postData = parameter.getBytes(StandardCharsets.UTF_8);
                    int postDataLenght = postData.length;
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(20000);
                    conn.setConnectTimeout(20000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(postDataLenght));
                    conn.setUseCaches(false);
                    try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                        wr.write(postData);
                    }
                    OutputStream os = conn.getOutputStream();
                    os.flush();
                    os.close();
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] bytes = new byte[1024];
                        int readen = 0;
                        // Copies the body in 1024-byte chunks until read reports no more data, so
                        // the whole reply is held in memory before parsing.
                        while ((readen = is.read(bytes)) > 0) {
                            baos.write(bytes, 0, readen);
                        }
                        is.close();
                        state = baos.toString();
                        baos.close();
                        // An empty body is only logged. No exception is thrown, so the callback
                        // still gets a null error and the list as it stands.
                        if (state.length() != 0) {
                            JSONArray signUpStateAry = new JSONArray(state);
                            //依每一筆的長度去抓取資料到裝置內
                            for (int i = 0; i < signUpStateAry.length(); i++) {
                                JSONObject signUpStateObj = signUpStateAry.getJSONObject(i);
                                String signUpResult = signUpStateObj.getString("result");
                                String getdata = signUpStateObj.getString("data");
                                error = signUpStateObj.getString("error");
                                // Each array element must have result, data and error keys, or
                                // getString throws. Any element whose result is not "0" or whose
                                // error is not "null" ends the whole parse with an exception.
                                if (signUpResult.equals("0") && error.equals("null")) {
                                    JSONArray bigDataAry = signUpStateObj.getJSONArray("data");
                                    for (int j=0; j<bigDataAry.length();j++){
                                        JSONObject bigDataObj = bigDataAry.getJSONObject(j);
                                        //若是電子書就不寫入boxClassArrayList，就跳過此次迴圈
                                        if (bigDataObj.getString("big").equals("電子書"))
                                            continue;
                                        JSONArray smallDataAry =bigDataObj.getJSONArray("small");
                                        // Each small entry becomes one CmoreboxClass that repeats
                                        // its parent's bid and big name. A big entry with three
                                        // small entries yields three items, and one with an empty
                                        // small array yields none.
                                        for (int k=0; k<smallDataAry.length();k++){
                                            JSONObject smallDataObj = smallDataAry.getJSONObject(k);
                                            CmoreboxClass item = new CmoreboxClass();
                                            item.setbigClassId(bigDataObj.getString("bid"));
                                            item.setbigClassName(bigDataObj.getString("big"));
                                            item.setsmallClassId(smallDataObj.getString("sid"));
                                            item.setsmallClassName((smallDataObj).getString("name"));
                                            boxClassArrayList.add(item);
                                        }
                                    }
                                } else {
                                    throw new Exception("Error!! " + signUpResult + " " + error);
                                }
                            }
                        } else {
                            Log.w("state", "null");
                        }
                        } finally {
                            is.close();
                            conn.disconnect();
                        }
                    } else {
                        Log.w("responseCode", "" + responseCode);
                        conn.disconnect();
                        throw new Exception("responseCode " + responseCode);
                    }
                    conn.disconnect();
                    // The result is posted through the Handler so the callback runs on the
                    // caller's thread. Every exception above, JSON ones included, goes to the
                    // catch below instead.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(null, boxClassArrayList);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e, null);
                        }
                    });
                }
            }
        }).start();

        return null;
    }
}
