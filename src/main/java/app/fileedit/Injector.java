/*
 * Lets a component inject dependencies into a FileEditFragment.
 */
package app.fileedit;

public interface Injector {
  void inject(FileEditFragment fragment);
}
