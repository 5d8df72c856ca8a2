/*
 * Builds the shop's news URL from the itemShopNewsURL resource plus "maid=" and the encoded
 * shopId, then GETs it on a new thread. The body is parsed as a JSON array of result objects, and
 * each "data" entry of a result "0" becomes a CmoreNews. The outcome goes to the CallBack, either
 * as a null error with the list or as the exception with a null list.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.Model.CmoreNews;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Fetches the news list for one shop on a background thread and hands it to a CallBack. The list
 * lives on the instance, so each call on the same instance appends to it.
 */
public class DatabaseLoadNewsProcess {
    Context context;

    //--Response--//
    InputStream is;
    /**
     * Body of the last 200 response. Empty means the server sent nothing.
     */
    String state = "";
    /**
     * Overwritten by each array element in turn, so it holds the last element's "error".
     */
    String error = "";
    ArrayList<CmoreNews> cmoreNewsArrayList = new ArrayList<>();

    String shopId;
    //---------------------------------------------------------------------------------------------
    public interface CallBack {

        /**
         * Runs on the worker thread, so a listener that touches views has to post to the UI thread
         * itself.
         */
        void onVODShopData(Exception error,ArrayList<CmoreNews> cmoreNewsArrayList);

    }
    //---------------------------------------------------------------------------------------------
    public DatabaseLoadNewsProcess(Context context, String shopId){
        this.context = context;
        this.shopId = shopId;
    }//DatabaseLoadNewsProcess
    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    public String LoadNewsData(final CallBack callBack) {
        // Nothing waits for this thread; the method returns before any data arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // shopId is URL-encoded into the query string.
                    URL url = new URL(context.getResources().getString(R.string.itemShopNewsURL)+"maid=" + URLEncoder.encode(shopId, "UTF-8"));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(false);
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");

                    // A connection or timeout failure throws here and is reported through the
                    // catch below.
                    int response = conn.getResponseCode();
                    try {
                    if (response == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] byteBuffer = new byte[1024];
                        int nLength = 0;
                        while ((nLength = is.read(byteBuffer, 0, byteBuffer.length)) != -1) {
                            baos.write(byteBuffer, 0, nLength);
                        }
                        is.close();
                        state = new String(baos.toString());
                        baos.close();
                        Log.w(DatabaseLoadNewsProcess.class.getName(), state);
                        // An empty body leaves the list unchanged and still reports success.
                        if(state.length() != 0) {
                            JSONArray jsonArray = new JSONArray(state);
                            for(int k = 0; k<jsonArray.length(); k++){
                                JSONObject lastObj = jsonArray.getJSONObject(k);
                                String result = lastObj.getString("result");
                                error = lastObj.getString("error");
                                // An element whose result is not "0" adds nothing, though its
                                // error value was still read.
                                if(result.equals("0"))
                                {
                                    JSONArray jsonArr = lastObj.getJSONArray("data");
                                    for(int j = 0; j < jsonArr.length(); j++)
                                    {
                                        JSONObject childJSONObject = jsonArr.getJSONObject(j);
                                        CmoreNews cmoreNews = new CmoreNews();
                                        // getString throws JSONException on a missing "t", "u",
                                        // "m" or "d" key, which ends the whole parse.
                                        cmoreNews.setnewstitle(childJSONObject.getString("t"));
                                        cmoreNews.setnewsurl(childJSONObject.getString("u"));
                                        cmoreNews.setnewsmemo(childJSONObject.getString("m"));
                                        cmoreNews.setnewsdate(childJSONObject.getString("d"));
                                        cmoreNewsArrayList.add(cmoreNews);
                                    }
                                }
                            }
                        }
                        else
                        {
                            Log.w("state","null");
                        }
                    } else {
                        // A non-200 status still reports success, with the list as it already was.
                        Log.w("responseCode", "" + response);
                    }
                    } finally {
                        // Runs before the callback, so the connection is released by the time the
                        // caller sees the result.
                        if (is != null) is.close();
                        conn.disconnect();
                    }
                    // Passes the instance's own list, so later calls keep adding to the object the
                    // caller holds.
                    callBack.onVODShopData(null , cmoreNewsArrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Entries appended before the failure stay in the field even though the caller
                    // gets null.
                    callBack.onVODShopData(e , null);

                }

            }
        }).start();

        // Always null; results arrive only through the callback.
        return null;
    }
    //---------------------------------------------------------------------------------------------
}//class DatabaseLoadNewsProcess
