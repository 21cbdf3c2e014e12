/*
 * Deletes the derived files of a scanned image and drops its per-page entries from the folder's
 * file_info.meta. With deleteOriginal, the image itself and its blurred and cropped files go.
 * Otherwise the image is kept and its oriented, cropped and blurred files are removed. The
 * metadata is then loaded if the file exists, stripped of this page's keys and written back; any
 * throwable, checked or not, is rethrown unchanged.
 */
package app.scan2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import app.scanner.image.FileType;
import app.scanner.image.ScanFilesKt;
import files.FileDeleter;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

public final class ScanFileCleanerImpl implements ScanFileCleaner {

    @Override
    public void deleteScanFiles(boolean deleteOriginal, String folderPath, File scannedImageFile) {
        try {
            File derivedFile;
            File derivedFile2;
            File derivedFile3;
            Intrinsics.checkNotNullParameter(folderPath, "folderPath");
            Intrinsics.checkNotNullParameter(scannedImageFile, "originalScanFile");
            if (deleteOriginal) {
                FileDeleter.deleteFile(scannedImageFile);
                derivedFile = ScanFilesKt.fileForType$default(scannedImageFile, FileType.BlurredFile.INSTANCE, false, 2, null);
                FileDeleter.deleteFile(derivedFile);
                derivedFile2 = ScanFilesKt.fileForType$default(scannedImageFile, FileType.CroppedFile.INSTANCE, false, 2, null);
                FileDeleter.deleteFile(derivedFile2);
            } else {
                derivedFile3 = ScanFilesKt.fileForType$default(scannedImageFile, FileType.OrientedFile.INSTANCE, false, 2, null);
                FileDeleter.deleteFile(derivedFile3);
                derivedFile3 = ScanFilesKt.fileForType$default(scannedImageFile, FileType.CroppedFile.INSTANCE, false, 2, null);
                FileDeleter.deleteFile(derivedFile3);
                File blurredFile = ScanFilesKt.fileForType$default(scannedImageFile, FileType.BlurredFile.INSTANCE, false, 2, null);
                FileDeleter.deleteFile(blurredFile);
            }
            File file = new File(folderPath, "file_info.meta");
            Properties properties = new Properties();
            // Without an existing metadata file the properties start empty, and the store below
            // still creates file_info.meta with no entries.
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    properties.load(fileInputStream);
                } catch (Throwable th) {
                    CloseableKt.closeFinally(fileInputStream, th);
                    throw th;
                }
                CloseableKt.closeFinally(fileInputStream, null);
            }
            // Removes the page's filter, angle and blur keys, e.g. "<name>.angle", under the names
            // of the given file and of its cropped page (the name the page list records a scan
            // under); the place in the order goes only with the given file's own name, so a
            // retake of scan_<ts> keeps trim_scan_<ts>'s place.
            String name = FilesKt.getNameWithoutExtension(scannedImageFile);
            String pageName = FilesKt.getNameWithoutExtension(ScanFilesKt.fileForType$default(scannedImageFile, FileType.CroppedFile.INSTANCE, false, 2, null));
            for (String key : new String[]{name, pageName}) {
                properties.remove(key + ".enhance_mode");
                properties.remove(key + ".angle");
                properties.remove(key + ".blurred");
            }
            properties.remove(name + ".file_order");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // store rewrites the whole file; other pages' entries survive because they were
                // loaded first.
                properties.store(fileOutputStream, null);
            } catch (Throwable th) {
                CloseableKt.closeFinally(fileOutputStream, th);
                throw th;
            }
            CloseableKt.closeFinally(fileOutputStream, null);
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler, and
            // checked IO exceptions escape without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable is rethrown as it is.
        throw (T) thrown;
    }
}
