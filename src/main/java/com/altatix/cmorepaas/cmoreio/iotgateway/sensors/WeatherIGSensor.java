/*
 * Reports current weather for a configured area. The service object fetches asynchronously and
 * calls back into serviceSuccess or serviceFailure on this class. A fetch is requested in the
 * constructor, on every fetch() poll and on each setValue with a new area. fetch() returns mValue
 * at once, so a poll publishes the result of an earlier request. serviceSuccess fills the declared
 * keys, converting temperatures from Fahrenheit to Celsius, and reports an UPDATE condition.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weather.Channel;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weather.Item;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weatherservice.WeatherServiceCallback;
import com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.weatherservice.YahooWeatherService;

import java.io.IOException;

import org.json.JSONObject;

public class WeatherIGSensor extends IotGatewaySensor implements WeatherServiceCallback {

    public ImageView weatherIconImageView;
    public final static String RequireJSON="{\"name\":\"氣象\",\"interval\":\"300\",\"location\":\"桃園市\"}";
    public static  String[] Require = new String[]{"name","interval","location"};
    public static  String[] Require_Default = new String[]{"氣象","300","桃園市"};
    public static  String[] Panel_List = new String[]{ "ValuePanel","Weather2Panel"};
    public String mArea;
    private YahooWeatherService service;
    private Context mContext;

    public WeatherIGSensor(IOParam ioParam, Handler handler, Context context) throws Exception {
        super(ioParam, new String[]{"conditionID", "area", "temp", "temphigh", "templow", "humidity", "condition"}, handler, context);
        mContext = context;
        weatherIconImageView = new ImageView(mContext);
        mArea = SettingJSON.getString("location");
        service = new YahooWeatherService(WeatherIGSensor.this);
        service.refreshWeather(mArea);
        log(mArea);
        // conditionID stays "na" until a successful callback overwrites it.
        mValue.put("conditionID","na");
    }

    @Override
    public void serviceSuccess(Channel channel){
        Log.d("weathersensor","fetching! done!");
        Item item= channel.getItem();
        // Fahrenheit to Celsius, rounded to the nearest degree: 77°F gives (77-32)/1.8 = 25, and
        // 50°F gives 10.
        int temp = (int) Math.round((item.getCondition().getTemperature()-32)/1.8);
        int temphigh = (int) Math.round((item.getHigh_Temperature()-32)/1.8);
        int templow = (int) Math.round((item.getLow_Temperature()-32)/1.8);
        try {
            mValue.put("area",mArea);
            // temp is stored as a string, while temphigh and templow are stored as numbers.
            mValue.put("temp",Integer.toString(temp));
            mValue.put("temphigh",temphigh);
            mValue.put("templow",templow);
            mValue.put("humidity",channel.getAtmosphere().gethumidity());
            mValue.put("conditionID",channel.getItem().getCondition().getCode());
            mValue.put("condition",item.getCondition().getDescription());
        } catch (Exception e) {}
        updateCondition(CON.UPDATE);
    }

    @Override
    public JSONObject getValue(){
        return mValue;
    }

    @Override
    public void setValue(JSONObject json) throws Exception{
        // The refresh uses the requested area and mArea takes it, so "area" reports that area
        // and the next fetch polls it again.
        mArea = json.getString("area");
        service.refreshWeather(mArea);
        mValue.put("area",mArea);
        updateCondition(CON.UPDATE);
    }

    @Override
    public void serviceFailure(Exception e) {
        Log.d("weathersensor","serviceFailure!"+e.getMessage());
        // Failures are shown as a short toast with the exception message and leave mValue and the
        // condition unchanged.
        Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    protected JSONObject fetch(){
        Log.d("weathersensor","fetching!");
        // Returns the values from the last completed callback; the refresh started here arrives
        // later through serviceSuccess.
        service.refreshWeather(mArea);
        return mValue;
    };

    @Override
    public void sendMessage(byte[] bytes) throws IllegalStateException, IOException {
        super.sendMessage(bytes);
    }


}
