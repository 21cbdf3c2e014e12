/*
 * One method; EditPictureActivity gets its dependencies only once inject is called with it.
 */
package editpicture;

import com.evmetra.camscanner.ui.main.EditPictureActivity;

/** Receives the EditPictureActivity from its Hilt base to inject it. */
public interface EditPictureActivityInjector {
    void inject(EditPictureActivity target);
}
