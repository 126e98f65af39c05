/*
 * Small bitmap helpers: one loads a Bitmap from a web address or a file path, the other encodes a
 * Bitmap as PNG bytes.
 */
package com.lorlenia.mb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageUtil {

    /** A Bitmap from a URL or a local path; null when it can't be read. */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        InputStream in = null;
        try {
            in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtils.log("GetLocalOrNetBitmap " + e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
