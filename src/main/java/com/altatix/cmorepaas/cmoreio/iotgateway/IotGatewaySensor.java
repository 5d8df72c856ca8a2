/*
 * Wraps a gateway sensor as a CmoreIODevice. The constructor appends value names to the IO
 * parameters, parses the "iotgw_params" column as the sensor's JSON settings, fills in defaults,
 * then copies name, access flags, ID and interval into fields. Readings flow through update, which
 * calls the overridable fetch, keeps the result in mValue, posts an UPDATE message and publishes
 * the JSON text to currentValues. Writes arrive through setValue or sendMessage and only apply to
 * writable sensors. connect, disconnect and onDestroy map onto the empty start and stop hooks.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.CmoreIODevice;
import com.altatix.cmorepaas.cmoreio.IOParam;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IotGatewaySensor extends CmoreIODevice {

    /**
     * Handler messages carry the ordinal as their what field, so UPDATE is 0 and LOG is 4;
     * reordering the constants changes what receivers see.
     */
    public enum CON {
        UPDATE, STARTED, ENDED, RESET, LOG, ERR, FETCHING
    }

    public static final String RequireJSON = "{}";
    public static final String ScannerJSON = "{\"option\":[\"default\"]}";

    public static final String[] Panel_List = {};
    protected int inteval = 0;

    protected int IDnumber = 0;
    protected String mName;
    protected Handler hh;
    private boolean mWRITABLE = true, mREADABLE = true;
    protected JSONObject SettingJSON;
    protected JSONObject mValue = new JSONObject();
    protected boolean threadON = true;
    protected Context mContext;
    /**
     * Queue of log lines, appended by log and drained from the front by get_msg, which returns ""
     * when it is empty.
     */
    protected ArrayList<String> tempmsg = new ArrayList<String>();

    /**
     * 產生器，讀取感應器設定並與其他程式溝通
     *
     * @param iolocalParams 感應器參數
     * @param valueNamesMap 數值名稱
     * @param h             與其他程式溝通
     * @param context       Context
     * @throws Exception 程式發生錯誤時通知主程式
     */
    public IotGatewaySensor(IOParam iolocalParams, String[] valueNamesMap,
                            Handler h, Context context) throws Exception {
        // putValueNames changes iolocalParams in place before the parent constructor receives it,
        // so these names sit after any column_arrayN entries already parsed.
        super(IotGatewaySensorParam.putValueNames(iolocalParams, valueNamesMap));
        hh = h;
        // If the iotGatewayParams text is not a JSON object, this throws and construction fails.
        SettingJSON = new JSONObject(this.param.get(IOParam.ColumnName.iotGatewayParams));
        mContext = context;

        if (!SettingJSON.has("name")) SettingJSON.put("name", "NONAME");
        if (!SettingJSON.has("writable")) SettingJSON.put("writable", false);
        if (!SettingJSON.has("readable")) SettingJSON.put("readable", true);
        // getIDnumber still returns the field's initial 0 here, so a missing ID is written into
        // the settings as 0.
        if (!SettingJSON.has("ID")) SettingJSON.put("ID", getIDnumber());
        if (!SettingJSON.has("interval")) SettingJSON.put("interval", 1000);

        // The reads run in order and any exception skips the rest. For example, a writable value
        // of "yes" makes getBoolean throw, which leaves mWRITABLE, mREADABLE, IDnumber and inteval
        // at their field values of true, true, 0 and 0.
        try {
            mName = SettingJSON.getString("name");
            mWRITABLE = SettingJSON.getBoolean("writable");
            mREADABLE = SettingJSON.getBoolean("readable");
            IDnumber = SettingJSON.getInt("ID");
            inteval = SettingJSON.getInt("interval");
        } catch (Exception e) {
        }
    }

    /**
     * 回傳對照表
     *
     * @return JSONArray
     */
    public static JSONArray getDefaultMap() {
        return new JSONArray();
    }

    /**
     * 感應器是否可控制
     *
     * @return 感應器是否可控制
     * @uml.property name="mWRITABLE"
     */
    public boolean isControllable() {
        return mWRITABLE;
    }

    public boolean isReadable() {
        return mREADABLE;
    }

    /**
     * 取得感應器JSON描述
     *
     * @return 用來描述感應器的JSONObject
     */
    public final JSONObject getJSONSetting() {
        return SettingJSON;
    }

    /**
     * 取得感應器最新數據
     *
     * @return JSONObject格式數據
     */
    protected JSONObject fetch() throws Exception {
        return mValue;
    }

    protected void update() {
        try {
            // If fetch throws, mValue keeps its previous content and the update is still reported
            // and published.
            mValue = fetch();
        } catch (Exception e) {
            Log.d("mysensor", e.toString());
        }
        if (hh != null) hh.sendMessage(hh.obtainMessage(CON.UPDATE.ordinal(), this));
        currentValues.setValue(new String[]{mValue.toString()});
    }

    /**
     * 更新各狀態
     *
     * @param con 更新狀態
     */
    protected void updateCondition(CON con) {
        if (hh != null) {
            hh.sendMessage(hh.obtainMessage(con.ordinal(), this));
        }
    }


    /**
     * 取得感應器最後數據
     *
     * @return JSONObject格式最後數據
     */
    public JSONObject getValue() throws Exception {
        return mValue;
    }

    /**
     * 操作感應器(看JSON指示)
     *
     * @param jobj JSON
     */
    public void setValue(JSONObject jobj) throws Exception {
        if (isControllable()) {
            mValue = jobj;
            update();
        }
    }

    /**
     * 取得最早一筆log訊息
     *
     * @return log訊息
     */
    public final String get_msg() {
        String temp = "";
        if (!tempmsg.isEmpty()) {
            temp = tempmsg.get(0);
            tempmsg.remove(0);
        }
        return temp;
    }

    protected final void log(String msg) {
        tempmsg.add(msg);
        if (hh != null) hh.sendMessage(hh.obtainMessage(CON.LOG.ordinal(), this));
    }

    public final int getIDnumber() {
        return IDnumber;
    }

    public final void setIDnumber(int value) {
        IDnumber = value;
        try {
            SettingJSON.put("ID", value);
        } catch (Exception e) {
        }
    }

    public final String getName() {
        return mName;
    }

    public final int getID() {
        return IDnumber;
    }

    @Override
    public Status getStatus() {
        return null;
    }

    /**
     * 開始感應器
     */
    public void start() {

    }

    /**
     * 停止感應器
     */
    public void stop() {

    }

    @Override
    public void connect() throws IllegalStateException, IOException {
        start();
    }

    @Override
    public void disconnect() {
        stop();
    }

    @Override
    public void sendMessage(byte[] msg) throws IllegalStateException, IOException {
        try {
            // The bytes become {"value": text} using the platform default charset. On a sensor
            // that is not writable, setValue drops the value, and any exception is printed rather
            // than rethrown.
            setValue(new JSONObject().put("value", new String(msg)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        stop();
    }
}
