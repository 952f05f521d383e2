package com.dravitor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
