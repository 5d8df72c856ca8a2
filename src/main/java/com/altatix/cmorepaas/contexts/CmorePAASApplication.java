/*
 * Holds app-wide configuration and the native managers for the PaaS runtime. The static string
 * fields hold settings that other classes read. The instance lists hold the parameters from which
 * the managers are built. The expected order is: onCreate (sets instance and the main-thread
 * Handler), then setupCmorePAASApplication with the lists, then energizeCmorePAASApplication,
 * which builds the managers and binds the web view service. The web activity registers itself
 * through onCurrentWebPageActivityCreated so IFTTT tasks have a Context, and page button clicks
 * reach onClickIfttt, which finds the matching rule and posts its execution to the main thread.
 */
package com.altatix.cmorepaas.contexts;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import com.altatix.cmorepaas.cmoredlf.DLFManager;
import com.altatix.cmorepaas.cmoredlf.DlfParam;
import com.altatix.cmorepaas.cmoreifttt.IftttExecuteTask;
import com.altatix.cmorepaas.cmoreifttt.IftttManager;
import com.altatix.cmorepaas.cmoreifttt.IftttParam;
import com.altatix.cmorepaas.cmoreifttt.javascript.CmoreIOJavascriptInterface;
import com.altatix.cmorepaas.cmoreio.CmoreIODevice;
import com.altatix.cmorepaas.cmoreio.CmoreIOManager;
import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.hardwarecontrol.HardwareManager;
import com.altatix.cmorepaas.hardwarecontrol.LocationHardware;
import com.altatix.cmorepaas.hardwarecontrol.SensorHardware;
import com.altatix.cmorepaas.legacies.SimpleCalculatorParam;
import com.altatix.cmorepaas.legacies.cmoredll.DLLParam;

import java.util.ArrayList;

public class CmorePAASApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null until the Application object has been
     * created.
     */
    public static CmorePAASApplication instance;
    static public CmorePAASApplication getInstance() {
        return instance;
    }

    public static int iconId;
    public static int cmoreIoXmlId;
    public static int cmoreIftttXmlId;
    /**
     * These start empty and are filled from outside this class. altatixIndex is the web start page
     * and also the host that the web activity treats as its own site.
     */
    public static String appName = "";
    public static String paasId = "";
    public static String altatixPath = "";
    public static String altatixUrl = "";
    public static String altatixIndex = "";
    public static String offlinePath = "";
    public static String aboutMeUrl = "";

    /**
     * Assigned by setupCmorePAASApplication. energizeCmorePAASApplication and onClickIfttt
     * dereference them, so setup must run first or those calls throw NullPointerException.
     */
    ArrayList<IftttParam> iftttParamList;
    ArrayList<IOParam> ioParamList;
    ArrayList<DLLParam> dllParamList;
    ArrayList<SimpleCalculatorParam> simpleCalculatorParamList;
    ArrayList<DlfParam> dlfParamList;

    /**
     * Returned by getCurrentContext as the Context for IFTTT tasks. Nothing in this class clears
     * it, so it keeps the last activity that registered.
     */
    public Activity currentWebPageActivity;

    public CmoreIOJavascriptInterface ioJavascriptInterface;
    public CmoreIOManager ioManager;
    public HardwareManager hardwareManager;
    public DLFManager dlfManager;
    public IftttManager iftttManager;

    public Handler mainThreadHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A no-argument Handler binds to the Looper of the thread that creates it. onCreate runs
        // on the main thread, so executeIfttt's posts run there.
        mainThreadHandler = new Handler();
    }

    public void onCurrentWebPageActivityCreated(Activity newOne) {
        currentWebPageActivity = newOne;
    }

    public void setupCmorePAASApplication(ArrayList<IftttParam> iftttParamList,
                                          ArrayList<IOParam> ioParamList,
                                          ArrayList<DLLParam> dllParamList,
                                          ArrayList<SimpleCalculatorParam> simpleCalculatorParamList,
                                          ArrayList<DlfParam> dlfParamList) {
        this.iftttParamList = iftttParamList;
        this.ioParamList = ioParamList;
        this.dllParamList = dllParamList;
        this.simpleCalculatorParamList = simpleCalculatorParamList;
        this.dlfParamList = dlfParamList;
    }

    /**
     * Each call builds fresh managers and a new service binding and overwrites these fields. The
     * web activity's initialize calls it, and its listener registrations depend on the fields set
     * here.
     */
    public synchronized void energizeCmorePAASApplication() {

        ioManager = new CmoreIOManager(ioParamList);
        ioManager.registerListener(cmoreIoValueListener);
        // The sensor and location hardware each get their own copy of the IFTTT list, so later
        // changes to iftttParamList are not seen by them.
        hardwareManager = new HardwareManager(new SensorHardware(this, new ArrayList<>(iftttParamList)), new LocationHardware(this, new ArrayList<>(iftttParamList)));

        dlfManager = new DLFManager(this, new ArrayList<>(dlfParamList)).initializeAll();
        dlfManager.registerOutputListener(dlfOutputListener);
        iftttManager = new IftttManager(this, iftttParamList, Looper.getMainLooper());
        ioJavascriptInterface = new CmoreIOJavascriptInterface(paasId);
        // The JavaScript interface is added as an IO value listener now. It only receives the
        // service instance later, in onServiceConnected, because bindService connects
        // asynchronously after this method returns.
        ioManager.registerListener(ioJavascriptInterface);

        bindService(new Intent(this, CmoreIOWebViewService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d("0827", "application onServiceConnected");
                // The cast works because CmoreIOWebViewService.onBind returns its own Binder
                // class, and the bind stays inside this process.
                ioJavascriptInterface.initialize(((CmoreIOWebViewService.Binder) service).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, BIND_AUTO_CREATE);
    }

    // This method is called when a IFTTT button is clicked in web page
    public void onClickIfttt(String ifId) {
        // Linear scan for the first rule whose ifId equals the clicked one. The break ignores
        // later duplicates, and an unknown id does nothing.
        for(int i=0; i<getInstance().iftttParamList.size(); i++) {
            IftttParam ifparams = getInstance().iftttParamList.get(i);
            if (ifparams.get(IftttParam.ColumnName.ifId).equals(ifId)) {
                try {
                    // A 50 ms buzz confirms the tap except for rules whose own action is a
                    // vibration. A failure getting or using the vibrator is only logged, and the
                    // rule still runs.
                    if (ifparams.getActionType() != IftttParam.Action.Vibrate) {   // No need to vibrate when vibrate
                        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(50);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
               executeIfttt(ifparams);
                break;
            }


        }
    }

    /**
     * Synchronized on the application, the same lock as energizeCmorePAASApplication. Returns null
     * until a web page activity has registered.
     */
    public synchronized Context getCurrentContext() {
        return currentWebPageActivity;
    }

    public void executeIfttt(final IftttParam iftttParam){
        // Posting through the main-thread Handler means calls from the JavaScript bridge or other
        // threads still start the task on the main thread. The Context is read when the Runnable
        // runs, not when it is posted.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                new IftttExecuteTask(getCurrentContext()).execute(iftttParam);
            }
        });
    }

    public CmoreIOManager.ValueListener cmoreIoValueListener = new CmoreIOManager.ValueListener() {
        @Override
        public void onCmoreIOValue(CmoreIODevice device, String[] value) {
        }
    };

    public DLFManager.CmoreIoOutputListener dlfOutputListener = new DLFManager.CmoreIoOutputListener() {
        @Override
        public void onCmoreIoOutput(int dlfIndex, int cihType, int cihIndex, String value) {
        }
    };
}
