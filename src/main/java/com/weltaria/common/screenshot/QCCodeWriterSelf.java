/*
 * Encodes text as a QR code into a BitMatrix scaled by a whole-number factor. Encoder builds the
 * module grid, and the quiet zone (from MARGIN, default 4) is added on every side. Each dark
 * module then becomes a square of multiple by multiple pixels. The result is exactly
 * codeWidth*multiple wide, so it can be narrower than the requested width and is never padded up
 * to it.
 */
package com.weltaria.common.screenshot;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * 二维码编码：与 zxing 的 QRCodeWriter 相同，但每个模块按整数倍放大后不再居中补白，
 * 矩阵只有码本身与 MARGIN 指定的静区（模块数，默认 4）；调用方自己加边距并缩放到需要的大小。
 */
public class QCCodeWriterSelf {
    private static final int QUIET_ZONE_SIZE = 4;

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) throws WriterException {
        if (contents == null || contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }
        // Zero is accepted; with a zero size the scale factor below still ends up as 1.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }
        ErrorCorrectionLevel level = ErrorCorrectionLevel.L;
        int quietZone = QUIET_ZONE_SIZE;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint is read through toString, so both an ErrorCorrectionLevel value and its
                // name such as "M" work.
                level = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }
        QRCode code = Encoder.encode(contents, level, hints);
        ByteMatrix input = code.getMatrix();
        int codeWidth = input.getWidth() + quietZone * 2;
        int codeHeight = input.getHeight() + quietZone * 2;
        // Example: a 21-module code with a quiet zone of 4 is 29 modules wide, and 300x300 gives
        // 300/29 = 10, so a 290x290 matrix. A size below 29 gives 0, which is raised to 1.
        int multiple = Math.max(1, Math.min(width / codeWidth, height / codeHeight));

        BitMatrix output = new BitMatrix(codeWidth * multiple, codeHeight * multiple);
        for (int y = 0; y < input.getHeight(); y++) {
            for (int x = 0; x < input.getWidth(); x++) {
                if (input.get(x, y) == 1) {
                    // Shifting by the quiet zone in modules before scaling keeps the border cells
                    // unset, so they stay light.
                    output.setRegion((x + quietZone) * multiple, (y + quietZone) * multiple, multiple, multiple);
                }
            }
        }
        return output;
    }
}
