/*
 * Holds one nested enum, methodType, with six constants.
 */
package com.we.simflect.models;

public class Enum {
    public enum methodType {
        deviceID,
        simState,
        operatorName,
        operatorDetail,
        subscriptionInfo,
        subscriber,
    }
}
