/*
 * Stores a language code in its own preferences file and applies it to a context's resources.
 * Separately, it turns a Uri from another app into a local file by copying it into the cache.
 */
package com.demo.excelreader.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * The chosen language, and copying a file handed in by another app.
 */
public class SystemUtil {
    private static final String KEY_LANGUAGE = "language";

    private static android.content.SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("language_setting", Context.MODE_PRIVATE);
    }

    /**
     * The saved language code, or "" when none was chosen.
     */
    public static String getPreLanguage(Context context) {
        return preferences(context).getString(KEY_LANGUAGE, "");
    }

    public static void saveLocale(Context context, String code) {
        preferences(context).edit().putString(KEY_LANGUAGE, code).apply();
    }

    /**
     * Applies the saved language, or the device's when none is saved, to the context's resources.
     * Call it before a layout is inflated.
     */
    public static void setLocale(Context context) {
        String language = getPreLanguage(context);
        // With no code saved, the first locale of the system configuration is used; that is the
        // device's locale, not this app's override.
        Locale locale = language.isEmpty()
                ? Resources.getSystem().getConfiguration().getLocales().get(0)
                : new Locale(language);
        // Also changes the process-wide default, so formatting that uses Locale.getDefault follows
        // the choice.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy is edited, so the current configuration object stays as it was until
        // updateConfiguration applies the new one.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Copies what the Uri holds (content:// or file://) into the app's cache under its original
     * name, and returns the copy.
     */
    public static File fileFromContentUri(Context context, Uri uri) throws IOException {
        String name = null;
        // Only content Uris are asked for a display name; file Uris go straight to the fallback.
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            }
        }
        // Also used when the provider returns no row: the last path segment, for example
        // "report.xlsx" from "/x/report.xlsx".
        if (name == null) {
            name = new File(uri.getPath()).getName();
        }
        // A file of the same name already in the cache is overwritten.
        File file = new File(context.getCacheDir(), name);
        try (InputStream input = context.getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(file)) {
            // By this point the output file has already been created or truncated, so this leaves
            // it empty.
            if (input == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which ends the loop; with an 8192-byte
            // buffer it does not return 0.
            while ((read = input.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
        }
        return file;
    }
}
