// Stand-in server endpoints for the game tools: the image files of the house icon ads (the
// "icon" and "pic" URLs of the online param DBTNewFeedIconInfo). Each image is a solid-colour PNG
// made on request. Runs outside Robolectric's sandbox (java.* only).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public final class GameEndpoints {

    /** GET IMAGE_PATH + "<name>.png?w=&h=&color=RRGGBB" answers a w x h PNG of that colour. */
    public static final String IMAGE_PATH = "/game/img/";

    private GameEndpoints() {
    }

    static void install(LocalServer server) {
        server.handle(IMAGE_PATH + "*", req -> {
            int width = intParam(req.param("w"), 100);
            int height = intParam(req.param("h"), 100);
            if (width <= 0 || height <= 0 || width > 2000 || height > 2000) {
                return LocalServer.Reply.status(400, "bad size");
            }
            String color = req.param("color") == null ? "808080" : req.param("color");
            return LocalServer.Reply.bytes(png(width, height, Integer.parseInt(color, 16)), "image/png");
        });
    }

    /** The address of a served image. */
    public static String imageUrl(String name, int width, int height, String rgb) {
        return LocalServer.BASE_URL + IMAGE_PATH + name + ".png?w=" + width + "&h=" + height + "&color=" + rgb;
    }

    private static int intParam(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A solid RGB PNG (8 bits a channel, no filtering). */
    static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflate = new DeflaterOutputStream(pixels, new Deflater(Deflater.BEST_COMPRESSION));
        for (int y = 0; y < height; y++) {
            deflate.write(row);
        }
        deflate.close();

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream png = new DataOutputStream(out);
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.writeInt(data.length);
        png.write(name);
        png.write(data);
        png.writeInt((int) crc.getValue());
    }
}
