package com.cg.android.pregnancytracker;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cg.android.pregnancytracker";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 20210329;
    public static final String VERSION_NAME = "1.0.4.20210329.1";
}
