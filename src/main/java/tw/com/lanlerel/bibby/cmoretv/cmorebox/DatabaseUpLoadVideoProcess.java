/*
 * Adds a YouTube video or playlist to a user's media library on a server, using two blocking form
 * POSTs whose URLs come from resources. The constructor turns the movie into a watch or playlist
 * link and keeps its title. UpLoadDataToCmoreBox first calls classToId, which looks up the ids of
 * the big class 其他 and its small class 未分類, and then posts userid, title, drive, link and those
 * ids. Both requests throw on network or parse errors, so callers run them off the main thread and
 * handle the exceptions. The outcome is shown only as toasts posted to the main looper.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox;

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

public class DatabaseUpLoadVideoProcess {
    public DatabaseUpLoadVideoProcess(Context c, String userId, String drive, CmoreboxMovie oCM) {
        context = c;
        this.userId = userId;
        this.drive = drive;
        this.title = oCM.channelname;
        // photo becomes a watch URL for the video type or a playlist URL for the playlist type;
        // for any other type it stays null.
        if(oCM.getVideoType().equals(c.getResources().getString(R.string.youtubetype_video)))
             this.photo = "https://www.youtube.com/watch?v="+oCM.getVideoid();
        else if(oCM.getVideoType().equals(c.getResources().getString(R.string.youtubetype_playlist)))
            this.photo = "https://www.youtube.com/playlist?list="+oCM.getPlayListId();

        // big and small are kept, but the upload request sends the bid and sid found by classToId
        // instead.
        this.big = oCM.getBigClass();
        this.small = oCM.getSmallClass();

    }


    String userId;
    InputStream is;
    Context context;
    String state="";
    String title;
    String drive;
    String photo;
    String big;
    String small;
    /**
     * bid and sid start empty and keep that value if classToId finds no matching class, so the
     * upload then sends empty big and small fields.
     */
    String bid="";
    String sid="";

    /**
     * Posts only userid, then scans every entry with result "0". For each big class named 其他 it
     * records bid and, within that class's small list, the sid of the one named 未分類; later matches
     * overwrite earlier ones. Entries lacking result are skipped.
     */
    public void classToId() throws Exception {
        // 從 res 取得網址
        String url_str = context.getResources().getString(R.string.itemClassURL);
        URL url = new URL(url_str);

        // 設定要傳遞的參數~
        String pproms = "userid="+URLEncoder.encode(userId, "UTF-8");
        byte L[] = pproms.getBytes(StandardCharsets.UTF_8);
        int postDataLength = L.length;

        // 建立連線~
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoOutput(true);
        // Redirects are not followed, so a 3xx reply lands in the responseCode warning and leaves
        // bid and sid unchanged.
        con.setInstanceFollowRedirects(false);
        con.setRequestMethod("POST");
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

        try {
        int responseCode = con.getResponseCode();
        if(responseCode == HttpURLConnection.HTTP_OK){
            is = con.getInputStream();
            ByteArrayOutputStream bis = new ByteArrayOutputStream();
            byte[] buffer =new byte[1024]; // Adjust if your buffer size or block size with inStream ;)
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                bis.write(buffer, 0, len);
            }
            is.close(); //call this after done processing response
            // The body is decoded with the platform default charset.
            state=bis.toString(); //declare global string and reuse!
            bis.close();
            Log.w("...state",state);
            if(state.length()>0) {
                JSONArray jRArys = new JSONArray(state);

                for (int i = 0; i < jRArys.length(); i++) {
                    JSONObject jOBJ = jRArys.getJSONObject(i);
                    String strResult;
                    try {
                        strResult = jOBJ.getString("result");
                    }catch(JSONException e){
                        e.printStackTrace();
                        continue;
                    }

                    if(strResult.equals("0")) {

                        JSONArray mData = jOBJ.getJSONArray("data");
                        for(int j=0; j<mData.length(); j++) {
                            JSONObject aOBJ = mData.getJSONObject(j);
                            String zbid = aOBJ.getString("big");

                            // The name match is exact, so a class name spelled or padded
                            // differently leaves bid unset.
                            if (zbid.equals("其他")) {
                                bid = aOBJ.getString("bid");
                                JSONArray mSData = aOBJ.getJSONArray("small");
                                for(int k=0; k<mSData.length(); k++) {
                                    JSONObject bOBJ = mSData.getJSONObject(k);
                                    String zsid = bOBJ.getString("name");
                                    if (zsid.equals("未分類"))
                                        sid = bOBJ.getString("sid");
                                }
                            }
                        }

                    }
                }
            }else{
                Log.w("state","null");
            }

        }else{
            Log.w("responseCode",String.valueOf(responseCode));
        }
        } finally {
            // Runs even when parsing throws, so the connection is released before the exception
            // reaches the caller.
            if (is != null) is.close();
            con.disconnect();
        }

    }

    /**
     * This call blocks and must run off the main thread, since Android rejects network calls
     * there. The class lookup must finish first because its bid and sid go into this request's
     * body.
     */
    public void UpLoadDataToCmoreBox() throws Exception {

        classToId();
        // 從 res 取得網址
        String url_str = context.getResources().getString(R.string.upLoadVideoURL);
        URL url = new URL(url_str);

        // 設定要傳遞的參數~
        String pproms = "userid="+URLEncoder.encode(userId, "UTF-8")+"&title="+URLEncoder.encode(String.valueOf(title), "UTF-8")+"&drive="+drive+"&photo="+photo+"&big="+bid+"&small="+sid;
        byte L[] = pproms.getBytes(StandardCharsets.UTF_8);
        int postDataLength = L.length;

        // 建立連線~
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoOutput(true);
        con.setInstanceFollowRedirects(false);
        con.setRequestMethod("POST");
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

        try {
        int responseCode = con.getResponseCode();
        if(responseCode == HttpURLConnection.HTTP_OK){
            is = con.getInputStream();
            ByteArrayOutputStream bis = new ByteArrayOutputStream();
            byte[] buffer =new byte[1024]; // Adjust if your buffer size or block size with inStream ;)
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                bis.write(buffer, 0, len);
            }
            is.close(); //call this after done processing response
            state=bis.toString(); //declare global string and reuse!
            bis.close();
            if(state.length()>0) {
                JSONArray jRArys = new JSONArray(state);

                for (int i = 0; i < jRArys.length(); i++) {
                    JSONObject jOBJ = jRArys.getJSONObject(i);
                    String strResult;
                    try {
                        strResult = jOBJ.getString("result");
                    }catch(JSONException e){
                        e.printStackTrace();
                        continue;
                    }

                    // One toast is posted for each entry that has a result, so a reply with two
                    // entries shows two toasts. The toast is built on the main looper because this
                    // method runs on a worker thread.
                    if(strResult.equals("0")) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "成功加入至媒體庫", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        // Any result other than "0" shows the not-logged-in message.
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
                Log.w("state","null");
            }

        }else{
            // Non-200 codes, including redirects, produce no toast, only this log line.
            Log.w("responseCode",String.valueOf(responseCode));
        }
        } finally {
            if (is != null) is.close();
            con.disconnect();
        }
    }

}
