/*
 * Fetches a per-user startup configuration from a server and builds one CmoreIniItem from it. It
 * posts the user id as a form field, reads the whole reply as a JSON array, and uses the first
 * entry whose "result" is "0". For every key b1 to b4 found in that entry's "logo" objects, it
 * downloads the named image once into a per-user Ini folder under the app's files directory and
 * stores the local path on the item. Keys b0 and r give the slogan text and color. LoadCmorIniData
 * runs the load on a worker thread and reports through CallBack, while LoadCmoreIniData can be
 * called directly and returns null when there is nothing to deliver. The fields is, state and
 * cmoreIniItem hold the stream, body and item of the latest request and are shared by every call
 * on the same instance.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.API;

import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreIniItem;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreIniProcess {
    Context context;
    CmoreIniItem cmoreIniItem;
    String userId;
    /**
     * Response stream of the current request, kept in a field rather than a local; it is closed
     * once the body has been read.
     */
    InputStream is;
    /**
     * Raw text of the last response body; empty until a load has read one.
     */
    String state = "";
    public DatabaseLoadCmoreIniProcess(Context c, String userId) {
        this.context = c;
        this.userId = userId;
    }

    /**
     * Runs LoadCmoreIniData on a new thread, so the callback runs on that worker thread, not the
     * caller's. A JSON or I/O failure, or a reply without data, reaches the callback as the
     * exception, with a null item.
     */
    public void LoadCmorIniData(final CallBack callBack) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Set just before the success callback, so an exception thrown from inside the
                // callback is not reported a second time as a load failure.
                boolean delivered = false;
                try {
                    Result mResult = LoadCmoreIniData();
                    // A null result becomes an exception, so the callback receives either an item
                    // or an error. Null comes from a non-200 status, an empty body, or no entry
                    // with result "0".
                    if (mResult == null) throw new IOException("Ini data unavailable");
                    delivered = true;
                    callBack.onCmoreIniData(null, mResult.cmoreIniList);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!delivered)
                        callBack.onCmoreIniData(e, null);
                }
            }
        });
        thread.start();// begin execution of thread's run() method
    }

    /**
     * Returns null on a non-200 status, an empty body, or when no array entry has "result" equal
     * to "0". Throws on malformed JSON, on a missing key read with getString or getJSONArray, on a
     * network failure, or on an image name that resolves outside the Ini folder. Redirects are not
     * followed, so a 3xx reply counts as non-200.
     */
    public Result LoadCmoreIniData() throws Exception {
        URL url = new URL(context.getResources().getString(R.string.itemCmoreHomeURL));
        // The user id is URL-encoded so characters such as & or = cannot split the form body; for
        // example, "a&b" is sent as "id=a%26b".
        String urlParameters = "id=" + URLEncoder.encode(userId, "UTF-8");
        byte[] postData = urlParameters.getBytes(StandardCharsets.UTF_8);
        int postDataLength = postData.length;

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
        conn.setDoOutput(true);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");
        conn.setReadTimeout(20000 /* milliseconds */);
        conn.setConnectTimeout(20000 /* milliseconds */);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("charset", "utf-8");
        // Content-Length is the byte count of the UTF-8 body, not its character count.
        conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        conn.setUseCaches(false);

        try(DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
            wr.write(postData);
        }

        OutputStream outputStream = conn.getOutputStream();
        outputStream.flush();
        outputStream.close();

        // getResponseCode sends the request if it has not been sent yet and blocks until the
        // status line arrives or the 20 s timeout expires.
        int responseCode = conn.getResponseCode();
        if(responseCode == 200) {
            is = conn.getInputStream();
        } else {
            Log.w("responseCode", responseCode + "");
            conn.disconnect();
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;

        try {
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            conn.disconnect();
            throw e;
        } finally {
            is.close();
        }
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        state = baos.toString();
        baos.close();

        // An empty body returns null here, before it reaches new JSONArray, which would throw on
        // "".
        if(state.length() == 0) {
            Log.w("state", "null");
            conn.disconnect();
            return null;
        }

        JSONArray jsonArray = new JSONArray(state);

        // Only the first entry with result "0" is used, because the method returns inside this
        // loop and later entries are never read.
        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject OrderObject = jsonArray.getJSONObject(i);
            if(OrderObject.getString("result").equals("0")) {
                cmoreIniItem = new CmoreIniItem();
                JSONArray LogoArray = OrderObject.getJSONArray("logo");

                // If several logo objects carry the same key, each image is downloaded, but the
                // later object's value overwrites the earlier one on the item.
                for(int j = 0; j < LogoArray.length(); j++) {
                    JSONObject LogoObject = LogoArray.getJSONObject(j);
                    // Checks keys b0 through b4 in turn; a key that is absent or JSON null is
                    // skipped.
                    for( int k = 0; k < 5; k++) {
                        if(!LogoObject.isNull("b" + k)) {

                            // b1..b4 are image files; download each once into the local Ini folder
                            if(k != 0) {
                                URL url_image = new URL("http://images.example/" + userId + "/edmpic/" + LogoObject.getString("b" + k));

                                // iniFile throws for names such as "../x.png" before any download
                                // starts.
                                File checkfileImage = iniFile(LogoObject.getString("b" + k));

                                // An image file that already exists is reused as is, so a changed
                                // image with the same name is not fetched again.
                                if (!checkfileImage.exists()) {
                                    try (InputStream input = url_image.openStream()) {
                                        // The Ini folder, and the userId folder above it, are
                                        // created on the first download.
                                        File dir = new File(context.getFilesDir().getAbsolutePath() + "/" + userId + "/Ini/");
                                        if (!dir.exists()){
                                            dir.mkdirs();
                                        }else if(dir.exists())
                                        {

                                        }
                                        try (OutputStream output = new FileOutputStream(checkfileImage)) {
                                            byte[] data = new byte[1024];
                                            int count;
                                            while ((count = input.read(data, 0, data.length)) >= 0) {
                                                output.write(data, 0, count);
                                            }
                                        }
                                    } catch (IOException e) {
                                        // Deletes the partly written file so the exists() check on
                                        // the next load does not skip a truncated image. The
                                        // exception is then rethrown, which fails the whole load.
                                        checkfileImage.delete();
                                        throw e;
                                    }
                                }
                            }
                            // r is read only when b0 is present, and getString throws if r is then
                            // missing.
                            if(k == 0)
                            {
                                cmoreIniItem.setStartSlogenColor(LogoObject.getString("r"));
                                cmoreIniItem.setStartslogenString(LogoObject.getString("b" + k));
                            }
                            else if(k == 1)
                            {
                                // Stores a local absolute path, not the remote address. For
                                // example, with userId "u1" and b1 "logo.png", the value is the
                                // files directory followed by "/u1/Ini/logo.png", the same folder
                                // iniFile uses.
                                cmoreIniItem.setimageStartLogoURL(context.getFilesDir().getAbsolutePath()
                                        + "/" + userId + "/Ini/" + LogoObject.getString("b" + k));
                            }
                            else if(k == 2)
                            {
                                cmoreIniItem.setimageStartBgURL(context.getFilesDir().getAbsolutePath()
                                        + "/" + userId + "/Ini/" + LogoObject.getString("b" + k));
                            }
                            else if(k == 3)
                            {
                                cmoreIniItem.setHomeLogoURL(context.getFilesDir().getAbsolutePath()
                                        + "/" + userId + "/Ini/" + LogoObject.getString("b" + k));
                            }
                            else if(k == 4)
                            {
                                cmoreIniItem.setHomeBgURL(context.getFilesDir().getAbsolutePath()
                                        + "/" + userId + "/Ini/" + LogoObject.getString("b" + k));
                            }
                        }
                    }
                }
                return new Result(cmoreIniItem);
            }
        }
        conn.disconnect();
        return null;
        } finally {
            // Disconnects on every exit path, including exceptions from JSON parsing or image
            // downloads.
            conn.disconnect();
        }
    }

    /**
     * Resolves the name inside <filesDir>/<userId>/Ini/ and compares canonical paths. The trailing
     * separator keeps a sibling folder such as "Ini2" from passing the prefix test. For example,
     * "a/../b.png" resolves to Ini/b.png and passes, while "../x.png" resolves to the userId
     * folder and throws.
     */
    private File iniFile(String name) throws IOException {
        File dir = new File(context.getFilesDir().getAbsolutePath() + "/" + userId + "/Ini/");
        File file = new File(dir, name);
        if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid image file name: " + name);
        }
        return file;
    }

    class Result {
        CmoreIniItem cmoreIniList;
        private Result(CmoreIniItem cmoreIniList)
        {
            this.cmoreIniList = cmoreIniList;
        }
    }
    /**
     * Called on the worker thread with (null, item) on success or (exception, null) on failure.
     */
    public interface CallBack {
        void onCmoreIniData(Exception e, CmoreIniItem cmoreIniItem);
    }
}
