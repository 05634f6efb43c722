/*
 * Callback through which a language item click passes its code string.
 */
package com.demo.excelreader.utils;

public interface IClickItemLanguage {
    void onClickItemLanguage(String code);
}
