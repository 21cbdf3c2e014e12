/*
 * Replacement for the vendor's native document-scanner SDK, which cannot be had here. Own code,
 * written from the app's calls: it keeps decoded images under integer handles and does the real
 * work on their pixels (border detection by luminance threshold, perspective trim, enhancement
 * filters, JPEG saving). Its key check always refuses; the rest works without a key.
 */
package com.intsig.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ScannerSDK {
    private static final AtomicInteger NEXT_HANDLE = new AtomicInteger(1);
    private final Map<Integer, Bitmap> images = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean> contexts = new ConcurrentHashMap<>();

    /** Stands for the vendor's key check; no key is valid here, so it always refuses (-1). */
    public int initSDK(Context context, String appKey) {
        return -1;
    }

    public int initThreadContext() {
        int handle = NEXT_HANDLE.getAndIncrement();
        contexts.put(handle, Boolean.TRUE);
        return handle;
    }

    public void destroyContext(int context) {
        contexts.remove(context);
    }

    /** Decodes a JPEG or PNG file; 0 when it cannot be read. */
    public int decodeImageS(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return 0;
        }
        int handle = NEXT_HANDLE.getAndIncrement();
        images.put(handle, bitmap);
        return handle;
    }

    public void releaseImage(int image) {
        Bitmap bitmap = images.remove(image);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /** The page's corners (top-left, top-right, bottom-right, bottom-left) or null. */
    public int[] detectBorder(int context, int image) {
        Bitmap bitmap = images.get(image);
        if (bitmap == null) {
            return null;
        }
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 320);
        int w = bitmap.getWidth() / step;
        int h = bitmap.getHeight() / step;
        int[] luma = new int[w * h];
        int[] row = new int[bitmap.getWidth()];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, bitmap.getWidth(), 0, y * step, bitmap.getWidth(), 1);
            for (int x = 0; x < w; x++) {
                int c = row[x * step];
                luma[y * w + x] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            }
        }
        return scale(findPage(luma, w, h), step);
    }

    /** The same on a camera frame's luma plane (NV21: the first width*height bytes). */
    public int[] detectBorderYuv(int context, byte[] nv21, int format, int width, int height) {
        if (nv21 == null || nv21.length < width * height || width <= 0 || height <= 0) {
            return null;
        }
        int step = Math.max(1, Math.max(width, height) / 320);
        int w = width / step;
        int h = height / step;
        int[] luma = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                luma[y * w + x] = nv21[y * step * width + x * step] & 0xFF;
            }
        }
        return scale(findPage(luma, w, h), step);
    }

    private static int[] scale(int[] corners, int step) {
        if (corners != null) {
            for (int i = 0; i < corners.length; i++) {
                corners[i] *= step;
            }
        }
        return corners;
    }

    /** A page lighter than its background: Otsu's threshold, then the bright region's extreme corners. */
    private static int[] findPage(int[] luma, int w, int h) {
        int[] histogram = new int[256];
        for (int v : luma) {
            histogram[v]++;
        }
        int total = luma.length;
        long sum = 0;
        for (int i = 0; i < 256; i++) {
            sum += (long) i * histogram[i];
        }
        long sumBack = 0;
        int countBack = 0;
        double best = -1;
        int threshold = 128;
        for (int t = 0; t < 256; t++) {
            countBack += histogram[t];
            if (countBack == 0 || countBack == total) {
                continue;
            }
            sumBack += (long) t * histogram[t];
            double meanBack = (double) sumBack / countBack;
            double meanFore = (double) (sum - sumBack) / (total - countBack);
            double between = (double) countBack * (total - countBack) * (meanBack - meanFore) * (meanBack - meanFore);
            if (between > best) {
                best = between;
                threshold = t;
            }
        }
        int bright = 0;
        int[] corner = new int[8];
        int minSum = Integer.MAX_VALUE, maxSum = Integer.MIN_VALUE, minDiff = Integer.MAX_VALUE, maxDiff = Integer.MIN_VALUE;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (luma[y * w + x] <= threshold) {
                    continue;
                }
                bright++;
                int s = x + y;
                int d = x - y;
                if (s < minSum) { minSum = s; corner[0] = x; corner[1] = y; }
                if (d > maxDiff) { maxDiff = d; corner[2] = x + 1; corner[3] = y; }
                if (s > maxSum) { maxSum = s; corner[4] = x + 1; corner[5] = y + 1; }
                if (d < minDiff) { minDiff = d; corner[6] = x; corner[7] = y + 1; }
            }
        }
        // no page: a uniform picture, or a "page" that is almost all or almost none of it
        if (best <= 0 || bright < total / 20 || bright > total * 19 / 20) {
            return null;
        }
        return corner;
    }

    /** Perspective-crops the image to the quadrilateral; the long side at most maxSize when > 0. */
    public int trimImage(int context, int image, int[] corners, int maxSize) {
        Bitmap source = images.get(image);
        if (source == null || corners == null || corners.length < 8) {
            return -1;
        }
        float top = distance(corners, 0, 2), bottom = distance(corners, 6, 4);
        float left = distance(corners, 0, 6), right = distance(corners, 2, 4);
        float width = Math.max(1, (top + bottom) / 2);
        float height = Math.max(1, (left + right) / 2);
        float longSide = Math.max(width, height);
        if (maxSize > 0 && longSide > maxSize) {
            width = width * maxSize / longSide;
            height = height * maxSize / longSide;
        }
        float[] src = new float[8];
        for (int i = 0; i < 8; i++) {
            src[i] = corners[i];
        }
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        if (!matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
            return -1;
        }
        Bitmap result = Bitmap.createBitmap(Math.round(width), Math.round(height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        images.put(image, result);
        source.recycle();
        return 0;
    }

    private static float distance(int[] p, int a, int b) {
        return (float) Math.hypot(p[a] - p[b], p[a + 1] - p[b + 1]);
    }

    /**
     * Enhances a mutable bitmap in place. Modes: -1 none, 10 gray, 15 linear contrast stretch,
     * 16 black and white, 17 auto (stretch with a lighter background), 20 magic colour (stretch
     * with stronger saturation).
     */
    public boolean enhanceImage(int context, Bitmap bitmap, int mode) {
        if (bitmap == null || !bitmap.isMutable()) {
            return false;
        }
        if (mode == -1) {
            return true;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int low = 255, high = 0;
        long lumaSum = 0;
        for (int c : pixels) {
            int l = luma(c);
            low = Math.min(low, l);
            high = Math.max(high, l);
            lumaSum += l;
        }
        int mean = pixels.length == 0 ? 128 : (int) (lumaSum / pixels.length);
        float range = Math.max(1, high - low);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c), l = luma(c);
            switch (mode) {
                case 10:
                    r = g = b = l;
                    break;
                case 16:
                    r = g = b = l > mean - 10 ? 255 : 0;
                    break;
                case 15:
                    r = stretch(r, low, range, 1f);
                    g = stretch(g, low, range, 1f);
                    b = stretch(b, low, range, 1f);
                    break;
                case 17:
                    r = stretch(r, low, range, 1.15f);
                    g = stretch(g, low, range, 1.15f);
                    b = stretch(b, low, range, 1.15f);
                    break;
                case 20: {
                    int nl = stretch(l, low, range, 1.1f);
                    r = clamp(nl + (r - l) * 2);
                    g = clamp(nl + (g - l) * 2);
                    b = clamp(nl + (b - l) * 2);
                    break;
                }
                default:
                    return false;
            }
            pixels[i] = Color.argb(Color.alpha(c), r, g, b);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return true;
    }

    private static int luma(int c) {
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
    }

    private static int stretch(int v, int low, float range, float gain) {
        return clamp(Math.round((v - low) * 255f / range * gain));
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }

    /** Writes the handle's image as JPEG; 0 on success. */
    public int saveImage(int image, String path, int jpegQuality) {
        Bitmap bitmap = images.get(image);
        if (bitmap == null) {
            return -1;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }
}
