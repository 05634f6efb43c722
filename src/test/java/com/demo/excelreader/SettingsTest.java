/*
 * Exercises the settings panel of HomeScreenActivity and the language screen under Robolectric.
 * The first test opens each settings row and reads the intent it started from Robolectric's
 * shadow. The second saves "en", picks the second language in the list, and follows the restart
 * into a new HomeScreenActivity to check the French labels. The language is read and written
 * through SystemUtil, so the order of saveLocale, pick, done and getPreLanguage matters.
 */
package com.demo.excelreader;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.excelreader.ui.HomeScreenActivity;
import com.demo.excelreader.ui.LanguageActivity;
import com.demo.excelreader.utils.SystemUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {
    @Test
    public void settingsRowsOpenLanguageShareRateAndPolicy() {
        grantStorage(true);
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        click(activity, R.id.rl_setting);
        // The settings row opens the panel, whose version label is checked before its rows are
        // used.
        assertEquals("Version 1.0", text(activity, R.id.tv_ver));
        click(activity, R.id.rl_language);
        assertEquals(LanguageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(activity, R.id.rl_share);
        // The share row starts a chooser, so the ACTION_SEND intent itself is the one wrapped in
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.demo.excelreader"));

        click(activity, R.id.rl_rate_app);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // Rate addresses the Play Store package directly, with a details?id= link for this app's
        // package.
        assertEquals("com.android.vending", rate.getPackage());
        assertTrue(rate.getDataString().endsWith("details?id=com.demo.excelreader"));

        click(activity, R.id.rl_policy);
        // Only the action is checked for the policy row, not the link.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aLanguageChosenInSettingsChangesTheHomeScreen() {
        SystemUtil.saveLocale(RuntimeEnvironment.getApplication(), "en");
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        assertEquals(View.VISIBLE, language.findViewById(R.id.btnBack).getVisibility());
        RecyclerView list = language.findViewById(R.id.rcl_language);
        // Row 0 is checked because "en" was saved; row 1 is clicked next, and done stores it as
        // "fr".
        assertTrue(((RadioButton) list.getChildAt(0)).isChecked());
        assertFalse(((RadioButton) list.getChildAt(1)).isChecked());
        list.getChildAt(1).performClick();
        click(language, R.id.btn_done);
        assertEquals("fr", SystemUtil.getPreLanguage(language));

        // peek rather than get leaves the started intent queued for next() below; the CLEAR_TASK
        // flag shows that changing the language restarts the task.
        assertTrue((shadowOf(language).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        grantStorage(true);
        HomeScreenActivity home = next(language, HomeScreenActivity.class);
        // The labels now come from the French resources, which shows the saved language is applied
        // to the new home screen.
        assertEquals("Accueil", text(home, R.id.tv_home));
        assertEquals("Paramètres", text(home, R.id.tv_setting));
    }
}
