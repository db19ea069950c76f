package zalvonor;

import java.text.Normalizer;

/**
 * Turns accented (Vietnamese) letters into plain ASCII letters, so titles sort and index by their
 * base letter: "Đường" becomes "Duong".
 */
public class StringNormalizer {
    public static String convertNonAscii(String text) {
        if (text == null) {
            return null;
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replace('\u0111', 'd').replace('\u0110', 'D');
    }
}
