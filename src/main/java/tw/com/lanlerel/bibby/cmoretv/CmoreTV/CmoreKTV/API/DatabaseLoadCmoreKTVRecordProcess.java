/*
 * Posts a user id to a record URL read from string resources and reports whether the JSON array
 * reply contains an entry whose result is "0". The callback method runs the blocking overload on a
 * new thread and passes on the flag or the exception. The blocking overload returns a true or
 * false Result for a parsed reply, and null for a non-200 status or an empty body.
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

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreKTVRecordProcess {

    Context context;
    String id ;
    String state = "";
    InputStream is = null;

    public DatabaseLoadCmoreKTVRecordProcess(Context context , String userid){
        this.context = context;
        this.id = userid;
    }
    public interface CallBack {
        /**
         * succ is false both when the reply had no "0" entry and when an exception occurred; only
         * e tells them apart.
         */
        void onCmoreKTVRecord(Exception e, boolean succ);
    }

    public void LoadCmoreKTVRecord(CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result = LoadCmoreKTVRecord();
                    // A null Result makes result.succ throw NullPointerException, so the callback
                    // then gets that exception with false.
                    callBack.onCmoreKTVRecord(null, result.succ);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onCmoreKTVRecord(e, false);
                }
            }
        }).start();
    }

    public Result LoadCmoreKTVRecord() throws Exception {
        URL url = new URL(context.getResources().getString(R.string.itemCmoreKTVRecordURL));
        // The id is sent without URL encoding.
        String urlParameters = "id=" + id;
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
            // On a read failure the stream is closed and the connection dropped before rethrowing.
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
                    // Returns at the first "0" entry without looking further; e.g.
                    // [{"result":"1"},{"result":"0"}] gives true. An earlier entry lacking result
                    // throws JSONException first.
                    if(jsonData.getString("result").equals("0")){
                        return new Result(true);
                    }
                }
                // Also reached for an empty array [], which gives false.
                return new Result(false);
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

    class Result {
        boolean succ;

        private Result(boolean succ) {
            this.succ = succ;
        }
    }
}
