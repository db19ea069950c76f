/*
 * String-only filename helpers that split a path into its directory part, name and extension
 * without touching the file system. Each returns -1 or null for null input.
 */
package zalvonor;

import java.io.File;

public class PathUtils {
    public static final String EXTENSION_SEPARATOR = Character.toString('.');
    private static final char SYSTEM_SEPARATOR_CHAR = File.separatorChar;
    private static char separator;

    static {
        if (isWindows()) {
            separator = '/';
        } else {
            separator = '\\';
        }
    }

    /**
     * Takes the larger of the last positions of two separator characters, so whichever appears
     * later wins; -1 means neither occurs.
     */
    public static int lastSeparatorIndex(String filename) {
        if (filename == null) {
            return -1;
        }
        return Math.max(filename.lastIndexOf(47), filename.lastIndexOf(92));
    }

    static boolean isWindows() {
        return SYSTEM_SEPARATOR_CHAR == '\\';
    }

    /**
     * The last occurrence of the searched character counts only if it comes after the last
     * separator. Otherwise the result is -1, so a directory name is never split.
     */
    public static int extensionIndex(String filename) {
        if (filename == null) {
            return -1;
        }
        int extensionPoint = filename.lastIndexOf(46);
        if (lastSeparatorIndex(filename) > extensionPoint) {
            return -1;
        }
        return extensionPoint;
    }

    public static String getName(String filename) {
        return filename == null ? null : filename.substring(lastSeparatorIndex(filename) + 1);
    }

    /**
     * getName first drops everything up to the last separator, then removeExtension cuts from the
     * extension index, leaving a name with an unchanged character left as is.
     */
    public static String getBaseName(String filename) {
        return removeExtension(getName(filename));
    }

    public static String removeExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int index = extensionIndex(filename);
        if (index == -1) {
            return filename;
        }
        return filename.substring(0, index);
    }
}
