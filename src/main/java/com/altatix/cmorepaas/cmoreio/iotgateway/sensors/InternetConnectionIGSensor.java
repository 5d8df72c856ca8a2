/*
 * Reports whether the device has a usable network connection, as a boolean "value" in mValue. The
 * constructor keeps the context and triggers a first update. Each fetch asks ConnectivityManager
 * for the active network and writes true only when a network exists, is connected and is
 * available, and false in every other case.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Thread 的感測器
 * 紀錄間隔取決於 inteval 屬性
 * <p>
 * this.mValue 內容為 JSON 物件
 **/
public class InternetConnectionIGSensor extends IotGatewaySensor {

    //精簡的Json描述
    public static final String RequireJSON = "" +
            "{" +
            "\"name\":\"連網狀態\"," +
            "\"interval\":\"10000\"" +
            "}";
    //佈局與參數設定
    public static String[] Panel_List = {
            "ValuePanel"
    };
    //紀錄間隔(1秒)
    private final static int TIMER = 1000;
    /**
     * Both fields are refreshed on every fetch rather than cached from construction, so they
     * always describe the latest query.
     */
    ConnectivityManager connManager;
    NetworkInfo info;
    //記住主視窗
    private Context mMA;

    @Override
    public void sendMessage(byte[] bs) throws IllegalStateException, IOException {
        super.sendMessage(bs);
    }

    /**
     * @param dP        設定檔
     * @param h         主執行緒代理人
     * @param mInstance 主視窗
     * @throws Exception 初始化錯誤
     **/
    public InternetConnectionIGSensor(IOParam dP, Handler h, Context mInstance)
            throws Exception {
        super(dP, new String[]{"value"}, h, mInstance);
        //記住主視窗
        mMA = mInstance;

        IDnumber = 4;

        // This is called last, after mMA and IDnumber are set, so a reading made at this point
        // sees a complete object.
        update();
    }

    @Override
    public JSONObject fetch() throws Exception {

        connManager = (ConnectivityManager) mMA.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, and the null check below sends that case to
        // false.
        info = connManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // A network can report connected yet not available, which still counts as offline.
            if (!info.isAvailable()) {  //有網但無效
                mValue.put("value", false);
            } else {    //有網可用
                mValue.put("value", true);
            }
        } else {    //無網路
            mValue.put("value", false);
        }

        return mValue;
    }

    @Override
    protected void update() {

        super.update();

    }
}
