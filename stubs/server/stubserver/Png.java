/*
 * Part of the stub server, a stand-in for the app's servers written for the tests and the start
 * command (see StubServer). Not shipped in the app.
 *
 * The pictures the server's data hands out (start image, banners, avatars, news pictures): a
 * plain PNG of one colour, its size from the kind of picture and its colour from its path.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    private Png() {
    }

    /** The picture for an image path such as /ads/start.png or /face/10001.png. */
    static byte[] forPath(String path) {
        int w = 120;
        int h = 90;
        if (path.contains("/ads/start")) {
            w = 180;
            h = 320;
        } else if (path.contains("/ads/")) {
            w = 320;
            h = 120;
        } else if (path.contains("/face/")) {
            w = 64;
            h = 64;
        }
        // A hue from the path, kept mid-dark so white text over it stays readable.
        return solid(w, h, hue((path.hashCode() & 0xffff) / 65536.0));
    }

    /** An RGB colour of the given hue (0..1) at 55 % saturation and 70 % brightness. */
    static int hue(double hue) {
        double v = 0.7;
        double c = v * 0.55;
        double h = hue * 6;
        double x = c * (1 - Math.abs(h % 2 - 1));
        double[][] rgb = {{c, x, 0}, {x, c, 0}, {0, c, x}, {0, x, c}, {x, 0, c}, {c, 0, x}};
        double[] p = rgb[(int) h % 6];
        double m = v - c;
        return (int) ((p[0] + m) * 255) << 16 | (int) ((p[1] + m) * 255) << 8 | (int) ((p[2] + m) * 255);
    }

    static byte[] solid(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) {
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB, no interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
