package tw.com.lanlerel.bibby.cmoretv;

import android.content.Context;

import com.altatix.cmorepaas.legacies.CmorePaasApplication;

import tw.com.lanlerel.bibby.cmoretv.helper.ReadContentHelper;

/**
 * The app's Application: the PaaS runtime's application, plus the reader of the channel-map
 * content feed that the screens share.
 */
public class TvApplication extends CmorePaasApplication {
    /** The PaaS host: each PaaS id has its pages under https://paas.example/<paasId>/. */
    private static final String PAAS_HOST = "https://paas.example/";

    public ReadContentHelper readContentHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        readContentHelper = new ReadContentHelper(this, BuildConfig.API_CONTENT_URL);
        // the stored PaaS id, so the PaaS page started on its own finds it
        onInit();
    }

    /**
     * Takes the PaaS id of the member who logged in (kept under PAASMAID) for the PaaS runtime,
     * with the settings it reads: its pages on the PaaS host, the app's name and icon.
     */
    public void onInit() {
        paasId = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE)
                .getString(getResources().getString(R.string.PAASMAID), "");
        appName = getString(R.string.app_name);
        iconId = R.drawable.logo_cmorepaas;
        altatixPath = PAAS_HOST + paasId;
        altatixIndex = altatixPath + "/index.html";
        aboutMeUrl = altatixPath + "/about.html";
        offlinePath = altatixPath + "/offline.html";
    }
}
