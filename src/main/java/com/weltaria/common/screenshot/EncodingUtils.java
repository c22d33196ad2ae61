/*
 * Renders text as a QR code bitmap through ZXing with UTF-8 and error correction level H,
 * optionally adds a centered logo, and can save the result as a JPEG. getPathQRCode builds a
 * black-on-white code with the seven-argument createQRCode, picks a pictures directory, writes
 * rqcode.jpg there and recycles the bitmap. The seven-argument createQRCode pads the encoder's
 * matrix by a margin in pix, adds the logo with addLogo, then stretches the result to the
 * requested size with scaleBitmap. The six-argument form paints the matrix directly at the
 * requested size, with no margin step and no scaling.
 */
package com.weltaria.common.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.weltaria.common.UserApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EncodingUtils {

	/**
	 * 生成二维码
	 * */
	public static String getPathQRCode(Context mContext, String strContent, int widthPix, int heghtPix) {
		return getPathQRCode(mContext, strContent, widthPix, heghtPix, 0);
	}
	
	public static String getPathQRCode(Context mContext, String strContent, int widthPix, int heghtPix, int margin) {
		String path = null;
        // Non-positive sizes return "" without touching storage.
        if(widthPix <= 0 || heghtPix <= 0 ){
        	return "";
        }
        // A null or empty strContent makes the bitmap null; the stream below still creates the
        // file, so an empty rqcode.jpg is written and its path returned.
        Bitmap qrCodeBitmap = createQRCode(strContent, widthPix, heghtPix, margin, null, Color.BLACK, Color.parseColor("#ffffff"));
        
        File dir;
        boolean mExternalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        
        // Internal storage is used only when external storage is both unmounted and removable;
        // otherwise the app's external pictures directory is tried, falling back to the same
        // internal path when that returns null.
        if (!mExternalStorageAvailable && Environment.isExternalStorageRemovable()) {  
        	//internal
            path = mContext.getFilesDir().getParent() + "/" + Environment.DIRECTORY_PICTURES;
        } else {
        	dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES); 
        	if (dir != null) {
        		path = dir.getPath();    		
        	} else {
        		path = mContext.getFilesDir().getParent() + "/" + Environment.DIRECTORY_PICTURES;
        	}
        }

        // The file name is fixed, so each call overwrites the previous image.
        String filePath = path + "/rqcode.jpg";
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
        	
        try {
			// An IOException while opening or writing is only printed, and the path is returned
			// even if nothing was written.
			FileOutputStream fos = new FileOutputStream(file);
			if(qrCodeBitmap != null){
				qrCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			}
            fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // The saved bitmap is recycled here, so only the file path outlives this method.
        if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
        	qrCodeBitmap.recycle();	
		}
        
        return file.getPath();
	}
	
	public static Bitmap createQRCode(String content, int widthPix, int heightPix,Bitmap logoBm, int code, int bg) {
		try {
			if (content == null || "".equals(content)) {
				return null;
			}
			// 配置参数
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 容错级别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// 设置空白边距的宽度
			hints.put(EncodeHintType.MARGIN, 0); // default is 4
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			// Row-major layout: for width 200, module (3, 2) goes to index 2 * 200 + 3 = 403,
			// matching setPixels with stride widthPix.
			int[] pixels = new int[widthPix * heightPix];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * widthPix + x] = code;
					} else {
						pixels[y * widthPix + x] = bg;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if(logoBm!=null){
				// override logo
				bitmap = addLogo(bitmap, logoBm);
			}
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

		/**
		 * 根据目标图片生成二维码图片
		 *
		 * @param content   要转化为二维码的内容
		 * @param widthPix  二维码生成后的图片宽度（像素）
		 * @param heightPix 二维码生成后的图片高度（像素）
		 * @return 二维码图片
		 */
		public static Bitmap createQRCode(String content, int widthPix, int heightPix, int margin,
										  Bitmap logoBm, int code, int bg) {
			try {
				UserApp.LogD("游戏调用createQRCode content："+content
						+" widthPix:"+widthPix + " padding:" + margin);
				if (content == null || "".equals(content)) {
					return null;
				}
				// 配置参数
				Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				// 容错级别
				hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
				// 设置空白边距的宽度
				hints.put(EncodeHintType.MARGIN, 0); // default is 4
				// 图像数据转换，使用了矩阵转换
				BitMatrix bitMatrix = new QCCodeWriterSelf().encode(content,
						BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

				// Canvas size is the matrix size plus the margin on both sides, so a 33 x 33
				// matrix with margin 4 gives 41 x 41 before scaling.
				int w = bitMatrix.getWidth() + margin * 2;
				int h = bitMatrix.getHeight() + margin * 2;
				int[] pixels = pix(code, bg, bitMatrix, w, h, bitMatrix.getWidth(), bitMatrix.getHeight(), margin);
				Bitmap bitmap = Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
				if (logoBm != null) {
					// override logo
					bitmap = addLogo(bitmap, logoBm);
				}
				// Scaling happens after the logo is drawn, so the margin and logo stretch with the
				// code; with margin 4 on a 41-pixel canvas scaled to 200, the border becomes about
				// 20 pixels.
				bitmap = scaleBitmap(bitmap, widthPix, heightPix);
				return bitmap;
			} catch (WriterException e) {
				e.printStackTrace();
			}
			return null;
		}

		private static int[] pix(int code, int bg, BitMatrix bitMatrix, int widthPix, int heightPix, int ww, int hh, int padding) {
		    int[] pixels = new int[widthPix* heightPix];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					// Pixels in the padding band get the background color, while inner coordinates
					// are shifted back by padding. With padding 4, pixel (4, 4) reads matrix cell
					// (0, 0), and x = 37 with ww 33 already falls in the border.
					if (y < padding || y >= (padding + hh) || x < padding || x >= (padding + ww)) {
						pixels[y * widthPix + x] = bg;
					} else {
						if (bitMatrix.get(x-padding, y-padding)) {
							pixels[y*widthPix+ x] = code;
						} else {
							pixels[y * widthPix + x] = bg;
						}
					}
				}
			}
			return pixels;
		}

		private static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
			if (bitmap == null) {
				return null;
			}
			int h = bitmap.getHeight();
			int w = bitmap.getWidth();
			// A bitmap that already has the target size is returned itself and is not recycled.
			if (h == newHeight && w == newWidth) {
				return bitmap;
			}
			float nw = newWidth;
			float nh = newHeight;
			float w0 = w;
			float h0 = h;
			float scaleWidth = nw / w0;
			float scaleHeight = nh / h0;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// Separate x and y factors let a square code stretch to a non-square target, so 41 x
			// 41 to 200 x 100 uses 4.88 and 2.44.
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
			// The source is recycled, so callers must use only the returned bitmap.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			return newBitmap;
		}

		/** 给二维码图片添加Logo */
		private static Bitmap addLogo(Bitmap qrBitmap,Bitmap logoBm) {
			if (qrBitmap == null) {
				return null;
			}
			if (logoBm == null) {
				return qrBitmap;
			}
			
			int qrBitmapWidth = qrBitmap.getWidth();
			int qrBitmapHeight = qrBitmap.getHeight();
			int logoBmWidth = logoBm.getWidth();
			int logoBmHeight = logoBm.getHeight();
			
			// A zero-sized code yields null, while a zero-sized logo just returns the code
			// unchanged.
			if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
				return null;
			}
			if (logoBmWidth == 0 || logoBmHeight == 0) {
				return qrBitmap;
			}
			
			//logo大小为二维码整体大小的1/5
			float scaleFactor = qrBitmapWidth * 1.0f / 5 / logoBmWidth;
			Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight,
					Bitmap.Config.ARGB_8888);
			try {
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(qrBitmap, 0, 0, null);
				// The scale is taken about the center before the centered logo is drawn; in that
				// example the logo drawn from 50 to 150 lands at 80 to 120, which is 40 pixels or
				// one fifth of the code.
				canvas.scale(scaleFactor, scaleFactor, qrBitmapWidth / 2.0f,
						qrBitmapHeight / 2.0f);
				canvas.drawBitmap(logoBm, (qrBitmapWidth - logoBmWidth) / 2.0f,
						(qrBitmapHeight - logoBmHeight) / 2.0f, null);
				canvas.save();
				canvas.restore();
			} catch (Exception e) {
				// Any drawing failure makes the method return null rather than the code without a
				// logo.
				bitmap = null;
				e.getStackTrace();
			}

			return bitmap;
		}
}
