/*
 * Contract for writing a bitmap to a file with a rotation and returning the written file. It also
 * has a static bridge that fills in a default rotation.
 */
package app.scan2;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;

public interface SaveBitmapUseCase {

    File saveBitmap(
            Bitmap bitmap,
            File file,
            Intent intent,
            int rotationAngle
    );

    /**
     * Default-argument bridge. When bit 8 of the mask is set, rotationAngle is replaced by 0. A
     * non-null obj is always rejected.
     */
    abstract class DefaultImpls {
        /**
         * 8 is the bit for the fourth parameter, rotationAngle, so a call with mask 8 and angle 90
         * still saves with angle 0.
         */
        public static File saveBitmap$default(
                SaveBitmapUseCase saveBitmapUseCase,
                Bitmap params,
                File file,
                Intent intent,
                int rotationAngle,
                int mask,
                Object obj
        ) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invoke");
            }
            if ((mask & 8) != 0) {
                rotationAngle = 0;
            }
            return saveBitmapUseCase.saveBitmap(params, file, intent, rotationAngle);
        }
    }
}
