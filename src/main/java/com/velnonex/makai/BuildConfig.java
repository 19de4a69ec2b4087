package com.velnonex.makai;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "jp.co.capcom.mobilemakaiwd";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "EnglishNoCheat";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "1.00.04";
    // Fields from product flavor: English
    public static final String FLAVOR_0_language = "English";
    // Fields from product flavor: NoCheat
    public static final String FLAVOR_1_cheat = "NoCheat";
}
