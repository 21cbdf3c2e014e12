/*
 * Creates a context and runs the block synchronously on the calling thread with it. The context is
 * destroyed in finally, so it is freed even when the block throws. The block must not keep the
 * context.
 */
package app.scanner.image;

import com.intsig.scanner.ScannerSDK;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Runs engine work inside its own thread context, which is destroyed afterwards.
 */
public abstract class ScannerThreadKt {
    public static final void runInThreadContext(ScannerSDK sdk, Function2<? super ScannerSDK, ? super Integer, Unit> block) {
        int context = sdk.initThreadContext();
        try {
            block.invoke(sdk, context);
        } finally {
            sdk.destroyContext(context);
        }
    }
}
