/*
 * Releases a scanner context by handing its id to destroyContext on the ScannerSDK given at
 * construction, which must not be null.
 */
package app.scan2;

import com.intsig.scanner.ScannerSDK;

import kotlin.jvm.internal.Intrinsics;

public final class ScannerContextReleaserImpl implements ScannerContextReleaser {

    private final ScannerSDK scanner;

    public ScannerContextReleaserImpl(ScannerSDK scannerSDK) {
        Intrinsics.checkNotNullParameter(scannerSDK, "scannerSDK");
        this.scanner = scannerSDK;
    }

    @Override
    public void releaseContext(int id) {
        this.scanner.destroyContext(id);
    }
}
