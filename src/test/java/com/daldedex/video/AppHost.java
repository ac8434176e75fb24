package com.daldedex.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

import cn.uc.android.library.easydownload.service.DefaultDownloadService;
import cn.uc.android.library.easyipc.primitive.ProcessUtils;

/** The host's part that Android does and Robolectric does not (GUIDE, "The host's part"). */
public final class AppHost {
    private AppHost() {
    }

    /** Android names the main process after the package; on the JVM /proc/self/cmdline names java. Call in @BeforeClass. */
    public static void presetProcessName() throws Exception {
        Field field = ProcessUtils.class.getDeclaredField("processName");
        field.setAccessible(true);
        field.set(null, "com.daldedex.video");
    }

    /** Robolectric's bindService does not create the service: create it and hand its binder to bindService. */
    public static DefaultDownloadService bindDownloadService(Application app) {
        DefaultDownloadService service = Robolectric.setupService(DefaultDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DefaultDownloadService.class), service.onBind(new Intent()));
        return service;
    }
}
