package app.base;

import app.fileedit.Injector;

/**
 * Holds no code; it only bundles these injector interfaces together.
 */
public abstract class BaseService implements page.PageInjector, panel.PanelInjector, section.SectionInjector, content.ContentInjector, Injector, v3.c_2, z3.a_2.b_2, C3.a_2 {
}
