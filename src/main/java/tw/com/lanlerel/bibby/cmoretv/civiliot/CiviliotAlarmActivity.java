/*
 * Alarm screen opened by AlarmService. It plays a raw sound each time it resumes, binds to the
 * service to receive poll results, and closes when the button is pressed or a result is "off".
 * onDestroy stops and releases the player, removes the callback and unbinds.
 */
package tw.com.lanlerel.bibby.cmoretv.civiliot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import tw.com.lanlerel.bibby.cmoretv.R;

public class CiviliotAlarmActivity extends AppCompatActivity{
    AlarmService alarmService;
    Button alert;
    MediaPlayer mp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_usb_alert);

        alert = (Button)findViewById(R.id.alert);
        alert.setText("ALARM");
        alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CiviliotAlarmActivity.this.finish();
            }
        });

        mp = MediaPlayer.create(getApplicationContext(), R.raw.sound);
        // BIND_AUTO_CREATE creates the service if it is not running. The callback is registered
        // only once the connection arrives.
        bindService(new Intent(this, AlarmService.class), alarmserviceconnection, Context.BIND_AUTO_CREATE);
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("1130", "onresume");
        // If the sound is already playing it restarts from the beginning, so the sound plays after
        // every resume either way.
        if (mp.isPlaying()) {
            Log.d("1130", "mp is playing");
            mp.seekTo(0);
            mp.start();
        } else {
            Log.d("1130", "mp start playing");
            mp.start();
        }
    }
    public ServiceConnection alarmserviceconnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("SERVICE", "onServiceConnected");
            AlarmService.UsbSerialBinder binder = (AlarmService.UsbSerialBinder) service;
            alarmService = binder.getService();
            alarmService.registerCallBack(civiliotCallBack);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("SERVICE", "onServiceDisconnected");
        }


    };

    private AlarmService.CiviliotCallBack civiliotCallBack = new AlarmService.CiviliotCallBack() {
        @Override
        public void onGetData(String receivedData) {
            // Runs on the service's Timer thread. Only the exact string "off" closes the screen,
            // while "on" or "" leave it open.
            Log.d("1130",receivedData);
            if (receivedData.equals("off")) {
                CiviliotAlarmActivity.this.finish();
            } else if (receivedData.equals("on")) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("1130", "ondestroy");
        mp.stop();
        mp.release();
        // alarmService is still null if the activity is destroyed before the connection arrives.
        if (alarmService != null) {
            alarmService.unregisterCallBack(civiliotCallBack);
        }
        // Called even when alarmService is null, because the bindService call in onCreate always
        // ran.
        unbindService(alarmserviceconnection);
    }
}
