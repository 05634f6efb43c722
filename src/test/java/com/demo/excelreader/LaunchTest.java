/*
 * Drives the app's launch paths under Robolectric and checks where each one lands: the first run
 * through language choice and the storage permission to the home screen, later runs straight to
 * home, documents handed in by other apps into the matching viewer, and a denied permission. The
 * private helpers wrap the steps every test repeats: starting SplashActivity and letting its delay
 * pass, marking the first run as done, reading the switch image and answering the last storage
 * request. Shared state lives in MyApp.sharedPreferences and in the helpers inherited from
 * AppTestBase.
 */
package com.demo.excelreader;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.excelreader.ui.HomeScreenActivity;
import com.demo.excelreader.ui.LanguageStartActivity;
import com.demo.excelreader.ui.OfficeViewerScreenActivity;
import com.demo.excelreader.ui.PDFViewActivity;
import com.demo.excelreader.ui.Permission;
import com.demo.excelreader.ui.SplashActivity;
import com.demo.excelreader.utils.MyHelper;
import com.demo.excelreader.utils.SystemUtil;
import com.demo.excelreader.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {
    /**
     * Asserts that nothing is started while the activity is being set up, so the move to the next
     * screen only happens once the main looper is advanced by two seconds.
     */
    private static SplashActivity splash(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    private static void notFirstRun() {
        // commit() writes synchronously, so the flag is already stored when SplashActivity reads
        // it in the next call to splash().
        MyApp.sharedPreferences.edit().putBoolean("isFirstTime", false).commit();
    }

    private static int switchImage(Permission permission) {
        // Reads the resource id that the swStore image's drawable was created from, which is how
        // the tests tell switch_on from switch_off.
        return shadowOf(((ImageView) permission.findViewById(R.id.swStore)).getDrawable()).getCreatedFromResId();
    }

    private static void answer(Permission permission, int result) {
        // Uses the last request the activity made and checks it asked for MANAGE_EXTERNAL_STORAGE
        // before feeding back a single result: 0 is PERMISSION_GRANTED and -1 is
        // PERMISSION_DENIED.
        ShadowActivity.PermissionsRequest request = shadowOf(permission).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        permission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void firstRunGoesFromLanguageThroughPermissionToHome() {
        SplashActivity splash = splash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals("Welcome to the app!", toast());
        LanguageStartActivity language = next(splash, LanguageStartActivity.class);
        RecyclerView list = language.findViewById(R.id.rcl_language);
        // Row 1 is the second language in the list; after Done, the saved language must be "fr"
        // and the first-run flag must be cleared.
        list.getChildAt(1).performClick();
        click(language, R.id.btn_done);
        assertEquals("fr", SystemUtil.getPreLanguage(language));
        assertFalse(MyApp.sharedPreferences.getBoolean("isFirstTime", true));

        Permission permission = next(language, Permission.class);
        // The Permission screen's button text is checked in the language just picked, which shows
        // that the choice is applied to the next screen.
        assertEquals("Continuer", text(permission, R.id.btnGo));
        assertEquals(R.drawable.switch_off, switchImage(permission));
        click(permission, R.id.swStore);
        // Storage is reported as granted before the result arrives, as it would be on a device
        // once the user allows it.
        grantStorage(true);
        answer(permission, 0);
        assertEquals(R.drawable.switch_on, switchImage(permission));
        click(permission, R.id.btnGo);
        next(permission, HomeScreenActivity.class);
    }

    @Test
    public void laterRunsGoStraightHome() {
        notFirstRun();
        SplashActivity splash = splash(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFileFromAnotherAppOpensInItsViewer() throws Exception {
        notFirstRun();
        // The password-protected PDF is opened through a file URI; the viewer gets a copy in the
        // cache directory under the same name, flagged with isLock, and the copy's access time is
        // recorded.
        File locked = pdf("secret.pdf", 1, "pw");
        SplashActivity splash = splash(new Intent(Intent.ACTION_VIEW, Uri.fromFile(locked)));
        Intent viewer = shadowOf(splash).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getBooleanExtra("isLock", false));
        // The PDF viewer is checked under the key "fileOut", while the Office viewer below is
        // checked under "fileout".
        assertEquals("fileout", viewer.getStringExtra("fileOut"));
        String copy = viewer.getStringExtra("path");
        assertEquals(new File(splash.getCacheDir(), "secret.pdf").getPath(), copy);
        assertTrue(Utils.INSTANCE.getAccessTimeFile(copy, splash) > 0);

        // A content URI from the app's own FileProvider takes the path that copies the stream, so
        // the test checks both the copied file's name and its bytes.
        Uri content = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), MyHelper.AUTHORITY_APP, file("notes.txt", "hello"));
        splash = splash(new Intent(Intent.ACTION_VIEW, content));
        viewer = shadowOf(splash).getNextStartedActivity();
        assertEquals(OfficeViewerScreenActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("fileout", viewer.getStringExtra("fileout"));
        File copied = new File(viewer.getStringExtra("path"));
        assertEquals("notes.txt", copied.getName());
        assertEquals("hello", new String(java.nio.file.Files.readAllBytes(copied.toPath())));
    }

    @Test
    public void aDeniedPermissionExplainsWhy() {
        Permission permission = Robolectric.buildActivity(Permission.class).setup().get();
        click(permission, R.id.swStore);
        // With the request denied, the switch must stay off and an explanation dialog must appear;
        // its Not now button closes it.
        answer(permission, -1);
        assertEquals(R.drawable.switch_off, switchImage(permission));
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnSubmit).getVisibility());
        click(dialog, R.id.btnNotNow);
        assertFalse(dialog.isShowing());
    }
}
