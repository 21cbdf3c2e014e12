/*
 * Captures a View into a bitmap. A full-size ARGB_8888 bitmap is allocated at the view's current
 * size and the view draws into it. When a clip rectangle is given, that region is copied into a
 * new bitmap of the rectangle's size, and the full one is recycled. A view whose width or height
 * is not positive yields null.
 */
package app.scan2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.scanner.image.BitmapUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SnapshotRenderer implements ViewSnapshotter {

    private Bitmap createViewBitmap(View viewToDraw, Function1 bitmapTransform) {
        Bitmap snapshot = null;
        // Before layout a view is 0x0; returning null here avoids createBitmap, which rejects
        // non-positive sizes.
        if (viewToDraw.getWidth() > 0 && viewToDraw.getHeight() > 0) {
            Bitmap bitmapCreateBitmap = Bitmap.createBitmap(viewToDraw.getWidth(), viewToDraw.getHeight(), Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(bitmapCreateBitmap, "createBitmap(...)");
            snapshot = (Bitmap) bitmapTransform.invoke(bitmapCreateBitmap);
        }
        return snapshot;
    }

    private static final Bitmap renderSnapshot(View viewToDraw, RectF rect, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "$this$createSnapshot");
        return new SnapshotCanvas(bitmap).drawWithClip(viewToDraw, rect);
    }

    @Override
    public Bitmap takeSnapshot(View view, RectF rect) {

        Intrinsics.checkNotNullParameter(view, "view");
        // rect may be null, in which case the whole view is returned uncropped.
        return createViewBitmap(view, bitmap -> renderSnapshot(view, rect, (Bitmap) bitmap));
    }

    private static final class SnapshotCanvas {
        private final Bitmap bitmap;

        public SnapshotCanvas(Bitmap bitmap) {
            super();
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            this.bitmap = bitmap;
        }

        public final Bitmap drawWithClip(View view, RectF clipRect) {
            Intrinsics.checkNotNullParameter(view, "view");
            view.draw(new Canvas(this.bitmap));
            if (clipRect == null) {
                return this.bitmap;
            }
            // Sizes are truncated, e.g. a rect 100.4 wide gives a bitmap 100 pixels wide.
            int iWidth = (int) clipRect.width();
            int iHeight = (int) clipRect.height();
            Bitmap.Config config = this.bitmap.getConfig();
            // getConfig can return null, so ARGB_8888 is used as a fallback.
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            Bitmap bitmapCreateBitmap = Bitmap.createBitmap(iWidth, iHeight, config);
            Intrinsics.checkNotNullExpressionValue(bitmapCreateBitmap, "createBitmap(...)");
            Canvas canvas = new Canvas(bitmapCreateBitmap);
            // After translating by (-left, -top), the clip is given in the view's own coordinates;
            // e.g. for rect (50,80,250,380) the result is 200x300, and view pixel (50,80) lands at
            // (0,0).
            canvas.translate(-clipRect.left, -clipRect.top);
            canvas.clipRect(clipRect);
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, new Paint());
            // The full-size bitmap is recycled, so only the cropped copy returned here may be used
            // afterwards.
            BitmapUtils.recycle(this.bitmap);
            return bitmapCreateBitmap;
        }
    }
}
