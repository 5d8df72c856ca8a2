/*
 * Adds a DJ or one of a DJ's videos to the user's media library on the server, on a new worker
 * thread. UpLoadDataToCmoreBox posts the user id, title, DJ id and item id as a form to an address
 * kept in string resources. It reads the reply as a JSON array and posts one toast to the main
 * looper for each object that has a "result": a success message for "0", otherwise the
 * R.string.notloginCmBox message. Any exception posts a failure toast. A non-200 status or an
 * empty body is only logged.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Adds a DJ (empty id) or one of the DJ's videos (its id) to the user's media library, like
 * cmorebox/DatabaseUpLoadVideoProcess does for a YouTube video.
 */
public class DatabaseUpLoadDJOrProductProcess {
    /**
     * userId and title are URL-encoded when the body is built; djId and id go in as they stand.
     */
    public DatabaseUpLoadDJOrProductProcess(Context c, String userId, String title, String djId, String id) {
        context = c;
        this.userId = userId;
        this.title = title;
        this.djId = djId;
        this.id = id;
    }
    String userId;
    /**
     * A field so the catch block can close it if reading fails partway.
     */
    InputStream is;
    Context context;
    /**
     * Holds the last reply body read by this instance.
     */
    String state="";
    String title;
    String djId;
    String id;

    /**
     * Returns at once; the request runs on its own thread, so it may be called from the main
     * thread too. The outcome is only shown as a toast.
     */
    public void UpLoadDataToCmoreBox() {
        // The thread is started at once and not kept, so a call cannot be joined or cancelled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    // 從 res 取得網址
                    String url_str = context.getResources().getString(R.string.upLoadDJOrProductURL);
                    URL url = new URL(url_str);
                    // 設定要傳遞的參數~
                    String pproms = "userid="+URLEncoder.encode(String.valueOf(userId), "UTF-8")+"&title="+URLEncoder.encode(String.valueOf(title), "UTF-8")+"&dj="+djId+"&id="+id;
                    byte L[] = pproms.getBytes(StandardCharsets.UTF_8);
                    // Counts UTF-8 bytes, which the Content-Length header needs: a two-character
                    // Chinese title takes 6 bytes.
                    int postDataLength = L.length;
                    // 建立連線~
                    con = (HttpURLConnection) url.openConnection();
                    con.setDoOutput(true);
                    con.setInstanceFollowRedirects(false);
                    con.setRequestMethod("POST");
                    // Reads time out after 5 s and connecting after 10 s; either timeout ends in
                    // the failure toast.
                    con.setReadTimeout(5000);
                    con.setConnectTimeout(10000);
                    con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                    con.setRequestProperty("charset","utf-8");
                    con.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                    con.setUseCaches( false );
                    try(DataOutputStream outputStream = new DataOutputStream(con.getOutputStream()) ) {
                        outputStream.write(L);
                    }
                    con.getOutputStream().flush();
                    con.getOutputStream().close();
                    // Blocks until the server's status line arrives.
                    int responseCode = con.getResponseCode();
                    if(responseCode == HttpURLConnection.HTTP_OK){
                        is = con.getInputStream();
                        ByteArrayOutputStream bis = new ByteArrayOutputStream();
                        byte[] buffer =new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            bis.write(buffer, 0, len);
                        }
                        is.close();
                        // ByteArrayOutputStream.toString decodes with the platform's default
                        // charset.
                        state=bis.toString();
                        bis.close();
                        if(state.length()>0) {
                            // A body that is not a JSON array throws here and shows the failure
                            // toast.
                            JSONArray jRArys = new JSONArray(state);
                            for (int i = 0; i < jRArys.length(); i++) {
                                JSONObject jOBJ = jRArys.getJSONObject(i);
                                String strResult;
                                // A missing "result" key skips only this object, without a toast;
                                // the other objects are still handled.
                                try {
                                    strResult = jOBJ.getString("result");
                                }catch(JSONException e){
                                    e.printStackTrace();
                                    continue;
                                }
                                // Toasts need the main looper, as in DatabaseUpLoadVideoProcess.
                                if(strResult.equals("0")) {
                                    // One toast per object, so a reply with two result "0" objects
                                    // shows the success toast twice.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, "成功加入至媒體庫", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }else{
                                    // Every result other than "0" shows the same not-logged-in
                                    // message, whatever its value.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, R.string.notloginCmBox,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }else{
                            // An empty body shows no toast, so the user sees nothing.
                            Log.w("state","null");
                        }
                    }else{
                        // A non-200 status shows no toast either; it is only logged.
                        Log.w("responseCode",String.valueOf(responseCode));
                    }
                    con.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    if(is != null){
                        try { is.close(); } catch (Exception ignored) { }
                    }
                    if(con != null){
                        con.disconnect();
                    }
                    // Toasts from objects handled before the exception have already been posted,
                    // so the user can see a success and then this failure.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "加入媒體庫失敗", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
