/*
 * Wraps Kotlin's nameWithoutExtension for Java callers: scan_1.jpeg gives scan_1, and only the
 * last extension is dropped.
 */
package files;

import java.io.File;

import kotlin.io.FilesKt;

/**
 * The name a page's record keys start with: the file's name without its extension.
 */
public abstract class FileUtils {
    public static String nameOf(File file) {
        return FilesKt.getNameWithoutExtension(file);
    }
}
