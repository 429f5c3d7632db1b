package com.mitatro.onepay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
