/*
 * Reports the device's GPS position as the "long", "lat" and "alt" fields of mValue. The
 * constructor gets the LocationManager, registers this object for GPS updates, and seeds mlocation
 * from the last known fix. start and every onLocationChanged call the inherited update, and fetch
 * rereads the last known GPS fix and copies its coordinates. mgr and mlocation are static, so all
 * instances share them, and the most recently constructed sensor's manager is the one every fetch
 * uses.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class GPSIGSensor extends IotGatewaySensor implements LocationListener {

    //精簡的Json描述
    public static final String RequireJSON = "" +
            "{" +
            "\"name\":\"GPS\"" +
            "}";

    //佈局與參數設定
    public static String[] Panel_List = {
            "ValuePanel"
    };

    //定位管理員
    private static LocationManager mgr;
    //當前位置
    private static Location mlocation;
    private static String mformatstring = "0.0000000";
    private static DecimalFormat df = new DecimalFormat(mformatstring);

    @Override
    public void sendMessage(byte[] bs) throws IllegalStateException, IOException {
        super.sendMessage(bs);
    }

    /**
     * @param dP        設定檔
     * @param h         主執行續代理人
     * @param mInstance 操作視窗
     * @throws Exception 初始化錯誤
     **/
    @SuppressLint("MissingPermission")
    public GPSIGSensor(IOParam dP, Handler h, Context mInstance)
            throws Exception {
        // Three value keys, matching the three puts in fetch.
        super(dP, new String[]{"long", "lat", "alt"}, h, mInstance);
        IDnumber = 3;

        Log.d("GPSIGSensor==", "check1");
        mgr = (LocationManager) mInstance.getSystemService(Context.LOCATION_SERVICE);
        Log.d("GPSIGSensor==", "check2");

        try {
            // minTime is inteval in milliseconds and minDistance is 1 metre. Failures such as a
            // disabled provider are only logged, so construction still succeeds.
            mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, inteval, 1, this);
        } catch (Exception e) {
            //若沒有開啟定位，利用此段例外處理碼，以防閃退。
            Log.d("GPSIGSensor==", "error==" + e.toString());
        }
        //先定位一次
        mlocation = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * 開始執行
     **/
    @Override
    public void start() {
        update();
    }

    /**
     * 定位位置改變
     *
     * @param location
     */
    @Override
    public void onLocationChanged(Location location) {

        // The Location passed in is ignored, because fetch reads the last known fix instead.
        update();
    }

    /**
     * 提取感測值，紀錄到 mValue
     *
     * @return
     **/
    @SuppressLint("MissingPermission")
    @Override
    protected JSONObject fetch() {
        // getLastKnownLocation can return null. The first put then throws, so none of the three
        // fields changes and the catch below runs.
        mlocation = mgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        try {
            Log.d("GPSIGSensor==", "check5");
            mValue.put("long", mlocation.getLongitude());
            mValue.put("lat", mlocation.getLatitude());
            mValue.put("alt", mlocation.getAltitude());
            Log.d("GPSIGSensor==", "check6");

        } catch (Exception e) {
            //若沒有開啟定位，利用此段例外處理碼，以防閃退。
            mgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, inteval, 1, this);
            Log.d("GPSIGSensor==", e.toString());
        }

        return mValue;
    }

    /**
     * These LocationListener callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
