package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import tw.com.lanlerel.bibby.cmoretv.R;

/** Smart home: the socket plug asks DEFihome for the lamp's state, shows it, and switches the lamp. */
@RunWith(RobolectricTestRunner.class)
public class CmoreIOTActivityTest {

    private final List<String> messages = new ArrayList<>();
    private String lamp = "開";

    /** DEFihome, the other app: switches the lamp by command and answers every message with its state. */
    private final BroadcastReceiver defiHome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("ControlByMessage");
            messages.add(message);
            String[] parts = message.split(":");
            if (parts[1].equals("電燈")) lamp = parts[2];
            context.sendBroadcast(new Intent("StatusMessage").putExtra("Status", "Cmore##DEFihome:電燈=" + lamp));
        }
    };

    @Test
    public void socketShowsTheAnsweredStateAndSwitchesTheLamp() throws Exception {
        Host host = Host.get();
        host.app.registerReceiver(defiHome, new IntentFilter("ControlByMessageTrigger"));
        host.launch("CmoreIOTActivity", Map.of());
        host.run(300);
        assertEquals(List.of("Cmore##DEFihome:ALL:REPORT"), messages);
        assertEquals("the lamp is on", R.drawable.cmore_iot_socket_open_pic, shown(host));

        host.click("imageButton_iot_socket");
        host.run(300);
        assertEquals("Cmore##DEFihome:電燈:關", messages.get(1));
        assertEquals(R.drawable.cmore_iot_socket_close_pic, shown(host));

        host.click("imageButton_iot_socket");
        host.run(300);
        assertEquals("Cmore##DEFihome:電燈:開", messages.get(2));
        assertEquals(R.drawable.cmore_iot_socket_open_pic, shown(host));
    }

    private static int shown(Host host) {
        return shadowOf(((ImageButton) host.activity().findViewById(R.id.imageButton_iot_socket)).getDrawable()).getCreatedFromResId();
    }
}
