package com.example.videoplayerdemo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "tv.nortavik.cbtv";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "PlayStoreFlavour";
    public static final int VERSION_CODE = 36;
    public static final String VERSION_NAME = "20.1";
}
