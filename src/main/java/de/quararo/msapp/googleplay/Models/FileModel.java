/*
 * Bundles a file's name, MIME type and raw bytes. The byte array is stored and returned as given,
 * so any change made through either reference is shared.
 */
package de.quararo.msapp.googleplay.Models;

public class FileModel {

    String file_name;
    String mime_type;
    byte[] file;

    public FileModel(String file_name, String mime_type, byte[] file) {
        this.file_name = file_name;
        this.mime_type = mime_type;
        this.file = file;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getMime_type() {
        return mime_type;
    }

    public byte[] getFile() {
        return file;
    }
}
