/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the
 * places the location-based backends know, read from data/weather/cities.json (name, region,
 * country, coordinates, time zone, monthly climate and air quality), with the
 * look-ups the endpoints make: by id, by place id, nearest to a point, by typed text.
 */
package stubs.server;

import java.text.Normalizer;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Cities {

    public static final class City {
        /** Wunderground-style location id, e.g. /q/zmw:00000.1.48820 */
        public final String id;
        public final String name;
        /** First-level region (province, state). */
        public final String region;
        /** ISO country code and name. */
        public final String country;
        public final String countryName;
        public final double lat;
        public final double lon;
        public final ZoneId zone;
        public final String zoneShort;
        public final String zip;
        public final String placeId;
        /** Names the place is searched by (local spellings, old names). */
        public final List<String> names;
        /** The whole entry of the data file (climate, air quality). */
        public final Map<String, Object> entry;

        City(Map<String, Object> entry) {
            this.entry = entry;
            id = Json.string(entry, "id");
            name = Json.string(entry, "name");
            region = Json.string(entry, "region");
            country = Json.string(entry, "country");
            countryName = Json.string(entry, "country_name");
            lat = Json.number(entry, "lat");
            lon = Json.number(entry, "lon");
            zone = ZoneId.of(Json.string(entry, "tz"));
            zoneShort = Json.string(entry, "tz_short");
            zip = Json.string(entry, "zip");
            placeId = Json.string(entry, "place_id");
            List<String> all = new ArrayList<>();
            all.add(name);
            for (Object alias : Json.list(entry, "names")) {
                all.add(String.valueOf(alias));
            }
            names = Collections.unmodifiableList(all);
        }

        /**
         * The monthly series under group.key (e.g. climate.high) read for a date: the values are
         * means for mid-month, and days between are interpolated.
         */
        public double monthly(String group, String key, LocalDate date) {
            double[] values = Json.numbers(Json.map(entry, group), key);
            int month = date.getMonthValue() - 1;
            double offset = (date.getDayOfMonth() - 0.5) / date.lengthOfMonth() - 0.5;
            int other = offset < 0 ? (month + 11) % 12 : (month + 1) % 12;
            double weight = Math.abs(offset);
            return values[month] * (1 - weight) + values[other] * weight;
        }

        /** The value of the series for the date's month, without interpolation (for directions). */
        public double monthValue(String group, String key, LocalDate date) {
            return Json.numbers(Json.map(entry, group), key)[date.getMonthValue() - 1];
        }

        /** "Hanoi, Vietnam", or "Hue, Thua Thien Hue, Vietnam" where the region has another name. */
        public String description() {
            return name.equals(region) ? name + ", " + countryName : name + ", " + region + ", " + countryName;
        }
    }

    private final List<City> all = new ArrayList<>();

    public Cities(Data data) {
        for (Object entry : Json.list(data.json("weather/cities.json"), "cities")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) entry;
            all.add(new City(map));
        }
    }

    public City byId(String id) {
        for (City city : all) {
            if (city.id.equals(id)) {
                return city;
            }
        }
        return null;
    }

    public City byPlaceId(String placeId) {
        for (City city : all) {
            if (city.placeId.equals(placeId)) {
                return city;
            }
        }
        return null;
    }

    /** The city nearest to the point. */
    public City nearest(double lat, double lon) {
        City best = null;
        double bestKm = Double.MAX_VALUE;
        for (City city : all) {
            double km = distanceKm(lat, lon, city.lat, city.lon);
            if (km < bestKm) {
                bestKm = km;
                best = city;
            }
        }
        return best;
    }

    /** Great-circle distance. */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Cities one of whose names begins with the text, or has a word that does, ignoring case,
     * accents and spaces ("ha noi", "hanoi" and "Hà Nội" all find Hanoi; "minh" finds Ho Chi Minh
     * City).
     */
    public List<City> search(String text) {
        List<City> found = new ArrayList<>();
        String typed = fold(text);
        if (typed.isEmpty()) {
            return found;
        }
        String typedJoined = typed.replace(" ", "");
        for (City city : all) {
            for (String name : city.names) {
                String folded = fold(name);
                if (folded.startsWith(typed) || folded.contains(" " + typed)
                        || folded.replace(" ", "").startsWith(typedJoined)) {
                    found.add(city);
                    break;
                }
            }
        }
        return found;
    }

    /** Lower case without accents, single spaces. */
    public static String fold(String text) {
        if (text == null) {
            return "";
        }
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        plain = plain.replace('đ', 'd').replace('Đ', 'D');
        return plain.toLowerCase(Locale.ROOT).trim().replaceAll("\\s+", " ");
    }
}
