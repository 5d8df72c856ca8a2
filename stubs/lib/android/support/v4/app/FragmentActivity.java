package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity (com.android.support:support-v4, which no
 * registry serves). Glide 3.7.0 names this type in its Glide.with(...) overloads and checks a
 * context against it; the app's activities are never of it, so Glide takes its Activity path.
 */
public class FragmentActivity extends Activity {
}
