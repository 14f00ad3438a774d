package com.midetro.iling.comm;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
