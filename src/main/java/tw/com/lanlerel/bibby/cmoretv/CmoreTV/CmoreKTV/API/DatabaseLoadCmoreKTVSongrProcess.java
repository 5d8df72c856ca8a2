/*
 * Sends a form-encoded POST with type, room and vod to the same resource address as the room
 * request, and turns the JSON reply into a list of CmoreKTV song entries. The blocking loader
 * builds the request, reads the reply as text and maps the data array of the first successful
 * element into model objects. The asynchronous wrapper runs it on a new thread and hands the list
 * or the exception to a CallBack. Each call overwrites the shared fields state and is.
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreKTVSongrProcess {
    Context context;
    String state = "";
    InputStream is;
    String type;
    String roomNum;
    String ktvId;

    /**
     * Wraps the parsed list, which may be null when the reply had no successful element.
     */
    class Result {
        ArrayList<CmoreKTV> cmoreKTV;

        private Result(ArrayList<CmoreKTV> cmoreKTV) {
            this.cmoreKTV = cmoreKTV;
        }
    }

    public DatabaseLoadCmoreKTVSongrProcess(Context context, String type, String roomNum, String ktvId) {
        this.context = context;
        this.type = type;
        this.roomNum = roomNum;
        this.ktvId = ktvId;
    }

    /**
     * The callback runs on a new background thread. A null loader result makes reading
     * result.cmoreKTV throw NullPointerException, which the catch reports with a null list.
     */
    public void LoadCmoreKTVGetSongr(CallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result = LoadCmoreKTVGetSongr();
                    callback.onCmoreKTVGetSongr(null, result.cmoreKTV);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCmoreKTVGetSongr(e, null);
                }
            }
        }).start();
    }

    /**
     * Blocks on the network, so it must run off Android's main thread. It returns null for a
     * status other than 200 or an empty body.
     */
    public Result LoadCmoreKTVGetSongr() throws Exception {
        URL url = new URL(context.getResources().getString(R.string.itemCmoreKTVGetRoomURL));
        // The values are joined without encoding. For example, roomNum "5" and ktvId "7" give
        // "...&room=5&vod=7".
        String data = "type=" + type + "&room=" + roomNum + "&vod=" + ktvId;
        byte[] postData = data.getBytes(StandardCharsets.UTF_8);
        int postDataLength = postData.length;

        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setDoOutput(true);
        // A 3xx reply is not followed and ends as a null result.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setReadTimeout(20000);
        httpURLConnection.setConnectTimeout(20000);
        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        httpURLConnection.setRequestProperty("charset", "utf-8");
        httpURLConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        // Writes the body bytes and closes the stream.
        try (DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream())) {
            out.write(postData);
        }

        OutputStream os = httpURLConnection.getOutputStream();
        os.flush();
        os.close();

        int responseCode = httpURLConnection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = httpURLConnection.getInputStream();

            //convert to string
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // If a read fails, the stream and connection are closed before the error is rethrown.
            try {
                for (int length; (length = is.read(buffer)) != -1; ) {
                    byteArrayOutputStream.write(buffer, 0, length);
                }
            } catch (Exception e) {
                try {
                    is.close();
                } finally {
                    httpURLConnection.disconnect();
                }
                throw e;
            }

            is.close();

            //get result
            state = byteArrayOutputStream.toString();

            byteArrayOutputStream.close();

            if (state.length() > 0) {
                // A body that is not a JSON array of objects with a "result" key throws
                // JSONException.
                JSONArray jsonArray = new JSONArray(state);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String resultCode = jsonObject.getString("result");

                    // The first element with result "0" builds the list and returns at once, and
                    // later elements are ignored.
                    if (resultCode.equals("0")) {
                        ArrayList<CmoreKTV> stack = new ArrayList<>();
                        JSONArray jsonData = jsonObject.getJSONArray("data");
                        // Each item must carry all ten keys read below, or getString throws and
                        // the whole call fails. The keys t, s, youtube and lan feed the title,
                        // singer, video URL and language.
                        for (int j = 0; j < jsonData.length(); j++) {
                            JSONObject jsonDataItem = jsonData.getJSONObject(j);
                            CmoreKTV cmoreKTV = new CmoreKTV();
                            cmoreKTV.setKTVOrderId(jsonDataItem.getString("orderid"));
                            cmoreKTV.setKTVId(jsonDataItem.getString("id"));
                            cmoreKTV.setKTVTitle(jsonDataItem.getString("t"));
                            cmoreKTV.setKTVSingerName(jsonDataItem.getString("s"));
                            cmoreKTV.setKTVVideoURL(jsonDataItem.getString("youtube"));
                            cmoreKTV.setKTVVideoType(jsonDataItem.getString("type"));
                            cmoreKTV.setKTVAtt(jsonDataItem.getString("att"));
                            cmoreKTV.setKTVSub(jsonDataItem.getString("sub"));
                            cmoreKTV.setKTVStyle(jsonDataItem.getString("style"));
                            cmoreKTV.setKTVLanguage(jsonDataItem.getString("lan"));

                            stack.add(cmoreKTV);
                        }

                        // An empty data array gives an empty list, not null.
                        return new Result(stack);
                    }
                }
                // With no successful element the list is null while the exception is also null.
                return new Result(null);
            } else {
                // An empty body is logged, the connection is dropped and null is returned.
                Log.w("state", "null");
                httpURLConnection.disconnect();
                return null;
            }
        } else {
            Log.w("responseCode", "" + responseCode);
            return null;
        }
    }

    /**
     * On success e is null, and the list may still be null or empty.
     */
    public interface CallBack {
        void onCmoreKTVGetSongr(Exception e, ArrayList<CmoreKTV> cmoreKTV);
    }
}
