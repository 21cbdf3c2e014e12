/*
 * Builds the ordered page list of a scan folder. Files whose names start with 'picture_' or
 * 'trim_' (chosen by isPicture) are sorted by name without extension. Each page then takes its
 * order, filter, angle and blur values from the folder's file_info.meta, falling back to defaults,
 * and the list is sorted again by stored position. The result goes to the LoadListener between
 * onStart and onFinish. Any exception, including a malformed stored number, is rethrown unchecked
 * through sneakyThrow and skips onFinish.
 */
package app.scan2;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.preview.PreviewFileDetail;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

public final class FolderPageLoader implements FolderLoader {

    /**
     * Orders files by name without extension as plain strings, so 'picture_10' sorts before
     * 'picture_2'. A null file counts as a null name, which sorts first.
     */
    public static final class FileNameComparator implements Comparator {
        @Override
        public final int compare(Object value, Object value2) {
            File first = (File) value;
            String firstName = first != null ? FilesKt.getNameWithoutExtension(first) : null;
            File second = (File) value2;
            return ComparisonsKt.compareValues(firstName, second != null ? FilesKt.getNameWithoutExtension(second) : null);
        }
    }

    private static final boolean matchesPrefix(String prefix, File file) {
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
        // Case-sensitive prefix test: 'Picture_1.jpg' does not match 'picture_'.
        return StringsKt.startsWith(name, prefix, false);
    }

    @Override
    public void loadFolder(boolean isPicture, int defaultFilterMenuId, String folderPath, LoadListener listener) {
        try {
            Intrinsics.checkNotNullParameter(folderPath, "folderPath");
            Intrinsics.checkNotNullParameter(listener, "listener");
            listener.onStart();
            File folderResource = new File(folderPath);
            List result = new ArrayList();
            // The meta file is read before the folder check; when it is absent, every page falls
            // back to defaults.
            File file = new File(folderPath, "file_info.meta");
            Properties propertiesData = new Properties();
            if (file.exists()) {
                FileInputStream stream = new FileInputStream(file);
                try {
                    propertiesData.load(stream);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        // closeFinally closes the stream on both paths and rethrows a load failure
                        // to the outer catch.
                        CloseableKt.closeFinally(stream, th);
                        throw th2;
                    }
                }
                CloseableKt.closeFinally(stream, null);
            }
            // A missing folder, or a path that is a plain file, yields an empty list instead of an
            // error.
            if (!folderResource.exists() || !folderResource.isDirectory()) {
                listener.onResult(result);
            } else {
                final String type = isPicture ? "picture_" : "trim_";
                File[] tempFileList = folderResource.listFiles(new FileFilter() {
                    @Override
                    public final boolean accept(File candidate) {
                        return FolderPageLoader.matchesPrefix(type, candidate);
                    }
                });
                // listFiles returns null when the folder cannot be listed; the result then stays
                // empty.
                List sortedData = tempFileList != null ? ArraysKt.sortedWith(tempFileList, new FileNameComparator()) : null;
                if (sortedData != null) {
                    int index = 0;
                    for (Object item : sortedData) {
                        int nextIndex = index + 1;
                        // Guards the running index against wrapping past Integer.MAX_VALUE.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        File pageFile = (File) item;
                        Intrinsics.checkNotNull(pageFile);
                        // Keys are the file name without extension plus a suffix. Without a stored
                        // order, the name-sorted index is used, so picture_1 and picture_2 with no
                        // meta get 0 and 1. The filter defaults to defaultFilterMenuId, the angle
                        // to 0.0 and blur to false.
                        String storedOrder = propertiesData.getProperty(FilesKt.getNameWithoutExtension(pageFile) + ".file_order", String.valueOf(index));
                        Intrinsics.checkNotNullExpressionValue(storedOrder, "getProperty(...)");
                        int fileOrderIndex = Integer.parseInt(storedOrder);
                        String storedFilter = propertiesData.getProperty(FilesKt.getNameWithoutExtension(pageFile) + ".enhance_mode", String.valueOf(defaultFilterMenuId));
                        Intrinsics.checkNotNullExpressionValue(storedFilter, "getProperty(...)");
                        int filterValue = Integer.parseInt(storedFilter);
                        String storedAngle = propertiesData.getProperty(FilesKt.getNameWithoutExtension(pageFile) + ".angle", "0.0");
                        Intrinsics.checkNotNullExpressionValue(storedAngle, "getProperty(...)");
                        float shootingAngle = Float.parseFloat(storedAngle);
                        // Boolean.parseBoolean reads anything other than 'true' (in any case) as
                        // false, so a corrupt value means not blurred.
                        boolean isBlurred = Boolean.parseBoolean(propertiesData.getProperty(FilesKt.getNameWithoutExtension(pageFile) + ".blurred", "false"));
                        result.add(new PreviewFileDetail(pageFile, fileOrderIndex, filterValue, shootingAngle, isBlurred));
                        index = nextIndex;
                    }
                    // Sorts again by getPosition() so stored orders override name order. For
                    // example, picture_1 stored with order 1 and picture_2 stored with order 0 end
                    // up swapped.
                    if (result.size() > 1) {
                        CollectionsKt.sortWith(result, new FileOrderComparator());
                    }
                }
                listener.onResult(result);
            }
            listener.onFinish();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static final class FileOrderComparator implements Comparator {
        @Override
        public final int compare(Object value, Object value2) {
            return ComparisonsKt.compareValues(((PreviewFileDetail) value).getPosition(), ((PreviewFileDetail) value2).getPosition());
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
