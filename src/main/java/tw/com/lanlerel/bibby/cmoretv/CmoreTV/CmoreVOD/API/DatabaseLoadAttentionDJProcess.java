/*
 * Posts a DJ id and a type value to a server endpoint on a background thread and reports one count
 * back through a callback, tagged with the index given at construction. Each element of the JSON
 * array reply whose result is "0" triggers one success callback carrying the num of the last entry
 * in its data array. Any other result, an empty body or a non-200 status throws, and the catch
 * hands that exception to the callback with index -1 and count 0. The finally block closes the
 * reply stream and disconnects on every path.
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
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadAttentionDJProcess {


    InputStream is = null;
    String state = "";
    Context context;

    String djid ="";
    String type = "";
    /**
     * Not sent to the server; it is only echoed back in the success callback.
     */
    int index =0;
    String error = "";

    public DatabaseLoadAttentionDJProcess(Context context, int DJIndex , String djId , String Type){
        this.context = context;
        index = DJIndex;
        djid = djId;
        type = Type;
    }

    public String LoadAttentionDJData(final CallBack callback){
        Thread loadThread = new Thread(new Runnable(){

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {

                    URL url = new URL(context.getResources().getString(R.string.AttendDJURL));
                    // Neither value is URL-encoded before joining.
                    String strParams="dj="+djid+"&type="+type;
                    byte[] data = (strParams).getBytes(StandardCharsets.UTF_8);;
                    // The length is taken from the UTF-8 bytes, so it matches what is written:
                    // "dj=12&type=x" gives 12, and each Chinese character would add 3.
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
                    // Try-with-resources closes the wrapper, and with it the connection's output
                    // stream, once the body is written.
                    try( DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
                        wr.write( data );
                    }
                    OutputStream OutStream =  connection.getOutputStream();
                    OutStream.flush();
                    OutStream.close();



                    // Reading the status sends the request and waits for the reply, within the 10
                    // s connect and 5 s read limits set above.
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
                            JSONArray jsonary = new JSONArray(state);
                            for(int i=0;i<jsonary.length();i++){

                                JSONObject jsonobj = jsonary.getJSONObject(i);
                                String result = jsonobj.getString("result");
                                error = jsonobj.getString("error");
                                // There is one callback per matching element, so a reply with two
                                // such elements reports twice.
                                if(result.equals("0")) {// have data

                                    JSONArray dataArray = jsonobj.getJSONArray("data");
                                    int attentionNum = 0 ;
                                    for(int k=0;k<dataArray.length();k++){
                                        JSONObject dataArrayjson = dataArray.getJSONObject(k);
                                        // Each pass overwrites the count, so data
                                        // [{num:3},{num:5}] reports 5 and an empty data array
                                        // reports 0.
                                        attentionNum = dataArrayjson.getInt("num");
                                    }
                                    callback.onAttentionDJData(null, index, attentionNum);
                                } else {
                                    // This is thrown inside the loop, so success callbacks already
                                    // made for earlier elements stand and a failure callback
                                    // follows them.
                                    throw new Exception("Error!! " + result + " " + error);
                                }
                            }
                        }else{
                            Log.w("state","null");
                            throw new Exception("empty reply");
                        }

                    } else {
                        Log.w("responseCode",responseCode+"");
                        throw new Exception("responseCode " + responseCode);
                    }
                    connection.disconnect();

                }catch (Exception e) {
                    e.printStackTrace();
                    // The failure report carries -1 instead of the stored index.
                    callback.onAttentionDJData(e, -1,0);
                }finally {
                    // Runs after both paths, including after the disconnect on success; any error
                    // from closing a stream that is already closed is ignored.
                    if(is != null) try { is.close(); } catch (Exception ignored) {}
                    if(connection != null) connection.disconnect();
                }
            }

        });
        loadThread.start();
        return null;
    }

    public interface CallBack {
        void onAttentionDJData(Exception e, int index, int attentionNum);
    }
}
