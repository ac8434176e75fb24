/*
 * Resolves the name of the current process from three sources in turn: /proc/self/cmdline, then
 * the running processes listed by ActivityManager, then the application's declared process name.
 * The first answer is kept in a static field and returned on all later calls.
 */
package cn.uc.android.library.easyipc.primitive;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public final class ProcessUtils {

    private static String processName;

    public static String getProcessName(final Context context) {
        if (processName != null) {
            return processName;
        }

        final File cmdLineFile = new File("/proc/self/cmdline");
        if (cmdLineFile.isFile()) {
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdLineFile)));
                // cmdline is NUL-separated and padded, with no line break; trim removes the
                // trailing NULs, as it strips every character at or below a space.
                final String line = reader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    processName = line.trim();
                    return processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ActivityManager am = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            if (am != null) {
                final List<ActivityManager.RunningAppProcessInfo> processesInfo = am.getRunningAppProcesses();
                if (processesInfo != null) {
                    for (final ActivityManager.RunningAppProcessInfo processInfo : processesInfo) {
                        // Matched by this process's pid; a list without it falls through to the
                        // last source.
                        if (processInfo.pid == Process.myPid()) {
                            processName = processInfo.processName.trim();
                            return processName;
                        }
                    }
                }
            }
        }

        // Last resort: the application's default process name, returned even when this code runs
        // in a separately named process.
        processName = context.getApplicationInfo().processName;
        return processName;
    }
}
