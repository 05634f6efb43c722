/*
 * Holds one shared string constant and a single instance of the class.
 */
package com.demo.excelreader.utils;

public final class Constants {
    public static final Constants INSTANCE = new Constants();

    private Constants() {
    }

    public static final String URL = "url";
}
