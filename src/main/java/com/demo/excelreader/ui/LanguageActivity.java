/*
 * Reuses the first-run language screen from Settings, changing only the back button and where Done
 * leads.
 */
package com.demo.excelreader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.demo.excelreader.R;

/**
 * Language choice from Settings: the saved language is checked, and Done brings the home screen
 * back in the new one.
 */
public class LanguageActivity extends LanguageStartActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited onCreate already made this button finish the screen.
        findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
    }

    @Override
    protected void nextScreen() {
        Intent intent = new Intent(this, HomeScreenActivity.class);
        // Clearing the task drops every older screen, so none is left showing the previous
        // language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
