/*
 * Opens the app-wide "excel_reader" preferences once at process start and keeps them static, so
 * screens reach them without a context.
 */
package com.demo.excelreader;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Application class. It opens the app's shared preferences before any activity runs.
 */
public class MyApp extends Application {
    /**
     * Set by SplashActivity when the app starts.
     */
    public static long timeStart;
    /**
     * Null until onCreate has run; LanguageStartActivity clears its isFirstTime flag here.
     */
    public static SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = getSharedPreferences("excel_reader", MODE_PRIVATE);
    }
}
