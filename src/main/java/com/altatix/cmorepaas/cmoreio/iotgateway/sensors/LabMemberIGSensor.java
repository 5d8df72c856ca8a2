/*
 * Builds an attendance status for each lab member from a public spreadsheet and calendar events.
 * start launches MakeRequestTask, which in the background runs setInfo to load members, vacation
 * ranges and current events from two calendars. It then runs CheckMember, which writes one status
 * string per member into mValue and sets STARTED or ENDED. A polling thread relaunches the task
 * whenever the wall-clock minute changes to a multiple of five, until stop clears threadON.
 * setInfo fills now, Members, Vacation and Leave, and CheckAlldayEvent fills AppearTime; the
 * checks read them, so setInfo must complete before CheckMember runs.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.cmoreio.iotgateway.IotGatewaySensor;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;
import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.spreadsheet.CustomElementCollection;
import com.google.gdata.data.spreadsheet.ListEntry;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.util.ServiceException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LabMemberIGSensor extends IotGatewaySensor {

    //精簡的Json描述
    public static final String RequireJSON = "" +
            "{" +
            "\"name\":\"出席狀況\"," +
            "\"accountname\":\"lab-account@mail.example\"" +
            "}";

    //若在Settingflow 新增檢查項目格式
    public static String[] Require =
            {"accountname"};

    //佈局與參數設定
    public static String[] Panel_List = {
            "MemberPanel"
    };

    //Panel data
    private static LinearLayout basic;
    ProgressDialog mProgress;

    private TextView mOutputText;

    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;

    private static final String PREF_ACCOUNT_NAME = "accountName";
    GoogleAccountCredential mCredential;
    /**
     * This is the read-only calendar scope requested for the OAuth2 credential.
     */
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/calendar.readonly"};

    /**
     * This declares its own IDnumber, which hides the inherited field of the same name. Code in
     * this class, including the constructor's assignment, refers to this one.
     */
    protected int IDnumber = 6;




    /**
     * Clock snapshot from the last setInfo. All later checks treat it as the current moment
     * instead of reading the clock again.
     */
    private DateTime now;
    /**
     * Member names from the sheet, one per row; an entry can be null when its cell is empty.
     */
    private List<String> Members;
    /**
     * Flat list alternating "Start/..." and "End/..." entries in sheet row order, which IsVacation
     * relies on when it pairs them.
     */
    private List<String> Vacation;
    /**
     * Events from both calendars that fall between now and 17:00 on the same day.
     */
    private List<Event> Leave;
    /**
     * Return time written by CheckAlldayEvent whenever it returns false, and read by CheckMember
     * right after.
     */
    private Date AppearTime;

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
    public LabMemberIGSensor(IOParam dP, Handler h, Context mInstance)
            throws Exception {
        // No fixed value keys are given, because mValue's keys are the member names written in
        // CheckMember.
        super(dP, new String[]{}, h, mInstance);
        Log.d("LabMemberIGSensor", "Sensor 起始");

        IDnumber = 6;

        // The account comes from the "accountname" setting, and the credential uses exponential
        // back-off.
        mCredential = GoogleAccountCredential.usingOAuth2(mInstance.getApplicationContext(),
                Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff())
                .setSelectedAccountName(SettingJSON.getString("accountname"));
        Log.d("LabMemberIGSensor"
                ,"AccountName:"+mCredential.getSelectedAccountName()+
                "  ContextName:"+mInstance.getApplicationContext().getClass().getSimpleName());

    }

    /**
     * 開始執行
     */
    @Override
    public void start() {
        Log.d("LabMemberIGSensor","Sensor Start");
        //取得當前時間
        //取得Events
        //設定判斷(交給Thread 去做)
        //輸出資料

        new MakeRequestTask(mCredential).execute();
        // threadON is set before the thread starts, so its while loop does not exit at once.
        this.threadON = true;
        Runnable r = new sensorThread();
        (new Thread(r)).start();

    }


    /*當離開此頁面時所執行的動作：停止thread*/
    @Override
    public void stop() {
        Log.d("Member_Thread","Thread Stop");
        // This only clears the flag. The polling thread stops at its next loop check, and a task
        // that is already running still finishes.
        this.threadON = false;
    }

    /**
     * 向Google Calandar 取得Google Sheet 資訊
     * 第一個表格:實驗室成員資料
     * 第二個表格:放假時間
     * @param  service 已連線服務
     */
    public void setInfo(com.google.api.services.calendar.Calendar service) {
        Log.d("LabMemberIGSensor","Sensor setInfo");
        // The spreadsheet is read through the GData list-feed API at protocol version 3.
        SpreadsheetService mService = new SpreadsheetService("v1");
        mService.setProtocolVersion(SpreadsheetService.Versions.V3);

        // The lists are recreated on every pass, so data from an earlier refresh never
        // accumulates.
        now = new DateTime(System.currentTimeMillis());
        Members = new ArrayList<String>();
        Vacation = new ArrayList<String>();
        Leave = new ArrayList<Event>();

        try {
            Log.d("LabMemberIGSensor","TRY success!!");
            //取得全部成員google sheet url
            URL mLab = new URL("https://spreadsheets.google.com/feeds/list/" +
                    "SPREADSHEET_ID" +
                    "/4/public/values");
            //放假時間google sheet url
            URL mVaction = new URL("https://spreadsheets.google.com/feeds/list/" +
                    "SPREADSHEET_ID" +
                    "/5/public/values");

            // The two feeds are separate worksheets of one spreadsheet, fetched through their
            // public list URLs.
            ListFeed mLabListFeed = mService.getFeed(mLab, ListFeed.class);
            ListFeed mVacationListFeed = mService.getFeed(mVaction, ListFeed.class);

            //取得實驗室成員名單
            for (ListEntry row : mLabListFeed.getEntries()) {
                String name = row.getCustomElements().getValue("實驗室現在成員");
                Members.add(name);
            }
            //取得放假公告
            for (ListEntry row : mVacationListFeed.getEntries()) {
                CustomElementCollection cc = row.getCustomElements();
                String start = cc.getValue("開始");
                String end = cc.getValue("結束");
                // Reading stops at the first row that lacks either date, so rows after a gap are
                // ignored. Each kept row adds a Start entry and then an End entry.
                if (start != null && end != null) {
                    Vacation.add("Start/" + start);
                    Vacation.add("End/" + end);
                } else break;
            }
        } catch (IOException e) {
            // Sheet failures are logged and end this refresh pass.
            Log.d("LabMemberIGSensor", "1~~" + e.getMessage());
            e.printStackTrace();
            // Wrapping in RuntimeException lets doInBackground's catch cancel the task, so
            // CheckMember is skipped for this pass.
            throw new RuntimeException(e);
        } catch (ServiceException e) {
            Log.d("LabMemberIGSensor", "2~~" + e.getMessage());
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        Date time = new Date(now.getValue());
        // This is 17:00 local time on the day of now. getYear already returns the year minus 1900,
        // which is the form this constructor expects.
        Date LabEndTime = new Date(time.getYear(), time.getMonth(), time.getDate(), 17, 0);
        DateTime Test = new DateTime(LabEndTime.getTime());

        //上班到下班的時間	(把之後還在請假的假單存到Leave]
        String[] calenderId = {"lab-account@mail.example",
                "CALENDAR_ID@group.calendar.google.com"};
        // The loop runs only while now is before 17:00; after that Leave stays empty. Each
        // calendar adds at most 10 events between now and 17:00, with recurring events expanded
        // into single instances and sorted by start time.
        for (int j = 0; LabEndTime.after(time) && j < calenderId.length; j++) {
            Events events = null;
            try {
                Log.d("LabMemberIGSensor","取日曆");
                events = service.events().list(calenderId[j])
                        .setMaxResults(10)
                        .setTimeMin(now)
                        .setTimeMax(Test)
                        .setOrderBy("startTime")
                        .setSingleEvents(true)
                        .execute();
                Log.d("LabMemberIGSensor", "Event:" + events.getSummary());
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            // Events from both calendars are merged without removing duplicates, and later checks
            // match them only by summary text.
            Leave.addAll(events.getItems());
        }

    }


    /**
     * 檢查現在是否在放假時間內
     * @return true: 現在在放假期間內
     *         false: 不在放假期間內
     */
    public boolean IsVacation() {
        Log.d("LabMemberIGSensor","Sensor IsVacation");
        Date VacationStart = new Date();
        Date VacationEnd = new Date();
        Date ds_now = new Date(now.getValue());

        // Entries alternate Start and End, and each End is tested together with the most recent
        // Start. A value such as "Start/Y/M/D" splits on "/" into year, month and day at indexes 1
        // to 3. The year is shifted by 1900 and the month by 1 to suit the Date constructor, and
        // both bounds fall at midnight.
        for (int j = 0; j < Vacation.size(); j++) {
            String[] vac = Vacation.get(j).split("/");
            if (vac[0].equals("Start")) {
                VacationStart = new Date(Integer.valueOf(vac[1]) - 1900, Integer.valueOf(vac[2]) - 1, Integer.valueOf(vac[3]));
            } else {
                VacationEnd = new Date(Integer.valueOf(vac[1]) - 1900, Integer.valueOf(vac[2]) - 1, Integer.valueOf(vac[3]));

                Log.d("LabMemberIGSensor", "VacationStartTime:" + VacationStart);
                Log.d("LabMemberIGSensor", "VacationEndTime:" + VacationEnd);

                // Both comparisons are strict. Any moment on the start day after midnight counts
                // as vacation, but no moment on the end day does.
                if (ds_now.after(VacationStart) && ds_now.before(VacationEnd)) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * 檢查成員在實驗室狀況
     *
     */
    public void CheckMember() {

        String[] message = new String[Members.size()];
        Log.d("LabMemberIGSensor","Sensor CheckMember");

        Date time = new Date(now.getValue());
        Date LabTime = new Date();

        Date LabEndTime = new Date(time.getYear(), time.getMonth(), time.getDate(), 17, 0);
        Date LunchBeginTime = new Date(time.getYear(), time.getMonth(), time.getDate(), 12, 0);
        Date LunchEndTime = new Date(time.getYear(), time.getMonth(), time.getDate(), 13, 0);

        //上班時間
        Log.d("LabMemberIGSensor","IsVacation:"+IsVacation());
        // The working day starts at 11:00 during a vacation range and at 10:00 otherwise, and it
        // ends at 17:00 in both cases.
        if (IsVacation()) LabTime = new Date(time.getYear(), time.getMonth(), time.getDate(), 11, 0);
        else    LabTime = new Date(time.getYear(), time.getMonth(), time.getDate(), 10, 0);

        Log.d("LabMemberIGSensor", "NOW:" + time);
        Log.d("LabMemberIGSensor", "LabStart:" + LabTime);
        Log.d("LabMemberIGSensor", "LabEnd:" + LabEndTime);
        Log.d("LabMemberIGSensor", "LunchStart:" + LunchBeginTime);
        Log.d("LabMemberIGSensor", "LunchEnd:" + LunchEndTime);

        //目前時間是否在上班時間內?
        if (time.before(LabEndTime) && time.after(LabTime)) {
            String e = null;
            Log.d("LabMemberIGSensor","判斷:");
            //透過當前時間去找現在在哪邊
            mValue = new JSONObject();

            for (int i = 0; i < Members.size(); i++) {
                //每個人確認現在的狀況
                Log.d("LabMemberIGSensor","CheckNowEvents:"+CheckNowEvents(time, Members.get(i)));
                // There are three cases for each member: an event covering now, the lunch hour
                // with no such event, or present at the desk.
                if (CheckNowEvents(time, Members.get(i))) {    //現在有事件
                    // true means the member is away until the end of the day. Otherwise AppearTime
                    // holds the time they return.
                    if (CheckAlldayEvent(LabEndTime, LunchEndTime, Members.get(i))) {
                        message[i] = Members.get(i) + "\t-" + "今日請假";
                        Log.d("LabMemberIGSensor",message[i]);
                        e =  "今日請假";
                    } else {    //其他時間去找
                        String hh, mm;   //時:分
                        // A return time in the 12 o'clock hour is shown with hour 13, so a return
                        // at 12:30 displays as "13:30".
                        if (AppearTime.getHours() == 12) hh = String.valueOf(AppearTime.getHours() + 1);
                        else   hh = String.valueOf(AppearTime.getHours());

                        // Zero minutes print as "00", and any other minute value prints without
                        // padding.
                        if (AppearTime.getMinutes() == 0) mm = "00";
                        else mm = String.valueOf(AppearTime.getMinutes());
                        message[i] = Members.get(i) + "\t-" + hh + ":" + mm + "會在";
                        e =  hh + ":" + mm + "會在";
                        Log.d("LabMemberIGSensor",message[i]);
                    }
                } else if (time.after(LunchBeginTime) && time.before(LunchEndTime)) {  //中午休息狀況
                    //找下午是否有其他事件
                    if (CheckNowEvents(LunchEndTime, Members.get(i))) {    //有事件
                        if (CheckAlldayEvent(LabEndTime, LunchEndTime, Members.get(i))) {
                            message[i] = Members.get(i) + "\t-" + "今日請假";
                            Log.d("LabMemberIGSensor",message[i]);
                            e = "今日請假";
                        } else {
                            String hh, mm;   //時:分
                            // Unlike the branch above, a return hour of 12 is not shifted here.
                            hh = String.valueOf(AppearTime.getHours());
                            if (AppearTime.getMinutes() == 0) mm = "00";
                            else mm = String.valueOf(AppearTime.getMinutes());
                            message[i] = Members.get(i) + "\t-" + hh + ":" + mm + "會在";
                            e = hh + ":" + mm + "會在";

                        }
                    } else {                                                        //午休
                        // With no afternoon event, the member is expected back when lunch ends.
                        e = "13:00會在";

                    }

                } else {                                                        //在位置上
                    e = "在位子上";
                }
                try {
                    // If put fails, the exception is swallowed and that member's key is simply
                    // left out of mValue.
                    mValue.put(Members.get(i),e);
                }catch (Exception wee){}
            }
            updateCondition(CON.STARTED);

        } else {
            updateCondition(CON.ENDED);
        }
        Log.d("LabMemberIGSensor","mValue"+mValue);
        // This runs for both outcomes, after the condition has been set.
        this.update();
    }

    /**
     * 判斷當前時間是否為事件進行時間
     * @param now 當前時間
     * @param name 查詢成員姓名
     * @return true: (開始時間點<now且結束時間點>now)或 開始時間點=現在 並 成員名稱在當前事件內
     *         false:
     */
    public boolean CheckNowEvents(Date now, String name) {
        Log.d("LabMemberIGSensor","CheckNowEvents");
        Date L_S = new Date();
        Date L_E = new Date();
        for (int i = 0; i < Leave.size(); i++) {
            Log.d("LabMemberIGSensor","Leave");
            Log.d("LabMemberIGSensor","Now:"+now.getTime());
            Log.d("LabMemberIGSensor","EventStart:"+eventTime(Leave.get(i).getStart()));
            Log.d("LabMemberIGSensor","EventEnd:"+eventTime(Leave.get(i).getEnd()));
            L_S = new Date(eventTime(Leave.get(i).getStart()));
            L_E = new Date(eventTime(Leave.get(i).getEnd()));
            // An event covers now when start <= now < end. Start and end are read as timed values,
            // or as dates for all-day events.
            if (((L_S.before(now) || L_S.equals(now)) && L_E.after(now))) {
                // The match is a substring test on the summary, so one event can cover several
                // members whose names appear in it.
                if (Leave.get(i).getSummary().contains(name)) {   //summary的部分看Google Calendar有關係(用來判斷多個假單以及確認假單的名子)
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 檢查成員是否到下班前都不在，否則記下返回時間到 AppearTime
     * @param EndTime 下班時間
     * @param LunchEndTime 午休結束時間
     * @param name 查詢成員姓名
     * @return true: 到下班前都不在
     *         false: 會返回，返回時間在 AppearTime
     */
    public boolean CheckAlldayEvent(Date EndTime, Date LunchEndTime, String name) {
        Log.d("LabMemberIGSensor","CheckAlldayEvent");
        Date temp = new Date();

        //之後要排序用的

        List<Long> StartTime = new ArrayList<Long>();
        List<Long> EndTime2 = new ArrayList<Long>();

        // This collects the start and end instants of every event whose summary contains the name.
        for (int i = 0; i < Leave.size(); i++) {
            if (Leave.get(i).getSummary().contains(name)) {
                StartTime.add(eventTime(Leave.get(i).getStart()));
                EndTime2.add(eventTime(Leave.get(i).getEnd()));
            }
        }
        //排序
        Collections.sort(StartTime);
        Collections.sort(EndTime2);

        if (StartTime.size() != 0) {
            Log.d("LabMemberIGSensor","CheckSize" + StartTime.size());
            for (int i = 0; i < StartTime.size(); i++) {
                Log.d("LabMemberIGSensor","CheckStart" + i + ":" + StartTime.get(i));
                Log.d("LabMemberIGSensor","CheckEnd" + i + ":" + EndTime2.get(i));
            }
            // temp tracks when the member becomes free. It starts at the earliest end and moves to
            // 13:00 if that end falls in the 12 o'clock hour.
            temp = new Date(EndTime2.get(0));
            if (temp.getHours() == 12) temp = LunchEndTime;
            // Back-to-back events are chained: when the next start equals temp, the free time
            // moves to that event's end. At the first gap, the previous end becomes AppearTime and
            // the method returns false. For example, events 9-11 and 11-14 give temp 14:00, while
            // events 9-11 and 13-14 give AppearTime 11:00.
            for (int i = 1; i < StartTime.size(); i++) {
                Date L_EndTime = new Date(EndTime2.get(i));
                Date temp_S = new Date(StartTime.get(i));
                if (temp_S.equals(temp)) {
                    if (L_EndTime.getHours() == 12) temp = LunchEndTime;
                    else    temp = L_EndTime;

                    Log.d("LabMemberIGSensor","TempStart" + temp_S);
                    Log.d("LabMemberIGSensor","TempEnd" + L_EndTime);
                    Log.d("LabMemberIGSensor","EventCheck" + temp);
                } else {
                    Log.d("LabMemberIGSensor","TempStart" + temp_S);
                    Log.d("LabMemberIGSensor","TempEnd" + L_EndTime);
                    Log.d("LabMemberIGSensor","EventCheck" + temp);
                    AppearTime = new Date(EndTime2.get(i - 1));
                    return false;
                }
            }
        }

        // If no event matched, temp is still the current clock time. In that case the result is
        // false, with AppearTime set to now, whenever now is earlier than EndTime.
        if (temp.equals(EndTime) || temp.after(EndTime)) {   //當成員是不會在的，所以會回傳true
            return true;
        } else {
            AppearTime = new Date(temp.getTime());
            return false;
        }//回傳false的話代表要找時間會返回
    }

    private static long eventTime(EventDateTime t) {
        // Returns milliseconds since the epoch, taken from the timed field when it is present and
        // otherwise from the date field.
        return (t.getDateTime() != null ? t.getDateTime() : t.getDate()).getValue();
    }

    /**
     * 一次取得 Sheet&Calender 資料
     */
    private class MakeRequestTask extends AsyncTask<Void, Void, Void> {
        private com.google.api.services.calendar.Calendar mService = null;
        private Exception mLastError = null;

        /**
         * Builds a Calendar client from the Android HTTP transport, the Jackson JSON factory and
         * the shared credential.
         */
        public MakeRequestTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new com.google.api.services.calendar.Calendar.Builder(transport, jsonFactory, credential)
                    .setApplicationName("LabMemberIGSensor").build();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // This runs off the main thread, which Android requires for the network calls made in
            // setInfo.
            try {
                Log.d("LabMemberIGSensor","Sensor doInBackground");
                setInfo(mService);
                CheckMember();
            } catch (Exception e) {
                // Any failure is kept in mLastError and the task is marked cancelled. CheckMember
                // does not run for this pass, but setInfo may already have replaced the lists.
                mLastError = e;
                cancel(true);
            }
            return null;
        }
    }

    /**
     * Checks the clock continuously without sleeping and starts a new MakeRequestTask each time
     * the minute changes to a multiple of five, such as :05 or :10. The minute at launch is only
     * recorded, because start has already run the first request.
     */
    protected class sensorThread implements Runnable {
        Date dss_Now;
        /**
         * Holds the last minute value seen, so each minute triggers at most one check.
         */
        int seconds;

        @Override
        public void run() {
            dss_Now = new Date(System.currentTimeMillis());
            //初始分鐘數
            seconds = dss_Now.getMinutes();
            while (threadON) {
                // This local variable hides the field, which therefore keeps only the launch time.
                Date dss_Now = new Date(System.currentTimeMillis());
                if (seconds != dss_Now.getMinutes()) {
                    seconds = dss_Now.getMinutes();
                    if (seconds % 5 == 0) {
                        new MakeRequestTask(mCredential).execute();
                    }
                    Log.d("Member_Thread","NowMinutes:"+seconds);
                }
            }

        }
    }
}
