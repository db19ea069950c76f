/*
 * Checked exception that only passes its detail message to Exception.
 */
package com.we.gallery3d.exif;

public class ExifInvalidFormatException extends Exception {
    public ExifInvalidFormatException(String detailMessage) {
        super(detailMessage);
    }
}
