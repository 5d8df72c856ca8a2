/*
 * Sets the music home layout as this activity's screen when it is created, with no other state or
 * behaviour.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreMusic;

import android.app.Activity;
import android.os.Bundle;

import tw.com.lanlerel.bibby.cmoretv.R;

public class CmoreMusicActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmore_music_home_activity_l);

    }
}
