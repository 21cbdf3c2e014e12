/*
 * Single method; CropFragment is injected only when injectFragmentTwo receives it.
 */
package panel;

import app.crop.CropFragment;

/** Receives the CropFragment from its Hilt base to inject it. */
public interface PanelInjector {
    void injectFragmentTwo(CropFragment target);
}
