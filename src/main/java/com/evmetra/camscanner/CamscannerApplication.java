/*
 * Sets up the app process: the static block loads the OpenCV native library when the class first
 * loads, and onCreate installs a CrashHandler as the default uncaught-exception handler, passing
 * it the previous default handler.
 */
package com.evmetra.camscanner;

import app.base.BaseApplication;
import app.base.CrashHandler;

public final class CamscannerApplication extends BaseApplication {
    public static final Companion Companion = new Companion();

    static {
        System.loadLibrary("opencv_java3");
    }

    @Override
    public void onCreate() {
        // Installed before super.onCreate, so a crash during base initialisation also reaches the
        // new handler.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(this, Thread.getDefaultUncaughtExceptionHandler())
        );
        super.onCreate();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
