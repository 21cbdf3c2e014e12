/*
 * Single method; ScanFragment is injected only when injectFragmentOne receives it.
 */
package page;

import app.scan.ScanFragment;

/** Receives the ScanFragment from its Hilt base to inject it. */
public interface PageInjector {
    void injectFragmentOne(ScanFragment target);
}
