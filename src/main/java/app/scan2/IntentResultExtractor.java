/*
 * Contract for turning a result Intent and the page details into one OutputFile.
 */
package app.scan2;

import android.content.Intent;

import app.preview.OutputFile;
import app.preview.PreviewFileDetail;

import java.util.List;

public interface IntentResultExtractor {
    OutputFile extractResult(Intent intent, List<PreviewFileDetail> previewFileDetails);

}
