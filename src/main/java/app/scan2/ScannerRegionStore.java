/*
 * Each call asks the shared SDK for a fresh thread context, the same call ScannerThreadKt pairs
 * with destroyContext.
 */
package app.scan2;

import android.content.Context;

import com.intsig.scanner.ScannerSDK;

/**
 * Engine contexts on the shared scanner SDK; the view models release them when they clear.
 */
public final class ScannerRegionStore implements GetEngineContextUseCase {
    private final ScannerSDK scanner;

    public ScannerRegionStore(Context context, ScannerSDK scanner) {
        this.scanner = scanner;
    }

    @Override
    public int getContext() {
        return scanner.initThreadContext();
    }
}
