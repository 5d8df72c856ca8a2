package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUIModeManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
        return Class.forName(name);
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

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !app.getPackageName().equals(component.getPackageName())) return null;
        return services.computeIfAbsent(component.getClassName(), n -> {
            try {
                return Robolectric.buildService((Class<? extends Service>) Class.forName(n), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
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
            System.out.println("[host] handed to another app: " + intent);
            return;
        }
        // a singleTask activity already in the task comes back with the intent: those above it close
        if (app.getPackageManager().getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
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

    /** Presses and releases a key on the current activity, moving the focus as the system does. */
    public void key(int keyCode) {
        Activity a = activity();
        if (a == null) return;
        KeyEvent down = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, keyCode, 0);
        KeyEvent up = KeyEvent.changeAction(down, KeyEvent.ACTION_UP);
        // a key leaves touch mode, as the system's input stage does for a remote's keys
        View decor = a.getWindow().getDecorView();
        if (decor.isInTouchMode()) {
            ReflectionHelpers.callInstanceMethod(decor.getViewRootImpl(), "ensureTouchModeLocally", ClassParameter.from(boolean.class, false));
        }
        boolean handled = a.dispatchKeyEvent(down);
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
        a.dispatchKeyEvent(up);
    }

    /** Clicks the shown view with the given id name on the current activity. */
    public boolean click(String idName) {
        Activity a = activity();
        if (a == null) return false;
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View view = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
        return view != null && view.performClick();
    }

    // ---- report -----------------------------------------------------------------------------

    /** The current activity and its shown texts, with their view id names. */
    public Map<String, String> texts() {
        Map<String, String> texts = new LinkedHashMap<>();
        Activity a = activity();
        if (a != null) collect(a.getWindow().getDecorView(), texts);
        return texts;
    }

    private void collect(View view, Map<String, String> into) {
        if (!view.isShown()) return;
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
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
