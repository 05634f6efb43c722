/*
 * Immutable pair of a document's path and extension; the row label and the choice of viewer both
 * read the extension.
 */
package com.demo.excelreader.model;

/**
 * A document found on storage. The type is its extension with the dot, for example ".xlsx".
 */
public class FileModel {
    private final String path;
    private final String type;

    public FileModel(String path, String type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }
}
