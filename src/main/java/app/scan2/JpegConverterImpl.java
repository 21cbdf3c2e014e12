/*
 * Copies each content Uri in the list into a new JPEG file at a path generated from the intent. It
 * reports through the listener in a fixed order: onStart, then onResult with the written paths,
 * then onFinish. Each image is decoded from one stream, and a second stream on the same Uri is
 * opened for rotateBitmap, since the first has already been consumed by decoding. Any throwable
 * clears the collected paths, so the listener gets an empty list rather than a partial one.
 */
package app.scan2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.scanner.image.ImageUtilsKt;
import kotlin.io.CloseableKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JpegConverterImpl implements JpegConverter {

    private final Context context;

    public JpegConverterImpl(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public Object copy(List list, Intent intent, LoadListener listener) {
        listener.onStart();
        ArrayList arrayList = new ArrayList();
        Object result;
        try {
            Iterator iterator = list.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                Uri next = (Uri) iterator.next();
                // A Uri for which the resolver returns a null stream is skipped silently, and no
                // path is added for it.
                InputStream inputStreamOpenInputStream = this.context.getContentResolver().openInputStream(next);
                if (inputStreamOpenInputStream != null) {
                    try {
                        Bitmap bitmapDecodeStream = BitmapFactory.decodeStream(inputStreamOpenInputStream);
                        InputStream inputStreamOpenInputStream2 = this.context.getContentResolver().openInputStream(next);
                        if (inputStreamOpenInputStream2 != null) {
                            try {
                                // The decoded bitmap is replaced by whatever rotateBitmap returns.
                                bitmapDecodeStream = ImageUtilsKt.rotateBitmap(this.context, inputStreamOpenInputStream2, bitmapDecodeStream, false);
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(inputStreamOpenInputStream2, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(inputStreamOpenInputStream2, null);
                        }
                        String strNewImagePath = ImageUtilsKt.newImagePath(this.context, intent);
                        FileOutputStream output = new FileOutputStream(strNewImagePath);
                        try {
                            // Quality is fixed at 80 for every copied image.
                            bitmapDecodeStream.compress(Bitmap.CompressFormat.JPEG, 80, output);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(output, th);
                            throw th;
                        }
                        CloseableKt.closeFinally(output, null);
                        // A path is recorded only after its stream has been written and closed.
                        arrayList.add(strNewImagePath);
                    } catch (Throwable th2) {
                        CloseableKt.closeFinally(inputStreamOpenInputStream, th2);
                        throw th2;
                    }
                    CloseableKt.closeFinally(inputStreamOpenInputStream, null);
                }
            }
            result = Unit.INSTANCE;
        } catch (Throwable th3) {
            // Any throwable from opening, decoding or writing lands here and ends the loop, so
            // later Uris are not processed.
            result = ResultKt.createFailure(th3);
        }
        if ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) != null) {
            // Only the reported list is cleared; JPEG files already written stay on disk.
            arrayList.clear();
        }
        listener.onResult(arrayList);
        listener.onFinish();
        return Unit.INSTANCE;
    }
}
