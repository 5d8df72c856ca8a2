/*
 * Posts a type, user id, vod value and order id to a room song URL read from string resources,
 * then reads the JSON array reply. The callback method runs the blocking overload on a new thread
 * and reports the list or the exception. Song items are built from the data arrays of entries
 * whose result is "0", and only when type is "view"; for any other type a parsed reply yields an
 * empty list. Songs are appended to a list field that is not cleared between calls on the same
 * instance.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.API;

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

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreKTVRoomLoveSongProcess {
    Context context;
    String type ;
    String userid;
    String vodId;
    String orderId;
    String state = "";
    InputStream is = null;
    /**
     * Accumulates across calls on this instance and is returned by reference inside Result.
     */
    ArrayList<CmoreKTV> CmoreKTVArrayList = new ArrayList<>();

    public DatabaseLoadCmoreKTVRoomLoveSongProcess(Context context , String type, String userid, String vodId,String orderId){
        this.context = context;
        this.type = type;
        this.userid = userid;
        this.vodId = vodId;
        this.orderId = orderId;
    }
    public interface CallBack {
        /**
         * Gets a null exception and the list on success, or the exception and null on failure.
         */
        void onCmoreKTVData(Exception e, ArrayList<CmoreKTV> cmoreKTVList);
    }
    public void LoadCmoreKTVRoomLoveSongData(CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null Result makes result.cmoreKTVList throw NullPointerException, which
                    // the catch passes to the callback.
                    Result result = LoadCmoreKTVData();
                    callBack.onCmoreKTVData(null, result.cmoreKTVList);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onCmoreKTVData(e, null);
                }
            }
        }).start();
    }

    public Result LoadCmoreKTVData() throws Exception {
        URL url = new URL(context.getResources().getString(R.string.itemCmoreKTVGetRoomLoveSongURL));
        // All four values are concatenated without URL encoding, and a null value is sent as the
        // text null.
        String urlParameters = "type=" + type + "&userid=" + userid + "&vod=" +vodId + "&id=" + orderId;
        byte[] postData = urlParameters.getBytes(StandardCharsets.UTF_8);
        int    postDataLength = postData.length;
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");
        conn.setReadTimeout(20000);
        conn.setConnectTimeout(20000);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("charset", "utf-8");
        conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        // Caching is off so every call reaches the server.
        conn.setUseCaches(false);
        try(DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
            wr.write(postData);
        }
        OutputStream os = conn.getOutputStream();
        os.flush();
        os.close();

        int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // If reading fails, the stream is closed and the connection dropped before the
            // exception is rethrown.
            try {
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
            } catch (Exception e) {
                try {
                    is.close();
                } finally {
                    conn.disconnect();
                }
                throw e;
            }
            is.close();
            state = baos.toString();
            baos.close();	// 關閉ByteArrayOutputStream
            if (state.length() > 0) {
                JSONArray jsonArray = new JSONArray(state);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    // An entry lacking result throws JSONException and aborts the call.
                    if(jsonData.getString("result").equals("0")){
                       // A null type throws NullPointerException here, but only once some entry
                       // has result "0".
                       if(type.equals("view")) {
                           JSONArray Array = jsonData.getJSONArray("data");
                           for (int k = 0; k < Array.length(); k++) {
                               JSONObject dataObject = Array.getJSONObject(k);
                               CmoreKTV ktv = new CmoreKTV();
                               // isNull covers both a missing key and JSON null, so each absent
                               // field is simply not set; e.g. {"id":"5","s":"Singer"} sets only
                               // the id and singer name.
                               if (!dataObject.isNull("orderid")) {
                                   ktv.setKTVOrderId(dataObject.getString("orderid"));
                               }
                               if (!dataObject.isNull("id")) {
                                   ktv.setKTVId(dataObject.getString("id"));
                               }
                               if (!dataObject.isNull("t")) {
                                   ktv.setKTVTitle(dataObject.getString("t"));
                               }
                               if (!dataObject.isNull("s")) {
                                   ktv.setKTVSingerName(dataObject.getString("s"));
                               }
                               if (!dataObject.isNull("youtube")) {
                                   ktv.setKTVVideoURL(dataObject.getString("youtube"));
                               }
                               if (!dataObject.isNull("type")) {
                                   ktv.setKTVVideoType(dataObject.getString("type"));
                               }
                               if (!dataObject.isNull("att")) {
                                   ktv.setKTVAtt(dataObject.getString("att"));
                               }
                               if (!dataObject.isNull("sub")) {
                                   ktv.setKTVSub(dataObject.getString("sub"));
                               }
                               if (!dataObject.isNull("style")) {
                                   ktv.setKTVStyle(dataObject.getString("style"));
                               }
                               if (!dataObject.isNull("lan")) {
                                   ktv.setKTVLanguage(dataObject.getString("lan"));
                               }
                               CmoreKTVArrayList.add(ktv);
                           }
                       }
                    }
                }
                // Returned even when nothing was added, e.g. any non-view type or [{"result":"1"}]
                // gives an empty list.
                return new Result(CmoreKTVArrayList);
            } else {
                Log.w("state","null");
                conn.disconnect();
            }
        } else {
            Log.w("responseCode",responseCode + "");
        }
        // Reached for a non-200 status or an empty body.
        return null;
    }
    /**
     * Wraps the shared list field itself, not a copy.
     */
    class Result {
        ArrayList<CmoreKTV> cmoreKTVList;

        private Result(ArrayList<CmoreKTV> cmoreKTVList) {
            this.cmoreKTVList = cmoreKTVList;
        }
    }
}
