/*
 * Drives HomeScreenActivity end to end under Robolectric. It covers the storage gate, the scan
 * with its type counts and filters, search, sorting, and opening, renaming, deleting and sharing
 * files. It also covers the favourites and settings tabs and the back-press exit and rating
 * prompts. Each test writes its files through AppTestBase before building the screen, because the
 * list shows only what exists when a scan runs. Row actions go through the same popup and dialogs
 * a user would touch, and outcomes are read from the file system, Utils, PreferencesHelper, toasts
 * and started intents.
 */
package com.demo.excelreader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.demo.excelreader.ui.HomeScreenActivity;
import com.demo.excelreader.ui.OfficeViewerScreenActivity;
import com.demo.excelreader.ui.PDFViewActivity;
import com.demo.excelreader.utils.PreferencesHelper;
import com.demo.excelreader.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {
    /**
     * Grants access before building, so the gate dialog never appears, and returns only once the
     * first scan has shown its result.
     */
    private HomeScreenActivity home() {
        grantStorage(true);
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        loaded(activity);
        return activity;
    }

    private static void loaded(Activity activity) {
        // Loaded means the list view exists, has an adapter, and the progress view is no longer
        // visible.
        waitFor(() -> activity.findViewById(R.id.rcl_all_file) != null
                && ((RecyclerView) activity.findViewById(R.id.rcl_all_file)).getAdapter() != null
                && activity.findViewById(R.id.progress_file).getVisibility() != View.VISIBLE);
    }

    private static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rcl_all_file);
        // An absent name gives index -1, for which getChildAt returns null.
        return list.getChildAt(names(activity).indexOf(name));
    }

    /**
     * Opens the row's more menu and picks an item: 0 rename, 1 share, 2 delete.
     */
    private static void menu(Activity activity, String name, int item) {
        row(activity, name).findViewById(R.id.img_more).performClick();
        // The row's button has just shown this popup, and its item listener is called directly
        // with the chosen item.
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        // getItem takes a position, which matches the ids because AllFileAdapter adds each item
        // with an order equal to its id.
        shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(popupMenu.getMenu().getItem(item));
    }

    @Test
    public void storageGateWaitsForAllFilesAccess() throws Exception {
        file("notes.txt", "x");
        // Denied, as setup leaves it, so the gate must appear.
        grantStorage(false);
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        // Back or a tap outside cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, R.id.tv_allow);
        // The Allow button opens the all-files settings page for a result.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.getAction());

        // Access is granted before the result arrives, so the screen's check on return finds it.
        grantStorage(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        loaded(activity);
        assertEquals(asList("notes.txt"), names(activity));
    }

    @Test
    public void listsEveryDocumentByTypeAndRescansOnPull() throws Exception {
        // Eleven files, some of them in folders. skip.zip and CAPS.PDF are not counted, so the
        // type totals 2 + 2 + 1 + 1 + 1 + 2 make the nine of All File.
        for (String name : asList("Documents/report.xlsx", "b.xls", "plan.docx", "old.doc", "notes.txt", "data.csv",
                "deck/slides.pptx", "deck.ppt", "manual.pdf", "skip.zip", "CAPS.PDF")) {
            file(name, "x");
        }
        HomeScreenActivity activity = home();
        assertEquals(asList("All File (9)", "Excel (2)", "Word (2)", "PDF (1)", "TXT (1)", "CSV (1)", "PPT (2)"),
                asList(text(activity, R.id.tv_all_file), text(activity, R.id.tv_excel), text(activity, R.id.tv_word),
                        text(activity, R.id.tv_pdf), text(activity, R.id.tv_txt), text(activity, R.id.tv_csv), text(activity, R.id.tv_ppt)));
        assertEquals(9, names(activity).size());

        // The Excel filter keeps .xls and .xlsx, including report.xlsx from the Documents folder,
        // ordered by name.
        click(activity, R.id.ll_excel);
        loaded(activity);
        assertEquals(asList("b.xls", "report.xlsx"), names(activity));

        // Written after the scan, so it appears only after the refresh below.
        file("new.xlsx", "x");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.reLoad_File);
        // SwipeRefreshLayout offers no public way to fire its listener, and setRefreshing(true)
        // does not call it, so the listener is read from its private field.
        SwipeRefreshLayout.OnRefreshListener listener = (SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener");
        listener.onRefresh();
        loaded(activity);
        // The Excel filter still applies after the rescan.
        assertEquals(asList("b.xls", "new.xlsx", "report.xlsx"), names(activity));
    }

    private static Object field(Object object, String name) throws Exception {
        // Looks only at the object's own class, not its superclasses.
        java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void searchNarrowsByNameIgnoringCase() throws Exception {
        file("Report.xlsx", "x");
        file("reports/sales.csv", "x");
        file("notes.txt", "x");
        HomeScreenActivity activity = home();
        ((EditText) activity.findViewById(R.id.edtSearch)).setText(" REP ");
        loaded(activity);
        // Spaces around the query are dropped and case is ignored; reports/sales.csv stays out, so
        // folder names are not matched.
        assertEquals(asList("Report.xlsx"), names(activity));

        ((EditText) activity.findViewById(R.id.edtSearch)).setText("zzz");
        loaded(activity);
        // No match shows the empty view and hides the list while keeping its space.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_emty).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rcl_all_file).getVisibility());
    }

    @Test
    public void sortsByNameCreatedAndOpenedTime() throws Exception {
        // The modified times put the files in the order b, A, c, unlike their names.
        file("b.txt", "x").setLastModified(1_000_000_000_000L);
        file("c.txt", "x").setLastModified(3_000_000_000_000L);
        file("A.txt", "x").setLastModified(2_000_000_000_000L);
        HomeScreenActivity activity = home();
        // Name order is the default sort.
        assertEquals(asList("A.txt", "b.txt", "c.txt"), names(activity));

        click(activity, R.id.img_sort);
        Dialog dialog = dialog();
        // The sort dialog marks the current choice, here file name.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_sort_file_name_select).getVisibility());
        click(dialog, R.id.rl_create_time);
        // The create-time sort follows lastModified, smallest first: 1, 2 and 3 trillion ms give
        // b, A, c.
        assertEquals(asList("b.txt", "A.txt", "c.txt"), names(activity));

        Utils.INSTANCE.setFileRecent(new File(storage, "c.txt").getPath(), activity);
        // A second passes on the looper clock between the two recordings, so b's time is the later
        // one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Utils.INSTANCE.setFileRecent(new File(storage, "b.txt").getPath(), activity);
        click(activity, R.id.img_sort);
        dialog = dialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_sort_create_time_select).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.img_sort_file_name_select).getVisibility());
        click(dialog, R.id.rl_open_time);
        // Most recently opened first: b, then c, then A, which was never opened and reads 0.
        assertEquals(asList("b.txt", "c.txt", "A.txt"), names(activity));
    }

    @Test
    public void sortingThenLeavingDuringTheFirstScanKeepsTheAppRunning() throws Exception {
        file("notes.txt", "x");
        List<Runnable> background = new ArrayList<>();
        // Background tasks are queued here instead of run, so the first scan is still pending
        // while the user sorts and switches tab.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        grantStorage(true);
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        click(activity, R.id.img_sort);
        click(dialog(), R.id.rl_create_time);
        click(activity, R.id.rl_setting);
        // Runs each queued task and delivers its result to the main thread, in order, including
        // any task queued by an earlier one.
        while (!background.isEmpty()) {
            background.remove(0).run();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Still on the settings screen after the late results, so the activity survived them.
        assertEquals("Version 1.0", text(activity, R.id.tv_ver));
    }

    @Test
    public void tappingAFileOpensItsViewerAndRecordsTheTime() throws Exception {
        // One page and no password, so PdfReader reads it as unencrypted and isLock is false.
        File pdf = pdf("manual.pdf", 1, null);
        File sheet = file("report.xlsx", "x");
        HomeScreenActivity activity = home();
        row(activity, "manual.pdf").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(pdf.getPath(), intent.getStringExtra("path"));
        assertFalse(intent.getBooleanExtra("isLock", true));
        // The adapter passes "" here, not "fileout", so the viewer's back only closes it.
        assertNotEquals("fileout", intent.getStringExtra("fileOut"));
        // Any stored time is above the default 0 that means never opened.
        assertTrue(Utils.INSTANCE.getAccessTimeFile(pdf.getPath(), activity) > 0);

        row(activity, "report.xlsx").performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfficeViewerScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(sheet.getPath(), intent.getStringExtra("path"));
    }

    @Test
    public void renameChecksTheNameAndKeepsTheBookmark() throws Exception {
        File notes = file("notes.txt", "x");
        file("data.csv", "x");
        HomeScreenActivity activity = home();
        Utils.INSTANCE.setFileFavorite(notes.getPath(), activity, true);
        menu(activity, "notes.txt", 0);
        Dialog dialog = dialog();
        EditText name = dialog.findViewById(R.id.edt_rename);
        // The dialog offers the name without its extension.
        assertEquals("notes", name.getText().toString());

        // Each rejected name leaves the dialog open with its message: a blank name, one containing
        // a slash, and "DATA" while data.csv sits in the same folder.
        for (String[] bad : new String[][]{{"  ", "Name can't be empty"}, {"a/b", "Invalid name"}, {"DATA", "Invalid name"}}) {
            name.setText(bad[0]);
            click(dialog, R.id.agree_rename);
            assertEquals(bad[1], toast());
            assertTrue(dialog.isShowing());
        }
        name.setText("memo");
        click(dialog, R.id.agree_rename);
        assertFalse(dialog.isShowing());
        // The extension is kept: "memo" becomes memo.txt.
        File memo = new File(storage, "memo.txt");
        assertTrue(memo.exists());
        assertFalse(notes.exists());
        // The bookmark moves to the new path, and the old key is gone.
        assertTrue(Utils.INSTANCE.isFileFavorite(memo.getPath(), activity));
        assertFalse(Utils.INSTANCE.isFileFavorite(notes.getPath(), activity));
        loaded(activity);
        // The list refreshes on its own after a successful rename.
        assertEquals(asList("data.csv", "memo.txt"), names(activity));

        // A folder holds the name: the rename fails, and the file keeps its name and bookmark.
        new File(storage, "gone.txt").mkdir();
        menu(activity, "memo.txt", 0);
        ((EditText) dialog().findViewById(R.id.edt_rename)).setText("gone");
        click(dialog(), R.id.agree_rename);
        assertEquals("File not renamed", toast());
        assertTrue(Utils.INSTANCE.isFileFavorite(memo.getPath(), activity));
    }

    @Test
    public void deleteRemovesTheFileAndItsBookmark() throws Exception {
        File notes = file("notes.txt", "x");
        file("data.csv", "x");
        HomeScreenActivity activity = home();
        Utils.INSTANCE.setFileFavorite(notes.getPath(), activity, true);
        menu(activity, "notes.txt", 2);
        // The popup's delete only opens a confirmation; the dialog's delete button does the work.
        click(dialog(), R.id.delete);
        assertFalse(notes.exists());
        // Deleting clears the bookmark too, so no stale entry is left.
        assertFalse(Utils.INSTANCE.isFileFavorite(notes.getPath(), activity));
        assertEquals("Successfully deleted", toast());
        loaded(activity);
        assertEquals(asList("data.csv"), names(activity));
    }

    @Test
    public void shareSendsAContentUriWithTheMimeType() throws Exception {
        file("notes.txt", "x");
        file("slides.pptx", "x");
        HomeScreenActivity activity = home();
        // Each pair gives a file name and the MIME type its share should carry; .pptx is sent as
        // application/vnd.ms-powerpoint.
        for (String[] shared : new String[][]{{"notes.txt", "text/plain"}, {"slides.pptx", "application/vnd.ms-powerpoint"}}) {
            menu(activity, shared[0], 1);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // A single file still goes out as SEND_MULTIPLE with a list of streams.
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            assertEquals(shared[1], send.getType());
            ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uris.get(0).getScheme());
            // A FileProvider content Uri under the app's authority, not a file path.
            assertEquals("com.demo.excelreader.provider", uris.get(0).getAuthority());
            assertTrue(uris.get(0).getPath().endsWith(shared[0]));
        }
    }

    @Test
    public void favouritesTabShowsOnlyBookmarkedFiles() throws Exception {
        File report = file("report.xlsx", "x");
        file("notes.txt", "x");
        HomeScreenActivity activity = home();
        // Bookmarked after the first scan, so switching to the favourites tab must pick it up.
        Utils.INSTANCE.setFileFavorite(report.getPath(), activity, true);
        click(activity, R.id.rl_fav);
        loaded(activity);
        assertEquals(asList("report.xlsx"), names(activity));
        // Counts on the favourites tab cover only bookmarked files.
        assertEquals("All File (1)", text(activity, R.id.tv_all_file));
        assertEquals("Excel (1)", text(activity, R.id.tv_excel));
        // The chosen tab's label takes the highlight colour.
        assertEquals(Color.parseColor("#0E8744"), ((TextView) activity.findViewById(R.id.tv_fav)).getCurrentTextColor());
    }

    @Test
    public void bottomTabsShowTheirScreenAndHighlight() throws Exception {
        HomeScreenActivity activity = home();
        // Settings shows the version and takes the highlight, while the home label takes the
        // inactive colour.
        click(activity, R.id.rl_setting);
        assertEquals("Version 1.0", text(activity, R.id.tv_ver));
        assertEquals(Color.parseColor("#0E8744"), ((TextView) activity.findViewById(R.id.tv_setting)).getCurrentTextColor());
        assertEquals(Color.parseColor("#B9B9B9"), ((TextView) activity.findViewById(R.id.tv_home)).getCurrentTextColor());
        click(activity, R.id.rl_home);
        loaded(activity);
        assertEquals(Color.parseColor("#0E8744"), ((TextView) activity.findViewById(R.id.tv_home)).getCurrentTextColor());
    }

    @Test
    public void backTwiceOpensTheExitPromptAndTheNextVisitAsksForARating() throws Exception {
        HomeScreenActivity activity = home();
        // The first press only warns with a toast.
        activity.onBackPressed();
        assertEquals("Press back again to exit", toast());
        activity.onBackPressed();
        Dialog exit = dialog();
        // Cancel closes the exit prompt and keeps the app open.
        click(exit, R.id.tv_cancel);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        // Lets 1.1 s of looper time pass before pressing again; the latest dialog is then still
        // the exit prompt.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.onBackPressed();
        assertEquals(exit, dialog());
        activity.onBackPressed();
        // Quit finishes the screen and counts one exit.
        click(dialog(), R.id.tv_quit);
        assertTrue(activity.isFinishing());
        assertEquals(1, PreferencesHelper.getCountExitApp(activity));

        // A new screen with one exit counted and no rating: one back press opens the rating
        // prompt, and Not now finishes the screen and counts a second exit.
        activity = home();
        activity.onBackPressed();
        click(dialog(), R.id.btn_notnow);
        assertTrue(activity.isFinishing());
        assertEquals(2, PreferencesHelper.getCountExitApp(activity));
    }

    @Test
    public void ratingFollowsTheStarsAndALowOneOpensAFeedbackMail() throws Exception {
        HomeScreenActivity activity = home();
        // One counted exit makes the first back press open the rating prompt.
        PreferencesHelper.increaseCountExitApp(activity);
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RatingBar stars = dialog.findViewById(R.id.rtb);
        click(dialog, R.id.btn_rate);
        // Rate without stars is refused with a toast.
        assertEquals("Please choose a rating", toast());
        stars.setRating(2);
        // Two stars turn the button into a thank-you and hide Not now.
        assertEquals("Thank you!", ((TextView) dialog.findViewById(R.id.btn_rate)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_notnow).getVisibility());
        click(dialog, R.id.btn_rate);
        // A low rating opens a chooser wrapping a SENDTO mail whose data carries the rating.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().contains("Rate : 2.0"));
        // Rating marks the app as rated and also counts an exit, so 1 becomes 2.
        assertTrue(PreferencesHelper.isRated(activity));
        assertEquals(2, PreferencesHelper.getCountExitApp(activity));

        // Once rated, two presses open the exit prompt whatever the count.
        activity.onBackPressed();
        activity.onBackPressed();
        click(dialog(), R.id.tv_quit);
        assertTrue(activity.isFinishing());
    }
}
