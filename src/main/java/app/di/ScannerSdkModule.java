/*
 * Each call constructs a fresh ScannerSDK with its no-argument constructor and no further setup.
 */
package app.di;

import com.intsig.scanner.ScannerSDK;

/** The scanner SDK, one for the application. */
public final class ScannerSdkModule {
    private ScannerSdkModule() {
    }

    public static ScannerSDK provideScannerSdk(DependencyModule module) {
        return new ScannerSDK();
    }
}
