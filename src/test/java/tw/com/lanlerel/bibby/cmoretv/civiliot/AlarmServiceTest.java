/*
 * Runs the civil-IoT alarm service in the host with the alert state set in the stub store, and
 * checks whether the alarm screen is up. One test turns the state on and then off. Another creates
 * and destroys an earlier service first. The last opens and closes the alarm screen with no
 * service at all.
 */
package tw.com.lanlerel.bibby.cmoretv.civiliot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Host;

/** The civil-IoT alarm: the service polls the alert state; "on" brings up the alarm, "off" closes it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    @Test
    public void alarmShowsWhileOnAndClosesOnOff() throws Exception {
        Host host = Host.get();
        host.server.store.put("civiliot", JsonParser.parseString("{\"alert\":\"on\"}"));
        host.launch("civiliot.AlarmService", Collections.emptyMap());
        // 11.5 seconds of looper time allows for the service's first poll.
        host.run(11500);
        assertTrue("alarm screen after the first poll", host.activity() instanceof CiviliotAlarmActivity);

        host.server.store.put("civiliot", JsonParser.parseString("{\"alert\":\"off\"}"));
        // 2.5 seconds after the state turns off, no alarm screen may remain anywhere in the host's
        // activity list.
        host.run(2500);
        assertFalse("alarm closed once the state is off",
                host.activities().stream().anyMatch(a -> a instanceof CiviliotAlarmActivity));
        host.server.store.reset();
    }

    @Test
    public void alarmShowsAgainWhenTheServiceIsCreatedAfterAnEarlierOneWasDestroyed() throws Exception {
        Host host = Host.get();
        host.server.store.put("civiliot", JsonParser.parseString("{\"alert\":\"on\"}"));
        // An earlier service is created and destroyed first, and the new one must still bring up
        // the alarm.
        Robolectric.buildService(AlarmService.class).create().destroy();
        host.launch("civiliot.AlarmService", Collections.emptyMap());
        host.run(11500);
        assertTrue("alarm screen after the first poll", host.activity() instanceof CiviliotAlarmActivity);
        host.server.store.reset();
    }

    @Test
    public void alarmScreenClosedBeforeTheServiceConnectsClosesQuietly() throws Exception {
        // Host.get() sets up the app first, and the test passes if creating and destroying the
        // screen throws nothing.
        Host.get();
        Robolectric.buildActivity(CiviliotAlarmActivity.class).create().destroy();
    }
}
