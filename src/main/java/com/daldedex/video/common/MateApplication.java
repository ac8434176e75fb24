/*
 * Application entry point that first starts the download client in the main process, then looks up
 * the current process name and runs the remaining setup only when it equals the package name. That
 * setup stores the application context in two static holders, refreshes DailyPicker, starts
 * analytics, builds the shared HTTP client with caching, cookies and short timeouts, configures
 * logging, and creates a folder on external storage. Static helpers also keep a list of live
 * activities that callers add to and remove from.
 */
package com.daldedex.video.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.StringDecoder;
import com.bravozo.library.http.HttpManager;
import com.bravozo.library.http.cookie.PersistentCookieJar;
import com.common.network.http.cookie.cache.MemoryCookieStore;
import com.common.network.http.cookie.persistence.SharedPrefsCookieStore;
import com.common.network.http.interceptor.RequestCacheInterceptor;
import com.common.network.http.interceptor.ResponseCacheInterceptor;
import com.daldedex.video.download.DownloadClient;
import com.daldedex.video.detail.DailyPicker;
import com.daldedex.video.notification.EventTracker;
import com.daldedex.video.R;
import com.umeng.commonsdk.UMConfigure;

import cn.uc.android.library.easyipc.primitive.ProcessUtils;

import mblog.core.DefaultLogger;
import mblog.core.MBLog;
import mblog.core.format.CollectionFormatter;
import mblog.core.format.ObjectFormatter;
import mblog.core.format.StringFormatter;

import okhttp3.Cache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MateApplication  extends Application {

    /**
     * Set only in the main process during onCreate, so it stays null in any other process of the
     * app.
     */
    public static Context context;
    private static final String configKey = StringDecoder.decode(new byte[]{}, "");

    /**
     * Activities registered by callers; addActivity skips duplicates, so each instance appears at
     * most once.
     */
    private static List<Activity> activityStack = new ArrayList<>();

    public static String storageDir ;

    public static Context getContext() {
        return context;
    }

    /**
     * Returns an empty string before onCreate has set the path, or in processes that skip setup.
     */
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

    /**
     * contains and remove both compare with equals, and remove drops the first match.
     */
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

        // Download client setup is wrapped in a Runnable and run only when ProcessUtils reports
        // the package name as the process name, so other processes skip it.
        Runnable initRunnable = () -> {
            DownloadClient.init(MateApplication.this);
        };
        if (getPackageName().equals(ProcessUtils.getProcessName(this))) {
            initRunnable.run();
        }

        // A second process-name lookup through ActivityManager decides whether the rest of setup
        // runs; it matches the current pid against running processes and leaves processName empty
        // when none matches.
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
            MBLog.error(StringDecoder.decode(new byte[]{}, ""));
        } else if (!getPackageName().equals(processName)) {
            MBLog.error(StringDecoder.decode(new byte[]{}, ""));
        } else {
            MBLog.error(StringDecoder.decode(new byte[]{}, ""));

            // Set first in this branch so the code run afterwards can read it through getContext.
            context = this;

            DailyPicker.refreshDaily();

            // Writes the static field through the instance reference; ContextHolder.getContext
            // returns this value.
            ContextHolder.getInstance().appContext = this;
            // The analytics key comes from the R.string.um resource, and analytics logging is
            // switched off right after.
            UMConfigure.init(this, getString(R.string.um), StringDecoder.decode(new byte[]{}, ""), UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setLogEnabled(false);


            // Any exception while building the HTTP client is printed and swallowed, so logging
            // and storage setup still run.
            try {
                File cacheDir = new File(getCacheDir(), StringDecoder.decode(new byte[]{}, ""));
                // 10 * 1024 * 1024 = 10,485,760 bytes, the size limit of the disk cache under the
                // app cache directory.
                int cacheSize = 10 * 1024 * 1024; // 10 MiB
                Cache cache = new Cache(cacheDir, cacheSize);


                // HttpManager keeps its own static main-thread handler and context, and both are
                // set before the client is constructed.
                HttpManager.mainHandler = new Handler(Looper.getMainLooper());

                HttpManager.appContext = this;

                HttpManager.ClientConfig clientConfig = new HttpManager.ClientConfig();
                // Connect and read each time out after 3000 ms, that is 3 seconds.
                clientConfig.builder.connectTimeout(3000L, TimeUnit.MILLISECONDS);
                clientConfig.builder.readTimeout(3000L, TimeUnit.MILLISECONDS);

                // Both interceptors get 600; in OkHttp the application interceptor sees every
                // call, cache hits included, while the network interceptor runs only for requests
                // that reach the network.
                RequestCacheInterceptor interceptor = new RequestCacheInterceptor(600, null);
                clientConfig.builder.addInterceptor(interceptor);

                ResponseCacheInterceptor networkInterceptor = new ResponseCacheInterceptor(600, null);
                clientConfig.builder.addNetworkInterceptor(networkInterceptor);

                // set the cache and clear the internal one
                clientConfig.builder.cache(cache);

                // Cookies go through a memory store paired with a SharedPreferences-backed store
                // created from this context.
                clientConfig.builder.cookieJar(new PersistentCookieJar(new MemoryCookieStore(),
                        new SharedPrefsCookieStore(this)));

                // Built only for its effect; the new instance is not kept in a field here.
                new HttpManager(clientConfig);

            }catch (Exception e)
            {
                e.printStackTrace();
            }



            // Installs a DefaultLogger as MBLog's delegate and edits its config in place.
            MBLog.LogConfig logConfig = (MBLog.delegate = new DefaultLogger())
                    .getConfig();

            logConfig.tag = StringDecoder.decode(new byte[]{}, "");
            // Guards against a null or empty tag from the decoder.
            if (TextUtils.isEmpty(logConfig.tag)) {
                logConfig.tag = "";
            }

            // Level NONE is set, and formatters for strings, collections and objects are
            // registered.
            logConfig.level = MBLog.LogLevel.NONE;
            logConfig.setFormatters(new StringFormatter(), new CollectionFormatter(),
                    new ObjectFormatter());

            // The path is a fixed subfolder of the external storage root, stored in storageDir for
            // getStorageDir.
            storageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + StringDecoder.decode(new byte[]{}, "");

            File dir  = new File(storageDir);

            // Only a missing folder is created; the mkdirs result is sent to EventTracker as true
            // or false, and a failure does not stop startup.
            if (!dir.exists()){
                boolean result = dir.mkdirs();
                EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""),String.valueOf(result));
            }

        }

    }
}
