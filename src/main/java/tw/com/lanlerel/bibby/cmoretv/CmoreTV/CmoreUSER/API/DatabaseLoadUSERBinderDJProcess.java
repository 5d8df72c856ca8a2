/*
 * Fetches the DJ bound to a user on a new thread. It posts the user id to the binderDJURL resource
 * address and parses the JSON array reply into one CmoreDJ. Each data entry of each element whose
 * result is "0" is copied into the same cmoreDJ field, so later entries overwrite earlier ones.
 * The callback receives that object or the exception that stopped the work; the method itself
 * returns null at once.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreUSER.API;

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

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadUSERBinderDJProcess {
    /**
     * Runs on the worker thread. If the status was not 200 or the body was empty, cmoreDJ is still
     * passed, keeping whatever fields it already held.
     */
    public interface CallBack{
        void onUserBinderDJ(Exception e,CmoreDJ cmoreDJ);
    }
    String state="";
    /**
     * Holds the error field of the last parsed element; it is never passed to the callback.
     */
    String error="";
    /**
     * Created once per instance and reused by every call, so a second call overwrites the object
     * the first callback received.
     */
    CmoreDJ cmoreDJ =new CmoreDJ();
    InputStream is;
    int thisInstanceNumber;

    Context context;
    String userId;

    public DatabaseLoadUSERBinderDJProcess(Context c, String id) {
        this.context=c;
        this.userId=id;
    }
public String LoadUserBinderDJ(CallBack callback) {
    new Thread(new Runnable() {

        @Override
        public void run() {
            try {
                URL url=null;
                url = new URL(context.getResources().getString(R.string.binderDJURL));

                //將使用者id組成字串（值經過URL編碼）
                String strData = "id=" + URLEncoder.encode(String.valueOf(userId), "UTF-8");
                //將字串轉換為byte陣列
                byte[] data = strData.getBytes(StandardCharsets.UTF_8);
                //設定post傳送的長度
                int postDataLength = data.length;

                // HttpURLConnection位於java.net套件中，是透過HTTP協定
                // 進行Client端和Server端資料傳輸的类別。
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                // 我們要寫些資料到server，所以要呼叫setDoOutput(true)。
                conn.setDoOutput(true);

                // 不自動跟隨重新導向
                conn.setInstanceFollowRedirects(false);

                // 將此連線設定成POST方式。
                conn.setRequestMethod("POST");

                // 設定讀取逾時的時間(毫秒)
                conn.setReadTimeout(5000);

                // 設定連接逾時間(毫秒)
                conn.setConnectTimeout(10000);

                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                conn.setRequestProperty("charset", "utf-8");

                // 設置 HTTP POST 選項
                conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));

                conn.setUseCaches(false);

                // Closing this stream ends the request body whose length was set from the same
                // byte array.
                try (DataOutputStream os = new DataOutputStream(conn.getOutputStream())) {
                    os.write(data);

                }

                OutputStream os = conn.getOutputStream();
                os.flush();//Flush the objectand force any buffered bytes to be written out.
                os.close();

                // 如果回應碼是200。表示成功連結。
                // conn.getReponseCode()方法可以取得連線端回應的狀態碼
                int responseCode = conn.getResponseCode();


                // Redirects are not followed, so a 3xx reply lands in the else branch and is only
                // logged.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    try {

                    ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();

                    byte[] buffer = new byte[1024];

                    int bytesRead;

                    while ((bytesRead = is.read(buffer)) != -1) {

                        byteArrayOut.write(buffer, 0, bytesRead);

                    }
                    is.close();

                    state= byteArrayOut.toString();
                    byteArrayOut.close();
                    if(state.length()!=0){

                        // 剖析json資料
                        JSONArray aary = new JSONArray(state);
                        // Every array element is examined, not only the first.
                        for (int i = 0; i < aary.length(); i++) {
                            JSONObject object = aary.getJSONObject(i);
                            // getString throws JSONException when result or error is missing,
                            // which reaches the callback's error branch.
                            String resultString = object.getString("result");
                            error = object.getString("error");
                            if(resultString.equals("0")){
                                JSONArray jarray = object.getJSONArray("data");

                                for(int j = 0;j < jarray.length();j++){
                                    JSONObject object2 = jarray.getJSONObject(j);
                                    cmoreDJ.setDJId(object2.getString("dj"));
                                    cmoreDJ.setDJName(object2.getString("name"));
                                    // Joins a fixed host, the dj id and the logo file name; for
                                    // example, dj "12" and logo "a.png" give .../12/vdm/a.png.
                                    cmoreDJ.setDJlogoURL("http://media-host.example/"+object2.getString("dj")+"/vdm/"+object2.getString("logo"));
                                    cmoreDJ.setDJsub(object2.getString("explain"));
                                }
                            }
                        }

                    }
                    else{
                        Log.w("state","null");
                    }
                    } finally {
                        is.close();
                        conn.disconnect();
                    }
                }
                else{
                    Log.w("responseCode",""+responseCode);
                }

                // disconnect HttpURLConnection
                conn.disconnect();

                callback.onUserBinderDJ(null,cmoreDJ);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onUserBinderDJ(e,null);
            }


        }

    }).start();

    return null;
}

}
