/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the
 * static image host of the lunar calendar's day pictures (DayFragment).
 *
 * static.lunar-calendar.example  GET calendar/day/s_DDMM.jpg  -> the picture of a day with a
 *                                    festival or an observance (DD day, MM month: a lunar date for
 *                                    a lunar festival, else a solar one)
 *                                GET calendar/day/normal_N.jpg -> one of the pictures of ordinary
 *                                    days (N from 0 to 12)
 * Each picture is a small PNG made from the requested day: its hue follows the month around the
 * year (or N), its shade the day within the month; two different days never get the same picture.
 */
package stubs.server;

import java.util.regex.Matcher;

final class LunarBackend {
    static final String STATIC_HOST = "static.lunar-calendar.example";
    static final int WIDTH = 160;
    static final int HEIGHT = 120;

    private LunarBackend() {
    }

    static void install(ReplacementServer server) {
        LunarBackend backend = new LunarBackend();
        server.on(STATIC_HOST, "GET", "calendar/day/s_(\\d{2})(\\d{2})\\.jpg", backend::day);
        server.on(STATIC_HOST, "GET", "calendar/day/normal_(\\d{1,2})\\.jpg", backend::normal);
    }

    private Reply day(Request request, Matcher match) throws Exception {
        int day = Integer.parseInt(match.group(1));
        int month = Integer.parseInt(match.group(2));
        if (day < 1 || day > 31 || month < 1 || month > 12) {
            return Reply.notFound(request.toString());
        }
        return picture(colour(day, month));
    }

    private Reply normal(Request request, Matcher match) throws Exception {
        int n = Integer.parseInt(match.group(1));
        if (n > 12) {
            return Reply.notFound(request.toString());
        }
        // The ordinary days take the hues half way between the months', at one shade.
        return picture(hsv((n + 0.5) / 13.0, 0.45, 0.75));
    }

    /** The month picks the hue (twelve around the circle), the day the saturation and value. */
    static int colour(int day, int month) {
        double within = (day - 1) / 30.0;
        return hsv((month - 1) / 12.0, 0.35 + 0.5 * within, 0.95 - 0.35 * within);
    }

    private static Reply picture(int colour) throws Exception {
        return new Reply(200, "image/png", Png.picture(WIDTH, HEIGHT, colour));
    }

    /** Hue, saturation and value (each 0..1) as 0xRRGGBB. */
    private static int hsv(double hue, double saturation, double value) {
        double h = (hue - Math.floor(hue)) * 6;
        int sector = (int) h;
        double f = h - sector;
        double p = value * (1 - saturation);
        double q = value * (1 - saturation * f);
        double t = value * (1 - saturation * (1 - f));
        double r, g, b;
        switch (sector) {
            case 0: r = value; g = t; b = p; break;
            case 1: r = q; g = value; b = p; break;
            case 2: r = p; g = value; b = t; break;
            case 3: r = p; g = q; b = value; break;
            case 4: r = t; g = p; b = value; break;
            default: r = value; g = p; b = q; break;
        }
        return ((int) Math.round(r * 255) << 16) | ((int) Math.round(g * 255) << 8) | (int) Math.round(b * 255);
    }
}
