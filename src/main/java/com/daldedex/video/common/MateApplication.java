package com.daldedex.video.common;

import O000000o.O000OOo0;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.StringDecoder;
import com.O00000Oo.O000000o.O000000o.O00000oo.O0000OOo;
import com.daldedex.video.download.DownloadClient;
import com.daldedex.video.detail.DailyPicker;
import com.daldedex.video.notification.EventTracker;
import com.daldedex.video.R;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MateApplication  extends Application {

    public static Context context;
    private static final String configKey = StringDecoder.decode(new byte[]{}, "");

    private static List<Activity> activityStack = new ArrayList<>();

    public static String storageDir ;

    public static Context getContext() {
        return context;
    }

    public static String getStorageDir() {

        if (storageDir == null)
            return  "";
        else
            return storageDir;
    }


    public static void addActivity(Activity act) {
        if (!activityStack.contains(act)) {
            activityStack.add(act);
        }
    }
    public static void clearActivities() {
        if (activityStack != null){
            activityStack.clear();
        }
    }

    public static void removeActivity(Activity act) {
        if (activityStack.contains(act)){
            activityStack.remove(act);
        }
    }


    public static int getActivityCount() {
        return activityStack.size();
    }


    @Override
    public void onCreate() {
        super.onCreate();

        Runnable initRunnable = () -> {
            DownloadClient.init(MateApplication.this);
        };
        if (getPackageName().equals(cn.uc.android.library.easyipc.O000000o.O0000O0o.O000000o(this))) {
            initRunnable.run();
        }

        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager am = (ActivityManager) getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (!processes.isEmpty()) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        processName = process.processName;
                        break;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(processName)) {
            O00000o0.O000000o.O000000o_2.O00000Oo(StringDecoder.decode(new byte[]{}, ""));
        } else if (!getPackageName().equals(processName)) {
            O00000o0.O000000o.O000000o_2.O00000Oo(StringDecoder.decode(new byte[]{}, ""));
        } else {
            O00000o0.O000000o.O000000o_2.O00000Oo(StringDecoder.decode(new byte[]{}, ""));

            context = this;

            DailyPicker.refreshDaily();

            com.O00000o0.O000000o.O000000o_2.O000000o(this);
            ContextHolder.getInstance().appContext = this;
            UMConfigure.init(this, getString(R.string.um), StringDecoder.decode(new byte[]{}, ""), UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setLogEnabled(false);


            try {
                File cacheDir = new File(getCacheDir(), StringDecoder.decode(new byte[]{}, ""));
                int cacheSize = 10 * 1024 * 1024; // 10 MiB
                O000000o.O00000o0_2 cache = new O000000o.O00000o0_2(cacheDir, cacheSize);


                com.O00000Oo.O000000o.O000000o.O000000o_2.O00000o0 = new Handler(Looper.getMainLooper());

                com.O00000Oo.O000000o.O000000o.O000000o_2.O00000o = this;

                com.O00000Oo.O000000o.O000000o.O000000o_2.O000000o_3 clientConfig = new com.O00000Oo.O000000o.O000000o.O000000o_2.O000000o_3();
                clientConfig.O00000Oo.O000000o(3000L, TimeUnit.MILLISECONDS);
                clientConfig.O00000Oo.O00000Oo(3000L, TimeUnit.MILLISECONDS);

                com.O00000Oo.O000000o.O000000o.O00000o0.O000000o_2 interceptor = new com.O00000Oo.O000000o.O000000o.O00000o0.O000000o_2(600, null);
                O0000OOo.O000000o = configKey;
                clientConfig.O00000Oo.O00000oO.add(interceptor);

                com.O00000Oo.O000000o.O000000o.O00000o0.O00000Oo_2 networkInterceptor = new com.O00000Oo.O000000o.O000000o.O00000o0.O00000Oo_2(600, null);
                O0000OOo.O000000o = configKey;
                clientConfig.O00000Oo.O00000oo.add(networkInterceptor);

                // set the cache and clear the internal one
                O000OOo0.O000000o_2 clientBuilder = clientConfig.O00000Oo;
                clientBuilder.O0000Oo0_3 = cache;
                clientBuilder.O0000Oo = null;

                clientConfig.O00000Oo.O0000OOo = new com.O00000Oo.O000000o.O000000o.O00000o.O00000Oo_2(new com.O00000Oo.O000000o.O000000o.O00000o.O000000o.O00000o0_2(),
                        new com.O00000Oo.O000000o.O000000o.O00000o.O00000Oo.O00000o0_2(this));

                new com.O00000Oo.O000000o.O000000o.O000000o_2(clientConfig, null);

            }catch (Exception e)
            {
                e.printStackTrace();
            }



            O00000o0.O000000o.O000000o_2.O000000o_3 logConfig = (O00000o0.O000000o.O000000o_2.O000000o = new O00000o0.O000000o.O00000Oo_2())
                    .O000000o();

            logConfig.O000000o = StringDecoder.decode(new byte[]{}, "");
            if (TextUtils.isEmpty(logConfig.O000000o)) {
                logConfig.O000000o = "";
            }

            logConfig.O00000Oo = O00000o0.O000000o.O000000o_2.O00000Oo_2.O000000o;
            logConfig.O000000o(new O00000o0.O000000o.O000000o.O00000Oo_2(), new O00000o0.O000000o.O000000o.O0000O0o(),
                    new O00000o0.O000000o.O000000o.O00000o0_2());

            storageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + StringDecoder.decode(new byte[]{}, "");

            File dir  = new File(storageDir);

            if (!dir.exists()){
                boolean result = dir.mkdirs();
                EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""),String.valueOf(result));
            }

        }

    }
}
