/*
 * Controls a light panel through its local HTTP API using OkHttp. It reports the on/off state and
 * the panel's effect list through the inherited mValue, under the keys status and data. The
 * constructor builds the base URL from the ip and key settings. When Wi-Fi is on, it polls for the
 * effect list and then calls update. start and stop switch the light, while setValue and
 * sendMessage either write a static animation or select a named effect. Every request is
 * asynchronous, and failures are posted to a Handler that shows a toast; the effect list and
 * on/off flag are static, so all instances share them.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;
import com.altatix.cmorepaas.cmoreio.iotgateway.constants.FixedConstants;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuroraIGSensor extends IotGatewaySensor {

    public AuroraIGSensor(IOParam iop, Handler mHandler, Context context) throws Exception {
        // SettingJSON is read right after this call and outside the try, so a missing ip or key
        // makes getString throw and construction fails.
        super(iop,new String[]{"status","data"}, mHandler, context);
        mContext = context;
        mURL = SettingJSON.getString("ip")+ FixedConstants.AURORA_API_URL + SettingJSON.getString("key");
        wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            // With Wi-Fi off no request is made, and the cached static status and effect list are
            // reported as they stand.
            if (!wm.isWifiEnabled()){
                mValue.put("status", lightStatus);
                mValue.put("data", jsonData);
            } else {
                // retry fetching the effect list until it arrives or 5 attempts pass
                for (int i=0; Objects.equals(jsonData, "[null]") && i < 5; i++) {
                    // EffectsList only enqueues the request, so the one-second sleep gives the
                    // callback time to replace jsonData. This can block the constructing thread
                    // for up to five seconds, and the loop is skipped entirely if another instance
                    // already pulled the list.
                    EffectsList();
                    Thread.sleep(1000);
                }
                update();
            }
        } catch (Exception e) {
            // Any failure here, including an interrupted sleep or an mValue.put error, is only
            // logged, so the sensor is still built.
            Log.d(TAG, "init: "+e.getMessage());
        }
    }
    /**
     * Settings template: name, polling interval, the panel ip with scheme, and the auth key that
     * is spliced into mURL.
     */
    public static final String RequireJSON = "{\"name\":\"AuroraIGSensor\",\"interval\":\"1\",\"ip\":\"http://192.168.1.90\",\"key\":\"YOUR_AURORA_AUTH_TOKEN\"}";

    private String TAG = this.getClass().getSimpleName();
    public static String[] Panel_List = new String[]{"AuroraPanel"};

    private String mURL;

    private Context mContext;
    /**
     * Static, so once any instance has pulled the list, isConnected stops refetching it for every
     * instance.
     */
    private static EffectListState effectListState = EffectListState.NULL;
    /**
     * Raw body of the effect list response; the literal [null] marks that no list has arrived yet
     * and keeps the constructor's retry loop going.
     */
    private static String jsonData = "[null]";
    private WifiManager wm;
    /**
     * Set by TurnOnOff as soon as the PUT is queued, so it records the requested state rather than
     * a confirmed reply.
     */
    public static Boolean lightStatus = false;

    private enum EffectListState {
        NULL,
        PULLED
    }


    @Override
    public void sendMessage(byte txdata[]) throws IllegalStateException, IOException {
        // After the base class handles the bytes, they are decoded with the platform charset as an
        // effect name and routed through setValue to SelectEffects.
        super.sendMessage(txdata);

        try{
            JSONObject sendJsonData = new JSONObject().put("effect", new String(txdata));
            this.setValue(sendJsonData);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        // Only switches the light when Wi-Fi is on, and isConnected may also start an effect list
        // fetch.
        if (isConnected())
            TurnOnOff(true);
    }

    @Override
    public void stop() {
        if (isConnected())
            TurnOnOff(false);
    }

    /**
     * Returns false with a toast when Wi-Fi is off. Otherwise it queues an effect list fetch if
     * none has arrived and returns true without waiting for it. Because it shows a Toast, the
     * calling thread needs a Looper.
     */
    private boolean isConnected() {
        if (!wm.isWifiEnabled()) {//check wifi state
            Toast.makeText(mContext, "connection wrong...", Toast.LENGTH_LONG).show();
            return false;
        }
        if (effectListState == EffectListState.NULL)
            EffectsList();
        return true;
    }

    @Override
    public void setValue(JSONObject txdata) throws Exception {

        if(isConnected()){
            // The on key wins over the effect key. Its value is a comma-separated list such as
            // 5,255,0,0.
            if(txdata.has("on")) {
                WriteEffect(txdata.getString("on").split(","));
            }else if(txdata.has("effect")){
                SelectEffects(txdata.getString("effect"));
            }
            System.out.println(txdata.toString());
        }


    }

    /**
     * Sends the on value to the state endpoint. It then stores the requested state and current
     * effect list in mValue without waiting for the reply, and put errors are ignored.
     */
    private void TurnOnOff(boolean isOn) {
        String onOff = String.valueOf(isOn);
        MediaType JSON = MediaType.parse("application/json");
        String json = "{\"on\" : {\"value\":" + onOff + "}}";
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(mURL + "/state").put(body).build();
        ClientRequestCallBack(request);
        lightStatus = isOn;
        try {
            mValue.put("status", lightStatus);
            mValue.put("data", jsonData);
        }catch (Exception e){

        }
    }

    private void EffectsList() {
        Request request = new Request.Builder().url(mURL + "/effects/effectsList").build();
        mclient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: EffectsList :" + e.getMessage());
                // Message what 0 hands the error text to the handler, so the toast runs on the
                // handler's thread instead of OkHttp's callback thread.
                handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "onResponse: EffectsList");
                // This runs on the OkHttp thread. The mValue update after enqueue runs right away
                // with the previous jsonData, so the new list is stored here once it arrives.
                jsonData = response.body().string();
                effectListState = EffectListState.PULLED;
                try {
                    mValue.put("data", jsonData);
                }catch (Exception e){

                }
            }
        });

        try {
            mValue.put("status", lightStatus);
            mValue.put("data", jsonData);
        }catch (Exception e){

        }
    }


    private void SelectEffects(String effectName) {
        //{"select" : "Pulsing Red"}
        MediaType JSON = MediaType.parse("application/json");
        // JSONObject.quote escapes quotes and backslashes in the name so the body stays valid
        // JSON.
        String json = "{\"select\" : " + JSONObject.quote(effectName) + "}";
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(mURL + "/effects/select").put(body).build();
        ClientRequestCallBack(request);
    }

    /**
     * Fills a fixed animData template from the first four items; for example, 5,255,0,0 gives 1 5
     * 1 255 0 0 0 20. Extra items are ignored, and fewer than four throw
     * ArrayIndexOutOfBoundsException out of setValue.
     */
    private void WriteEffect(String[] data) {
        //{"write": {"command" : "display",  "animType" : "static", "animData" : "1 1 1 255 0 0 0 0 0","loop" : true} }
        String mAnim = "{\"write\" : {\"command\" : \"display\",  \"animType\" : \"static\", \"animData\" : "
                + JSONObject.quote("1 " + data[0] + " 1 " + data[1] + " " + data[2] + " " + data[3] + " 0 20")
                + ",\"loop\" : true} }";
        MediaType JSON = MediaType.parse("application/json");
        String json = mAnim;
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder().url(mURL + "/effects").put(body).build();
        ClientRequestCallBack(request);
    }

    /**
     * One client serves every request of this instance, so OkHttp pools its connections and
     * threads.
     */
    private OkHttpClient mclient = new OkHttpClient();

    /**
     * Enqueues the request and returns without waiting, and every caller here ignores the returned
     * value. Failures reach the handler as a toast, while successes are only logged and their
     * response closed.
     */
    private Response ClientRequestCallBack(Request request) {
        final Response[] mResponse = new Response[1];
        mclient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                handler.sendMessage(handler.obtainMessage(0, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "onResponse: " + response.message());
                mResponse[0] = response;
                response.close();
            }
        });
        return mResponse[0];
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {//handler回傳

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showMessage(msg.obj.toString());
            }
        }
    };

    private void showMessage(String message) {
         Toast.makeText(mContext, "something wrong...", Toast.LENGTH_LONG).show();
    }

    /**
     * Describes one UI control, an on/off switch whose two option captions are comma-separated. A
     * JSON error leaves the array empty instead of throwing.
     */
    public static JSONArray getDefaultMap() {
        JSONObject jo1;
        JSONArray jarr =new JSONArray();
        try {
            jarr = new JSONArray();

            jo1 = new JSONObject();
            jo1.put("name", "onoffswitch");
            jo1.put("title", "連線開關");
            jo1.put("visible", true);
            jo1.put("option_caption", "連線,斷線");
            jarr.put(jo1);
        }catch (Exception e){

        }
        return jarr;
    }
}
