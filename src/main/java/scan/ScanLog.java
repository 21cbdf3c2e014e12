package scan;

import q4.b_2;
import q4.c_2;

public abstract class ScanLog {
    private static final b_2 LOGGER;

    static {
        // Created once in the static initializer and shared by every caller.
        b_2 logger = c_2.i("xps.camscanner");
        LOGGER = logger;
    }

    public static final b_2 getLogger() {
        return LOGGER;
    }
}
