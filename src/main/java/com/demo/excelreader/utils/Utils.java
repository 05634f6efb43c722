/*
 * Two preferences files keyed by path: one holds true for each bookmark, the other the last open
 * time in milliseconds.
 */
package com.demo.excelreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;

/**
 * Bookmarks and open times of files, kept in shared preferences keyed by path. INSTANCE is its
 * only object.
 */
public final class Utils {
    /**
     * The private constructor leaves this as the only instance.
     */
    public static final Utils INSTANCE = new Utils();

    private Utils() {
    }

    private static SharedPreferences favorites(Context context) {
        return context.getSharedPreferences("favorite_files", Context.MODE_PRIVATE);
    }

    private static SharedPreferences accessTimes(Context context) {
        return context.getSharedPreferences("access_time_files", Context.MODE_PRIVATE);
    }

    public boolean isFileFavorite(String path, Context context) {
        return favorites(context).getBoolean(path, false);
    }

    /**
     * False removes the bookmark.
     */
    public void setFileFavorite(String path, Context context, boolean isFavorite) {
        SharedPreferences.Editor editor = favorites(context).edit();
        if (isFavorite) {
            editor.putBoolean(path, true);
        } else {
            // Removing the key rather than storing false keeps getAll down to bookmarked paths.
            editor.remove(path);
        }
        editor.apply();
    }

    /**
     * The bookmarked files that still exist.
     */
    public ArrayList<File> getAllFileFavorites(Context context) {
        ArrayList<File> files = new ArrayList<>();
        // getAll gives a map with no set order, so the list comes back in no set order.
        for (String path : favorites(context).getAll().keySet()) {
            File file = new File(path);
            // A bookmark of a deleted or moved file is skipped here but stays stored.
            if (file.exists()) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Records now as the time the file was opened.
     */
    public void setFileRecent(String path, Context context) {
        // Keyed by the exact path string, so the same file reached by another path is a separate
        // entry.
        accessTimes(context).edit().putLong(path, System.currentTimeMillis()).apply();
    }

    /**
     * 0 when the file was never opened.
     */
    public long getAccessTimeFile(String path, Context context) {
        return accessTimes(context).getLong(path, 0L);
    }
}
