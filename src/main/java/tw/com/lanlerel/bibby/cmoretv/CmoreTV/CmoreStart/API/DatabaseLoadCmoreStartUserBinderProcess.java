/*
 * Posts the device mac and user id as form data to a URL taken from string resources, reads the
 * reply as a JSON array, and reduces it to one result string. LoadCmoreStartData(CallBack) runs
 * the blocking LoadCmoreStartData() on a new thread and hands either the exception or the string
 * to CallBack. The callback runs on that worker thread, not the UI thread. The fields is, state
 * and resultValue are written during each call, so calls on the same instance share them.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreStart.API;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreStartUserBinderProcess{

    InputStream is;
    String userId;
    String mac;
    String state = "";
    String resultValue;

    /**
     * Parses the server's "time" value and formats the current time, so both must use this
     * pattern, in the device's default time zone.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    Context context;

    public DatabaseLoadCmoreStartUserBinderProcess(final Context context, String userId, String mac) {

        this.context = context;

        this.userId = userId;
        this.mac = mac;

    }

    /**
     * Runs the request on a new thread and reports through the callback on that thread; callers
     * that touch views must switch to the UI thread themselves.
     */
    public void LoadCmoreStartData(final CallBack callback) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // A null return (non-200 status or empty body) makes result.result throw, so
                    // those cases also reach the catch and the callback receives the exception
                    // with a null result.
                    Result result = LoadCmoreStartData();

                    callback.onCmoreStartData(null, result.result);

                } catch (Exception e) {

                    e.printStackTrace();
                    callback.onCmoreStartData(e, null);

                }

            }
        }).start();
    }

    /**
     * Blocks until the response is read or a timeout fires; network, JSON and date-parse
     * exceptions propagate to the caller.
     */
    public Result LoadCmoreStartData() throws Exception {

            URL url = new URL(context.getResources().getString(R.string.itemCmoreStartUserbinderURL));

            String data = "mac=" + mac + "&userid=" + userId;

            byte[] postData = data.getBytes(StandardCharsets.UTF_8);
            // Content-Length counts UTF-8 bytes, not characters, so a multi-byte character in mac
            // or userId adds more than one.
            int postDataLength = postData.length;

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {

            conn.setDoOutput(true);
            // Redirects are not followed, so a 3xx reply takes the non-200 branch and returns
            // null.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            // Each timeout is 20 seconds; when one expires, a SocketTimeoutException propagates
            // out of this method.
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(20000);

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));

            conn.setUseCaches(false);

            // try-with-resources closes the request stream once the body is written.
            try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
               wr.write(postData);
            }

            OutputStream out = conn.getOutputStream();
            out.flush();
            out.close();

            // Reading the status code sends the request if it has not gone out yet and waits for
            // the reply headers.
            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                //当正确响应时处理数据
                is = conn.getInputStream();
                //下面对获取到的输入流进行读取
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // Copies the body in 1 KB chunks until read returns -1, so replies of any length
                // are collected whole.
                byte[] buffer = new byte[1024];
                int len = 0;
                while( (len = is.read(buffer)) != -1 ) {
                    outputStream.write(buffer, 0, len);
                }
                is.close();
                // ByteArrayOutputStream.toString() decodes with the platform default charset.
                state = outputStream.toString();

                outputStream.close();
                // An empty body returns null instead of trying to parse it.
                if (state.length() > 0) {

                    // The body must be a JSON array; anything else throws JSONException to the
                    // caller.
                    JSONArray dataJsonArr = new JSONArray(state);
                    for (int i = 0; i < dataJsonArr.length(); i++) {

                        JSONObject list = dataJsonArr.getJSONObject(i);
                        // getString throws if "result", "data" or "time" is missing from an
                        // element that is read.
                        if (list.getString("result").equals("0")) {
                            // When several elements match, each overwrites the last, so the final
                            // matching element decides. If none match, resultValue keeps its value
                            // from an earlier call, or null.
                            resultValue = list.getString("data");

                            if (resultValue.equals("2")){
                                //取出json的時間，於時間府轉型態
                                Date before_d = df.parse(list.getString("time"));
                                //取出手機現在的時間字串並格式化
                                String currentTime = df.format(new java.util.Date(System.currentTimeMillis()));
                                //Date型態的手機現在時間
                                Date after_d = df.parse(currentTime);
                                //兩個時間差
                                long diff = after_d.getTime() - before_d.getTime();
                                //將時間差轉換為天數
                                long days = diff / (1000 * 60 * 60 * 24);

                                // Whole days are truncated by integer division, e.g. 6 days 23
                                // hours gives 518,400,000 + 82,800,000 ms / 86,400,000 = 6, so "2"
                                // becomes "6" only when exactly six whole days have passed.
                                if (days==6){
                                    resultValue="6";
                                }
                            }
                        }

                    }

                    return new Result(resultValue);

                } else {

                    Log.w("state", "null");
                    conn.disconnect();
                    return null;

                }

            } else {

                Log.w("responseCode", "" + responseCode);
                conn.disconnect();

                return null;

            }
            } finally {
                // Runs on every path, including exceptions, after any disconnect already done in
                // the branches above.
                conn.disconnect();
            }

        }

    /**
     * saveErr is non-null on failure, and then result is null.
     */
    public interface CallBack {
        void onCmoreStartData(Exception saveErr, String result);
    }

    class Result{

        String result;

        private Result(String result) {
            this.result = result;
        }

    }

}
