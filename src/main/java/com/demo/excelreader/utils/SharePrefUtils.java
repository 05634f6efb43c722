/*
 * Increments a counter in the "data" preferences file; nothing here reads it back.
 */
package com.demo.excelreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often the home screen has started.
 */
public class SharePrefUtils {
    private static final String KEY_COUNT_FIRST_HELP = "count_first_help";

    public static void increaseCountFirstHelp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // An absent key reads as 0, so the first call stores 1 and the next stores 2.
        preferences.edit().putInt(KEY_COUNT_FIRST_HELP, preferences.getInt(KEY_COUNT_FIRST_HELP, 0) + 1).apply();
    }
}
