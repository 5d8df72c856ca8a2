/*
 * Fetches two pieces of data for one id from a server and hands each back through a callback: the
 * big and small class lists of a layout, and the data items with their DJ entries. Both loaders
 * follow the same path on a new worker thread: they POST the form body id=<id> to a URL read from
 * string resources, read the whole reply into state, parse it as a JSON array, and fill the
 * AllClass or AllData fields. The callback is called on that worker thread, never on the caller's
 * thread. The fields is and state are shared by both loaders, so both threads use them if the two
 * loaders run at once on one instance.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.API;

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

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutBigClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreThreeLayout.Model.CmoreThreeLayoutSmallClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Holds the id and Context given at construction, the raw reply, the last error text and the
 * parsed results for both loaders.
 */
public class DatabaseLoadThreeLayoutProcess {
    String state = "";
    String id = "";
    /**
     * Set from the error string of each parsed reply entry, so after a multi-entry reply it holds
     * the last entry's value.
     */
    String error = "";
    Context context;
    InputStream is;
    /**
     * Created once per instance and only appended to, so each LoadTwoLayoutData call adds its
     * items after those of any earlier call.
     */
    ArrayList<CmoreThreeLayoutData> AllData = new ArrayList<CmoreThreeLayoutData>();
    /**
     * Stays null until a reply entry with result "0" is parsed; each such entry builds a new
     * object, so the last one is the one returned.
     */
    CmoreThreeLayoutClass AllClass;
    public interface CallBack {
        /**
         * On success error is null and Data may still be null; on failure error is the exception
         * and Data is null.
         */
        void onAllSubClass(Exception error, CmoreThreeLayoutClass Data);
    }
    public interface CallBack2 {
        /**
         * On success error is null and Data is the shared AllData list; on failure error is the
         * exception and Data is null.
         */
        void onAllData(Exception error, ArrayList<CmoreThreeLayoutData> Data);
    }

    public DatabaseLoadThreeLayoutProcess(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    /**
     * Starts the request on a new thread and returns null at once; the result only ever arrives
     * through callBack.
     */
    public String LoadThreeLayoutClass(final CallBack callBack) {
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The endpoint comes from the R.string.itemCmoreThreeLayoutURL resource, so
                    // context must be able to resolve resources when the thread runs.
                    URL url = new URL(context.getResources().getString(R.string.itemCmoreThreeLayoutURL));
                    String push_info = "id=" + id;
                    // The form body is encoded as UTF-8 so Content-Length counts bytes, not
                    // characters: id "12" gives "id=12", 5 bytes, and a Content-Length of "5".
                    byte[] postData = push_info.getBytes(StandardCharsets.UTF_8);
                    int postDataLength = postData.length;
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    // Redirects are not followed, so a 3xx reply is not 200 and ends in the log
                    // branch below with AllClass unchanged.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");

                    /*設定連線timeout*/
                    conn.setReadTimeout(5000);
                    // Reads time out after 5 seconds and connecting after 10 seconds; either
                    // timeout throws and reaches the catch block.
                    conn.setConnectTimeout(10000);

                    /*設定建立連線時的資料格式及編碼格式*/
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));

                    /*透過DataOutputStream來傳輸資料以及送出資料 */
                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    try (DataOutputStream stream = wr) {
                        stream.write(postData);
                    }
                    OutputStream outputPost = conn.getOutputStream();
                    outputPost.flush();
                    outputPost.close();

                    // 抓取回應狀態並回應
                    int responseCode = conn.getResponseCode();
                    // Any status other than 200 only logs the code; the callback below still runs
                    // with no error and AllClass as it was, which is null on a fresh instance.
                    if (responseCode == HttpURLConnection.HTTP_OK) { //回應200=正常
                        is = conn.getInputStream();

                        ByteArrayOutputStream result = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int length;
                        // Copies the body in 1024-byte chunks until read returns -1 at end of
                        // stream.
                        while ((length = is.read(buffer)) != -1) {
                            result.write(buffer, 0, length);

                        }
                        is.close();
                        // ByteArrayOutputStream.toString() decodes the bytes with the platform
                        // default charset.
                        state = result.toString();
                        result.close();
                        /*對json字串進行處理*/
                        if (state.length() != 0) {
                            // The reply must be a JSON array of objects; a body that is not one
                            // makes this constructor throw, and control goes to the catch block.
                            JSONArray jsonArray = new JSONArray(state);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // 讀取JSON Object
                                JSONObject jsonData = jsonArray.getJSONObject(i);
                                // getString throws when result or error is missing, which also
                                // ends in the catch block with a null result for the caller.
                                String result_alert = jsonData.getString("result");
                                error = jsonData.getString("error");
                                // Only entries whose result is the string "0" are parsed into
                                // classes; other entries set error and are skipped.
                                if (result_alert.equals("0")) {
                                    AllClass = new CmoreThreeLayoutClass();
                                    JSONArray big = jsonData.getJSONArray("big");
                                    ArrayList<CmoreThreeLayoutBigClass> AllBig = new ArrayList<>();
                                    for (int i2 = 0; i2 < big.length(); i2++) {
                                        JSONObject data = big.getJSONObject(i2);
                                        CmoreThreeLayoutBigClass bigData = new CmoreThreeLayoutBigClass();
                                        // Each big class is read from b (id) and bt (title).
                                        bigData.setBigId(data.getString("b"));
                                        bigData.setBigTitle(data.getString("bt"));
                                        AllBig.add(bigData);
                                    }
                                    ArrayList<CmoreThreeLayoutSmallClass> AllSmall = new ArrayList<>();
                                    JSONArray small = jsonData.getJSONArray("small");
                                    for (int i3 = 0; i3 < small.length(); i3++) {
                                        JSONObject data2 = small.getJSONObject(i3);
                                        CmoreThreeLayoutSmallClass smallData = new CmoreThreeLayoutSmallClass();
                                        // A small class carries its parent big class id in b,
                                        // which matches the b of an entry in the big list, plus
                                        // its own id s and title st.
                                        smallData.setbigId(data2.getString("b"));
                                        smallData.setSmallId(data2.getString("s"));
                                        smallData.setSmallTitle(data2.getString("st"));
                                        AllSmall.add(smallData);
                                    }
                                    AllClass.setCmoreThreeLayoutBigClasses(AllBig);
                                    AllClass.setCmoreThreeLayoutSmallClasses(AllSmall);
                                }
                            }
                        } else
                            Log.w("state", "null");

                    } else {
                        Log.w("responseCode", responseCode + "");
                    }
                    conn.disconnect();
                    // This call is inside the try, so an exception thrown by onAllSubClass is
                    // caught below and the callback runs a second time with that exception.
                    callBack.onAllSubClass(null, AllClass);

                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onAllSubClass(e, null);

                } finally {
                    // Closes the stream and drops the connection whether the request succeeded or
                    // threw.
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

    /**
     * Same request flow as LoadThreeLayoutClass, but posts to the
     * R.string.itemCmoreThreeLayoutDataURL endpoint and parses data items into AllData. It returns
     * null at once.
     */
    public String LoadTwoLayoutData(final DatabaseLoadThreeLayoutProcess.CallBack2 callBack) {
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(context.getResources().getString(R.string.itemCmoreThreeLayoutDataURL));
                    String push_info = "id=" + id;
                    byte[] postData = push_info.getBytes(StandardCharsets.UTF_8);
                    int postDataLength = postData.length;
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");

                    /*設定連線timeout*/
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(10000);

                    /*設定建立連線時的資料格式及編碼格式*/
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));

                    /*透過DataOutputStream來傳輸資料以及送出資料 */
                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    try (DataOutputStream stream = wr) {
                        stream.write(postData);
                    }
                    OutputStream outputPost = conn.getOutputStream();
                    outputPost.flush();
                    outputPost.close();

                    // 抓取回應狀態並回應
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) { //回應200=正常
                        is = conn.getInputStream();

                        ByteArrayOutputStream result = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = is.read(buffer)) != -1) {
                            result.write(buffer, 0, length);
                        }
                        is.close();
                        state = result.toString();
                        result.close();
                        /* 對json字串進行處理 */
                        if (state.length() != 0) {
                            JSONArray jsonArray = new JSONArray(state);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // 讀取JSON Object
                                JSONObject jsonData = jsonArray.getJSONObject(i);
                                String result_alert = jsonData.getString("result");
                                error = jsonData.getString("error");
                                // Only entries whose result is the string "0" add items; other
                                // entries only set error.
                                if (result_alert.equals("0")) {
                                    JSONArray data = jsonData.getJSONArray("data");
                                    for(int i2 = 0 ;i2<data.length();i2++) {
                                        JSONObject data_in = data.getJSONObject(i2);
                                        CmoreThreeLayoutData mList = new CmoreThreeLayoutData();
                                        // Each item is read from di (id), dt (title) and ds, the
                                        // small class id it belongs to.
                                        mList.setdataId(data_in.getString("di"));
                                        mList.setdataTitle(data_in.getString("dt"));
                                        mList.setdataSmallClass(data_in.getString("ds"));
                                        JSONArray djData = data_in.getJSONArray("dd");
                                            // Each object in dd becomes one CmoreDJ, and each one
                                            // is passed to setdataDJData in array order.
                                            for(int i3 = 0 ; i3<djData.length() ; i3++){
                                                JSONObject in = djData.getJSONObject(i3);
                                                CmoreDJ cmoreDJ = new CmoreDJ();
                                                cmoreDJ.setDJId(in.getString("dj"));
                                                cmoreDJ.setDJName(in.getString("name"));
                                                // The logo URL is the fixed host prefix, then the dj
                                                // value, then /vdm/, then logo: dj "7" and logo
                                                // "a.png" give prefix + "7/vdm/a.png".
                                                cmoreDJ.setDJlogoURL("http://paas.vodhost.example/"+in.getString("dj")+"/vdm/"+in.getString("logo"));
                                                mList.setdataDJData(cmoreDJ);
                                            }
                                        AllData.add(mList);
                                    }
                                }
                            }
                        } else
                            Log.w("state", "null");

                    } else {
                        Log.w("responseCode", responseCode + "");
                    }
                    conn.disconnect();
                    // Passes the shared AllData list itself. It is unchanged after a non-200 reply
                    // or an empty body, and it is empty if no call has added items yet.
                    callBack.onAllData(null, AllData);

                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onAllData(e, null);

                } finally {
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
}
