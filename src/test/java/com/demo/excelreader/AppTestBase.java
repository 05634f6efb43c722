/*
 * Gives each Robolectric test a fresh external storage folder, resets the static state
 * HomeFragment keeps across tests, and denies all-files access. Helpers write text files and PDFs
 * into that folder and toggle storage access. Others run the main looper until background work
 * settles, build the screen an earlier one started, click views, and read dialogs, toasts and list
 * rows.
 */
package com.demo.excelreader;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.excelreader.ui.fragment.HomeFragment;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a device's external storage, storage access, waiting for the app's
 * background work, and following the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Primary external storage of the simulated device, new for each test.
     */
    protected File storage;

    @Before
    public void setUpDevice() throws Exception {
        // FileProvider keeps its roots for the process; each test has a storage folder of its own.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is reached by reflection.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // A device lists its primary external storage; Robolectric starts with none.
        ShadowEnvironment.addExternalDir("emulated");
        // Read after addExternalDir, so it points at the folder just added.
        storage = Environment.getExternalStorageDirectory();
        // Without this reset, a tab index left by one test would carry into the next.
        HomeFragment.indexTab = 0;
        // Empty, as the home screen sets it before its first scan: a scan left running by an
        // earlier test may still read it.
        HomeFragment.allFileList = new ArrayList<>();
        // Every test starts denied, so a home screen needs grantStorage(true) first.
        grantStorage(false);
    }

    protected File file(String name, String text) throws Exception {
        File file = new File(storage, name);
        // Creates missing folders, so a name like "Documents/report.xlsx" works.
        file.getParentFile().mkdirs();
        // Overwrites a file that already exists.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    protected File pdf(String name, int pages, String password) throws Exception {
        File file = new File(storage, name);
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            // Null gives an unprotected file; otherwise the user password is the one given, and
            // the owner password is "owner".
            if (password != null) {
                document.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            }
            document.save(file);
        }
        return file;
    }

    /**
     * Sets both the runtime permission and the app-op; false only sets the app-op to errored and
     * leaves any granted permission in place.
     */
    protected static void grantStorage(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        }
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, RuntimeEnvironment.getApplication().getApplicationInfo().uid,
                RuntimeEnvironment.getApplication().getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Runs the main looper until the condition holds, giving the app's AsyncTasks time to finish.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds with a 20 ms sleep each, so about ten seconds of sleeping before
        // failing.
        for (int i = 0; i < 500; i++) {
            // Idles first, so results that background work has posted to the main thread are
            // delivered before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives background threads time to progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met");
    }

    /**
     * The screen the activity started, checked to be of the given class, and set up.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the started intent off Robolectric's record, so a second call moves on; when there
        // is none, the next line fails on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup creates, starts and resumes the screen with that intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Dialog dialog() {
        // The most recently created dialog, which may be one already dismissed.
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idles so that work the click posted to the main thread has run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The names shown by the home list, in order.
     */
    protected static List<String> names(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rcl_all_file);
        // Robolectric lays nothing out by itself; measuring and laying out at 1080 by 1920 makes
        // the list attach the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        // Children run top to bottom, and only rows that fit that height are counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
