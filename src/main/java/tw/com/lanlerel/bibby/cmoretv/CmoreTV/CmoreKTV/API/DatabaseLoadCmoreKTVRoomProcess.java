/*
 * Sends one form-encoded POST to the address held in the string resource itemCmoreKTVGetRoomURL,
 * reads the whole reply as text and parses it as a JSON array, then picks one string out of it
 * according to type. The blocking loader does the network and parsing work, and the asynchronous
 * wrapper runs it on a new thread and passes the string or the exception to a CallBack. The
 * request values are fixed by the constructor. Each call overwrites the shared fields state and
 * is.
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

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreKTVRoomProcess {
    Context context;
    String state = "";
    InputStream is;
    String type;
    String roomNum;
    String ktvId;
    String orderId;
    String insert;
    String mode;
    String boxTitle;
    String boxVideoId;

    /**
     * Holds the one string picked from the reply; its private constructor means only the loader
     * below creates it.
     */
    class Result {
        String suit;

        private Result(String suit) {
            this.suit = suit;
        }
    }

    public DatabaseLoadCmoreKTVRoomProcess(Context context, String type, String roomNum, String ktvId, String orderId, String insert, String mode, String boxTitle, String boxVideoId) {
        this.context = context;
        this.type = type;
        this.roomNum = roomNum;
        this.ktvId = ktvId;
        this.orderId = orderId;
        this.insert = insert;
        this.mode = mode;
        this.boxTitle = boxTitle;
        this.boxVideoId = boxVideoId;
    }

    /**
     * Starts a new thread on each call, and the callback runs on that background thread, not the
     * UI thread. When the loader returns null, reading result.suit throws NullPointerException, so
     * the catch reports that exception with an empty string.
     */
    public void LoadCmoreKTVGetRoom(CallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result = LoadCmoreKTVGetRoom();
                    callback.onCmoreKTVGetRoom(null, result.suit);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCmoreKTVGetRoom(e, "");
                }
            }
        }).start();
    }

    /**
     * Blocks until the reply is read, so it must run off Android's main thread. It returns null
     * when the status is not 200 or the body is empty.
     */
    public Result LoadCmoreKTVGetRoom() throws Exception {
        URL url = new URL(context.getResources().getString(R.string.itemCmoreKTVGetRoomURL));
        // Values other than boxTitle are joined into the form body as given, with no encoding;
        // boxTitle is form-encoded. For example, type
        // "room" and roomNum "5" give "type=room&room=5&vod=...".
        String encodedBoxTitle = boxTitle == null ? null : URLEncoder.encode(boxTitle, "UTF-8");
        String data = "type=" + type + "&room=" + roomNum + "&vod=" + ktvId + "&mode=" + mode + "&orderid=" + orderId + "&insert=" + insert + "&box_title=" + encodedBoxTitle + "&box_yid=" + boxVideoId;
        byte[] postData = data.getBytes(StandardCharsets.UTF_8);
        int postDataLength = postData.length;

        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed, so a 3xx reply reaches the status check as a code other than
        // 200 and gives null.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        // If connecting or reading takes longer than 20 seconds, a SocketTimeoutException leaves
        // this method.
        httpURLConnection.setReadTimeout(20000);
        httpURLConnection.setConnectTimeout(20000);
        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        httpURLConnection.setRequestProperty("charset", "utf-8");
        // The length is the UTF-8 byte count, not the character count. Each CJK character in
        // boxTitle adds 9 bytes once form-encoded.
        httpURLConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        // The try-with-resources closes the stream once the body bytes are written.
        try (DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream())) {
            out.write(postData);
        }

        OutputStream os = httpURLConnection.getOutputStream();
        os.flush();
        os.close();

        // Waits for the server and returns the HTTP status.
        int responseCode = httpURLConnection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = httpURLConnection.getInputStream();

            //convert to string
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // If a read fails, the stream is closed and the connection dropped before the error is
            // rethrown.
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
                // The body must be a JSON array of objects that each have a "result" key;
                // otherwise a JSONException leaves the method.
                JSONArray jsonArray = new JSONArray(state);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String resultCode = jsonObject.getString("result");

                    // Only elements whose result is "0" are used. The first one that yields a
                    // value ends the search.
                    if (resultCode.equals("0")) {
                        // Inside data, the first item with a non-null roomid wins. For example,
                        // [{"roomid":null},{"roomid":"12"}] gives "12". If no item has one, the
                        // outer loop moves on to the next element.
                        if (type.equals("room")) {
                            JSONArray jsonData = jsonObject.getJSONArray("data");
                            for (int j = 0; j < jsonData.length(); j++) {
                                JSONObject jsonDataItem = jsonData.getJSONObject(j);
                                if (!jsonDataItem.isNull("roomid")) {
                                    String suit = jsonDataItem.getString("roomid");
                                    return new Result(suit);
                                }
                            }
                        } else if (type.equals("check")) {
                            // getString also turns a number in data into text, so 3 becomes "3".
                            String suit = jsonObject.getString("data");
                            return new Result(suit);
                        } else if (type.equals("add") || type.equals("del")) {
                            // Success for add or del carries no value, so the result is an empty
                            // string.
                            String suit = "";
                            return new Result(suit);
                        }
                    }
                }
                // Reached when no element succeeds or type matches no branch. The reply is then
                // the same empty string that add and del return on success.
                String suit = "";
                return new Result(suit);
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
     * On success e is null. On failure suit is empty.
     */
    public interface CallBack {
        void onCmoreKTVGetRoom(Exception e, String suit);
    }
}
