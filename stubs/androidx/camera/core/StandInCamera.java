/*
 * Stand-in for the camera (CameraX is not served here and a camera is a device). What the
 * stand-in camera sees: the picture file named by the system property
 * "camscanner.camera.picture", else a plain generated frame, a light page on a darker background.
 * The back camera has a flash unit, the front one has none.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

public final class StandInCamera {
    private StandInCamera() {
    }

    /** The frame the camera sees now. */
    public static Bitmap frame() {
        String path = System.getProperty("camscanner.camera.picture");
        if (path != null && !path.isEmpty()) {
            Bitmap picture = BitmapFactory.decodeFile(path);
            if (picture != null) {
                return picture;
            }
        }
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(60, 60, 70));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(245, 245, 240));
        canvas.drawRect(120, 60, 520, 420, paint);
        return frame;
    }

    public static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
