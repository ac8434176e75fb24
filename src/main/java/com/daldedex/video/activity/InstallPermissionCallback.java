/*
 * Permission callback bound to one NameHolder event. When the permission is granted, event.name is
 * used as a file path and passed to ApkUtils.installApk with the application context.
 */
package com.daldedex.video.activity;

import com.daldedex.video.tag.NameHolder;
import com.daldedex.video.util.ApkUtils;

import io.easyseries.permission.PermissionHelper;

import java.io.File;
import java.util.List;

/**
 * Installs the downloaded APK once the install permission is granted.
 */
final class InstallPermissionCallback implements PermissionHelper.Callback {
    private final MainActivity activity;
    private final NameHolder event;

    InstallPermissionCallback(MainActivity activity, NameHolder event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void onGranted() {
        ApkUtils.installApk(new File(event.name), activity.getApplicationContext());
    }

    /**
     * A denial does nothing: no message is shown and the request is not retried.
     */
    @Override
    public void onDenied(List<String> denied) {
    }
}
