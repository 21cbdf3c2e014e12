/*
 * Contract for releasing a scanner context identified by an integer id.
 */
package app.scan2;

public interface ScannerContextReleaser {
    void releaseContext(int id);
}
