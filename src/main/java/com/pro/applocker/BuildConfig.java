package com.pro.applocker;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
