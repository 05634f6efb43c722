/*
 * Drives PDFViewActivity under Robolectric through the intent extras it reads (path, isLock,
 * fileOut) and checks what the screen shows and does. It covers the name and page counter, the
 * password dialog of a locked file, the bookmark star backed by Utils' favourites, rename and
 * delete from the menu, and where Back leads. Each test builds its own activity with open(), acts
 * through the base class's click, dialog and toast helpers, and asserts on views, stored
 * favourites or Robolectric's record of started activities. The page counter, the toast and the
 * dialog closing are checked through waitFor rather than asserted at once.
 */
package com.demo.excelreader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.demo.excelreader.ui.HomeScreenActivity;
import com.demo.excelreader.ui.PDFViewActivity;
import com.demo.excelreader.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PdfViewTest extends AppTestBase {
    private PDFViewActivity open(File file, boolean isLock, String fileOut) {
        // isLock makes the activity ask for a password before showing the file; a non-empty
        // fileOut sends Back to HomeScreenActivity at once, as the last test shows, while an empty
        // one does not.
        Intent intent = new Intent().putExtra("path", file.getPath()).putExtra("isLock", isLock).putExtra("fileOut", fileOut);
        // setup() runs the create, start and resume steps, so the views and any dialog already
        // exist when open returns.
        return Robolectric.buildActivity(PDFViewActivity.class, intent).setup().get();
    }

    @Test
    public void plainPdfShowsNameAndPageCount() throws Exception {
        PDFViewActivity activity = open(pdf("report.pdf", 3, null), false, "");
        assertEquals("report.pdf", text(activity, R.id.tv_name));
        // The counter shows the first page as 1 over the total, so a three-page file reads 1 / 3.
        waitFor(() -> text(activity, R.id.tv_page).equals("1 / 3"));
    }

    @Test
    public void lockedPdfAsksForItsPassword() throws Exception {
        PDFViewActivity activity = open(pdf("secret.pdf", 2, "pw"), true, "");
        // dialog() is read with no user action before it, so a locked file must show the password
        // dialog as part of opening.
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        EditText password = dialog.findViewById(R.id.edt_password);
        // The eye toggles masking: the first press removes the transformation so the text shows
        // plainly, and the second puts PasswordTransformationMethod back, so the order of these
        // asserts matters.
        click(dialog, R.id.eye_pass);
        assertNull(password.getTransformationMethod());
        click(dialog, R.id.eye_pass);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        password.setText("wrong");
        click(dialog, R.id.btn_confirm);
        // A wrong password only raises a toast and keeps the dialog open, so the user can try
        // again.
        waitFor(() -> "Incorrect password".equals(toast()));
        assertTrue(dialog.isShowing());

        password.setText("pw");
        click(dialog, R.id.btn_confirm);
        // With the right password the dialog closes and the two-page document loads, giving 1 / 2.
        waitFor(() -> !dialog.isShowing());
        waitFor(() -> text(activity, R.id.tv_page).equals("1 / 2"));
    }

    @Test
    public void cancelOnThePasswordClosesTheScreen() throws Exception {
        PDFViewActivity activity = open(pdf("secret.pdf", 1, "pw"), true, "");
        click(dialog(), R.id.btn_cancel);
        // Cancelling gives up the file: the screen finishes instead of staying on a document it
        // could not open.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bookmarkTogglesTheStoredFavouriteAndStar() throws Exception {
        File file = pdf("report.pdf", 1, null);
        PDFViewActivity activity = open(file, false, "");
        // Each tap flips the favourite stored for this path: the first sets it and swaps the menu
        // icon to ic_star_bookmark, the second clears it.
        click(activity, R.id.ll_menu_bookmark);
        assertTrue(Utils.INSTANCE.isFileFavorite(file.getPath(), activity));
        // getCreatedFromResId reports which drawable resource the ImageView was given, which is
        // how the star is told apart.
        assertEquals(R.drawable.ic_star_bookmark, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.img_menu_bookmark)).getDrawable()).getCreatedFromResId());
        click(activity, R.id.ll_menu_bookmark);
        assertFalse(Utils.INSTANCE.isFileFavorite(file.getPath(), activity));
    }

    @Test
    public void menuRenamesAndDeletesTheFile() throws Exception {
        PDFViewActivity activity = open(pdf("report.pdf", 1, null), false, "");
        // Opens the menu whose rename row is tapped next.
        click(activity, R.id.view_menu);
        click(activity, R.id.ll_menu_rename);
        ((EditText) dialog().findViewById(R.id.edt_rename)).setText("summary");
        // Only the base name is typed: the .pdf extension is kept and the file stays in storage,
        // and the title follows the new name.
        click(dialog(), R.id.agree_rename);
        File renamed = new File(storage, "summary.pdf");
        assertTrue(renamed.exists());
        assertEquals("summary.pdf", text(activity, R.id.tv_name));
        click(activity, R.id.ll_menu_delete);
        // Confirming delete removes the renamed file, which shows the activity follows the new
        // path, and then closes the screen.
        click(dialog(), R.id.delete);
        assertFalse(renamed.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesHomeOnlyForAFileFromOutsideOrAfterThreeMinutes() throws Exception {
        File file = pdf("report.pdf", 1, null);
        PDFViewActivity inner = open(file, false, "");
        // Opened from inside the app and backed out of at once: the activity finishes without
        // starting another screen.
        inner.onBackPressed();
        assertTrue(inner.isFinishing());
        assertNull(shadowOf(inner).getNextStartedActivity());

        PDFViewActivity late = open(file, false, "");
        // Moves the main looper clock on by three minutes before Back; in this case Back starts
        // HomeScreenActivity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3));
        late.onBackPressed();
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(late).getNextStartedActivity().getComponent().getClassName());

        PDFViewActivity outside = open(file, false, "fileout");
        // With a non-empty fileOut, the toolbar back button goes to HomeScreenActivity even
        // without any wait.
        click(outside, R.id.btnBack);
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(outside).getNextStartedActivity().getComponent().getClassName());
    }
}
