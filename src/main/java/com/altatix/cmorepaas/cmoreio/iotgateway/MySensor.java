/*
 * Deprecated base for JSON-configured sensors that report to an Android Handler. The constructor
 * parses a settings string, fills in missing name, writable, readable and interval entries, then
 * copies them into fields; subclasses override fetch, start and stop. update pulls a reading
 * through fetch and posts UPDATE, setValue stores a value only on writable sensors, and log queues
 * messages that get_msg hands out oldest first.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated public abstract class MySensor {
    public enum CON {
        UPDATE, STARTED, ENDED, RESET, LOG, ERR, FETCHING
    }

    public static final String RequireJSON = "{}";
    public static final String ScannerJSON = "{\"option\":[\"default\"]}";

    public static final String[] Panel_List = {};
    /**
     * This field is static, so every MySensor shares one interval and each constructor overwrites
     * it with its own setting.
     */
    protected static int inteval = 0;

    protected int IDnumber = 0;
    protected String mName;
    protected Handler hh;
    private boolean mWRITABLE = true, mREADABLE = true;
    protected JSONObject SettingJSON;
    protected JSONObject mValue = new JSONObject();
    protected boolean threadON = true;
    protected Context mContext;
    protected ArrayList<String> tempmsg = new ArrayList<String>();

    /**
     * 產生器，讀取感應器設定並與其他程式溝通
     *
     * @param params  感應器JSON設定
     * @param h       與其他程式溝通
     * @param context Context
     * @throws Exception 程式發生錯誤時通知主程式
     */
    public MySensor(String params, Handler h, Context context) throws Exception {
        hh = h;
        // Throws, failing construction, when params is not a JSON object.
        SettingJSON = new JSONObject(params);
        mContext = context;

        if (!SettingJSON.has("name")) SettingJSON.put("name", "NONAME");
        if (!SettingJSON.has("writable")) SettingJSON.put("writable", false);
        if (!SettingJSON.has("readable")) SettingJSON.put("readable", true);
        if (!SettingJSON.has("interval")) SettingJSON.put("interval", 1000);

        // An exception here, for example a non-boolean "writable", skips the remaining reads and
        // leaves the shared inteval unchanged.
        try {
            mName = SettingJSON.getString("name");
            mWRITABLE = SettingJSON.getBoolean("writable");
            mREADABLE = SettingJSON.getBoolean("readable");
            // Unlike the other keys, ID gets no default in the settings; optInt keeps IDnumber at
            // 0 when the key is absent or not a number.
            IDnumber = SettingJSON.optInt("ID", IDnumber);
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
     * @return MySensor用來描述MySensor的JSONObject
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

    /**
     * 更新數據並通知主程式
     */
    protected void update() {
        // Unlike IotGatewaySensor, only the handler is notified here. A failing fetch keeps the
        // old mValue.
        try {
            mValue = fetch();
        } catch (Exception e) {
            Log.d("mysensor", e.toString());
        }
        if (hh != null) hh.sendMessage(hh.obtainMessage(CON.UPDATE.ordinal(), this));
    }

    /**
     * The message's what is the enum ordinal and its obj is this sensor.
     */
    protected void updateCondition(CON con) {
        if (hh != null)
            hh.sendMessage(hh.obtainMessage(con.ordinal(), this));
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
     * Returns "" when the queue is empty, which callers cannot tell apart from a logged empty
     * message.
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

    /**
     * Also writes the ID into SettingJSON, so getJSONSetting reflects it.
     */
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
}
