/*
 * Drives the legacy runtime under Robolectric. sync runs PaasThread on its own thread for PaaS
 * 1001, with a WorkerHandler_paas tied to a gps screen, waits up to 15 s for it, idles the main
 * looper so the handler's messages are handled, and opens the DB_CmoreIO_IFTTT database it filled.
 * The other tests drive BluetoothActivity's rule actions and read handler directly, and
 * SensorThread's light check against the synced rules. Results come from shadows and from SQL
 * through the column and row helpers.
 */
package com.altatix.cmorepaas.legacies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.altatix.cmorepaas.R;
import com.altatix.cmorepaas.legacies.db.DB_CmoreIO_IFTTT;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The legacy runtime: PaasThread copies the PaaS's datasets (stubs/data/paas-*.json,
 * legacy-smartroom*.json) into its SQLite rule database and reports to the main screen; the rule
 * threads then evaluate those rules against the phone's sensors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CmorePaasApplication.class)
public class PaasThreadTest {

    @Test
    public void syncFillsTheRuleDatabaseAndReportsToTheMainScreen() throws Exception {
        SQLiteDatabase db = sync();

        // The handler's report reaches the main screen as this toast once sync has idled the main
        // looper.
        assertEquals("PaasThreadEMTOK", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("301", "302", "303"), column(db, "SELECT IFID FROM BT_IFTTT ORDER BY IFID"));
        // Rule 301 compares the light sensor against 800, and its THATTYPE 4 is the value the
        // vibrate rule further down uses.
        assertEquals(Arrays.asList("13", "800", "0", "4"),
                row(db, "SELECT IFTYPE, LIGHTSENSOR, LIGHTSENSORTYPE, THATTYPE FROM BT_IFTTT WHERE IFID = ?", "301"));
        assertEquals("a null column is empty", Arrays.asList(""), row(db, "SELECT THATHEAD FROM BT_IFTTT WHERE IFID = ?", "301"));
        // The board's frames start with #, end with $ and separate values with a comma.
        assertEquals(Arrays.asList("#", "$", ","), row(db, "SELECT START, END, LINK FROM BT_CMOREIO WHERE DEVICEID = ?", "CmoreIO-01"));
        assertEquals(Arrays.asList("濕度", "溫度"), column(db, "SELECT FIELDNAME FROM BT_CMOREIO_FIELD ORDER BY FIELDORDER"));
        assertEquals(Arrays.asList("客廳燈"), column(db, "SELECT SRTITLE FROM TABLE_SMARTROOM"));
        assertEquals(Arrays.asList("客廳"), column(db, "SELECT SRGTITLE FROM TABLE_SMARTROOMGROUP"));
        assertEquals(Arrays.asList("1", "2"), column(db, "SELECT CMOREDLL_ID FROM TABLE_CMOREDLL ORDER BY CMOREDLL_ID"));
        assertEquals(Arrays.asList("io_11_2*9/5+32", "(io_11_1+io_11_2)/2"), column(db, "SELECT CAL_TEXT FROM TABLE_CMOREPAAS_CAL ORDER BY CAL_ID"));
    }

    @Test
    public void rulesFiredOnTheirOwnThreadShowWhyTheyCannotRun() throws Exception {
        // Only created, not started, so no board is connected when the command is sent.
        BluetoothActivity screen = Robolectric.buildActivity(BluetoothActivity.class).create().get();
        ((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        List<Throwable> failed = new ArrayList<>();
        // a beep in silent mode, and a command with no board connected
        for (Runnable rule : new Runnable[] {() -> screen.bee_mode("1"),
                () -> ReflectionHelpers.callInstanceMethod(screen, "sendMessagetoBT", ReflectionHelpers.ClassParameter.from(String.class, "0102"))}) {
            Thread thread = new Thread(rule);
            thread.setUncaughtExceptionHandler((t, e) -> failed.add(e));
            thread.start();
            thread.join();
        }
        // Toasts posted from those threads appear only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), failed);
        assertTrue(ShadowToast.showedToast("目前為靜音模式,不便發出聲響!!"));
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.not_connected)));
    }

    @Test
    public void aSingleValueReadingEndingInALineBreakRunsItsRuleAndLetsGoOfItsCursor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentValues rule = new ContentValues();
        rule.put("IFID", "9");
        rule.put("TIME", "-1");
        rule.put("P1", "0");         // above
        rule.put("P1VALUE", "25");
        rule.put("COR", "0");
        rule.put("THATTYPE", "4");   // vibrate
        new DB_CmoreIO_IFTTT(app).getWritableDatabase().insert("TABLE_IFTTT_CHECK", null, rule);
        BluetoothActivity screen = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        // The frame settings the reading is parsed with: Start and End both 無, a comma link and
        // one value.
        screen.Start = "無";
        screen.End = "無";
        screen.Link = ",";
        screen.Values = "1";

        // Delivers 30 with a trailing CR LF to the screen as a read message through a handler on
        // the main looper; 30 is above the rule's 25, so the rule vibrates.
        new Handler(screen).obtainMessage(BluetoothActivity.MESSAGE_READ, "30\r\n").sendToTarget();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Idles the main looper and sleeps 20 ms between checks, for up to 5 s, until the vibrator
        // records a duration.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(vibrator).getMilliseconds() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        // The cursor the check opened must be closed and no longer in the activity's managed list.
        assertEquals("the closed cursor is no longer managed", List.of(), shadowOf(screen).getManagedCursors());
    }

    @Test
    public void aFlickerRunsOnceAndStopsWithTheScreenLettingGoOfTheCamera() throws Exception {
        // Reports a camera flash, so light_mode takes its flash path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ActivityController<BluetoothActivity> controller = Robolectric.buildActivity(BluetoothActivity.class).setup();
        BluetoothActivity screen = controller.get();
        screen.light_mode("2");
        // A second call while the first flicker runs must not start another, so 700 ms still gives
        // exactly three log lines.
        screen.light_mode("2");   // fired again
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(700));
        assertEquals("on, off, on", 3, ShadowLog.getLogsForTag("閃光燈2").size());
        Camera camera = screen.mCamera;

        // Destroying the screen must stop the flicker and release the camera; a further second
        // adds no log line.
        controller.pause().stop().destroy();
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(3, ShadowLog.getLogsForTag("閃光燈2").size());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void lightRuleLatchesAboveItsLevelAndRearmsBelowHalfOfIt() throws Exception {
        SQLiteDatabase db = sync();
        CmorePaasApplication app = (CmorePaasApplication) RuntimeEnvironment.getApplication();
        // SensorThread is never started here; LIGHT_CHECK_DB is called directly, so each light
        // value is checked once, on the test thread.
        SensorThread rules = new SensorThread(app, new WorkerHandler_sensor(app));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        rules.light = 900;   // rule 301: brighter than 800 lux vibrates
        rules.LIGHT_CHECK_DB();
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        assertEquals(Arrays.asList("1"), row(db, "SELECT CHECKUSED FROM BT_IFTTT WHERE IFID = ?", "301"));

        // The rearm level is half of 800, which is 400; 600 is above it, so CHECKUSED stays 1.
        rules.light = 600;   // not dark enough to rearm
        rules.LIGHT_CHECK_DB();
        assertEquals(Arrays.asList("1"), row(db, "SELECT CHECKUSED FROM BT_IFTTT WHERE IFID = ?", "301"));

        rules.light = 300;   // below 400: rearmed
        rules.LIGHT_CHECK_DB();
        assertEquals(Arrays.asList("0"), row(db, "SELECT CHECKUSED FROM BT_IFTTT WHERE IFID = ?", "301"));
    }

    /** Runs PaasThread for PaaS 1001 as the main screen does, and opens the database it filled. */
    private static SQLiteDatabase sync() throws Exception {
        StubServer.start();
        CmorePaasApplication.paasId = "1001";
        Context app = RuntimeEnvironment.getApplication();
        // The main screen the paas handler reports to; setup creates, starts and resumes it.
        gps screen = Robolectric.buildActivity(gps.class).setup().get();
        Thread thread = new Thread(new PaasThread(app, new WorkerHandler_paas(screen)));
        thread.start();
        // Waits up to 15 s for the sync, then idles the main looper so the handler's messages are
        // handled before the database is read.
        thread.join(15000);
        shadowOf(Looper.getMainLooper()).idle();
        return new DB_CmoreIO_IFTTT(app).getReadableDatabase();
    }

    private static List<String> column(SQLiteDatabase db, String sql) {
        List<String> values = new ArrayList<>();
        // The cursor closes with the try block; column 0 of every row is returned in query order.
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) values.add(c.getString(0));
        }
        return values;
    }

    private static List<String> row(SQLiteDatabase db, String sql, String arg) {
        List<String> values = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, new String[] {arg})) {
            // Reads every column of the first row only; the query must return at least one row.
            c.moveToFirst();
            for (int i = 0; i < c.getColumnCount(); i++) values.add(c.getString(i));
        }
        return values;
    }
}
