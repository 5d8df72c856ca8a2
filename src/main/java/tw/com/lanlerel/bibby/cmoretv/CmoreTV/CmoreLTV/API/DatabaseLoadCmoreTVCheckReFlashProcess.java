/*
 * Asks a server for a single value keyed by a type and a date. The blocking
 * LoadCmoreTVCheckReFlash posts both as form data to the address in the string resource
 * itemCmoreTVCheckReFlashURL and returns the num field of the reply. The CallBack overload runs
 * that request on a new thread and hands the outcome to the caller. The constructor fixes type and
 * date for every request, and the reply text and last value stay in fields between calls.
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
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreTVCheckReFlashProcess{


    Context context;
    InputStream is;
    int listNum = 0;
    /**
     * resultValsue keeps the last num read and is not reset per request. A reply holding an empty
     * array therefore returns the value from the previous call, or the empty string on the first
     * call.
     */
    String state = "",resultValsue = "",type,date,userId;
    static int instanceCount = 0;
    int thisInstanceNumber;


    //建構子
    public DatabaseLoadCmoreTVCheckReFlashProcess(Context context, String type, String date){
        this.context=context;
        this.type=type;
        this.date=date;
    }

    /**
     * The callback runs on the worker thread, not the UI thread, and gets either (null, value) or
     * (exception, empty string). A null Result, from an empty body or a non-200 code, makes
     * result.resultValue throw NullPointerException, which goes to the error branch. An exception
     * thrown by the callback on success is caught by the same handler, so the callback is then
     * called a second time with that exception.
     */
    public void LoadCmoreTVCheckReFlash(final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result = LoadCmoreTVCheckReFlash();
                    callBack.onCmoreTVCheckReFlash(null,result.resultValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onCmoreTVCheckReFlash(e,"");
                }
            }
        }).start();
    }

    public Result LoadCmoreTVCheckReFlash()throws Exception{

        URL httpUrl = new URL(context.getResources().getString(R.string.itemCmoreTVCheckReFlashURL));

        StringBuilder urlParameters = new StringBuilder();
        // type and date are sent without URL encoding, so callers must pass values free of &, =
        // and other characters that form encoding would escape.
        urlParameters.append("type=" + type).append("&");
        urlParameters.append("date=" + date);
        byte[] postData       = urlParameters.toString().getBytes( StandardCharsets.UTF_8 );
        int    postDataLength = postData.length;


        // Connect and get the response
        HttpURLConnection urlConnection = (HttpURLConnection) httpUrl.openConnection();
        try {
        urlConnection.setDoOutput(true);
        urlConnection.setInstanceFollowRedirects( false );
        //可以選擇是GET或是POST
        urlConnection.setRequestMethod("POST");
        urlConnection.setReadTimeout(20000);
        urlConnection.setConnectTimeout(20000);
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        urlConnection.setRequestProperty("charset", "utf-8");
        // Counts the UTF-8 bytes of the body, which is exactly what gets written.
        urlConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        urlConnection.setUseCaches(false);

        // 寫入參數
        try(DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream()) ) {
            wr.write(postData);
        }


        OutputStream out=urlConnection.getOutputStream();
        out.flush();
        out.close();

        // A 3xx is not followed because of the redirect setting above, so it returns null like any
        // other non-200 code.
        int responseCode=urlConnection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            //將資料取回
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

            if (state.length() > 0) {
                JSONArray jsonArray = new JSONArray(state);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    // Each element overwrites the one before, so the last element's num wins: for
                    // [{"num":"3"},{"num":"5"}] the result is 5. An element without num throws
                    // JSONException.
                    resultValsue = jsonObj.getString("num");
                }
                Result result = new Result(resultValsue);
                return result;
            }else{
                Log.w("state","null");
                urlConnection.disconnect();
                return null;
                //TODO ERROR掉接口
            }
        }else{
            Log.w("responseCode", String.valueOf(responseCode));
            urlConnection.disconnect();
            return null;
            //TODO ERROR掉接口
        }//end if
        } finally {
            // Runs on every exit, including a thrown parse error and the early returns.
            urlConnection.disconnect();
        }
    }


    /**
     * Wraps the value so the blocking method can return null for a failed request, distinct from
     * an empty-string value.
     */
    class Result {
        String resultValue;

        private Result(String resultValue) {
            this.resultValue = resultValue;
        }
    }

    /**
     * e is null on success. On failure, resultValue is the empty string.
     */
    public interface CallBack {
        void onCmoreTVCheckReFlash(Exception e, String resultValue);
    }
}
