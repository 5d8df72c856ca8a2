/*
 * Writes sensor readings as comma-separated lines to a log file in the public Documents directory.
 * The constructor fixes the file path and marks the sensor ENDED. start writes a header row of
 * readable sensor names, replacing any earlier file. setValue switches recording on or off from a
 * boolean "value" field and moves the condition between STARTED and ENDED. While recording is on,
 * each fetch appends one timestamped row of the current readable values. Header and rows both walk
 * mSensors with the same isReadable filter, so columns line up only while that list and its
 * readability stay the same between start and later fetches.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;
import com.altatix.cmorepaas.cmoreio.iotgateway.MySensor;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Gateway 的感測器
 * 記錄於 file 
 * 紀錄間隔取決於 inteval 屬性
 * 紀錄內容需要覆寫fetch 再呼叫writeline
 **/
public class FileRecorderIGSensor extends IotGatewaySensor {

    //參考模板格式
    public static final String RequireJSON = "" +
            "{" +
            "\"name\":\"FileRecorderIGSensor\"" +
            "}";

    //在Settingflow 新增檢查項目格式
    public static String[] Require = {
            "name",

    };

    //在Settingflow 新增檢查項目格式範例
    public static String[] Require_Default = {
            "FileRecorderIGSensor"
    };

    //錄製間隔(毫秒)
    private final static int TIMER = 1000;
    //錄製檔名
    String mFilename = "sensor.log";
    //錄製檔路徑
    String mFilePathName;

    //錄製旗標 on/off
    boolean recording;
    /**
     * Sensors whose values become the file's columns. start and fetch iterate it with no null
     * check, so it has to be assigned before either of them runs.
     */
    ArrayList<MySensor> mSensors;

    Context mInstance;

    @Override
    public void sendMessage(byte[] bs) throws IllegalStateException, IOException {
        super.sendMessage(bs);
    }

    /**
     * @param dP          device配置
     * @param h           主執行緒代理人
     * @param mInstance   主視窗
     * @throws Exception 初始化錯誤
     **/
    public FileRecorderIGSensor(IOParam dP, Handler h,
                                Context mInstance)
            throws Exception {
        // The single key "value" carries the on/off flag that setValue reads.
        super(dP, new String[]{"value"}, h, mInstance);

        this.mInstance = mInstance;
        // The path is computed once here as the Documents directory plus "/" plus mFilename, so
        // changing mFilename later does not move where lines go.
        this.mFilePathName =
                Environment.
                        getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).
                        toString()
                        + "/" + mFilename;

        //裝置種類 代號 1~12
        IDnumber = 9;

        // A new recorder starts in the ENDED state until a setValue with true arrives.
        updateCondition(CON.ENDED);
    }

    /**
     * 開始執行
     **/
    @Override
    public void start() {
        String ss = "Time";
        for (MySensor s : mSensors) {
            Log.d("FR:", s.getClass().toString());
            if (s.isReadable())
                ss += "," + s.getName();
        }
        ss += "\r\n";
        // append=false truncates the file, so every start begins a fresh file that holds only the
        // header.
        writeline(ss, false);
    }

    /**
     * ON/OFF 通知，
     * 遠端沒有要做開始
     * 其他Analyser 註冊完後回事
     * value=off 時為停止!
     *
     * @param value
     * @throws Exception
     */
    @Override
    public void setValue(JSONObject value) throws Exception {
        // getBoolean throws if the key is missing or not a boolean; the exception propagates and
        // the condition is left unchanged.
        recording = value.getBoolean("value");

        if (recording) {
            updateCondition(CON.STARTED);
        } else {
            updateCondition(CON.ENDED);
        }
    }

    /**
     * 提取感測值，紀錄到 mValue
     *
     * @return
     * @throws Exception
     **/
    @Override
    protected JSONObject fetch() throws Exception {

        // When recording is off nothing is written, and mValue is returned as it was.
        if (recording) {
            String ss = "";
            Date D = new Date();
            //寫入當前時間
            ss = D.toLocaleString();
            //逐一寫入當前值
            for (MySensor s : mSensors) {
                if (s.isReadable())
                    ss += "," + s.getValue().toString();
            }
            ss += "\r\n";
            //寫入檔案
            writeline(ss, true);
        }
        return mValue;
    }


    /**
     * 顯示在螢幕上，或寫檔
     *
     * @param s
     * @param append
     */
    private void writeline(String s, boolean append) {
        try {
            //需申請STORAGE 權限
            Log.d(getName(), mFilePathName);
            // The file is reopened and closed on every line; append=true adds to the end, false
            // replaces the content.
            FileWriter filewriter = new FileWriter(mFilePathName, append);
            BufferedWriter bufferedWriter = new BufferedWriter(filewriter);
            bufferedWriter.write(s);

            // Closing the buffered writer flushes it and closes the underlying FileWriter, so the
            // line reaches the file before the method returns.
            bufferedWriter.close();

        } catch (Exception ex) {
            // Any failure, such as missing storage permission, is only logged, so that line is
            // dropped and the caller carries on.
            Log.d(getName(), "write error!!");
            super.log(mFilePathName + "寫檔錯誤!!");

        }
    }
}
