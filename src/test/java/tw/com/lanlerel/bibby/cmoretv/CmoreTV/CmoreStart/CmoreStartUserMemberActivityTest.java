/*
 * Walks the member start screen through the shared Host and its stub server, resetting the store
 * after each test. The first test goes through the sign-up steps to the login screen, posts a
 * phone login to the QR URL built from the device uuid, and waits for the start screen to come
 * back showing an activation QR code; it then logs the member out and checks that the stored
 * account is cleared. The second launches with loginstatus overday and checks that ending the
 * sign-up steps opens the dialog that has the logout button. runUntil and qr poll until the
 * expected screen and dialog are up.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.GetUUID;
import tw.com.lanlerel.bibby.cmoretv.R;

/**
 * The member start screen in the host with the stub server: sign-up walkthrough, then the login
 * screen, where a phone logs the QR code in (result 11); the device-binding check refuses (it
 * stays in force), so the activation QR shows and the login button offers activation, another
 * account or logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class CmoreStartUserMemberActivityTest {
    Host host;

    @Before
    public void setUp() {
        // setUp does no reset; the store is reset in tearDown, which skips it if Host.get() never
        // ran.
        host = Host.get();
    }

    @After
    public void tearDown() {
        if (host != null) host.server.store.reset();
    }

    @Test
    public void signUpThenAQrLoginIsRefusedByTheBindingCheckAndTheMemberCanLogOut() throws Exception {
        host.launch("CmoreStartUserMemberActivity", Collections.emptyMap());
        host.run(500);
        host.click("button_starthome_signup");
        host.run(500);
        walkTheSignUpSteps();
        host.run(1000);
        // Ending the sign-up steps leads on to the login screen.
        assertEquals("CmoreLoginMainActivity", name());

        // the phone opens the login QR code's page and logs in
        String uuid = new GetUUID(host.activity()).getUUID();
        HttpURLConnection phone = (HttpURLConnection) new URL(host.app.getString(R.string.OTTHashURL) + uuid).openConnection();
        phone.setDoOutput(true);
        try (OutputStream out = phone.getOutputStream()) {
            out.write("userid=demo01&pwd=1234".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, phone.getResponseCode());
        // Waits up to 15 seconds for the start screen to return with a readable QR code in its
        // latest dialog.
        runUntil(() -> name().equals("CmoreStartUserMemberActivity") && qr() != null);

        assertEquals("http://api.ottservice.example:9911/ottregister/pay", qr());
        // After the login the start screen's login button carries the member's name.
        assertEquals("示範用戶一會員登入", host.texts().get("button_starthome_login"));

        // The QR dialog is cancelled first so the login button can be clicked and open its own
        // dialog.
        ShadowDialog.getLatestDialog().cancel();
        host.click("button_starthome_login");
        runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_login_exit) != null);
        Button logout = ShadowDialog.getLatestDialog().findViewById(R.id.button_login_exit);
        assertEquals("會員登出", logout.getText().toString());
        logout.performClick();
        host.run(300);
        // Mode 0 is Context.MODE_PRIVATE, the same file the app writes its member values to.
        SharedPreferences prefs = host.app.getSharedPreferences("sharedPreferences", 0);
        // The default "none" makes this check prove that the account was written back as "" rather
        // than merely missing.
        assertEquals("", prefs.getString(host.app.getString(R.string.PAASACCOUNT), "none"));
        assertEquals("會員登入", host.texts().get("button_starthome_login"));
    }

    @Test
    public void aMemberPastTheTrialWhoEndsTheSignUpStepsGetsTheActivationChoices() throws Exception {
        // With loginstatus overday a dialog shows at launch, which is cancelled before the sign-up
        // button is clicked.
        host.launch("CmoreStartUserMemberActivity", Map.of("loginstatus", "overday"));
        host.run(500);
        ShadowDialog.getLatestDialog().cancel();
        host.click("button_starthome_signup");
        host.run(500);
        walkTheSignUpSteps();
        host.run(500);
        // host.dialog() must be the activation-choices dialog, identified by its logout button.
        assertNotNull(host.dialog().findViewById(R.id.button_login_exit));
    }

    /** Picks Android in the sign-up teaching dialog and steps through to its last button. */
    private void walkTheSignUpSteps() throws Exception {
        // Picks Android in the teaching dialog, which then shows the step buttons.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_signup_android).performClick();
        host.run(500);
        Button next = ShadowDialog.getLatestDialog().findViewById(R.id.button_signup_next);
        while (!next.getText().toString().equals("會員登入")) next.performClick();
        next.performClick();
    }

    /** The text of the QR code the latest dialog shows, or null. */
    private String qr() {
        // Returns null when there is no dialog or it has no QR view; any decoding error also gives
        // null, so runUntil keeps waiting instead of failing.
        ImageView view = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.imageView_start_dia_qrcode);
        if (view == null) return null;
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private String name() {
        // The simple class name of the current activity is what the tests compare against screen
        // names.
        return host.activity().getClass().getSimpleName();
    }

    private void runUntil(BooleanSupplier done) throws Exception {
        // Same polling as in the login test but with a 15-second limit, since here a screen switch
        // and a dialog both have to appear.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.run(100);
        }
    }

}
