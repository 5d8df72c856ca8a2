/*
 * Downloads five parameter lists from the PaaS server for the given maid on a background thread,
 * then hands them to the abstract onPostExecute overload on the UI thread. Each fetch posts maid
 * as a form field, parses the reply as a JSON array and turns each element into a parameter
 * object, four of the lists through a JSONObject constructor found by reflection. The fetches are
 * independent: one that fails leaves its list null and adds its exception to the result, and these
 * exceptions are only logged before the lists are delivered.
 */
package com.altatix.cmorepaas.cmorepaas;

import android.os.AsyncTask;
import androidx.annotation.Nullable;
import android.util.Log;

import com.altatix.cmorepaas.cmoredlf.DlfParam;
import com.altatix.cmorepaas.cmoreifttt.IftttParam;
import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.legacies.SimpleCalculatorParam;
import com.altatix.cmorepaas.legacies.cmoredll.DLLParam;
import com.altatix.cmorepaas.utils.HttpUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background async task to receive datasets from the PaaS cloud.
 */
public abstract class PAASDataSetsReceiveTask extends AsyncTask<String, Integer, ArrayList<Exception>> {

    /**
     * Each list is null when its fetch threw; an empty list means the server returned an empty
     * array.
     */
    @Nullable
    private ArrayList<IftttParam> iftttParamList;
    @Nullable
    private ArrayList<IOParam> ioParamList;
    @Nullable
    private ArrayList<DLLParam> dllParamList;
    @Nullable
    private ArrayList<SimpleCalculatorParam> simpleCalculatorParamList;
    @Nullable
    private ArrayList<DlfParam> dlfParamList;

    public abstract void onPostExecute(@Nullable ArrayList<IftttParam> iftttParamList,
                                       @Nullable ArrayList<IOParam> ioParamList,
                                       @Nullable ArrayList<DLLParam> dllParamList,
                                       @Nullable ArrayList<SimpleCalculatorParam> simpleCalculatorParamList,
                                       @Nullable ArrayList<DlfParam> dlfParamList);

    @Override
    protected ArrayList<Exception> doInBackground(String... params) {
        ArrayList<Exception> exceptions = new ArrayList<>();

        // params[0] is required. Calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException here, outside any try block.
        String maid = params[0];

        try {
            iftttParamList = parseApiUrl("http://platform.example/connect_ifttt_all.php", maid, IftttParam.class);
        } catch (Exception e) {
            exceptions.add(e);
            iftttParamList = null;
        }
        // Progress is reported as 1 to 4 after the first four fetches; no report follows the last
        // one.
        publishProgress(1);
        try {
            ioParamList = parseApiUrl("http://platform.example/connect_cmoreio_all_20140929.php", maid, IOParam.class);
        } catch (Exception e) {
            exceptions.add(e);
            ioParamList = null;
        }
        publishProgress(2);
        try {
            dllParamList = parseApiUrl("http://platform.example/connect_cmoredll.php", maid, DLLParam.class);
        } catch (Exception e) {
            exceptions.add(e);
            dllParamList = null;
        }
        publishProgress(3);
        try {
            simpleCalculatorParamList = parseApiUrl("http://platform.example/connect_calcfun.php", maid, SimpleCalculatorParam.class);
        } catch (Exception e) {
            exceptions.add(e);
            simpleCalculatorParamList = null;
        }
        publishProgress(4);
        try {
            dlfParamList = parseDlfParams(maid);
        } catch (Exception e) {
            exceptions.add(e);
            dlfParamList = null;
        }

        return exceptions;
    }

    @Override
    protected void onPostExecute(ArrayList<Exception> exceptions) {
        for (Exception e : exceptions) {
            Log.d(PAASDataSetsReceiveTask.class.getSimpleName(), "onPostExecute", e);
        }
        // Passes on the lists stored by doInBackground, which AsyncTask runs to completion before
        // this method.
        onPostExecute(iftttParamList, ioParamList, dllParamList, simpleCalculatorParamList, dlfParamList);
    }

    /**
     * T needs a public constructor taking one JSONObject, or getConstructor throws
     * NoSuchMethodException, which doInBackground records like any other failure. An element that
     * is not an object, or a constructor that throws, aborts the whole list.
     */
    private <T extends AppParam> ArrayList<T> parseApiUrl(String apiUrl, String maid, Class<T> kClass) throws Exception {
        ArrayList<T> arrayList = new ArrayList<>();

        JSONArray jsonArray = getCmorePAASPhpJSONArray(apiUrl, maid);
        Constructor<T> ctor = kClass.getConstructor(JSONObject.class);

        for (int i = 0; i < jsonArray.length(); i++) {
            arrayList.add(ctor.newInstance(jsonArray.getJSONObject(i)));
        }
        return arrayList;
    }

    /**
     * Uses the same loop as parseApiUrl but calls the DlfParam constructor directly.
     */
    private ArrayList<DlfParam> parseDlfParams(String maid) throws IOException, JSONException {
        String apiUrl = "http://platform.example/cmoredll_new.php";
        JSONArray jsonArray = getCmorePAASPhpJSONArray(apiUrl, maid);

        ArrayList<DlfParam> paramArrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            paramArrayList.add(new DlfParam(jsonArray.getJSONObject(i)));
        }
        return paramArrayList;
    }


    /**
     * The response body is logged in full and must be a JSON array; a JSON object or other text
     * makes the JSONArray constructor throw JSONException.
     */
    private JSONArray getCmorePAASPhpJSONArray(String url, String maid) throws IOException, JSONException {
        String content = HttpUtils.doHttpFormPost(url, new HttpUtils.Map().with("maid", maid)).responseBody;
        Log.d(PAASDataSetsReceiveTask.class.getSimpleName(), content);
        return new JSONArray(content);
    }


}
