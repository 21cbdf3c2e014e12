/*
 * Gathers the edit-picture, capture and video activity injector interfaces together with Hilt's
 * activity component and its view-model and fragment-builder entry points. The result is one
 * abstract type with no members of its own.
 */
package app.base;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class BaseComponent implements editpicture.EditPictureActivityInjector, app.capture.ActivityInjector, video.VideoActivityInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {
}
