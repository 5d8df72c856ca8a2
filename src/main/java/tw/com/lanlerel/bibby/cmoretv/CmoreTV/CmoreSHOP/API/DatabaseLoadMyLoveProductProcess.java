/*
 * Loads a user's saved items as CmoreboxData objects on a worker thread by posting the user id and
 * the product class to the itemDataNewURL endpoint. The response is a JSON array of result
 * entries. Each entry with result "0" supplies a data array whose elements share six base fields
 * and carry type-specific extras, read by a chain of type comparisons against resource strings and
 * fixed literals. Finished items accumulate in a field and are delivered in one callback after the
 * whole body is parsed. An exception produces a callback with the exception; a non-200 status or
 * an empty body produces only a log line and no callback.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP.API;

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

public class DatabaseLoadMyLoveProductProcess {

    Context context;
    InputStream is ;
    String state = "";
    String error = "";
    String userId = "";
    /**
     * A field, not a local, so repeated calls on one instance append to the same list, and the
     * callback receives this list itself.
     */
    ArrayList<CmoreboxData> AllCmoreboxDataArrayList = new ArrayList<CmoreboxData>();

    public  DatabaseLoadMyLoveProductProcess(Context mContext, String id){
        context = mContext;
        userId = id;
    }

    /**
     * Returns null at once; the only result channel is the callback, which is invoked on the
     * worker thread.
     */
    public String LoadMyLoveMovieData(final CallBack callBack){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared before the try so the catch block can disconnect it.
                HttpURLConnection conn = null;
                try{

                    URL url = new URL(context.getResources().getString(R.string.itemDataNewURL));
                    // userId is sent form-encoded, and the class field is always the
                    // product resource string.
                    String postData =  "maid=" + URLEncoder.encode(String.valueOf(userId), "UTF-8") + "&class=" + context.getResources().getString(R.string.product);

                    // Content-Length is the UTF-8 byte length of the form body, not its character
                    // count.
                    byte[] postDataBytes = postData.getBytes(StandardCharsets.UTF_8);
                    int postDataLength = postDataBytes.length;

                    conn = (HttpURLConnection) url.openConnection();

                    conn.setDoOutput(true);
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    // Both timeouts are 20 s, four times the read timeout the other two loaders
                    // use; exceeding either throws into the catch.
                    conn.setReadTimeout(20000);
                    conn.setConnectTimeout(20000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                    conn.setUseCaches(false);

                    try(DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                        wr.write(postDataBytes);
                    }

                    OutputStream sendDataStream = conn.getOutputStream();
                    sendDataStream.flush();
                    sendDataStream.close();

                    int responseCode=conn.getResponseCode();
                    // Any status other than 200 is only logged, and no callback follows, so a
                    // caller waiting on the callback gets nothing.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        ByteArrayOutputStream baos =new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024];
                        int len=0;

                        while((len=is.read(buffer))!=-1){
                            baos.write(buffer,0,len);
                        }
                        is.close();
                        state =baos.toString();
                        baos.close();

                        // An empty body is logged and produces no callback.
                        if (state.length() != 0) {
                            JSONArray jsonArray = new JSONArray(state);

                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String getresult = jsonObject.getString("result");

                                // Overwritten by each entry and never passed to the caller.
                                error = jsonObject.getString("error");

                                // Entries whose result is not "0" add nothing, but the single
                                // callback after the loop still runs.
                                if(getresult.equals("0")) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    for (int j=0; j<data.length(); j++) {

                                        JSONObject jsonObject1 = data.getJSONObject(j);
                                        // A fresh object for each data element. The base fields
                                        // are read with getString, so a missing key throws
                                        // JSONException and the whole load fails.
                                        CmoreboxData myCmoreBox = new CmoreboxData();

                                        myCmoreBox.setid(jsonObject1.getString("id"));
                                        myCmoreBox.settitle(jsonObject1.getString("title"));
                                        myCmoreBox.setdrive(jsonObject1.getString("drive"));
                                        myCmoreBox.settype(jsonObject1.getString("type"));
                                        myCmoreBox.setbig(jsonObject1.getString("big"));
                                        myCmoreBox.setsmall(jsonObject1.getString("small"));

                                        // Every comparison re-reads "type" and compares it with a
                                        // resource string. A type that matches no branch is still
                                        // added, carrying only the base fields.
                                        if(jsonObject1.getString("type").equals(context.getResources().getString(R.string.dj))){
                                            // entries without a dj array are not added to the list
                                            if(!(jsonObject1.get("dj") instanceof JSONArray)){
                                                continue;
                                            }

                                            JSONArray moredjarray = jsonObject1.getJSONArray("dj");
                                            // setCmoreDJ is called once for each dj element, in
                                            // array order, each time with a new CmoreDJ holding
                                            // that element's id, name, logo and watch count.
                                            for (int k=0; k<moredjarray.length(); k++){
                                                JSONObject djobj = moredjarray.getJSONObject(k);
                                                CmoreDJ myCmoreDJ = new CmoreDJ();

                                                myCmoreDJ.setDJId(djobj.getString("id"));
                                                myCmoreDJ.setDJName(djobj.getString("name"));
                                                myCmoreDJ.setDJlogoURL(djobj.getString("logo"));
                                                myCmoreDJ.setDJAttentionNum(djobj.getString("watch"));

                                                myCmoreBox.setCmoreDJ(myCmoreDJ);
                                            }
                                        }else if(jsonObject1.getString("type").equals(context.getResources().getString(R.string.djproduct))){

                                            // A djproduct entry whose dj field is not an array is
                                            // likewise dropped, because continue skips the list
                                            // add below.
                                            if(!(jsonObject1.get("dj") instanceof JSONArray)){
                                                continue;
                                            }

                                            JSONArray moredjarray = jsonObject1.getJSONArray("dj");
                                            for (int k=0; k<moredjarray.length(); k++){
                                                JSONObject djobj = moredjarray.getJSONObject(k);
                                                //CmoreboxMovie
                                                CmoreboxMovie myCmoreboxMovie = new CmoreboxMovie();
                                                // The id arrives as a string and is parsed to an
                                                // int. "42" becomes 42, while a non-numeric value
                                                // such as "12a" throws NumberFormatException, and
                                                // that discards the entire result through the catch.
                                                myCmoreboxMovie.setId(Integer.valueOf(djobj.getString("id")));
                                                myCmoreboxMovie.setPlayListChannelName(djobj.getString("t"));
                                                myCmoreboxMovie.setVideoType(djobj.getString("class"));
                                                myCmoreboxMovie.setVideoUrl(djobj.getString("url"));
                                                myCmoreboxMovie.setDJId(djobj.getString("djid"));
                                                myCmoreboxMovie.setDJName(djobj.getString("name"));

                                                myCmoreBox.setCmoreboxMovie(myCmoreboxMovie);
                                                //DJ
                                                CmoreDJ myCmoreDJ = new CmoreDJ();
                                                myCmoreDJ.setDJId(djobj.getString("djid"));
                                                myCmoreDJ.setDJName(djobj.getString("name"));
                                                myCmoreBox.setCmoreDJ(myCmoreDJ);
                                            }
                                        }else if(jsonObject1.getString("type").equals(context.getResources().getString(R.string.product))) {
                                            // A product entry needs a shopinfo array; without one
                                            // it is dropped.
                                            if(!(jsonObject1.get("shopinfo") instanceof JSONArray)){
                                                continue;
                                            }
                                            JSONArray moreshopinfoarray = jsonObject1.getJSONArray("shopinfo");
                                            // Each shopinfo element's seven values go to the
                                            // setters in array order. An element that lacks any of
                                            // those keys aborts the whole load.
                                            for (int k=0; k<moreshopinfoarray.length(); k++) {
                                                JSONObject shopinfoobj = moreshopinfoarray.getJSONObject(k);
                                                myCmoreBox.setshopinfo_t(shopinfoobj.getString("t"));
                                                myCmoreBox.setshopinfo_p(shopinfoobj.getString("p"));
                                                myCmoreBox.setshopinfo_s(shopinfoobj.getString("s"));
                                                myCmoreBox.setshopinfo_shopid(shopinfoobj.getString("shopid"));
                                                myCmoreBox.setshopinfo_id(shopinfoobj.getString("id"));
                                                myCmoreBox.setshopinfo_sub(shopinfoobj.getString("sub"));
                                                myCmoreBox.setshopinfo_logo(shopinfoobj.getString("logo"));
                                            }
                                        }else if(jsonObject1.getString("type").equals(context.getResources().getString(R.string.shop))) {
                                            // A shop entry also needs a shopinfo array, but only
                                            // name, maid and logo are read from it.
                                            if(!(jsonObject1.get("shopinfo") instanceof JSONArray)){
                                                continue;
                                            }
                                            JSONArray moreshopinfoarray = jsonObject1.getJSONArray("shopinfo");
                                            for (int k=0; k<moreshopinfoarray.length(); k++) {
                                                JSONObject shopinfoobj = moreshopinfoarray.getJSONObject(k);
                                                myCmoreBox.setshopinfo_name(shopinfoobj.getString("name"));
                                                myCmoreBox.setshopinfo_maid(shopinfoobj.getString("maid"));
                                                myCmoreBox.setshopinfo_logo(shopinfoobj.getString("logo"));
                                            }
                                        }else if(jsonObject1.getString("type").equals(context.getResources().getString(R.string.youtubetype_video))
                                                ||jsonObject1.getString("type").equals(context.getResources().getString(R.string.youtubetype_playlist))
                                                ||jsonObject1.getString("type").equals("web")
                                                ||jsonObject1.getString("type").equals("drive_photo")
                                                ||jsonObject1.getString("type").equals("drive_folder")
                                                ||jsonObject1.getString("type").equals("drive_file")
                                                ||jsonObject1.getString("type").equals("drive_video")){
                                            // This branch covers the two YouTube types from
                                            // resources and the five literal web and drive types.
                                            // "info" must be an object, and getJSONObject throws
                                            // when it is absent or of another kind, failing the
                                            // whole load.
                                            JSONObject infoobj = jsonObject1.getJSONObject("info");
                                            myCmoreBox.setinfo_url(infoobj.getString("url"));

                                            // url is required, but id is optional: an absent or
                                            // JSON-null id leaves info_id unset.
                                            if(!infoobj.isNull("id")){
                                                myCmoreBox.setinfo_id(infoobj.getString("id"));}
                                        }

                                        // Reached for every element not skipped by continue,
                                        // including types that no branch matched.
                                        AllCmoreboxDataArrayList.add(myCmoreBox);
                                    }
                                }
                            }
                            // Called once, after all entries are parsed. The list is empty if no
                            // entry had result "0".
                            callBack.onCmoreSHOPMyLoveMovie(null,AllCmoreboxDataArrayList);
                        }else {
                            Log.w("state", "null" );
                        }
                    } else {
                        Log.w("responseCode", responseCode + "" );
                    }
                    // The input stream was already closed after reading, so only the connection is
                    // released here on the normal path.
                    conn.disconnect();

                }catch(Exception e) {
                    e.printStackTrace();
                    // This method has no finally block, so the catch itself closes the stream and
                    // disconnects before reporting.
                    if (is != null) {
                        try { is.close(); } catch (Exception ignored) { }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // The list is null in the error case, so callers must check the exception
                    // first.
                    callBack.onCmoreSHOPMyLoveMovie(e,null);
                }
            }
        }).start();
        return null;
    }

    public interface CallBack{
        void onCmoreSHOPMyLoveMovie(Exception e,ArrayList<CmoreboxData> responseData  );
    }
}
