/*
 * Contract for saving a folder's preview page details and reporting success, plus a shared default
 * logger lookup used by implementations such as FileMetaStore.
 */
package app.scan2;

import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public interface PreviewMetaStore {
    boolean saveMeta(String folderPath, List previewFileDetails);

    public abstract class DefaultImpls {
        /**
         * Looks the logger up by one fixed name, so every store using this default logs under the
         * same category.
         */
        public static Logger getLogger(PreviewMetaStore store) {
            Logger logger = LoggerFactory.getLogger("camscanner.SaveAllFilterInformationUseCase");
            Intrinsics.checkNotNullExpressionValue(logger, "getLogger(...)");
            return logger;
        }
    }

}
