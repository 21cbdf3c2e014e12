/*
 * Static helpers around java.io.File that return false instead of throwing for a null path or one
 * that does not exist.
 */
package files;

import java.io.File;

/**
 * Deletes files and folders, quietly: a missing file is no error.
 */
public abstract class FileDeleter {

    /**
     * Regular files only: a folder or null gives false.
     */
    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    /** A file, or a folder with all it holds. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a folder that still holds entries. Each
        // child's own result is ignored, so the return value only tells whether the top file went.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean deleteRecursively(String path) {
        return delete(path);
    }
}
