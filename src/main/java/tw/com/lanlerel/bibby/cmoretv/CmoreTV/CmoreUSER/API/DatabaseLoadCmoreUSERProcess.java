/*
 * Posts the stored id and password as a URL-encoded form to the address in the accountURL string
 * resource and reads back a JSON array. When the first element's result is "0", each entry of its
 * data array is saved to the private "sharedPreferences" file under resource-named keys, along
 * with one JSON string holding all four values. The callback method runs the same blocking request
 * on a new thread and reports either the result string or the exception.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreUSER.API;

import android.content.Context;
import android.content.SharedPreferences;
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
 * @description 處裡登入
 */
public class DatabaseLoadCmoreUSERProcess {
    /**
     * Called on the worker thread, not the main thread; exactly one of the two arguments is
     * non-null.
     */
    public interface CallBack{
        void onCmoreUSERData(Exception e,String result);
    }
    String userid,pwd,state="";
    InputStream is;
    Context context;
    java.lang.String resultString;

    public DatabaseLoadCmoreUSERProcess(Context c, String id, String pwd) {
                this.context=c;
                this.userid=id;
                this.pwd=pwd;
    }
public void LoadCmoreUSERData(CallBack callback){
    // Each call starts a new thread, so two calls run two concurrent requests that share this
    // object's fields.
    new Thread(new Runnable() {

        @Override
        public void run() {
            try {
                // When the blocking call returns null (non-200 status, empty body or empty array),
                // reading result.resultString throws NullPointerException. The catch below then
                // hands that exception to the callback.
                Result result=LoadCmoreUSERData();
                callback.onCmoreUSERData(null,result.resultString);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onCmoreUSERData(e,null);
            }
        }
    }).start();
}
    /**
     * Blocks until the response is read, so it must not run on the main thread, where Android
     * throws NetworkOnMainThreadException.
     */
    public Result LoadCmoreUSERData () throws Exception {

            // 取得伺服器端的網址
            String URL = context.getResources().getString(R.string.accountURL);
            java.net.URL url = new URL(URL);

            //將帳號密碼合併成字串（值經過URL編碼）
            String strData = "userid="+ URLEncoder.encode(String.valueOf(userid), "UTF-8") + "&pwd=" + URLEncoder.encode(String.valueOf(pwd), "UTF-8") + "&tpye=0";
            //將字串轉換為byte陣列
            byte[] data = strData.getBytes(StandardCharsets.UTF_8);
            //設定post傳送的長度
            int postDataLength = data.length;

            // HttpURLConnection位於java.net套件中，是透過HTTP協定
            // 進行Client端和Server端資料傳輸的类別。
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {

            // 我們要寫些資料到server，所以要呼叫setDoOutput(true)。
            conn.setDoOutput(true);

            // 不自動跟隨重新導向
            conn.setInstanceFollowRedirects(false);

            // 將此連線設定成POST方式。
            conn.setRequestMethod("POST");

            // 設定讀取逾時的時間(毫秒)
            conn.setReadTimeout(20000);

            // 設定連接逾時間(毫秒)
            conn.setConnectTimeout(20000);

            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            conn.setRequestProperty("charset", "utf-8");

            // 設置 HTTP POST 選項
            conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));

            conn.setUseCaches(false);

            // Closing this stream ends the request body; Content-Length was computed from the same
            // byte array, so both must stay in step. String.valueOf sends a null id or password as
            // the text "null".
            try (DataOutputStream os = new DataOutputStream(conn.getOutputStream())) {
                os.write(data);

            }

            OutputStream os = conn.getOutputStream();
            os.flush();//Flush the objectand force any buffered bytes to be written out.
            os.close();

            // 如果回應碼是200。表示成功連結。
            // conn.getReponseCode()方法可以取得連線端回應的狀態碼
            int responseCode = conn.getResponseCode();


            // Only status 200 is read; any other code is logged and null is returned. Because
            // redirects are not followed, a 3xx reply lands here too.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();

                ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];

                int bytesRead;

                while ((bytesRead = is.read(buffer)) != -1) {

                    byteArrayOut.write(buffer, 0, bytesRead);

                }
                is.close();

                // ByteArrayOutputStream.toString decodes with the platform default charset.
                state= byteArrayOut.toString();
                byteArrayOut.close();

                if(state.length()>0){
                    // 剖析json資料
                    JSONArray aary = new JSONArray(state);

                    // Only the first array element is examined; an empty array falls through to
                    // return null.
                    if(aary.length()>0) {
                        JSONObject object = aary.getJSONObject(0);
                        resultString = object.getString("result");
                        // Any other result value still returns a Result carrying that value,
                        // without touching stored preferences.
                        if (resultString.equals("0")) {
                            JSONArray jarray = object.getJSONArray("data");

                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject object2 = jarray.getJSONObject(i);
                                // getString throws JSONException when a key is missing, ending the
                                // loop after earlier entries were already saved.
                                String userid = object2.getString("userid");
                                String id = object2.getString("id");
                                String name = object2.getString("name");
                                String encodeid = object2.getString("encodeid");

                                // Each data entry overwrites the same keys, so with several
                                // entries the last one remains; commit writes synchronously before
                                // the next entry.
                                SharedPreferences settings = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
                                JSONObject obj = new JSONObject();
                                obj.put(context.getResources().getString(R.string.PAASACCOUNT), userid);
                                obj.put(context.getResources().getString(R.string.PAASMAID), id);
                                obj.put(context.getResources().getString(R.string.PAASNAME), name);
                                obj.put(context.getResources().getString(R.string.PAASENCODEID), encodeid);
                                settings.edit().putString(context.getResources().getString(R.string.PAASACCOUNT), userid)
                                        .putString(context.getResources().getString(R.string.PAASMAID), id)
                                        .putString(context.getResources().getString(R.string.PAASNAME), name)
                                        .putString(context.getResources().getString(R.string.PAASENCODEID), encodeid)
                                        .putString(context.getResources().getString(R.string.PAASINFO), obj.toString()).commit();
                            }
                        }
                        return new Result(resultString);
                    }
                }
                else{
                    Log.w("state","null");
                }

                // disconnect HttpURLConnection
                conn.disconnect();
            }
            else{
                Log.w("responseCode",""+responseCode);
            }
            } finally {
                // Disconnects on every path, including parse exceptions.
                conn.disconnect();
            }
        return null;
    }

    /**
     * Wraps the server's result string; the outer class can reach the private constructor because
     * Result is nested.
     */
    class Result{
        String resultString;

        private Result(String resultString) {
            this.resultString = resultString;
        }
    }
}
