/*
 * Sends an id and a percent-encoded message as a POST form body to a URL read from string
 * resources, then checks the JSON array reply. The callback method runs the blocking overload on a
 * new thread and reports, on that thread, either the result text or the exception. The blocking
 * overload returns a Result holding empty text when the reply parses and every entry carries a
 * result field. It returns null when the status is not 200 or the body is empty.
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreKTVFailSongProcess {
    Context context;
    String id ;
    String msg;
    String state = "";
    InputStream is = null;

    public DatabaseLoadCmoreKTVFailSongProcess(Context context , String id , String msg){
        this.context = context;
        this.id = id;
        this.msg = msg;
    }
    public interface CallBack {
        /**
         * Called with a null exception and the result text on success, or with the exception and
         * empty text on failure.
         */
        void onCmoreKTVFailSong(Exception e, String model);
    }

    public void LoadCmoreKTVFailSong(CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result = LoadCmoreKTVFailSong();
                    // When the blocking call returns null, reading result.suit throws
                    // NullPointerException, which the catch then hands to the callback.
                    callBack.onCmoreKTVFailSong(null, result.suit);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onCmoreKTVFailSong(e, "");
                }
            }
        }).start();
    }

    public Result LoadCmoreKTVFailSong() throws Exception {
        URL url = new URL(context.getResources().getString(R.string.itemCmoreKTVFailSongURL));
        // Only msg is URL-encoded; id is appended as given.
        String urlParameters = "id=" + id + "&msg=" + URLEncoder.encode(msg, "UTF-8");
        // Content-Length must count UTF-8 bytes, not characters. "id=7&msg=ok" is 11 bytes, and
        // each CJK character in msg adds 9 once percent-encoded.
        byte[] postData = urlParameters.getBytes(StandardCharsets.UTF_8);
        int    postDataLength = postData.length;
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        // Redirects are not followed, so a 3xx reply counts as a non-200 status and yields null.
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");
        // Both timeouts are 20000 ms; when one expires the exception propagates to the caller.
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
            // If reading fails midway, the stream is closed and the connection dropped before the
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
            // Decoded with the platform default charset, which is UTF-8 on Android.
            state = baos.toString();
            baos.close();	// 關閉ByteArrayOutputStream
            if (state.length() > 0) {
                // Throws JSONException when the body is not a JSON array, e.g. a bare object or an
                // HTML error page.
                JSONArray jsonArray = new JSONArray(state);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    // throws when an entry has no result field
                    jsonData.getString("result");
                }
                return new Result("");
            } else {
                Log.w("state","null");
                conn.disconnect();
            }
        } else {
            Log.w("responseCode",responseCode + "");
        }
        return null;
    }

    public class Result {
        String suit;

        private Result(String suit) {
            this.suit = suit;
        }
    }
}
