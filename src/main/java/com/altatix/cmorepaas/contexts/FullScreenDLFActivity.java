/*
 * Shows, full screen, a fragment stored in DLFManager.requestedFragments under a string key.
 * Callers build the launch Intent with getStartActivityIntent, which puts the key in an extra.
 * onCreate looks up the key and places that fragment in the layout's content container. A missing
 * extra or a key with no entry shows an error toast and finishes before any fragment transaction.
 */
package com.altatix.cmorepaas.contexts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.Toast;

import com.altatix.cmorepaas.cmoredlf.DLFManager;
import com.mirinor.cmoredlf.library.R;

public class FullScreenDLFActivity extends AppCompatActivity {

    private static final String INTENT_EXTRA_FRAGMENT_NAME= "fragment_name";

    public static Intent getStartActivityIntent(Context context, String fragmentName) {
        return new Intent(context, FullScreenDLFActivity.class).putExtra(INTENT_EXTRA_FRAGMENT_NAME, fragmentName);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_main);
        String fragmentName = getIntent().getStringExtra(INTENT_EXTRA_FRAGMENT_NAME);
        if(fragmentName == null || DLFManager.requestedFragments.get(fragmentName) == null) {
            Toast.makeText(this, "Error : 457 No Fragment Info", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // replace removes any fragment already in the container before adding the requested one.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_full_main_content, DLFManager.requestedFragments.get(fragmentName)).commit();

    }
}
