package tw.com.lanlerel.bibby.cmoretv;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tw.com.lanlerel.wenchinew.cmoretv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 121;
  public static final String VERSION_NAME = "1.1.21";
  public static final String API_CONTENT_URL = "http://www.channelmap.example/tvapp/tvapp_getdata_week.php?clientnew";
  public static final String API_CmoreTV_URL = "http://www.channelmap.example/tvapp/update/client/version.php?type=clientnew";
  public static final String API_VERSION_URL = "http://www.channelmap.example/tvapp/update/client/version.php?type=clientnew";
  public static final String API_Youtube_URL = "http://www.channelmap.example/tvapp/update/client/version.php?type=youtube";
}
