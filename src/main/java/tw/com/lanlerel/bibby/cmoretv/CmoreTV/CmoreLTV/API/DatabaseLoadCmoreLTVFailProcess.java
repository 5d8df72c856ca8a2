/*
 * Reports a failed live-TV playback to a server. sendLTVFailData form-encodes the stream address,
 * channel number and error message, posts them to the address held in the string resource
 * itemCmoreLTVFailURL, and reads the reply. The call blocks on network I/O, so it must run off the
 * main thread, where Android refuses network access. The reply is only parsed as a JSON array, and
 * a malformed body throws, since the method returns nothing.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.API;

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

public class DatabaseLoadCmoreLTVFailProcess {

    /**
     * Kept as a field so the finally block can close the reply stream even when reading throws.
     */
    InputStream is;
    Context context;
    /**
     * Holds the last reply body, and it stays set between calls on the same instance.
     */
    String state = "";


    //建構子
    public DatabaseLoadCmoreLTVFailProcess(Context context){
        this.context=context;
    }


    //SEND LTV_FALSE INFO TO DATABASE
    public void sendLTVFailData(String url,int channelFail,String errorMessage)throws Exception{

        URL httpUrl = new URL(context.getResources().getString(R.string.itemCmoreLTVFailURL));

        // 建立上傳參數
        StringBuilder urlParameters = new StringBuilder();
        // String.valueOf turns a null url or message into the text null before encoding.
        // URLEncoder then escapes reserved characters: for example, a message of a b&c is sent as
        // msg=a+b%26c. The channel is an int and needs no encoding.
        urlParameters.append("ltv_url=" + URLEncoder.encode(String.valueOf(url), "UTF-8")).append("&");
        urlParameters.append("chan=" + channelFail).append("&");
        urlParameters.append("msg=" + URLEncoder.encode(String.valueOf(errorMessage), "UTF-8"));
        byte[] postData = urlParameters.toString().getBytes(StandardCharsets.UTF_8);
        // Counts UTF-8 bytes, not characters, so Content-Length matches what is written even for
        // non-ASCII messages.
        int    postDataLength = postData.length;

        // 建立連接
        HttpURLConnection urlConnection = (HttpURLConnection) httpUrl.openConnection();
        urlConnection.setDoOutput(true);
        //網頁重定向
        urlConnection.setInstanceFollowRedirects( false );

        //可以選擇是GET或是POST
        urlConnection.setRequestMethod("POST");
        // Each timeout is 20000 ms, so an unresponsive server can hold the calling thread about 20
        // seconds to connect and 20 more per stalled read.
        urlConnection.setReadTimeout(20000);
        urlConnection.setConnectTimeout(20000);
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        urlConnection.setRequestProperty("charset", "utf-8");
        urlConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        urlConnection.setUseCaches(false);

        // 寫入參數
        try(DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream()) ) {
            wr.write(postData);
        }
        OutputStream out=urlConnection.getOutputStream();
        out.flush();
        out.close();

        //取得SERVER端傳回的內容
        try {
        // With redirects disabled, a 3xx reply arrives here as a non-200 code and is only logged.
        // No exception is thrown for any non-200 code.
        int responseCode=urlConnection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            //將資料取回

            is = urlConnection.getInputStream();

            //將InputStream轉換成String
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            state = baos.toString();

            baos.close();

            if (state.length() > 0) {
                // Throws JSONException if the body is not a JSON array, and the finally block
                // still disconnects.
                JSONArray jsonArray = new JSONArray(state);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                }
            }else{
                Log.w("state","null");
            }
        }else{
            Log.w("responseCode", String.valueOf(responseCode));
        }//end if
        } finally {
            if (is != null) {
                is.close();
            }
            // Runs whether or not the reply handling above threw.
            urlConnection.disconnect();
        }
    }
}
