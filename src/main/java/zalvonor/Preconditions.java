/*
 * Throws IllegalArgumentException, naming the argument and its value, for a negative float; zero
 * passes, and so does NaN.
 */
package zalvonor;

/**
 * Argument checks for builders.
 */
public class Preconditions {

    public static void checkPositiveOrZero(float number, String name) {
        if (number < 0) {
            throw new IllegalArgumentException(name + " must not be negative, was " + number);
        }
    }
}
