package poetry.haoyu;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "poetry.haoyu";

    public static final String BUILD_TYPE = "release";

    public static final int COMPILE_SDK_VERSION = 5;

    /**
     * 生成版本号
     */
    public static final int VERSION_CODE = 1000000;

    /**
     * 生成版本名
     */
    public static final String VERSION_NAME = "1.0.0";

    /**
     * 应用 Bundle 名称
     */
    public static final String BUNDLE_NAME = "com.poetry.haoyu";


}
