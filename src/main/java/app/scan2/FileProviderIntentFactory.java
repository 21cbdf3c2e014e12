/*
 * Wraps a produced file in an Intent whose data is a FileProvider content Uri. The Intent grants
 * the receiver read permission and carries the blur flag as an isBlurImage extra. The file's path
 * and size are logged before the Uri is built.
 */
package app.scan2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import scan.ScanLog;

public final class FileProviderIntentFactory implements IntentFactory {

    private static final FileProviderIntentFactoryMarker marker = new FileProviderIntentFactoryMarker(null);

    private final Context context;

    public FileProviderIntentFactory(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public Intent createIntent(File file, boolean isBlur) {
        Intrinsics.checkNotNullParameter(file, "file");
        // Size is logged in whole kilobytes by integer division, so a 1536-byte file logs 1.
        ScanLog.getLogger().debug("Produced {}, size: {}kb", file.getAbsolutePath(), file.length() / 1024);
        Intent intent = new Intent();
        // The authority is the package name plus '.fileprovider'. getUriForFile throws
        // IllegalArgumentException when no provider with that authority covers the file's
        // directory.
        Uri fileUri = FileProvider.getUriForFile(this.context, this.context.getPackageName() + ".fileprovider", file);
        intent.setData(fileUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("isBlurImage", isBlur);
        return intent;
    }

    private static final class FileProviderIntentFactoryMarker {
        public FileProviderIntentFactoryMarker(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private FileProviderIntentFactoryMarker() {
        }
    }

}
