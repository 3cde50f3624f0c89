package br.com.dravotec.mobile2;

public final class BuildConfig {
    public static final String APPLICATION_ID = "br.com.dravotec.sgimobile2";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1276;
    public static final String VERSION_NAME = "12.89.2";
}
