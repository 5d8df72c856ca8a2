/*
 * Turns Android speech recognition into a sensor. setValue ignores its payload and starts
 * listening with a free-form language model, and the inner listener receives the outcome.
 * onResults stores the top result under "value" and publishes it, while onError reports an ERR
 * condition and publishes the unchanged value. The recognizer and intent are built once in the
 * constructor and reused for every request; the other listener callbacks only log or do nothing.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceRecognitionIGSensor extends IotGatewaySensor {
    private static final String TAG = "VoiceRecognitionIGSensor";
    public static final String RequireJSON="{\"name\":\"語音辨識\"}";
    public static  String[] Panel_List = new String[]{"TogglePanel"};
    public static String[] Require = new String[]{"name"};
    public static String[] Require_Default = new String[]{"google語音"};
    private SpeechRecognizer recognizer;
    /**
     * Built once in the constructor and passed unchanged to every startListening call.
     */
    Intent intent;

    public VoiceRecognitionIGSensor(IOParam ioParam, Handler handler, Context context) throws Exception {
        super(ioParam, new String[]{"value"}, handler, context);
        IDnumber=29;
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(new MyRecognizerListener());
        intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

    }

    @Override
    public void setValue(JSONObject data_jsonobject){
        // Any payload, including either setswitch option, starts a new recognition session; the
        // outcome arrives later through MyRecognizerListener, not from this call.
        recognizer.startListening(intent);
    }

    /**
     * Default control layout: a hidden onoffswitch and a visible setswitch whose two options share
     * one caption, because setValue treats both options alike.
     */
    public static JSONArray getDefaultMap(){

        JSONArray json_arr = new JSONArray();
        JSONObject temp1 = new JSONObject();
        JSONObject temp2 = new JSONObject();

        try {
            temp1 = new JSONObject();
            temp2= new JSONObject();
            /*----onOffSwitch---*/

            temp1.put("name", "onoffswitch");
            temp1.put("visible", false);
            temp1.put("option_caption","啟動,停止");

            /*----setSwitch----*/
            temp2.put("name", "setswitch");
            temp2.put("visible", true);
            temp2.put("option_caption","辨識,辨識");
            temp2.put("option_value", "1,0");

        }catch (Exception e){}
        json_arr.put(temp1);
        json_arr.put(temp2);

        return json_arr;
    }

    @Override
    public void sendMessage(byte[] bytes) throws IllegalStateException, IOException {
        super.sendMessage(bytes);
    }

    @Override
    public boolean isControllable(){
        return true;
    }
    /**
     * Recognizer callbacks; only onError and onResults change sensor state.
     */
    public class MyRecognizerListener implements RecognitionListener {

        @Override
        public void onError(int error) {
            Log.d(TAG, "Error Code: " + error);
            // The error code goes only to the log, so the condition carries no detail, and update
            // publishes whatever value the last success left.
            updateCondition(CON.ERR);
            update();
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            Log.d(TAG, "onReadyForSpeech");

        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            Log.d(TAG, "onBufferReceived");

        }

        @Override
        public void onRmsChanged(float rmsdB) {

        }

        @Override
        public void onResults(Bundle results) {
            Log.d(TAG, "onResults");
            // The first entry of this list is the recognizer's top candidate.
            ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            try {
                // A null list throws NullPointerException here and an empty list throws
                // IndexOutOfBoundsException; both are caught and leave the previous text in
                // "value", and update still publishes it.
                mValue.put("value",nbest.get(0));
            } catch (Exception e) {
                Log.d(TAG, "你講的話== " + nbest);
                Log.d(TAG, "你講的話== " + e.toString());
            }
            update();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {

        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }

        @Override
        public void onBeginningOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech");

        }

    }

}
