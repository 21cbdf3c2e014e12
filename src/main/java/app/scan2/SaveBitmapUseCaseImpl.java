/*
 * Saves a bitmap by delegating to BitmapUtils.saveBitmap with the output format read from the
 * intent, and returns whatever file that call returns. A null bitmap, file or intent fails before
 * any write.
 */
package app.scan2;

import android.content.Intent;
import android.graphics.Bitmap;

import app.scanner.image.BitmapUtils;
import app.scanner.image.ScanIntents;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class SaveBitmapUseCaseImpl implements SaveBitmapUseCase {

    @Override
    public File saveBitmap(Bitmap src, File fileToSave, Intent intent, int rotationAngle) {
        Intrinsics.checkNotNullParameter(src, "src");
        Intrinsics.checkNotNullParameter(fileToSave, "fileToSave");
        Intrinsics.checkNotNullParameter(intent, "intent");
        return BitmapUtils.saveBitmap(src, ScanIntents.getFormat(intent), fileToSave, rotationAngle);
    }
}
