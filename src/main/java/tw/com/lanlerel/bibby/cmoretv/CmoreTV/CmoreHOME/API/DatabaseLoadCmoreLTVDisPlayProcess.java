/*
 * Fetches the list of channel display codes for a user. It posts the user id as a form field to
 * the same resource address the startup loader uses and parses the reply as a JSON array. It
 * collects the "c" value of each object in the "tv" array of every entry whose "result" is "0".
 * LoadCmoreDisplayData runs the request on a new thread and passes the list or the failure to
 * CallBack on that thread. The list field is created once per instance and only appended to, so
 * each load on the same object adds to the codes already gathered.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.API;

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

import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreLTVDisPlayProcess {

    Context context;
    /**
     * The Result returned wraps this same list, so the caller and later loads share one list
     * object.
     */
    ArrayList<String> CmoreLTVDisPlayArrayList = new ArrayList<>();
    String userId;
    InputStream is;
    String state = "";
    public DatabaseLoadCmoreLTVDisPlayProcess(Context c, String userId) {
        this.context = c;
        this.userId = userId;
    }

    public void LoadCmoreDisplayData(final CallBack callBack) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Set before the success callback, so an exception thrown by the callback itself
                // is not delivered again as a failure.
                boolean delivered = false;
                try {
                    Result mResult = LoadCmoreLTVChannelDisplayData();
                    // Null here means a non-200 status or an empty body. An empty list counts as
                    // success and is delivered.
                    if (mResult == null) {
                        throw new Exception("No channel display data was loaded");
                    }
                    delivered = true;
                    callBack.onCmoreChannelDisplayData(null, mResult.cmoreChannelNumList);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!delivered)
                        callBack.onCmoreChannelDisplayData(e, null);
                }
            }
        });
        thread.start();// begin execution of thread's run() method
    }

    /**
     * Unlike the startup loader, every entry with "result" "0" contributes codes, not just the
     * first, and no files are downloaded.
     */
    public Result LoadCmoreLTVChannelDisplayData() throws Exception {
        URL url = new URL(context.getResources().getString(R.string.itemCmoreHomeURL));
        // URL-encoding keeps an id containing & or = from breaking the form body.
        String urlParameters = "id=" + URLEncoder.encode(userId, "UTF-8");
        byte[] postData = urlParameters.getBytes(StandardCharsets.UTF_8);
        int postDataLength = postData.length;

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setInstanceFollowRedirects(false);
        conn.setRequestMethod("POST");
        conn.setReadTimeout(20000 /* milliseconds */);
        conn.setConnectTimeout(20000 /* milliseconds */);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("charset", "utf-8");
        conn.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        conn.setUseCaches(false);

        try(DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
            wr.write(postData);
        }

        OutputStream outputStream = conn.getOutputStream();
        outputStream.flush();
        outputStream.close();

        // Blocks until the status line arrives or the 20 s timeout expires.
        int responseCode = conn.getResponseCode();
        if(responseCode == 200) {
            is = conn.getInputStream();
        } else {
            Log.w("responseCode", responseCode + "");
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;

        try {
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } finally {
            is.close();
            // The connection is released as soon as the body has been read or reading has failed;
            // parsing then works only on the in-memory text.
            conn.disconnect();
        }
        state = baos.toString();
        baos.close();

        // Returns null before new JSONArray, which would throw on an empty string.
        if(state.length() == 0) {
            Log.w("state", "null");
            conn.disconnect();
            return null;
        }

        JSONArray jsonArray = new JSONArray(state);

        // Codes are kept in reply order and duplicates are kept. For example, tv
        // [{"c":"5"},{"c":null},{"c":"7"}] adds "5" and "7".
        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject OrderObject = jsonArray.getJSONObject(i);
            if(OrderObject.getString("result").equals("0")) {
                JSONArray LogoArray = OrderObject.getJSONArray("tv");
                for(int j = 0; j < LogoArray.length(); j++) {
                    JSONObject LogoObject = LogoArray.getJSONObject(j);
                    if (!LogoObject.isNull("c")) {
                        CmoreLTVDisPlayArrayList.add(LogoObject.getString("c"));
                    }
                }
            }
        }
        return new Result(CmoreLTVDisPlayArrayList);
    }

    class Result {
        ArrayList<String> cmoreChannelNumList;
        private Result(ArrayList<String> cmoreChannelNumList) {
            this.cmoreChannelNumList = cmoreChannelNumList;
        }
    }

    /**
     * Invoked on the worker thread with either (null, list) or (exception, null).
     */
    public interface CallBack {
        void onCmoreChannelDisplayData(Exception e, ArrayList<String> cmoreChannelDisplayList);
    }
}
