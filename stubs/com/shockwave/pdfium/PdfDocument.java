/*
 * Stand-in for pdfium-android's native core (Android-only native code that no JVM here can
 * load); document work is handed to Apache PDFBox. A PdfDocument wraps the loaded PDDocument.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;

import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {
    /**
     * Holds the PDFBox document where pdfium-android's PdfDocument keeps a native pointer and the
     * file descriptor; PdfiumCore reads this field directly.
     */
    final PDDocument pdDocument;

    PdfDocument(PDDocument pdDocument) {
        this.pdDocument = pdDocument;
    }

    /** Document information entries as the file stores them (dates in PDF "D:..." form), "" when absent. */
    public static class Meta {
        private final String title, author, subject, keywords, creator, producer, creationDate, modDate;

        Meta(String title, String author, String subject, String keywords, String creator,
                String producer, String creationDate, String modDate) {
            this.title = title;
            this.author = author;
            this.subject = subject;
            this.keywords = keywords;
            this.creator = creator;
            this.producer = producer;
            this.creationDate = creationDate;
            this.modDate = modDate;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getSubject() {
            return subject;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getCreator() {
            return creator;
        }

        public String getProducer() {
            return producer;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public String getModDate() {
            return modDate;
        }
    }

    /** An outline entry; the page index is -1 when the entry points to no page of this document. */
    public static class Bookmark {
        private final String title;
        private final long pageIdx;
        private final List<Bookmark> children;

        Bookmark(String title, long pageIdx, List<Bookmark> children) {
            this.title = title;
            this.pageIdx = pageIdx;
            this.children = children;
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }
    }

    /** A link annotation: bounds in page coordinates (top is the upper y), and a page or a URI target. */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        public RectF getBounds() {
            return bounds;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        public String getUri() {
            return uri;
        }
    }
}
