/*
 * Stand-in for the Crashlytics kit (Fabric; not served on Maven). The project only makes the kit
 * and hands it to its crash reporting start-up; there is no crash server to send reports to.
 */
package com.crashlytics.android;

public class Crashlytics {
}
