/*
 * Runs the member loaders against the host's stub server and waits on each callback through await,
 * so each load finishes before the next assertion. A wrong password returns "1" and leaves the
 * stored account empty. The right password returns "0" and writes the account and the PAASMAID
 * value into shared preferences. The DJ loader then returns a model for another member, and the
 * device-binding status is checked last.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreUSER.API;

import static host.Loaders.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreStart.API.DatabaseLoadCmoreStartUserBinderProcess;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreVOD.Model.CmoreDJ;
import tw.com.lanlerel.bibby.cmoretv.R;

/** Member login: account and password, the user's DJ, and the device binding (a trial check that refuses). */
@RunWith(RobolectricTestRunner.class)
public class UserStartLoadersTest {

    @Test
    public void loginChecksThePasswordAndTheBindingRefuses() throws Exception {
        Context context = Host.get().app;
        SharedPreferences prefs = context.getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        String account = context.getString(R.string.PAASACCOUNT);

        // The failed login runs first, so the empty account it leaves shows that nothing was
        // written before the successful login.
        assertEquals("1", await(done -> new DatabaseLoadCmoreUSERProcess(context, "demo01", "0000").LoadCmoreUSERData(done::accept)));
        assertEquals("", prefs.getString(account, ""));
        assertEquals("0", await(done -> new DatabaseLoadCmoreUSERProcess(context, "demo01", "1234").LoadCmoreUSERData(done::accept)));
        assertEquals("demo01", prefs.getString(account, ""));
        assertEquals("M0001", prefs.getString(context.getString(R.string.PAASMAID), ""));

        CmoreDJ dj = await(done -> new DatabaseLoadUSERBinderDJProcess(context, "demo02").LoadUserBinderDJ(done::accept));
        assertEquals("手作媽媽", dj.getDJname());

        String status = await(done -> new DatabaseLoadCmoreStartUserBinderProcess(context, "demo01", "00:11:22:33:44:55").LoadCmoreStartData(done::accept));
        assertEquals("refused: neither 0, 2 nor 6", "1", status);
    }
}
