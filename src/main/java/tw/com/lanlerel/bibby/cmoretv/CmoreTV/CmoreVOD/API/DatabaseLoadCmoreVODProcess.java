/*
 * Fetches VOD entries and VOD class names from the endpoint in the itemCmoreVODURL string
 * resource. Each job has a blocking method that does the HTTP POST and JSON parsing and returns a
 * Result or Result2 wrapper, or null. A same-named overload taking a callback runs the blocking
 * one on a new thread and reports its list or exception. Parsed items are appended to the instance
 * lists CmoreVODArrayList and CmoreVODClassArrayList, which the wrappers hand out directly, so
 * repeated calls on one instance keep growing the same list. Android rejects network I/O on the
 * main thread, so the blocking forms belong on a worker thread.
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

public class DatabaseLoadCmoreVODProcess {

    Context context;
    InputStream is;
    /**
     * Raw body of the latest 200 reply from either request, replaced on each read.
     */
    String state = "";
    String error = "";

    /**
     * Never cleared; each Result wraps this same object, so items from earlier calls on the
     * instance stay in it.
     */
    ArrayList<CmoreboxMovie> CmoreVODArrayList = new ArrayList<>();

    String userId, className;
    String voice;

    /**
     * Like CmoreVODArrayList: appended to on every class request and handed out by reference
     * inside Result2.
     */
    ArrayList<String> CmoreVODClassArrayList = new ArrayList<>();

    /**
     * Invoked on the worker thread, with either a null exception and the list, or the exception
     * and a null list.
     */
    public interface CallBack {
        void onCmoreVODData(Exception e, ArrayList<CmoreboxMovie> cmoreboxMovieArrayList);
    }

    public interface CallBack2 {
        void onCmoreVODClass(Exception e, ArrayList<String> cmoreboxMovieArrayList);
    }

    /**
     * userId is used by both requests; className and voice are used only by the data request.
     */
    public DatabaseLoadCmoreVODProcess(Context context, String userId, String className, String voice) {
        this.context = context;
        this.userId = userId;
        this.className = className;
        this.voice = voice;
    }

    /**
     * If the blocking call returns null (non-200 or empty body), reading result.cmoreVODList
     * throws NullPointerException, which reaches the callback as the exception with a null list.
     */
    public void LoadCmoreVODData(CallBack callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result = LoadCmoreVODData();
                    // This call sits inside the try, so an exception thrown by the callback itself
                    // is caught and reported through a second callback call.
                    callback.onCmoreVODData(null, result.cmoreVODList);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCmoreVODData(e, null);
                }
            }
        });
        thread.start();
    }

    /**
     * Blocking: returns a Result holding the instance list when the body is non-empty, null for a
     * non-200 code (redirects are not followed) or an empty body, and throws on network, JSON or
     * number errors.
     */
    public Result LoadCmoreVODData() throws Exception {
        URL url = new URL(context.getResources().getString(R.string.itemCmoreVODURL));
        // userId, className and voice go into the body form-encoded, sent as maid, type and voice.
        String parameter = "maid=" + URLEncoder.encode(String.valueOf(userId), "UTF-8")
                + "&type=" + URLEncoder.encode(String.valueOf(className), "UTF-8")
                + "&voice=" + URLEncoder.encode(String.valueOf(voice), "UTF-8");
        // E.g. userId "7", className "a b" and a null voice give "maid=7&type=a+b&voice=null", 26
        // bytes.
        byte[] bytesArray = parameter.getBytes(StandardCharsets.UTF_8);
        int length = bytesArray.length;
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The finally block disconnects on every exit, including returns and exceptions.
        try {
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        // Both limits are 20 s; exceeding either throws to the caller.
        connection.setReadTimeout(20000);
        connection.setConnectTimeout(20000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("charset", "utf-8");
        connection.setRequestProperty("Content-Length", Integer.toString(length));
        connection.setUseCaches(false);
        try (DataOutputStream wr = new DataOutputStream(connection.getOutputStream())) {
            wr.write(bytesArray);
        }

        OutputStream out = connection.getOutputStream();
        out.flush();
        out.close();

        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = connection.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;

            while ((len = is.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            is.close();
            state = byteArrayOutputStream.toString();
            byteArrayOutputStream.close();

            // The full reply body is logged at warning level on every non-empty or empty read.
            Log.w(DatabaseLoadCmoreVODProcess.class.getName(), state);
            if (state.length() > 0) {
                JSONArray jsonArray = new JSONArray(state);
                for (int x = 0; x < jsonArray.length(); x++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(x);
                    // Only "result" is checked here; this path never reads the "error" key.
                    String resultState = jsonObject.getString("result");

                    if (resultState.equals("0")) {
                        JSONArray jsonDataArray = jsonObject.getJSONArray("data");
                        for (int y = 0; y < jsonDataArray.length(); y++) {
                            JSONObject dataObject = jsonDataArray.getJSONObject(y);

                            final CmoreboxMovie cmoreboxMovie = new CmoreboxMovie();
                            final CmoreVODMovie cmoreVODMovie = new CmoreVODMovie();
                            final CmoreDJ cmoreDJ = new CmoreDJ();

                            // A non-numeric id makes Integer.valueOf throw NumberFormatException
                            // out of the method; items parsed before it stay in CmoreVODArrayList.
                            cmoreVODMovie.setId(Integer.valueOf(dataObject.getString("id")));
                            cmoreVODMovie.setChannelTitle(dataObject.getString("t"));
                            cmoreVODMovie.setVideoUrl(dataObject.getString("url"));
                            cmoreVODMovie.setBigClass(context.getResources().getString(R.string.VODBigName));
                            cmoreVODMovie.setSmallClass(dataObject.getString("class"));
                            cmoreDJ.setDJId(dataObject.getString("djid"));
                            cmoreDJ.setDJName(dataObject.getString("name"));

                            cmoreboxMovie.setId(Integer.valueOf(dataObject.getString("id")));
                            cmoreboxMovie.setPlayListChannelName(dataObject.getString("t"));
                            cmoreboxMovie.setChannelname(dataObject.getString("t"));
                            cmoreboxMovie.setVideoUrl(dataObject.getString("url"));
                            cmoreboxMovie.setBigClass(context.getResources().getString(R.string.VODBigName));
                            cmoreboxMovie.setSmallClass(dataObject.getString("class"));
                            cmoreboxMovie.setVideoVdm(dataObject.getString("vdm"));
                            cmoreboxMovie.setDJId(dataObject.getString("djid"));
                            cmoreboxMovie.setDJName(dataObject.getString("name"));

                            // put sub class
                            JSONArray jsonSunClassArray = dataObject.getJSONArray("sunclass");
                            // Only entries with a non-empty "subid" are kept, and a name is added
                            // only when "sun" exists, so the id and name sequences can differ in
                            // length.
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
                            // Appended only after every field of the item parsed without error.
                            CmoreVODArrayList.add(cmoreboxMovie);
                        }
                    }
                }
                // The list returned may include items from earlier calls, and may be empty if no
                // element had result "0".
                return new Result(CmoreVODArrayList);
            } else {
                Log.w("state", "null");
            }
            connection.disconnect();
        } else {
            Log.w("responseCode", responseCode + "");
        }
        // Reached for a non-200 code or an empty body; the async wrapper turns this null into a
        // NullPointerException.
        return null;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Same pattern as LoadCmoreVODData: a null Result2 becomes a NullPointerException passed to
     * callback2, and a throw from callback2 triggers a second call.
     */
    public void LoadCmoreVODClass(CallBack2 callback2) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Result2 resultData = LoadCmoreVODClass();
                    callback2.onCmoreVODClass(null, resultData.cmoreVODClassList);

                } catch (Exception e) {
                    e.printStackTrace();
                    callback2.onCmoreVODClass(e, null);
                }
            }
        });
        thread.start();

    }

    /**
     * Blocking. The userId is URL-encoded onto the URL and no body is written, only an empty
     * POST. Returns null for a non-200 reply or an empty body.
     */
    public Result2 LoadCmoreVODClass() throws Exception {
        // userId is URL-encoded and appended to the resource string, e.g. "a b" becomes "a+b" and
        // a null userId becomes "null".
        URL url = new URL(context.getResources().getString(R.string.itemCmoreVODURL) + URLEncoder.encode(String.valueOf(userId), "UTF-8"));
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
        connection.setDoOutput(true);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setReadTimeout(20000);
        connection.setConnectTimeout(20000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("charset", "utf-8");
        connection.setUseCaches(false);

        // Opening and closing the stream without writing sends the POST with an empty body; no
        // Content-Length is set here.
        OutputStream out = connection.getOutputStream();
        out.flush();
        out.close();

        int responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = connection.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;

            while ((len = is.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            is.close();
            state = byteArrayOutputStream.toString();
            byteArrayOutputStream.close();

            if (state.length() > 0) {
                JSONArray jsonArray = new JSONArray(state);
                for (int x = 0; x < jsonArray.length(); x++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(x);
                    String resultState = jsonObject.getString("result");

                    if (resultState.equals("0")) {
                        // Each string in "class" is appended in order; duplicates, and entries
                        // from earlier calls, are kept.
                        JSONArray jsonDataArray = jsonObject.getJSONArray("class");
                        for (int y = 0; y < jsonDataArray.length(); y++) {
                            String classStr = jsonDataArray.getString(y);
                            CmoreVODClassArrayList.add(classStr);
                        }
                    }
                }
                // Returned for any non-empty body, even when no element had result "0".
                return new Result2(CmoreVODClassArrayList);
            } else {
                Log.w("state", "null");
            }
            connection.disconnect();
        } else {
            Log.w("responseCode", responseCode + "");
        }
        return null;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The outer class may call this private constructor under Java's nested-class access rules;
     * the async wrapper reads cmoreVODList directly.
     */
    class Result {
        ArrayList<CmoreboxMovie> cmoreVODList;

        private Result(ArrayList<CmoreboxMovie> cmoreVODList) {
            this.cmoreVODList = cmoreVODList;
        }
    }

    /**
     * Wraps the class-name list by reference; LoadCmoreVODClass(CallBack2) reads cmoreVODClassList
     * directly.
     */
    class Result2 {
        ArrayList<String> cmoreVODClassList;

        private Result2(ArrayList<String> cmoreVODClassList) {
            this.cmoreVODClassList = cmoreVODClassList;
        }
    }

}
