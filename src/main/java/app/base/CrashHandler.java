/*
 * Handles uncaught exceptions by building a plain-text report in a StringBuilder: the stack trace,
 * then device details, then app details, each under a dashed header. The report is written as
 * UTF-8 to a timestamped file in a CrashLogs folder under the app's external files directory. The
 * exception is then passed to the previous handler if one was given, and the process is killed.
 * The write helpers only append to the shared builder, so their call order in uncaughtException
 * sets the section order. Failures while creating or writing the file are logged and do not stop
 * the hand-off or the kill.
 */
package app.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final Companion Companion = new Companion(null);
    /**
     * Set to the simple class name, CrashHandler, and used as the Android log tag.
     */
    private static final String TAG;
    private final Context context;
    private final File crashLogDir;
    /**
     * May be null; uncaughtException forwards to it only when it is present.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final Logger logger;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }
    }

    static {
        TAG = CrashHandler.class.getSimpleName();
    }

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.defaultHandler = uncaughtExceptionHandler;
        // The folder is made once here; mkdirs returns false when it already exists, and that
        // result is ignored.
        this.crashLogDir = new File(context.getExternalFilesDir(null), "CrashLogs");
        this.logger = LoggerFactory.getLogger("camscanner.CrashHandler");
        this.crashLogDir.mkdirs();
    }

    private final void writeAppInfo(StringBuilder sb) {
        PackageInfo packageInfo;
        String packageName = this.context.getPackageName();
        // Both name fields start as (unknown) and the version code as 0, and they stay so when the
        // package lookup fails.
        String appLabel = "(unknown)";
        String versionName = appLabel;
        int versionCode = 0;
        try {
            ApplicationInfo applicationInfo = this.context.getPackageManager().getApplicationInfo(packageName, 0);
            String label = this.context.getPackageManager().getApplicationLabel(applicationInfo).toString();
            packageInfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
            // The label is kept only after getPackageInfo also succeeds, so a failure there leaves
            // it as (unknown) even though it was read.
            appLabel = label;
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        }
        writeSectionHeader(sb, "APP", 50);
        sb.append("Application: " + appLabel);
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append('\n');
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append("Package: " + packageName);
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append('\n');
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append("Version name: " + versionName);
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append('\n');
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append("Version code: " + versionCode);
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append('\n');
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append('\n');
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
    }

    private final void writeDeviceInfo(StringBuilder sb) {
        writeSectionHeader(sb, "DEVICE", 50);
        sb.append("Device: " + Build.DEVICE);
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append('\n');
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append("Model: " + Build.MODEL);
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append('\n');
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append("SDK: " + Build.VERSION.SDK_INT);
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append('\n');
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append("Release: " + Build.VERSION.RELEASE);
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append('\n');
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append('\n');
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
    }

    private final void writeStackTrace(StringBuilder sb, Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        // printStackTrace writes the whole trace, causes included, into memory so that it can
        // follow the header.
        throwable.printStackTrace(new PrintWriter(stringWriter));
        writeSectionHeader(sb, "TRACE", 50);
        sb.append(stringWriter);
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append('\n');
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
        sb.append('\n');
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
    }

    private final void writeSectionHeader(StringBuilder sb, String title, int width) {
        float length = (width - title.length()) - 2;
        double d = length / 2.0f;
        int ceil = (int) ((float) Math.ceil(d));
        int floor = (int) ((float) Math.floor(d));
        for (int i = 0; i < ceil; i++) {
            sb.append("-");
        }
        sb.append(" " + title + " ");
        for (int j = 0; j < floor; j++) {
            sb.append("-");
        }
        sb.append('\n');
        Intrinsics.checkNotNullExpressionValue(sb, "append(...)");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String message;
        Intrinsics.checkNotNullParameter(thread, "thread");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        // The trace goes to logcat first, so it stays visible even if the file cannot be written.
        Log.e(TAG, "A fatal exception occurred", throwable);
        StringBuilder sb = new StringBuilder();
        // Section order in the file follows these calls: TRACE, DEVICE, APP.
        writeStackTrace(sb, throwable);
        writeDeviceInfo(sb);
        writeAppInfo(sb);
        File file = new File(this.crashLogDir, "log_" + System.currentTimeMillis() + ".txt");
        try {
            // createNewFile returns false when the name already exists. That case is only logged,
            // and since the file then exists, its contents are overwritten below.
            if (!file.createNewFile()) {
                this.logger.error("Failed to create crashlog file");
            }
        } catch (IOException e) {
            this.logger.error(TAG, "Failed to create crashlog file", e);
        }
        // Skipped when creation threw and left no file, so nothing is written in that case.
        if (file.exists()) {
            try {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    Charset charset = Charsets.UTF_8;
                    final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, charset);
                    try {
                        outputStreamWriter.write(sb.toString());
                    } catch (Throwable thrown) {
                        // close the writer, keeping the original failure
                        CloseableKt.closeFinally(outputStreamWriter, thrown);
                        throw thrown;
                    }
                    // On success closeFinally just closes the writer, which also closes the file
                    // stream under it.
                    CloseableKt.closeFinally(outputStreamWriter, null);
                    Log.e(TAG, "The app crash has been recorded: " + file);
                } catch (IOException ioException) {
                    this.logger.error("Error file not found", ioException);
                }
            } catch (Exception exception) {
                Logger crashLogger = this.logger;
                message = exception.getMessage();
                crashLogger.error(message);
            }
        }
        // Forwarding comes after the file is written, so the report already exists when the
        // previous handler runs.
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.defaultHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, throwable);
        }
        // Ends the process even when there is no previous handler or that handler returns.
        Process.killProcess(Process.myPid());
    }
}
