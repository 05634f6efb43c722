/*
 * Declares an empty final class with no fields or methods, so it adds no behaviour.
 */
package com.demo.excelreader.ui;

public final class HomeScreenActivity$$ExternalSyntheticApiModelOutline0 {
}
