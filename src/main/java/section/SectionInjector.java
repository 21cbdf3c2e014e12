/*
 * Single method; EnhanceFragment is injected only when injectFragmentThree receives it.
 */
package section;

import app.enhance.EnhanceFragment;

/** Receives the EnhanceFragment from its Hilt base to inject it. */
public interface SectionInjector {
    void injectFragmentThree(EnhanceFragment target);
}
