/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): plain
 * placeholder pictures, written as PNG with the JDK alone (a colour fading towards the bottom, so
 * that a picture is not a flat block).
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    private Png() {
    }

    /** A width x height picture in colour (0xRRGGBB), darker towards the bottom. */
    static byte[] picture(int width, int height, int colour) throws IOException {
        int r = (colour >> 16) & 0xff;
        int g = (colour >> 8) & 0xff;
        int b = colour & 0xff;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int y = 0; y < height; y++) {
                // 100% of the colour at the top, 60% at the bottom.
                double shade = 1.0 - 0.4 * y / Math.max(1, height - 1);
                byte rr = (byte) (r * shade);
                byte gg = (byte) (g * shade);
                byte bb = (byte) (b * shade);
                row[0] = 0;
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = rr;
                    row[2 + x * 3] = gg;
                    row[3 + x * 3] = bb;
                }
                deflate.write(row);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(8);  // bits per sample
        header.write(2);  // truecolour
        header.write(0);
        header.write(0);
        header.write(0);
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** "#RRGGBB" as 0xRRGGBB. */
    static int colour(String hex) {
        return Integer.parseInt(hex.startsWith("#") ? hex.substring(1) : hex, 16);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
