/*
 * Sends msg as a URL-encoded form POST to the address held in the itemLineCmoreFail string
 * resource and, on HTTP 200, keeps the response body in state. The constructor only stores the
 * context and the message. sendFailData does the blocking network work, so Android requires it to
 * run off the main thread, and network errors reach the caller as exceptions.
 */
package tw.com.lanlerel.bibby.cmoretv.LineBot;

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

import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreFailProcess {

    Context context;
    InputStream is;
    /**
     * Stays empty unless a call gets a 200 response.
     */
    String state = "";
    String msg;

    public DatabaseLoadCmoreFailProcess(Context context, String msg) {
        this.context = context;
        this.msg = msg;
    }

    public void sendFailData() throws Exception {
        URL url = new URL(context.getResources().getString(R.string.itemLineCmoreFail));
        // msg is form-encoded as UTF-8 before it goes into the body.
        String msgPost = "topic=sample_user_0001&msg=" + URLEncoder.encode(msg, "UTF-8");
        byte[] postData = msgPost.getBytes(StandardCharsets.UTF_8);
        int postDataLength = postData.length;
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoOutput(true);
        // Redirects are not followed, so a 3xx reply lands in the non-200 branch and is only
        // logged.
        con.setInstanceFollowRedirects(false);
        con.setRequestMethod("POST");
        con.setReadTimeout(20000);
        con.setConnectTimeout(20000);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        con.setRequestProperty("charset", "utf-8");
        // This is the UTF-8 byte count, not the character count. For example, a two-character
        // Chinese msg adds 18 bytes once encoded.
        con.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        con.setUseCaches(false);
        try {
        // Closing this stream at the end of the block finishes writing the body.
        try (DataOutputStream wr = new DataOutputStream(con.getOutputStream())) {
            wr.write(postData);
        }
        Log.w("......","inOK"+msg);
        OutputStream os = con.getOutputStream();
        os.flush();
        os.close();
        int responseCode = con.getResponseCode();
        Log.w("....", "" + responseCode);
        // Only exactly 200 is read. Codes such as 201 or 204 are logged and leave state unchanged.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = con.getInputStream();
            ByteArrayOutputStream byteBuff = new ByteArrayOutputStream();
            //defining a buffer space this can be big or small depending on need.
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                byteBuff.write(buff, 0, len);
            }
            is.close();
            // Decodes the bytes with the platform default charset.
            state = byteBuff.toString();
            byteBuff.close();
        } else {
            Log.w("responseCode", "" + responseCode);
        }
        } finally {
            if (is != null) {
                is.close();
            }
            // Runs whether or not an exception was thrown, and releases the connection.
            con.disconnect();
        }
    }
}
