/*
 * Stand-in for pdfium-android's native core (Android-only native code that no JVM here can
 * load); document work is handed to Apache PDFBox. This is the integer page size it reports.
 */
package com.shockwave.pdfium.util;

/**
 * No equals or hashCode, unlike pdfium-android: identity comparison.
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
