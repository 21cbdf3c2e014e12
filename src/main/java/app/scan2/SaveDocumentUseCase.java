/*
 * Contract for turning an intent and the list of previewed pages into one output file.
 */
package app.scan2;

import android.content.Intent;

import app.preview.OutputFile;
import app.preview.PreviewFileDetail;

import java.util.List;

public interface SaveDocumentUseCase {

    OutputFile saveDocument(
            Intent intent,
            List<PreviewFileDetail> allFileDetails
    );
}
