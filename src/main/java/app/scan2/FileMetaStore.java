/*
 * Saves per-page preview settings for a folder. Each PreviewFileDetail's properties are merged
 * into one Properties set and written to file_info.meta inside that folder, the file
 * FolderPageLoader reads back. saveMeta returns false for a missing folder or for any failure,
 * which it logs, and true otherwise.
 */
package app.scan2;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import org.slf4j.Logger;

import app.preview.PreviewFileDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

public final class FileMetaStore implements PreviewMetaStore {

    @Override
    public boolean saveMeta(String folderPath, List previewFileDetails) {
        Intrinsics.checkNotNullParameter(folderPath, "folderPath");
        Intrinsics.checkNotNullParameter(previewFileDetails, "previewFileDetails");
        Object result;
        try {
            File folder = new File(folderPath);
            if (!folder.exists() || !folder.isDirectory()) {
                return false;
            }
            // A page list that has not loaded its pages yet has none to store, and leaves the
            // stored record to its loader.
            if (previewFileDetails.isEmpty()) {
                return true;
            }
            Properties properties = new Properties();
            for (PreviewFileDetail metaInfo : (List<PreviewFileDetail>) previewFileDetails) {
                // Entries are merged into one map, so when two details produce the same key the
                // later one wins.
                properties.putAll(metaInfo.toProperties());
            }
            // Opening the stream replaces any existing file_info.meta.
            FileOutputStream stream = new FileOutputStream(new File(folder, "file_info.meta"));
            // closeFinally closes the stream on both paths; on failure the original error is
            // rethrown and ends up in the outer catch.
            try {
                properties.store(stream, null);
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    CloseableKt.closeFinally(stream, th);
                    throw th2;
                }
            }
            CloseableKt.closeFinally(stream, null);
            result = Boolean.TRUE;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // Any throwable, including an I/O error while writing, is logged and turned into false
        // instead of propagating.
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            getLogger().error("Failed to store meta information ", error);
            result = Boolean.FALSE;
        }
        return (Boolean) result;
    }

    public Logger getLogger() {
        return PreviewMetaStore.DefaultImpls.getLogger(this);
    }
}
