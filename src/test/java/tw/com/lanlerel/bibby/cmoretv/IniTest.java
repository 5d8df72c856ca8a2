/*
 * Runs the launcher Ini end to end in the host and checks where it hands over. Each test seeds the
 * app's preferences with a PaaS id or an account, then launches with an empty screen name so the
 * launcher starts. It then runs the looper until Ini has moved on. The later checks read the next
 * screen's intent extras, the latest dialog, the serialized dataset store or the external intents
 * the host recorded.
 */
package tw.com.lanlerel.bibby.cmoretv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.altatix.cmorepaas.cmoreifttt.IftttParam;
import com.altatix.cmorepaas.utils.SerializableSaver;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreHOME.Model.CmoreIniItem;

/**
 * The launcher Ini in the host with the stub server: permission, network and version checks, the
 * branding, the PaaS datasets of the stored PaaS id, then the member screen. The device-binding
 * check refuses (it stays in force), so a stored account also ends on the member screen, as
 * "overday".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class IniTest {
    Host host;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        host = Host.get();
        // The app's preferences file is named sharedPreferences and is opened with mode 0, the
        // private mode.
        prefs = host.app.getSharedPreferences("sharedPreferences", 0);
    }

    @After
    public void tearDown() {
        // host is null if Host.get() failed in setUp, so the reset is skipped rather than throwing
        // a second error.
        if (host != null) host.server.store.reset();
    }

    @Test
    public void aFirstStartLoadsTheDatasetsOfTheStoredPaasIdAndAsksForAMember() throws Exception {
        // Only a PaaS id is stored, with no account, which gives the first-start path.
        prefs.edit().putString(host.app.getString(R.string.PAASMAID), "1001").commit();
        host.launch("", Collections.emptyMap());
        Activity ini = host.activity();
        assertEquals("Ini", ini.getClass().getSimpleName());

        // The wait ends only once Ini has been left and ifttt_list exists in the
        // SerializableObjects preferences, so the rule read below sees the saved datasets.
        runUntil(() -> !name().equals("Ini") && host.app.getSharedPreferences("SerializableObjects", 0).contains("ifttt_list"));
        assertEquals("CmoreStartUserMemberActivity", name());
        assertTrue(ini.isFinishing());
        List<String> rules = new ArrayList<>();
        // The saved rules are read back through SerializableSaver, keeping each rule's ifId in
        // saved order.
        for (IftttParam p : new SerializableSaver(host.app, "ifttt_list").get(IftttParam.class)) rules.add(p.get(IftttParam.ColumnName.ifId));
        assertEquals(List.of("301", "302", "303"), rules);
    }

    @Test
    public void aStoredAccountIsRefusedByTheBindingCheckAndOffersTheActivation() throws Exception {
        // An account is stored with a display name, and that name is what the activation dialog's
        // title is built from.
        prefs.edit().putString(host.app.getString(R.string.PAASACCOUNT), "demo01")
                .putString(host.app.getString(R.string.PAASNAME), "示範用戶一").commit();
        host.launch("", Collections.emptyMap());
        // The wait needs both the member screen and a dialog, because the activation dialog is
        // what the last check reads.
        runUntil(() -> !name().equals("Ini") && ShadowDialog.getLatestDialog() != null);

        Activity member = host.activity();
        assertEquals("CmoreStartUserMemberActivity", name());
        // The binding check's refusal reaches the member screen as the loginstatus value overday.
        assertEquals("overday", member.getIntent().getStringExtra("loginstatus"));
        // OTTDATA carries the branding as a serialized CmoreIniItem, and its start slogan is
        // checked.
        assertEquals("歡迎使用 CmoreTV", ((CmoreIniItem) member.getIntent().getSerializableExtra("OTTDATA")).getStartslogenString());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.textView_start_dia_title);
        // The title is the account's stored name followed by 付費開通.
        assertEquals("示範用戶一付費開通", title.getText().toString());
    }

    @Test
    public void theBrandingsStartBackgroundReplacesTheIntroVideo() throws Exception {
        // The stored home layouts are edited in place and put back, so that adding b2 to demo01's
        // first logo entry gives the branding a start background.
        JsonObject layouts = host.server.store.get("app-home").getAsJsonObject();
        layouts.getAsJsonObject("demo01").getAsJsonArray("logo").get(0).getAsJsonObject().addProperty("b2", "start_logo.png");
        host.server.store.put("app-home", layouts);
        prefs.edit().putString(host.app.getString(R.string.PAASACCOUNT), "demo01").commit();
        host.launch("", Collections.emptyMap());
        Activity ini = host.activity();

        runUntil(() -> !name().equals("Ini"));
        // A start background set from the branding appears as a BitmapDrawable on the Ini root
        // view.
        assertTrue(ini.findViewById(R.id.activity_ini).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void withoutStoragePermissionItAsksAndThenSendsToTheAppsSettings() throws Exception {
        // With storage writing denied, Ini shows a message that asks for it.
        shadowOf(host.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.launch("", Collections.emptyMap());
        host.run(500);
        // The first dialog's button reads 確認 and the second's 前往. After both, Ini is still in
        // front, and the last recorded external intent opens the app's details settings.
        confirm("確認");
        confirm("前往");
        assertEquals("Ini", name());
        List<Intent> asked = host.external();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, asked.get(asked.size() - 1).getAction());
    }

    /** Presses the message dialog's first button, which must read label. */
    private void confirm(String label) throws Exception {
        // BUTTON_POSITIVE is the button that is checked and pressed, and the 500 ms after the
        // click lets the next dialog or intent appear.
        Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(label, button.getText().toString());
        button.performClick();
        host.run(500);
    }

    private String name() {
        return host.activity().getClass().getSimpleName();
    }

    private void runUntil(BooleanSupplier done) throws Exception {
        // Polls in 100 ms steps for at most 20 seconds of wall time. On timeout it returns without
        // failing, leaving the caller's next assertion to report what went wrong.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.run(100);
        }
    }

}
