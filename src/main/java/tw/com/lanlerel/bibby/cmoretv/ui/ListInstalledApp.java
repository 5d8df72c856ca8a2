package tw.com.lanlerel.bibby.cmoretv.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreAPP.PackageAllApps;

/**
 * 更多應用: every installed app a launcher can open (PackageAllApps), listed by its label. The
 * chosen app is opened through its launch intent, or its TV launch intent when it has only that.
 */
public class ListInstalledApp extends ListActivity {
    ArrayList<PackageInfo> allApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allApps = PackageAllApps.getAllApps(this);
        ArrayList<String> appNames = new ArrayList<>();
        for (PackageInfo packageInfo : allApps) {
            appNames.add(packageInfo.applicationInfo.loadLabel(getPackageManager()).toString());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, appNames));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String packageName = allApps.get(position).packageName;
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
            intent = getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
        startActivity(intent);
    }
}
