package uni.yonghuduan.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.yonghuduan.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 132;
  public static final String VERSION_NAME = "1.32";
  public static final String OAK = "YOUR_OFFLINE_APP_KEY";
}
