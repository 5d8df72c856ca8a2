/*
 * Drives a networked on/off switch with a SOAP call. setValue lets the parent handle the payload,
 * adopts that object as mValue and sends its "value" string as the device's binary state.
 * execSwitch posts the XML from getReqData to port 49153 at the address read from the "ip"
 * setting, on a new thread for each call, so the HTTP request stays off the caller's thread. The
 * response is closed unread, so the published value is the requested state, not one the device
 * confirmed.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WemoIGSensor extends IotGatewaySensor {
    private String IP_Number=null;
    public final static String RequireJSON="{\"name\":\"WeMo\",\"ip\":\"192.168.1.182\"}";
    public static  String[] Require = new String[]{"Name:","IP:"};
    public static  String[] Require_Default = new String[]{"WeMo","192.168.1.182"};
    public static String[] Panel_List = new String[]{"TogglePanel"};

    public WemoIGSensor(IOParam ioParam, Handler handler, Context context) throws Exception {
        super(ioParam, new String[]{"value"}, handler, context);
        IP_Number = SettingJSON.getString("ip");
    }

    @Override
    public void setValue(JSONObject jsonObject) throws Exception {
        super.setValue(jsonObject);
        // mValue becomes the caller's own object rather than a copy, so later changes the caller
        // makes to it appear in the published value.
        mValue = jsonObject;
        execSwitch(jsonObject.getString("value"));
        // update runs as soon as the thread starts, before the request completes or fails.
        update();
    }

    public void execSwitch(final String status) {
        // Each call gets its own thread and client, so two quick calls can reach the device in
        // either order.
        Thread thread = new Thread(new Runnable(){
            @Override
            public void run() {
                try{
                    OkHttpClient client = new OkHttpClient();
                    String re_msm = getReqData(status);
                    MediaType mediaType = MediaType.parse("text/xml");
                    RequestBody body = RequestBody.create(mediaType, re_msm);
                    Request request = new Request.Builder()
                            .url("http://"+IP_Number+":49153/upnp/control/basicevent1")
                            .post(body)
                            .addHeader("content-type", "text/xml")
                            .addHeader("soapaction", "\"urn:Belkin:service:basicevent:1#SetBinaryState\"")
                            .addHeader("cache-control", "no-cache")
                            .addHeader("postman-token", "969d04f7-11d0-c246-550d-c36bdc026c2a")
                            .build();
                    // The body is closed unread and any failure is only printed as a stack trace,
                    // so mValue keeps the requested state either way.
                    client.newCall(request).execute().close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Default control layout: an empty first entry, a hidden onoffswitch, and a visible setswitch
     * whose captions map to option values 1 and 0, which setValue places in BinaryState when it
     * receives them as "value".
     */
    public static JSONArray getDefaultMap(){
        Log.d("ToggleValuePanel", "getDefaultMap!");
        JSONArray json_arr = new JSONArray();
        JSONObject temp1 = new JSONObject();
        JSONObject temp2 = new JSONObject();
        JSONObject temp3 = new JSONObject();

        try {
            /*----onOffSwitch----*/
            temp2.put("name", "onoffswitch");
            temp2.put("visible", false);
            temp2.put("option_caption","連線,斷線");
            /*----setSwitch----*/
            temp3.put("name", "setswitch");
            temp3.put("visible", true);
            temp3.put("option_caption","開,關");
            temp3.put("option_value", "1,0");
        }catch (JSONException e) {e.printStackTrace(); }

        json_arr.put(temp1);
        json_arr.put(temp2);
        json_arr.put(temp3);

        return json_arr;
    }

    public static String getReqData(String bs){
        // escape XML markup so the value cannot alter the SOAP envelope
        String safe = bs == null ? null : bs.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        // A null status becomes the text "null" through concatenation; a status of "1" yields
        // <BinaryState>1</BinaryState>.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">\n\n  <s:Body>\n\n    <u:SetBinaryState xmlns:u=\"urn:Belkin:service:basicevent:1\">\n\n      <BinaryState>"+safe+"</BinaryState>\n\n    </u:SetBinaryState>\n\n  </s:Body>\n\n</s:Envelope>";
        xml += "";
        return xml.trim();
    }

    @Override
    public void sendMessage(byte[] bytes) throws IllegalStateException, IOException {
        super.sendMessage(bytes);
    }

    @Override
    public boolean isControllable(){
        return true;
    }
}
