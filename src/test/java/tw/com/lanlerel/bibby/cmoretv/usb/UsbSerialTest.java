package tw.com.lanlerel.bibby.cmoretv.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

/**
 * The USB serial alert: the service opens the watched serial device (vendor 2341, product 0043)
 * that is plugged in, and any data on it shows the alert, which its button closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbSerialTest {

    @Test
    public void dataOnTheSerialDeviceShowsTheAlert() throws Exception {
        Host host = Host.get();
        host.attachUsb(0x2341, 0x0043);
        host.launch("UsbSerial", Map.of());
        host.run(300);
        assertNull("no data, no alert", host.activity());

        host.serial("ALARM\n");
        host.run(500);
        assertTrue(host.activity() instanceof UsbAlertActivity);
        assertEquals("異常發生, 請確認家中狀況.", host.texts().get("alert"));

        assertTrue(host.click("alert"));
        host.run(300);
        assertNull("the alert closed", host.activity());
    }
}
