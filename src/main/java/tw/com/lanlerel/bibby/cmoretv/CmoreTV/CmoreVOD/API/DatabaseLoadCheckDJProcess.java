/*
 * Fetches two per-user lists from one server endpoint on background threads: the DJs the user has
 * subscribed to (type=order) and recently viewed items (type=browse, filtered by a class value).
 * Each method POSTs a form body built from the user id and reads the JSON array reply whole. For
 * every element whose result is "0" it fills a list field and passes that list to its own
 * callback. Both lists are instance fields that are never cleared and are handed over on failure
 * too, so the caller may receive a partly filled list alongside an exception.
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVODMovie;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

public class DatabaseLoadCheckDJProcess {

    /**
     * is, state and error are written by the threads of both methods, so two requests started at
     * once on one instance share them.
     */
    InputStream is = null;
    String state = "";
    Context context;
    String userId;
    /**
     * Holds the last parsed element's error text; it is used only in exception messages.
     */
    String error = "";
    /**
     * Passed to the callback on both success and failure, never null, and it keeps growing across
     * repeated calls.
     */
    ArrayList<CmoreDJ> subScriptDJArrayList = new ArrayList<CmoreDJ>();
    /**
     * Filled by the view-record request and capped there by the ViewRecordNum resource; it is also
     * never cleared between calls.
     */
    ArrayList<CmoreboxMovie> viewrecordArrayList = new ArrayList<CmoreboxMovie>();
    /**
     * Only the view-record request sends this, and it is appended without URL encoding.
     */
    String classType;



    public DatabaseLoadCheckDJProcess(Context con ,String Id ,String type){
        context = con;
        userId = Id;
        classType = type;
    }

    /**
     * Returns null at once; subscribed DJs arrive through the callback on the new thread.
     */
    public String LoadCheckSubScriptDJData(final CallBack callback){

        Thread loadThread = new Thread(new Runnable(){

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {

                    URL url = new URL(context.getResources().getString(R.string.itemViewRecordSubScriptURL));
                    // The user id is URL-encoded, so "a b" is sent as "a+b"; String.valueOf turns
                    // a null id into the text "null" instead of failing.
                    String strParams="userid="+URLEncoder.encode(String.valueOf(userId), "UTF-8")+"&type=order";
                    byte[] data = (strParams).getBytes(StandardCharsets.UTF_8);;
                    // Content-Length counts the UTF-8 bytes, and after URL encoding the body is
                    // plain ASCII, one byte per character.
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
                    // Try-with-resources closes the wrapper and the connection's output stream
                    // after the body is written.
                    try( DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
                        wr.write( data );
                    }
                    OutputStream OutStream =  connection.getOutputStream();
                    OutStream.flush();
                    OutStream.close();


                    // This call sends the request and blocks for the status, within the 10 s
                    // connect and 5 s read limits.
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
                                // Each matching element triggers a callback with the same list
                                // object, so a second such element delivers the list again with
                                // more entries appended.
                                if(result.equals("0")) {// have data

                                    JSONArray dataArray = jsonobj.getJSONArray("data");
                                    for(int k=0;k<dataArray.length();k++){

                                        JSONObject dataArrayjson = dataArray.getJSONObject(k);
                                        CmoreDJ cmoreDJ = new CmoreDJ();

                                        // The id comes from the key "dj" in this reply, unlike the
                                        // "id" key read in DatabaseLoadAllDJProcess.
                                        cmoreDJ.setDJId(dataArrayjson.getString("dj"));
                                        cmoreDJ.setDJName(dataArrayjson.getString("name"));
                                        cmoreDJ.setDJlogoURL(dataArrayjson.getString("logo"));
                                        // A missing key throws JSONException and ends the parse;
                                        // entries added before it stay in the list the failure
                                        // callback receives.
                                        cmoreDJ.setDJAttentionNum(dataArrayjson.getString("watch"));
                                        subScriptDJArrayList.add(cmoreDJ);
                                    }
                                    callback.onCheckDJData(null, subScriptDJArrayList);
                                } else {
                                    // A non-zero result after an earlier success means the caller
                                    // gets both a success and a failure callback for one request.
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
                    if(is != null){
                        try { is.close(); } catch (Exception ignored) { }
                    }
                    if(connection != null){
                        connection.disconnect();
                    }
                    // Unlike DatabaseLoadAllDJProcess, failure passes the list and not null; it
                    // may be empty or hold entries from before the error.
                    callback.onCheckDJData(e, subScriptDJArrayList);
                }
            }

        });
        loadThread.start();

        return null;

    }


    /**
     * Follows the same request flow as the subscription query, but sends type=browse plus class,
     * and each data entry becomes a CmoreboxMovie.
     */
    public String LoadCheckViewRecordDJData(final CallBackViewrecord callback){
        Thread loadThread = new Thread(new Runnable(){

            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {

                    URL url = new URL(context.getResources().getString(R.string.itemViewRecordSubScriptURL));
                    // classType is appended raw while userId is encoded, so a class value
                    // containing & or spaces alters the form body.
                    String strParams="userid="+URLEncoder.encode(String.valueOf(userId), "UTF-8")+"&type=browse&class="+classType;
                    byte[] data = (strParams).getBytes(StandardCharsets.UTF_8);;
                    int postDateLength = data.length;

                    connection =(HttpURLConnection)url.openConnection();
                    connection.setDoOutput(true);
                    connection.setInstanceFollowRedirects( false );
                    connection.setRequestMethod("POST");
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("charset", "utf-8");
                    connection.setUseCaches( false );
                    connection.setRequestProperty("Content-Length", Integer.toString(postDateLength));

                    try( DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
                        wr.write( data );
                    }

                    OutputStream OutStream = connection.getOutputStream();
                    OutStream.flush();
                    OutStream.close();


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
                                if(result.equals("0")) {// have data

                                    JSONArray dataArray = jsonobj.getJSONArray("data");
                                    for(int k=0;k<dataArray.length();k++){
                                        JSONObject dataArrayjson = dataArray.getJSONObject(k);
                                        // Three objects are made per entry: the movie holds DJ and
                                        // video fields itself and also wraps a CmoreVODMovie and a
                                        // CmoreDJ holding copies of them.
                                        CmoreboxMovie moviedata = new CmoreboxMovie();
                                        CmoreVODMovie CmoreVOD = new CmoreVODMovie();
                                        CmoreDJ cmoreDJ = new CmoreDJ();

                                        JSONArray djlist =   dataArrayjson.getJSONArray("dj");
                                        // Each pass overwrites the id and name, so only the last
                                        // DJ in the dj array is kept, and an empty array leaves
                                        // them unset.
                                        for(int j=0;j<djlist.length();j++){
                                            JSONObject djlistobj = djlist.getJSONObject(j);
                                            moviedata.setDJId(djlistobj.getString("id"));
                                            moviedata.setDJName(djlistobj.getString("name"));
                                            cmoreDJ.setDJId(djlistobj.getString("id"));
                                            cmoreDJ.setDJName(djlistobj.getString("name"));
                                        }

                                        // The title is stored through setChannelname on the movie
                                        // and through setChannelTitle on the wrapped
                                        // CmoreVODMovie.
                                        moviedata.setChannelname(dataArrayjson.getString("title"));
                                        moviedata.setSmallClass(dataArrayjson.getString("class"));
                                        moviedata.setVideoUrl(dataArrayjson.getString("url"));

                                        CmoreVOD.setChannelTitle(dataArrayjson.getString("title"));
                                        CmoreVOD.setSmallClass(dataArrayjson.getString("class"));
                                        CmoreVOD.setVideoUrl(dataArrayjson.getString("url"));
                                        moviedata.setCmoreVODMovie(CmoreVOD);
                                        moviedata.setCmoreDJ(cmoreDJ);
                                        viewrecordArrayList.add(moviedata);

                                        // The cap is read from a string resource on every entry
                                        // and parsed as an integer; a value that is not numeric
                                        // throws NumberFormatException, which the catch below
                                        // handles. The check comes after the add, so with a cap of
                                        // 10 and 15 entries, entries 1 to 10 are kept. The break
                                        // leaves only this inner loop, and because the list is
                                        // shared, a later matching element or call still adds its
                                        // first entry before the check stops it again.
                                        if(viewrecordArrayList.size()>=Integer.valueOf(context.getResources().getString(R.string.ViewRecordNum)))
                                        {
                                            break;
                                        }
                                    }
                                    // Called once per element whose result is "0", always with the
                                    // same list object.
                                    callback.onViewrecordData(null, viewrecordArrayList);
                                } else {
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
                    if(is != null){
                        try { is.close(); } catch (Exception ignored) { }
                    }
                    if(connection != null){
                        connection.disconnect();
                    }
                    // Failure also receives the list, with any entries added before the error.
                    callback.onViewrecordData(e, viewrecordArrayList);
                }
            }

        });
        loadThread.start();
        return null;
    }

    /**
     * Both callbacks are invoked on the worker thread that the load method creates.
     */
    public interface CallBackViewrecord {
        void onViewrecordData(Exception e, ArrayList<CmoreboxMovie> viewrecordList);
    }

    public interface CallBack {
        void onCheckDJData(Exception e, ArrayList<CmoreDJ> subScriptDJList);
    }
}
