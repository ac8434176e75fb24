/*
 * Mirrors the number of running downloads in two places on each call: a view group of count label,
 * download link and progress bar, and one system notification. The views switch between an idle
 * state showing the link and a busy state showing the count, while the notification text carries
 * both the running and failed counts and stays pinned only while something runs.
 */
package com.daldedex.video.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.TextView;

import com.StringDecoder;
import com.daldedex.video.R;
import com.daldedex.video.activity.MyEasyFragmentActivity;
import com.daldedex.video.common.ContextHolder;
import com.daldedex.video.weiget.SmoothProgressBar;

/**
 * 下载进度显示
 */
public final class DownloadNotifier {


    private static final String textKey = StringDecoder.decode(new byte[]{},
            "");

    /**
     * 饼进度显示，没有任务时，显示下载link
     */
    public static void showDownloadProgress(int running, int failure, final TextView taskCountView,
                                            final View downloadlink, final SmoothProgressBar progress) {
        // Only exactly zero is idle; a negative count falls to the busy branch and is printed as
        // is.
        if (running == 0) {
            taskCountView.setVisibility(View.GONE);
            downloadlink.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        } else {
            downloadlink.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            // Keeps the badge at two digits: 42 is shown as "42", while 100 or more gets one fixed
            // decoded label instead of the number.
            if (running > 99) {
                taskCountView.setText(StringDecoder.decode(new byte[]{},
                        ""));
            } else {
                taskCountView.setText(String.valueOf(running));
            }
            taskCountView.setVisibility(View.VISIBLE);
        }

        final Context context = ContextHolder.getContext();
        String text = context.getResources().getString(R.string.notification_download_task);
        String title = context.getResources().getString(R.string.task_download_notification);
        // Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call
        // instead of a new one per update.
        PendingIntent intent = PendingIntent.getActivity(context, 1,
                new Intent(context, MyEasyFragmentActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Fills the two placeholders of the resource text, running first, then failure;
        // String.replace swaps every occurrence of each.
        text = text.replace(StringDecoder.decode(new byte[]{},
                ""), String.valueOf(running));
        text = text.replace(StringDecoder.decode(new byte[]{},
                ""), String.valueOf(failure));

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_icon);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentIntent(intent);
        if (running == 0) {
            builder.setOngoing(false);
            builder.setAutoCancel(true);
        } else {
            builder.setOngoing(true);
            builder.setAutoCancel(false);
        }
        final Notification notification = builder.build();
        // The fixed id 1 makes each call replace the previous notification rather than add another
        // one.
        NotificationManagerCompat.from(context).notify(1, notification);
    }
}
