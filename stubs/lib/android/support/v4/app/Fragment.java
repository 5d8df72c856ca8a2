package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment (com.android.support:support-v4, which no registry
 * serves). Glide 3.7.0 is built against that library and names this type in its Glide.with(...)
 * overloads, so javac needs it to pick one; the app's code never makes one.
 */
public class Fragment {
}
