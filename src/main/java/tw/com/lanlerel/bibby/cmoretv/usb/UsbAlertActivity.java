/*
 * Shows a title-less screen whose only button carries a fixed warning text and closes the screen
 * when tapped; UsbSerial's built-in callback starts it whenever serial data arrives.
 */
package tw.com.lanlerel.bibby.cmoretv.usb;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import tw.com.lanlerel.bibby.cmoretv.R;

public class UsbAlertActivity extends AppCompatActivity {

    Button alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_usb_alert);
        alert = (Button) findViewById(R.id.alert);
        alert.setText("異常發生, 請確認家中狀況.");
        alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing ends only this alert screen; the UsbSerial service that opened it
                // keeps running and can open it again on the next data.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
