/*
 * install must run once before any crash. It stores the application context and the previous
 * default handler, which uncaughtException needs for choosing the directory and for passing the
 * crash on.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.util2.FileUtils;

/**
 * Appends each uncaught exception to the yearly log "crash-yyyy.txt" that PersonalCenterActivity
 * uploads (same directory choice), then hands it to the handler installed before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void install(Context context) {
        this.context = context.getApplicationContext();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is read before this one replaces it. Reading it afterwards would
        // make previous point at this handler and recurse.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Below API 30, or with all-files access granted, the log goes to the debug log directory.
        // Otherwise it goes to the app's private files directory.
        boolean storage = Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager();
        String dir = storage ? FileUtils.getDebugLogDir(context) : context.getFilesDir().getAbsolutePath() + File.separator;
        File file = new File(dir + "crash-" + new SimpleDateFormat("yyyy").format(new Date()) + ".txt");
        file.getParentFile().mkdirs();
        // FileWriter opens in append mode, so one file collects every crash of the year. Each
        // crash is a time-and-thread line followed by the stack trace.
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + thread.getName());
            e.printStackTrace(out);
        } catch (IOException ignored) {
            // Nothing more can be done while the process is going down.
        }
        if (previous != null) {
            // Passing the crash on keeps the platform's usual crash handling. With no previous
            // handler, it stops here.
            previous.uncaughtException(thread, e);
        }
    }
}
