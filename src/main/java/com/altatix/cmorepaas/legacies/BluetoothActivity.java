/*
 * Takes text readings that the application object forwards from a connected device, tests them
 * against rule rows stored in a local database table, and runs the action of every rule that
 * passes. onResume registers a Handler bound to this activity. handleMessage trims each reading
 * between the configured start and end markers and stores it in TempSubString. By way of a
 * short-lived thread it then sends BlueToothHandler message 98 (several fields joined by EMT) or
 * 101 (one value). That handler walks the cursor from Ifttt_Check, scores each row by conditions
 * counted against conditions met, combines them by the row's COR mode, and starts a thread per
 * passing rule. The action plays tones, drives the camera flash, vibrates, or writes hex-decoded
 * bytes back through the application object, with the timed steps posted as Runnables to a
 * main-thread handler that share counters and the camera field.
 */
package com.altatix.cmorepaas.legacies;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.altatix.cmorepaas.R;
import com.altatix.cmorepaas.legacies.db.DB_CmoreIO_IFTTT;

/**
 * Acts as its own Handler.Callback: the Handlers made in onResume, onActivityResult and onPause
 * all wrap this object, so their messages end up in handleMessage below, on the main thread where
 * those Handlers are created.
 */
public class BluetoothActivity extends Activity implements Handler.Callback {
    /**
     * Static, so every instance of this activity and of its subclasses shares one reference; each
     * onCreate reassigns it from getApplicationContext, which must be a CmorePaasApplication or
     * the cast throws.
     */
    private static CmorePaasApplication appState;

    // Message types
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Only MESSAGE_READ and MESSAGE_TOAST have cases in this class's handleMessage; a message with
     * any other of these codes passes through its switch untouched and the method returns false.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    /**
     * Created in onCreate through openDatabase and closed in finish; Ifttt_Check reads rules
     * through it and UpdateTimerState writes the TIME column back, so both belong between those
     * two points.
     */
    private DB_CmoreIO_IFTTT db_ifttt = null;
    // Key names in the message data
    public static final String TOAST = "toast";
    /**
     * Static and filled in onResume from getLocalClassName, so it holds the name of whichever
     * instance resumed last; onBackPressed logs under it.
     */
    private static String TAG;

    /**
     * Cleared on every onResume; while it is false, onPause sends MESSAGE_WRITE to this activity's
     * own callback. Being protected, a subclass can set it between resume and pause to skip that
     * message.
     */
    protected boolean preventCancel;

    /**
     * Set on each bee_mode call from the ringer mode: true for silent or vibrate-only, false
     * otherwise; when true no tone is played and a toast is shown instead.
     */
    boolean noSound = false;
    /**
     * Copied from appState once in onCreate, so later changes there are not seen by this instance.
     * Start and End are the reading's markers, with the value 無 or an empty string turning a
     * marker off; Link is a regular expression for String.split; Values is parsed as an integer
     * and picks the one-value path when it equals 1.
     */
    String Start, End, Link, Values;
    /**
     * Hand-off from handleMessage to BlueToothHandler: the reading is written here and read when
     * message 98 or 101 is handled, and the 101 branch also rewrites it with its line breaks
     * removed. Both run on the main thread, but the message is sent from another thread, so a
     * later reading handled first replaces the value the rule pass will see.
     */
    String TempSubString;

    /**
     * Sets the fields the message paths use without a null check: vibrator, the four settings and
     * db_ifttt. The Handler that appState delivers through is only registered later, in onResume,
     * so these are in place before the first message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appState = (CmorePaasApplication) getApplicationContext();
        // Used both for the half-second buzz on a lost connection and by showTime4 for rule-driven
        // vibration.
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        Start = appState.getStart();
        End = appState.getEnd();
        Link = appState.getLink();
        Values = appState.getValues();

        openDatabase();
    }

    /**
     * Sends raw bytes straight to appState with no connection check, unlike sendMessagetoBT, which
     * first tests the state and decodes hex text.
     */
    protected void write(byte[] buffer) {
        appState.write(buffer);
    }

    /**
     * Runs on the main thread for messages sent through the Handlers wrapping this callback;
     * msg.what picks the case, and false is returned whatever the case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_TOAST:
                // The toast text is read from the message bundle under the TOAST key and logged
                // for every such message.
                Log.e("TOAST", msg.getData().getString(TOAST));
                // Only this exact lost-connection text, matched as a whole string, leads to the
                // alert; any other toast text is logged and goes no further.
                if ("與裝置失去連線".equals(msg.getData().getString(TOAST))) {
                    // Buzzes for 500 ms, then clears the gps search flag and stored device before
                    // showing the dialog.
                    vibrator.vibrate(500);

                    gps.HaveSearchBTdevice = false;
                    gps.BT_Device = null;
                    // The dialog's only button finishes the activity, which runs the finish
                    // override's cleanup; the builder leaves the dialog cancelable, so pressing
                    // back dismisses it without calling finish.
                    new AlertDialog.Builder(BluetoothActivity.this).setTitle("藍芽")
                            .setMessage("與裝置失去連線!!")
                            .setPositiveButton("關閉", new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // finish here is the override below, so confirming the dialog
                                    // detaches the handler and closes the rule database.
                                    finish();
                                }
                            })
                            .show();
                }
                break;
            case MESSAGE_READ: {
                // msg.obj must hold a String; any other object makes this cast throw on the main
                // thread.
                String readMessage = (String) msg.obj;
                // Logs the raw reading before any marker trimming, so the log shows what the
                // device sent.
                Log.v("BluetoothActivity收到資料", readMessage);

                String[] values;
                //若開始和結尾接有特殊字元記錄其相對位置，在做字串截取的動作
                if (!Start.equals("無") && !"".equals(Start)) {
                    if (!End.equals("無") && !"".equals(End)) {
                        // The cut starts one character after where Start begins, which suits a
                        // one-character marker. Example: '$25.3#' with Start '$' and End '#':
                        // indexOf gives 0 and 5, 1 < 5, so the reading becomes '25.3'. If Start is
                        // absent, indexOf is -1 and the cut starts at 0; if End is absent, 0 < -1
                        // fails and the reading is left whole.
                        if (readMessage.indexOf(Start) + 1 < readMessage.indexOf(End)) {
                            readMessage = readMessage.substring(readMessage.indexOf(Start) + 1, readMessage.indexOf(End));
                        }
                    }
                }
                values = readMessage.split(Link);
                TempSubString = readMessage;

                // Values of exactly 1 selects the one-value path, message 101, and any other
                // integer, such as 3, selects the EMT-split path, message 98; a Values string that
                // is not an integer makes Integer.valueOf throw here.
                if (Integer.valueOf(Values) != 1) {
                    // The thread only sends the message; BlueToothHandler was built on the main
                    // thread, so the rule pass itself runs there, after this handleMessage has
                    // returned.
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            // 98 marks a reading that holds several fields joined by EMT.
                            msg.what = 98;
                            BlueToothHandler.sendMessage(msg);
                        }
                    }.start();
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            // 101 marks a reading that is one value, to be compared against P1
                            // alone.
                            msg.what = 101;
                            BlueToothHandler.sendMessage(msg);
                        }
                    }.start();
                }
            }
        }
        // For a Handler built with this callback, false means Handler.handleMessage also runs; the
        // Handlers made in this class do not override it, so that second step does nothing.
        return false;
    }

    /**
     * The result code becomes msg.what for a fresh Handler on this callback, so handleMessage sees
     * it as a message type; requestCode and data are not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // send result to handler (self in normal case)
        Message.obtain(new Handler(this), resultCode).sendToTarget();
    }


    /**
     * Each resume hands appState a new Handler wrapping this activity through setActivityHandler,
     * and finish passes null to the same setter; TAG and preventCancel are reset here too.
     */
    @Override
    protected void onResume() {
        // getLocalClassName gives the class name relative to the package, so a subclass logs under
        // its own name.
        TAG = getLocalClassName();

        // Logging here is guarded by the application's static D flag.
        if (CmorePaasApplication.D) {
            Log.i("重新設定Handler", "Set handler");
        }

        appState.setActivityHandler(new Handler(this));
        preventCancel = false;

        super.onResume();
    }
    
    
    /**
     * The action-bar home arrow is treated like the back key; every other item goes to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Indicates the user clicked the up arrow in the ActionBar.
            case android.R.id.home:
                Log.v("BluetoothActivity", "HOME");
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks the result as cancelled with an empty Intent and calls finish, whose override detaches
     * the handler and closes the database.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i(TAG, "Back pressed");
        Intent result = new Intent();
        setResult(RESULT_CANCELED, result);
        finish();
    }

    /**
     * Clears the Handler given to appState in onResume and closes db_ifttt before Activity.finish;
     * the rule queries and TIME updates both go through db_ifttt, so they belong before this call.
     */
    @Override
    public void finish() {
        appState.setActivityHandler(null);
        closeDatabase();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The flicker stops, and a camera it still holds is let go.
        handler.removeCallbacks(showTime2);
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        super.onDestroy();
    }

    /**
     * Unless preventCancel was set since the last onResume, posts MESSAGE_WRITE to this activity's
     * own callback; this class's handleMessage has no case for that code, so a subclass that
     * overrides handleMessage is the one that can act on it.
     */
    @Override
    protected void onPause() {
        if (!preventCancel) {
            // A new Handler wrapping this callback is made for the send, and the message is
            // queued, so it is handled on the main thread after onPause has returned.
            Message.obtain(new Handler(this), MESSAGE_WRITE).sendToTarget();
        }
        super.onPause();
    }

    /* Open and close database */
    private void openDatabase() {
        // Builds the helper that Ifttt_Check and UpdateTimerState use; onCreate is its caller.
        db_ifttt = new DB_CmoreIO_IFTTT(this);
    }

    private void closeDatabase() {
        // Closes the helper opened in onCreate; finish is its caller.
        db_ifttt.close();
    }

    /**
     * Scores every rule row against the current reading. For each row, count is the number of
     * conditions in play and canrunid the number met. The TIME code seeds both. Each non-empty
     * threshold PnVALUE whose field exists in the reading adds one to count, and one to canrunid
     * if the field passes operator Pn (0 greater than, 1 less than). COR 0 needs count ==
     * canrunid, COR 1 needs canrunid != 0. The handler is built during construction on the main
     * thread, so this method runs there too.
     */
    private Handler BlueToothHandler = new Handler() {
        public void handleMessage(Message msg) {
            String P1VALUE, P2VALUE, P3VALUE, P4VALUE, P5VALUE, P6VALUE, P7VALUE, P8VALUE, P9VALUE, P10VALUE;
            // Reset for every row before scoring; valueid indexes the reading's fields, count
            // holds conditions counted and canrunid conditions met.
            int valueid, count, canrunid;
            String p1, p2, p3, p4, p5, p6, p7, p8, p9, p10;

            switch (msg.what) {
                // Multi-field path: the reading is cut at every EMT, and field i is tested against
                // threshold P(i+1).
                case 98:
                    // split takes EMT as a regular expression and drops trailing empty strings.
                    // Example: '23.5EMT60EMT1' gives ['23.5', '60', '1'], three fields for P1, P2
                    // and P3.
                    String[] values = TempSubString.split("EMT");

                    // A fresh query per reading, positioned on the first row when it has any; this
                    // case closes it once the rows are walked.
                    Cursor cursortable = Ifttt_Check();
                    // With no rows the cursor was never moved to a first row, so the loop is
                    // skipped and the cursor is only closed.
                    if (cursortable.getCount() > 0) {
                        // Advances by the moveToNext at the end of the body; an early continue
                        // added inside would need its own moveToNext or the loop would score the
                        // same row again.
                        while (!cursortable.isAfterLast()) {
                            // IFID identifies the row for UpdateTimerState and TIME is its time
                            // code; both are final locals so the action thread can use them after
                            // the cursor has moved on.
                            final String ID = cursortable.getString(cursortable.getColumnIndex("IFID"));
                            final String timetype = cursortable.getString(cursortable.getColumnIndex("TIME"));
                            count = 0;
                            canrunid = 0;
                            // TIME seeds the score: -1 adds no condition; 1 adds one met
                            // condition; 0 and 2 add one unmet condition. Integer.valueOf throws
                            // for a null or non-numeric TIME, and a number outside these four
                            // keeps the 0 and 0 set just above.
                            switch (Integer.valueOf(timetype)) {
                                case -1:
                                    count = 0;
                                    canrunid = 0;
                                    break;
                                case 0:
                                    count = 1;
                                    canrunid = 0;
                                    break;
                                case 1:
                                    count = 1;
                                    canrunid = 1;
                                    break;
                                case 2:
                                    count = 1;
                                    canrunid = 0;
                                    break;
                            }

                            // Visits only the fields the reading has, up to ten: a threshold whose
                            // field is missing is not counted, and an eleventh or later field
                            // matches no case. Example: with P1 and P3 set and reading
                            // '23.5EMT60', only P1 is counted.
                            for (valueid = 0; valueid != values.length; valueid++) {
                                switch (valueid) {
                                    // Field 0 against P1. Example: P1 = 0 and P1VALUE = '20' with
                                    // field '23.5' adds one to count and, since 23.5 > 20, one to
                                    // canrunid.
                                    case 0:
                                        // An empty threshold leaves the position out of the score
                                        // entirely; only a non-empty one is counted.
                                        if (!"".equals(cursortable.getString(cursortable.getColumnIndex("P1VALUE")))) {
                                            P1VALUE = cursortable.getString(cursortable.getColumnIndex("P1VALUE"));
                                            p1 = cursortable.getString(cursortable.getColumnIndex("P1"));
                                            // count grows before the comparison, so a field or
                                            // threshold that fails to parse still counts as a
                                            // condition, one that is not met.
                                            count = count + 1;
                                            Log.v("values[valueid]", values[valueid]);
                                            Log.v("values[valueid]", cursortable.getString(cursortable.getColumnIndex("P1VALUE")));
                                            // Operator 0 means the field must exceed the
                                            // threshold, 1 that it must be below it; any other
                                            // integer counts the condition but can never meet it,
                                            // and a non-integer makes Integer.valueOf throw
                                            // outside the try.
                                            switch (Integer.valueOf(cursortable.getString(cursortable.getColumnIndex("P1")))) {
                                                case 0:
                                                    try {
                                                        // Strictly greater: a field of 30 against a
                                                        // threshold of 30 is not met.
                                                        if (Double.valueOf(values[valueid]) > Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P1VALUE")))) {
                                                            // canrunid rises by at most one per counted field
                                                            // and no seed gives it more than count, so it never
                                                            // exceeds count and count == canrunid means every
                                                            // counted condition was met.
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        // Reached when Double.valueOf cannot parse the field
                                                        // or the threshold, such as 'abc'; the condition
                                                        // stays unmet and scoring goes on with the next
                                                        // field.
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        // Strictly less: a field of 19.9 against '20' is
                                                        // met, 20 against '20' is not.
                                                        if (Double.valueOf(values[valueid]) < Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P1VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    // Field 1 against P2. In '23.5EMT60' it is '60', so P2 = 1
                                    // with P2VALUE '50' counts one unmet condition.
                                    case 1:
                                        if (!"".equals(cursortable.getString(cursortable.getColumnIndex("P2VALUE")))) {
                                            P2VALUE = cursortable.getString(cursortable.getColumnIndex("P2VALUE"));
                                            p2 = cursortable.getString(cursortable.getColumnIndex("P2"));
                                            count = count + 1;
                                            Log.v("values[valueid]", values[valueid]);
                                            Log.v("values[valueid]", cursortable.getString(cursortable.getColumnIndex("P2VALUE")));
                                            switch (Integer.valueOf(cursortable.getString(cursortable.getColumnIndex("P2")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) > Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P2VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) < Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P2VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    // Field 2 against P3, the third EMT-separated part, such as
                                    // '1' in '23.5EMT60EMT1'.
                                    case 2:
                                        if (!"".equals(cursortable.getString(cursortable.getColumnIndex("P3VALUE")))) {
                                            P3VALUE = cursortable.getString(cursortable.getColumnIndex("P3VALUE"));
                                            p3 = cursortable.getString(cursortable.getColumnIndex("P3"));
                                            count = count + 1;
                                            Log.v("values[valueid]", values[valueid]);
                                            Log.v("values[valueid]", cursortable.getString(cursortable.getColumnIndex("P3VALUE")));
                                            switch (Integer.valueOf(cursortable.getString(cursortable.getColumnIndex("P3")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) > Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P3VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) < Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P3VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    // Field 3 against P4; from here on the field and threshold are
                                    // not logged before comparing.
                                    case 3:
                                        if (!"".equals(cursortable.getString(cursortable.getColumnIndex("P4VALUE")))) {
                                            P4VALUE = cursortable.getString(cursortable.getColumnIndex("P4VALUE"));
                                            p4 = cursortable.getString(cursortable.getColumnIndex("P4"));
                                            count = count + 1;
                                            switch (Integer.valueOf(cursortable.getString(cursortable.getColumnIndex("P4")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) > Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P4VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) < Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P4VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    // Field 4 against P5; a four-field reading never reaches this
                                    // case, so P5VALUE is left out of its score.
                                    case 4:
                                        if (!"".equals(cursortable.getString(cursortable.getColumnIndex("P5VALUE")))) {
                                            P5VALUE = cursortable.getString(cursortable.getColumnIndex("P5VALUE"));
                                            p5 = cursortable.getString(cursortable.getColumnIndex("P5"));
                                            count = count + 1;
                                            switch (Integer.valueOf(cursortable.getString(cursortable.getColumnIndex("P5")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) > Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P5VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) < Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P5VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    // Field 5 against P6, the sixth part of the reading.
                                    case 5:
                                        if (!"".equals(cursortable.getString(cursortable.getColumnIndex("P6VALUE")))) {
                                            P6VALUE = cursortable.getString(cursortable.getColumnIndex("P6VALUE"));
                                            p6 = cursortable.getString(cursortable.getColumnIndex("P6"));
                                            count = count + 1;
                                            switch (Integer.valueOf(cursortable.getString(cursortable.getColumnIndex("P6"))))

                                            {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) > Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P6VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) < Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P6VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    // Field 6 against P7, the seventh part of the reading.
                                    case 6:
                                        if (!"".equals(cursortable.getString(cursortable.getColumnIndex("P7VALUE")))) {
                                            P7VALUE = cursortable.getString(cursortable.getColumnIndex("P7VALUE"));
                                            p7 = cursortable.getString(cursortable.getColumnIndex("P7"));
                                            count = count + 1;
                                            switch (Integer.valueOf(cursortable.getString(cursortable.getColumnIndex("P7")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) > Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P7VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) < Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P7VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    // Field 7 against P8, the eighth part of the reading.
                                    case 7:
                                        if (!"".equals(cursortable.getString(cursortable.getColumnIndex("P8VALUE")))) {
                                            P8VALUE = cursortable.getString(cursortable.getColumnIndex("P8VALUE"));
                                            p8 = cursortable.getString(cursortable.getColumnIndex("P8"));
                                            count = count + 1;
                                            switch (Integer.valueOf(cursortable.getString(cursortable.getColumnIndex("P8")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) > Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P8VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) < Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P8VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    // Field 8 against P9, the ninth part of the reading.
                                    case 8:
                                        if (!"".equals(cursortable.getString(cursortable.getColumnIndex("P9VALUE")))) {
                                            P9VALUE = cursortable.getString(cursortable.getColumnIndex("P9VALUE"));
                                            p9 = cursortable.getString(cursortable.getColumnIndex("P9"));
                                            count = count + 1;

                                            switch (Integer.valueOf(cursortable.getString(cursortable.getColumnIndex("P9")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) > Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P9VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) < Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P9VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    // Field 9 against P10, the last position scored; with an
                                    // eleven-field reading the loop still makes an eleventh pass,
                                    // which matches no case.
                                    case 9:
                                        if (!"".equals(cursortable.getString(cursortable.getColumnIndex("P10VALUE")))) {
                                            P10VALUE = cursortable.getString(cursortable.getColumnIndex("P10VALUE"));
                                            p10 = cursortable.getString(cursortable.getColumnIndex("P10"));
                                            count = count + 1;
                                            switch (Integer.valueOf(cursortable.getString(cursortable.getColumnIndex("P10")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) > Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P10VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(values[valueid]) < Double.valueOf(cursortable.getString(cursortable.getColumnIndex("P10VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                }
                            }

                            // COR picks how the score is combined: 0 requires every counted
                            // condition to be met, 1 requires any one; another value fires
                            // nothing. It is parsed with Integer.valueOf below, which throws on
                            // null.
                            String cor = cursortable.getString(cursortable.getColumnIndex("COR"));

                            // Action settings are read into final locals on this thread, because
                            // the action thread starts later, after the cursor has moved to the
                            // next row or been closed.
                            final int THATTYPE = Integer.valueOf(cursortable.getString(cursortable.getColumnIndex("THATTYPE")));
                            final String BEETYPE = cursortable.getString(cursortable.getColumnIndex("THATBEETYPE"));
                            final String LIGHTTYPE = cursortable.getString(cursortable.getColumnIndex("THATLIGHTTYPE"));
                            // THATCOMMAND is used only for THATTYPE 5, and THATSELFTYPE decides
                            // whether it is already hex text.
                            final String THAT_COMMAND = cursortable.getString(cursortable.getColumnIndex("THATCOMMAND"));
                            final String THAT_SELFTYPE = cursortable.getString(cursortable.getColumnIndex("THATSELFTYPE"));

                            Log.v("Match", String.valueOf(count));
                            Log.v("CanRun", String.valueOf(canrunid));
                            switch (Integer.valueOf(cor)) {
                                case 0:
                                    // AND: fires when met equals counted. Example with TIME -1, P1
                                    // = 0 at '30' and P2 = 1 at '50': reading '35EMT40' gives 2 of
                                    // 2 and fires, '35EMT55' gives 1 of 2 and does not. If nothing
                                    // was counted, 0 equals 0 and it fires too, as for a TIME -1
                                    // row whose only threshold lies past the reading's last field.
                                    if (count == canrunid) {
                                        // Each passing rule gets its own thread, so several rules
                                        // matched by one reading can act at the same time; the
                                        // timed tone, light and vibration steps are handed on to
                                        // the main-thread handler.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                // A TIME 1 rule is set to 2 once it fires, so later
                                                // passes seed one unmet condition instead of one
                                                // met: under AND it cannot pass again, and under OR
                                                // it then needs a threshold to be met.
                                                if ("1".equals(timetype)) {
                                                    // The update runs on this worker thread and logs the
                                                    // number of rows changed, 0 when no row has that
                                                    // IFID.
                                                    Log.v("更新TIME為2", String.valueOf(UpdateTimerState(Integer.valueOf(ID), "2")));
                                                }

                                                // THATTYPE 1 plays tones, 2 drives the flash, 4
                                                // vibrates and 5 writes a command to the device; any
                                                // other value, such as 3, does nothing.
                                                switch (THATTYPE) {
                                                    case 1:
                                                        bee_mode(BEETYPE);
                                                        Log.v("bee_mode", BEETYPE);
                                                        break;
                                                    case 2:
                                                        light_mode(LIGHTTYPE);
                                                        Log.v("light_mode", LIGHTTYPE);
                                                        break;
                                                    case 4:
                                                        // A single buzz: showTime4 does not repeat for this
                                                        // call.
                                                        vibrator_mode("1");
                                                        Log.v("vibrator_mode", "1");
                                                        break;
                                                    case 5:
                                                        Log.v("sendMessagetoBT", THAT_COMMAND + " " + THAT_SELFTYPE);
                                                        Log.e("ThatCommand", THAT_COMMAND);

                                                        // A null or '1' THATSELFTYPE means the command is
                                                        // already hex text: 'A0FF' is sent as bytes 0xA0
                                                        // 0xFF. Any other value sends the command's own
                                                        // characters, converted below.
                                                        if ((THAT_SELFTYPE == null) || "1".equals(THAT_SELFTYPE)) {

                                                            sendMessagetoBT(THAT_COMMAND);

                                                        } else {
                                                            String command = "";
                                                            // Each char becomes its hex code padded to two digits,
                                                            // and sendMessagetoBT later parses the text two
                                                            // digits at a time. Example: "AB" becomes "4142" and
                                                            // is sent as bytes 0x41 0x42. A char below 0x10
                                                            // yields "0" and its digit; one above 0xFF yields three
                                                            // or more, which shifts every later pair.
                                                            for (char value : THAT_COMMAND.toCharArray()) {
                                                                command += String.format("%02x", (int) value);
                                                            }
                                                            sendMessagetoBT(command);
                                                        }

                                                        break;
                                                }
                                            }
                                        }.start();
                                    }
                                    break;
                                // OR: fires when at least one condition is met. A TIME 1 row
                                // starts with one met, so it fires on the next reading whatever
                                // its fields hold, then drops to TIME 2.
                                case 1:
                                    if (canrunid != 0) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                // The TIME update comes before the action, so the
                                                // row is marked even if the action later throws.
                                                if ("1".equals(timetype)) {
                                                    Log.v("更新TIME為2", String.valueOf(UpdateTimerState(Integer.valueOf(ID), "2")));
                                                }

                                                switch (THATTYPE) {
                                                    case 1:
                                                        bee_mode(BEETYPE);
                                                        Log.v("bee_mode", BEETYPE);
                                                        break;
                                                    case 2:
                                                        light_mode(LIGHTTYPE);
                                                        Log.v("light_mode", LIGHTTYPE);
                                                        break;
                                                    case 4:
                                                        vibrator_mode("1");
                                                        Log.v("vibrator_mode", "1");
                                                        break;
                                                    case 5:
                                                        Log.v("sendMessagetoBT", THAT_COMMAND + " " + THAT_SELFTYPE);
                                                        Log.e("ThatCommand", THAT_COMMAND);
                                                        if (THAT_SELFTYPE == null || "1".equals(THAT_SELFTYPE)) {
                                                            sendMessagetoBT(THAT_COMMAND);
                                                        } else {
                                                            // Example of the conversion: 'on' becomes '6f6e' and
                                                            // goes out as bytes 0x6F 0x6E.
                                                            String command = "";
                                                            for (char value : THAT_COMMAND.toCharArray()) {
                                                                command += String.format("%02x", (int) value);
                                                            }
                                                            sendMessagetoBT(command);
                                                        }

                                                        break;
                                                }
                                            }
                                        }.start();
                                    }
                                    break;
                            }

                            // Must stay the last step of the row: it is what moves the loop toward
                            // isAfterLast.
                            cursortable.moveToNext();
                        }
                    }
                    // stopManagingCursor comes before close so the activity drops the cursor it
                    // took over in Ifttt_Check and does not later deactivate or requery a closed
                    // one.
                    if (cursortable != null) {
                        stopManagingCursor(cursortable);
                        cursortable.close();
                    }
                    break;
                // One-value path: the whole reading is a single number and P1 is the threshold
                // scored against it.
                case 101:
                    // Line breaks are dropped, so a reading "25\r\n" compares as 25.
                    TempSubString = TempSubString.replaceAll("(\r\n|\r|\n|\n\r)", "");
                    // Same query and row walk as the 98 case; the two cases differ in which fields
                    // are scored.
                    Cursor cursor = Ifttt_Check();
                    if (cursor.getCount() > 0) {
                        while (!cursor.isAfterLast()) {
                            final String ID = cursor.getString(cursor.getColumnIndex("IFID"));
                            final String timetype = cursor.getString(cursor.getColumnIndex("TIME"));
                            count = 0;
                            canrunid = 0;
                            // Seeded exactly as in the 98 case, so a TIME 1 row again starts with
                            // one met condition and TIME 0 or 2 with one unmet.
                            switch (Integer.valueOf(timetype)) {
                                case -1:
                                    count = 0;
                                    canrunid = 0;
                                    break;
                                case 0:
                                    count = 1;
                                    canrunid = 0;
                                    break;
                                case 1:
                                    count = 1;
                                    canrunid = 1;
                                    break;
                                case 2:
                                    count = 1;
                                    canrunid = 0;
                                    break;
                            }

                            // Runs once, for valueid 0, so P1 is the one threshold scored on this
                            // path; P2 to P10 are not counted even when set. Example: reading '25'
                            // with P1 = 0 and P1VALUE '20' gives count 1 and canrunid 1 for a TIME
                            // -1 row.
                            for (valueid = 0; valueid != 1; valueid++) {
                                switch (valueid) {
                                    case 0:
                                        if (!"".equals(cursor.getString(cursor.getColumnIndex("P1VALUE")))) {
                                            P1VALUE = cursor.getString(cursor.getColumnIndex("P1VALUE"));
                                            p1 = cursor.getString(cursor.getColumnIndex("P1"));
                                            count = count + 1;
                                            // Logged with the whole reading, since this path has
                                            // no field array.
                                            Log.v("values[valueid]", TempSubString);
                                            Log.v("values[valueid]", cursor.getString(cursor.getColumnIndex("P1VALUE")));
                                            switch (Integer.valueOf(cursor.getString(cursor.getColumnIndex("P1")))) {
                                                case 0:
                                                    try {
                                                        // Compares the whole stripped reading: '25.0'
                                                        // against '20' is met; a reading that still holds
                                                        // marker or other text fails to parse and stays
                                                        // unmet.
                                                        if (Double.valueOf(TempSubString) > Double.valueOf(cursor.getString(cursor.getColumnIndex("P1VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        // Strictly below the threshold; an equal value is
                                                        // unmet here as in the 98 case.
                                                        if (Double.valueOf(TempSubString) < Double.valueOf(cursor.getString(cursor.getColumnIndex("P1VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    case 1:
                                        if (!"".equals(cursor.getString(cursor.getColumnIndex("P2VALUE")))) {
                                            P2VALUE = cursor.getString(cursor.getColumnIndex("P2VALUE"));
                                            p2 = cursor.getString(cursor.getColumnIndex("P2"));
                                            count = count + 1;
                                            Log.v("values[valueid]", TempSubString);
                                            Log.v("values[valueid]", cursor.getString(cursor.getColumnIndex("P2VALUE")));
                                            switch (Integer.valueOf(cursor.getString(cursor.getColumnIndex("P2")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(TempSubString) > Double.valueOf(cursor.getString(cursor.getColumnIndex("P2VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(TempSubString) < Double.valueOf(cursor.getString(cursor.getColumnIndex("P2VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    case 2:
                                        if (!"".equals(cursor.getString(cursor.getColumnIndex("P3VALUE")))) {
                                            P3VALUE = cursor.getString(cursor.getColumnIndex("P3VALUE"));
                                            p3 = cursor.getString(cursor.getColumnIndex("P3"));
                                            count = count + 1;
                                            Log.v("values[valueid]", TempSubString);
                                            Log.v("values[valueid]", cursor.getString(cursor.getColumnIndex("P3VALUE")));
                                            switch (Integer.valueOf(cursor.getString(cursor.getColumnIndex("P3")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(TempSubString) > Double.valueOf(cursor.getString(cursor.getColumnIndex("P3VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(TempSubString) < Double.valueOf(cursor.getString(cursor.getColumnIndex("P3VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    case 3:
                                        if (!"".equals(cursor.getString(cursor.getColumnIndex("P4VALUE")))) {
                                            P4VALUE = cursor.getString(cursor.getColumnIndex("P4VALUE"));
                                            p4 = cursor.getString(cursor.getColumnIndex("P4"));
                                            count = count + 1;
                                            switch (Integer.valueOf(cursor.getString(cursor.getColumnIndex("P4")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(TempSubString) > Double.valueOf(cursor.getString(cursor.getColumnIndex("P4VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(TempSubString) < Double.valueOf(cursor.getString(cursor.getColumnIndex("P4VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    case 4:
                                        if (!"".equals(cursor.getString(cursor.getColumnIndex("P5VALUE")))) {
                                            P5VALUE = cursor.getString(cursor.getColumnIndex("P5VALUE"));
                                            p5 = cursor.getString(cursor.getColumnIndex("P5"));
                                            count = count + 1;
                                            switch (Integer.valueOf(cursor.getString(cursor.getColumnIndex("P5")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(TempSubString) > Double.valueOf(cursor.getString(cursor.getColumnIndex("P5VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(TempSubString) < Double.valueOf(cursor.getString(cursor.getColumnIndex("P5VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    case 5:
                                        if (!"".equals(cursor.getString(cursor.getColumnIndex("P6VALUE")))) {
                                            P6VALUE = cursor.getString(cursor.getColumnIndex("P6VALUE"));
                                            p6 = cursor.getString(cursor.getColumnIndex("P6"));
                                            count = count + 1;
                                            switch (Integer.valueOf(cursor.getString(cursor.getColumnIndex("P6"))))

                                            {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(TempSubString) > Double.valueOf(cursor.getString(cursor.getColumnIndex("P6VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(TempSubString) < Double.valueOf(cursor.getString(cursor.getColumnIndex("P6VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    case 6:
                                        if (!"".equals(cursor.getString(cursor.getColumnIndex("P7VALUE")))) {
                                            P7VALUE = cursor.getString(cursor.getColumnIndex("P7VALUE"));
                                            p7 = cursor.getString(cursor.getColumnIndex("P7"));
                                            count = count + 1;
                                            switch (Integer.valueOf(cursor.getString(cursor.getColumnIndex("P7")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(TempSubString) > Double.valueOf(cursor.getString(cursor.getColumnIndex("P7VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(TempSubString) < Double.valueOf(cursor.getString(cursor.getColumnIndex("P7VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    case 7:
                                        if (!"".equals(cursor.getString(cursor.getColumnIndex("P8VALUE")))) {
                                            P8VALUE = cursor.getString(cursor.getColumnIndex("P8VALUE"));
                                            p8 = cursor.getString(cursor.getColumnIndex("P8"));
                                            count = count + 1;
                                            switch (Integer.valueOf(cursor.getString(cursor.getColumnIndex("P8")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(TempSubString) > Double.valueOf(cursor.getString(cursor.getColumnIndex("P8VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(TempSubString) < Double.valueOf(cursor.getString(cursor.getColumnIndex("P8VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    case 8:
                                        if (!"".equals(cursor.getString(cursor.getColumnIndex("P9VALUE")))) {
                                            P9VALUE = cursor.getString(cursor.getColumnIndex("P9VALUE"));
                                            p9 = cursor.getString(cursor.getColumnIndex("P9"));
                                            count = count + 1;

                                            switch (Integer.valueOf(cursor.getString(cursor.getColumnIndex("P9")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(TempSubString) > Double.valueOf(cursor.getString(cursor.getColumnIndex("P9VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(TempSubString) < Double.valueOf(cursor.getString(cursor.getColumnIndex("P9VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                    case 9:
                                        if (!"".equals(cursor.getString(cursor.getColumnIndex("P10VALUE")))) {
                                            P10VALUE = cursor.getString(cursor.getColumnIndex("P10VALUE"));
                                            p10 = cursor.getString(cursor.getColumnIndex("P10"));
                                            count = count + 1;
                                            switch (Integer.valueOf(cursor.getString(cursor.getColumnIndex("P10")))) {
                                                case 0:
                                                    try {
                                                        if (Double.valueOf(TempSubString) > Double.valueOf(cursor.getString(cursor.getColumnIndex("P10VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        if (Double.valueOf(TempSubString) < Double.valueOf(cursor.getString(cursor.getColumnIndex("P10VALUE")))) {
                                                            canrunid = canrunid + 1;
                                                        }
                                                    } catch (Exception e) {
                                                        Log.v("CHECK", "格式有誤");

                                                    }
                                                    break;
                                            }
                                        }
                                        break;
                                }
                            }

                            String cor = cursor.getString(cursor.getColumnIndex("COR"));
                            // Integer.valueOf throws for a null or non-numeric THATTYPE, and the
                            // exception leaves handleMessage on the main thread before later rows
                            // are scored or the cursor is closed.
                            final int THATTYPE = Integer.valueOf(cursor.getString(cursor.getColumnIndex("THATTYPE")));
                            final String BEETYPE = cursor.getString(cursor.getColumnIndex("THATBEETYPE"));
                            final String LIGHTTYPE = cursor.getString(cursor.getColumnIndex("THATLIGHTTYPE"));
                            final String THAT_COMMAND = cursor.getString(cursor.getColumnIndex("THATCOMMAND"));
                            final String THAT_SELFTYPE = cursor.getString(cursor.getColumnIndex("THATSELFTYPE"));

                            Log.v("Match", String.valueOf(count));
                            Log.v("CanRun", String.valueOf(canrunid));
                            switch (Integer.valueOf(cor)) {
                                case 0:
                                    // With P1 alone scored, a TIME -1 row fires when P1 is met,
                                    // and a TIME 0 or 2 row with P1 set cannot fire, since it
                                    // needs 2 of 2 but at most 1 can be met. A TIME -1 row whose
                                    // P1 is empty counts nothing, so 0 equals 0 and it fires on
                                    // every reading.
                                    if (count == canrunid) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if ("1".equals(timetype)) {
                                                    Log.v("更新TIME為2", String.valueOf(UpdateTimerState(Integer.valueOf(ID), "2")));
                                                }

                                                switch (THATTYPE) {
                                                    case 1:
                                                        bee_mode(BEETYPE);
                                                        Log.v("bee_mode", BEETYPE);
                                                        break;
                                                    case 2:
                                                        light_mode(LIGHTTYPE);
                                                        Log.v("light_mode", LIGHTTYPE);
                                                        break;
                                                    case 4:
                                                        vibrator_mode("1");
                                                        Log.v("vibrator_mode", "1");
                                                        break;
                                                    case 5:
                                                        Log.v("sendMessagetoBT", THAT_COMMAND + " " + THAT_SELFTYPE);
                                                        Log.e("ThatCommand", THAT_COMMAND);
                                                        if ((THAT_SELFTYPE == null) || "1".equals(THAT_SELFTYPE)) {

                                                            sendMessagetoBT(THAT_COMMAND);

                                                        } else {
                                                            String command = "";
                                                            for (char value : THAT_COMMAND.toCharArray()) {
                                                                command += String.format("%02x", (int) value);
                                                            }
                                                            sendMessagetoBT(command);
                                                        }

                                                        break;
                                                }
                                            }
                                        }.start();
                                    }
                                    break;
                                case 1:
                                    // Fires when P1 is met or the row is TIME 1, the one seed that
                                    // starts with a met condition.
                                    if (canrunid != 0) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if ("1".equals(timetype)) {
                                                    Log.v("更新TIME為2", String.valueOf(UpdateTimerState(Integer.valueOf(ID), "2")));
                                                }

                                                switch (THATTYPE) {
                                                    case 1:
                                                        bee_mode(BEETYPE);
                                                        Log.v("bee_mode", BEETYPE);
                                                        break;
                                                    case 2:
                                                        light_mode(LIGHTTYPE);
                                                        Log.v("light_mode", LIGHTTYPE);
                                                        break;
                                                    case 4:
                                                        vibrator_mode("1");
                                                        Log.v("vibrator_mode", "1");
                                                        break;
                                                    case 5:
                                                        Log.v("sendMessagetoBT", THAT_COMMAND + " " + THAT_SELFTYPE);
                                                        Log.e("ThatCommand", THAT_COMMAND);
                                                        if (THAT_SELFTYPE == null || "1".equals(THAT_SELFTYPE)) {
                                                            sendMessagetoBT(THAT_COMMAND);
                                                        } else {
                                                            String command = "";
                                                            for (char value : THAT_COMMAND.toCharArray()) {
                                                                command += String.format("%02x", (int) value);
                                                            }
                                                            sendMessagetoBT(command);
                                                        }

                                                        break;
                                                }
                                            }
                                        }.start();
                                    }
                                    break;
                            }
                            // Advances to the next rule row; without it the loop would score the
                            // same row again.
                            cursor.moveToNext();
                        }
                    }
                    if (cursor != null) {
                        stopManagingCursor(cursor);
                        cursor.close();
                    }
                    break;
            }
        }
    };

    /**
     * Writes a new TIME code for the rows whose IFID equals IFid and returns how many rows
     * changed. IFid is a number, so concatenating it into the where clause needs no quoting; the
     * rule handler passes the row's IFID and '2'.
     */
    public int UpdateTimerState(long IFid, String Timer) {
        ContentValues args = new ContentValues();
        args.put("TIME", Timer);
        return db_ifttt.getReadableDatabase().update("TABLE_IFTTT_CHECK", args, "IFID" + "=" + IFid, null);
    }

    /**
     * Tone target for the current tone run, set by bee_mode; showTime3 stops once bee_count
     * reaches it.
     */
    int beenum;
    /**
     * Counts tones in the running showTime3 chain, starting at 1; bee_mode resets it before each
     * run.
     */
    int bee_count = 1;
    /**
     * Replaced by every bee_mode call before showTime3 is posted, so the tone chain plays through
     * the newest generator.
     */
    ToneGenerator tonegenerator;
    /**
     * Obtained in onCreate; shared by the lost-connection buzz and showTime4.
     */
    Vibrator vibrator;
    int vibratornum;
    /**
     * Step counter for showTime4, reset to 1 by vibrator_mode.
     */
    int vibrator_count = 1;

    /**
     * Called from a rule's action thread; sets the tone target, checks the ringer and either
     * starts the tone chain on the main-thread handler or shows a toast.
     */
    public void bee_mode(String BEETYPE) {
        bee_count = 1;
        // BEETYPE 1 plays one tone, 2 plays two, 3 and 4 each play 300; another integer leaves
        // beenum as it was, and a null or non-numeric value makes Integer.valueOf throw on the
        // action thread.
        switch (Integer.valueOf(BEETYPE)) {
            case 1:
                beenum = 1;
                break;
            case 2:
                beenum = 2;
                break;
            case 3:
                beenum = 300;
                break;
            case 4:
                beenum = 300;
                break;
        }
        // Notification stream at volume 50 on ToneGenerator's 0 to 100 scale; the generator is
        // created even when the ringer check below then suppresses the sound.
        tonegenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 50);
        AudioManager audiomanage;
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // getRingerMode reports normal, vibrate or silent; both non-normal modes suppress the
        // tones.
        int nowVol = audiomanage.getRingerMode();
        if (nowVol == AudioManager.RINGER_MODE_SILENT) {
            noSound = true;
        } else if (nowVol == AudioManager.RINGER_MODE_VIBRATE) {
            noSound = true;
        } else {
            noSound = false;
        }
        if(!noSound){
            // Posted to the main-thread handler, where showTime3 plays the first tone and
            // reschedules itself.
            handler.post(showTime3);
        } else {
            // Rules call this on a worker thread, so the toast is shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BluetoothActivity.this.getApplicationContext(),"目前為靜音模式,不便發出聲響!!", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so every Runnable posted here,
     * including all camera calls, runs on the main thread even when posted from an action thread.
     */
    private Handler handler = new Handler();
    /**
     * The open camera, shared by showTime, showTime2 and onDestroy; null means none is held and
     * the next light step opens one.
     */
    Camera mCamera = null;
    /**
     * Recomputed on every light_mode call from the flash feature check.
     */
    boolean haveLight = true;
    boolean open_light = false;
    /**
     * Phase of the flicker: false before an on phase, true after it; showTime2 flips it on each
     * run.
     */
    boolean light_flicker = false;

    /**
     * Called from a rule's action thread. Devices without a flash get a toast; others get a steady
     * light for LIGHTTYPE '1' or the flicker for any other value.
     */
    public void light_mode(String LIGHTTYPE) {

        haveLight = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        if (haveLight) {

            try {
                String BOARD = Build.BOARD;
                String BRAND = Build.BRAND;
                String CPU_ABI = Build.CPU_ABI;
                String DEVICE = Build.DEVICE;
                String DISPLAY = Build.DISPLAY;
                String FINGERPRINT = Build.FINGERPRINT;
                String HOST = Build.HOST;
                String ID = Build.ID;
                String MANUFACTURER = Build.MANUFACTURER;
                // model is the field showTime and showTime2 compare; it is set here, before either
                // Runnable is first posted, and nothing else posts them, so it is not null when
                // they run.
                model = Build.MODEL;
                String PRODUCT = Build.PRODUCT;
                String TAGS = Build.TAGS;
                String TYPE = Build.TYPE;
                String USER = Build.USER;
                String VERSION = Build.VERSION.RELEASE;
                String buildInfo = "BOARD=" + BOARD + "\nBRAND=" + BRAND + "\nCPU_ABI=" + CPU_ABI + "\nDEVICE=" + DEVICE + "\nDISPLAY=" + DISPLAY + "\nFINGERPRINT=" + FINGERPRINT + "\nHOST=" + HOST + "\nID=" + ID + "\nMANUFACTURER=" + MANUFACTURER + "\nMODEL=" + model + "\nPRODUCT=" + PRODUCT + "\nTAGS=" + TAGS + "\nTYPE=" + TYPE + "\nUSER=" + USER + "\nVERSION=" + VERSION;

                // '1' asks for a steady light; any other value, null included, takes the flicker
                // branch.
                if ("1".equals(LIGHTTYPE)) {
                    handler.post(showTime);
                }
                else {
                    // A rule fired again restarts the cycle rather than running a second one.
                    handler.removeCallbacks(showTime2);
                    handler.post(showTime2);
                }
            } catch (Exception e) {

                // Only the Build reads and the posts run inside this try; camera errors happen
                // later in the posted Runnables and are not caught here.
                e.printStackTrace();
            }

        } else {
            // Shown through runOnUiThread because this method runs on a rule's action thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BluetoothActivity.this.getApplicationContext(),"沒閃光燈不支援此功能!!", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
    }

    /**
     * Device model from Build.MODEL, set in light_mode and checked by both flash Runnables.
     */
    String model;
    /**
     * Opens the camera only if none is held, and never releases it here. The camera stays held
     * until an off phase of the flicker or the end of the screen releases it.
     */
    private Runnable showTime = new Runnable() {
        @Override
        public void run() {
            Log.i("閃光燈1", "閃光燈1");
            // Reuses a camera that is already open, such as one left by an on phase of the
            // flicker; Camera.open throws if another process holds the camera, and nothing here
            // catches it.
            if (mCamera == null) {
                mCamera = Camera.open();
            }
            // One exact model string takes a different sequence: flash mode ON, a preview and an
            // autofocus whose callback does nothing, then flash mode back to OFF within the same
            // run. Every other model gets torch mode after the preview starts.
            if (model.equals("GT-P1000")) {
                Parameters p = mCamera.getParameters();
                p.setFlashMode(Parameters.FLASH_MODE_ON);
                mCamera.setParameters(p);

                mCamera.startPreview();
                mCamera.autoFocus(new AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                    }
                });

                Parameters p2 = mCamera.getParameters();
                p2.setFlashMode(Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(p2);

            } else {
                mCamera.startPreview();
                Parameters p = mCamera.getParameters();
                p.setFlashMode(Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(p);
            }
        }
    };

    /**
     * Flicker cycle: each run flips light_flicker. The on phase opens the camera and lights it,
     * the off phase stops the preview and releases the camera, and every run reposts itself 300 ms
     * later. A full on-off cycle therefore takes 600 ms and reopens the camera each time; the
     * repost has no stop condition, so only removeCallbacks in light_mode or onDestroy ends it.
     */
    private Runnable showTime2 = new Runnable() {
        @Override
        public void run() {
            Log.i("閃光燈2", "閃光燈2");
            // light_flicker false means the light is off and the camera may have been released, so
            // this run is the on phase.
            if (!light_flicker) {
                light_flicker = true;
                // Reuses a camera left open by showTime, so a flicker started over a steady light
                // begins with that camera.
                if (mCamera == null)
                    mCamera = Camera.open();
                if (model.equals("GT-P1000")) {
                    Parameters p = mCamera.getParameters();
                    p.setFlashMode(Parameters.FLASH_MODE_ON);
                    mCamera.setParameters(p);

                    mCamera.startPreview();
                    mCamera.autoFocus(new AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                        }
                    });

                    Parameters p2 = mCamera.getParameters();
                    p2.setFlashMode(Parameters.FLASH_MODE_OFF);
                    mCamera.setParameters(p2);

                } else {

                    mCamera.startPreview();
                    Parameters p = mCamera.getParameters();
                    p.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(p);
                }
            } else if (light_flicker) {
                light_flicker = false;
                // Off phase: the preview stops and the camera is released and cleared, so the next
                // on phase opens it again.
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
            // Reposted after both phases, on the same handler that light_mode and onDestroy remove
            // it from.
            handler.postDelayed(showTime2, 300);
        }
    };


    /**
     * Resets the counter and posts showTime4 to the main-thread handler, where one 200 ms buzz
     * follows.
     */
    public void vibrator_mode(String VIBRATOR) {
        vibrator_count = 1;
        handler.post(showTime4);
    }

    /**
     * Plays one tone per run and reschedules itself until bee_count reaches beenum. Trace for
     * beenum 2: run one plays, 1 != 2, it reposts and the count becomes 2; run two plays, 2 == 2,
     * the count is set to 1 and then raised to 2, and the chain ends after two tones. With beenum
     * 300 the last tone starts about 149.5 s after the first.
     */
    private Runnable showTime3 = new Runnable() {
        @Override
        public void run() {
            Log.i("逼逼聲", "逼逼聲");
            // TONE_DTMF_1 for 200 ms; since the next run is due 500 ms after this one, tones are
            // separated by about 300 ms of quiet.
            tonegenerator.startTone(ToneGenerator.TONE_DTMF_1, 200);

            if (bee_count != beenum) {
                handler.postDelayed(showTime3, 500);
            } else {
                // Ending the chain sets the count to 1, and the increment below then leaves it at
                // 2; bee_mode sets it back to 1 before the next run.
                bee_count = 1;
            }
            bee_count++;

        }
    };

    /**
     * One buzz per vibrator_mode call: vibrator_count starts at 1, so the else branch runs, the
     * count is set to 1 and then raised to 2, and nothing is reposted.
     */
    private Runnable showTime4 = new Runnable() {
        @Override
        public void run() {
            Log.i("震動", "震動");
            // Buzzes for 200 ms on the vibrator obtained in onCreate.
            vibrator.vibrate(200);
            if (vibrator_count != 1) {
                handler.postDelayed(showTime4, 500);
            } else {
                vibrator_count = 1;
            }
            vibrator_count++;
        }
    };

    /**
     * Returns the rule rows to score, positioned on the first row when there is one, and managed
     * by the activity until the caller stops managing and closes it.
     */
    public Cursor Ifttt_Check() {
        Cursor mCursor;


        // Distinct rows where TIME is not '-1' or any threshold column is non-empty, so a row with
        // TIME -1 and no thresholds is never scored. In SQL a NULL threshold compared with != ''
        // is not true, so a NULL column does not select a row by itself.
        mCursor = db_ifttt.getReadableDatabase().query(true, "TABLE_IFTTT_CHECK", new String[]{"_id", "IFID", "TIME", "P1", "P1VALUE", "P2", "P2VALUE", "P3", "P3VALUE", "P4", "P4VALUE", "P5", "P5VALUE", "P6", "P6VALUE", "P7", "P7VALUE", "P8", "P8VALUE", "P9", "P9VALUE", "P10", "P10VALUE", "COR", "THATTYPE", "THATBEETYPE", "THATLIGHTTYPE", "THATCOMMAND", "THATSELFTYPE",}, "TIME!=" + "\"-1\"" + " OR P1VALUE!=\"\"" + " OR P2VALUE!=\"\"" + " OR P3VALUE!=\"\"" + " OR P4VALUE!=\"\"" + " OR P5VALUE!=\"\"" + " OR P6VALUE!=\"\"" + " OR P7VALUE!=\"\"" + " OR P8VALUE!=\"\"" + " OR P9VALUE!=\"\"" + " OR P10VALUE!=\"\"", null, null, null, null, null);


        // The activity manages this cursor until the handler, done with it, stops managing and
        // closes it.
        startManagingCursor(mCursor);

        if (mCursor != null && mCursor.getCount() > 0) {
            // Only moved when there are rows; both callers check getCount before walking it, so an
            // empty cursor is left where it starts.
            mCursor.moveToFirst();
        }


        return mCursor;
    }

    /**
     * Called from a rule's action thread. When appState reports any state but 3 it shows the
     * not-connected toast on the UI thread and sends nothing; otherwise a non-empty command is
     * decoded from hex text and written.
     */
    private void sendMessagetoBT(String commands) {
        Log.e("SendMessageToBT", commands);

        // 3 = connected
        if (appState.getState() != 3) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BluetoothActivity.this, R.string.not_connected, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // An empty command sends nothing; getHexStringToHex would return an empty array for it.
        if (commands.length() > 0) {
            byte[] send = getHexStringToHex(commands);
            // Writes through appState, the same path as write above.
            appState.write(send);
        }
    }


    /**
     * Turns hex text into bytes, two characters per byte from the left. Example: '41ff' gives 0x41
     * and 0xFF. An odd length drops the last character, since the array has length / 2 slots.
     */
    public byte[] getHexStringToHex(String src) {
        byte[] bytes = new byte[src.length() / 2];

        try {
            for (int i = 0; i < bytes.length; i++) {

                // Takes the next two characters and shortens src by them, so the loop walks the
                // text without an index.
                String tempStr = src.substring(0, 2);
                src = src.substring(2);
                // Radix 16 accepts upper and lower case, so '4F' and '4f' both give 79.
                int val = Integer.parseInt(tempStr, 16);
                // Values above 128 are shifted into the signed byte range, such as 200 becoming
                // -56; the byte cast on the next line would wrap them the same way, and 128 itself
                // casts to -128.
                if (val > 128) {
                    val = val - 256;
                }
                bytes[i] = (byte) (val);
            }

            String HexString = new String(bytes, "ISO8859-1");
        } catch (Exception e) {
            // A pair that is not hex, such as 'zz', throws NumberFormatException, which ends the
            // loop here; the returned array keeps the bytes filled so far and zeros after them, so
            // '41zz42' gives 0x41, 0x00, 0x00.
            e.printStackTrace();
        }

        return bytes;
    }
}
