/*
 * Contract for deleting a scan's files and its page metadata from a folder.
 */
package app.scan2;

import java.io.File;

public interface ScanFileCleaner {
    public void deleteScanFiles(boolean deleteOriginal, String folderPath, File originalScanFile);
}
