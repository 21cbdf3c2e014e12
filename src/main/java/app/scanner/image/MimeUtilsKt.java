/*
 * Takes the extension from the Uri's text and looks it up lowercased, so scan.JPG resolves like
 * scan.jpg; unknown extensions give null.
 */
package app.scanner.image;

import android.net.Uri;
import android.webkit.MimeTypeMap;

/**
 * The MIME type a Uri's file extension names, or null.
 */
public abstract class MimeUtilsKt {
    public static final String getMimeType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
