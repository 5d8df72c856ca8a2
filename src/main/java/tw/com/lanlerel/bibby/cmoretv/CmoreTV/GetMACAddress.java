/*
 * Returns a MAC address string for the device, trying network interfaces by name first and then
 * falling back to WifiManager.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;

/**
 * Holds the context only for the WifiManager fallback.
 */
public class GetMACAddress {
    Context context;

    public GetMACAddress(Context context) {
        this.context = context;
    }

    /**
     * The wired MAC (eth0) first, then Wi-Fi (wlan0), as "aa:bb:cc:dd:ee:ff"; else what
     * WifiManager reports.
     */
    public String getMacAddress() {
        // Tries eth0 before wlan0, and the first interface with a non-empty hardware address wins.
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                // getByName returns null when no interface has that name, and the hardware address
                // can also be null; both cases move on to the next name.
                byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder macAddress = new StringBuilder();
                    for (byte b : mac) {
                        if (macAddress.length() > 0) macAddress.append(":");
                        // A negative byte still prints as two hex digits: (byte)0xAB gives "ab".
                        macAddress.append(String.format("%02x", b));
                    }
                    return macAddress.toString();
                }
            } catch (Exception e) {
                // An error on one name is printed and the loop tries the next one.
                e.printStackTrace();
            }
        }
        // Used only when neither interface yielded an address.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }
}
