/*
 * Loads a list of DJ records from a server on a background thread and hands them to a callback the
 * caller supplies. The GET query is built from a URL string resource plus the given id. The JSON
 * array reply is read whole, and every element whose result is "0" adds its data entries as
 * CmoreDJ objects to a list kept in a field. The callback runs on the worker thread and gets
 * either no exception with the list, or the exception with a null list.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.API;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadAllDJProcess {


    InputStream is = null;
    /**
     * Raw reply text; it stays empty unless a 200 reply was read.
     */
    String state = "";
    Context context;
    String djId="";
    /**
     * Each parsed element overwrites this, so only the last element's error text remains, and it
     * is not passed to the callback.
     */
    String error = "";
    /**
     * Never cleared, so calling LoadAllDJData twice on one instance appends the second reply's
     * entries after the first's.
     */
    ArrayList<CmoreDJ> AllDJData = new ArrayList<CmoreDJ>();



    public DatabaseLoadAllDJProcess(Context con ,String Id){
        context = con;
        djId = Id;
    }



    /**
     * Returns null at once; the result arrives only through the callback on the new thread, so
     * callers that update views must move back to the main thread themselves.
     */
    public String LoadAllDJData(final CallBack callback){

        Thread loadThread = new Thread(new Runnable(){

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {

                    // djId is appended without URL encoding, so a space or & in it changes the
                    // query.
                    URL url = new URL(context.getResources().getString(R.string.AllDJURL)+"maid="+djId);
                    connection =(HttpURLConnection)url.openConnection();
                    connection.setDoOutput( false );
                    // Redirects are not followed, so a 3xx reply takes the non-200 branch below.
                    connection.setInstanceFollowRedirects( false );
                    connection.setRequestMethod( "GET" );
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("charset", "utf-8");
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
                        // An empty body raises no error: the callback still gets a null exception
                        // and the list as it stands.
                        if(state.length()!=0){
                            JSONArray jsonary = new JSONArray(state);
                            for(int i=0;i<jsonary.length();i++){

                                JSONObject jsonobj = jsonary.getJSONObject(i);
                                String result = jsonobj.getString("result");
                                error = jsonobj.getString("error");
                                // Elements with any other result are skipped without notice.
                                if(result.equals("0")) {// have data

                                    JSONArray dataArray = jsonobj.getJSONArray("data");
                                    for(int k=0;k<dataArray.length();k++){

                                        CmoreDJ cmoreDJ = new CmoreDJ();
                                        JSONObject dataArrayjson = dataArray.getJSONObject(k);

                                        cmoreDJ.setDJId(dataArrayjson.getString("id"));
                                        cmoreDJ.setDJName(dataArrayjson.getString("name"));
                                        cmoreDJ.setDJlogoURL(dataArrayjson.getString("logo"));
                                        // A missing key throws JSONException, which ends the whole
                                        // parse and reports the exception with a null list, even
                                        // if entries were already added.
                                        cmoreDJ.setDJAttentionNum(dataArrayjson.getString("watch"));

                                        if(cmoreDJ.getDJlogoURL().equals("")){
                                            cmoreDJ.setDJlogoURL("無");
                                        }

                                        AllDJData.add(cmoreDJ);
                                    }
                                }
                            }
                        }else{
                            Log.w("state","null");
                        }

                    } else {
                        // A non-200 status is only logged here; the callback below still reports
                        // success with the list unchanged.
                        Log.w("responseCode",responseCode+"");
                    }
                    connection.disconnect();
                    // If the callback itself throws, the catch block runs and calls it a second
                    // time with that exception.
                    callback.onAllDJData(null, AllDJData);
                }catch (Exception e) {
                    e.printStackTrace();
                    if(is != null){
                        try { is.close(); } catch (Exception ignored) { }
                    }
                    if(connection != null){
                        connection.disconnect();
                    }
                    callback.onAllDJData(e, null);
                }
            }

        });
        loadThread.start();

        return null;

    }

    public interface CallBack {
        void onAllDJData(Exception e, ArrayList<CmoreDJ> allDJData);
    }

}
