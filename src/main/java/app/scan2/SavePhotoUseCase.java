/*
 * Contract for saving captured image bytes to a Uri with quality, rotation and optional watermark
 * settings. It also has a static helper that returns the shared logger.
 */
package app.scan2;

import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import kotlin.jvm.internal.Intrinsics;

public interface SavePhotoUseCase {

    boolean savePhoto(
            byte[] data,
            int quality,
            int rotation,
            Uri uri,
            boolean isPortrait,
            String location,
            boolean isWaterMarkEnabled,
            boolean showText,
            boolean isTransparentBackground
    );

    abstract class DefaultImpls {
        public static Logger getLogger(SavePhotoUseCase savePhotoUseCase) {
            // Each call looks up the logger by the same fixed name, so every implementation logs
            // under one category.
            Logger logger = LoggerFactory.getLogger("camscanner.SavePhotoUseCase");
            Intrinsics.checkNotNullExpressionValue(logger, "getLogger(...)");
            return logger;
        }
    }
}
