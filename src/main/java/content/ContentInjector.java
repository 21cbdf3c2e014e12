/*
 * A single-method contract; the fragment's members are filled only when something calls
 * injectFragmentFour.
 */
package content;

import app.editor.PictureEditFragment;

/** Receives the PictureEditFragment from its Hilt base to inject it. */
public interface ContentInjector {
    void injectFragmentFour(PictureEditFragment target);
}
