package tw.com.lanlerel.bibby.cmoretv;

import android.content.Context;

import com.altatix.cmorepaas.legacies.CmorePaasApplication;

import tw.com.lanlerel.bibby.cmoretv.helper.ReadContentHelper;

/**
 * The app's Application: the PaaS runtime's application, plus the reader of the channel-map
 * content feed that the screens share.
 */
public class TvApplication extends CmorePaasApplication {
    public ReadContentHelper readContentHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        readContentHelper = new ReadContentHelper(this, BuildConfig.API_CONTENT_URL);
    }

    /**
     * Takes the PaaS id of the member who logged in (kept under PAASMAID) for the PaaS runtime.
     */
    public void onInit() {
        paasId = getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE)
                .getString(getResources().getString(R.string.PAASMAID), "");
    }
}
