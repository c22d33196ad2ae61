// Stand-in for com.android.volley.toolbox.ImageRequest of the maker's Volley fork (the fork is not
// obtainable).
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView.ScaleType;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * GET request whose answer is decoded into a Bitmap on the worker thread. maxWidth/maxHeight 0
 * keep the decoded size; otherwise the image is scaled down to fit (FIT_XY: to exactly that size).
 */
public class ImageRequest extends Request<Bitmap> {

    private static final int IMAGE_TIMEOUT_MS = 1000;
    private static final int IMAGE_MAX_RETRIES = 2;
    private static final float IMAGE_BACKOFF_MULT = 2f;

    private Response.Listener<Bitmap> mListener;
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final ScaleType mScaleType;
    private final Bitmap.Config mDecodeConfig;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));
        mListener = listener;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mScaleType = scaleType;
        mDecodeConfig = decodeConfig;
    }

    @Override
    public void cancel() {
        super.cancel();
        mListener = null;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // Volley's own ImageRequest decodes under one shared lock and turns an OutOfMemoryError
        // into a ParseError. It reports a bitmap that fails to decode as a ParseError and passes a
        // cache entry parsed from the headers. This stub has no lock and no OutOfMemoryError
        // catch, answers with a plain VolleyError, and passes no cache entry.
        byte[] data = response.data;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = mDecodeConfig;
        Bitmap bitmap;
        if (mMaxWidth <= 0 && mMaxHeight <= 0) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } else {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int actualWidth = options.outWidth;
            int actualHeight = options.outHeight;
            int desiredWidth = mMaxWidth > 0 ? mMaxWidth : actualWidth;
            int desiredHeight = mMaxHeight > 0 ? mMaxHeight : actualHeight;
            // Volley sizes a CENTER_CROP image to cover the box; this stub fits every scale type
            // but FIT_XY inside it.
            if (mScaleType != ScaleType.FIT_XY && actualWidth > 0 && actualHeight > 0) {
                // Keep the aspect ratio inside the allowed box.
                double ratio = Math.min((double) desiredWidth / actualWidth, (double) desiredHeight / actualHeight);
                desiredWidth = Math.max(1, (int) (actualWidth * ratio));
                desiredHeight = Math.max(1, (int) (actualHeight * ratio));
            }
            int sampleSize = 1;
            while (actualWidth / (sampleSize * 2) >= desiredWidth && actualHeight / (sampleSize * 2) >= desiredHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            // Volley only ever scales a decoded bitmap down; for FIT_XY this stub also scales it
            // up to the exact size.
            if (decoded != null && (decoded.getWidth() != desiredWidth || decoded.getHeight() != desiredHeight)
                    && (mScaleType == ScaleType.FIT_XY || decoded.getWidth() > desiredWidth || decoded.getHeight() > desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(decoded, desiredWidth, desiredHeight, true);
                if (bitmap != decoded) {
                    decoded.recycle();
                }
            } else {
                bitmap = decoded;
            }
        }
        if (bitmap == null) {
            return Response.error(new VolleyError("image decode failed: " + getUrl()));
        }
        return Response.success(bitmap);
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        Response.Listener<Bitmap> listener = mListener;
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
