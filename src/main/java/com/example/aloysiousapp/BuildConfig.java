package com.example.aloysiousapp;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
