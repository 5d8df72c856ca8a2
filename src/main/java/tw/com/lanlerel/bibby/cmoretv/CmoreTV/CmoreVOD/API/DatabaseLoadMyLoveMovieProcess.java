/*
 * Loads a user's saved entries by POSTing the user id and a class value to a resource URL on a
 * background thread, then turns the JSON reply into CmoreboxData objects for a callback. Every
 * item gets the same base fields. Its "type", compared against string resources and a few
 * literals, then decides which nested block is read: a DJ list, DJ product videos, product or shop
 * info, or an "info" object for web and drive links. Unlike the GET loaders, this one calls back
 * only after a non-empty 200 reply or after an exception.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API;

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

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.Model.CmoreboxData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

public class DatabaseLoadMyLoveMovieProcess {
    Context                         context;

    //--Request--//
    String userId;

    //--Response--//
    InputStream                     is;
    String                          state = "";
    String                          error = "";
    /**
     * Passed to the callback directly and never cleared, so a second load on the same instance
     * appends to the earlier items.
     */
    ArrayList<CmoreboxData> AllCmoreboxDataArrayList = new ArrayList<>();
    //---------------------------------------------------------------------------------------------
    public interface CallBack {

        /**
         * Receives a null error with the list after a non-empty 200 reply, or the exception with a
         * null list, and runs on the worker thread. A non-200 status or an empty body produces no
         * call at all.
         */
        void onCmoreVODMyLoveMovie(Exception error, ArrayList<CmoreboxData> AllCmoreboxDataArrayList);

    }
    //---------------------------------------------------------------------------------------------
    public DatabaseLoadMyLoveMovieProcess(Context context, String userId){
        // userId is used only in the request body. If it is null, URLEncoder.encode throws a
        // NullPointerException on the worker thread, and that exception reaches the callback as an
        // error.
        this.context = context;
        this.userId = userId;
    }//DatabaseLoadMyLoveMovieProcess
    //---------------------------------------------------------------------------------------------

    //---------------------------------------------------------------------------------------------
    public String LoadMyLoveMovieData(final CallBack callBack) {
        // Never assigned, so the method returns null right after starting the thread.
        String result = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                boolean reported = false;
                try {
                    // The URL carries no query string; the user id and the class travel only in
                    // the POST body.
                    URL url = new URL(context.getResources().getString(R.string.itemDataNewURL));
                    // userId is URL-encoded. With userId "u1" and a class value "p" the body is
                    // "maid=u1&class=p".
                    String parameters = "maid=" + URLEncoder.encode(userId, "UTF-8") +
                                        "&class="+context.getResources().getString(R.string.djproduct);
                    // Content-Length below uses this byte count, which differs from the character
                    // count if the class resource string holds non-ASCII characters.
                    byte[] postData       = parameters.getBytes(StandardCharsets.UTF_8);
                    int    postDataLength = postData.length;
                    conn = (HttpURLConnection) url.openConnection();
                    // doOutput must be true before getOutputStream is called to send a body.
                    conn.setDoOutput(true);
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    // Both timeouts are 20 s here, longer than in the GET loaders; when one
                    // expires the exception reaches the callback as an error.
                    conn.setReadTimeout(20000);
                    conn.setConnectTimeout(20000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded" );
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                    conn.setUseCaches(false);
                    // try-with-resources closes the DataOutputStream, and with it the connection's
                    // output stream, once the body is written.
                    try(DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                        wr.write(postData);
                    }
                    OutputStream os = conn.getOutputStream();
                    os.flush();
                    os.close();

                    // getResponseCode blocks until the server's status line arrives.
                    int response = conn.getResponseCode();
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
                        if(state.length() != 0) {
                            // Expects a JSON array of objects carrying "result" and "error"
                            // strings; a body that is not such an array throws into the catch
                            // block.
                            JSONArray jsonArray = new JSONArray(state);
                            for(int k = 0; k<jsonArray.length(); k++){
                                JSONObject lastObj = jsonArray.getJSONObject(k);
                                String result = lastObj.getString("result");
                                // Overwritten on each pass, so the field ends up holding the last
                                // object's error text.
                                error = lastObj.getString("error");
                                if(result.equals("0"))
                                {
                                    JSONArray jsonArr = lastObj.getJSONArray("data");
                                    for(int j = 0; j < jsonArr.length(); j++)
                                    {
                                        JSONObject childJSONObject = jsonArr.getJSONObject(j);
                                        // Each item needs id, title, drive, type, big and small as
                                        // keys. A missing key throws and aborts the whole load,
                                        // and the callback then gets the exception and a null
                                        // list.
                                        CmoreboxData aCmoreboxData = new CmoreboxData();
                                        aCmoreboxData.setid(childJSONObject.getString("id"));
                                        aCmoreboxData.settitle(childJSONObject.getString("title"));
                                        aCmoreboxData.setdrive(childJSONObject.getString("drive"));
                                        aCmoreboxData.settype(childJSONObject.getString("type"));
                                        aCmoreboxData.setbig(childJSONObject.getString("big"));
                                        aCmoreboxData.setsmall(childJSONObject.getString("small"));
                                        // Entries whose "dj"/"shopinfo" is not an array are left out of the list
                                        if(childJSONObject.getString("type").equals(context.getResources().getString(R.string.dj)))
                                        {
                                            // get throws when the item has no "dj" key at all,
                                            // which fails the whole load. A value that is present
                                            // but not an array, such as JSON null, takes the else
                                            // branch.
                                            if(childJSONObject.get("dj") instanceof JSONArray){
                                                JSONArray jsonArrDJ =  childJSONObject.getJSONArray("dj");
                                                for(int djKkey=0; djKkey<jsonArrDJ.length(); djKkey++){
                                                    JSONObject djJSONObject =  jsonArrDJ.getJSONObject(djKkey);
                                                    CmoreDJ aCmoreDJ = new CmoreDJ();
                                                    aCmoreDJ.setDJId(djJSONObject.getString("id"));
                                                    aCmoreDJ.setDJName(djJSONObject.getString("name"));
                                                    aCmoreDJ.setDJlogoURL(djJSONObject.getString("logo"));
                                                    aCmoreDJ.setDJAttentionNum(djJSONObject.getString("watch"));
                                                    // Called once per element of the dj array; for an
                                                    // empty array it is never called, and the item keeps
                                                    // only its base fields.
                                                    aCmoreboxData.setCmoreDJ(aCmoreDJ);
                                                }
                                            } else {
                                                continue;
                                            }
                                        }
                                        else if(childJSONObject.getString("type").equals(context.getResources().getString(R.string.djproduct)))
                                        {
                                            if(childJSONObject.get("dj") instanceof JSONArray){
                                                JSONArray jsonArrDJ =  childJSONObject.getJSONArray("dj");
                                                for(int djKkey=0; djKkey<jsonArrDJ.length(); djKkey++){
                                                    JSONObject djJSONObject =  jsonArrDJ.getJSONObject(djKkey);
                                                    CmoreboxMovie aCmoreboxMovie = new CmoreboxMovie();
                                                    // Integer.valueOf throws NumberFormatException for a
                                                    // non-numeric id; the catch block below takes it and
                                                    // the load ends with an error.
                                                    aCmoreboxMovie.setId(Integer.valueOf(djJSONObject.getString("id")));
                                                    aCmoreboxMovie.setPlayListChannelName(djJSONObject.getString("t"));
                                                    // The one "class" value is copied into the video
                                                    // type and into both the big and the small class.
                                                    aCmoreboxMovie.setVideoType(djJSONObject.getString("class"));
                                                    aCmoreboxMovie.setVideoUrl(djJSONObject.getString("url"));
                                                    aCmoreboxMovie.setDJId(djJSONObject.getString("djid"));
                                                    aCmoreboxMovie.setDJName(djJSONObject.getString("name"));
                                                    aCmoreboxMovie.setBigClass(djJSONObject.getString("class"));
                                                    aCmoreboxMovie.setSmallClass(djJSONObject.getString("class"));
                                                    aCmoreboxData.setCmoreboxMovie(aCmoreboxMovie);

                                                    // A CmoreDJ holding only an id and a name is built
                                                    // from the same element's djid and name, next to the
                                                    // movie.
                                                    CmoreDJ aCmoreDJ = new CmoreDJ();
                                                    aCmoreDJ.setDJId(djJSONObject.getString("djid"));
                                                    aCmoreDJ.setDJName(djJSONObject.getString("name"));
                                                    aCmoreboxData.setCmoreDJ(aCmoreDJ);
                                                }
                                            } else {
                                                continue;
                                            }
                                        }
                                        else if(childJSONObject.getString("type").equals(context.getResources().getString(R.string.product)))
                                        {
                                            // As with dj, a missing "shopinfo" key throws and a
                                            // non-array value skips the item. Product items read
                                            // t, p, s, shopid, id, sub and logo from each element.
                                            if(childJSONObject.get("shopinfo") instanceof JSONArray) {
                                                JSONArray jsonArrShopinfo = childJSONObject.getJSONArray("shopinfo");
                                                for (int shopinfoKey = 0; shopinfoKey < jsonArrShopinfo.length(); shopinfoKey++) {
                                                    JSONObject shopinfoJSONObject = jsonArrShopinfo.getJSONObject(shopinfoKey);
                                                    aCmoreboxData.setshopinfo_t(shopinfoJSONObject.getString("t"));
                                                    aCmoreboxData.setshopinfo_p(shopinfoJSONObject.getString("p"));
                                                    aCmoreboxData.setshopinfo_s(shopinfoJSONObject.getString("s"));
                                                    aCmoreboxData.setshopinfo_shopid(shopinfoJSONObject.getString("shopid"));
                                                    aCmoreboxData.setshopinfo_id(shopinfoJSONObject.getString("id"));
                                                    aCmoreboxData.setshopinfo_sub(shopinfoJSONObject.getString("sub"));
                                                    aCmoreboxData.setshopinfo_logo(shopinfoJSONObject.getString("logo"));//logo
                                                }
                                            } else {
                                                continue;
                                            }
                                        }
                                        else if(childJSONObject.getString("type").equals(context.getResources().getString(R.string.shop)))
                                        {
                                            // Shop items read only name, maid and logo from each
                                            // shopinfo element.
                                            if(childJSONObject.get("shopinfo") instanceof JSONArray) {
                                                JSONArray jsonArrShopinfo = childJSONObject.getJSONArray("shopinfo");
                                                for (int shopinfoKey = 0; shopinfoKey < jsonArrShopinfo.length(); shopinfoKey++) {
                                                    JSONObject shopinfoJSONObject = jsonArrShopinfo.getJSONObject(shopinfoKey);
                                                    aCmoreboxData.setshopinfo_name(shopinfoJSONObject.getString("name"));
                                                    aCmoreboxData.setshopinfo_maid(shopinfoJSONObject.getString("maid"));
                                                    aCmoreboxData.setshopinfo_logo(shopinfoJSONObject.getString("logo"));
                                                }
                                            } else {
                                                continue;
                                            }
                                        }
                                        else if(childJSONObject.getString("type").equals(context.getResources().getString(R.string.youtubetype_video))
                                                || childJSONObject.getString("type").equals(context.getResources().getString(R.string.youtubetype_playlist))
                                                || childJSONObject.getString("type").equals("web")
                                                || childJSONObject.getString("type").equals("drive_photo")
                                                || childJSONObject.getString("type").equals("drive_folder")
                                                || childJSONObject.getString("type").equals("drive_file")
                                                || childJSONObject.getString("type").equals("drive_video")
                                        )
                                        {
                                            // These link-style types must carry an "info" object
                                            // with a "url". getJSONObject throws if info is absent
                                            // or is not an object, which fails the whole load.
                                            JSONObject infoJSONObject = childJSONObject.getJSONObject("info");
                                            aCmoreboxData.setinfo_url(infoJSONObject.getString("url"));
                                            // isNull is true both for a missing key and for JSON
                                            // null, so id is optional and info_id is left unset in
                                            // either case.
                                            if(!infoJSONObject.isNull("id")){
                                                aCmoreboxData.setinfo_id(infoJSONObject.getString("id"));
                                            }
                                        }
                                        // Types that match none of the branches above still reach
                                        // this line and are added with only the base fields.
                                        AllCmoreboxDataArrayList.add(aCmoreboxData);
                                    }
                                }
                            }
                            reported = true;
                            // Runs only when the body was non-empty; a reply with no result "0"
                            // objects still delivers the list, possibly empty.
                            callBack.onCmoreVODMyLoveMovie(null , AllCmoreboxDataArrayList);
                        }
                        else
                        {
                            Log.w("state","null");
                        }
                    } else {
                        // Non-200 statuses, redirects included since they are not followed, end
                        // here with a log line and no callback.
                        Log.w("responseCode", "" + response);
                    }

                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Releases the stream and connection on the failure path; on the normal path
                    // the stream was closed and the connection disconnected above.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Also reached when the success callback itself throws; the callback is not
                    // run again then.
                    if (!reported) {
                        callBack.onCmoreVODMyLoveMovie(e , null);
                    }

                }

            }
        }).start();

        return result;
    }
    //---------------------------------------------------------------------------------------------
}//class DatabaseLoadMyLoveMovieProcess
