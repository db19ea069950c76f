/*
 * Lists error categories, each carrying a fixed numeric code from 1001 to 1006 that getValue
 * returns.
 */
package com.talrolor.users.retrofit;

public enum Error {
    Network(1001),
    Location(1002),
    Request(1003),
    Empty(1004),
    Exception(1005),
    Cancel(1006);

    private final int errorCode;

    private Error(int value) {
        this.errorCode = value;
    }

    public int getValue() {
        return errorCode;
    }
}
