/*
 * Records on the server that a user watched a DJ's video, on a new worker thread. The request
 * address comes from string resources, and the body carries the user id, DJ id and video id. The
 * reply is read and parsed as a JSON array, but no value from it reaches the caller. Non-200
 * statuses and empty bodies are logged, and exceptions are only printed.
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
 * Writes one view record: the user watched the DJ's video with this id. The records come back
 * through DatabaseLoadCheckDJProcess.LoadCheckViewRecordDJData.
 */
public class DatabaseLoadViewReCordDJProcess {

    InputStream is = null;
    String state = "";
    Context context;
    /**
     * Overwritten by each reply object; after the thread ends it holds the last one's error.
     */
    String error = "";
    String userId = "";
    String djId = "";
    String id = "";

    /**
     * Only the user id is URL-encoded later; the DJ id and video id are sent as they stand.
     */
    public DatabaseLoadViewReCordDJProcess(Context con ,String Id ,String DJId ,String videoId){
        context = con;
        userId = Id;
        djId = DJId;
        id = videoId;
    }

    /**
     * Returns null at once. There is no callback: failures are only printed.
     */
    public String WriteViewReCordDJData(){

        Thread loadThread = new Thread(new Runnable(){

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {

                    URL url = new URL(context.getResources().getString(R.string.itemViewReCordDJURL));
                    // Example: userId "abc", djId "5", video id "99" gives
                    // "userid=abc&dj=5&id=99".
                    String strParams="userid="+URLEncoder.encode(String.valueOf(userId), "UTF-8")+"&dj="+djId+"&id="+id;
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


                    // Blocks until the status arrives; timeouts of 5 s for reading and 10 s for
                    // connecting end in the catch block.
                    int responseCode = connection.getResponseCode();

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
                        if(state.length()!=0){
                            // The reply is still parsed, so malformed JSON or a missing "result"
                            // or "error" key throws and is printed by the catch block.
                            JSONArray jsonary = new JSONArray(state);
                            for(int i=0;i<jsonary.length();i++){

                                JSONObject jsonobj = jsonary.getJSONObject(i);
                                String result = jsonobj.getString("result");
                                error = jsonobj.getString("error");
                                if(result.equals("0")) {// have data
                                }
                            }
                        }else{
                            Log.w("state","null");
                        }

                    } else {
                        // Non-200 statuses are logged under the tag "responseCode" and nothing
                        // else happens.
                        Log.w("responseCode",responseCode+"");
                    }
                    connection.disconnect();
                }catch (Exception e) {
                    // The failure is printed, and the stream and connection are released; the
                    // caller is never told.
                    e.printStackTrace();
                    if(is != null){
                        try { is.close(); } catch (Exception ignored) { }
                    }
                    if(connection != null){
                        connection.disconnect();
                    }
                }
            }

        });
        loadThread.start();

        return null;

    }
}
