/*
 * Checks CmoreNetWorkCheck's callback: the Screen activity implements NetWorkCallback and queues
 * each reported status, and the test waits on that queue first with the stub server up, expecting
 * 1, then after StubServer.unsetProxy, expecting -1.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import tw.com.lanlerel.bibby.cmoretv.helper.CheckNetworkStateHelper;

/** The screens' network check: 1 when the connectivity check answers, a failure code when it can't. */
@RunWith(RobolectricTestRunner.class)
public class CmoreNetWorkCheckTest {

    /**
     * The callback may arrive off the test thread, so each status goes into a blocking queue that
     * the test polls with a 10-second limit.
     */
    public static class Screen extends Activity implements CmoreNetWorkCheck.NetWorkCallback {
        final LinkedBlockingQueue<Integer> states = new LinkedBlockingQueue<>();

        @Override
        public void netWorkStatus(int WhichDialog) {
            states.add(WhichDialog);
        }
    }

    /**
     * Stops the helper's repeating network check and starts the stub server again, so the proxy
     * the test unset is back in place for later tests.
     */
    @After
    public void stop() throws Exception {
        CheckNetworkStateHelper.getInstance(null).stopCheckNetworkState();
        StubServer.start();
    }

    @Test
    public void reportsUpWithTheServerAndFailureWithout() throws Exception {
        StubServer.start();
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        new CmoreNetWorkCheck(screen).oneMoreCheck();
        assertEquals(Integer.valueOf(1), screen.states.poll(10, TimeUnit.SECONDS));

        // With the proxy unset the next check cannot reach its endpoint and must report -1.
        StubServer.unsetProxy();
        new CmoreNetWorkCheck(screen).oneMoreCheck();
        assertEquals(Integer.valueOf(-1), screen.states.poll(10, TimeUnit.SECONDS));
    }
}
