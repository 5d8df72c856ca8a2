/*
 * Fetches a user's YouTube playlists on a new background thread and hands the flattened video list
 * to a caller-supplied callback. LoadYouTubeData posts mode and userid as a form to a URL held in
 * resources and reads the whole reply. It parses the reply as a JSON array of status entries, and
 * for each successful entry base64-decodes a nested JSON playlist array into CmoreYoutube rows.
 * Results and failures arrive only through CallBack, since the method itself returns at once. The
 * list, raw body, error text and counter are instance fields written by the worker thread, so one
 * instance keeps this state across calls.
 */
package tw.com.lanlerel.bibby.cmoretv.cmorebox;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreYoutube;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadYouTubeProcess {
    public DatabaseLoadYouTubeProcess(Context c, String userId) {
        context = c;
        this.userId = userId;
        // The static counter rises once per construction and is never lowered, so
        // thisInstanceNumber numbers instances 1, 2, 3 in creation order for the log line.
        instanceCount++;
        Log.d(DatabaseLoadYouTubeProcess.class.getName(), "instanceCount=" + instanceCount);
        thisInstanceNumber = instanceCount;
    }


    String userId;
    InputStream is;
    Context context;
    /**
     * Counts playlists seen across all calls on this instance and is never reset, so two loads of
     * 3 playlists each leave it at 6.
     */
    int listNum = 0;
    String state = "";
    String error = "";
    ArrayList<CmoreYoutube> AllyoutubeArrayList = new ArrayList<CmoreYoutube>();
    static int instanceCount;
    int thisInstanceNumber;

    /**
     * Always returns null immediately, so the caller must wait for onYouTubeData. On a non-200
     * code or an empty body only a warning is logged and the callback is not called.
     */
    public String LoadYouTubeData(final CallBack callBack)  {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try{
                    // 從 res 取得網址
                    String url_str = context.getResources().getString(R.string.itemYouTubeURL);
                    URL url = new URL(url_str);

                    // 設定要傳遞的參數~
                    String pproms = "mode=0&"+"userid="+URLEncoder.encode(userId, "UTF-8");
                    byte L[] = pproms.getBytes(StandardCharsets.UTF_8);
                    int postDataLength = L.length;

                    // 建立連線~
                    con = (HttpURLConnection) url.openConnection();
                    con.setDoOutput(true);
                    // Redirects are not followed, so a 3xx reply takes the non-200 branch below.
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

                    int responseCode = con.getResponseCode();
                    if(responseCode == HttpURLConnection.HTTP_OK){
                        is = con.getInputStream();
                        ByteArrayOutputStream bis = new ByteArrayOutputStream();
                        byte[] buffer =new byte[1024]; // Adjust if your buffer size or block size with inStream ;)
                        int len = 0;
                        try {
                            while ((len = is.read(buffer)) != -1) {
                                bis.write(buffer, 0, len);
                            }
                        } finally {
                            is.close(); //call this after done processing response
                        }
                        // The bytes are turned into text with the platform default charset.
                        state=bis.toString(); //declare global string and reuse!
                        bis.close();
                        if(state.length() != 0){

                            //先取得回應陣列
                            JSONArray jRArys = new JSONArray(state);

                            for(int k=0 ; k < jRArys.length() ; k++){
                                JSONObject jOBJ = jRArys.getJSONObject(k);
                                String resStatus = jOBJ.getString("status");
                                String resPlayLists = jOBJ.getString("playlist");
                                // Overwritten by each entry, so only the last entry's error text
                                // is kept.
                                error = jOBJ.getString("error");

                                // An entry needs status "0" and a playlist string longer than two
                                // characters; a shorter string is skipped without decoding.
                                if(resStatus.equals("0") && resPlayLists.length()>2){


                                    String stdresPlayLists = new String(Base64.decode(resPlayLists, Base64.URL_SAFE));

                                    // Cleared for each qualifying entry, so when several entries
                                    // pass, only the last one's videos reach the callback.
                                    AllyoutubeArrayList.clear();

                                    JSONArray jRArysYoutube = new JSONArray(stdresPlayLists);

                                    for(int i=0 ; i < jRArysYoutube.length() ; i++) {
                                        listNum++;
                                        JSONObject jOBJYoutube = jRArysYoutube.getJSONObject(i);
                                        JSONArray jRArysYoutubeGroup = jOBJYoutube.getJSONArray("contents");


                                        // Each content item becomes one row that repeats its
                                        // group's id and title, so a playlist of 2 groups with 3
                                        // and 1 items yields 4 rows.
                                        for (int j = 0; j < jRArysYoutubeGroup.length(); j++) {
                                            CmoreYoutube oCY = new CmoreYoutube();

                                            JSONObject jContent = jRArysYoutubeGroup.getJSONObject(j);
                                            oCY.setid(jOBJYoutube.getString("id"));
                                            oCY.settitle(jOBJYoutube.getString("title"));
                                            oCY.setvideoid(jContent.getString("videoid"));
                                            oCY.setvideotitle(jContent.getString("title"));
                                            oCY.setvideoTime(jContent.getString("publishedAt"));
                                            oCY.setvideoPicURL(jContent.getString("thumbnails"));

                                            AllyoutubeArrayList.add(oCY);
                                        }
                                    }



                                }
                            }

                            callBack.onYouTubeData(null, AllyoutubeArrayList);
                        }else{
                            Log.w("state","null");
                        }
                    }else{
                        Log.w("responseCode",String.valueOf(responseCode));
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    // Any exception, including JSON or base64 decoding errors, reaches the caller
                    // as (e, null).
                    callBack.onYouTubeData(e, null);
                }finally{
                    if(con != null){
                        con.disconnect();
                    }
                }
            }
        });
        thread.start();
        return null;
    }



    public interface CallBack {
        void onYouTubeData(Exception e, ArrayList<CmoreYoutube> AllyoutubeArrayList);
    }
}
