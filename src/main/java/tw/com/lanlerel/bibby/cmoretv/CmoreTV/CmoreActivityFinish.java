/*
 * Lazily creates one shared registry of activities. exit() finishes all of them together and then
 * starts over with an empty list.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the screens that exit() closes together.
 */
public class CmoreActivityFinish {
    private static CmoreActivityFinish instance;
    ArrayList<Activity> activities = new ArrayList<>();

    public static CmoreActivityFinish getInstance() {
        if (instance == null)
            instance = new CmoreActivityFinish();
        return instance;
    }

    public void addActivity(Activity activity) {
        // The contains check keeps an activity from being registered twice.
        if (!activities.contains(activity))
            activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped, so finish is not called on them
            // again.
            if (!activity.isFinishing())
                activity.finish();
        }
        activities.clear();
    }
}
