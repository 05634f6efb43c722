/*
 * Keeps two values in a "rate_app" preferences file of their own; each call opens the file by
 * name, so nothing is cached here.
 */
package com.demo.excelreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How often the user has left the app, and whether the app was rated. HomeScreenActivity decides
 * from both whether back shows the rating prompt.
 */
public class PreferencesHelper {
    private static final String KEY_COUNT_EXIT = "count_exit_app";
    private static final String KEY_RATED = "is_rated";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
    }

    public static void increaseCountExitApp(Context context) {
        // Reads, then writes: with no stored count the default 0 is read and 1 is saved.
        preferences(context).edit().putInt(KEY_COUNT_EXIT, getCountExitApp(context) + 1).apply();
    }

    public static int getCountExitApp(Context context) {
        return preferences(context).getInt(KEY_COUNT_EXIT, 0);
    }

    public static void forceRated(Context context) {
        preferences(context).edit().putBoolean(KEY_RATED, true).apply();
    }

    /**
     * False until forceRated has been called.
     */
    public static boolean isRated(Context context) {
        return preferences(context).getBoolean(KEY_RATED, false);
    }
}
