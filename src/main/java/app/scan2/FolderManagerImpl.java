/*
 * Implements the folder operations on directories resolved from the context. Named folders live
 * under the pictures path, and a single cache pictures directory is used for age pruning. All
 * deletions go through FileDeleter.
 */
package app.scan2;

import android.content.Context;

import kotlin.text.StringsKt;
import files.FileDeleter;
import app.scanner.image.ImageUtilsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class FolderManagerImpl implements FolderManager {
    private final Context context;

    public FolderManagerImpl(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public boolean isFolderEmpty(String folder) {
        Intrinsics.checkNotNullParameter(folder, "folder");
        // list() returns null when the directory doesn't exist or isn't a directory; the count
        // then stays 0 and the folder counts as empty.
        String[] listFiles = new File(ImageUtilsKt.picturesPath(this.context, folder)).list();
        int length = 0;
        if (listFiles != null) {
            int i = 0;
            for (String str : listFiles) {
                Intrinsics.checkNotNull(str);
                // Only names starting with "picture_" or containing "scan_" count, matched
                // case-sensitively; a folder holding only file_info.meta is still reported empty.
                if (StringsKt.startsWith(str, "picture_", false) || StringsKt.contains(str, "scan_", false)) {
                    i++;
                }
            }
            length = i;
        }
        return length == 0;
    }

    @Override
    public void deleteFolder(String folder) {
        Intrinsics.checkNotNullParameter(folder, "folder");
        FileDeleter.deleteRecursively(ImageUtilsKt.picturesPath(this.context, folder));
    }

    @Override
    public void deleteFilesOlderThan(long age) {
        // A missing or unreadable cache directory makes listFiles return null, and pruning is then
        // skipped.
        File[] fileArrListFiles = new File(ImageUtilsKt.cachePicturesPath(this.context)).listFiles();
        if (fileArrListFiles == null) {
            return;
        }
        long jCurrentTimeMillis = System.currentTimeMillis();
        for (File cameraPicture : fileArrListFiles) {
            // age is in milliseconds, like lastModified; an entry exactly age old is deleted
            // because of >=, and an age of 0 deletes every entry.
            if (jCurrentTimeMillis - cameraPicture.lastModified() >= age) {
                FileDeleter.deleteFile(cameraPicture);
            }
        }
    }
}
