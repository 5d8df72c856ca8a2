package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUIModeManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import defihome.DefiHomeApp;
import stubserver.StubServer;

/**
 * The host's part, played for the app under Robolectric: it starts the app's activities and
 * services as the system would, follows the activities the app starts (delivering results to
 * startActivityForResult callers), runs the main looper in real time while the app's threads
 * work, sends keys and clicks, and reports what is on the screen.
 */
public final class Host {
    private static Host current;

    public final Application app;
    public final StubServer server;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Entry> stack = new ArrayList<>();
    private final List<Intent> external = new ArrayList<>();
    private final Map<PermissionsRequest, Boolean> answered = new IdentityHashMap<>();
    private int toastsSeen;
    private final Map<View, Integer> pagesSeen = new IdentityHashMap<>();
    private UsbDevice usb;
    private int pushes;

    /** The app's preferences file, where a login or a setting leaves what the next start reads. */
    public static final String PREFS = "sharedPreferences";
    private static final String C2DM_SEND = "com.google.android.c2dm.permission.SEND";
    private static ApplicationLifecycleCallback prefsCallback;
    /** The device's sensors: the kinds the app reads. */
    private static final int[] SENSORS = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY, Sensor.TYPE_GRAVITY, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_ROTATION_VECTOR};

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;

        Entry(ActivityController<? extends Activity> controller, Activity caller, Intent intent) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
        }
    }

    private Host(Application app) throws Exception {
        this.app = app;
        this.server = StubServer.start();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(
                    Arrays.asList(info.requestedPermissions).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
        }
        // the app as installed: signed with the release key (stubs/release.crt)
        try (InputStream in = new FileInputStream(new File(server.root, "release.crt"))) {
            Certificate release = CertificateFactory.getInstance("X.509").generateCertificate(in);
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature(release.getEncoded())};
        }
        // a TV when the test's configuration says so
        if ((app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            ShadowUIModeManager uiMode = Shadow.extract(app.getSystemService(Context.UI_MODE_SERVICE));
            uiMode.setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        // the system's media player: every sound or video of the app plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // the system's media store: the pictures of stubs/media on the device's storage
        HostMediaStore.install(new File(server.root, "media"));
        // a new app is a new process: no FileProvider roots kept from an earlier one's files dir
        ((Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        for (int type : SENSORS) {
            shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(type));
        }
        // the system hands broadcasts to the receivers the manifest declares (Robolectric registers
        // only those of a merged manifest, which this build has none of)
        PackageInfo declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
        if (declared.receivers != null) {
            for (ActivityInfo receiver : declared.receivers) {
                for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(new ComponentName(app, receiver.name))) {
                    app.registerReceiver(ReflectionHelpers.callConstructor(Class.forName(receiver.name).asSubclass(BroadcastReceiver.class)),
                            filter, receiver.permission, null);
                }
            }
        }
        // DEFihome, the smart-home app on the device (stubs/apps)
        app.registerReceiver(new DefiHomeApp(server.store), new IntentFilter(DefiHomeApp.ACTION));
    }

    /**
     * Saved preferences (name=value): put in the app's preferences file before its Application
     * starts, as a process that starts with them finds them. A name of a string resource stands for
     * its text (PAASACCOUNT is saved as passid), a value "int:6" or "boolean:true" is saved typed.
     * Called before the app starts (by a test with @LazyApplication(LazyLoad.ON) before get()), or
     * else saved at once.
     */
    public static void prefs(Map<String, String> values) {
        if (RuntimeEnvironment.application != null) {
            save(RuntimeEnvironment.application, values);
            return;
        }
        // the monitor holds its callbacks weakly
        prefsCallback = (app, stage) -> {
            if (stage == ApplicationStage.PRE_ON_CREATE) save(app, values);
        };
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback(prefsCallback);
    }

    private static void save(Application app, Map<String, String> values) {
        SharedPreferences.Editor editor = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        values.forEach((name, value) -> {
            int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
            String key = id == 0 ? name : app.getString(id);
            if (value.startsWith("int:")) editor.putInt(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("boolean:")) editor.putBoolean(key, Boolean.parseBoolean(value.substring(8)));
            else editor.putString(key, value);
        });
        editor.commit();
    }

    /** The host of the current test's application (made on first use). */
    public static synchronized Host get() {
        Application app = RuntimeEnvironment.getApplication();
        if (current == null || current.app != app) {
            try {
                current = new Host(app);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
    }

    // ---- components -------------------------------------------------------------------------

    /** A class of this app named by its full or simple name. */
    public Class<?> component(String name) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        List<String> names = new ArrayList<>();
        if (info.activities != null) for (ActivityInfo a : info.activities) names.add(a.name);
        if (info.services != null) for (ServiceInfo s : info.services) names.add(s.name);
        for (String n : names) {
            if (n.equals(name) || n.endsWith("." + name)) return Class.forName(n);
        }
        throw new ClassNotFoundException(name + " is not declared in the manifest");
    }

    /** The manifest's launcher activity. */
    public String launcher() {
        for (String category : new String[] {Intent.CATEGORY_LEANBACK_LAUNCHER, Intent.CATEGORY_LAUNCHER}) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(app.getPackageName());
            List<android.content.pm.ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            if (!found.isEmpty()) return found.get(0).activityInfo.name;
        }
        throw new IllegalStateException("no launcher activity in the manifest");
    }

    /** Starts an activity or a service of the app, with string extras. */
    public void launch(String name, Map<String, String> extras) throws Exception {
        Class<?> type = component(name.isEmpty() ? launcher() : name);
        Intent intent = new Intent(app, type);
        extras.forEach(intent::putExtra);
        if (Service.class.isAssignableFrom(type)) {
            app.startService(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            open(intent, null);
        }
    }

    /** The app's service that the intent names, created once; null when the manifest declares none. */
    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !app.getPackageName().equals(component.getPackageName())) return null;
        ServiceController<? extends Service> controller = services.get(component.getClassName());
        if (controller != null) return controller;
        try {
            app.getPackageManager().getServiceInfo(component, 0);
            controller = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            System.out.println("[host] no such service in the manifest: " + component.getClassName());
            return null;
        }
        // kept before onCreate: a service that binds another one while it is created comes back here
        services.put(component.getClassName(), controller);
        return controller.create();
    }

    /** As the system: the service is created and started on the main thread, whoever asked. */
    void startService(Intent intent) {
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
            ServiceController<? extends Service> controller = service(intent);
            if (controller != null) controller.get().onStartCommand(intent, 0, 1);
        });
    }

    void prepareBinding(Intent intent) {
        ServiceController<? extends Service> controller = service(intent);
        if (controller != null) {
            IBinder binder = controller.get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        }
    }

    // ---- activities -------------------------------------------------------------------------

    public Activity activity() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** The activities the system shows now, bottom first. */
    public List<Activity> activities() {
        List<Activity> all = new ArrayList<>();
        for (Entry e : stack) all.add(e.controller.get());
        return all;
    }

    /** Intents the app handed to the system for other apps (settings, browser, store...). */
    public List<Intent> external() {
        return external;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity caller) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            List<android.content.pm.ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            for (android.content.pm.ResolveInfo r : found) {
                if (app.getPackageName().equals(r.activityInfo.packageName)) {
                    component = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
                }
            }
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            external.add(intent);
            System.out.println("[host] handed to another app: " + (intent.getData() == null ? intent
                    : intent.toString().replaceFirst("dat=\\S+", Matcher.quoteReplacement("dat=" + intent.getDataString()))));
            return;
        }
        ActivityInfo info;
        try {
            info = app.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("[host] no such activity in the manifest: " + component.getClassName());
            return;
        }
        // a singleTask activity already in the task comes back with the intent: those above it close
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (Entry e : stack) {
                if (!e.controller.get().getClass().getName().equals(component.getClassName()) || e.controller.get().isFinishing()) continue;
                for (Entry above : stack.subList(stack.indexOf(e) + 1, stack.size())) above.controller.get().finish();
                e.controller.newIntent(new Intent(intent).setComponent(component));
                return;
            }
        }
        Activity top = activity();
        if (top != null && !top.isFinishing()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        Intent started = new Intent(intent).setComponent(component);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started);
        stack.add(new Entry(controller, caller, intent));
        controller.create().start().postCreate(null).resume().visible();
        if (top != null && !top.isFinishing()) {
            entryOf(top).controller.stop();
        }
    }

    private Entry entryOf(Activity activity) {
        for (Entry e : stack) if (e.controller.get() == activity) return e;
        return null;
    }

    /** Follows what the app did: starts the activities it asked for, closes finished ones. */
    private boolean follow() throws Exception {
        boolean changed = answerPermissions();
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        for (;;) {
            IntentForResult next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult");
            if (next == null) break;
            ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");
            // a request code is given by Activity.startActivityForResult: the caller is on top
            open(next.intent, next.requestCode >= 0 ? activity() : null);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            e.controller.pause().stop().destroy();
            if (e.caller != null && stack.contains(entryOf(e.caller))) {
                shadowOf(e.caller).receiveResult(e.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            Activity under = activity();
            if (wasTop && under != null && !under.isFinishing()) {
                entryOf(under).controller.restart().start().resume();
            }
            changed = true;
        }
        return changed;
    }

    /** Answers the activities' permission requests as the system does, with each permission's grant state. */
    private boolean answerPermissions() {
        boolean answeredNow = false;
        for (Activity a : activities()) {
            PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            if (request == null || answered.put(request, true) != null) continue;
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) results[i] = a.checkSelfPermission(request.requestedPermissions[i]);
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            answeredNow = true;
        }
        return answeredNow;
    }

    /** Runs the main looper for about the given time in real time, following the app. */
    public void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            boolean busy = false;
            while (!looper.isIdle()) {
                looper.runOneTask();
                follow();
                busy = true;
            }
            if (follow()) busy = true;
            if (!busy) Thread.sleep(20);
            long now = System.currentTimeMillis();
            ShadowSystemClock.advanceBy(Duration.ofMillis(now - last));
            last = now;
        }
    }

    // ---- input ------------------------------------------------------------------------------

    /** Presses and releases a key on the shown dialog or else the current activity, moving the focus as the system does. */
    public void key(int keyCode) {
        Activity a = activity();
        if (a == null) return;
        Dialog dialog = dialog();
        Window window = dialog != null ? dialog.getWindow() : a.getWindow();
        KeyEvent down = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, keyCode, 0);
        KeyEvent up = KeyEvent.changeAction(down, KeyEvent.ACTION_UP);
        // a key leaves touch mode, as the system's input stage does for a remote's keys
        View decor = window.getDecorView();
        if (decor.isInTouchMode()) {
            ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(), "ensureTouchModeLocally", ClassParameter.from(boolean.class, false));
        }
        boolean handled = window.getCallback().dispatchKeyEvent(down);
        int direction = -1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            default: break;
        }
        // an unhandled press moves the focus before the release is sent, as the system does
        View focused = decor.findFocus();
        if (!handled && direction != -1 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) next.requestFocus(direction);
        }
        window.getCallback().dispatchKeyEvent(up);
    }

    /** Clicks the shown view with the given id name (the app's or the system's) on the shown dialog or else the current activity. */
    public boolean click(String idName) {
        Activity a = activity();
        if (a == null) return false;
        Dialog dialog = dialog();
        View root = (dialog != null ? dialog.getWindow() : a.getWindow()).getDecorView();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        if (id == 0) id = a.getResources().getIdentifier(idName, "id", "android");
        View view = id == 0 ? null : root.findViewById(id);
        return view != null && view.isShown() && view.performClick();
    }

    /** The dialog shown over the current activity (or by a service), if any. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (dialog.isShowing() && (!(owner instanceof Activity) || owner == activity())) return dialog;
        }
        return null;
    }

    // ---- device input -----------------------------------------------------------------------

    /** The device's sensor of this type (Sensor.TYPE_...) reads these values. */
    public void sensor(int type, float... values) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensors.getDefaultSensor(type);
        if (sensor == null) throw new IllegalArgumentException("the device has no sensor of type " + type);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
    }

    /** The device's location fix (GPS) is here. */
    public void location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * Calls method of the JavaScript interface object that a shown WebView (else one off the screen)
     * registered, as the page's script would: on a background thread, as WebView does, while the main
     * looper runs. Numbers, booleans and strings are taken as the method's parameter types; returns
     * what it returned.
     */
    public Object js(String object, String method, Object... args) throws Exception {
        for (View web : views(WebView.class)) {
            if (shadowOf((WebView) web).getJavascriptInterface(object) != null) return js((WebView) web, object, method, args);
        }
        // else one that the app made without showing it, as its script engine
        for (WebView web : HostWebView.seen) {
            if (shadowOf(web).getJavascriptInterface(object) != null) return js(web, object, method, args);
        }
        throw new IllegalStateException("no WebView has the interface " + object);
    }

    /** As js(object, method, args), for the interface object that this WebView (shown or not) registered. */
    public Object js(WebView web, String object, String method, Object... args) throws Exception {
        Object target = shadowOf(web).getJavascriptInterface(object);
        if (target == null) throw new IllegalStateException("the WebView has no interface " + object);
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) values[i] = value(args[i], m.getParameterTypes()[i]);
            // WebView's bridge calls the annotated methods of a class of any access
            m.setAccessible(true);
            Object called = target;
            FutureTask<Object> call = new FutureTask<>(() -> m.invoke(called, values));
            new Thread(call, "JavaBridge").start();
            while (!call.isDone()) run(20);
            return call.get();
        }
        throw new NoSuchMethodException(object + "." + method + " with " + args.length + " arguments");
    }

    private static Object value(Object arg, Class<?> type) {
        if (arg instanceof Number) {
            Number n = (Number) arg;
            // the app's interfaces take int and double numbers
            if (type == int.class) return n.intValue();
            if (type == double.class) return n.doubleValue();
        }
        return type == String.class && arg != null ? arg.toString() : arg;
    }

    /** Plugs in a USB serial device (CDC data interface, bulk in and out) that the app may use, as its owner allowed. */
    public UsbDevice attachUsb(int vendorId, int productId) {
        UsbInterface data = new UsbInterface(1, 0, "CDC Data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "serial", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[] {data});
        usb = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, UsbConstants.USB_CLASS_COMM, 0, 0,
                "host", "USB serial", "1.00", new UsbConfiguration[] {configuration}, "0001",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        return usb;
    }

    /** The attached USB device sends this text on its serial port. */
    public void serial(String text) {
        HostUsbDeviceConnection.send(usb, text.getBytes(StandardCharsets.UTF_8));
    }

    /** A push notice reaches the device as Google Play services delivers it: its data as extras of the c2dm broadcast to the app. */
    public void push(Map<String, String> data) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", "/topics/" + data.getOrDefault("topic", "all"))
                .putExtra("google.message_id", "0:" + System.currentTimeMillis() + "%" + ++pushes)
                .putExtra("google.sent_time", System.currentTimeMillis());
        data.forEach(intent::putExtra);
        // the sender holds the permission that Firebase's receiver asks of it (Robolectric checks it in this process)
        shadowOf(app).grantPermissions(C2DM_SEND);
        app.sendBroadcast(intent);
        shadowOf(app).denyPermissions(C2DM_SEND);
    }

    // ---- report -----------------------------------------------------------------------------

    /** The current activity and its shown texts, with their view id names. */
    public Map<String, String> texts() {
        Map<String, String> texts = new LinkedHashMap<>();
        Activity a = activity();
        if (a != null) collect(a.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The shown dialog's texts (title, message, list items, buttons, its views), with their view id names. */
    public Map<String, String> dialogTexts() {
        Map<String, String> texts = new LinkedHashMap<>();
        Dialog dialog = dialog();
        if (dialog != null) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts of the toasts shown since the last call. */
    public List<String> toasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        List<String> texts = new ArrayList<>();
        for (Toast toast : shown.subList(Math.min(toastsSeen, shown.size()), shown.size())) {
            Map<String, String> views = new LinkedHashMap<>();
            if (toast.getView() != null) collect(toast.getView(), views);
            texts.add(String.join(" ", views.values()));
        }
        toastsSeen = shown.size();
        return texts;
    }

    /** What the shown WebViews loaded since the last call: addresses and "javascript:" scripts, in order. */
    public List<String> pages() {
        return loads(views(WebView.class));
    }

    /** As pages(), for the WebViews that the app made outside any window (its script engine's). */
    public List<String> offscreenPages() {
        List<View> offscreen = new ArrayList<>();
        for (WebView web : HostWebView.seen) if (!web.isAttachedToWindow()) offscreen.add(web);
        return loads(offscreen);
    }

    private List<String> loads(List<View> webViews) {
        List<String> loaded = new ArrayList<>();
        for (View web : webViews) {
            List<String> all = ((HostWebView) Shadow.extract(web)).loaded;
            loaded.addAll(all.subList(pagesSeen.getOrDefault(web, 0), all.size()));
            pagesSeen.put(web, all.size());
        }
        return loaded;
    }

    /** The shown views of this type on the current activity and its dialog. */
    private List<View> views(Class<? extends View> type) {
        List<View> found = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null) find(dialog.getWindow().getDecorView(), type, found);
        if (activity() != null) find(activity().getWindow().getDecorView(), type, found);
        return found;
    }

    private static void find(View view, Class<? extends View> type, List<View> into) {
        if (!view.isShown()) return;
        if (type.isInstance(view)) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, into);
        }
    }

    /** The texts of a view and its visible children (the view itself shown, or a toast's). */
    private void collect(View view, Map<String, String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() > 0 ? name(view) : "#" + into.size();
            into.put(into.containsKey(name) ? name + "#" + into.size() : name, ((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), into);
        }
    }

    private String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "id" + view.getId();
        }
    }

    /** Writes a PNG of the current screen; returns its file. */
    public File screenshot(File file) throws Exception {
        Activity a = activity();
        if (a == null) return null;
        View decor = a.getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // the shown dialog over it, in the middle of the screen
        Dialog dialog = dialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            canvas.translate((w - window.getWidth()) / 2f, (h - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
