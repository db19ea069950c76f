/*
 * Enumerates error categories, each carrying a fixed integer code from 1001 to 1005 that getValue
 * returns.
 */
package com.talrolor.news.retrofit;

public enum Error {
    Network     (1001),
    Location    (1002),
    Request     (1003),
    Empty       (1004),
    Exception   (1005);

    private final int errorCode;

    Error(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getValue() {
        return errorCode;
    }
}
