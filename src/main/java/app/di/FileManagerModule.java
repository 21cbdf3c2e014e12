/*
 * Creates a new SensorManagerHelper on every call; the helper reads no sensor until its start
 * method runs.
 */
package app.di;

import android.content.Context;

import app.camera.SensorManagerHelper;

/** The accelerometer helper, from the application context. */
public final class FileManagerModule {
    private FileManagerModule() {
    }

    public static SensorManagerHelper provideFileManager(DependencyModule module, Context context) {
        return new SensorManagerHelper(context);
    }
}
