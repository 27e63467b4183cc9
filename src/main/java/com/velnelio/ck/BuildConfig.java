package com.velnelio.ck;

/**
 * <p/>
 * A class generating BuildConfig.class which is used to determine if the app is running
 * in DEBUG mode or not.
 */

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
