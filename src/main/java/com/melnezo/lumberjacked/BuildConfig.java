package com.melnezo.lumberjacked;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
