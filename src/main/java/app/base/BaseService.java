/*
 * Joins five fragment-level injector interfaces with Hilt's fragment component and fragment
 * view-model entry point. The result is one abstract type without members.
 */
package app.base;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

import app.fileedit.Injector;

public abstract class BaseService implements page.PageInjector, panel.PanelInjector, section.SectionInjector, content.ContentInjector, Injector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent {
}
