/*
 * Buffers the whole stream into memory and hands the bytes to BitmapFactory, keeping the decoded
 * bitmap for getBitmap. The returned status separates a missing or failing stream from bytes that
 * do not decode. The stream is left open for the caller to close.
 */
package com.evmetra.camscanner.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a GIF and gives its first frame, which is what Android's own decoder returns for one.
 */
public class GifDecoder {
    public static final int STATUS_OK = 0;
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;
    private Bitmap bitmap;

    /** Reads the whole stream in blocks of bufferSize bytes; the status. */
    public int read(InputStream in, int bufferSize) {
        if (in == null) {
            return STATUS_OPEN_ERROR;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A zero or negative size is raised to 1 so each read has room.
            byte[] buffer = new byte[Math.max(1, bufferSize)];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            return STATUS_OPEN_ERROR;
        }
        // Read succeeded but nothing decoded, giving the format error.
        return bitmap == null ? STATUS_FORMAT_ERROR : STATUS_OK;
    }

    /** The first frame, or null when the GIF could not be read. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
