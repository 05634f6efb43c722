/*
 * Stand-in for pdfium-android's native core (Android-only native code that no JVM here can
 * load); document work is handed to Apache PDFBox. This is the float size the viewer scales to.
 */
package com.shockwave.pdfium.util;

/**
 * Unlike pdfium-android's SizeF: no toSize, equals or hashCode.
 */
public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
