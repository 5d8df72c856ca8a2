/*
 * Posts form-encoded requests on background threads to the endpoint named by the
 * itemVodMovieClickURL string resource. LoadVODHotOrNewMovie sends the type and className given at
 * construction and parses the JSON array reply into CmoreboxMovie objects. Each of those objects
 * carries a CmoreVODMovie and a CmoreDJ built from the same item fields. The objects are appended
 * to the instance's vodMovieData list, which goes to the caller's CallBack from the worker thread.
 * setVODClick sends a click for vodId and only reads the reply into the shared state and error
 * fields, which any concurrent request from the same instance may overwrite.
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVODMovie;
import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.cmorebox.CmoreboxMovie;

public class DatabaseLoadCmoreVODMovieProcess {

    Context context;
    InputStream is;
    /**
     * Raw body text of the most recent 200 reply from either method; starts empty and is replaced
     * on each successful read.
     */
    String state = "";
    /**
     * Holds the "error" string of the last array element parsed, overwritten per element and never
     * reset between calls.
     */
    String error = "";

    /**
     * Never cleared, so a second LoadVODHotOrNewMovie call on the same instance reports the first
     * batch followed by the second; the callback receives this same list object.
     */
    ArrayList<CmoreboxMovie> vodMovieData = new ArrayList<>();

    /**
     * vodId is read only by setVODClick, while type and className are read only by
     * LoadVODHotOrNewMovie.
     */
    String vodId;
    String type;
    String className;

    /**
     * Called exactly once per request, on the worker thread: with a null exception and the list on
     * completion (including non-200 and empty replies), or with the exception and a null list on
     * failure.
     */
    public interface CallBack {
        void onVODHotOrNewMovie(Exception e, ArrayList<CmoreboxMovie> cmoreboxMovieArrayList);
    }

    public DatabaseLoadCmoreVODMovieProcess(Context context, String type,String vodId, String className) {
        this.context = context;
        this.type = type;
        this.vodId = vodId;
        this.className = className;
    }

    /**
     * Returns null at once after starting the worker thread; the parsed movies reach the caller
     * only through the callback.
     */
    public String LoadVODHotOrNewMovie(CallBack callback) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                // Set just before the success callback, so an exception thrown from inside that
                // callback is not reported a second time as a failure.
                boolean reported = false;
                try {

                    URL url = new URL(context.getResources().getString(R.string.itemVodMovieClickURL));
                    // Values are concatenated as given, e.g. type "a" and className "b" give
                    // "type=a&class=b", 14 bytes, so Content-Length is "14".
                    String parameter = "type=" + type + "&class=" + className;

                    byte[] bytesArray = parameter.getBytes(StandardCharsets.UTF_8);
                    int length = bytesArray.length;
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    // A 3xx reply is not followed; it falls into the non-200 branch, is logged,
                    // and an empty list is reported.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    // Waits 10 s to connect and 5 s per read; a timeout throws and is handled by
                    // the catch below.
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("charset", "utf-8");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Length", Integer.toString(length));
                    // try-with-resources closes the stream once the body is written, before the
                    // status is requested.
                    try (DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
                        wr.write(bytesArray);
                    }

                    OutputStream out = connection.getOutputStream();
                    out.flush();
                    out.close();

                    // getResponseCode sends the request and blocks for the status line, so the
                    // body has to be written before this call.
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;

                        while ((len = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        is.close();
                        // Decodes the bytes with the platform default charset.
                        state = bos.toString();
                        bos.close();


                        // An empty body parses nothing, yet the callback still gets the list with
                        // a null exception.
                        if (state.length() != 0) {
                            JSONArray jsonArray = new JSONArray(state);
                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(x);
                                // getString throws JSONException if a key is missing; the callback
                                // then gets null even though earlier items were already appended
                                // to vodMovieData.
                                String result = jsonObject.getString("result");
                                error = jsonObject.getString("error");

                                // Only elements whose result is "0" add movies; other elements
                                // just update error.
                                if (result.equals("0")) {
                                    JSONArray classArray = jsonObject.getJSONArray("data");
                                    for (int y = 0; y < classArray.length(); y++) {
                                        JSONObject classObject = classArray.getJSONObject(y);
                                        final CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();
                                        final CmoreVODMovie cmoreVODMovie = new CmoreVODMovie();
                                        final CmoreDJ cmoreDJ = new CmoreDJ();

                                        // The id arrives as a string; a non-numeric value such as
                                        // "12a" makes Integer.valueOf throw NumberFormatException,
                                        // which ends the whole request in the catch.
                                        cmoreVODMovie.setId(Integer.valueOf(classObject.getString("id")));
                                        cmoreVODMovie.setChannelTitle(classObject.getString("t"));
                                        cmoreVODMovie.setVideoUrl(classObject.getString("url"));
                                        // The big class comes from a string resource, not from the
                                        // reply, so every movie in a batch shares it.
                                        cmoreVODMovie.setBigClass(context.getResources().getString(R.string.VODBigName));
                                        cmoreVODMovie.setSmallClass(classObject.getString("class"));
                                        cmoreDJ.setDJId(classObject.getString("djid"));
                                        cmoreDJ.setDJName(classObject.getString("name"));

                                        cmoreboxMovie.setId(Integer.valueOf(classObject.getString("id")));
                                        cmoreboxMovie.setPlayListChannelName(classObject.getString("t"));
                                        cmoreboxMovie.setChannelname(classObject.getString("t"));
                                        cmoreboxMovie.setVideoUrl(classObject.getString("url"));
                                        cmoreboxMovie.setBigClass(context.getResources().getString(R.string.VODBigName));
                                        cmoreboxMovie.setSmallClass(classObject.getString("class"));
                                        cmoreboxMovie.setVideoVdm(classObject.getString("vdm"));
                                        cmoreboxMovie.setDJId(classObject.getString("djid"));
                                        cmoreboxMovie.setDJName(classObject.getString("name"));

                                        // put sub class
                                        JSONArray jsonSunClassArray = classObject.getJSONArray("sunclass");
                                        // Entries without "subid" or with an empty one are
                                        // skipped, and a name is added only when "sun" exists,
                                        // e.g. [{subid:"3",sun:"A"},{subid:""},{subid:"5"}] passes
                                        // ids "3" and "5" but only name "A".
                                        for (int z = 0; z < jsonSunClassArray.length(); z++) {
                                            JSONObject subClassObject = jsonSunClassArray.getJSONObject(z);
                                            if (subClassObject.has("subid")) {
                                                if (!subClassObject.getString("subid").equals("")) {

                                                    String subClassId = subClassObject.getString("subid");
                                                    cmoreboxMovie.setsubClassidList(subClassId);
                                                    cmoreVODMovie.setsubClassidList(subClassId);

                                                    if (subClassObject.has("sun")) {
                                                        String subClassName = subClassObject.getString("sun");
                                                        cmoreboxMovie.setsubClassNameList(subClassName);
                                                        cmoreVODMovie.setsubClassNameList(subClassName);
                                                    }

                                                }
                                            }
                                        }
                                        // put sub class

                                        cmoreboxMovie.setCmoreVODMovie(cmoreVODMovie);
                                        cmoreboxMovie.setCmoreDJ(cmoreDJ);
                                        // The movie is appended only after all its fields parsed,
                                        // so a failure midway adds nothing for that item.
                                        vodMovieData.add(cmoreboxMovie);

                                    }
                                }
                            }
                        } else {
                            Log.w("state", "null");
                        }
                    } else {
                        Log.w("responseCode", responseCode + "");
                    }
                    connection.disconnect();
                    reported = true;
                    callback.onVODHotOrNewMovie(null, vodMovieData);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure (network, JSON or number format) lands here. The exception is
                    // passed on with a null list, unless the list was already reported.
                    if (!reported) {
                        callback.onVODHotOrNewMovie(e, null);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        thread.start();

        return null;
    }

    /**
     * Fire-and-forget: returns null at once, no callback exists, and failures are only printed.
     */
    public String setVODClick() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {

                    URL url = new URL(context.getResources().getString(R.string.itemVodMovieClickURL));
                    // For vodId "42" the body is "type=click&id=42", 16 bytes; a null vodId is
                    // concatenated as "null".
                    String parameter = "type=click&id=" + vodId;

                    byte[] bytesArray = parameter.getBytes(StandardCharsets.UTF_8);
                    int length = bytesArray.length;
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    // Same limits as the load request: 10 s to connect, 5 s per read.
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("charset", "utf-8");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Length", Integer.toString(length));
                    try (DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
                        wr.write(bytesArray);
                    }

                    OutputStream out = connection.getOutputStream();
                    out.flush();
                    out.close();

                    // Sends the request; a 3xx is not followed and, like any non-200 code, is only
                    // logged.
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;

                        while ((len = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        is.close();
                        state = bos.toString();
                        bos.close();


                        if (state.length() != 0) {
                            JSONArray jsonArray = new JSONArray(state);
                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(x);
                                String result = jsonObject.getString("result");
                                // The reply only updates the shared error field; no parsed value
                                // leaves this method.
                                error = jsonObject.getString("error");

                                if (result.equals("0")) {

                                }
                            }
                        } else {
                            Log.w("state", "null");
                        }
                    } else {
                        Log.w("responseCode", responseCode + "");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        thread.start();

        return null;
    }


}
