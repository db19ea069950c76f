/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): sun and
 * moon for a place and a day, from the usual approximations (NOAA's solar equations, the mean
 * synodic month). Good to a few minutes, which is all a forecast needs.
 */
package stubs.server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

public final class Sky {
    private static final double SYNODIC_MONTH = 29.530588853;
    /** A new moon: 2000-01-06 18:14 UTC, as a Julian day. */
    private static final double NEW_MOON_JD = 2451550.26;

    private Sky() {
    }

    private static double gamma(LocalDate date) {
        return 2 * Math.PI / 365 * (date.getDayOfYear() - 1);
    }

    /** Equation of time, in minutes. */
    private static double equationOfTime(double g) {
        return 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
    }

    /** Solar declination, in radians. */
    private static double declination(double g) {
        return 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
    }

    private static int offsetMinutes(ZoneId zone, LocalDate date) {
        return zone.getRules().getOffset(date.atStartOfDay(zone).toInstant()).getTotalSeconds() / 60;
    }

    /**
     * Sunrise and sunset on the date, in minutes after local midnight ({-1, -1} in polar day or
     * night).
     */
    public static int[] sunriseSunset(double lat, double lon, LocalDate date, ZoneId zone) {
        double g = gamma(date);
        double decl = declination(g);
        double latRad = Math.toRadians(lat);
        double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(latRad) * Math.cos(decl))
                - Math.tan(latRad) * Math.tan(decl);
        if (cosHa < -1 || cosHa > 1) {
            return new int[]{-1, -1};
        }
        double ha = Math.toDegrees(Math.acos(cosHa));
        double eq = equationOfTime(g);
        int offset = offsetMinutes(zone, date);
        double rise = 720 - 4 * (lon + ha) - eq + offset;
        double set = 720 - 4 * (lon - ha) - eq + offset;
        return new int[]{(int) Math.round(rise), (int) Math.round(set)};
    }

    /** Height of the sun above the horizon at the instant, in degrees. */
    public static double sunElevation(double lat, double lon, Instant instant) {
        LocalDate day = instant.atZone(ZoneId.of("UTC")).toLocalDate();
        double g = gamma(day);
        double decl = declination(g);
        double utcMinutes = (instant.getEpochSecond() % 86400 + 86400) % 86400 / 60.0;
        double trueSolar = utcMinutes + equationOfTime(g) + 4 * lon;
        double ha = Math.toRadians(trueSolar / 4 - 180);
        double latRad = Math.toRadians(lat);
        double cosZenith = Math.sin(latRad) * Math.sin(decl) + Math.cos(latRad) * Math.cos(decl) * Math.cos(ha);
        return 90 - Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosZenith))));
    }

    /** Days since the last new moon at the instant (0 to 29.5). */
    public static double moonAge(Instant instant) {
        double jd = instant.toEpochMilli() / 86400000.0 + 2440587.5;
        double cycles = (jd - NEW_MOON_JD) / SYNODIC_MONTH;
        return (cycles - Math.floor(cycles)) * SYNODIC_MONTH;
    }

    /** Lit share of the disc, 0 to 100. */
    public static int moonIllumination(double age) {
        return (int) Math.round((1 - Math.cos(2 * Math.PI * age / SYNODIC_MONTH)) / 2 * 100);
    }

    public static String moonPhase(double age) {
        double eighth = SYNODIC_MONTH / 8;
        String[] names = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous", "Full Moon",
                "Waning Gibbous", "Last Quarter", "Waning Crescent"};
        int index = (int) Math.floor((age + eighth / 2) / eighth) % 8;
        return names[index];
    }

    /**
     * Moonrise in minutes after local midnight: the moon rises about 50 minutes later each day of
     * its age, at sunrise when new. It sets about 12 h 25 min after rising.
     */
    public static int moonrise(int sunrise, double age) {
        return (int) Math.round(sunrise + age / SYNODIC_MONTH * 1490) % 1440;
    }

    public static int moonset(int moonrise) {
        return (moonrise + 745) % 1440;
    }
}
