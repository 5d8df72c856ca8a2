/*
 * Fetches two lists for one id from remote endpoints whose addresses come from string resources:
 * sub-class entries, and data entries with their DJ details. Each Load method starts its own
 * thread and POSTs the form body id=<id>. It reads the whole response into the shared state field,
 * parses it as a JSON array and appends the parsed objects to a list held on the instance. It then
 * hands that list to the caller's callback from the worker thread. Both methods return null at
 * once, so results arrive only through the callbacks.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.API;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Model.CmoreTwoLayoutData;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreTwoLayout.Model.CmoreTwoLayoutSmallClass;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadTwoLayoutProcess{
    /**
     * Response stream of the latest HTTP 200 request, reassigned by each Load run.
     */
    InputStream is;
    Context context;
    /**
     * Raw body text of the most recent HTTP 200 response; it is an empty string until one arrives.
     */
    String state = "";
    String id = "";
    /**
     * Holds the "error" string of the JSON element parsed last; it is overwritten for each
     * element, so only the final element's value remains.
     */
    String error = "";
    /**
     * Never cleared, so calling LoadTwoeLayoutClass again on the same instance appends new entries
     * after those of earlier calls.
     */
    ArrayList<CmoreTwoLayoutSmallClass> AllClass=new ArrayList<CmoreTwoLayoutSmallClass>();
    /**
     * Filled only by LoadTwoLayoutData and, like AllClass, never cleared between calls.
     */
    ArrayList<CmoreTwoLayoutData> AllData=new ArrayList<CmoreTwoLayoutData>();
    /**
     * context resolves the endpoint string resources; id is the only POST parameter in both
     * requests.
     */
    public DatabaseLoadTwoLayoutProcess(Context context,String id) {
        this.context = context;
        this.id=id;
    }
    /**
     * Receives (null, list) after a completed request, including a non-200 reply or an empty body,
     * where the list has no new entries; receives (exception, null) when anything throws. It is
     * called on the worker thread, not the UI thread.
     */
    public interface CallBack {
        void onAllSubClass(Exception e, ArrayList<CmoreTwoLayoutSmallClass> AllData);
    }
    /**
     * Same contract as CallBack, for the data list.
     */
    public interface CallBack2 {
        void onAllData(Exception e, ArrayList<CmoreTwoLayoutData> AllData);
    }
    /**
     * Runs the sub-class request on a new thread, so the result reaches only callback. Each
     * response element whose result is "0" adds one entry per item in its "small" array.
     */
    public String LoadTwoeLayoutClass( final CallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL(context.getResources().getString(R.string.itemCmoreTwoLayoutURL));
                    String parameters = "id="+id;
                    byte[] postData = parameters.getBytes( StandardCharsets.UTF_8 );
                    // Content-Length is the UTF-8 byte count, not the character count; for
                    // example, id=12 encodes to 5 bytes.
                    int postDataLength = postData.length;
                    httpURLConnection = (HttpURLConnection)     url.openConnection();
                    httpURLConnection.setDoOutput( true );
                    // Redirects are not followed, so a 3xx reply takes the non-200 branch and
                    // yields the list with no new entries rather than an error.
                    httpURLConnection.setInstanceFollowRedirects( false );
                    httpURLConnection.setRequestMethod( "POST" );
                    // Read timeout is 5 s and connect timeout is 10 s; exceeding either throws
                    // into the catch block, which reports the exception.
                    httpURLConnection.setReadTimeout( 5000  );
                    httpURLConnection.setConnectTimeout( 10000  );
                    httpURLConnection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
                    httpURLConnection.setRequestProperty( "charset", "utf-8");
                    httpURLConnection.setUseCaches( false  );
                    httpURLConnection.setRequestProperty( "Content-Length", Integer.toString( postDataLength ));
                    // try-with-resources closes the request stream once the body is written.
                    try( DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream()) ) {
                        wr.write( postData );
                    }
                    OutputStream out = httpURLConnection.getOutputStream();
                    out.flush();
                    out.close();

                    // getResponseCode blocks this worker thread until the status line arrives.
                    int responseCode=httpURLConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is=httpURLConnection.getInputStream();

                        ByteArrayOutputStream out2=new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024];
                        int len=0;
                        // Copies the body in 1 KB chunks until read returns -1 at end of stream.
                        while((len=is.read(buffer))!=-1){
                            out2.write(buffer,0,len);
                        }
                        is.close();
                        // ByteArrayOutputStream.toString() decodes with the platform default
                        // charset.
                        state=out2.toString();
                        out2.close();
                        Log.w(DatabaseLoadTwoLayoutProcess.class.getName(),state);

                        if (state.length() != 0) {
                            // The body must be a JSON array; an object or malformed text makes the
                            // constructor throw, so the callback gets the exception.
                            JSONArray jsonArray = new JSONArray(state);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getString throws if "result" or "error" is absent, which aborts
                                // the parse. Entries already added stay in AllClass, but the
                                // callback receives null.
                                String result = jsonObject.getString("result");
                                error = jsonObject.getString("error");
                                // Only elements whose result is the string "0" are read; any other
                                // value skips that element's "small" array.
                                if (result.equals("0")) {
                                    JSONArray jArray = jsonObject.getJSONArray("small");
                                    for (int j = 0; j < jArray.length(); j++) {
                                        JSONObject jsonauto = jArray.getJSONObject(j);
                                        CmoreTwoLayoutSmallClass ctlsc = new CmoreTwoLayoutSmallClass();
                                        // Keys b, s and st fill the big id, small id and small
                                        // title.
                                        ctlsc.setbigId(jsonauto.getString("b"));
                                        ctlsc.setSmallId(jsonauto.getString("s"));
                                        ctlsc.setSmallTitle(jsonauto.getString("st"));
                                        AllClass.add(ctlsc);
                                    }
                                }

                            }
                        } else {
                            Log.w("state","null");
                        }
                    } else {
                        Log.w("responseCode",""+responseCode);
                    }
                    // Both 200 and non-200 replies reach this point, so on this path the callback
                    // gets the list, possibly unchanged.
                    httpURLConnection.disconnect();
                    callback.onAllSubClass(null, AllClass);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    // Passes null rather than the partial list, so callers must null-check on
                    // error.
                    callback.onAllSubClass(ex, null);
                }
            }
        }).start();
return null;
    }
    /**
     * Same request flow as LoadTwoeLayoutClass, against the data endpoint; each "data" item
     * becomes a CmoreTwoLayoutData with DJ details from its nested "dd" array.
     */
    public String LoadTwoLayoutData(final CallBack2 callback2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL(context.getResources().getString(R.string.itemCmoreTwoLayoutDataURL));
                    String parameters = "id="+id;
                    byte[] postData = parameters.getBytes( StandardCharsets.UTF_8 );
                    int postDataLength = postData.length;
                    httpURLConnection = (HttpURLConnection)     url.openConnection();
                    httpURLConnection.setDoOutput( true );
                    httpURLConnection.setInstanceFollowRedirects( false );
                    httpURLConnection.setRequestMethod( "POST" );
                    httpURLConnection.setReadTimeout( 5000  );
                    httpURLConnection.setConnectTimeout( 10000  );
                    httpURLConnection.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded");
                    httpURLConnection.setRequestProperty( "charset", "utf-8");
                    httpURLConnection.setUseCaches( false  );
                    httpURLConnection.setRequestProperty( "Content-Length", Integer.toString( postDataLength ));
                    try( DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream()) ) {
                        wr.write( postData );
                    }
                    OutputStream out = httpURLConnection.getOutputStream();
                    out.flush();
                    out.close();

                    int responseCode=httpURLConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is=httpURLConnection.getInputStream();

                        ByteArrayOutputStream out2=new ByteArrayOutputStream();
                        byte[] buffer=new byte[1024];
                        int len=0;
                        while((len=is.read(buffer))!=-1){
                            out2.write(buffer,0,len);
                        }
                        is.close();
                        state=out2.toString();
                        out2.close();

                        if (state.length() != 0) {
                            JSONArray jsonArray = new JSONArray(state);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String result = jsonObject.getString("result");
                                error = jsonObject.getString("error");
                                if (result.equals("0")) {
                                    // Only elements with result "0" contribute their "data" items.
                                    JSONArray jArray = jsonObject.getJSONArray("data");
                                    for (int j = 0; j < jArray.length(); j++) {
                                        JSONObject jsonauto = jArray.getJSONObject(j);
                                        CmoreTwoLayoutData ctld = new CmoreTwoLayoutData();
                                        // Keys di, dt and ds fill the data id, title and
                                        // small-class value.
                                        ctld.setdataId(jsonauto.getString("di"));
                                        ctld.setdataTitle(jsonauto.getString("dt"));
                                        ctld.setdataSmallClass(jsonauto.getString("ds"));

                                        // "dd" must be present on every item, or getJSONArray
                                        // throws and the whole load reports an exception.
                                        JSONArray jArray2 = jsonauto.getJSONArray("dd");
                                        for(int k = 0; k < jArray2.length(); k++) {
                                            JSONObject jsonauto2 = jArray2.getJSONObject(k);
                                            CmoreDJ cmoreDJ = new CmoreDJ();
                                            cmoreDJ.setDJId(jsonauto2.getString("dj"));
                                            cmoreDJ.setDJName(jsonauto2.getString("name"));
                                            // The logo address joins a fixed base, the dj id, a
                                            // vdm segment and the logo file name; for example, dj
                                            // "7" and logo "a.png" give base + "7/vdm/a.png".
                                            cmoreDJ.setDJlogoURL("http://assets.example/"+jsonauto2.getString("dj")+"/vdm/"+jsonauto2.getString("logo"));
                                            // setdataDJData is called once for each dd element on
                                            // the same ctld.
                                            ctld.setdataDJData(cmoreDJ);
                                        }

                                        AllData.add(ctld);
                                    }
                                }

                            }
                        } else {
                            Log.w("state","null");
                        }
                    } else {
                        Log.w("responseCode",""+responseCode);
                    }
                    httpURLConnection.disconnect();
                    callback2.onAllData(null, AllData);

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    callback2.onAllData(ex, null);
                }
            }
        }).start();
        // Returns null at once; results come only through callback2.
        return null;
    }
}
