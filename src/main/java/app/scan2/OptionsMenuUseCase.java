/*
 * ScanSessionHelper implements it, rebuilding the filter group from the intent's extras on every
 * call.
 */
package app.scan2;

import android.content.Intent;
import android.view.Menu;

/**
 * Puts the filters the calling app allows into the options menu.
 */
public interface OptionsMenuUseCase {
    void display(Menu menu, Intent intent);
}
