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

import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * Posts the id of the video that replaced a failed live channel's entry to the URL in
 * R.string.itemCmoreLTVChangeIdURL. It follows the fail report of the same channel. The call
 * blocks on network I/O, so it must not run on the main thread.
 */
public class DatabaseLoadCmoreLTVChangeIdProcess {

    InputStream is;
    Context context;
    String state = "";


    //建構子
    public DatabaseLoadCmoreLTVChangeIdProcess(Context context){
        this.context=context;
    }


    //SEND LTV NEW VIDEO ID TO DATABASE
    public void sendLTVChangeId(String newId,int channel)throws Exception{

        URL httpUrl = new URL(context.getResources().getString(R.string.itemCmoreLTVChangeIdURL));

        // 建立上傳參數
        StringBuilder urlParameters = new StringBuilder();
        urlParameters.append("ltv_url=" + URLEncoder.encode(String.valueOf(newId), "UTF-8")).append("&");
        urlParameters.append("chan=" + channel);
        byte[] postData = urlParameters.toString().getBytes(StandardCharsets.UTF_8);
        int    postDataLength = postData.length;

        // 建立連接
        HttpURLConnection urlConnection = (HttpURLConnection) httpUrl.openConnection();
        urlConnection.setDoOutput(true);
        urlConnection.setInstanceFollowRedirects( false );
        urlConnection.setRequestMethod("POST");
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
        int responseCode=urlConnection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = urlConnection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            state = baos.toString();
            baos.close();

            // A non-empty body must be a JSON array, or JSONException reaches the caller.
            if (state.length() > 0) {
                new JSONArray(state);
            }else{
                Log.w("state","null");
            }
        }else{
            Log.w("responseCode", String.valueOf(responseCode));
        }
        } finally {
            if (is != null) {
                is.close();
            }
            urlConnection.disconnect();
        }
    }
}
