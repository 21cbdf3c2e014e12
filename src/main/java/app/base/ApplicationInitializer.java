/*
 * Declares one method taking the application object; BaseWorker inherits it without implementing
 * it.
 */
package app.base;

import com.evmetra.camscanner.CamscannerApplication;

public interface ApplicationInitializer {
    void initialize(CamscannerApplication camscannerApplication);
}
