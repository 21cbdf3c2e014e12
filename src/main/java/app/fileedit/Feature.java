/*
 * Reports a feature switch that is on: isEnabled always returns true.
 */
package app.fileedit;

public abstract class Feature {

  public static boolean isEnabled() {
    return true;
  }
}
