/*
 * Opens OfficeViewerScreenActivity on files made in the test and checks the text it shows for
 * Excel, Word, plain-text and unreadable files, then its rename and delete menu, and where back
 * leads. open() is the shared entry: it passes the file path and the fileout extra and waits for
 * the content to load. A null fileout stands for a file opened from inside the app, and "fileout"
 * for one handed in from outside.
 */
package com.demo.excelreader;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.demo.excelreader.ui.HomeScreenActivity;
import com.demo.excelreader.ui.OfficeViewerScreenActivity;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfficeViewerTest extends AppTestBase {
    /**
     * Content is filled in after setup, so open() waits until tv_content is non-empty; every
     * caller can assert on it straight away.
     */
    private OfficeViewerScreenActivity open(File file, String fileout) {
        Intent intent = new Intent().putExtra("path", file.getPath()).putExtra("fileout", fileout);
        OfficeViewerScreenActivity activity = Robolectric.buildActivity(OfficeViewerScreenActivity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.tv_content).length() > 0);
        return activity;
    }

    @Test
    public void showsTheTextOfExcelWordAndTextFiles() throws Exception {
        File sheet = new File(storage, "report.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(sheet)) {
            // Row 0 holds a text cell and a numeric cell; the viewer must show them as
            // "apples\t42", with a tab between cells and the number without a fraction.
            workbook.createSheet("Sales").createRow(0).createCell(0).setCellValue("apples");
            workbook.getSheet("Sales").getRow(0).createCell(1).setCellValue(42);
            workbook.write(out);
        }
        File letter = new File(storage, "letter.docx");
        try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(letter)) {
            document.createParagraph().createRun().setText("Dear reader");
            document.write(out);
        }
        OfficeViewerScreenActivity excel = open(sheet, null);
        assertEquals("report.xlsx", text(excel, R.id.tv_name));
        assertTrue(text(excel, R.id.tv_content).contains("apples\t42"));
        assertTrue(text(open(letter, null), R.id.tv_content).contains("Dear reader"));
        assertEquals("line one\nline two", text(open(file("notes.txt", "line one\nline two"), null), R.id.tv_content));
        // A file that has the xlsx extension but is not a workbook must show the error text rather
        // than fail.
        assertEquals("This file can't be read.", text(open(file("broken.xlsx", "not a workbook"), null), R.id.tv_content));
    }

    @Test
    public void menuRenamesAndDeletesTheFile() throws Exception {
        File notes = file("notes.txt", "hello");
        OfficeViewerScreenActivity activity = open(notes, null);
        click(activity, R.id.view_menu);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drop_menu).getVisibility());
        click(activity, R.id.ll_menu_rename);
        ((EditText) dialog().findViewById(R.id.edt_rename)).setText("memo");
        click(dialog(), R.id.agree_rename);
        File memo = new File(storage, "memo.txt");
        assertTrue(memo.exists());
        assertEquals("memo.txt", text(activity, R.id.tv_name));

        click(activity, R.id.view_menu);
        click(activity, R.id.ll_menu_delete);
        click(dialog(), R.id.delete);
        assertFalse(memo.exists());
        // Deleting the file also closes the viewer, since there is nothing left to show.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesHomeOnlyForAFileFromOutside() throws Exception {
        File notes = file("notes.txt", "hello");
        OfficeViewerScreenActivity inner = open(notes, null);
        // A file opened from inside the app just closes on back and starts nothing.
        click(inner, R.id.btnBack);
        assertTrue(inner.isFinishing());
        assertNull(shadowOf(inner).getNextStartedActivity());

        OfficeViewerScreenActivity outside = open(notes, "fileout");
        // A file from outside opens HomeScreenActivity on back, so the user lands inside the app
        // instead of leaving it.
        outside.onBackPressed();
        assertTrue(outside.isFinishing());
        assertEquals(HomeScreenActivity.class.getName(), shadowOf(outside).getNextStartedActivity().getComponent().getClassName());
    }
}
