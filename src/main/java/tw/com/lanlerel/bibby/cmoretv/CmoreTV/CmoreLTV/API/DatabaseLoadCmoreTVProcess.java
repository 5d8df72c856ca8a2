/*
 * Fetches the live-TV program list from the address in the string resource itemCmoreTVURL and
 * turns each JSON program into a CmoreLTV. LoadCmoreTVData posts date and limit and wraps the list
 * in a Result; its CallBack overload runs it on a new thread. LoadLTVDatas posts only the date and
 * returns the list directly. Both parsers collect the numbered w, t and m keys of a program into
 * three JSON object strings and keep a program only when at least one w is non-empty. Both
 * blocking methods add to the same cmoreLTVArrayList field.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.API;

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
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV.Model.CmoreLTV;
import tw.com.lanlerel.bibby.cmoretv.R;

public class DatabaseLoadCmoreTVProcess {

    InputStream is;
    Context context;
    String state = "";
    /**
     * Never cleared, so each load on the same instance appends to what earlier loads added. Both
     * methods hand out this field itself, not a copy.
     */
    ArrayList<CmoreLTV> cmoreLTVArrayList=new ArrayList<>();
    //參數
    String date,userId;
    /**
     * Sent as the limit form parameter only by LoadCmoreTVData. LoadLTVDatas does not send it.
     */
    String limit;

    //建構子
    public DatabaseLoadCmoreTVProcess(Context context, String date, String limit){
        this.context=context;
        this.date=date;
        this.limit=limit;

    }


    /**
     * The callback runs on the new thread. A null Result is turned into a NullPointerException and
     * reported as (e, null). An exception thrown by the callback on success is only logged, so
     * the callback is called once per load.
     */
    public void LoadCmoreTVData(final CallBack callBack) {

        // Each call starts its own thread, which runs until the request finishes or times out. The
        // callback must switch to the UI thread itself before touching views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CmoreLTV> list;
                try {
                    Result result = LoadCmoreTVData();
                    // A null Result fails here with NullPointerException. A body of exactly null
                    // instead gives a Result holding null, so the callback then receives (null,
                    // null).
                    list = result.cmoreLTVList;
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        // The callback declares JSONException, so only that type is caught here.
                        // Any other exception it throws propagates out of the thread.
                        callBack.onCmoreTVData(e,null);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    return;
                }
                try {
                    callBack.onCmoreTVData(null,list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    //increase UPDATE LTV LIST
    public Result LoadCmoreTVData()throws Exception{

        URL httpUrl = new URL(context.getResources().getString(R.string.itemCmoreTVURL));

        // 建立上傳參數
        StringBuilder urlParameters = new StringBuilder();
        // date and limit are sent without URL encoding, so they must not contain & or = or other
        // characters that form encoding would escape.
        urlParameters.append("date=" + date).append("&");
        urlParameters.append("limit=" + limit);
        byte[] postData       = urlParameters.toString().getBytes( StandardCharsets.UTF_8 );
        int    postDataLength = postData.length;

        // 建立連接
        HttpURLConnection urlConnection = (HttpURLConnection) httpUrl.openConnection();
        try {
        urlConnection.setDoOutput(true);
        //網頁重定向
        urlConnection.setInstanceFollowRedirects( false );
        //可以選擇是GET或是POST
        urlConnection.setRequestMethod("POST");
        // Connect and read each allow 20 seconds. With redirects disabled, a 3xx counts as a
        // failure below.
        urlConnection.setReadTimeout(20000);
        urlConnection.setConnectTimeout(20000);
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        urlConnection.setRequestProperty("charset", "utf-8");
        urlConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
        urlConnection.setUseCaches(false);

        // 寫入參數
        try(DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream()) ) {
            wr.write(postData);
        }
        OutputStream out = urlConnection.getOutputStream();
        out.flush();
        out.close();

        //取得SERVER端傳回的內容
        int responseCode=urlConnection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            //將資料取回
            is = urlConnection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            is.close();
            state = baos.toString();

            baos.close();

            if (state.length() > 0) {
                // A body of exactly null is the empty case. It returns a Result wrapping null
                // rather than an empty list, so callers must check the list for null.
                if (state.equals("null")) {
                    Result result = new Result(null);
                    return result;
                } else {
                    JSONArray jsonArray = new JSONArray(state);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        CmoreLTV cmoreLTV = new CmoreLTV();

                        cmoreLTV.setPgmID(jsonObj.getString("PgmID"));
                        cmoreLTV.setPgmName(jsonObj.getString("PgmName"));
                        cmoreLTV.setShowTime(jsonObj.getString("showtime"));

                        JSONObject uwJsonObject = new JSONObject();
                        JSONObject utJsonObject = new JSONObject();
                        JSONObject umJsonObject = new JSONObject();

                        // Walks w1, t1, m1, then w2 and so on, until the t of the current index is
                        // absent or JSON null. A w is kept only when present and non-empty, but t
                        // and m are kept for every index up to the stop, so ut and um can hold
                        // indexes that uw lacks. Example: w1=a, t1=x, m1=y, w2 empty, t2=p, m2=q,
                        // no t3 gives uw {w1:a}, ut {t1:x, t2:p}, um {m1:y, m2:q}.
                        for (int ui = 1; true; ui++) {
                            //檢驗是否為NULL 或解析w1為空 或空字串!
                            //info協定: 第一部影片有權限 後面也有權限就不用再delete (w為空會中斷)
                            //info協定: 三個都要一起填，就算其中一個沒值，也要打成""空字串
                            //info協定: w為空(不管t m)，就會return back

                            if (
                                !(jsonObj.isNull("w"+String.valueOf(ui))) &&
                                !((jsonObj.getString("w"+String.valueOf(ui))).equals(""))
                                ) {
                                uwJsonObject.put("w"+String.valueOf(ui), jsonObj.getString("w"+String.valueOf(ui)));
                            }
                            if ((jsonObj.isNull("t"+String.valueOf(ui)))) {
                                break;
                            } else {
                                //只要第一個陣列不為空就丟進去
                                //不必論“”或NULL為何，統一都丟空字串進去
                                utJsonObject.put("t"+String.valueOf(ui), jsonObj.getString("t"+String.valueOf(ui)));
                                // m must exist whenever t does. Otherwise getString throws
                                // JSONException and the whole load fails.
                                umJsonObject.put("m"+String.valueOf(ui), jsonObj.getString("m"+String.valueOf(ui)));
                            }

                        }

                        // A program with no non-empty w is dropped, even if it has t and m values.
                        if (uwJsonObject.length() > 0) {
                            // The three values are stored as JSON object text, for example
                            // {"w1":"a"}, so readers must parse the string again.
                            cmoreLTV.setw(uwJsonObject.toString());
                            cmoreLTV.sett(utJsonObject.toString());
                            cmoreLTV.setm(umJsonObject.toString());
                            cmoreLTVArrayList.add(cmoreLTV);
                        }
                    }
                    // An empty JSON array returns whatever the field already holds, which is an
                    // empty list on the first load.
                    Result result = new Result(cmoreLTVArrayList);
                    return result;
                }
            }else{
                // An empty body and a non-200 code both return null rather than throwing, and the
                // caller cannot tell them apart.
                Log.w("state","null");
                urlConnection.disconnect();
                return null;
                //TODO ERROR掉接口
            }
        }else{
            Log.w("responseCode", String.valueOf(responseCode));
            urlConnection.disconnect();
            return null;
            //TODO ERROR掉接口
        }
        } finally {
            // Runs on every exit, including thrown parse errors and the early returns.
            urlConnection.disconnect();
        }
    }


    //initial LTV LIST
    public ArrayList<CmoreLTV> LoadLTVDatas()throws Exception{

            URL httpUrl = new URL(context.getResources().getString(R.string.itemCmoreTVURL));

            // 建立上傳參數
            StringBuilder urlParameters = new StringBuilder();
            // Only date is sent, unencoded, so it must not contain & or =.
            urlParameters.append("date="+date);
            byte[] postData       = urlParameters.toString().getBytes( StandardCharsets.UTF_8 );
            int    postDataLength = postData.length;

            // 建立連接
            HttpURLConnection urlConnection = (HttpURLConnection) httpUrl.openConnection();
            try {
            urlConnection.setDoOutput(true);
            //網頁重定向
            urlConnection.setInstanceFollowRedirects( false );
            //可以選擇是GET或是POST
            urlConnection.setRequestMethod("POST");
            urlConnection.setReadTimeout(20000);
            urlConnection.setConnectTimeout(20000);
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
            urlConnection.setUseCaches(false);

                // 寫入參數
            try(DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream()) ) {
                wr.write(postData);
            }
            OutputStream out=urlConnection.getOutputStream();
            out.flush();
            out.close();

            //取得SERVER端傳回的內容
            int responseCode=urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //將資料取回
                is = urlConnection.getInputStream();

                //將InputStream轉換成String
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                is.close();
                state = baos.toString();

                baos.close();

                if (state.length() > 0) {
                    // There is no special case here for a body of null. The text must parse as a
                    // JSON array, or a JSONException is thrown.
                    JSONArray jsonArray = new JSONArray(state);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        CmoreLTV cmoreLTV = new CmoreLTV();

                        cmoreLTV.setPgmID(jsonObj.getString("PgmID"));
                        cmoreLTV.setPgmName(jsonObj.getString("PgmName"));
                        cmoreLTV.setShowTime(jsonObj.getString("showtime"));

                        JSONObject uwJsonObject = new JSONObject();
                        JSONObject utJsonObject = new JSONObject();
                        JSONObject umJsonObject = new JSONObject();

                        // Stops at the first index whose w is absent or JSON null, so with w1 and
                        // w3 but no w2 the walk never reaches w3. An empty w is skipped but the
                        // walk continues. t and m are read only for a non-empty w, so all three
                        // objects share the same indexes, and t and m must then exist or getString
                        // throws.
                        for(int ui = 1;true;ui++){
                            //CHECK JSON ISNULL(以w作為判斷依據)
                            if (!(jsonObj.isNull("w"+String.valueOf(ui)))) {
                                //檢查空字串
                                if(!((jsonObj.getString("w"+String.valueOf(ui))).equals(""))) {
                                    uwJsonObject.put("w"+String.valueOf(ui), jsonObj.getString("w"+String.valueOf(ui)));
                                    utJsonObject.put("t"+String.valueOf(ui), jsonObj.getString("t"+String.valueOf(ui)));
                                    umJsonObject.put("m"+String.valueOf(ui), jsonObj.getString("m"+String.valueOf(ui)));
                                }
                            }else{
                                break;
                            }

                        }

                        // Same filter as LoadCmoreTVData: programs without any non-empty w are
                        // left out.
                        if(uwJsonObject.length()>0) {

                            cmoreLTV.setw(uwJsonObject.toString());
                            cmoreLTV.sett(utJsonObject.toString());
                            cmoreLTV.setm(umJsonObject.toString());

                            cmoreLTVArrayList.add(cmoreLTV);
                        }
                    }
                        return cmoreLTVArrayList;
                }else{
                    Log.w("state","null");
                    urlConnection.disconnect();
                    return null;
                    //TODO ERROR掉接口
                }
            }else{
                Log.w("responseCode", String.valueOf(responseCode));
                urlConnection.disconnect();
                return null;
                //TODO ERROR掉接口
            }
            } finally {
                urlConnection.disconnect();
            }
    }


    /**
     * Lets LoadCmoreTVData return null for a failure while still carrying a null list for a body
     * of null.
     */
    class Result {
        ArrayList<CmoreLTV> cmoreLTVList;

        private Result(ArrayList<CmoreLTV> cmoreLTVList) {
            this.cmoreLTVList = cmoreLTVList;
        }
    }

    public interface CallBack {
        /**
         * On success e is null; LTVList is null on failure, and also on success when the server
         * replied null. The method is declared to throw JSONException so implementations can parse
         * without catching it.
         */
        void onCmoreTVData(Exception e, ArrayList<CmoreLTV> LTVList) throws JSONException;
    }

}
