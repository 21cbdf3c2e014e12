/*
 * Decodes captured image bytes, applies the rotation and orientation, optionally stamps a
 * watermark with the location and current time, and recompresses the result as JPEG at the given
 * quality. The bytes are written to the Uri's output stream. Any throwable along the way is logged
 * and turned into false; otherwise the result is true.
 */
package app.scan2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.scanner.image.BitmapUtils;
import app.scanner.image.ImageUtilsKt;
import org.slf4j.Logger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SavePhotoUseCaseImpl implements SavePhotoUseCase {

    private final WatermarkRenderer insertMetadataUseCase;
    private final Context context;

    public SavePhotoUseCaseImpl(
            Context context,
            WatermarkRenderer insertMetadataInfoIntoBitmapUseCase
    ) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(insertMetadataInfoIntoBitmapUseCase, "insertMetadataInfoIntoBitmapUseCase");
        this.context = context;
        this.insertMetadataUseCase = insertMetadataInfoIntoBitmapUseCase;
    }

    private String currentTimestamp() {
        // The pattern puts the day first and uses a 24-hour clock, formatted in the default locale
        // and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String format = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    @Override
    public boolean savePhoto(
            byte[] data,
            int quality,
            int rotation,
            Uri uri,
            boolean isPortrait,
            String location,
            boolean isWaterMarkEnabled,
            boolean showText,
            boolean isTransparentBackground
    ) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(location, "location");

        Throwable error = null;
        Object result;
        ByteArrayOutputStream outputStream;
        try {
            // openOutputStream may return null; the check before the write then throws, which is
            // caught below and yields false.
            OutputStream outStream = context.getContentResolver().openOutputStream(uri);
            try {

                // decodeByteArray returns null for bytes it can't decode; the null check below
                // then throws, and savePhoto returns false.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                outputStream = new ByteArrayOutputStream();

                Context context = this.context;
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                Intrinsics.checkNotNull(bitmap);
                // The rotation is applied first by applyOrientation; rotateBitmap then gets a
                // fresh stream over the same bytes along with isPortrait.
                Bitmap originalBitmap = ImageUtilsKt.rotateBitmap(context, byteArrayInputStream, BitmapUtils.applyOrientation(bitmap, rotation), isPortrait);
                // Mask 56 is 8+16+32, the bits for the fourth, fifth and sixth parameters, so the
                // three 0 arguments are replaced by renderWatermark's defaults.
                Bitmap processedBitmap = isWaterMarkEnabled ? WatermarkRenderer.DefaultImpls.renderWatermark$default(
                        insertMetadataUseCase,
                        originalBitmap,
                        location,
                        currentTimestamp(),
                        0,
                        0,
                        0,
                        showText,
                        isTransparentBackground,
                        56,
                        null
                ) : originalBitmap;

                // With a null bitmap nothing is compressed, so an empty byte array is written and
                // the method still returns true.
                if (processedBitmap != null) {
                    processedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                }
                Intrinsics.checkNotNull(outStream);
                // The whole JPEG is built in memory first, then written to the target in a single
                // call.
                outStream.write(outputStream.toByteArray());
                bitmap.recycle();
            } catch (Throwable throwable) {
                // The output stream is closed with the original throwable attached before the
                // error reaches the outer catch.
                try {
                    throw throwable;
                } catch (Throwable throwable2) {
                    CloseableKt.closeFinally(outStream, throwable);
                    throw throwable2;
                }
            }
            // The stream is closed on success before true is recorded, so a failure while closing
            // also yields false.
            CloseableKt.closeFinally(outStream, null);
            result = Boolean.TRUE;
        } catch (Throwable throwable) {
            result = ResultKt.createFailure(throwable);
        }
        error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            // The failure is only logged; callers see false, never the exception.
            getLogger().error("Failed to create bitmap", error);
            result = Boolean.FALSE;
        }
        return (Boolean) result;
    }

    public Logger getLogger() {
        return SavePhotoUseCase.DefaultImpls.getLogger(this);
    }
}
