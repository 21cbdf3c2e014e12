/*
 * Provides one SLF4J logger under a fixed name, created once and shared.
 */
package scan;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ScanLog {
    private static final Logger LOGGER;

    static {
        Logger logger = LoggerFactory.getLogger("xps.camscanner");
        LOGGER = logger;
    }

    public static final Logger getLogger() {
        return LOGGER;
    }
}
