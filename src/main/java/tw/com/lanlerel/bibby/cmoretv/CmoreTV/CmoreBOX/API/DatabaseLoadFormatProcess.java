/*
 * Downloads the program entries of one class for one member from the URL in the itemDataNewURL
 * string resource and delivers them as a list of CmoreboxData. LoadSmallClassData posts the member
 * id and class name on a new worker thread and parses the JSON reply. It fills each entry's common
 * fields, then reads extra fields by the entry's type: dj lists, shop video lists, product or
 * store info, or an info object with a url and an optional id. The callback runs on that worker
 * thread, not the caller's, and the delivered flag stops it from being called a second time.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreBOX.API;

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

public class DatabaseLoadFormatProcess {
    Context context;
    String userId;
    String className;
    String state = "";
    InputStream is;
    String error = "";
    /**
     * Appended to by every call and never cleared, so reusing one instance accumulates entries
     * across calls.
     */
    ArrayList<CmoreboxData> AllCmoreboxDataArrayList = new ArrayList<>();

    /**
     * Receives either a null exception with the list, or an exception with null. It is invoked on
     * the worker thread.
     */
    public interface CallBack {
        void onFormatData(Exception err, ArrayList<CmoreboxData> AllStreamingDataArrayList);
    }
    public DatabaseLoadFormatProcess(Context context, String userId, String className) {
        this.context = context;
        this.userId = userId;
        this.className = className;
    }
    /**
     * Returns null immediately; the outcome comes only through the callback. That callback runs
     * off the main thread, so a caller that updates views has to switch threads itself.
     */
    public String LoadSmallClassData(final CallBack callBack) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Set just before each callback. If the callback itself or the disconnect after it
                // throws, the exception is printed but no second callback with an error follows.
                boolean delivered = false;
                HttpURLConnection conn = null;
                try {
                    //取得連結
                    String itemDataNewUrl = context.getResources().getString(R.string.itemDataNewURL);
                    URL url = new URL(itemDataNewUrl);
                    // Both values are URL-encoded into a form body, so member "m1" and class "a&b"
                    // give "maid=m1&class=a%26b". The UTF-8 byte length of that body is sent as
                    // Content-Length.
                    String parameter = "maid=" + URLEncoder.encode(userId, "UTF-8") + "&class=" + URLEncoder.encode(className, "UTF-8");
                    byte[] postData = parameter.getBytes(StandardCharsets.UTF_8);
                    int postDataLenght = postData.length;

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    conn.setReadTimeout(20000);
                    conn.setConnectTimeout(20000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("charset", "utf-8");
                    conn.setRequestProperty("Content-Length", Integer.toString(postDataLenght));
                    conn.setUseCaches(false);

                    try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                        wr.write(postData);
                    }

                    OutputStream os = conn.getOutputStream();
                    os.flush();
                    os.close();

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] bytes = new byte[1024];
                        int readen = 0;
                        // Reads in 1024-byte chunks until read returns -1 at end of stream, so the
                        // full reply is held in memory.
                        while ((readen = is.read(bytes)) != -1) {
                            baos.write(bytes, 0, readen);
                        }
                        is.close();
                        state = baos.toString();
                        baos.close();

                        //到此可以開始剖析JSON字串
                        if (state.length() != 0) {
                            JSONArray streamingDataAry = new JSONArray(state);

                            //依每一筆的長度去抓取資料到裝置內
                            for (int i = 0; i < streamingDataAry.length(); i++) {
                                JSONObject streamingDataObj = streamingDataAry.getJSONObject(i);
                                // Only elements whose result is "0" are parsed; others are skipped
                                // silently, and their error text is only stored in the field. A
                                // reply made only of such elements therefore yields an empty list
                                // with no exception.
                                String streamingDataResult = streamingDataObj.getString("result");
                                error = streamingDataObj.getString("error");

                                if (streamingDataResult.equals("0")) {
                                    JSONArray DataAry = streamingDataObj.getJSONArray("data");
                                    // Every data object needs id, title, drive, type, big and
                                    // small, or getString throws and the whole load fails through
                                    // the catch.
                                    for (int j = 0; j < DataAry.length(); j++) {
                                        JSONObject infoObj = DataAry.getJSONObject(j);
                                        CmoreboxData item = new CmoreboxData();
                                        item.setid(infoObj.getString("id"));
                                        item.settitle(infoObj.getString("title"));
                                        item.setdrive(infoObj.getString("drive"));
                                        item.settype(infoObj.getString("type"));
                                        item.setbig(infoObj.getString("big"));
                                        item.setsmall(infoObj.getString("small"));

                                        //"dj"代表此節目為dj
                                        if (infoObj.getString("type").equals(context.getResources().getString(R.string.dj))){
                                            //若此節為dj且沒有dj列表就跳過此次迴圈
                                            if (!(infoObj.opt("dj") instanceof JSONArray))
                                                continue;
                                            JSONArray DataAry_dj = infoObj.getJSONArray("dj");
                                            // Reached only when dj is an array. setCmoreDJ is
                                            // called once per element, in array order, with a
                                            // CmoreDJ built from its id, name, logo and watch, all
                                            // of which are required.
                                            for (int k = 0; k < DataAry_dj.length(); k++) {
                                                JSONObject infoObj_dj = DataAry_dj.getJSONObject(k);
                                                CmoreDJ item_dj = new CmoreDJ();
                                                item_dj.setDJId(infoObj_dj.getString("id"));
                                                item_dj.setDJName(infoObj_dj.getString("name"));
                                                item_dj.setDJlogoURL(infoObj_dj.getString("logo"));
                                                item_dj.setDJAttentionNum(infoObj_dj.getString("watch"));
                                                item.setCmoreDJ(item_dj); //這裡須注意有可能會有多個CmoreDJ
                                            }
                                            //"djproduct"代表此節目為電商
                                        } else if (infoObj.getString("type").equals(context.getResources().getString(R.string.djproduct))){
                                            //若此節為電商且沒有youtube影片列表就跳過此次迴圈
                                            if (!(infoObj.opt("dj") instanceof JSONArray))
                                                continue;
                                            JSONArray DataAry_djproduct = infoObj.getJSONArray("dj");
                                            // Records whether any element so far had a usable id.
                                            // Once it is true, later elements without an id no
                                            // longer set the -1 marker.
                                            boolean hasValidMovie = false;
                                            // For example, ids [null, 5] first set the marker,
                                            // then the movie with id 5, so the entry is kept. Ids
                                            // [5, null] keep the id-5 movie because the marker
                                            // branch is skipped. Ids [null] leave only the marker,
                                            // and the check after the loop drops the entry.
                                            for (int l = 0; l < DataAry_djproduct.length(); l++) {
                                                JSONObject infoObj_djproudct = DataAry_djproduct.getJSONObject(l);
                                                CmoreboxMovie item_cmoreboxMovie = new CmoreboxMovie();
                                                //若節目資料有youtube影片資訊，就開始寫入到裝置
                                                if (infoObj_djproudct.getString("id") != null && !infoObj_djproudct.getString("id").equals("null") && !infoObj_djproudct.getString("id").equals(null)){
                                                    // The id must be numeric text, or Integer.valueOf
                                                    // throws NumberFormatException and the whole load
                                                    // fails. A JSON null id reads as the text "null" and
                                                    // takes the else branch instead.
                                                    item_cmoreboxMovie.setId(Integer.valueOf(infoObj_djproudct.getString("id")));
                                                    item_cmoreboxMovie.setPlayListChannelName(infoObj_djproudct.getString("t"));
                                                    item_cmoreboxMovie.setVideoType(infoObj_djproudct.getString("class"));
                                                    item_cmoreboxMovie.setVideoUrl(infoObj_djproudct.getString("url"));
                                                    item_cmoreboxMovie.setDJId(infoObj_djproudct.getString("djid"));
                                                    item_cmoreboxMovie.setDJName(infoObj_djproudct.getString("name"));
                                                    item.setCmoreboxMovie(item_cmoreboxMovie); //這裡須注意有可能會有多個CmoreboxMovie
                                                    CmoreDJ item_dj = new CmoreDJ();
                                                    item_dj.setDJId(infoObj_djproudct.getString("djid"));
                                                    item_dj.setDJName(infoObj_djproudct.getString("name"));
                                                    item.setCmoreDJ(item_dj); //這裡須注意有可能會有多個CmoreDJ
                                                    hasValidMovie = true;
                                                }
                                                else if (!hasValidMovie) {
                                                    // -1 marks that no dj element so far had a usable id. It is
                                                    // checked after the loop to decide whether to keep
                                                    // the entry.
                                                    item_cmoreboxMovie.setId(-1);
                                                    item.setCmoreboxMovie(item_cmoreboxMovie);
                                                }
                                            }
                                            //沒有有效的影片資訊就不寫入
                                            if (item.getCmoreboxMovie().getId() == -1)
                                                continue;
                                        //"product"代表此節目為會員個人購物標籤
                                        }  else if (infoObj.getString("type").equals(context.getResources().getString(R.string.product))){

                                            //若此節為會員個人購物標籤且沒有商品資訊就跳過此次迴圈
                                            if (!(infoObj.opt("shopinfo") instanceof JSONArray))
                                                continue;
                                            // Product entries without a shopinfo array are
                                            // dropped. For each element, the seven shopinfo
                                            // setters are called in array order, and each key is
                                            // required by getString.
                                            JSONArray DataAry_product = infoObj.getJSONArray("shopinfo");
                                            for(int l = 0; l < DataAry_product.length(); l++) {
                                                JSONObject infoObj_product = DataAry_product.getJSONObject(l);

                                                item.setshopinfo_t(infoObj_product.getString("t"));

                                                item.setshopinfo_p(infoObj_product.getString("p"));
                                                item.setshopinfo_s(infoObj_product.getString("s"));
                                                item.setshopinfo_shopid(infoObj_product.getString("shopid"));
                                                item.setshopinfo_id(infoObj_product.getString("id"));
                                                item.setshopinfo_sub(infoObj_product.getString("sub"));
                                                item.setshopinfo_logo(infoObj_product.getString("logo"));

                                            }
                                            //"shop"代表此節目為會員個人商店標籤
                                        }   else if (infoObj.getString("type").equals(context.getResources().getString(R.string.shop))){
                                            //若此節為會員個人商店標籤且沒有商店列表就跳過此次迴圈
                                            if (!(infoObj.opt("shopinfo") instanceof JSONArray))
                                                continue;
                                            // Store entries without a shopinfo array are dropped.
                                            // Each element passes its name, maid and logo to the
                                            // setters in order, and the logo uses the same
                                            // setshopinfo_logo as the product branch.
                                            JSONArray DataAry_store = infoObj.getJSONArray("shopinfo");
                                            for(int l = 0; l < DataAry_store.length(); l++) {
                                                JSONObject infoObj_store = DataAry_store.getJSONObject(l);
                                                item.setshopinfo_name(infoObj_store.getString("name"));
                                                item.setshopinfo_maid(infoObj_store.getString("maid"));
                                                item.setshopinfo_logo(infoObj_store.getString("logo"));
                                            }
                                            //"youtube"代表此節目為youtube影片和播放清單
                                        } else if (infoObj.getString("type").equals(context.getResources().getString(R.string.youtubetype_video)) || infoObj.getString("type").equals(context.getResources().getString(R.string.youtubetype_playlist))) {
                                            //若此節為youtube影片和播放清單，存入網址，有id時再存入id
                                            JSONObject infoObj_youtube = infoObj.getJSONObject("info");
                                            // These types need an info object with a url, or
                                            // getJSONObject or getString throws and the load
                                            // fails. isNull is true for both a missing id and a
                                            // JSON null, so the id is optional.
                                            item.setinfo_url(infoObj_youtube.getString("url"));
                                            if (!infoObj_youtube.isNull("id"))
                                                item.setinfo_id(infoObj_youtube.getString("id"));
                                        }
                                        else if (infoObj.getString("type").equals("web")) {
                                            //若此節為HTML
                                            JSONObject infoObj_html = infoObj.getJSONObject("info");
                                            // Same rule as the video branch: info and url are
                                            // required, and id is optional.
                                            item.setinfo_url(infoObj_html.getString("url"));
                                            if (!infoObj_html.isNull("id"))
                                                item.setinfo_id(infoObj_html.getString("id"));
                                        }
                                        else if(infoObj.getString("type").equals("drive_photo")||
                                                infoObj.getString("type").equals("drive_folder")||
                                                infoObj.getString("type").equals("drive_file"))
                                        {
                                            //若此節為google drive，存入網址和id
                                            JSONObject infoObj_drive = infoObj.getJSONObject("info");
                                            // Same rule again: info and url are required, and id
                                            // is optional.
                                            item.setinfo_url(infoObj_drive.getString("url"));
                                            if (!infoObj_drive.isNull("id"))
                                                item.setinfo_id(infoObj_drive.getString("id"));
                                        }
                                        else if(infoObj.getString("type").equals("drive_video")){
                                            //若此節為google drive影片，存入網址和影片id
                                            JSONObject infoObj_driveVideo = infoObj.getJSONObject("info");
                                            item.setinfo_url(infoObj_driveVideo.getString("url"));
                                            if (!infoObj_driveVideo.isNull("id"))
                                                item.setinfo_id(infoObj_driveVideo.getString("id"));
                                        }
                                        else if (infoObj.getString("type").equals("flickr_album")) {
                                            //若此節為FlickrAlbum寫入,存入用戶名稱和專輯ID
                                            JSONObject infoObj_flickrAlbum = infoObj.getJSONObject("info");
                                            // url is required here too. user_id goes into the same
                                            // info id setter the other types use for their id, and
                                            // photoset_id is stored on its own; either may be
                                            // missing or null.
                                            item.setinfo_url(infoObj_flickrAlbum.getString("url"));

                                            //若節目資料有user_id資訊，才寫入至裝置
                                            if (!infoObj_flickrAlbum.isNull("user_id"))
                                                item.setinfo_id(infoObj_flickrAlbum.getString("user_id"));

                                            //若節目資料有photoset_id(專案ID)資訊，才寫入至裝置
                                            if (!infoObj_flickrAlbum.isNull("photoset_id"))
                                                item.setphotoset_id(infoObj_flickrAlbum.getString("photoset_id"));
                                        }
                                        // Types not matched above, unknown ones included, are
                                        // still added with only the six common fields. Only the
                                        // continue statements in the dj, djproduct, product and
                                        // shop branches drop an entry.
                                        AllCmoreboxDataArrayList.add(item);
                                    }
                                }
                            }
                            // This is called once after all entries are parsed.
                            delivered = true;
                            callBack.onFormatData(null,AllCmoreboxDataArrayList);
                    }else{
                            Log.w ("state","null");
                            delivered = true;
                            // An empty body counts as a failure here. A non-empty reply with no
                            // usable entries is different: it succeeds with an empty list.
                            callBack.onFormatData(new Exception("empty reply"), null);
                        }
                    }else{
                        Log.w("responseCode",""+responseCode);
                        delivered = true;
                        // Any status other than 200 is reported as an error carrying the code.
                        // This includes redirects, because following them is turned off above.
                        callBack.onFormatData(new Exception("responseCode " + responseCode), null);
                    }
                    // A thrown exception skips this line; the catch closes the connection then.
                    conn.disconnect();

                } catch (final Exception e) {
                    e.printStackTrace();
                    // conn is still null when the failure happened before openConnection, such as
                    // a missing string resource or a malformed URL.
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (!delivered)
                        callBack.onFormatData(e,null);
                }

            }
        }).start();
        return null;
}
}
