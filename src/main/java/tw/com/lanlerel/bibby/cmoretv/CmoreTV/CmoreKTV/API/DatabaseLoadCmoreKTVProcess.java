/*
 * Fetches a song list by posting a class, a type and a singer name to a URL read from string
 * resources, then turns the JSON array reply into CmoreKTV objects. The callback method runs the
 * blocking overload on a new thread and reports the list or the exception on that thread. Within
 * the reply, only entries whose result field is "0" contribute their data items; other entries are
 * skipped. Found songs are appended to a list field that is not cleared, so a second call on the
 * same instance returns the first call's songs followed by the new ones.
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreKTVProcess {
    Context context;
    String userId ;
    String className;
    String type;
    String singername;
    String state= "";
    InputStream is = null;
    /**
     * Shared by every call on this instance and handed out by reference inside Result.
     */
    ArrayList<CmoreKTV> CmoreKTVArrayList = new ArrayList<>();

    public DatabaseLoadCmoreKTVProcess(Context context , String userid, String classname, String type , String singername){
        this.context = context;
        this.userId = userid;
        this.className = classname;
        this.type = type;
        this.singername = singername;
    }
    public interface CallBack {
        /**
         * Receives a null exception and the list on success, or the exception and null on failure.
         */
        void onCmoreKTVData(Exception e, ArrayList<CmoreKTV> CmoreKTV);
    }
    public void LoadCmoreKTVData(CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result = LoadCmoreKTVData();
                    // A null from the blocking call makes result.cmoreKTVList throw
                    // NullPointerException, which reaches the callback through the catch.
                    callBack.onCmoreKTVData(null, result.cmoreKTVList);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onCmoreKTVData(e, null);
                }
            }
        }).start();
    }

    public Result LoadCmoreKTVData() throws Exception {
        URL url = new URL(context.getResources().getString(R.string.itemCmoreKTVURL));
        // Only these three values are sent, each form-encoded and then joined, e.g.
        // class=a&type=b&singername=c.
        String urlParameters = "class=" + URLEncoder.encode(String.valueOf(className), "UTF-8")
                + "&type=" + URLEncoder.encode(String.valueOf(type), "UTF-8")
                + "&singername=" + URLEncoder.encode(String.valueOf(singername), "UTF-8");
        // URLEncoder output is ASCII, so the byte count equals the character count of the form
        // string.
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
        // Disables caching so each call reads a fresh reply.
        conn.setUseCaches(false);
        try(DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
            wr.write(postData);
        }
        OutputStream os = conn.getOutputStream();
        os.flush();
        os.close();

        // The finally below closes the input stream if it was opened and disconnects on every
        // exit, including the returns and any exception.
        try {
        int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            state = baos.toString();
            baos.close();	// 關閉ByteArrayOutputStream
            // An empty body skips parsing and falls through to the null return.
            if (state.length() > 0) {
                JSONArray jsonArray = new JSONArray(state);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    // getString throws JSONException when an entry lacks result, aborting the
                    // whole call rather than skipping that entry.
                    if(jsonData.getString("result").equals("0")){
                        // A successful entry must have a data array, otherwise getJSONArray
                        // throws.
                        JSONArray Array = jsonData.getJSONArray("data");
                        for (int k = 0; k < Array.length(); k++) {
                            JSONObject dataObject = Array.getJSONObject(k);
                            CmoreKTV ktv = new CmoreKTV();
                            // isNull is true both for a missing key and for JSON null, so absent
                            // fields leave their setter uncalled; e.g. {"id":"12","t":"Song"} sets
                            // only the id and title.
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
                // Returns a Result even when nothing matched, so [{"result":"1"}] yields an empty
                // list rather than null.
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
        } finally {
            if (is != null) {
                is.close();
            }
            conn.disconnect();
        }
    }
    class Result {
        ArrayList<CmoreKTV> cmoreKTVList;

        private Result(ArrayList<CmoreKTV> cmoreKTVList) {
            this.cmoreKTVList = cmoreKTVList;
        }
    }
}
