/*
 * Subscribes a user to a DJ or cancels the subscription, on a new worker thread. The request
 * address comes from string resources, and the body carries the user id, DJ id and type.
 * LoadSubScriptDJData reads the JSON array reply and calls back once for each object whose
 * "result" is "0". Each such call passes the "type" of the last entry in that object's data. A
 * non-200 status or an empty body produces no callback at all, only a log line. An exception sends
 * it to the callback, and a finally block closes the stream and the connection either way.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API;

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

/**
 * Subscribes the user to a DJ (type "add") or cancels it (type "del"). The callback gets the
 * state the reply reports afterwards: "add" while subscribed, "del" otherwise.
 */
public class DatabaseLoadSubScriptDJProcess {

    InputStream is = null;
    String state = "";
    Context context;
    String error = "";
    String userId = "";
    String djId = "";
    String type = "";
    /**
     * Holds the "type" of the last data entry seen; it is not reset between objects, so an object
     * with empty data passes on the earlier value, which starts as "".
     */
    String subScriptType = "";

    /**
     * Only the user id is URL-encoded later; the DJ id and type go into the body as they stand.
     */
    public DatabaseLoadSubScriptDJProcess(Context con ,String Id ,String DJId ,String Type){
        context = con;
        userId = Id;
        djId = DJId;
        type = Type;
    }

    /**
     * Returns null at once. The callback runs on the worker thread, once for each result "0".
     */
    public String LoadSubScriptDJData(final CallBack callback){

        Thread loadThread = new Thread(new Runnable(){

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {

                    URL url = new URL(context.getResources().getString(R.string.itemSubScriptDJURL));
                    // Example: userId "u 1", djId "7", type "add" gives
                    // "userid=u+1&dj=7&type=add", since URLEncoder turns a space into "+".
                    String strParams="userid="+URLEncoder.encode(String.valueOf(userId), "UTF-8")+"&dj="+djId+"&type="+type;
                    byte[] data = (strParams).getBytes(StandardCharsets.UTF_8);
                    // Byte count of the UTF-8 body, used for the Content-Length header.
                    int postDateLength = data.length;

                    connection =(HttpURLConnection)url.openConnection();
                    connection.setDoOutput( true );
                    connection.setInstanceFollowRedirects( false );
                    connection.setRequestMethod( "POST" );
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("charset", "utf-8");

                    connection.setUseCaches( false );
                    connection.setRequestProperty("Content-Length", Integer.toString(postDateLength));
                    try( DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
                        wr.write( data );
                    }
                    OutputStream OutStream =  connection.getOutputStream();
                    OutStream.flush();
                    OutStream.close();


                    int responseCode = connection.getResponseCode();

                    // Any other status is only logged, so a caller waiting on the callback hears
                    // nothing in that case.
                    if( responseCode == HttpURLConnection.HTTP_OK ) {

                        is = connection.getInputStream();
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int n=0;
                        while((n=is.read(buffer))!=-1){
                            output.write(buffer,0,n);
                        }
                        is.close();
                        state = output.toString();
                        output.close();
                        // An empty body is only logged; no callback follows.
                        if(state.length()!=0){
                            JSONArray jsonary = new JSONArray(state);
                            for(int i=0;i<jsonary.length();i++){

                                JSONObject jsonobj = jsonary.getJSONObject(i);
                                String result = jsonobj.getString("result");
                                // Overwritten by each object and never handed to the callback.
                                error = jsonobj.getString("error");
                                if(result.equals("0")) {// have data

                                    JSONArray dataArray = jsonobj.getJSONArray("data");
                                    for(int k=0;k<dataArray.length();k++){
                                        // Keeps only the last entry: data
                                        // [{"type":"add"},{"type":"del"}] reports "del".
                                        subScriptType = dataArray.getJSONObject(k).getString("type");
                                    }
                                    // Called inside the loop, so a reply with two result "0"
                                    // objects calls back twice.
                                    callback.onSubScriptDJData(null, subScriptType);
                                }
                            }
                        }else{
                            Log.w("state","null");
                        }

                    } else {
                        Log.w("responseCode",responseCode+"");
                    }
                    connection.disconnect();
                }catch (Exception e) {
                    e.printStackTrace();
                    // The type argument is null here; a parse error in a later object can arrive
                    // after an earlier success callback.
                    callback.onSubScriptDJData(e, null);
                } finally {
                    if (is != null) {
                        try { is.close(); } catch (Exception ignored) { }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }

        });
        loadThread.start();

        return null;

    }

    /**
     * Called on the worker thread; exactly one of e and type is non-null in each call.
     */
    public interface CallBack {
        void onSubScriptDJData(Exception e, String type);
    }
}
