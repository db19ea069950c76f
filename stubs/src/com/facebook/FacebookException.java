/*
 * Stand-in for the Facebook SDK's FacebookException (the SDK is not served on Maven).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
