/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): which
 * place a client address stands for, from the address ranges of data/ip/ranges.json (each range
 * names a city of data/weather/cities.json and the network's organisation).
 */
package stubs.server;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class IpLookup {

    /** One range of addresses and what it stands for. */
    public static final class Range {
        public final String cidr;
        public final Cities.City city;
        public final String org;
        private final byte[] network;
        private final int bits;

        Range(String cidr, Cities.City city, String org) throws UnknownHostException {
            this.cidr = cidr;
            this.city = city;
            this.org = org;
            int slash = cidr.indexOf('/');
            network = InetAddress.getByName(slash < 0 ? cidr : cidr.substring(0, slash)).getAddress();
            bits = slash < 0 ? network.length * 8 : Integer.parseInt(cidr.substring(slash + 1));
        }

        boolean contains(InetAddress address) {
            byte[] bytes = address.getAddress();
            if (bytes.length != network.length) {
                return false;
            }
            for (int i = 0; i < bits; i++) {
                int mask = 0x80 >> (i % 8);
                if ((bytes[i / 8] & mask) != (network[i / 8] & mask)) {
                    return false;
                }
            }
            return true;
        }
    }

    private final List<Range> ranges = new ArrayList<>();

    public IpLookup(Data data, Cities cities) {
        for (Object entry : Json.list(data.json("ip/ranges.json"), "ranges")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) entry;
            Cities.City city = cities.byId(Json.string(map, "city"));
            if (city == null) {
                throw new IllegalArgumentException("ip/ranges.json names an unknown city: " + map);
            }
            try {
                ranges.add(new Range(Json.string(map, "cidr"), city, Json.string(map, "org")));
            } catch (UnknownHostException e) {
                throw new IllegalArgumentException("ip/ranges.json: bad range " + map, e);
            }
        }
    }

    /** The first range holding the address, or null. */
    public Range lookup(InetAddress address) {
        for (Range range : ranges) {
            if (range.contains(address)) {
                return range;
            }
        }
        return null;
    }
}
