/*
 * Checks the helper rules the screens rely on: MyHelper's name validation, renaming and file-type
 * mapping, and Utils' favourites and recent-open times, which are kept through the application
 * context. Each test calls the helper directly with no activity, using the base class's file() and
 * storage to make real files.
 */
package com.demo.excelreader;

import android.content.Context;

import com.demo.excelreader.model.FileModel;
import com.demo.excelreader.utils.MyHelper;
import com.demo.excelreader.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checkEdtNameRejectsBadNames() {
        // Every bad name must be rejected with the same toast: a double space, dashes alone, a
        // leading underscore, a trailing dash, a dot, and "Old" checked against a list that holds
        // old.pdf.
        for (String bad : asList("a  b", "--", "_abc", "abc-", "a.b", "Old")) {
            assertFalse(bad, MyHelper.checkEdtName(context, bad, asList(new FileModel("/x/old.pdf", ".pdf"))));
            assertEquals("Invalid name", toast());
        }
        // Single spaces between words and parentheses are allowed, and a null list of existing
        // files is accepted.
        assertTrue(MyHelper.checkEdtName(context, "my file (2)", asList(new FileModel("/x/old.pdf", ".pdf"))));
        assertTrue(MyHelper.checkEdtName(context, "report", null));
    }

    @Test
    public void renameFileKeepsTheFolder() throws Exception {
        File from = file("sub/a.txt", "x");
        // The new name is used as given, extension included, and placed in the old file's folder:
        // sub/a.txt becomes sub/b.txt and the old file is gone.
        File to = MyHelper.RenameFile(from, "b.txt");
        assertEquals(new File(storage, "sub/b.txt"), to);
        assertTrue(to.exists());
        assertFalse(from.exists());
    }

    @Test
    public void fileTypeIsTheExtensionWithPdfAsFallback() {
        // Known extensions map to themselves; A.PDF and the unknown .zip both give .pdf.
        assertEquals(asList(".docx", ".doc", ".xlsx", ".pptx", ".csv", ".pdf", ".pdf"),
                asList(MyHelper.getFileType("a.docx"), MyHelper.getFileType("a.doc"), MyHelper.getFileType("a.xlsx"),
                        MyHelper.getFileType("a.pptx"), MyHelper.getFileType("a.csv"), MyHelper.getFileType("A.PDF"),
                        MyHelper.getFileType("a.zip")));
    }

    @Test
    public void favouritesListOnlyExistingBookmarkedFiles() throws Exception {
        File kept = file("kept.pdf", "x");
        File gone = file("gone.pdf", "x");
        Utils.INSTANCE.setFileFavorite(kept.getPath(), context, true);
        Utils.INSTANCE.setFileFavorite(gone.getPath(), context, true);
        // The file is deleted after it is bookmarked, so the favourites list must drop missing
        // files when it is read, not when it is stored.
        gone.delete();
        assertEquals(Collections.singletonList(kept), Utils.INSTANCE.getAllFileFavorites(context));
        Utils.INSTANCE.setFileFavorite(kept.getPath(), context, false);
        assertTrue(Utils.INSTANCE.getAllFileFavorites(context).isEmpty());
    }

    @Test
    public void openTimeIsZeroUntilRecorded() {
        // A path never recorded gives 0; after setFileRecent the stored time is positive.
        assertEquals(0, Utils.INSTANCE.getAccessTimeFile("/x/a.pdf", context));
        Utils.INSTANCE.setFileRecent("/x/a.pdf", context);
        assertTrue(Utils.INSTANCE.getAccessTimeFile("/x/a.pdf", context) > 0);
    }
}
