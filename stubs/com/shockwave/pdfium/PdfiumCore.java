/*
 * Stand-in for pdfium-android's native core (Android-only native code that no JVM here can
 * load); document work is handed to Apache PDFBox. Only the members the viewer calls are here.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

public class PdfiumCore {

    /**
     * The context is ignored here; pdfium-android reads the screen density from it to scale page
     * sizes.
     */
    public PdfiumCore(Context context) {
    }

    /** Reads the whole file, then closes the descriptor: the loaded document no longer needs it. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        byte[] data;
        try {
            // Not closed itself: the ParcelFileDescriptor owns the descriptor and closes it below.
            data = new FileInputStream(fd.getFileDescriptor()).readAllBytes();
        } finally {
            // Closed at once, unlike pdfium-android, which keeps the descriptor open until
            // closeDocument.
            fd.close();
        }
        return newDocument(data, password);
    }

    /** Throws an IOException (InvalidPasswordException) when the password does not open the file. */
    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        // pdfium-android throws its own PdfPasswordException here, but callers of this stub get
        // PDFBox's exception instead; a null password is tried as empty.
        return new PdfDocument(Loader.loadPDF(data, password == null ? "" : password));
    }

    public int getPageCount(PdfDocument doc) {
        return doc.pdDocument.getNumberOfPages();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        // Returns the index in place of a native page handle and opens nothing.
        return pageIndex;
    }

    /** The media box in points, width and height swapped for pages turned by 90 or 270 degrees. */
    public Size getPageSize(PdfDocument doc, int index) {
        PDPage page = doc.pdDocument.getPage(index);
        PDRectangle box = page.getMediaBox();
        int width = Math.round(box.getWidth());
        int height = Math.round(box.getHeight());
        int rotation = rotation(page);
        // Points, not pixels as pdfium-android gives at screen density: a 612 by 792 page turned
        // 90 degrees gives 792 by 612.
        return rotation == 90 || rotation == 270 ? new Size(height, width) : new Size(width, height);
    }

    /** Drawing pages is the renderer's part, not this stand-in's: the bitmap is left plain white. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
            int drawSizeX, int drawSizeY, boolean renderAnnot) {
        // Every argument but the bitmap is ignored, where pdfium-android draws the given page
        // area.
        bitmap.eraseColor(Color.WHITE);
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        COSDictionary info = doc.pdDocument.getDocumentInformation().getCOSObject();
        return new PdfDocument.Meta(text(info, COSName.TITLE), text(info, COSName.AUTHOR),
                text(info, COSName.SUBJECT), text(info, COSName.KEYWORDS), text(info, COSName.CREATOR),
                text(info, COSName.PRODUCER), text(info, COSName.CREATION_DATE), text(info, COSName.MOD_DATE));
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        PDDocumentOutline outline = doc.pdDocument.getDocumentCatalog().getDocumentOutline();
        return outline == null ? new ArrayList<>() : bookmarks(doc.pdDocument, outline);
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        try {
            for (PDAnnotation annotation : doc.pdDocument.getPage(pageIndex).getAnnotations()) {
                if (!(annotation instanceof PDAnnotationLink) || annotation.getRectangle() == null) {
                    continue;
                }
                PDAnnotationLink link = (PDAnnotationLink) annotation;
                PDRectangle r = link.getRectangle();
                PDAction action = link.getAction();
                PDDestination dest = action instanceof PDActionGoTo
                        ? ((PDActionGoTo) action).getDestination() : link.getDestination();
                String uri = action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
                RectF bounds = new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY());
                links.add(new PdfDocument.Link(bounds, pageIndex(doc.pdDocument, dest), uri));
            }
        } catch (IOException e) {
            // An unreadable annotation list: the page keeps the links read so far.
        }
        return links;
    }

    /**
     * Maps page coordinates (points, origin bottom-left) into the device rectangle startX, startY,
     * sizeX, sizeY, following the page's own /Rotate; the extra rotate argument is ignored.
     */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
            int rotate, RectF coords) {
        PDPage page = doc.pdDocument.getPage(pageIndex);
        PDRectangle box = page.getMediaBox();
        int rotation = rotation(page);
        float[] a = toDevice(box, rotation, coords.left, coords.top, startX, startY, sizeX, sizeY);
        float[] b = toDevice(box, rotation, coords.right, coords.bottom, startX, startY, sizeX, sizeY);
        return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    public void closeDocument(PdfDocument doc) {
        try {
            // Only the PDFBox document is closed here, since the descriptor was already closed
            // when the file was loaded.
            doc.pdDocument.close();
        } catch (IOException e) {
            // Nothing left to release.
        }
    }

    private static int rotation(PDPage page) {
        return (page.getRotation() % 360 + 360) % 360;
    }

    private static float[] toDevice(PDRectangle box, int rotation, float x, float y,
            int startX, int startY, int sizeX, int sizeY) {
        float u = (x - box.getLowerLeftX()) / box.getWidth();   // 0..1 from the left edge
        float v = (box.getUpperRightY() - y) / box.getHeight(); // 0..1 from the top edge
        float t = u;
        switch (rotation) {
            case 90:
                u = 1 - v;
                v = t;
                break;
            case 180:
                u = 1 - u;
                v = 1 - v;
                break;
            case 270:
                u = v;
                v = 1 - t;
                break;
            default:
                break;
        }
        return new float[] {startX + u * sizeX, startY + v * sizeY};
    }

    private static List<PdfDocument.Bookmark> bookmarks(PDDocument document, PDOutlineNode node) {
        List<PdfDocument.Bookmark> list = new ArrayList<>();
        for (PDOutlineItem item : node.children()) {
            Integer page;
            try {
                PDAction action = item.getAction();
                page = pageIndex(document, action instanceof PDActionGoTo
                        ? ((PDActionGoTo) action).getDestination() : item.getDestination());
            } catch (IOException e) {
                page = null;
            }
            String title = item.getTitle() == null ? "" : item.getTitle();
            list.add(new PdfDocument.Bookmark(title, page == null ? -1 : page, bookmarks(document, item)));
        }
        return list;
    }

    /** The index of the page a destination points to in this document, or null. */
    private static Integer pageIndex(PDDocument document, PDDestination dest) throws IOException {
        if (dest instanceof PDNamedDestination) {
            dest = document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
        }
        if (dest instanceof PDPageDestination) {
            int index = ((PDPageDestination) dest).retrievePageNumber();
            return index >= 0 ? index : null;
        }
        return null;
    }

    private static String text(COSDictionary info, COSName key) {
        String value = info.getString(key);
        return value == null ? "" : value;
    }
}
