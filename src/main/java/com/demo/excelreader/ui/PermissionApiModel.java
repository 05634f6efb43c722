/*
 * Declares an empty final class with no fields or methods.
 */
package com.demo.excelreader.ui;

public final class PermissionApiModel {
}
