package app.scan2;

import java.util.List;

public interface PreviewMetaStore {
    /**
     * Writes the page details into the folder; returns whether it succeeded.
     */
    boolean saveMeta(String folderPath, List previewFileDetails);

    public abstract class DefaultImpls {
        public static q4.b_2 getLogger(PreviewMetaStore store) {
            q4.b_2 logger = q4.c_2.i("camscanner.SaveAllFilterInformationUseCase");
            T3.m_2.d(logger, "getLogger(...)");
            return logger;
        }
    }

}
