package com.evsavik.cp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
