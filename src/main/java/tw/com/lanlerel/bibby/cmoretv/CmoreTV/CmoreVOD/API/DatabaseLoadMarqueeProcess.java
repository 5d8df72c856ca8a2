/*
 * Fetches marquee entries for a shop with an HTTP GET on a background thread and delivers them
 * through a callback. The constructor stores three request values, and LoadMarqueeData adds them
 * to a resource URL as the maid, class and type parameters. It reads the whole body and turns each
 * "data" item of every successful result object into a CmoreVODMarquee. The parsed list, the raw
 * body and the last error text are instance fields written by the worker thread.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreVODMarquee;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadMarqueeProcess {
    Context                    context;
    //--Request--//
    String shopId;
    String typeClass;
    String valueStatus;

    //--Response--//
    InputStream                is;
    String                     state = "";
    String                     error = "";
    /**
     * Passed to the callback as it is and never cleared, so repeated loads on one instance
     * accumulate entries.
     */
    ArrayList<CmoreVODMarquee> MarqueeData = new ArrayList<>();
    //---------------------------------------------------------------------------------------------
    public interface CallBack {

        /**
         * After a completed request, including a non-200 reply or an empty body, error is null and
         * the list may be empty; after an exception, error is set and the list is null. It is
         * invoked on the worker thread.
         */
        void onMarqueeData(Exception error,ArrayList<CmoreVODMarquee> MarqueeData);

    }
    //---------------------------------------------------------------------------------------------
    public DatabaseLoadMarqueeProcess(Context context, String shopId, String typeClass, String valueStatus){
        // Nothing is checked here; a null value later appears as the text "null" in the query
        // string, because string concatenation turns null into "null".
        this.context = context;
        this.shopId = shopId;
        this.typeClass = typeClass;
        this.valueStatus = valueStatus;
    }//DatabaseLoadMarqueeProcess
    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    public String LoadMarqueeData(final CallBack callBack) {
        // Stays null, so the method returns null at once and the data arrives only through the
        // callback.
        String result = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // None of the three values is URL-encoded; with shopId "5", typeClass "a" and
                    // valueStatus "1" the query part is "maid=5&class=a&type=1".
                    URL url = new URL(context.getResources().getString(R.string.itemVodMarqueeURL)+"maid=" + shopId + "&class=" + typeClass + "&type=" + valueStatus);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(false);
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");

                    int response = conn.getResponseCode();
                    // Any status other than 200 skips parsing and adds nothing to the list. This
                    // includes a redirect, which is not followed because of the setting above.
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
                        // An empty body only logs a warning and still reports success with the
                        // list unchanged.
                        if(state.length() != 0) {
                            JSONArray jsonArray = new JSONArray(state);
                            for(int k = 0; k<jsonArray.length(); k++){
                                JSONObject lastObj = jsonArray.getJSONObject(k);
                                String result = lastObj.getString("result");
                                error = lastObj.getString("error");
                                // Only objects whose result is the string "0" contribute items;
                                // other objects are skipped, but their error text still overwrites
                                // the error field.
                                if(result.equals("0"))
                                {
                                    JSONArray jsonArr = lastObj.getJSONArray("data");
                                    for(int j = 0; j < jsonArr.length(); j++)
                                    {
                                        CmoreVODMarquee MarqueeEntity = new CmoreVODMarquee();
                                        // Each data item must carry shopid, name, title, url, memo
                                        // and date. getString throws on a missing key, which
                                        // aborts the parse. Items added before that point stay in
                                        // the field, but the callback receives null.
                                        JSONObject childJSONObject = jsonArr.getJSONObject(j);
                                        MarqueeEntity.setShopid(childJSONObject.getString("shopid"));
                                        MarqueeEntity.setShopname(childJSONObject.getString("name"));
                                        MarqueeEntity.setMarqueeTitle(childJSONObject.getString("title"));
                                        MarqueeEntity.setMarqueeURL(childJSONObject.getString("url"));
                                        MarqueeEntity.setMarqueeMemo(childJSONObject.getString("memo"));
                                        MarqueeEntity.setMarqueeDate(childJSONObject.getString("date"));
                                        MarqueeData.add(MarqueeEntity);
                                    }

                                }
                            }
                        }
                        else
                        {
                            Log.w("state","null");
                        }
                    } else {
                        Log.w("responseCode", "" + response);
                    }

                    conn.disconnect();
                    callBack.onMarqueeData(null , MarqueeData);
                } catch (Exception e) {
                    // Releases the stream and connection on the failure path; on the normal path
                    // the stream was closed and the connection disconnected above.
                    e.printStackTrace();
                    if (is != null) {
                        try { is.close(); } catch (Exception ignored) { }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    callBack.onMarqueeData(e , null);

                }

            }
        }).start();

        return result;
    }
    //---------------------------------------------------------------------------------------------
}//class DatabaseLoadMarqueeProcess
