package com.daldedex.video.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.O000OOo;
import android.support.v4.app.O000Oo0;
import android.support.v4.app.O000o000;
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
    public static void showDownloadProgress(int running, int failure, final TextView size,
                                            final View downloadlink, final SmoothProgressBar progress) {
        if (running == 0) {
            size.setVisibility(View.GONE);
            downloadlink.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        } else {
            downloadlink.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            if (running > 99) {
                size.setText(StringDecoder.decode(new byte[]{},
                        ""));
            } else {
                size.setText(String.valueOf(running));
            }
            size.setVisibility(View.VISIBLE);
        }

        final Context context = ContextHolder.getContext();
        String text = context.getResources().getString(R.string.notification_download_task);
        String title = context.getResources().getString(R.string.task_download_notification);
        PendingIntent intent = PendingIntent.getActivity(context, 1,
                new Intent(context, MyEasyFragmentActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        text = text.replace(StringDecoder.decode(new byte[]{},
                ""), String.valueOf(running));
        text = text.replace(StringDecoder.decode(new byte[]{},
                ""), String.valueOf(failure));

        final O000OOo.O00000Oo_2 builder = new O000OOo.O00000Oo_2(context);
        builder.O000OOOo.icon = R.drawable.ic_icon;
        builder.O00000o0 = O000OOo.O00000Oo_2.O000000o(title);
        builder.O00000o = O000OOo.O00000Oo_2.O000000o(text);
        builder.O00000oO = intent;
        if (running == 0) {
            builder.O000000o(Notification.FLAG_ONGOING_EVENT, false);
            builder.O000000o(true);
        } else {
            builder.O000000o(Notification.FLAG_ONGOING_EVENT, true);
            builder.O000000o(false);
        }
        final Notification notification = new O000Oo0(builder).O000000o();
        final O000o000 manager = O000o000.O000000o(context);
        final Bundle extras = O000OOo.O000000o(notification);
        if (extras != null && extras.getBoolean("")) {
            // 通过 side channel 投递通知，并取消系统中的同 id 通知
            O000o000.O000000o_2 message = new O000o000.O000000o_2(manager.O000000o.getPackageName(),
                    1, null, notification);
            synchronized (O000o000.O00000o0) {
                if (O000o000.O00000o == null) {
                    O000o000.O00000o = new O000o000.O00000o0_2(manager.O000000o.getApplicationContext());
                }
                O000o000.O00000o.O000000o.obtainMessage(0, message).sendToTarget();
            }
            manager.O00000Oo.cancel(null, 1);
        } else {
            manager.O00000Oo.notify(null, 1, notification);
        }
    }
}
