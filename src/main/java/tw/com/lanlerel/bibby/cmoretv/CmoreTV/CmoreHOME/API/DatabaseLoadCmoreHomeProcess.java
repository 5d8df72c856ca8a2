/*
 * Posts the user id to a home-layout URL taken from string resources and reads back a JSON array.
 * It turns each entry whose "result" is "0" into a CmoreHomeAllData holding a list of
 * CmoreHomeItem. Each item's picture is downloaded once into <filesDir>/<userId>/Home/; when there
 * is no picture, a built-in drawable is chosen from the item's "v" value. The callback entry point
 * runs the blocking loader on a new thread and reports either the data or an exception. The
 * response text, the input stream and the item list are instance fields, so a second load on the
 * same instance appends to the list filled by the first.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.API;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreHomeAllData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreHomeItem;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreHomeProcess {
    /**
     * This holds the raw response body once it has been read; it stays empty until then.
     */
    String state = "";
    /**
     * The stream is kept as a field so the finally block of the loader can close it on every exit
     * path.
     */
    InputStream is = null;

    Context context;
    /**
     * A new object is assigned for each reply entry with result "0". If no entry matches, this
     * stays null, and the async wrapper turns that into a failure.
     */
    CmoreHomeAllData cmoreHomeAllData;
    /**
     * This one list is filled across every matching reply entry, and every CmoreHomeAllData built
     * by this instance is given the same list.
     */
    ArrayList<CmoreHomeItem> CmoreHomeArrayList = new ArrayList<>();
    /**
     * The user id feeds three places: the POST body, the edmpic image URL path and the local
     * storage folder.
     */
    String userId;

    public DatabaseLoadCmoreHomeProcess(Context AC, String ID) {
        context = AC;
        this.userId = ID;
    }

    /**
     * The callback receives either a null error with non-null data, or an exception with null
     * data.
     */
    public interface CallBack{
        void onCmoreHomeData(Exception error, CmoreHomeAllData CmoreHome);
    }


    /**
     * This runs the loader on a plain background Thread, and the callback is invoked on that same
     * thread, not the Android main thread. Callers must hand the result to the UI thread
     * themselves before touching views.
     */
    public void LoadCmoreHomeData(final CallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is set just before the success callback, so an exception thrown inside
                // that callback is not reported a second time as a load failure.
                boolean delivered = false;
                try {
                    Result result = LoadCmoreHomeData();
                    // A null Result covers a non-200 status or an empty body. Null data covers a
                    // reply in which no entry had result "0".
                    if (result == null || result.cmoreHomeAllData == null) throw new IOException("Home data unavailable");
                    delivered = true;
                    callback.onCmoreHomeData(null, result.cmoreHomeAllData);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!delivered)
                        callback.onCmoreHomeData(e, null);
                }
            }
        }).start();
    }


    /**
     * This is the synchronous load; Android forbids network calls on the main thread, so call it
     * from a worker. It returns a Result, or null for a non-200 status or an empty body. It throws
     * on network, JSON, number or color parsing errors.
     */
    public Result LoadCmoreHomeData() throws Exception
    {
        HttpURLConnection conn = null;
        try {
            //建立連線
            URL url = new URL(context.getResources().getString(R.string.itemCmoreHomeURL));//Loading URL
            // The id is URL-encoded so characters such as & or = cannot break the form field. For
            // example, a&b is sent as id=a%26b.
            String encodedData = "id=" + URLEncoder.encode(userId, "UTF-8");//傳送參數
            byte[] data = encodedData.getBytes(StandardCharsets.UTF_8);
            // Content-Length must be the UTF-8 byte count, not the character count, because
            // non-ASCII characters take several bytes.
            int postDataLength = data.length;
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            // Redirects are not followed, so a 3xx reply falls into the non-200 branch and the
            // method returns null.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod("POST");
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(20000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
            conn.setUseCaches(false);

            //傳送參數
            try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
                wr.write(data);
            }

            OutputStream os = conn.getOutputStream();
            os.flush();
            os.close();

            // getResponseCode sends the request and blocks until the status line arrives or the 20
            // s read timeout expires.
            int responseCode = conn.getResponseCode();//執行
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length;
                // The body is copied in 1 KB chunks until read returns -1 at end of stream.
                while ((length = is.read(buffer)) != -1) {
                    result.write(buffer, 0, length);
                }
                is.close();
                // ByteArrayOutputStream.toString decodes with the platform default charset, which
                // is UTF-8 on Android.
                state = result.toString();
                result.close();

                Log.w(DatabaseLoadCmoreHomeProcess.class.getName(), state);

                // An empty body is logged and yields null, so no JSON parsing is attempted.
                if (state.length() > 0) {
                    // The reply must be a top-level JSON array. Each element needs a "result" key,
                    // and matching elements also need "home" and "start"; "col" and "show" are
                    // optional.
                    JSONArray jsonResultArray = new JSONArray(state);
                    for (int x = 0; x < jsonResultArray.length(); x++) {
                        JSONObject jsonResultObj = jsonResultArray.getJSONObject(x);
                        // Entries whose result is not "0" are skipped without error. A missing
                        // "result" key throws JSONException and aborts the whole load.
                        if (jsonResultObj.getString("result").equals("0"))
                        {
                            // If several entries match, the last one's object is returned, but its
                            // item list still holds the items of every matching entry.
                            cmoreHomeAllData = new CmoreHomeAllData();
                            JSONArray jsonDataArray = jsonResultObj.getJSONArray("home");
                            for (int y = 0; y < jsonDataArray.length(); y++)
                            {
                                // Each home item uses the short keys d, n, o, t, v, p, m, c, bg
                                // and url. Null or absent keys are skipped individually.
                                JSONObject jsonObject = jsonDataArray.getJSONObject(y);
                                CmoreHomeItem cmoreHomeItem = new CmoreHomeItem();
                                if (!jsonObject.isNull("d")) {
                                    cmoreHomeItem.setdjId(jsonObject.getString("d"));
                                }
                                if (!jsonObject.isNull("n")) {
                                    cmoreHomeItem.setitemName(jsonObject.getString("n"));
                                }
                                if (!jsonObject.isNull("o")){
                                    cmoreHomeItem.setitemOrder(jsonObject.getString("o"));
                                }
                                if (!jsonObject.isNull("t")){
                                    cmoreHomeItem.setinfo(jsonObject.getString("t"));
                                    // The fallback runs only when "t" is present but empty; an
                                    // absent "t" leaves info unset. The info resource is chosen by
                                    // matching "v" against the home-type resource strings, and a
                                    // "v" that matches none leaves info empty. "v" must exist here
                                    // or getString throws.
                                    if(cmoreHomeItem.getinfo().equals("")){
                                        if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmLTV))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmLTV_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmDrama))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmDrama_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmMovie))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmMovie_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmVOD))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmVOD_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmSHOP))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmSHOP_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmKTV))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmKTV_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmBox))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmBox_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmGAME))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmGAME_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmAPP))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmAPP_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmAIOT))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmAIOT_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmUSB))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmUSB_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmUSER))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmUSER_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmSETTING))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmSETTING_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmEXIT))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmEXIT_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmTwoLayout))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmTwoLayout_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmThreeLayout))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmThreeLayout_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmGoogleService))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmGoogleService_INFO));
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmWebURL))){
                                            cmoreHomeItem.setinfo(context.getResources().getString(R.string.HOME_CmCarShare_INFO));
                                        }
                                    }
                                }
                                if (!jsonObject.isNull("v")) {
                                    cmoreHomeItem.setCorrespond(jsonObject.getString("v"));
                                }
                                // A non-empty "p" means a downloaded file, an empty "p" means a
                                // built-in drawable chosen by "v", and a null or absent "p" sets
                                // no image at all.
                                if (!jsonObject.isNull("p")) {
                                    //SAVE JSONOBJECT["P"] IMAGE
                                    if(!jsonObject.getString("p").equals("")){
                                        URL image_url;
                                        //djlogo判斷
                                        //如果值是 CmDJBinder
                                        //如果裡面的 P 值包含 djlogo
                                        if((jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmDJBinder))) &&(jsonObject.getString("p").indexOf("djlogo") != -1))
                                        {
                                            image_url = new URL("http://media.example/" + jsonObject.getString("d") + "/vdm/" + jsonObject.getString("p"));
                                        }else{
                                            image_url = new URL("http://media.example/" + userId + "/edmpic/" + jsonObject.getString("p"));
                                        }

                                        //判斷圖是否已存在，不存在就下載圖片
                                        try {
                                            // The local name is "<d>-<p>", so the same picture
                                            // name under different "d" values is stored
                                            // separately. For example, d=7 and p=a.png becomes
                                            // .../<userId>/Home/7-a.png.
                                            File ExistImageFile = new File(context.getFilesDir().getAbsolutePath()+"/"+ userId + "/Home/"+ jsonObject.getString("d") + "-" + jsonObject.getString("p"));
                                            // The file is written only when its canonical path
                                            // lies inside this user's Home folder and the file
                                            // does not exist yet. An existing file is reused and
                                            // never refreshed, even if the server image changes.
                                            if(isInHomeDir(ExistImageFile) && !ExistImageFile.exists()){
                                                //取得連結參數
                                                try (InputStream in = image_url.openStream()) {

                                                    //建立資料夾與圖片檔
                                                    File pngFileDir = new File(context.getFilesDir().getAbsolutePath()+"/"+ userId + "/Home/");
                                                    // mkdirs creates both the userId level and the Home
                                                    // level when they are missing.
                                                    if (!pngFileDir.exists()){pngFileDir.mkdirs();}else{pngFileDir.exists();}
                                                    try (OutputStream out = new FileOutputStream(ExistImageFile)) {

                                                        //copy_bytes_from_imagefile_to_outputfile
                                                        byte[] buf = new byte[1024];
                                                        int len;
                                                        // InputStream.read returns -1 only at end of stream,
                                                        // so this loop copies until the download is
                                                        // complete.
                                                        while ((len = in.read(buf, 0, buf.length)) >= 0) {
                                                            out.write(buf, 0, len);
                                                        }
                                                    }
                                                } catch (IOException e) {
                                                    // A partial file is deleted so the exists check does
                                                    // not skip it on the next load, which would leave a
                                                    // truncated image in place for good.
                                                    ExistImageFile.delete();
                                                    throw e;
                                                }
                                            }
                                        } catch (IOException e) {
                                            // A failed image download is logged and its partial
                                            // file removed, and the item is still added with its
                                            // local path.
                                            e.printStackTrace();
                                        } catch (JSONException e){
                                            e.printStackTrace();
                                        }
                                        // The image path is set whether or not the download
                                        // succeeded.
                                        cmoreHomeItem.setimageURL(context.getFilesDir().getAbsolutePath()+"/"+ userId + "/Home/"+ jsonObject.getString("d") + "-"  + jsonObject.getString("p"));
                                        // False tells the consumer to load the picture from
                                        // imageURL rather than from imageId.
                                        cmoreHomeItem.setIconDefault(false);

                                    }else{
                                        // The drawable is chosen by matching "v" against the same
                                        // type resources. A "v" that matches none leaves imageId
                                        // unset while IconDefault is still set to true.
                                        if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmLTV))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_ltv_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmDrama))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_drama_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmMovie))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_movie_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmVOD))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_vod_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmSHOP))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_shop_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmKTV))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_ktv_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmBox))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_box_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmGAME))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_game_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmAPP)) || jsonObject.getString("v").equals("APP")){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_app_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmAIOT))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_iot_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmUSB))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_usb_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmUSER))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_user_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmSETTING))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_setting_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmEXIT))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_exit_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmDJBinder))){
                                            cmoreHomeItem.setimageId(R.drawable.nopic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmTwoLayout))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_overlapping2_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmThreeLayout))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_overlapping3_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmGoogleService))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_googleservice_pic);
                                        } else if (jsonObject.getString("v").equals(context.getResources().getString(R.string.HOME_CmWebURL))){
                                            cmoreHomeItem.setimageId(R.drawable.cmore_home_car_pic);
                                        }
                                        cmoreHomeItem.setIconDefault(true);
                                    }
                                }
                                if (!jsonObject.isNull("m")) {
                                    if (!jsonObject.getString("m").equals("")) {
                                        // An empty "m" is ignored, so the two-layout id is stored
                                        // only when it has content.
                                        cmoreHomeItem.setItemTwoLayoutID(jsonObject.getString("m"));
                                    }
                                }
                                // An empty "c" is treated the same as a missing one.
                                if (!jsonObject.isNull("c") && !jsonObject.getString("c").equals("")){
                                    //預設#開頭
                                    if(jsonObject.getString("c").substring(0,1).equals("#")){
                                        cmoreHomeItem.setTextColor(Color.parseColor(jsonObject.getString("c")));
                                    } else {
                                        //預設rgba開頭(ex:rgba(255,0,0,0.5))
                                        String preRgba ="";
                                        String[] rgbaColor ;

                                        preRgba = jsonObject.getString("c").replace(" ", "");
                                        // Spaces are removed first, then substring(5, length-1)
                                        // drops the five-character prefix rgba( and the closing
                                        // bracket. For example, "rgba(255, 0, 0, 0.5)" becomes
                                        // "255,0,0,0.5" and splits into 4 parts.
                                        rgbaColor  = (preRgba.substring(5, preRgba.length()-1)).split(",");

                                        //rgb color
                                        if (rgbaColor.length == 3){
                                            // Three parts means no alpha was given, so the color
                                            // is fully opaque (alpha 255).
                                            cmoreHomeItem.setTextColor(Color.argb(255, Integer.parseInt(rgbaColor[0]), Integer.parseInt(rgbaColor[1]), Integer.parseInt(rgbaColor[2])));
                                        }else{
                                            //rgba color
                                            cmoreHomeItem.setTextColor(Color.argb((int)(Double.parseDouble(rgbaColor[3])*255), Integer.parseInt(rgbaColor[0]), Integer.parseInt(rgbaColor[1]), Integer.parseInt(rgbaColor[2])));
                                        }
                                    }
                                }
                                if (!jsonObject.isNull("bg")){
                                    //預設#開頭
                                    Pattern pattern = Pattern.compile("#");
                                    Matcher match = pattern.matcher(jsonObject.getString("bg"));

                                    // lookingAt anchors the match at the start, so this is the
                                    // same "starts with #" test used for "c".
                                    if (match.lookingAt()){
                                        cmoreHomeItem.setBgColor(Color.parseColor(jsonObject.getString("bg")));
                                    } else {
                                        //預設rgba開頭(ex:rgba(255,0,0,0.5))
                                        String preRgba ="";
                                        String[] rgbaColor ;

                                        preRgba = jsonObject.getString("bg").replace(" ", "");
                                        rgbaColor  = (preRgba.substring(5, preRgba.length()-1)).split(",");

                                        //rgb color
                                        if (rgbaColor.length == 3){
                                            cmoreHomeItem.setBgColor(Color.argb(255, Integer.parseInt(rgbaColor[0]), Integer.parseInt(rgbaColor[1]), Integer.parseInt(rgbaColor[2])));
                                        }else{
                                            //rgba color
                                            cmoreHomeItem.setBgColor(Color.argb((int)(Double.parseDouble(rgbaColor[3])*255), Integer.parseInt(rgbaColor[0]), Integer.parseInt(rgbaColor[1]), Integer.parseInt(rgbaColor[2])));
                                        }
                                    }
                                }
                                if (!jsonObject.isNull("url")){
                                    if(!jsonObject.getString("url").equals("")){
                                        // An empty "url" is ignored, so the web URL is stored only
                                        // when it has content.
                                        cmoreHomeItem.setWebUrl(jsonObject.getString("url"));
                                    }
                                }

                                // An item with an empty name shows its "v" value as its label.
                                if (cmoreHomeItem.getitemName().equals("")){
                                    cmoreHomeItem.setitemName((jsonObject.getString("v")));
                                }
                                // Items are appended in the order the server sends them.
                                CmoreHomeArrayList.add(cmoreHomeItem);
                            }
                            cmoreHomeAllData.setcmoreHomeItem(CmoreHomeArrayList);
                            // "start" is required; getString throws if it is missing and the whole
                            // load fails.
                            cmoreHomeAllData.setstartMode(jsonResultObj.getString("start"));

                            //判斷Cmore Home排列方式
                            if (!jsonResultObj.isNull("col")){
                                // A non-numeric "col" throws NumberFormatException out of the
                                // load.
                                cmoreHomeAllData.setcolsNum(Integer.valueOf(jsonResultObj.getString("col")));
                                // A "col" of 0 puts all items in one row by using the list size.
                                // For example, 8 items with col "0" gives 8 columns, and the count
                                // includes items from earlier matching entries.
                                if (Integer.valueOf(jsonResultObj.getString("col")) == 0){
                                    //全橫向
                                    cmoreHomeAllData.setcolsNum(CmoreHomeArrayList.size());
                                }
                            }else{
                                //預設訂5欄位
                                cmoreHomeAllData.setcolsNum(5);
                            }

                            //判斷Cmore Home顯示文字
                            if (!jsonResultObj.isNull("show")){
                                // A missing "show" leaves the text display setting untouched.
                                cmoreHomeAllData.setTextDisplay(jsonResultObj.getString("show"));
                            }
                        }
                    }
                    // A Result is returned even when no entry matched; its data is then null,
                    // which the async wrapper reports as unavailable.
                    return new Result(cmoreHomeAllData);
                } else {
                    Log.w("state", "null");
                    conn.disconnect();
                    return null;
                }
            } else {
                // A non-200 reply is logged and its body is never read.
                Log.w("responseCode", "" + responseCode);
                return null;
            }
        } catch (Throwable x) {
            // Every exception is rethrown unchanged, and the finally block then closes the stream
            // and disconnects on every exit path.
            throw x;
        } finally {
            if (is != null) is.close();
            if (conn != null) conn.disconnect();
        }

    }

    /**
     * Canonical paths resolve .. segments and symbolic links, so a "d" or "p" such as ../x
     * resolves outside the folder and is rejected. The separator appended to the base stops a
     * sibling folder such as Home2 from passing the prefix test. getCanonicalPath may throw
     * IOException, which the download block's catch logs.
     */
    private boolean isInHomeDir(File file) throws IOException {
        File homeDir = new File(context.getFilesDir().getAbsolutePath()+"/"+ userId + "/Home/");
        String base = homeDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Wraps the parsed data. The private constructor means only this class creates instances; a
     * null Result and a Result with null data are the two forms of "nothing loaded".
     */
    class Result {
        CmoreHomeAllData cmoreHomeAllData;

        private Result(CmoreHomeAllData cmoreHomeAllData) {
            this.cmoreHomeAllData = cmoreHomeAllData;
        }
    }


}
