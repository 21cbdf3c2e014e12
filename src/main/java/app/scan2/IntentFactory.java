/*
 * Contract for wrapping a produced file, with its blur flag, in an Intent.
 */
package app.scan2;

import android.content.Intent;

import java.io.File;

public interface IntentFactory {
    Intent createIntent(File file, boolean isBlur);

}
