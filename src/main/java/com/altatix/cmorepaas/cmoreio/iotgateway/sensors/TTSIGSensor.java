/*
 * Speaks text aloud with the platform TextToSpeech engine. setValue takes an object whose "value"
 * string becomes both the stored value and the spoken text. The engine is created in the
 * constructor, configured asynchronously in onInit, and shut down in onDestroy.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import androidx.annotation.RequiresApi;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTSIGSensor extends IotGatewaySensor {
    private TextToSpeech t1;
    String tospeak = "";

    public static final String RequireJSON = "{\"name\":\"語音合成\"}";
    public static String[] Require = {"name"};
    public static String[] Require_Default = {"TTSIGSensor"};
    protected static boolean isStaticID = true;

    public static String[] Panel_List = new String[]{"EditablePanel"};
    Context mContext;
    /**
     * Returns three objects: an empty one first, then the visible buttons "bt1" and "bt2", of
     * which only bt2 carries a value, a single space.
     */
    public static JSONArray getDefaultMap(){
        JSONObject jo3 = new JSONObject();
        JSONObject jo4 = new JSONObject();
        JSONObject jo5 = new JSONObject();
        JSONArray ja = new JSONArray();
        try {

            ja = new JSONArray();
            jo3.put("name", "bt1");
            jo3.put("visible", true);
            jo3.put("caption", "推送");
            jo4.put("name", "bt2");
            jo4.put("visible", true);
            jo4.put("caption", "清除");
            jo4.put("value", " ");
            ja.put(jo5);
            ja.put(jo3);
            ja.put(jo4);

        } catch (Exception e) {
            Log.d("blesensor:", e.toString());
        }
        return  ja;
    }

    public TTSIGSensor(IOParam SettingJSON, Handler handler, Context context) throws Exception{
        super(SettingJSON, new String[]{"value"}, handler,context);

        IDnumber=769;

        t1=new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The language is set only when initialisation did not fail; otherwise the engine
                // keeps its default.
                if(status != TextToSpeech.ERROR) {
                    t1.setLanguage(Locale.TAIWAN);
                    Log.d("AA","AAA");
                }
            }
        });
    }

    @Override
    @RequiresApi(api = 21)
    public void setValue(JSONObject jv) throws Exception{
        Log.d("setv",jv.toString());
        // The incoming object itself replaces mValue, so any extra keys it holds become part of
        // the stored value, even when reading "value" then throws.
        mValue = jv;
        tospeak = jv.getString("value");
        update();
        // QUEUE_FLUSH drops any utterance still queued or playing, so only the newest text is
        // spoken; this four-argument form of speak needs API 21.
        t1.speak(tospeak,TextToSpeech.QUEUE_FLUSH, null, null);

    }
    @Override
    protected void update() {
        super.update();
    }

    @Override
    public void sendMessage(byte[] bytes)throws IllegalStateException, IOException {
        super.sendMessage(bytes);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        t1.shutdown();
    }

}
