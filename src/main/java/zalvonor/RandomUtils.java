/*
 * Returns a random int from min to max inclusive, drawing from a new Random on each call.
 */
package zalvonor;

import java.util.Random;

public class RandomUtils {
    public static int randInt(int min, int max) {

        Random rand = new Random();

        int randomNum = rand.nextInt((max - min) + 1) + min;

        return randomNum;
    }
}
