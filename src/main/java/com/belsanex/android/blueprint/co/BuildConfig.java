package com.belsanex.android.blueprint.co;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
