/*
 * Fetches a movie list by POSTing the form field "show", set to the constructor's type, to a URL
 * held in string resources. It parses the JSON array reply into CmoreboxMovie objects, each
 * carrying a nested CmoreVODMovie and CmoreDJ filled from the same entry. The callback variant
 * runs the blocking fetch on a new thread and hands either the list or the exception to the
 * CallBack on that worker thread. Parsed movies collect in an instance list that Result wraps, so
 * fetching twice with one instance appends to the earlier entries.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.movie.API;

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

public class DatabaseLoadTenMovieProcess {

    String state, error;
    InputStream is;
    Context context;
    /**
     * Created once in the constructor and only ever added to, so it keeps every movie parsed by
     * this instance.
     */
    ArrayList<CmoreboxMovie> TenMovieArrayList;
    String type, show;

    public DatabaseLoadTenMovieProcess(Context context, String type) {
        state = "";
        error = "";
        this.TenMovieArrayList = new ArrayList<>();
        this.context = context;
        this.type = type;
    }

    /**
     * Any exception from the fetch, whether from the network, JSON or number parsing, is caught
     * and passed with a null list, so the callback always gets exactly one non-null argument.
     */
    public void LoadTenMovieData(DatabaseLoadTenMovieProcess.CallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result = LoadTenMovieData();
                    callback.onCmoreTenMovieData(null, result.cmoreVODList);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCmoreTenMovieData(e, null);
                }
            }
        }).start();
    }

    /**
     * Blocking network call that Android refuses on the main thread. It returns null when the
     * status is not 200 or the body is empty.
     */
    public Result LoadTenMovieData() throws Exception {
        URL url = new URL(context.getResources().getString(R.string.TenMovieURL));
        // With type "1" the body is "show=1", which is six UTF-8 bytes, so Content-Length is sent
        // as "6".
        String data = "show=" + type;
        Log.w(DatabaseLoadTenMovieProcess.class.getName(), data);
        byte[] postData = data.getBytes(StandardCharsets.UTF_8);
        int postDataLength = postData.length;
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        // Redirects are not followed, so a 3xx reply takes the non-200 branch and yields null.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setReadTimeout(20 * 1000);
        connection.setConnectTimeout(20 * 1000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("charset", "utf-8");
        connection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        connection.setUseCaches(false);
        // Closing the stream at the end of the try-with-resources block completes the request body
        // before the response code is read.
        try (DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
            wr.write(postData);
        }
        OutputStream outputStream = connection.getOutputStream();
        outputStream.flush();
        outputStream.close();
        // Reading the response code sends the request if it has not gone out yet, and waits for
        // the status line.
        int responseCode = connection.getResponseCode();
        if (responseCode == 200) {
            Result result = null;
            is = connection.getInputStream();
            // The whole body is copied into memory in chunks of up to 1024 bytes until read
            // returns -1.
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            int len = 0;
            byte[] buffer = new byte[1024];
            try {
                while ((len = is.read(buffer)) != -1) {
                    outstream.write(buffer, 0, len);
                }
            } finally {
                is.close();
                connection.disconnect();
            }
            // ByteArrayOutputStream.toString() decodes with the platform default charset. The text
            // is also kept in the state field.
            state = outstream.toString();
            outstream.close();
            Log.w(DatabaseLoadTenMovieProcess.class.getName(), state);
            if (state.length() > 0) {
                // Expects a top-level array of objects, each with a "result" key. Only objects
                // whose result is "0" have their "data" array read, and any missing key makes
                // getString throw, which aborts the whole parse.
                JSONArray myjArray = new JSONArray(state);
                for (int i = 0; i < myjArray.length(); i++) {
                    JSONObject json_data = myjArray.getJSONObject(i);
                    if (json_data.getString("result").equals("0")) {
                        JSONArray data1 = json_data.getJSONArray("data");
                        for (int i1 = 0; i1 < data1.length(); i1++) {
                            JSONObject json_value = data1.getJSONObject(i1);
                            CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();
                            CmoreVODMovie cmoreVODMovie = new CmoreVODMovie();
                            CmoreDJ cmoreDJ = new CmoreDJ();
                            // The id arrives as a JSON string and goes through Integer.valueOf, so
                            // a non-numeric id throws NumberFormatException.
                            cmoreVODMovie.setId(Integer.valueOf(json_value.getString("id")));
                            cmoreVODMovie.setChannelTitle(json_value.getString("t"));
                            cmoreVODMovie.setVideoUrl(json_value.getString("url"));
                            // The big class is the same resource string for every movie, not a
                            // value from the reply.
                            cmoreVODMovie.setBigClass(context.getResources().getString(R.string.VODBigName));
                            cmoreVODMovie.setSmallClass(json_value.getString("class"));
                            cmoreDJ.setDJId(json_value.getString("djid"));
                            cmoreDJ.setDJName(json_value.getString("name"));
                            cmoreboxMovie.setId(Integer.valueOf(json_value.getString("id")));
                            cmoreboxMovie.setPlayListChannelName(json_value.getString("t"));
                            cmoreboxMovie.setChannelname(json_value.getString("t"));
                            cmoreboxMovie.setVideoUrl(json_value.getString("url"));
                            cmoreboxMovie.setBigClass(context.getResources().getString(R.string.VODBigName));
                            cmoreboxMovie.setSmallClass(json_value.getString("class"));
                            cmoreboxMovie.setDJId(json_value.getString("djid"));
                            cmoreboxMovie.setDJName(json_value.getString("name"));
                            // Each movie must have a "sunclass" array. An entry adds its "subid"
                            // only when present and non-empty, and its "sun" name only when that
                            // subid was also added.
                            JSONArray data2 = json_value.getJSONArray("sunclass");
                            for (int i2 = 0; i2 < data2.length(); i2++) {
                                JSONObject json_value1 = data2.getJSONObject(i2);
                                if (json_value1.has("subid") && !json_value1.getString("subid").equals("")) {
                                    cmoreboxMovie.setsubClassidList(json_value1.getString("subid"));
                                    cmoreVODMovie.setsubClassidList(json_value1.getString("subid"));
                                    if (json_value1.has("sun")) {
                                        cmoreboxMovie.setsubClassNameList(json_value1.getString("sun"));
                                        cmoreVODMovie.setsubClassNameList(json_value1.getString("sun"));
                                    }
                                }
                            }
                            cmoreboxMovie.setCmoreVODMovie(cmoreVODMovie);
                            cmoreboxMovie.setCmoreDJ(cmoreDJ);
                            TenMovieArrayList.add(cmoreboxMovie);
                        }
                    }
                }
                // Result wraps the instance list itself, so later fetches on this instance also
                // change what an earlier Result holds.
                result = new Result(TenMovieArrayList);
            } else {
                Log.w("state", "null");
                connection.disconnect();
                result = null;
            }
            return result;
        } else {
            Log.w("responseCode", "" + responseCode);
            connection.disconnect();
        }
        return null;
    }

    class Result {
        ArrayList<CmoreboxMovie> cmoreVODList;

        private Result(ArrayList<CmoreboxMovie> cmoreVODList) {
            this.cmoreVODList = cmoreVODList;
        }
    }

    /**
     * onCmoreTenMovieData runs on the background thread started by LoadTenMovieData(CallBack), so
     * UI work inside it has to be posted to the main thread.
     */
    public interface CallBack {
        void onCmoreTenMovieData(Exception exception, ArrayList<CmoreboxMovie> programList);
    }
}
