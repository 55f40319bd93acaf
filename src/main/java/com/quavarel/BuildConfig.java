package com.quavarel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
