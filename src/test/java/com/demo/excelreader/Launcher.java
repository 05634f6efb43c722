/*
 * Runs the app as an interactive session instead of a fixed test: main starts the
 * Robolectric-hosted Run test, which optionally fills external storage, launches SplashActivity,
 * then performs the requested taps. After each step, settle() plays the system's part by advancing
 * the main looper, answering permission requests, returning results for the all-files-access
 * screen and building each activity the app starts. show() then prints the visible texts and any
 * new toast and saves a PNG. The fields of Run carry the current activity and counters from one
 * step to the next.
 */
package com.demo.excelreader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.excelreader.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does, under Robolectric, its host here: SplashActivity from the
 * launcher, or with a document as ACTION_VIEW data. It plays only Android's and the user's parts.
 * Options (system properties): docs (a folder copied into the emulated external storage), file (a
 * document handed in by another app), taps (comma-separated view id names, "rcl_all_file#0" taps a
 * list's first row), out (where the screen PNGs go, default target/screens).
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.demo.excelreader.Launcher -Dtaps=...
 */
public class Launcher {
    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric runner, which reads this property when it
        // sets up its environment.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Exits with 0 only when Run passed; each failure's stack trace is printed first.
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Run {
        /**
         * The activity that taps, lookups and screenshots go to; settle() replaces it whenever the
         * app starts one of its own activities.
         */
        private Activity current;
        /**
         * Incremented for each screenshot and used as the two-digit prefix of the PNG names.
         */
        private int shot;
        /**
         * Toast count already printed, so show() prints each new toast once.
         */
        private int toasts;
        /**
         * The permission request already answered; getLastRequestedPermission keeps returning the
         * same request, so without this it would be answered again in every round.
         */
        private ShadowActivity.PermissionsRequest answered;

        @Test
        public void run() throws Exception {
            // A device lists its primary external storage; Robolectric starts with none.
            ShadowEnvironment.addExternalDir("emulated");
            // Storage starts not granted; settle() switches it to granted only when the app
            // requests a permission or opens the all-files-access screen.
            AppTestBase.grantStorage(false);
            String docs = System.getProperty("docs");
            if (docs != null) {
                Path from = Paths.get(docs);
                // Files.walk yields the root first, which maps to the storage directory itself,
                // and each directory before its contents, so parents exist before files are copied
                // into them.
                try (Stream<Path> paths = Files.walk(from)) {
                    for (Path path : (Iterable<Path>) paths::iterator) {
                        File to = new File(Environment.getExternalStorageDirectory(), from.relativize(path).toString());
                        if (Files.isDirectory(path)) {
                            to.mkdirs();
                        } else {
                            Files.copy(path, to.toPath());
                        }
                    }
                }
            }
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            String file = System.getProperty("file");
            if (file != null) {
                // getAbsoluteFile lets a relative path be given while the URI still carries a full
                // path.
                intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file).getAbsoluteFile()));
            }
            current = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
            settle();
            String taps = System.getProperty("taps", "");
            // With no taps, the default "" splits to a single empty entry that is skipped; empty
            // entries from ",," are skipped too.
            for (String tap : taps.split(",")) {
                if (tap.isEmpty()) {
                    continue;
                }
                System.out.println("> tap " + tap);
                // "rcl_all_file#0" splits into the view id name and the row index 0.
                String[] parts = tap.split("#");
                View view = find(parts[0]);
                if (view == null) {
                    // An AssertionError fails Run, so main prints the trace and exits with 1.
                    throw new AssertionError("no view " + parts[0] + " on " + current.getClass().getSimpleName());
                }
                if (parts.length > 1) {
                    RecyclerView list = (RecyclerView) view;
                    // Measuring and laying out the list makes it create its row views; without
                    // this, getChildAt would find no rows.
                    list.measure(0, 0);
                    list.layout(0, 0, 1080, 1920);
                    view = list.getChildAt(Integer.parseInt(parts[1]));
                }
                view.performClick();
                settle();
            }
        }

        /**
         * Runs the app's pending work and delays, answers its requests to the system, follows the
         * screens it starts, and shows the screen it ends on.
         */
        private void settle() throws Exception {
            // Counts rounds in a row that started nothing; the loop also stops after 50 rounds
            // even if the app keeps starting screens.
            int quiet = 0;
            for (int round = 0; round < 50; round++) {
                // Advancing the clock by three seconds fires delayed posts such as the splash
                // timer; the real sleep lets background threads post their results, and idle()
                // then runs them.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                ShadowActivity shadow = shadowOf(current);
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                // Comparing by identity against answered makes each request get exactly one
                // answer; all-zero results mean PERMISSION_GRANTED for every permission asked.
                if (request != null && request != answered) {
                    answered = request;
                    AppTestBase.grantStorage(true);
                    int[] results = new int[request.requestedPermissions.length];
                    current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    continue;
                }
                ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
                if (started == null) {
                    // Three quiet rounds give the app's background work time to finish.
                    if (++quiet == 3) {
                        break;
                    }
                    continue;
                }
                quiet = 0;
                Intent next = started.intent;
                // An activity in the app's own package is built from its class name with the same
                // intent; the screen being left is captured first.
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(current.getPackageName())) {
                    show();
                    current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                } else if (next.getAction() != null && next.getAction().contains("ALL_FILES_ACCESS")) {
                    AppTestBase.grantStorage(true);
                    // The all-files-access screen is answered as if the user allowed it: storage
                    // is granted and RESULT_OK goes back to the activity that started it.
                    shadow.receiveResult(next, Activity.RESULT_OK, null);
                } else if (!next.getAction().equals("android.content.pm.action.REQUEST_PERMISSIONS")) {
                    System.out.println("  started outside the app: " + next);
                }
            }
            show();
        }

        private View root() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog counts only while it is showing; otherwise lookups and text printing use
            // the activity's window.
            return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
        }

        private View find(String idName) {
            int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
            View view = root().findViewById(id);
            // The id is looked up in the dialog first and then in the activity, so a tap can reach
            // the activity behind an open dialog.
            return view != null ? view : current.findViewById(id);
        }

        private void show() throws Exception {
            View root = root();
            System.out.println("== " + current.getClass().getSimpleName() + (root != current.getWindow().getDecorView() ? " (dialog)" : ""));
            printTexts(root);
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
            File out = new File(System.getProperty("out", "target/screens"));
            out.mkdirs();
            View decor = current.getWindow().getDecorView();
            // Sizes are kept at least 1, because an unlaid-out window reports 0 and
            // Bitmap.createBitmap rejects a zero size.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // A showing dialog is drawn on top of the activity at the canvas origin, so one PNG
            // holds both.
            if (root != decor) {
                root.draw(new Canvas(bitmap));
            }
            // For example, the third screenshot taken on HomeScreenActivity is named
            // "03-HomeScreenActivity.png".
            File png = new File(out, String.format("%02d-%s.png", ++shot, current.getClass().getSimpleName()));
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("   screen: " + png.getAbsolutePath());
        }

        private void printTexts(View view) {
            // Walks the tree depth first and skips any view that is INVISIBLE or GONE together
            // with its children; buttons and edit fields also print, since they are TextViews.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("   " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
