/*
 * Shows a control screen for one smart socket, whose button switches the device "電燈" on the
 * "DEFihome" bridge between on and off. A second button only shows a toast. The string
 * socketStatus holds the shared state. The click handler flips it and sends the matching DefiHome
 * command, the status listener overwrites it from reported devices, and onResume redraws the
 * button from it. A status request goes out once in onCreate, and its replies arrive as
 * "StatusMessage" broadcasts, which are only received between onResume and onPause.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreIOT;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mirinor.bridge.defihome.DefiHome;
import com.mirinor.bridge.defihome.DefiHomeBroadcastReceiver;

import java.util.Arrays;

import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreIOTActivity extends Activity {

    ImageButton imageButtonSocket, imageButtonWifiCam;
    /**
     * Either "關" (off, closed picture) or "開" (on, open picture); it stays off until a click or a
     * status broadcast changes it.
     */
    String socketStatus = "關";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_iot_activity_l);

        // The reply comes back as a broadcast and is only handled once defiHomeBroadcastReceiver
        // is registered in onResume.
        DefiHome.sendReceiveStatusCommand(this, "DEFihome");

        imageButtonSocket = (ImageButton) findViewById(R.id.imageButton_iot_socket);
        imageButtonWifiCam = (ImageButton) findViewById(R.id.imageButton_iot_wificam);

        imageButtonSocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Icon, command and state change together, and the state flips as soon as the
               // command is sent, without waiting for a status reply.
               if(socketStatus.equals("關")){
                   imageButtonSocket.setImageResource(R.drawable.cmore_iot_socket_open_pic);
                   DefiHome.sendCommand(CmoreIOTActivity.this, "DEFihome", "電燈", DefiHome.Command.開);
                   socketStatus = "開";
               }else if(socketStatus.equals("開")){
                   imageButtonSocket.setImageResource(R.drawable.cmore_iot_socket_close_pic);
                   DefiHome.sendCommand(CmoreIOTActivity.this, "DEFihome", "電燈", DefiHome.Command.關);
                   socketStatus = "關";
               }
            }
        });

        imageButtonWifiCam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CmoreIOTActivity.this,"建置中...敬請期待",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the icon from socketStatus so the button matches the last known state when the
        // screen comes back.
        imageButtonSocket.setImageResource(socketStatus.equals("開") ? R.drawable.cmore_iot_socket_open_pic : R.drawable.cmore_iot_socket_close_pic);
        // Paired with the unregister in onPause, so status broadcasts are handled only while the
        // screen is in the foreground.
        registerReceiver(defiHomeBroadcastReceiver, new IntentFilter("StatusMessage"));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(defiHomeBroadcastReceiver);
        super.onPause();
    }

    /**
     * Each ControlDevice in the reported array sets socketStatus and the icon, so with several
     * control devices the last one in the array wins; other device types are skipped.
     */
    DefiHomeBroadcastReceiver.Listener defiHomeListener = new DefiHomeBroadcastReceiver.Listener() {
        @Override
        public void onReceiveDeviceStatus(DefiHome.Device[] devices) {
            for (DefiHome.Device device : devices) {
                if (device instanceof DefiHome.ControlDevice) {
                    if(((DefiHome.ControlDevice) device).isOpened()){
                        socketStatus = "開";
                        imageButtonSocket.setImageResource(R.drawable.cmore_iot_socket_open_pic);
                    }else{
                        socketStatus = "關";
                        imageButtonSocket.setImageResource(R.drawable.cmore_iot_socket_close_pic);
                    }
                    Log.w("...123",device.getName());
                }
            }
        }
    };

    /**
     * Must stay below defiHomeListener, because instance field initializers run in textual order
     * and the listener has to exist when this list is built.
     */
    DefiHomeBroadcastReceiver defiHomeBroadcastReceiver = new DefiHomeBroadcastReceiver(Arrays.asList(defiHomeListener));

}
