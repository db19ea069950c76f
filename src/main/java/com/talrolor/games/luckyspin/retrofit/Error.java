/*
 * Lists error kinds, each with a fixed integer code that getValue returns.
 */
package com.talrolor.games.luckyspin.retrofit;

public enum Error {
    Network(1001),
    Exception(1002),
    Request(1003),
    UserNotFound(1056),
    EmptyCard(1030),
    Unknow(1000), Rule7Days(1053);

    private final int errorCode;

    Error(int i) {
        this.errorCode = i;
    }

    public int getValue() {
        return this.errorCode;
    }
}
