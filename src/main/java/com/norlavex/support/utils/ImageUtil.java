/*
 * Converts between image forms: a Bitmap to PNG bytes, a Drawable to a Bitmap, and a URL to a
 * Bitmap fetched on a new thread. The network load hands its result to OnLoadImageCallback on that
 * worker thread, so callers that touch views must move back to the main thread themselves.
 */
package com.norlavex.support.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtil {

    public interface OnLoadImageCallback {
        void onLoaded(Bitmap bitmap);
    }

    /**
     * PNG bytes of the bitmap. With needRecycle the bitmap is recycled afterwards.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so this format ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens after compress has already written the bytes, and the caller must
            // not draw the bitmap afterwards.
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // Returns the drawable's own bitmap, so recycling the result also affects the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Some drawables, such as plain colours, report an intrinsic size of -1. Clamping to 1
        // keeps createBitmap from failing and gives a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into an empty rectangle.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Loads the image on a new thread and reports it there; null when it could not be loaded.
     */
    public static void uriToBitmap(final String uri, final OnLoadImageCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                InputStream inputStream = null;
                try {
                    inputStream = new URL(uri).openStream();
                    // decodeStream returns null for data it cannot decode, and that null reaches
                    // the callback just as a failed connection does.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } catch (IOException e) {
                    LogUtil.debug("ImageUtil -> uriToBitmap():" + e);
                } finally {
                    FileUtil.close(inputStream);
                }
                // The callback runs on the worker thread, and it also runs when bitmap is null.
                if (callback != null) {
                    callback.onLoaded(bitmap);
                }
            }
        }).start();
    }
}
