/*
 * Contract for decoding a Uri's image and reporting it to a LoadListener.
 */
package app.scan2;

import android.net.Uri;

public interface UriImageLoader {
    void loadScaledImage(Uri uri, int width, int height, boolean shouldDecodeOriginal, LoadListener listener);

}
