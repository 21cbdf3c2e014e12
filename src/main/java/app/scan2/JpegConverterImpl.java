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

/**
 * Copies each Uri into a new app image file, passed through rotateBitmap and saved as JPEG at
 * quality 80.
 */
public final class JpegConverterImpl implements JpegConverter {

    private final Context context;

    public JpegConverterImpl(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public Object copy(List list, Intent intent, LoadListener listener) {
        // onStart and onFinish always both run, with onResult between them.
        listener.onStart();
        ArrayList arrayList = new ArrayList();
        Object obj;
        try {
            Result.Companion companion = Result.Companion;
            Iterator it2 = list.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                Uri next = (Uri) it2.next();
                // A Uri whose stream opens as null is skipped silently; the rest still convert.
                InputStream inputStreamOpenInputStream = this.context.getContentResolver().openInputStream(next);
                if (inputStreamOpenInputStream != null) {
                    try {
                        InputStream input = inputStreamOpenInputStream;
                        Bitmap bitmapDecodeStream = BitmapFactory.decodeStream(input);
                        // The Uri is opened a second time because decodeStream has already
                        // consumed the first stream.
                        InputStream inputStreamOpenInputStream2 = this.context.getContentResolver().openInputStream(next);
                        if (inputStreamOpenInputStream2 != null) {
                            InputStream input2 = inputStreamOpenInputStream2;
                            try {
                                // decodeStream returns null for undecodable data. The later
                                // compress then throws and fails the whole batch.
                                bitmapDecodeStream = ImageUtilsKt.rotateBitmap(this.context, input2, bitmapDecodeStream, false);
                                Unit unit = Unit.INSTANCE;
                            } catch (Throwable th) {
                                CloseableKt.closeFinally(input2, th);
                                throw th;
                            }
                            CloseableKt.closeFinally(input2, null);
                        }
                        Bitmap bitmap = bitmapDecodeStream;
                        String strNewImagePath = ImageUtilsKt.newImagePath(this.context, intent);
                        FileOutputStream output = new FileOutputStream(strNewImagePath);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
                            Unit unit3 = Unit.INSTANCE;
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(output, th);
                            throw th;
                        }
                        CloseableKt.closeFinally(output, null);
                        // A path is added only after its file is fully written and closed.
                        arrayList.add(strNewImagePath);
                        Unit unit4 = Unit.INSTANCE;
                    } catch (Throwable th2) {
                        CloseableKt.closeFinally(inputStreamOpenInputStream, th2);
                        throw th2;
                    }
                    CloseableKt.closeFinally(inputStreamOpenInputStream, null);
                }
            }
            Unit unit5 = Unit.INSTANCE;
            obj = (unit5);
        } catch (Throwable th3) {
            Result.Companion companion2 = Result.Companion;
            obj = (ResultKt.createFailure(th3));
        }
        // Any failure clears the list, so the listener gets an empty list rather than a partial
        // one. Files already written stay on disk.
        if ((obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null) != null) {
            arrayList.clear();
        }
        listener.onResult(arrayList);
        listener.onFinish();
        return Unit.INSTANCE;
    }
}
