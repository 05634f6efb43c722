/*
 * Shows LanguageAdapter with the saved code checked and tracks taps in codeLanguage. On Done it
 * saves and applies the code, then moves on through nextScreen, which subclasses override.
 */
package com.demo.excelreader.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.excelreader.MyApp;
import com.demo.excelreader.R;
import com.demo.excelreader.adapter.LanguageAdapter;
import com.demo.excelreader.base.BaseActivity;
import com.demo.excelreader.utils.IClickItemLanguage;
import com.demo.excelreader.utils.SystemUtil;

/**
 * First-run language choice. Done saves and applies the chosen language, ends the first run and
 * opens the storage permission screen.
 */
public class LanguageStartActivity extends BaseActivity implements IClickItemLanguage {
    /**
     * The pending choice; it stays "" until a tap when no language was saved yet.
     */
    String codeLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout inflates in the saved
        // language.
        SystemUtil.setLocale(getBaseContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        codeLanguage = SystemUtil.getPreLanguage(this);
        RecyclerView rcl_language = findViewById(R.id.rcl_language);
        rcl_language.setAdapter(new LanguageAdapter(codeLanguage, this));
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btn_done).setOnClickListener(v -> {
            // Saved first because setLocale reads the language back from preferences; in the
            // reverse order the old language would be applied.
            SystemUtil.saveLocale(this, codeLanguage);
            SystemUtil.setLocale(getBaseContext());
            nextScreen();
        });
    }

    @Override
    public void onClickItemLanguage(String code) {
        codeLanguage = code;
    }

    protected void nextScreen() {
        // Stored with apply, so the write finishes in the background after the screen has moved
        // on.
        MyApp.sharedPreferences.edit().putBoolean("isFirstTime", false).apply();
        startActivity(new Intent(this, Permission.class));
        finish();
    }
}
