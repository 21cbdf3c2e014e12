package app.scan2;

import app.preview.PreviewFileDetail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

/**
 * Stores every page's settings in file_info.meta, the file FolderPageLoader reads back.
 */
public final class FileMetaStore implements PreviewMetaStore {

    @Override
    public boolean saveMeta(String folderPath, List previewFileDetails) {
        T3.m_2.e(folderPath, "folderPath");
        T3.m_2.e(previewFileDetails, "previewFileDetails");
        Object result;
        try {
            F3.n.a_2 companion = F3.n.a;
            File folder = new File(folderPath);
            // A missing folder, or a path that is a plain file, returns false without logging.
            if (!folder.exists() || !folder.isDirectory()) {
                return false;
            }
            Properties properties = new Properties();
            for (PreviewFileDetail metaInfo : (List<PreviewFileDetail>) previewFileDetails) {
                // All pages merge into one property set; a key repeated across pages keeps the
                // last page's value.
                properties.putAll(metaInfo.toProperties());
            }
            // Replaces any existing metadata file in full.
            FileOutputStream stream = new FileOutputStream(new File(folder, "file_info.meta"));
            try {
                properties.store(stream, null);
                F3.v_2 unit = F3.v_2.a;
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    Q3.b_2.a(stream, th);
                    throw th2;
                }
            }
            Q3.b_2.a(stream, null);
            result = F3.n.a(Boolean.TRUE);
        } catch (Throwable th) {
            F3.n.a_2 companion = F3.n.a;
            result = F3.n.a(F3.o_2.a(th));
        }
        Throwable error = F3.n.b(result);
        // Any failure while opening or writing is logged and returns false instead of throwing.
        if (error != null) {
            getLogger().c("Failed to store meta information ", error);
            result = Boolean.FALSE;
        }
        return (Boolean) result;
    }

    public q4.b_2 getLogger() {
        return PreviewMetaStore.DefaultImpls.getLogger(this);
    }
}
