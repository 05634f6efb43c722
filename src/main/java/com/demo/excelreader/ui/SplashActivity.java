/*
 * Runs the launch step: it applies the locale, stamps MyApp.timeStart, paints a white window with
 * a transparent status bar and dark icons, and then chooses a route. A second launcher instance on
 * top of an existing task finishes at once. When the intent carries a data URI, the file is
 * resolved, recorded as recent, and wrapped in a viewer intent. For a PDF, PdfReader decides the
 * isLock extra. The first-run flag in MyApp.sharedPreferences then schedules either the language
 * route or the home route after the delay.
 */
package com.demo.excelreader.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.demo.excelreader.MyApp;
import com.demo.excelreader.R;
import com.demo.excelreader.base.BaseActivity;
import com.demo.excelreader.utils.SystemUtil;
import com.demo.excelreader.utils.Utils;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;

/**
 * Entry screen. It resolves a file opened from another app into finalIntent. After 2 s it goes to
 * language setup on first run, or otherwise to that file's viewer, or to the home screen when there
 * is no file.
 */
public class SplashActivity extends BaseActivity {
    private TextView tvStart;
    private ProgressBar progressBar;
    Uri uri;
    /**
     * Stays null for a normal launch or when the file can't be resolved. gotoHomeScreen then falls
     * back to the home screen.
     */
    Intent finalIntent = null;
    private SharedPreferences sharedPreferences;
    boolean isCheckLoad = false;

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        SystemUtil.setLocale(getBaseContext());
        // Stamped before super.onCreate, so the time includes the base activity's setup.
        MyApp.timeStart = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window != null) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
                window.setBackgroundDrawable(colorDrawable);
                // The light status bar flag draws dark icons so they stay visible on the white
                // background.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        setContentView(R.layout.activity_splash);

        // When the app is already running and the launcher starts it again, this activity is not
        // the task root. Finishing it returns the user to the existing task instead of stacking a
        // second splash.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }
        tvStart = findViewById(R.id.tv_start);
        progressBar = findViewById(R.id.splash_progress);
        // Null for a plain launcher start, so the file handling below is skipped.
        uri = getIntent().getData();
        if (uri != null) {
            try {
                File file = SystemUtil.fileFromContentUri(SplashActivity.this, uri);
                Utils.INSTANCE.setFileRecent(file.getAbsolutePath(), this);
                // Starts true and stays true if PdfReader throws. An unreadable PDF is therefore
                // passed to the viewer as locked, while a readable unencrypted one gets false.
                boolean isLock = true;
                if (file.getName().endsWith(".pdf")) {
                    try {
                        PdfReader reader = new PdfReader(file.getPath());
                        isLock = reader.isEncrypted();
                        // Closes the reader, which was opened only to read the encryption flag.
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    finalIntent = new Intent(this, PDFViewActivity.class);
                    finalIntent.putExtra("path", file.getPath());
                    finalIntent.putExtra("isLock", isLock);
                    // The PDF viewer gets this marker under "fileOut" and the office viewer gets
                    // it under "fileout". The keys differ in case, so each receiver must read its
                    // exact key.
                    finalIntent.putExtra("fileOut", "fileout");

                } else {
                    // Every extension other than ".pdf" goes to the office viewer.
                    finalIntent = new Intent(this, OfficeViewerScreenActivity.class);
                    finalIntent.putExtra("path", file.getAbsolutePath());
                    finalIntent.putExtra("fileout", "fileout");
                }

            } catch (IOException e) {
                // When the file can't be resolved, finalIntent stays null and the home route opens
                // the home screen.
                e.printStackTrace();
            }
        }

        // The language route does not use finalIntent, so a file opened on first run is not shown
        // by that path.
        if (isFirstTime()) {
            Toast.makeText(this, "Welcome to the app!", Toast.LENGTH_SHORT).show();
            gotoLanguageStart();

        } else {
            gotoHomeScreen();
        }
    }

    /**
     * The empty body swallows Back, so the user can't leave before the delayed navigation runs.
     */
    @Override
    public void onBackPressed() {
    }

    private void gotoHomeScreen() {
        // The 2000 ms delay runs on the current thread's looper. This path finishes the splash,
        // opening the viewer of a file from outside when there is one.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(finalIntent != null ? finalIntent : new Intent(SplashActivity.this, HomeScreenActivity.class));
                finish();
            }
        }, 2000L);
    }

    /**
     * Unlike gotoHomeScreen(), this path does not finish the splash, so it stays in the back
     * stack.
     */
    public void gotoLanguageStart() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(SplashActivity.this, LanguageStartActivity.class));
            }
        }, 2000L);
    }

    private boolean isFirstTime() {
        // Defaults to true when the key is absent, and nothing in this class writes false.
        return MyApp.sharedPreferences.getBoolean("isFirstTime", true);
    }

    private void gotoNextScreen() {
        // Starts the language screen at once, without the 2000 ms delay that gotoLanguageStart
        // uses.
        startActivity(new Intent(this, LanguageStartActivity.class));
    }
}
