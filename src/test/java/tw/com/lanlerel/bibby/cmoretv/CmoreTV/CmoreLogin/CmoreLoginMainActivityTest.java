/*
 * Drives the member login screen end to end through the shared Host and its stub server store,
 * which reset clears after each test so one login leaves nothing behind for the next. The QR test
 * reads the screen's QR bitmap, decodes it with ZXing, checks it against the hash URL plus the
 * device uuid, then posts a login to that URL as a phone would and waits for the screen to finish.
 * The account test opens the account dialog, tries a wrong password and then the right one, and
 * checks the error text, the result code and the member values written to shared preferences.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.GetUUID;
import tw.com.lanlerel.bibby.cmoretv.R;

/** Member login: the QR code of the screen's uuid, logged in from the phone, and the account dialog. */
@RunWith(RobolectricTestRunner.class)
public class CmoreLoginMainActivityTest {
    /**
     * One Host from Host.get() serves every test in the class; its server store is the state that
     * reset clears.
     */
    private final Host host = Host.get();

    @After
    public void reset() {
        host.server.store.reset();
    }

    /**
     * Launches the login activity with no extras and gives the host 300 of run time so the QR
     * image is drawn before a test reads it.
     */
    private CmoreLoginMainActivity open() throws Exception {
        host.launch("CmoreLoginMainActivity", Collections.emptyMap());
        host.run(300);
        return (CmoreLoginMainActivity) host.activity();
    }

    /**
     * Runs the host in slices of 100 until the condition holds or about 10 seconds of wall-clock
     * time pass; it does not fail on timeout, so the assertion after it is what reports a miss.
     */
    private void runUntil(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            host.run(100);
        }
    }

    /**
     * Looks the key up by the resource string with the given id in the "sharedPreferences" file; a
     * missing key reads as "", which the wrong-password step relies on.
     */
    private String pref(int key) {
        SharedPreferences prefs = host.app.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        return prefs.getString(host.app.getString(key), "");
    }

    @Test
    public void qrLoginFromThePhoneFinishesWith11AndStoresTheMember() throws Exception {
        CmoreLoginMainActivity login = open();
        String uuid = new GetUUID(login).getUUID();
        Bitmap qr = ((BitmapDrawable) ((ImageView) login.findViewById(R.id.QRCodeImageView)).getDrawable()).getBitmap();
        // Pixels are copied row by row with stride equal to the width, so RGBLuminanceSource gets
        // exactly width × height values; the PURE_BARCODE hint tells the reader the image holds
        // only the code.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String shown = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(login.getString(R.string.OTTHashURL) + uuid, shown);

        // After 2500 of host time with nothing posted for this uuid, the screen must still be
        // open, so polling alone does not finish it.
        host.run(2500);
        assertFalse("no login for this uuid yet", login.isFinishing());

        // the phone opens the QR code's page and logs in
        HttpURLConnection phone = (HttpURLConnection) new URL(shown).openConnection();
        // setDoOutput turns the request into a POST carrying the form body written below.
        phone.setDoOutput(true);
        try (OutputStream out = phone.getOutputStream()) {
            out.write("userid=demo01&pwd=1234".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, phone.getResponseCode());
        phone.disconnect();

        // Once the phone's login is stored, the screen finishes on its own; result code 11 marks a
        // login made through the QR code.
        runUntil(login::isFinishing);
        assertEquals(11, shadowOf(login).getResultCode());
        assertEquals("succ", shadowOf(login).getResultIntent().getStringExtra("focusIndex"));
        assertEquals("demo01", pref(R.string.PAASACCOUNT));
        assertEquals("M0001", pref(R.string.PAASMAID));
        assertEquals("示範用戶一", pref(R.string.PAASNAME));
        assertEquals("ENC0001", pref(R.string.PAASENCODEID));
        // PAASINFO holds a JSON object whose passid is the account name.
        assertEquals("demo01", new JSONObject(pref(R.string.PAASINFO)).getString("passid"));
    }

    @Test
    public void accountLoginWithTheRightPasswordFinishesWith22() throws Exception {
        CmoreLoginMainActivity login = open();
        // assertTrue checks that host.click found the change button, which opens the account
        // dialog read below.
        assertTrue(host.click("button_login_change"));
        ((TextInputEditText) login.alertDialog.findViewById(R.id.editText_start_userAccount)).setText("demo01");
        TextInputEditText password = login.alertDialog.findViewById(R.id.editText_start_userPassword);

        password.setText("0000");
        login.alertDialog.findViewById(R.id.button_start_userOK).performClick();
        // Waits until the password field shows an error instead of waiting for the screen to
        // finish, because a wrong password keeps the screen open.
        runUntil(() -> login.textInputLayoutPassword.getError() != null);
        assertEquals("*密碼錯誤", String.valueOf(login.textInputLayoutPassword.getError()));
        assertFalse(login.isFinishing());
        // A refused password must leave the stored account unwritten, so it still reads as "".
        assertEquals("nothing stored", "", pref(R.string.PAASACCOUNT));

        password.setText("1234");
        login.alertDialog.findViewById(R.id.button_start_userOK).performClick();
        runUntil(login::isFinishing);
        // Result code 22 marks an account-and-password login, as opposed to 11 for the QR code.
        assertEquals(22, shadowOf(login).getResultCode());
        assertEquals("demo01", pref(R.string.PAASACCOUNT));
        assertEquals("示範用戶一", pref(R.string.PAASNAME));
    }
}
