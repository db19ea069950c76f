/*
 * Error categories, each holding a fixed code from 1001 (Network) to 1006 (Unknown) that getValue
 * returns.
 */
package com.talrolor.apps.weather.retrofit;

public enum Error {
    Network(1001),
    Location(1002),
    Request(1003),
    Empty(1004),
    Exception(1005),
    Unknown(1006);

    private final int errorCode;

    Error(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getValue() {
        return this.errorCode;
    }
}
