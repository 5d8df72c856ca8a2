/*
 * Shows a two-button screen that lets the user choose where to go back to, then closes and returns
 * that choice to the activity that started it. onCreate reads the CLASS extra, remembers whether
 * it matched the VOD or SHOP type string, and relabels the shop button to match. Both buttons
 * share one click listener, which puts a BACKACTION extra in the result, and one focus listener,
 * which swaps their backgrounds.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreSHOP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import tw.com.lanlerel.bibby.cmoretv.R;

public class BackPageSelectActivity extends Activity {

    /**
     * Holds the matched type string and is sent back as BACKACTION when the shop button is
     * pressed; if CLASS matches neither type, it stays empty.
     */
    String typeClass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backselect_l);
        Intent intent = getIntent();
        Button backHomeButton = (Button)findViewById(R.id.backHomeButton);
        Button backShopButton = (Button)findViewById(R.id.backShopButton);

        // Only the VOD and SHOP type strings change the label; any other value leaves the layout's
        // own text on the shop button.
        if( intent.getStringExtra("CLASS").equals( getResources().getString(R.string.typeVOD) ) )
        {
            typeClass = getResources().getString(R.string.typeVOD);
            backShopButton.setText("返回台長頻道");
        }
        else if( intent.getStringExtra("CLASS").equals( getResources().getString(R.string.typeSHOP) ) )
        {
            typeClass = getResources().getString(R.string.typeSHOP);
            backShopButton.setText("返回此店家");
        }

        backHomeButton.setOnClickListener( backClickLintener );
        backShopButton.setOnClickListener( backClickLintener );
        backHomeButton.setOnFocusChangeListener( backFocusChange );
        backShopButton.setOnFocusChangeListener( backFocusChange );
    }


    /**
     * Both buttons end the screen the same way: result code 0 with BACKACTION set to "HOME" for
     * the home button, or to typeClass for the shop button.
     */
    public View.OnClickListener backClickLintener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch( v.getId() )
            {
                case R.id.backHomeButton:
                {
                    intent.putExtra("BACKACTION", "HOME");
                    break;
                }
                case R.id.backShopButton:
                {
                    intent.putExtra("BACKACTION", typeClass);
                    break;
                }
            }
            // The result is set before finish so the caller receives the Intent with BACKACTION.
            setResult(0,intent);
            BackPageSelectActivity.this.finish();
        }
    };
    /**
     * A focused button gets its own highlight drawable, and losing focus always restores the
     * shared unselected drawable.
     */
    public View.OnFocusChangeListener backFocusChange = new View.OnFocusChangeListener(){
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus)
            {
                switch (v.getId())
                {
                    case R.id.backHomeButton:
                    {
                        v.setBackgroundResource(R.drawable.selecthomestyles);
                        break;
                    }
                    case R.id.backShopButton:
                    {
                        v.setBackgroundResource(R.drawable.selectshopstyles);
                        break;
                    }
                }
            }
            else
            {
                v.setBackgroundResource(R.drawable.unselectstyles);
            }
        }
    };

}
