package defihome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/**
 * Stand-in for DEFihome, the smart-home app on the device (an outside app) that the socket plug
 * screen drives by broadcasts. It keeps its devices' states in stubs/data/defihome.json (device
 * name to state: 開/關 for a switch, 正常/異常 for a sensor, Lock/Unlock for a gate). Every message
 * "<sender>##DEFihome:<device>:<command>" that it receives on ControlByMessageTrigger is answered
 * with the broadcast StatusMessage "<sender>##DEFihome:<device>=<state>,..." of all its devices,
 * after a 開 or 關 command has switched its device (ALL:REPORT only asks). The states it switched
 * are kept over the file in the stub server's store until the store is reset.
 */
public class DefiHomeApp extends BroadcastReceiver {
    public static final String ACTION = "ControlByMessageTrigger";
    private static final String NETWORK = "DEFihome";

    private final Store store;

    public DefiHomeApp(Store store) {
        this.store = store;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("ControlByMessage");
        if (message == null || !message.contains("##")) return;
        String sender = message.substring(0, message.indexOf("##"));
        String[] parts = message.substring(message.indexOf("##") + 2).split(":");
        if (parts.length != 3 || !parts[0].equals(NETWORK)) return;
        try {
            JsonObject devices = store.get("defihome").getAsJsonObject();
            if ((parts[2].equals("開") || parts[2].equals("關")) && devices.has(parts[1])) {
                devices.addProperty(parts[1], parts[2]);
                store.put("defihome", devices);
            }
            List<String> states = new ArrayList<>();
            for (Map.Entry<String, JsonElement> device : devices.entrySet()) {
                states.add(device.getKey() + "=" + device.getValue().getAsString());
            }
            System.out.println("[DEFihome] " + message + " -> " + String.join(",", states));
            context.sendBroadcast(new Intent("StatusMessage").putExtra("Status", sender + "##" + NETWORK + ":" + String.join(",", states)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
