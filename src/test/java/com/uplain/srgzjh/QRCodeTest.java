/*
 * Runs the start chain to the game screen, then asks UserGameHelper for a QR code and checks both
 * ends. The last message sent toward the game engine must be the callback whose JSON argument
 * carries the picture's path. The picture at that path must have the asked size, a light band at
 * the top and dark code pixels soon after it, and it must decode back to the same text.
 */
package com.uplain.srgzjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weltaria.game.GameEngineHost;
import com.weltaria.game.UserGameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The game asks for a QR code through the QR manager and gets the picture's path back. */
@RunWith(AppTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QRCodeTest {

    @Test
    public void createQRcodeWritesDecodableImageOfSizeAndMarginAndCallsTheGameBack() throws Exception {
        new AppDriver(null).startToGame();
        String content = "weltaria://invite/ABC-123";
        // The code and its 9 px margin are drawn larger, then scaled back to the asked size.
        UserGameHelper.createQRcode(content, 240, 240, 9);

        List<GameEngineHost.Message> received = GameEngineHost.received();
        // The newest message is the one taken, so messages sent during start-up do not disturb the
        // check.
        GameEngineHost.Message callback = received.get(received.size() - 1);
        assertEquals("createQRcodeCallback", callback.name);
        String path = (String) new Gson().fromJson((String) callback.args.get(0), Map.class).get("path");
        assertTrue(path.endsWith("/Pictures/rqcode.jpg"));

        BufferedImage image = ImageIO.read(new File(path));
        assertEquals(240, image.getWidth());
        assertEquals(240, image.getHeight());
        // The pixels are read row by row, so pixel (x, y) sits at index y * 240 + x, and 12 * 240
        // + 12 is row 12, column 12.
        int[] pixels = image.getRGB(0, 0, 240, 240, null, 0, 240);
        // The margin, scaled with the code, is blank; the code's finder pattern starts after it.
        for (int i = 0; i < 240 * 6; i++) {
            // The & 0xff keeps the blue channel, and the first 240 * 6 entries are the top six
            // rows, which must all be lighter than 200.
            assertTrue("blank margin", (pixels[i] & 0xff) > 200);
        }
        assertTrue("code after the margin", (pixels[12 * 240 + 12] & 0xff) < 60);
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(240, 240, pixels)))).getText();
        assertEquals(content, decoded);
    }
}
