/*
 * Lists the installed packages a user can open by asking the package manager, for each package,
 * whether it has a launch intent.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class PackageAllApps {

    /**
     * Installed packages that can be opened from a launcher (TV or phone), in installed order.
     */
    public static ArrayList<PackageInfo> getAllApps(Context context) {
        // A new list is built on each call, and it is empty when no package qualifies.
        ArrayList<PackageInfo> apps = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
            // Either a phone launcher intent or a leanback (TV) intent is enough. Packages with
            // neither are left out.
            if (packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null
                    || packageManager.getLeanbackLaunchIntentForPackage(packageInfo.packageName) != null) {
                apps.add(packageInfo);
            }
        }
        return apps;
    }
}
