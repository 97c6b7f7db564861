package com.valdator.playgbagbc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
